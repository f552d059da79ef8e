/*
 * Declares one lookup by shortchainCode that returns a map with string keys, wrapped in
 * ResponseData.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.utils.responseinfo.ResponseData;

import java.util.Map;

public interface ShortchainService {

    ResponseData<Map<String,Object>> selectByShortchainCode(String shortchainCode);
}
