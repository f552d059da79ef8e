/*
 * Takes one image string and answers with a ResponseData carrying a String result.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.utils.responseinfo.ResponseData;

public interface AppletSaveImgsService {

    ResponseData<String> saveImgs(String strImg);
}
