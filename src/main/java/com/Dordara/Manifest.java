/*
 * Holds the custom push-receive permission name as a constant.
 */
package com.Dordara;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.Dordara.permission.MIPUSH_RECEIVE";
    }
}
