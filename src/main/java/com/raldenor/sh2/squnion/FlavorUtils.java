/*
 * Reports the build environment; isDebug always answers false, meaning release.
 */
package com.raldenor.sh2.squnion;

public class FlavorUtils {


    /**
     * true：dev-debug 环境
     * false：release真实线上环境
     */
    public static boolean isDebug() {
        return false;
    }

}
