package com.mu.update;

/** Stand-in for the game engine's hot-update settings (com.mu): the values the splash sets. */
public class ConfigInfo {
    public static String opName;
    public static String SDKGameID;
    public static String pId;
    public static int isNormalLogo;
    public static boolean isDebugState;
}
