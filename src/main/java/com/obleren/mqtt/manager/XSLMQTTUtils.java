/*
 * Static holder for one Paho MqttAsyncClient, created lazily by connect. init must run first to
 * read the broker URI; without it, connect does nothing. TOPICS maps each topic to its handler and
 * is the source of truth. It is resubscribed on every connection and used to route each incoming
 * message by its topic string. disconnect clears it, closes the client and drops it. connect and
 * disconnect synchronize on the class, and the map is concurrent because Paho delivers callbacks
 * on its own threads.
 */
package com.obleren.mqtt.manager;

import android.app.Application;

import com.obleren.epocket.network.util.PropertyUtil;
import com.obleren.mqtt.MqttLog;
import com.obleren.mqtt.MqttMessageArrived;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One MQTT connection for the app, on the Eclipse Paho client, to the broker named by the setting
 * "url.mqtt". Subscribed topics are kept and subscribed again after each (re)connection; a
 * subscription made while disconnected connects first.
 */
public class XSLMQTTUtils {
    private static final String KEY_BROKER_URL = "url.mqtt";
    /**
     * At-least-once delivery for every subscription.
     */
    private static final int QOS = 1;
    /**
     * One handler per topic; subscribing the same topic again replaces its handler.
     */
    private static final Map<String, MqttMessageArrived> TOPICS = new ConcurrentHashMap<>();

    private static String serverUri;
    private static MqttAsyncClient client;

    public static void init(Application application) {
        Properties properties = PropertyUtil.getInstance().getProperties();
        if (properties == null) {
            PropertyUtil.getInstance().init(application);
            properties = PropertyUtil.getInstance().getProperties();
        }
        serverUri = properties.getProperty(KEY_BROKER_URL, "tcp://127.0.0.1:1883");
    }

    public static synchronized void connect() {
        // init not run: no URI, so no client is made.
        if (serverUri == null) {
            return;
        }
        try {
            if (client == null) {
                // A random client id for each new client, so a client rebuilt after disconnect
                // gets a new id.
                client = new MqttAsyncClient(serverUri, "android-" + UUID.randomUUID(), new MemoryPersistence());
                client.setCallback(new MqttCallbackExtended() {
                    @Override
                    public void connectComplete(boolean reconnect, String uri) {
                        MqttLog.d("connected to " + uri);
                        // Runs after the first connect and after every automatic reconnect. With a
                        // clean session the broker drops subscriptions, so every kept topic is
                        // sent again.
                        for (String topic : TOPICS.keySet()) {
                            subscribe(topic);
                        }
                    }

                    @Override
                    public void connectionLost(Throwable cause) {
                        MqttLog.d("connection lost: " + cause);
                    }

                    @Override
                    public void messageArrived(String topic, MqttMessage message) {
                        MqttMessageArrived handler = TOPICS.get(topic);
                        if (handler != null) {
                            // The payload is decoded as UTF-8 and handed to the handler stored
                            // under the message's exact topic string.
                            handler.messageArrived(topic, new String(message.getPayload(), StandardCharsets.UTF_8));
                        }
                    }

                    @Override
                    public void deliveryComplete(IMqttDeliveryToken token) {
                    }
                });
            }
            if (!client.isConnected()) {
                MqttConnectOptions options = new MqttConnectOptions();
                // Automatic reconnect covers drops after a connection succeeds; a failed connect
                // attempt is handled in onFailure.
                options.setAutomaticReconnect(true);
                options.setCleanSession(true);
                // Captured so a failure from a client that disconnect has since dropped or
                // replaced doesn't act on the current one.
                final MqttAsyncClient connecting = client;
                client.connect(options, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        MqttLog.d("connect failed: " + exception);
                        if (connecting == client) {
                            try {
                                connecting.reconnect();
                            } catch (MqttException e) {
                                MqttLog.d("reconnect failed: " + e);
                            }
                        }
                    }
                });
            }
        } catch (MqttException e) {
            MqttLog.d("connect failed: " + e);
        }
    }

    public static synchronized void disconnect() {
        TOPICS.clear();
        if (client == null) {
            return;
        }
        try {
            // A normal disconnect when connected. Otherwise it is forced with zero timeouts and no
            // disconnect packet sent.
            if (client.isConnected()) {
                client.disconnect();
            } else {
                client.disconnectForcibly(0, 0, false);
            }
            client.close();
        } catch (MqttException e) {
            MqttLog.d("disconnect failed: " + e);
        }
        // Dropped even when closing failed, so the next connect builds a new client.
        client = null;
    }

    public static boolean isSubscribeTopic(String topic) {
        return TOPICS.containsKey(topic);
    }

    /**
     * The topic is stored first. If there is no connected client, connect is called and
     * connectComplete subscribes the topic with the rest. Without init, connect returns and the
     * topic waits in the map.
     */
    public static void subscribeToTopic(String topic, MqttMessageArrived messageArrived) {
        TOPICS.put(topic, messageArrived);
        if (client != null && client.isConnected()) {
            subscribe(topic);
        } else {
            connect();
        }
    }

    /**
     * Failures are only logged; the topic stays in TOPICS and is sent again on the next
     * connection.
     */
    private static void subscribe(String topic) {
        try {
            client.subscribe(topic, QOS);
        } catch (MqttException e) {
            MqttLog.d("subscribe failed: " + e);
        }
    }
}
