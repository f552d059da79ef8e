/*
 * Reply fields errcode, errmsg, card_id and show_qrcode_url, named in snake_case as the fields
 * stand.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class WxResponseMessage {
    private Integer errcode;

    private String errmsg;

    private String card_id;

    private String show_qrcode_url;
}
