/*
 * One slide entry: its modular content text and sort order.
 */
package com.quatatec.appletservice.models.vo.vg;

import lombok.Data;

@Data
public class VGAlipaySlideImgResponseVo {
    private String modularContent;

    private Integer sort;
}
