package com.quatatec.appletserviceimpl.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Unique names for uploaded files and trade numbers: the time to the millisecond and six random
 * digits, 23 characters.
 */
public class FileNameUtils {

    public static String getFileName() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())
                + String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
    }
}
