/*
 * Declares plain data operations on groups, user-group memberships, group announcements,
 * announcement comments and AnnouncementSpotfaBulous entries. Model objects pass straight in and
 * out with no ResponseData wrapper. Writes return void, so failures can surface only as
 * exceptions. Lookups return a single model or a List.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.appletservice.models.AnnouncementCommt;
import com.quatatec.appletservice.models.AnnouncementSpotfaBulous;
import com.quatatec.appletservice.models.Group;
import com.quatatec.appletservice.models.GroupAnnouncement;
import com.quatatec.appletservice.models.UserGroup;

import java.util.List;

public interface GroupService {

    void addGroup(Group group);

    void delGroupId(String groupId);

    Group queryByGroupNumber(String groupNumber);

    void addUserGroup(UserGroup group);

    void delUserGroup(UserGroup group);

    List<UserGroup> queryUserGroup(String groupId);

    void updGroup(Group group);

    void updGroupName(Group group);

    /**
     * TransferGroup and SignOutGroup keep their capitalised names; callers must use them as
     * spelled.
     */
    void TransferGroup(Group group);

    Group queryByGroupId(String groupId);

    void updUserGroupName(UserGroup group);

    void addGroupAdminSig(UserGroup userGroup);

    List<UserGroup> queryByUserGroupId(UserGroup userGroup);

    /**
     * Groups are identified by String ids elsewhere in this interface, but users by Integer, as
     * here.
     */
    List<Group> queryCreateGroup(Integer userId);

    List<Group> queryByGroupType(String groupType);

    void updByGroupMemberNumber(Group group);

    List<UserGroup> queryUserGroupById(String groupId);

    /**
     * Takes a whole Group, so the caller fills whichever identifying fields the lookup reads.
     */
    Group queryGroupByIdOrNumber(Group group);

    void addGroupAnnouncement(GroupAnnouncement announcement);

    void updGroupAnnouncement(GroupAnnouncement announcement);

    void delGroupAnnouncementId(Integer GroupAnnouncementId);

    List<GroupAnnouncement> queryGroupAnnouncement(String groupId);

    void SignOutGroup(Integer userGroupId);

    /**
     * Takes a start and end pair, as queryByGroupAll does, so a caller paging through groups
     * passes both bounds on every call.
     */
    List<Group> queryByGroupCount(Integer start, Integer end);

    List<Group> queryByGroupNameOrId(Group group);

    /**
     * Returns a primitive int, as queryCountNotPrivate does, so neither count can come back as
     * null.
     */
    int querByCOuntGroupId();

    void updByGroupStealth(Group group);

    void updByAdiminSig(UserGroup group);

    void updGroupSig(Group group);

    Group queryGroupByUserId(String groupId);

    List<Group> queryByGroupTypeOne(String groupType);

    List<Group> queryByGroupAll(Integer start, Integer end);

    GroupAnnouncement queryByGroupOneId(GroupAnnouncement announcement);

    /**
     * Announcements are keyed by Integer ids, unlike groups, which are keyed by String ids.
     */
    GroupAnnouncement queryByGroupAnnouncementId(Integer GroupAnnouncementId);

    UserGroup queryUserGroupIdOne(UserGroup userGroup);

    void addAnnouncementCommt(AnnouncementCommt announcementCommt);

    List<AnnouncementCommt> queryAnnouncementCommt(Integer GroupAnnouncementId);

    List<AnnouncementSpotfaBulous> querAnnouncementSpotfaBulous(Integer GroupAnnouncementId);

    void addAnnouncementSpotfaBulous(AnnouncementSpotfaBulous announcementSpotfaBulous);

    void delAnnouncementSpotfaBulous(AnnouncementSpotfaBulous announcementSpotfaBulous);

    /**
     * Takes a whole AnnouncementSpotfaBulous as the query and returns a single matching entry, not
     * a number.
     */
    AnnouncementSpotfaBulous queryAnnouncementSpotfaBulousCount(AnnouncementSpotfaBulous announcementSpotfaBulous);

    void delAnnouncementCommt(AnnouncementCommt announcementCommt);

    void updGroupStart(Group group);

    void updGroupQrCode(Group group);

    void updGroupPrivate(Group group);

    int queryCountNotPrivate();
}
