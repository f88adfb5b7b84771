/*
 * Holds constant strings naming the build number and build time.
 */
package com.rentatec.navigator.util;

public class BuildInfo {

    public BuildInfo(){
    }

    public static final String BuildNumber = "build.179";
    public static final String BuildTime = "20100517142533";
}
