/*
 * Holds the custom permission name string constant for use elsewhere in the app.
 */
package com.fenverio.arthurempire;

public final class Manifest {
    public static final class permission {
        //添加声明的权限
        public static final String C2D_MESSAGE = "com.ralvenia.warn.gp.permission.C2D_MESSAGE";
    }
}
