/*
 * Constant name for a permission string, grouped under a nested class.
 */
package com.dornero.doctor;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="pl.znanylekarz.lekarz.permission.C2D_MESSAGE";
    }
}
