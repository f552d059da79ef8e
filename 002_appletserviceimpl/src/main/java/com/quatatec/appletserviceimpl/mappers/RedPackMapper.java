/*
 * Declares insertion, a status update by message id, a full list and a single lookup by String id
 * for SendPack red-pack records.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.SendPack;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface RedPackMapper {
    /**
     * 发红包到数据库
     */
    void addSendPack(SendPack redPack);
    /**
     * Binds the message id and new status under the names messageId and status.
     */
    void updatePackStatus(@Param("messageId") String messageid, @Param("status") Integer status);
    /**
     * 查询所有红包
     */
    List<SendPack> queryAllRestOfRedPack();

    SendPack queryReadPack(String id);
}
