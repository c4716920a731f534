package standin;

import com.google.gson.Gson;
import com.nornetia.gameplus.utils.security.DESUtil;
import com.nornetia.gameplus.utils.security.MD5Util;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

/**
 * Stand-in for the wire of the game's account/channel/pay server (not rebuilt), on
 * {@link StandInServer}: the envelope and the crypto that the client's GHomeHttp fixes. Each part
 * routes its endpoints through here and writes only what they answer.
 *
 * <pre>
 *   GHomeWire.install();                                  // publickey + handshake
 *   GHomeWire.secure("/v1/account/login", params -> GHomeWire.ok("{\"userid\":\"1\"}"));
 *   GHomeWire.plain("/v1/basic/loginarea", params -> GHomeWire.error(5, "no area"));
 * </pre>
 *
 * The wire: POST /v1/basic/publickey answers {"key": Base64 X.509 RSA public key (2048 bits)};
 * POST /v1/basic/handshake takes RSA/ECB/PKCS1 (Base64) of "randkey=..&deviceid=.." (URL-encoded
 * values) and answers a 3DES({"token"}, randkey) data. A secure call (postSecurity) carries the
 * token in X-TOKEN, a body 3DES("k=v&.." with URL-encoded values, keys lower-cased and sorted) and
 * in X-SIGN the MD5 (hex) of the lower-cased "k=v&.." with raw values followed by the randkey. 3DES:
 * DESede/ECB/PKCS5Padding, key = the first 24 bytes of the randkey, Base64. Every reply is
 * {"code", "message", "data"}; a secure reply's data (also of an error: "{}") is 3DES-encrypted
 * with the session's randkey, a plain one's is JSON. An unknown token, or a body that does not
 * decrypt, is answered HTTP 401 with code 18 (the client hand-shakes again and retries once).
 * Handlers get the parameters with the client's keys (lower-cased) and values decoded; they run
 * on the server's thread.
 */
public final class GHomeWire {

    public static final int CODE_SESSION = 18;
    public static final int CODE_SIGN = 17;

    /** What an endpoint answers: code (0 success), message, data (a JSON object text). */
    public static final class Reply {
        final int code;
        final String message;
        final String data;

        Reply(int code, String message, String data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

    public interface Endpoint {
        Reply answer(Map<String, String> params);
    }

    private static final Gson GSON = new Gson();
    private static KeyPair keys;
    /** token -> randkey of the sessions that the server knows. */
    private static final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** The session token of the secure call being answered on this thread. */
    private static final ThreadLocal<String> current = new ThreadLocal<>();

    private GHomeWire() {
    }

    public static Reply ok(String data) {
        return new Reply(0, "", data);
    }

    public static Reply error(int code, String message) {
        return new Reply(code, message, "{}");
    }

    /** Routes the public key and the handshake (idempotent). */
    public static synchronized void install() {
        if (keys == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                keys = generator.generateKeyPair();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
        String publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        plain("/v1/basic/publickey", params -> ok(GSON.toJson(Map.of("key", publicKey))));
        StandInServer.route("/v1/basic/handshake", exchange -> {
            Map<String, String> params;
            try {
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
                byte[] plain = rsa.doFinal(Base64.getDecoder().decode(StandInServer.body(exchange).trim()));
                params = params(new String(plain, StandardCharsets.UTF_8), true);
            } catch (Exception e) {
                send(exchange, 200, 1, "handshake does not decrypt", "\"\"");
                return;
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            String randkey = params.getOrDefault("randkey", "");
            sessions.put(token, randkey);
            send(exchange, 200, 0, "", GSON.toJson(des3(true, GSON.toJson(Map.of("token", token)), randkey)));
        });
    }

    /** Forgets every session, as a server that restarted: the next secure call gets code 18. */
    public static void forgetSessions() {
        sessions.clear();
    }

    /** The randkey of a session's token, or null when the server does not know the token. */
    static String sessionKey(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** The session (X-TOKEN) of the secure call that the calling endpoint is answering. */
    public static String session() {
        return current.get();
    }

    /** Routes a secure (postSecurity) endpoint. */
    public static void secure(String path, Endpoint endpoint) {
        StandInServer.route(path, exchange -> {
            String token = exchange.getRequestHeaders().getFirst("X-TOKEN");
            String key = token == null ? null : sessions.get(token);
            Map<String, String> params;
            try {
                params = params(des3(false, StandInServer.body(exchange).trim(), key), true);
            } catch (Exception e) {
                send(exchange, 401, CODE_SESSION, "会话已过期", "\"\"");
                return;
            }
            String sign = exchange.getRequestHeaders().getFirst("X-SIGN");
            current.set(token);
            Reply reply = sign != null && sign.equalsIgnoreCase(sign(params, key))
                    ? endpoint.answer(params) : error(CODE_SIGN, "签名错误");
            try {
                send(exchange, 200, reply.code, reply.message, GSON.toJson(des3(true, reply.data, key)));
            } catch (Exception e) {
                throw new IOException(e);
            }
        });
    }

    /** Routes a plain (get/post) endpoint: parameters from the query or the "k=v&.." body. */
    public static void plain(String path, Endpoint endpoint) {
        StandInServer.route(path, exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            Map<String, String> params = "GET".equals(exchange.getRequestMethod())
                    ? params(query == null ? "" : query, true) : params(StandInServer.body(exchange), false);
            Reply reply = endpoint.answer(params);
            send(exchange, 200, reply.code, reply.message, reply.data);
        });
    }

    /** The client's sign: MD5 of the lower-cased sorted "k=v&.." (raw values) and the key. */
    static String sign(Map<String, String> params, String key) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return MD5Util.md5((text + key).toLowerCase());
    }

    static String des3(boolean encrypt, String text, String key) {
        try {
            return encrypt ? DESUtil.des3encrypt(text, key) : DESUtil.des3decrypt(text, key);
        } catch (Exception e) {
            throw new IllegalArgumentException("3DES", e);
        }
    }

    static Map<String, String> params(String text, boolean decode) {
        Map<String, String> params = new TreeMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                params.put(pair.substring(0, eq), decode ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value);
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, int code, String message, String data)
            throws IOException {
        String json = "{\"code\":" + code + ",\"message\":" + GSON.toJson(message) + ",\"data\":" + data + "}";
        StandInServer.reply(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
