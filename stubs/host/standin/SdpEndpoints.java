package standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the server of the SDK's older entry points (not rebuilt): the device data upload,
 * the device activation and the check-code picture. Devices and activations are kept in memory: a
 * device is activated (data "1") by its first request; the picture is a PNG of a fresh 4-digit
 * code, drawn as {@link AccountEndpoints} draws its check codes, its answer kept in {@link #checkCodes}.
 */
public final class SdpEndpoints {

    /** The device data uploads ("data" of each). */
    public static final List<String> deviceData = new CopyOnWriteArrayList<>();
    /** imei -> how many activation requests it made. */
    public static final Map<String, Integer> activations = new ConcurrentHashMap<>();
    /** guid -> the code that its picture shows. */
    public static final Map<String, String> checkCodes = new ConcurrentHashMap<>();
    private static final Random random = new Random();

    private SdpEndpoints() {
    }

    public static void install() {
        GHomeWire.plain("/v1/account/mobiledatas", params -> {
            deviceData.add(URLDecoder.decode(params.getOrDefault("data", ""), StandardCharsets.UTF_8));
            return GHomeWire.ok("1");
        });
        GHomeWire.plain("/v1/account/activate", params -> {
            activations.merge(params.getOrDefault("imei", ""), 1, Integer::sum);
            return GHomeWire.ok("1");
        });
        StandInServer.route("/v1/basic/checkcode.png", exchange -> {
            String code = String.format("%04d", random.nextInt(10000));
            checkCodes.put(String.valueOf(GHomeWire.params(String.valueOf(exchange.getRequestURI().getRawQuery()), true)
                    .get("guid")), code);
            StandInServer.reply(exchange, 200, "image/png", AccountEndpoints.digitsPng(code));
        });
    }
}
