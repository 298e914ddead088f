/*
 * Supplies the user header map for the plugin interface by asking UserRepository's shared instance
 * for it with false.
 */
package com.obleren.epocket.utils.flutterPlugin;

import com.obleren.cloudplugin.XSLUserInfoPluginInterface;
import com.obleren.epocket.repository.UserRepository;

import java.util.Map;

public class XSLUserInfoPlugin implements XSLUserInfoPluginInterface {

  @Override
  public Map<String, String> getUserHeader() {
    return UserRepository.getInstance().getUserHeader(false);
  }

}
