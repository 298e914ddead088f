/*
 * Declares an empty FileProvider subclass that inherits all of FileProvider's behavior.
 */
package com.obleren.epocket.utils.flutterPlugin;

import androidx.core.content.FileProvider;

public class FlutterWebViewProvider extends FileProvider {

}
