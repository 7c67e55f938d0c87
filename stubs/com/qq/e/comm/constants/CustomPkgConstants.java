package com.qq.e.comm.constants;

/**
 * Stand-in for the ad SDK class that holds the component names an app customises.
 * It holds the three names, none until set.
 */
public class CustomPkgConstants {

    public static String downLoadServiceName;
    public static String portraitADActivityName;
    public static String aDActivityName;

    public static String getDownLoadServiceName() {
        return downLoadServiceName;
    }

    public static String getPortraitADActivityName() {
        return portraitADActivityName;
    }

    public static String getADActivityName() {
        return aDActivityName;
    }
}
