// Stands in for the base OSS service's upload helper (baseservice), which can't be had.
package com.quatatec.baseservice.oss.utils;

import java.io.IOException;
import java.util.Base64;
import org.springframework.web.multipart.MultipartFile;

public class OssUtils {

    /** The file's bytes in Base64, as the OSS service's upload by Base64 takes them; fileName names the object. */
    public static String getBase64Content(MultipartFile file, String fileName) throws IOException {
        return Base64.getEncoder().encodeToString(file.getBytes());
    }
}
