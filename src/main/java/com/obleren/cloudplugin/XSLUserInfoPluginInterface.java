package com.obleren.cloudplugin;

import java.util.Map;

/**
 * Gives the Flutter pages the signed-in user's request headers.
 */
public interface XSLUserInfoPluginInterface {
    Map<String, String> getUserHeader();
}
