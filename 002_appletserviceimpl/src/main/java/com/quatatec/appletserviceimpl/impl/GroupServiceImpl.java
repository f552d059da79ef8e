/*
 * Implements GroupService by passing each call's arguments straight to one of five injected
 * mappers. They cover groups, user-group membership rows, group announcements, comments on
 * announcements, and AnnouncementSpotfaBulous records tied to an announcement. No validation,
 * transaction scope or cross-table step is added here. Any needed order, such as updating a
 * group's member count after a membership change, is left to the caller.
 */
package com.quatatec.appletserviceimpl.impl;

import com.quatatec.appletservice.interfaces.GroupService;
import com.quatatec.appletservice.models.AnnouncementCommt;
import com.quatatec.appletservice.models.AnnouncementSpotfaBulous;
import com.quatatec.appletservice.models.Group;
import com.quatatec.appletservice.models.GroupAnnouncement;
import com.quatatec.appletservice.models.UserGroup;
import com.quatatec.appletserviceimpl.mappers.AnnouncementCommtMapper;
import com.quatatec.appletserviceimpl.mappers.AnnouncementSpotfaBulousMapper;
import com.quatatec.appletserviceimpl.mappers.GroupAnnouncementMapper;
import com.quatatec.appletserviceimpl.mappers.GroupMapper;
import com.quatatec.appletserviceimpl.mappers.UserGroupMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GroupServiceImpl implements GroupService {

    /**
     * Holds group rows: creation, deletion, lookups by id, number, user or type, paging, and
     * per-field updates such as name, stealth, QR code and private flag.
     */
    @Autowired
    private GroupMapper groupMapper;
    /**
     * Holds membership rows that link a user to a group, including name and admin-related updates
     * and sign-out by row id.
     */
    @Autowired
    private UserGroupMapper userGroupMapper;
    /**
     * Holds announcements, which are listed per group id and fetched singly by announcement id.
     */
    @Autowired
    private GroupAnnouncementMapper groupAnnouncementMapper;
    /**
     * Holds comments, which are listed by GroupAnnouncementId.
     */
    @Autowired
    private AnnouncementCommtMapper announcementCommtMapper;
    /**
     * Holds AnnouncementSpotfaBulous records, which are added, deleted and queried per
     * announcement.
     */
    @Autowired
    private AnnouncementSpotfaBulousMapper announcementSpotfaBulousMapper;

    @Override
    public void addGroup(Group group) {
        groupMapper.addGroup(group);
    }

    @Override
    public void delGroupId(String groupId) {
        // Only groupMapper is called here. Nothing in this method touches membership or
        // announcement rows for the deleted group.
        groupMapper.delGroupId(groupId);
    }

    @Override
    public Group queryByGroupNumber(String groupNumber) {
        return groupMapper.queryByGroupNumber(groupNumber);
    }

    public Group queryByUserId(Integer userId) {
        return groupMapper.queryByUserId(userId);
    }

    @Override
    public void addUserGroup(UserGroup group) {
        // Adding a member does not change any member count on the group row; that happens only
        // through updByGroupMemberNumber.
        userGroupMapper.addUserGroup(group);
    }

    @Override
    public void delUserGroup(UserGroup group) {
        userGroupMapper.delUserGroup(group);
    }

    @Override
    public List<UserGroup> queryUserGroup(String groupId) {
        return userGroupMapper.queryUserGroup(groupId);
    }

    @Override
    public void updGroup(Group group) {
        groupMapper.updGroup(group);
    }

    @Override
    public void updGroupName(Group group) {
        groupMapper.updGroupName(group);
    }

    @Override
    public void TransferGroup(Group group) {
        // The whole Group object is handed over. Which fields carry the new owner is decided by
        // the mapper's statement.
        groupMapper.TransferGroup(group);
    }

    @Override
    public Group queryByGroupId(String groupId) {
        return groupMapper.queryByGroupId(groupId);
    }

    @Override
    public void updUserGroupName(UserGroup group) {
        userGroupMapper.updUserGroupName(group);
    }

    @Override
    public void addGroupAdminSig(UserGroup userGroup) {
        userGroupMapper.addGroupAdminSig(userGroup);
    }

    @Override
    public List<UserGroup> queryByUserGroupId(UserGroup userGroup) {
        return userGroupMapper.queryByUserGroupId(userGroup);
    }

    @Override
    public List<Group> queryCreateGroup(Integer userId) {
        return groupMapper.queryCreateGroup(userId);
    }

    @Override
    public List<Group> queryByGroupType(String groupType) {
        return groupMapper.queryByGroupType(groupType);
    }

    @Override
    public void updByGroupMemberNumber(Group group) {
        // No method in this class calls this after addUserGroup or SignOutGroup. A count kept on
        // the group changes only when a caller invokes it.
        groupMapper.updByGroupMemberNumber(group);
    }

    @Override
    public List<UserGroup> queryUserGroupById(String groupId) {
        return userGroupMapper.queryUserGroupById(groupId);
    }

    @Override
    public Group queryGroupByIdOrNumber(Group group) {
        // A single Group object carries the lookup criteria, so callers fill whichever id or
        // number field the mapper's query reads.
        return groupMapper.queryGroupByIdOrNumber(group);
    }

    @Override
    public void addGroupAnnouncement(GroupAnnouncement announcement) {
        groupAnnouncementMapper.addGroupAnnouncement(announcement);
    }

    @Override
    public void updGroupAnnouncement(GroupAnnouncement announcement) {
        groupAnnouncementMapper.updGroupAnnouncement(announcement);
    }

    @Override
    public void delGroupAnnouncementId(Integer GroupAnnouncementId) {
        groupAnnouncementMapper.delGroupAnnouncementId(GroupAnnouncementId);
    }

    @Override
    public List<GroupAnnouncement> queryGroupAnnouncement(String groupId) {
        return groupAnnouncementMapper.queryGroupAnnouncement(groupId);
    }

    @Override
    public void SignOutGroup(Integer userGroupId) {
        // Takes the membership row id, whereas delUserGroup takes a whole UserGroup as its
        // criteria.
        userGroupMapper.SignOutGroup(userGroupId);
    }

    @Override
    public List<Group> queryByGroupCount(Integer start, Integer end) {
        // start and end are passed unchanged. Whether they mean an offset and a size or a row
        // range depends on the mapper's SQL.
        return groupMapper.queryByGroupCount(start, end);
    }

    @Override
    public List<Group> queryByGroupNameOrId(Group group) {
        return groupMapper.queryByGroupNameOrId(group);
    }

    @Override
    public int querByCOuntGroupId() {
        return groupMapper.querByCOuntGroupId();
    }

    public void addByGroupStealth(Group group) {
    }

    @Override
    public void updByGroupStealth(Group group) {
        groupMapper.updByGroupStealth(group);
    }

    @Override
    public void updByAdiminSig(UserGroup group) {
        userGroupMapper.updByAdiminSig(group);
    }

    @Override
    public void updGroupSig(Group group) {
        groupMapper.updGroupSig(group);
    }

    @Override
    public Group queryGroupByUserId(String groupId) {
        return groupMapper.queryGroupByUserId(groupId);
    }

    @Override
    public List<Group> queryByGroupTypeOne(String groupType) {
        return groupMapper.queryByGroupTypeOne(groupType);
    }

    @Override
    public List<Group> queryByGroupAll(Integer start, Integer end) {
        // Same paging pair as queryByGroupCount, passed unchanged to a separate mapper query.
        return groupMapper.queryByGroupAll(start, end);
    }

    @Override
    public GroupAnnouncement queryByGroupOneId(GroupAnnouncement announcement) {
        // The whole announcement serves as criteria, unlike queryByGroupAnnouncementId, which
        // takes only the id.
        return groupAnnouncementMapper.queryByGroupOneId(announcement);
    }

    @Override
    public GroupAnnouncement queryByGroupAnnouncementId(Integer GroupAnnouncementId) {
        return groupAnnouncementMapper.queryByGroupAnnouncementId(GroupAnnouncementId);
    }

    @Override
    public UserGroup queryUserGroupIdOne(UserGroup userGroup) {
        return userGroupMapper.queryUserGroupIdOne(userGroup);
    }

    @Override
    public void addAnnouncementCommt(AnnouncementCommt announcementCommt) {
        announcementCommtMapper.addAnnouncementCommt(announcementCommt);
    }

    @Override
    public List<AnnouncementCommt> queryAnnouncementCommt(Integer GroupAnnouncementId) {
        return announcementCommtMapper.queryAnnouncementCommt(GroupAnnouncementId);
    }

    @Override
    public List<AnnouncementSpotfaBulous> querAnnouncementSpotfaBulous(Integer GroupAnnouncementId) {
        return announcementSpotfaBulousMapper.querAnnouncementSpotfaBulous(GroupAnnouncementId);
    }

    @Override
    public void addAnnouncementSpotfaBulous(AnnouncementSpotfaBulous announcementSpotfaBulous) {
        announcementSpotfaBulousMapper.addAnnouncementSpotfaBulous(announcementSpotfaBulous);
    }

    @Override
    public void delAnnouncementSpotfaBulous(AnnouncementSpotfaBulous announcementSpotfaBulous) {
        // Deletion is matched on the fields of the given record, the same type that
        // addAnnouncementSpotfaBulous stores.
        announcementSpotfaBulousMapper.delAnnouncementSpotfaBulous(announcementSpotfaBulous);
    }

    @Override
    public AnnouncementSpotfaBulous queryAnnouncementSpotfaBulousCount(AnnouncementSpotfaBulous announcementSpotfaBulous) {
        // Despite its name, this returns an AnnouncementSpotfaBulous record and not a number, so
        // callers read the count from that object's fields.
        return announcementSpotfaBulousMapper.queryAnnouncementSpotfaBulousCount(announcementSpotfaBulous);
    }

    @Override
    public void delAnnouncementCommt(AnnouncementCommt announcementCommt) {
        announcementCommtMapper.delAnnouncementCommt(announcementCommt);
    }

    @Override
    public void updGroupStart(Group group) {
        groupMapper.updGroupStart(group);
    }

    @Override
    public void updGroupQrCode(Group group) {
        groupMapper.updGroupQrCode(group);
    }

    @Override
    public void updGroupPrivate(Group group) {
        groupMapper.updGroupPrivate(group);
    }

    @Override
    public int queryCountNotPrivate() {
        // Returns a primitive int, like querByCOuntGroupId, so callers get a number and never
        // null.
        return groupMapper.queryCountNotPrivate();
    }

}
