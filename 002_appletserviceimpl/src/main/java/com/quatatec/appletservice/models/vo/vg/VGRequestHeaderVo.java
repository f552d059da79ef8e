/*
 * Holds two header values, page and sourceid, as strings.
 */
package com.quatatec.appletservice.models.vo.vg;

import lombok.Data;

@Data
public class VGRequestHeaderVo {
    private String page;

    private String sourceid;
}
