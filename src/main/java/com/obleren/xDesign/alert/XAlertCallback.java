/*
 * Receives the alert's button taps; XAlert calls onRightButtonClick with no arguments.
 */
package com.obleren.xDesign.alert;

public interface XAlertCallback {

    void onLeftButtonClick();

    void onRightButtonClick(String... args);
}
