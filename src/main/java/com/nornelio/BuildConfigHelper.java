/*
 * Holds fixed build constants: a debug switch, the application id, build type, flavor, version
 * code and name, and a store-support flag.
 */
package com.nornelio;

public final class BuildConfigHelper {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.nornelio.sudoku";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "Sudoku1GooglePlay";
    public static final int VERSION_CODE = 35;
    public static final String VERSION_NAME = "SG-2.1.27";
    public static final boolean STORE_SUPPORT = true;
}
