/*
 * Takes no arguments and returns the MenuWhiteListResponseVo directly, unwrapped.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.appletservice.models.vo.menu.MenuWhiteListResponseVo;

public interface MenuAuthService {

    MenuWhiteListResponseVo getAuthMenuInfo();
}
