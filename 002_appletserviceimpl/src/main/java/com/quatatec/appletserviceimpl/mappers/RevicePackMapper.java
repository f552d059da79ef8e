/*
 * Declares single and batch inserts, two lists by message id, and an int-returning update for
 * RevicePack rows.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.RevicePack;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface RevicePackMapper {
    void addrevicePacks(List<RevicePack> revicePack);
    void addrevicePack(RevicePack revicePack);
    List<RevicePack> queryRestOfRedPack(String messageId);
    /**
     * Binds the row id and the user id under the names id and userId.
     */
    int updateRestOfRedPack(@Param("id") String id,@Param("userId") Integer userId);
    List<RevicePack> queryAllRedPack(String messageId);
}
