/*
 * Returns the applet pages on the white list as AppletPageInfoVo entries.
 */
package com.quatatec.appletservice.models.vo.menu;

import com.quatatec.appletservice.models.vo.AppletPageInfoVo;
import java.util.List;

import lombok.Data;

@Data
public class MenuWhiteListResponseVo {
    private List<AppletPageInfoVo> whiteList;
}
