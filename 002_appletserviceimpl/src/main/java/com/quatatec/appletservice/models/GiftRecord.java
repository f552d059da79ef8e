/*
 * Holds one gift record: Integer userId, receiveGiftsId and giftId, and strings for date, sig,
 * name, image and giftRecordThePrice. Because the price is a String, summing prices needs parsing
 * first.
 */
package com.quatatec.appletservice.models;

import lombok.Data;

@Data
public class GiftRecord {
    private String giftRecordDate;

    private String giftRecordSig;

    private String giftRecordName;

    private Integer userId;

    private Integer receiveGiftsId;

    private String giftRecordThePrice;

    private Integer giftId;

    private String giftRecordImg;
}
