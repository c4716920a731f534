package standin;

import java.nio.charset.StandardCharsets;

/**
 * The push SDK's endpoints on the stand-in server: the cloud config of the vendor push keys per
 * channel, and the dispatcher that names the push server (the broker of {@link PushBroker}).
 */
public final class PushEndpoints {
    public static final String CONFIG_PATH = "/v1/config/gpush";
    public static final String DISPATCH_PATH = "/v1/gpush/dispatch";

    /** The push cloud config as the operator set it: the vendor push keys of each channel. */
    public static volatile String cloudConfig = "{\"channels_gpush_infos\":[{\"channel_id\":\"G14\","
            + "\"package_name\":\"com.nornetia.bop.mi\",\"gpush_infos\":["
            + "{\"rom_id\":1,\"app_id\":\"2882303761517400001\",\"app_key\":\"5761740000001\",\"app_secret\":\"mi-secret-g14\"},"
            + "{\"rom_id\":2,\"app_id\":\"10470001\",\"app_secret\":\"hw-secret-g14\"},"
            + "{\"rom_id\":3,\"app_id\":\"110001\",\"app_key\":\"mz-key-g14\",\"app_secret\":\"mz-secret-g14\"}]}]}";

    private PushEndpoints() {
    }

    public static void install() {
        StandInServer.route(CONFIG_PATH, exchange -> StandInServer.replyJson(exchange, cloudConfig));
        StandInServer.route(DISPATCH_PATH, exchange -> StandInServer.reply(exchange, 200,
                "text/plain; charset=utf-8", (PushBroker.address() + "\r\n").getBytes(StandardCharsets.UTF_8)));
    }
}
