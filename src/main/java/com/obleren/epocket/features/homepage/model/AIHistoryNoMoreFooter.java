/*
 * Holds no state; only its type tells an instance apart.
 */
package com.obleren.epocket.features.homepage.model;

public class AIHistoryNoMoreFooter {

    public AIHistoryNoMoreFooter() {

    }

}
