/*
 * Holds the C2D_MESSAGE permission name string as a compile-time constant.
 */
package com.melberel.vinesoundboard.ringtone;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.melberel.vinesoundboard.ringtone.permission.C2D_MESSAGE";
    }
}
