package standin;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the host of the share SDK's cloud config file (R.string.ShareInitUrl): GET
 * /v1/config/gshare answers the file last set, in the form
 * {"channels_gshare_infos":[{"channel_id","package_name","gshare_infos":[{"platform_id":0 WeChat|1 QQ|2 Weibo,"app_id"}]}]}.
 * It starts with the app's channel G14 as the operator set it: a WeChat app id, a QQ app id and a
 * Weibo key.
 */
public final class ShareEndpoints {

    public static final String PATH = "/v1/config/gshare";
    public static final String WEIXIN_APP_ID = "wx5a1d0c2e7f14b306";
    public static final String QQ_APP_ID = "1106014014";
    private static volatile String sm_configFile;

    private ShareEndpoints() {
    }

    public static void install() {
        sm_configFile = "{\"channels_gshare_infos\":[{\"channel_id\":\"G14\",\"package_name\":\"com.nornetia.bop.mi\","
                + "\"gshare_infos\":[{\"platform_id\":0,\"app_id\":\"" + WEIXIN_APP_ID + "\"},"
                + "{\"platform_id\":1,\"app_id\":\"" + QQ_APP_ID + "\"},{\"platform_id\":2,\"app_id\":\"2014061406\"}]}]}";
        StandInServer.route(PATH, exchange ->
                StandInServer.reply(exchange, 200, "text/plain; charset=utf-8",
                        sm_configFile.getBytes(StandardCharsets.UTF_8)));
    }

    public static void setConfigFile(String json) {
        sm_configFile = json;
    }
}
