package standin;

import io.moquette.broker.ClientDescriptor;
import io.moquette.broker.Server;
import io.moquette.broker.subscriptions.ISubscriptionsDirectory;
import io.moquette.broker.subscriptions.Subscription;
import io.moquette.broker.subscriptions.Topic;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the push server, which is not rebuilt: a real MQTT broker (Moquette, in process)
 * with a TLS listener on 127.0.0.1 and a certificate made here for 127.0.0.1/localhost that the
 * JVM trusts through its trust store settings, doing the server's part for the phone that the start
 * plays: it keeps its session as it registers (client id = device id, clean session off, subscribed
 * to the app's package name) and what it publishes; a plain publisher publishes messages to it.
 */
public final class PushBroker {
    /** The file in the app's own files folder that points the push service's dispatcher at this machine (the code's own setting). */
    public static final String DISPATCHER_FILE = "GPushDispatcherInfo.dat";
    private static final String PASSWORD = "gpush-standin";
    /** The type of a device's publish that registers its app. */
    private static final int REGISTER_TYPE = 1;

    private static Server broker;
    private static File keyStore;
    private static File trustStore;
    private static MqttClient server;
    /** What the phone published. */
    private static final List<JSONObject> published = new ArrayList<JSONObject>();
    private static volatile String phone;
    /** The phone's kept session: its subscription. */
    private static Subscription session;

    private PushBroker() {
    }

    /**
     * Starts the broker once per JVM, routes the dispatcher and cloud config on the stand-in server
     * and writes the dispatcher file into the app's own files folder on this device.
     */
    public static synchronized void start() {
        try {
            if (broker == null) {
                makeCertificate();
                Properties config = new Properties();
                config.setProperty("host", "127.0.0.1");
                config.setProperty("port", "disabled");
                config.setProperty("ssl_port", "0");
                config.setProperty("jks_path", keyStore.getAbsolutePath());
                config.setProperty("key_store_type", "pkcs12");
                config.setProperty("key_store_password", PASSWORD);
                config.setProperty("key_manager_password", PASSWORD);
                config.setProperty("allow_anonymous", "true");
                config.setProperty("persistence_enabled", "false");
                config.setProperty("telemetry_enabled", "false");
                config.setProperty("netty.epoll", "false");
                config.setProperty("data_path", keyStore.getParent());
                Server s = new Server();
                s.startServer(config);
                s.addInterceptHandler(new AbstractInterceptHandler() {
                    @Override
                    public String getID() {
                        return "gpush-standin-sessions";
                    }

                    @Override
                    public void onPublish(InterceptPublishMessage msg) {
                        String device = msg.getClientID();
                        JSONObject payload;
                        try {
                            payload = new JSONObject(msg.getPayload().toString(StandardCharsets.UTF_8));
                        } catch (JSONException notOfThePushProtocol) {
                            return;
                        }
                        if (!payload.has("appId") || !device.equals(phone)) {
                            return;
                        }
                        if (payload.optInt("type") == REGISTER_TYPE) {
                            keepDeviceSession(device, msg.getTopicName());
                        }
                        synchronized (published) {
                            published.add(payload);
                        }
                    }

                    @Override
                    public void onSessionLoopError(Throwable error) {
                    }
                });
                broker = s;
            }
            PushEndpoints.install();
            File dispatcher = new File(RuntimeEnvironment.getApplication().getFilesDir(), DISPATCHER_FILE);
            dispatcher.getParentFile().mkdirs();
            Files.write(dispatcher.toPath(), StandInServer.url(PushEndpoints.DISPATCH_PATH).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("push broker cannot start", e);
        }
    }

    /** The address that the dispatcher hands out, host:port of the TLS listener. */
    public static String address() {
        return "127.0.0.1:" + broker.getSslPort();
    }

    /** The client ids connected to the broker now. */
    public static List<String> connectedClients() {
        List<String> ids = new ArrayList<String>();
        for (ClientDescriptor client : broker.listConnectedClients()) {
            ids.add(client.getClientID());
        }
        return ids;
    }

    /** A certificate for 127.0.0.1/localhost, and a trust store holding it that the JVM uses. */
    private static void makeCertificate() throws Exception {
        File dir = Files.createTempDirectory("gpush-broker").toFile();
        dir.deleteOnExit();
        keyStore = new File(dir, "broker.p12");
        trustStore = new File(dir, "trust.p12");
        File cert = new File(dir, "broker.crt");
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        run(keytool, "-genkeypair", "-alias", "broker", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                "-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", PASSWORD);
        run(keytool, "-exportcert", "-alias", "broker", "-keystore", keyStore.getPath(), "-storepass", PASSWORD,
                "-file", cert.getPath());
        run(keytool, "-importcert", "-noprompt", "-alias", "broker", "-file", cert.getPath(),
                "-storetype", "PKCS12", "-keystore", trustStore.getPath(), "-storepass", PASSWORD);
        for (File f : new File[] {keyStore, trustStore, cert}) {
            f.deleteOnExit();
        }
        System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
    }

    private static void run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        byte[] out = p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) {
            throw new IllegalStateException(String.join(" ", command) + ": " + new String(out, StandardCharsets.UTF_8));
        }
    }

    private static MqttConnectOptions options() throws Exception {
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(trustStore)) {
            trusted.load(in, PASSWORD.toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, tmf.getTrustManagers(), null);
        MqttConnectOptions options = new MqttConnectOptions();
        options.setSocketFactory(ssl.getSocketFactory());
        return options;
    }

    /**
     * Keeps the session of a device that registered, as the push server does: subscribed to its
     * app's topic (the package name), at least once, kept across its reconnects.
     */
    private static synchronized void keepDeviceSession(String deviceId, String topic) {
        session = new Subscription(deviceId, Topic.asTopic(topic), MqttQoS.AT_LEAST_ONCE);
        subscriptions().add(session);
    }

    /** The broker's subscriptions, which the server's side of Moquette keeps to itself. */
    private static ISubscriptionsDirectory subscriptions() {
        try {
            Field dispatcher = Server.class.getDeclaredField("dispatcher");
            dispatcher.setAccessible(true);
            Object postOffice = dispatcher.get(broker);
            Field subscriptions = postOffice.getClass().getDeclaredField("subscriptions");
            subscriptions.setAccessible(true);
            return (ISubscriptionsDirectory) subscriptions.get(postOffice);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Publishes a message to the devices of an app on its topic. */
    public static synchronized void publish(String packageName, String message) throws Exception {
        if (server == null) {
            server = new MqttClient("ssl://" + address(), "gpush-standin-server", new MemoryPersistence());
            server.connect(options());
        }
        server.publish(packageName, message.getBytes(StandardCharsets.UTF_8), 1, false);
    }

    /**
     * The phone that the start plays now, by its device id: the server keeps the session and what
     * is published of this device alone, and drops the session of the phone before.
     */
    public static synchronized void phone(String deviceId) {
        if (session != null) {
            subscriptions().removeSubscription(session.getTopicFilter(), session.getClientId());
            session = null;
        }
        phone = deviceId;
        synchronized (published) {
            published.clear();
        }
    }

    /** Takes what the phone published of this type and data (any data when null); null when nothing yet. */
    public static JSONObject takePublished(int type, String data) {
        synchronized (published) {
            for (JSONObject payload : published) {
                if (payload.optInt("type", -1) == type
                        && (data == null || data.equals(payload.optString("data")))) {
                    published.remove(payload);
                    return payload;
                }
            }
            return null;
        }
    }
}
