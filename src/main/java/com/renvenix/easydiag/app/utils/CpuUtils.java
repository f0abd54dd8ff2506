package com.renvenix.easydiag.app.utils;

/**
 * Which build of a software package fits this CPU.
 */
public class CpuUtils {

    /** "64" for a 64-bit ABI (arm64-v8a, x86_64), otherwise "32". */
    public static String getApkBit(String abi) {
        // Any ABI name containing "64" counts as 64-bit; null gives "32".
        return abi != null && abi.contains("64") ? "64" : "32";
    }
}
