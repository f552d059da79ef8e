/*
 * Drives the group-chat endpoints with form posts and checks the JSON answers and, through jdbc,
 * the group, user_group and announcement_commt tables. The group helper creates a group with a
 * unique id, with an owner and members made at fixed coordinates. adminSigs reads each member's
 * role flag, so tests can follow joins, leaves, admin changes and transfers.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class GroupControllerTest extends JobTestBase {

    /**
     * Builds userGroupList as a bracketed, comma-separated list with the owner first; for example,
     * owner 5 with members 6 and 7 gives "[5,6,7]". It returns the nanoTime-based group id, which
     * also makes the group's name and type unique for lookups by them.
     */
    private String group(int owner, int... members) throws Exception {
        String groupId = "g" + System.nanoTime();
        StringBuilder list = new StringBuilder("[" + owner);
        for (int member : members) {
            list.append(',').append(member);
        }
        postForm("/addGroup", "groupName", "hikers " + groupId, "groupType", "sport " + groupId, "userId", String.valueOf(owner),
                "groupId", groupId, "groupLatttud", "31.23", "groupLongitud", "121.47", "userGroupList", list + "]");
        return groupId;
    }

    /**
     * Maps each user_id in the group to its user_admin_sig, both as strings. Collectors.toMap
     * throws on a repeated user_id, so a member listed twice fails the test, and a null sig
     * becomes "null".
     */
    private Map<String, String> adminSigs(String groupId) {
        return jdbc.queryForList("SELECT user_id, user_admin_sig FROM user_group WHERE group_id = ?", groupId).stream()
                .collect(Collectors.toMap(row -> row.get("user_id").toString(), row -> String.valueOf(row.get("user_admin_sig"))));
    }

    /** A new group gets a number, an age band from its owner's birthday and a size from the owner's role; members see how far it is. */
    @Test
    void createdGroupHoldsItsMembersUnderItsOwner() throws Exception {
        int owner = user("owner", 31.23, 121.47);
        // The owner's birthday and role drive the age band and size asserted below: a 1992
        // birthday gives the band checked for groupAgt, and role 2 gives a groupCount of 1000.
        jdbc.update("UPDATE user SET user_birthday = '1992-05-01' WHERE user_id = ?", owner);
        jdbc.update("UPDATE user_role SET role_id = 2 WHERE user_id = ?", owner);
        int near = user("near", 31.24, 121.47);
        int here = user("here", 31.23, 121.47);
        String groupId = group(owner, near, here);

        // The near member asks, so the distance runs from 31.24 to 31.23 latitude: 0.01 degree,
        // about 1.11 km.
        JSONObject group = postForm("/queryUserGroup", "groupId", groupId, "userId", String.valueOf(near)).getJSONObject("Group");
        assertThat(group.getString("groupAgt")).isEqualTo("90后");
        assertThat(group.getInteger("groupCount")).isEqualTo(1000);
        assertThat(group.getString("groupNumber")).isNotEmpty();
        assertThat(group.getJSONObject("user").getInteger("userId")).isEqualTo(owner);
        assertThat(group.getString("groupDistance")).isEqualTo("1.11km");
        assertThat(postForm("/queryUserGroup", "groupId", groupId, "userId", String.valueOf(here)).getJSONObject("Group")
                .getString("groupDistance")).isEqualTo("0.00km");
        // The owner's sig is 2 and the plain members' sig is 0.
        assertThat(adminSigs(groupId)).containsOnly(Map.entry(String.valueOf(owner), "2"),
                Map.entry(String.valueOf(near), "0"), Map.entry(String.valueOf(here), "0"));
        JSONArray members = postForm("/queryUserGroup", "groupId", groupId, "userId", String.valueOf(near)).getJSONArray("userGroupList");
        // Each distance is measured from the asking user, near: owner and here are 1.11 km away,
        // and near itself is 0.00 km.
        assertThat(members.stream().map(m -> ((JSONObject) m).getJSONObject("user").getString("distance")))
                .containsExactlyInAnyOrder("1.11km", "0.00km", "1.11km");
    }

    /** Members join once, by list or invitation, leave, and the group's count follows; a dissolved group is gone. */
    @Test
    void membersJoinOnceAndLeave() throws Exception {
        int owner = user("owner", 31.23, 121.47);
        int first = user("first", 31.23, 121.47);
        int second = user("second", 31.23, 121.47);
        String invited = String.valueOf(user("invited", 31.23, 121.47));
        String groupId = group(owner, first);

        // first is already a member, so only second is added, and 2 members become 3.
        postForm("/addGroupMember", "groupId", groupId, "GroupMember", "[" + first + "," + second + "]");
        postForm("/addUserGroupBySig", "groupId", groupId, "userId", invited);
        // Invited twice but counted once, the total becomes 4.
        postForm("/addUserGroupBySig", "groupId", groupId, "userId", invited);
        assertThat(jdbc.queryForObject("SELECT group_member_number FROM `group` WHERE group_id = ?", Integer.class, groupId)).isEqualTo(4);
        String scanned = String.valueOf(user("scanned", 31.23, 121.47));
        postForm("/NewaddUserGroupBySig", "groupId", groupId, "userId", scanned, "userGroupSig", "scan");
        // scanned joins by two routes in three calls, and the count rises only to 5.
        postForm("/NewaddUserGroupBySig", "groupId", groupId, "userId", scanned, "userGroupSig", "scan");
        postForm("/newaddUserGroup", "groupId", groupId, "userId", scanned);
        assertThat(jdbc.queryForObject("SELECT group_member_number FROM `group` WHERE group_id = ?", Integer.class, groupId)).isEqualTo(5);
        postForm("/updUserGroupName", "groupId", groupId, "userId", scanned, "userGroupName", "Scan");
        // CONCAT joins sig and name, so "scan" and "Scan" give "scanScan"; scanned belongs to only
        // this group.
        assertThat(jdbc.queryForObject("SELECT CONCAT(user_group_sig, user_group_name) FROM user_group WHERE user_id = ?",
                String.class, scanned)).isEqualTo("scanScan");
        postForm("/delUserGroup", "groupId", groupId, "userId", scanned);
        postForm("/delUserGroup", "groupId", groupId, "userId", String.valueOf(first));
        // After both leave, only owner, second and invited keep rows.
        assertThat(adminSigs(groupId)).containsOnlyKeys(String.valueOf(owner), String.valueOf(second), invited);
        assertThat(postForm("/queryJoinGroup", "userId", String.valueOf(second)).getJSONArray("GroupList")).hasSize(1);

        postForm("/delGroup", "groupId", groupId);
        JSONObject gone = postForm("/queryUserGroup", "groupId", groupId, "userId", String.valueOf(owner));
        // A dissolved group answers error 500 with a not-found message, and its user_group rows
        // are removed.
        assertThat(gone.getInteger("errCode")).isEqualTo(500);
        assertThat(gone.getString("errMsg")).isEqualTo("群聊不存在");
        assertThat(adminSigs(groupId)).isEmpty();
    }

    /** Only admins and the owner may mute, only plain members are muted; admins are named and dropped; the owner hands the group on. */
    @Test
    void adminsMuteMembersAndTheOwnerHandsOn() throws Exception {
        int owner = user("owner", 31.23, 121.47);
        int admin = user("admin", 31.23, 121.47);
        int member = user("member", 31.23, 121.47);
        String groupId = group(owner, admin, member);
        // admin becomes an administrator before the mute checks.
        postForm("/addGroupAdminSig", "groupId", groupId, "userId", String.valueOf(admin));

        // A plain member passed as adminId may not mute, which gives errCode 500.
        assertThat(postForm("/banGroupUser", "groupId", groupId, "adminId", String.valueOf(member), "userId",
                String.valueOf(admin), "time", "2099-01-01 00:00:00").getInteger("errCode")).isEqualTo(500);
        // An admin may not mute the owner.
        assertThat(postForm("/banGroupUser", "groupId", groupId, "adminId", String.valueOf(admin), "userId",
                String.valueOf(owner), "time", "2099-01-01 00:00:00").getString("errMsg")).isEqualTo("管理员或群主不能被禁言");
        postForm("/banGroupUser", "groupId", groupId, "adminId", String.valueOf(admin), "userId", String.valueOf(member),
                "time", "2099-01-01 00:00:00");
        String ban = "SELECT CONCAT(ban, ' ', ban_end_time) FROM user_group WHERE group_id = ? AND user_id = ?";
        // CONCAT gives the ban flag, then the end time: 1 with the given time once muted.
        assertThat(jdbc.queryForObject(ban, String.class, groupId, member)).isEqualTo("1 2099-01-01 00:00:00");
        postForm("/notBanGroupUser", "groupId", groupId, "adminId", String.valueOf(owner), "userId", String.valueOf(member));
        // Unmuting leaves flag 2 and end time 0.
        assertThat(jdbc.queryForObject(ban, String.class, groupId, member)).isEqualTo("2 0");

        // Dropping the admin role keeps the user in the group, with sig 0.
        postForm("/delUserGroupByAdmin", "groupId", groupId, "userId", String.valueOf(admin));
        assertThat(adminSigs(groupId)).containsEntry(String.valueOf(admin), "0");
        // The transfer makes the target the owner (2) and the old owner a plain member (0). The
        // group then counts among those the new owner created.
        postForm("/TransferGroup", "groupId", groupId, "TransId", String.valueOf(admin));
        assertThat(adminSigs(groupId)).containsEntry(String.valueOf(admin), "2").containsEntry(String.valueOf(owner), "0");
        assertThat(postForm("/queryCreateGroup", "userId", String.valueOf(admin)).getJSONArray("GroupList")).hasSize(1);
    }

    /** Renamed, topped and hidden groups are found by name and type; hidden ones leave the public count. */
    @Test
    void groupSettingsShowInTheLists() throws Exception {
        int owner = user("owner", 31.23, 121.47);
        String groupId = group(owner);
        postForm("/updGroupData", "groupId", groupId, "groupData", "we walk");
        postForm("/updGroupName", "groupId", groupId, "groupName", "walkers " + groupId);
        // updByGroupSig sets groupSig to 1 and CancelByGroupSig sets it back to 0, as the two
        // reads below show.
        postForm("/updByGroupSig", "groupId", groupId);

        JSONObject found = postForm("/queryByGroupNameOrId", "groupName", "walkers " + groupId).getJSONArray("numberData").getJSONObject(0);
        assertThat(found.getString("groupData")).isEqualTo("we walk");
        assertThat(found.getString("groupSig")).isEqualTo("1");
        assertThat(postForm("/queryByGroupType", "groupType", "sport " + groupId).getJSONArray("GroupList")).hasSize(1);
        postForm("/CancelByGroupSig", "groupId", groupId);
        postForm("/updGroupStart", "groupId", groupId, "groupStart", "1");
        postForm("/updGroupQrCode", "groupId", groupId, "groupQrcode", "1");
        JSONObject one = postForm("/queryGroupByUserId", "groupId", groupId).getJSONObject("groupList");
        // Concatenating sig, start and qrcode gives "011" after the cancel and the two updates.
        assertThat(one.getString("groupSig") + one.getInteger("groupStart") + one.getInteger("groupQrcode")).isEqualTo("011");
        assertThat(postForm("/queryByGroupTypeOne", "groupType", "sport " + groupId).getJSONArray("groupList")).hasSize(1);
        // The baseline is read just before the change, because the shared table may already hold
        // other groups.
        int count = postForm("/queryByGroupAll", "pageIndex", "1", "pageSize", "5", "userId", String.valueOf(owner)).getInteger("numberCount");
        // A private group leaves the public count, and updByGroupStealth with 0 puts it back.
        postForm("/updGroupPrivate", "groupId", groupId, "groupPrivate", "1");
        assertThat(postForm("/queryByGroupAll", "pageIndex", "1", "pageSize", "5", "userId", String.valueOf(owner))
                .getInteger("numberCount")).isEqualTo(count - 1);
        postForm("/updByGroupStealth", "groupId", groupId, "groupPrivate", "0");
        assertThat(postForm("/queryByGroupAll", "pageIndex", "1", "pageSize", "5", "userId", String.valueOf(owner))
                .getInteger("numberCount")).isEqualTo(count);
        // queryByGroupCount counts every group, so its total matches the table and a page of 3
        // holds at most 3 rows.
        int groups = jdbc.queryForObject("SELECT COUNT(*) FROM `group`", Integer.class);
        JSONObject page = postForm("/queryByGroupCount", "PageIndex", "1", "PageSize", "3");
        assertThat(page.getInteger("numberCount")).isEqualTo(groups);
        assertThat(page.getJSONArray("numberData")).hasSize(Math.min(3, groups));
    }

    /** An announcement gathers comments and likes (a second like takes it back); deleting it takes them too. */
    @Test
    void announcementsGatherCommentsAndLikes() throws Exception {
        int owner = user("owner", 31.23, 121.47);
        int reader = user("reader", 31.23, 121.47);
        String groupId = group(owner, reader);
        String id = postForm("/addGroupAnnouncement", "groupId", groupId, "userId", String.valueOf(owner),
                "groupAnnouncementName", "meet at nine " + groupId).getString("GroupAnnouncementId");
        postForm("/addAnnouncementCommt", "groupAnnouncementId", id, "userId", String.valueOf(reader));
        postForm("/addAnnouncementCommt", "groupAnnouncementId", id, "userId", String.valueOf(owner));
        // Likes toggle: the reader likes and the owner likes twice, taking it back, so one like
        // remains.
        postForm("/addAnnouncementSpotfaBulous", "groupAnnouncementId", id, "userId", String.valueOf(reader));
        postForm("/addAnnouncementSpotfaBulous", "groupAnnouncementId", id, "userId", String.valueOf(owner));
        postForm("/addAnnouncementSpotfaBulous", "groupAnnouncementId", id, "userId", String.valueOf(owner));

        // groupAnnouncementSig depends on who asks: 0 for the reader here, and 1 when listed for
        // the owner below.
        JSONObject counted = postForm("/queryAnnenCementCount", "GroupAnnouncementId", id, "userId", String.valueOf(reader))
                .getJSONObject("groupAnnouncement");
        assertThat(counted.getInteger("groupAnnouncementCommtCount")).isEqualTo(2);
        assertThat(counted.getInteger("groupAnnouncementSpotfaBulousCount")).isEqualTo(1);
        assertThat(counted.getInteger("groupAnnouncementSig")).isZero();
        JSONObject listed = postForm("/queryGroupAnnouncement", "groupId", groupId, "userId", String.valueOf(owner))
                .getJSONArray("GroupAnnouncementList").getJSONObject(0);
        assertThat(listed.getInteger("groupAnnouncementSig")).isEqualTo(1);

        postForm("/updGroupAnnouncement", "groupAnnouncementId", id, "groupAnnouncementName", "meet at ten");
        assertThat(postForm("/queryByGroupAnnouncementId", "GroupAnnouncementId", id).getJSONObject("Announcement")
                .getString("groupAnnouncementName")).isEqualTo("meet at ten");
        // Deleting the announcement makes its lookup answer errCode 1100 and removes its comments.
        postForm("/delGroupAnnouncementId", "GroupAnnouncementId", id);
        assertThat(postForm("/queryByGroupAnnouncementId", "GroupAnnouncementId", id).getInteger("errCode")).isEqualTo(1100);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM announcement_commt WHERE group_announcement_id = ?", Integer.class, id)).isZero();
    }
}
