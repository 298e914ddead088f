/*
 * Stand-in for Flutter's BinaryMessenger (Flutter is a host not rebuilt here): what a channel
 * talks to Dart through. No Dart runs, so it carries nothing.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {
}
