/*
 * Declares membership operations on UserGroup rows: add, delete, lists by group id, by id or by
 * record, name and admin-related updates, a single lookup, a ban, and SignOutGroup. Eight of the
 * eleven operations take a whole UserGroup record.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.UserGroup;

import java.util.List;

public interface UserGroupMapper {

        void addUserGroup(UserGroup userGroup);

        void delUserGroup(UserGroup userGroup);

        List<UserGroup> queryUserGroup(String groupId);

        List<UserGroup> queryByUserGroupId(UserGroup userGroup);

        void updUserGroupName(UserGroup userGroup);

        void addGroupAdminSig(UserGroup userGroup);

        List<UserGroup> queryUserGroupById(String id);

        /**
         * Keyed only by a user id, with no group id parameter.
         */
        void SignOutGroup(Integer userId);

        void updByAdiminSig(UserGroup userGroup);

        UserGroup queryUserGroupIdOne(UserGroup userGroup);

        void banUserGroup(UserGroup userGroup);
}
