/*
 * Declares add, lookup by user id, two Integer aggregates, a list, an update and a delete keyed by
 * an end-date String for Member records.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.Member;

import java.util.List;

public interface MemberMapper {

        void   addMember(Member member);

        Member queryMember(Integer userId);

         Integer querCountMember();

         Integer queryCountAmount();

        List<Member> queryMemberCountList();

        void delByMemberEndDate(String endDate);

        void updByMemberId(Member member);
}
