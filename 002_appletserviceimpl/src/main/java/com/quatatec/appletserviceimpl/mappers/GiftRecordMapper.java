/*
 * Declares inserts, per-user lists, type-filtered lists and seven Integer-returning aggregates
 * over GiftRecord rows, plus an update keyed by record id. Five aggregates take a record id, user
 * id or gift type, and two take no argument.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.GiftRecord;

import java.util.List;

public interface GiftRecordMapper {

        List<GiftRecord> queryGifRecord(Integer userId);

        void addGifRecord(GiftRecord giftRecord);

        List<GiftRecord> queryByGiftRecordSig(Integer userId);

        Integer queryByGiftRecordThePrice(Integer giftRecordId);

        Integer queryAmountCount(Integer userId);

        Integer queryGiftRecordCount();

        Integer queryGiftRecordThePriceCount();

        /**
         * Receives only a record id, so the caller cannot pass in any new field values.
         */
        void  updByGiftRecordId(Integer giftRecordId);


        Integer queryAmountRecThe(Integer userId);

        List<GiftRecord> queryGiftTheachAmount(Integer userId);

        List<GiftRecord>  queryListType(Integer giftType);

        Integer queryByGiftReCordSD(Integer giftType);

        Integer  queryByGiftReCordSC(Integer giftType);

}
