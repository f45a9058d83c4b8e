package com.bafenyi.zh.bafenyilib.config;

/**
 * Stand-in for the maker's SDK configuration (com.bafenyi.zh.bafenyilib): no remote settings can
 * be had here, so every parameter answers the caller's default.
 */
public class BFYConfig {

    public static String getOtherParamsForKey(String key, String defaultValue) {
        return defaultValue;
    }
}
