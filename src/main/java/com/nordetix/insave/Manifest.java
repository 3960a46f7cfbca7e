/*
 * Holds the app's C2D_MESSAGE permission name in a nested permission class.
 */
package com.nordetix.insave;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.nordetix.insave.permission.C2D_MESSAGE";
    }
}
