/*
 * Declares Group operations: insert, and delete and lookup by a String group id. It also declares
 * lookups by number, user id or a passed record, many field-specific updates, type filters, and
 * two paged lists. Group ids are Strings while user ids are mostly Integer. The paged lists bind
 * start and end via MyBatis @Param.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.Group;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface GroupMapper {


        void addGroup(Group group);

        void delGroupId(String groupId);

        Group queryByGroupNumber(String groupNumber);

        Group queryByUserId(Integer userId);

        void updGroup(Group group);

        void updGroupName(Group group);

        void  TransferGroup(Group group);

        Group queryByGroupId(String groupId);

        List<Group> queryCreateGroup(Integer userId);

        List<Group> queryByGroupType(String type);

        /**
         * Takes the whole Group record, so the member number must already be set on it.
         */
        void updByGroupMemberNumber(Group group);

        Group queryGroupByIdOrNumber(Group group);

        List<Group> queryByGroupCount(
                @Param("start") Integer start,
                @Param("end") Integer end
        );

        List<Group> queryByGroupNameOrId(Group group);

        int  querByCOuntGroupId();

         void  addByGroupStealth(Group group);

         void updByGroupStealth(Group group);

         void updGroupSig(Group group);

         /**
          * Takes the user id as a String, unlike queryByUserId above, which takes an Integer.
          */
         Group queryGroupByUserId(String userId);

        List<Group> queryByGroupTypeOne(String groupType);

        /**
         * Shares the start and end naming of queryByGroupCount, so both statements read the same
         * parameter names.
         */
        List<Group> queryByGroupAll (
                @Param("start") Integer start,
                @Param("end") Integer end
        );

        void updGroupStart(Group group);

        void updGroupQrCode(Group group);

        void updGroupPrivate(Group group);

        int queryCountNotPrivate();
}
