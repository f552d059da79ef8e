// Stands in for the maker's helper library (com.quatatec.utils): HTTP calls, handed on to Hutool.
package com.quatatec.utils.commonutils;

import cn.hutool.http.HttpUtil;

public class AsyncHttpUtil {

    public static String doPost(String url, String body) {
        return HttpUtil.post(url, body);
    }
}
