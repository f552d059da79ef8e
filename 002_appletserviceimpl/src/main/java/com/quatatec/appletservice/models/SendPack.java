/*
 * Holds a SendPack: money, packNum, packType, sendId, id and packStatus as Integers, with packDic
 * and messageId as strings.
 */
package com.quatatec.appletservice.models;

import lombok.Data;

@Data
public class SendPack {
    private Integer money;

    private Integer packNum;

    private Integer packType;

    private Integer sendId;

    private String packDic;

    private String messageId;

    private Integer id;

    private Integer packStatus;
}
