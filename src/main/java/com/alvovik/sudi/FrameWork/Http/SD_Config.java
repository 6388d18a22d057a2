package com.alvovik.sudi.FrameWork.Http;

/**
 * Server address. The base is the system property "sudi.base_url", read on every call.
 */
public class SD_Config {

    public static String GetUrl(String path) {
        return System.getProperty("sudi.base_url", "http://localhost:8080") + path;
    }
}
