/*
 * Stand-in for Flutter's engine (Flutter is a host not rebuilt here). It runs no Dart; it holds
 * the registered plug-ins, which getPlugins().get(type) looks up.
 */
package io.flutter.embedding.engine;

import java.util.ArrayList;
import java.util.List;

public class FlutterEngine {

    public static class PluginRegistry {
        private final List<Object> plugins = new ArrayList<>();

        public void add(Object plugin) {
            plugins.add(plugin);
        }

        public Object get(Class<?> type) {
            for (Object plugin : plugins) {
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
