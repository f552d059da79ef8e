/*
 * Declares a paged listing with a separate int count, plus add, delete-by-id, update and lookups
 * by name or id for Gift records. The paged listing binds start and end via @Param.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.Gift;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface GiftMapper {


        List<Gift> queryGift(
                @Param("start") Integer start,
                @Param("end") Integer end
                );

        int queryGiftCount();

        void addGift(Gift gift);

        void delGiftId(Integer giftId);

        void updGift(Gift gift);

        Gift queryGiftName(String giftName);

        Gift queryManGenterId(Integer giftId);

}
