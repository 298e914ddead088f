package com.drarorel.usercenter.models.user;

/**
 * The identity audit of the user.
 */
public class Audit {

    /**
     * Audit states, by the certification status value the server gives.
     */
    public enum AuthStatus {
        NOTHING("0"), SUCCESS("1"), FAIL("2"), AUDITING("3");

        private final String value;

        AuthStatus(String value) {
            this.value = value;
        }

        public static AuthStatus fromValue(String value) {
            for (AuthStatus status : values()) {
                if (status.value.equals(value)) {
                    return status;
                }
            }
            return NOTHING;
        }
    }
}
