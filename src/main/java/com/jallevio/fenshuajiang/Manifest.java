package com.jallevio.fenshuajiang;

/**
 * Objects of this class are intended to provide easy access to the constants
 * of this application's manifest. You can use this class to get permission
 * names, for example.
 */
public final class Manifest {

    /**
     * A collection of definitions for this application's permission names.
     */
    public static final class permission {
        /**
         * The name is prefixed with the application package, so it belongs to this app alone; the
         * other two names follow the same rule.
         */
        public static final String C2D_MESSAGE="com.jallevio.fenshuajiang.permission.C2D_MESSAGE";

        public static final String MIPUSH_RECEIVE = "com.jallevio.fenshuajiang.permission.MIPUSH_RECEIVE";

        public static final String MESSAGE="com.jallevio.fenshuajiang.push.permission.MESSAGE";
    }
}
