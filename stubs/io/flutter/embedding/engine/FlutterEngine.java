/*
 * Stand-in for Flutter's engine (Flutter is a host not rebuilt here). It runs no Dart; it attaches
 * and holds the registered plug-ins, which getPlugins().get(type) looks up.
 */
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;

import java.util.ArrayList;
import java.util.List;

public class FlutterEngine {

    public static class PluginRegistry {
        private final List<FlutterPlugin> plugins = new ArrayList<>();
        private final BinaryMessenger dartExecutor = new BinaryMessenger() {
        };

        public void add(FlutterPlugin plugin) {
            plugins.add(plugin);
            plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(dartExecutor));
        }

        public FlutterPlugin get(Class<? extends FlutterPlugin> type) {
            for (FlutterPlugin plugin : plugins) {
                if (type.isInstance(plugin)) {
                    return plugin;
                }
            }
            return null;
        }
    }

    private final PluginRegistry plugins = new PluginRegistry();

    public PluginRegistry getPlugins() {
        return plugins;
    }
}
