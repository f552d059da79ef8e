/*
 * Declares add, list-by-user-id, single lookup by record and delete-by-id operations for BlackList
 * records.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.BlackList;

import java.util.List;

public interface BlackListMapper {

       void addBlackList(BlackList blackList);

       List<BlackList> queryBlackList(Integer userId);

       BlackList queryByBlackId(BlackList blackList);

       void delBkltId(Integer BklistId);
}
