/*
 * Asks for slide images of one company by its id.
 */
package com.quatatec.appletservice.models.vo.vg;

import lombok.Data;

@Data
public class VGAlipaySlideImgRequestVo {
    private Long sysCompanyId;
}
