package com.quatatec.appletserviceimpl.utils;

import java.util.UUID;

public class UUIDUtils {

    /**
     * A random UUID without dashes, 32 hex characters.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
