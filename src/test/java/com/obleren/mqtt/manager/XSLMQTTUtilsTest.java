/*
 * Robolectric tests that run an in-memory Moquette MQTT broker on local port 1883, subscribe
 * through XSLMQTTUtils and publish from a separate Paho client to check delivery. Each test gets a
 * fresh broker and a freshly initialised XSLMQTTUtils in setUp. tearDown disconnects the utility
 * before it stops the broker. The second test stops the broker before subscribing, to check that
 * such a subscription still gets messages once the broker is back.
 */
package com.obleren.mqtt.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obleren.epocket.network.util.PropertyUtil;

import io.moquette.BrokerConstants;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class XSLMQTTUtilsTest {
    private static final String TOPIC = "/message/epocket/default/1/android";
    private final Server broker = new Server();

    @Before
    public void setUp() throws Exception {
        startBroker();
        Application app = RuntimeEnvironment.getApplication();
        PropertyUtil.getInstance().init(app);
        XSLMQTTUtils.init(app);
    }

    private void startBroker() throws Exception {
        Properties config = new Properties();
        config.setProperty(BrokerConstants.HOST_PROPERTY_NAME, "127.0.0.1");
        config.setProperty(BrokerConstants.PORT_PROPERTY_NAME, "1883");
        // WebSocket listening is turned off, so only the plain TCP port is bound.
        config.setProperty(BrokerConstants.WEB_SOCKET_PORT_PROPERTY_NAME, BrokerConstants.DISABLED_PORT_BIND);
        config.setProperty(BrokerConstants.PERSISTENT_STORE_PROPERTY_NAME, "");
        // Anonymous connections are allowed so that the publisher, which connects without
        // credentials, is accepted.
        config.setProperty(BrokerConstants.ALLOW_ANONYMOUS_PROPERTY_NAME, "true");
        broker.startServer(new MemoryConfig(config));
    }

    @After
    public void tearDown() {
        XSLMQTTUtils.disconnect();
        broker.stopServer();
    }

    @Test
    public void aSubscribedTopicReceivesThePublishedMessage() throws Exception {
        CopyOnWriteArrayList<String> received = new CopyOnWriteArrayList<>();
        XSLMQTTUtils.subscribeToTopic(TOPIC, (topic, message) -> received.add(topic + " " + message));
        assertTrue(XSLMQTTUtils.isSubscribeTopic(TOPIC));

        MqttClient publisher = new MqttClient("tcp://127.0.0.1:1883", "test-publisher", new MemoryPersistence());
        publisher.connect();
        String message = "{\"event\":\"user/account/signout\",\"data\":{}}";
        // The message is published again every 250 ms, for at most 40 tries (about 10 s), until
        // the listener has seen one, because the subscription may not yet be live at the broker.
        // QoS 1 asks for at-least-once delivery.
        for (int i = 0; i < 40 && received.isEmpty(); i++) {
            publisher.publish(TOPIC, message.getBytes(StandardCharsets.UTF_8), 1, false);
            Thread.sleep(250);
        }
        publisher.disconnect();

        // Only the first delivery is checked, since any repeats only add entries after it. If
        // nothing arrived, get(0) throws and the test fails.
        assertEquals(TOPIC + " " + message, received.get(0));
    }

    @Test
    public void aTopicSubscribedWhileTheBrokerIsDownGetsItsMessageOnceTheBrokerIsUp() throws Exception {
        broker.stopServer();
        CopyOnWriteArrayList<String> received = new CopyOnWriteArrayList<>();
        XSLMQTTUtils.subscribeToTopic(TOPIC, (topic, message) -> received.add(topic + " " + message));
        // The broker is kept down for a second after subscribing, then restarted.
        Thread.sleep(1000);
        startBroker();

        MqttClient publisher = new MqttClient("tcp://127.0.0.1:1883", "test-publisher", new MemoryPersistence());
        publisher.connect();
        String message = "{\"event\":\"user/account/signout\",\"data\":{}}";
        // 60 tries at 250 ms give the subscription up to about 15 s to take effect after the
        // restart.
        for (int i = 0; i < 60 && received.isEmpty(); i++) {
            publisher.publish(TOPIC, message.getBytes(StandardCharsets.UTF_8), 1, false);
            Thread.sleep(250);
        }
        publisher.disconnect();

        assertEquals(TOPIC + " " + message, received.get(0));
    }
}
