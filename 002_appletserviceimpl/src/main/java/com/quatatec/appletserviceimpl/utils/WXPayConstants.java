package com.quatatec.appletserviceimpl.utils;

/**
 * Constants of WeChat Pay's XML API.
 */
public class WXPayConstants {

    /**
     * How the sign of a WeChat Pay message is made.
     */
    public enum SignType {
        MD5
    }
}
