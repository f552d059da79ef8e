package com.quatatec.appletservice.utils;

import com.quatatec.utils.responseinfo.ResponseData;

/**
 * Checks on the replies of remote services.
 */
public class ResponseValidUtil {

    /**
     * True when there is no reply or it carries no data.
     */
    public static boolean dataIsNull(ResponseData<?> responseData) {
        return responseData == null || responseData.getData() == null;
    }

    public static boolean dataNotNull(ResponseData<?> responseData) {
        return !dataIsNull(responseData);
    }
}
