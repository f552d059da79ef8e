/*
 * Declares a no-argument list, plus add, delete-by-id and update, for MemberCount records.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.MemberCount;

import java.util.List;

public interface MemberCountMapper {

     List<MemberCount> queryMemberCount();

    void addMemberCount(MemberCount memberCount );

    void delMemberCount(Integer memberCountId);

    void updMemberCount(MemberCount memberCount);

}
