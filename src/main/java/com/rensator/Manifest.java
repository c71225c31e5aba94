/*
 * Declares the package-scoped C2D_MESSAGE permission name as a string constant.
 */
package com.rensator;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.rensator.permission.C2D_MESSAGE";
    }
}
