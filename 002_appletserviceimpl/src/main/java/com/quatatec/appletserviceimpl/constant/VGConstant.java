/*
 * Holds the single string constant TW with a fixed text value.
 */
package com.quatatec.appletserviceimpl.constant;

public class VGConstant {

    public static final String TW = "TW-CLUB";
}
