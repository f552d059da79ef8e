// Stands in for the customized service's facade (com.quatatec.customized.facade): its id helper.
package com.quatatec.customized.facade.utils;

import java.util.UUID;

public class UUIDUtil {

    /** A random UUID as 32 hex digits, without hyphens. */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
