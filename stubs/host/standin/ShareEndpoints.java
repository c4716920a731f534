package standin;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the host of the share SDK's cloud config file (R.string.ShareInitUrl): GET
 * /v1/config/gshare answers the file last set, in the form
 * {"channels_gshare_infos":[{"channel_id","package_name","gshare_infos":[{"platform_id":0 WeChat|1 QQ|2 Weibo,"app_id"}]}]}.
 * It starts with no channel.
 */
public final class ShareEndpoints {

    public static final String PATH = "/v1/config/gshare";
    private static volatile String sm_configFile;

    private ShareEndpoints() {
    }

    public static void install() {
        sm_configFile = "{\"channels_gshare_infos\":[]}";
        StandInServer.route(PATH, exchange ->
                StandInServer.reply(exchange, 200, "text/plain; charset=utf-8",
                        sm_configFile.getBytes(StandardCharsets.UTF_8)));
    }

    public static void setConfigFile(String json) {
        sm_configFile = json;
    }
}
