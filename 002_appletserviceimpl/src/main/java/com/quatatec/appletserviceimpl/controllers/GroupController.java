/*
 * Spring REST controller whose POST endpoints manage chat groups: creating them, joining and
 * leaving, admin and owner flags, pinning, privacy, announcements with comments and likes, and
 * muting members. Every handler builds its own result map with an errCode and hands persistence to
 * GroupService, UserService or UserGroupService. Read endpoints add detail to what the services
 * return: the owner or poster as a User with its role ID, a distance string in km, and a member
 * count taken from the size of a membership list. Each membership row carries an admin flag that
 * these handlers set: "2" for the owner, "1" for an admin and "0" for an ordinary member. The join
 * endpoints insert a row only when queryUserGroupIdOne finds none for that user and group, then
 * recount the members and write the total back to the group.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.alibaba.fastjson.JSONArray;
import com.quatatec.appletservice.interfaces.GroupService;
import com.quatatec.appletservice.interfaces.UserGroupService;
import com.quatatec.appletservice.interfaces.UserService;
import com.quatatec.appletservice.models.AnnouncementCommt;
import com.quatatec.appletservice.models.AnnouncementSpotfaBulous;
import com.quatatec.appletservice.models.Group;
import com.quatatec.appletservice.models.GroupAnnouncement;
import com.quatatec.appletservice.models.ListPageVo;
import com.quatatec.appletservice.models.User;
import com.quatatec.appletservice.models.UserGroup;
import com.quatatec.appletserviceimpl.utils.DateTimeUtil;
import com.quatatec.appletserviceimpl.utils.MathMunberUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class GroupController {


    public static Map<String, Object> map = new HashMap<>();


    @Autowired
    private GroupService groupService;

    @Autowired
    private UserService userService;

    @Autowired
    private UserGroupService userGroupService;

    //创建群组
    @RequestMapping(value = "addGroup", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> addGroup(String groupName, String groupType,
                                        String groupAllImg, Integer userId, String groupId, String groupAddress, Integer groupCount, double groupLatttud, double groupLongitud, HttpServletRequest req) {
        // Creates a group in four steps: parse the member ID list from the request, pick an unused
        // group number, fill and insert the Group row, then add one membership row per listed ID.
        // The client's groupId is the key for every later lookup, and the groupCount parameter is
        // ignored because the creator's role overwrites it.
        Map<String, Object> map = new HashMap<>();
        Group group = new Group();
        /**
         * 解析前端传来的群成员ID列表
         */
        String ds = req.getParameter("userGroupList");
        // The member list comes as a JSON array string in the raw "userGroupList" request
        // parameter, not as a bound argument; each element is read as a string and later passed to
        // Integer.parseInt, so each one must be numeric text.
        JSONArray jsonArray = JSONArray.parseArray(ds);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String string = jsonArray.getString(i);
            list.add(string);
        }
        System.out.println(list.size());
        System.out.println("成功");
        /**
         * 生成不重复的群号
         */
        String id = "";
        MathMunberUtil mathMunberUtil = new MathMunberUtil();

        // Draws numbers from MathMunberUtil until queryByGroupNumber finds no existing group with
        // that number, so a stored group number is never reused; the loop has no retry limit.
        while (true) {
            String groupNumber = mathMunberUtil.getGroupId();
            Group gs = groupService.queryByGroupNumber(groupNumber);
            if (gs == null) {
                id = groupNumber;
                break;
            }
        }
        group.setGroupNumber(id);
        /**
         * 获得群聊创建时间
         */
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        // The creation time is stored as text in "yyyy-MM-dd HH:mm:ss" form, and the same
        // formatter stamps each member's join time below.
        group.setGroupDate(df.format(new Date()));// new Date()为获取当前系统时间
        /**
         * 获取当前群聊成员个数
         */
        group.setGroupMemberNumber(list.size());
        /**
         * 初始化群公告与群介绍
         */
        group.setGroupAnnouncement("这个人很懒什么都没留下");
        group.setGroupData("这个人很懒什么都没留下");
        //群聊名称
        group.setGroupName(groupName);
        //群地点
        group.setGroupAddress(groupAddress);
        //群地理位置
        group.setGroupLatttud(groupLatttud);
        //群地理位置
        group.setGroupLongitud(groupLongitud);

        // The member cap comes only from the creator's role ID: role 2 gives 1000, role 3 gives
        // 2000, and any other role gives 500.
        Integer role = userService.queryRoleId(userId);
        if (role == 2) {
            groupCount = 1000;
        } else if (role == 3) {
            groupCount = 2000;

        } else {
            groupCount = 500;
        }
        //创群群聊人数限制
        group.setGroupCount(groupCount);
        /**
         * 获取当前创群人的生日
         */
        User user = userService.queryByUserTestOne(userId);
        /**
         * 判断创群人是否填写生日
         */
        if (user != null) {
            if (user.getUserBirthday() != null) {
                String date = user.getUserBirthday();
                // The age label comes from the first three characters of the creator's birthday
                // text, so a value such as "1995-06-01" gives prefix "199" and label "90后".
                // Prefixes outside 193–202 give "未知", and so does a missing birthday or a missing
                // user.
                switch (date.substring(0, 3)) {
                    case "202":
                        group.setGroupAgt("20后");
                        break;
                    case "201":
                        group.setGroupAgt("10后");
                        break;
                    case "200":
                        group.setGroupAgt("00后");
                        break;
                    case "199":
                        group.setGroupAgt("90后");
                        break;
                    case "198":
                        group.setGroupAgt("80后");
                        break;
                    case "197":
                        group.setGroupAgt("70后");
                        break;
                    case "196":
                        group.setGroupAgt("60后");
                        break;
                    case "195":
                        group.setGroupAgt("50后");
                        break;
                    case "194":
                        group.setGroupAgt("40后");
                        break;
                    case "193":
                        group.setGroupAgt("30后");
                        break;
                    default:
                        group.setGroupAgt("未知");
                        break;
                }
            } else {
                group.setGroupAgt("未知");
            }
        } else {
            group.setGroupAgt("未知");
        }
        /**
         * 设置群聊形式信息
         */
        group.setGroupType(groupType);
        //设置群主ID
        group.setUserId(userId);
        //设置群ID
        group.setGroupId(groupId);
        //设置群头像
        group.setGroupAllImg(groupAllImg);
        //群聊状态信息
        group.setGroupSig("0");

        /**
         * 群二维码标识
         */
        group.setGroupQrcode(0);
        /**
         * 群是否隐藏
         */
        group.setGroupPrivate(0);
        // The group row is inserted before any membership rows. The read that follows runs before
        // the loop, so the "Grop" object in the response shows the group as it stood before its
        // members were added.
        groupService.addGroup(group);

        //查询新建的群
        Group gr = new Group();
        gr.setGroupId(groupId);
        gr.setUserId(userId);
        Group grop = groupService.queryGroupByIdOrNumber(gr);
        /**
         * 通过list循环加群操作
         */
        for (int i = 0; i < list.size(); i++) {
            // Each entry is compared as an int with the creator's ID and also stored in its
            // original string form as the membership user ID.
            int a = Integer.parseInt(list.get(i));
            String upd = list.get(i);
            UserGroup userGroup = new UserGroup();
            //判断用户ID合群主用户ID是否一致 如果一致
            if (a == group.getUserId()) {
                //设置群id
                userGroup.setGroupId(groupId);
                //获取群成员id
                userGroup.setUserId(upd);
                // The entry that matches the creator becomes the owner, with admin flag "2" and
                // join flag "0". The creator is added only if their own ID appears in the
                // submitted list.
                userGroup.setUserAdminSig("2");
                userGroup.setUserGroupSig("0");
                //群名置空
                userGroup.setUserGroupName("");
                //获取当前入群时间
                userGroup.setUserGroupDate(df.format(new Date()));
                groupService.addUserGroup(userGroup);
            } else {
                //设置群id
                userGroup.setGroupId(groupId);
                //获取群成员id
                userGroup.setUserId(upd);
                // Every other listed user joins as an ordinary member, with admin flag "0" and
                // join flag "1".
                userGroup.setUserAdminSig("0");
                userGroup.setUserGroupSig("1");
                //群名置空
                userGroup.setUserGroupName("");
                //获取当前入群时间
                userGroup.setUserGroupDate(df.format(new Date()));
                groupService.addUserGroup(userGroup);
            }
        }
        // The result is returned under the key "Grop", a spelling that callers have to match
        // exactly.
        map.put("Grop", grop);
        map.put("errCode", 200);
        return map;
    }

    //修改群数据
    @RequestMapping(value = "updGroupData", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> updGroupData(Group group) {
        Map<String, Object> map = new HashMap<>();
        // Passes the bound Group straight to the service; which columns change and how the row is
        // matched are up to updGroup.
        groupService.updGroup(group);

        map.put("errCode", 200);
        return map;
    }

    //修改群名称
    @RequestMapping(value = "updGroupName", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> updGroupName(Group group) {
        Map<String, Object> map = new HashMap<>();
        groupService.updGroupName(group);
        map.put("errCode", 200);
        return map;
    }

    //设置管理员
    @RequestMapping(value = "addGroupAdminSig", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> addGroupAdminSig(UserGroup userGroup) {
        Map<String, Object> map = new HashMap<>();
        //修改管理员的管理员标签 = 1
        userGroup.setUserAdminSig("1");
        // Promotion only sets the admin flag to "1" on the bound UserGroup; addGroupAdminSig then
        // finds the membership row from whatever group and user IDs the client sent.
        groupService.addGroupAdminSig(userGroup);
        map.put("errCode", 200);
        return map;
    }

    //转让群
    @RequestMapping(value = "TransferGroup", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> TransferGroup(Group group, Integer TransId) {
        Map<String, Object> map = new HashMap<>();
        // The stored group is read first to get the current owner's ID, because the final
        // TransferGroup call overwrites that owner. A missing group returns errCode 500 with no
        // changes made.
        Group grou = groupService.queryByGroupId(group.getGroupId());
        if (grou == null) {
            map.put("errCode", 500);
            map.put("errMsg", "群聊不存在");
            return map;
        }
        //设置新群主ID
        group.setUserId(TransId);
        //新群主设为群主标签
        String userId = String.valueOf(TransId);

        UserGroup userGroup = new UserGroup();
        userGroup.setGroupId(group.getGroupId());
        userGroup.setUserId(userId);
        userGroup.setUserAdminSig("2");
        // The new owner's membership row gets flag "2". The user ID is converted to the string
        // form that membership rows use.
        groupService.updByAdiminSig(userGroup);

        //原群主设为普通成员
        UserGroup userGroup2 = new UserGroup();
        userGroup2.setGroupId(grou.getGroupId());
        String uId = String.valueOf(grou.getUserId());
        userGroup2.setUserId(uId);
        userGroup2.setUserAdminSig("0");
        // The previous owner, taken from the stored row and not from the request, drops to flag
        // "0".
        groupService.updByAdiminSig(userGroup2);


        // Only after both membership flags are updated is the group's owner ID switched to
        // TransId.
        groupService.TransferGroup(group);

        map.put("errCode", 200);
        return map;
    }

    //解散群
    @RequestMapping(value = "delGroup", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> delGroup(String groupId) {
        Map<String, Object> map = new HashMap<>();
        /**
         * 查询群成员并逐个删除
         */
        List<UserGroup> userGroupList = groupService.queryUserGroup(groupId);
        for (UserGroup userGroup : userGroupList) {
            groupService.delUserGroup(userGroup);
        }
        // Membership rows are deleted one at a time before the group row is removed.
        groupService.delGroupId(groupId);

        map.put("errCode", 200);
        return map;
    }

    //修改用户群名
    @RequestMapping(value = "updUserGroupName", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> updUserGroupName(UserGroup group) {
        Map<String, Object> map = new HashMap<>();

        groupService.updUserGroupName(group);
        map.put("errCode", 200);
        return map;
    }

    //查询群成员
    @RequestMapping(value = "queryUserGroup", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> queryUserGroup(String groupId, Integer userId) {
        Map<String, Object> map = new HashMap<>();
        // Loads a group with its members, adding distances from the requesting user's coordinates.
        // An unknown group ID returns errCode 500 before any user lookup.
        Group group = groupService.queryByGroupId(groupId);

        if (group == null) {
            map.put("errCode", 500);
            map.put("errMsg", "群聊不存在");
            return map;
        }
        User ulm = userService.queryByUserTestOne(userId);
        // Distance is computed only when the group's latitude differs from the requester's
        // latitude; equal latitudes report "0.00km" whatever the longitudes are. queryByUserId
        // with the group's coordinates returns a User whose getDic value is that distance.
        if (!Objects.equals(group.getGroupLatttud(), ulm.getLatttud())) {
            User user = userService.queryByUserId(userId, group.getGroupLatttud(), group.getGroupLongitud());
            user.setRoleid(userService.queryRoleId(user.getUserId()));
            group.setUser(user);
            group.setGroupDistance(user.getDic() + "km");
        } else {
            group.setGroupDistance("0.00km");
        }

        // The group's user field is set again here to the owner with their role, so the owner is
        // what the response carries.
        User use = userService.queryByUserTestOne(group.getUserId());
        use.setRoleid(userService.queryRoleId(use.getUserId()));
        group.setUser(use);
        List<UserGroup> userGroupList = groupService.queryUserGroup(groupId);
        int size = userGroupList.size();
        // The reported member count is the number of membership rows minus one, so a group with 5
        // rows reports 4. The activity field is fixed at 0.
        group.setGroupMemberNumber(size - 1);
        group.setGroupHuoyue(0);

        for (UserGroup userGroup : userGroupList) {
            //查询群成员信息
            int uId = Integer.parseInt(userGroup.getUserId());
            User user = userService.queryByUserTestOne(uId);
            user.setRoleid(userService.queryRoleId(user.getUserId()));
            // Each member's distance is measured from the requester's stored coordinates; the
            // requester's own entry is fixed at "0.00km".
            if (userId != (uId)) {
                User up = userService.queryByUserId(uId, ulm.getLatttud(), ulm.getLongitud());
                user.setDistance(up.getDic() + "km");
            } else {
                user.setDistance("0.00km");
            }
            userGroup.setUser(user);
        }
        map.put("Group", group);
        map.put("userGroupList", userGroupList);
        map.put("errCode", 200);
        return map;
    }

    //新增群成员---通过邀请
    @RequestMapping(value = "addUserGroupBySig", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> addUserGroupBySig(UserGroup userGroup) {
        Map<String, Object> map = new HashMap<>();

        //设置日期格式
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //查询该群是否已经入群

        UserGroup userGroupOne = groupService.queryUserGroupIdOne(userGroup);
        // Invite join: a membership row is inserted only if the user has no row in this group yet,
        // with admin flag "0" and the invite text as the join flag. A repeat call inserts nothing
        // but still recounts the members.
        if (userGroupOne == null) {

            //设置当前用户标签
            userGroup.setUserAdminSig("0");
            //入群方式：通过邀请
            userGroup.setUserGroupSig("通過邀請進群");
            userGroup.setUserGroupDate(df.format(new Date()));
            groupService.addUserGroup(userGroup);
        }
        //根据群id查询新增群成员后的群里的总人数
        List<UserGroup> userGroupList = groupService.queryUserGroupById(userGroup.getGroupId());
        //修改当前群聊人数
        Group group = new Group();
        // Unlike the read endpoints, this writes the full row count from queryUserGroupById to the
        // group, with no minus one; 3 rows store 3.
        group.setGroupMemberNumber(userGroupList.size());
        group.setGroupId(userGroup.getGroupId());
        groupService.updByGroupMemberNumber(group);
        map.put("errCode", 200);
        return map;
    }

    //用户二维码群
    @RequestMapping(value = "NewaddUserGroupBySig", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> NewaddUserGroupBySig(UserGroup userGroup) {
        Map<String, Object> map = new HashMap<>();

        //设置日期格式
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //查询该群是否已经入群

        UserGroup userGroupOne = groupService.queryUserGroupIdOne(userGroup);
        // Same insert-if-absent flow as the invite endpoint, except that the join flag keeps
        // whatever value the client bound into the request.
        if (userGroupOne == null) {

            //设置当前用户标签
            userGroup.setUserAdminSig("0");
            //入群方式沿用前端传入的值
            userGroup.setUserGroupSig(userGroup.getUserGroupSig());
            userGroup.setUserGroupDate(df.format(new Date()));
            groupService.addUserGroup(userGroup);
        }
        //根据群id查询新增群成员后的群里的总人数
        List<UserGroup> userGroupList = groupService.queryUserGroupById(userGroup.getGroupId());
        //修改当前群聊人数
        Group group = new Group();
        group.setGroupMemberNumber(userGroupList.size());
        group.setGroupId(userGroup.getGroupId());
        groupService.updByGroupMemberNumber(group);
        map.put("errCode", 200);
        return map;
    }

    /**
     * 退出群聊
     */
    @RequestMapping(value = "delUserGroup", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> delUserGroup(UserGroup userGroup) {
        Map<String, Object> map = new HashMap<>();
        groupService.delUserGroup(userGroup);
        map.put("errCode", 200);
        return map;
    }

    /**
     * 群数据下添加群成员
     *
     * @param groupId 群ID
     */
    @RequestMapping(value = "addGroupMember", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> addGroupMember(String groupId, HttpServletRequest req) {
        Map<String, Object> map = new HashMap<>();
        //设置日期格式
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        /**
         * 解析前端传来的成员UserId数组
         */
        String ds = req.getParameter("GroupMember");
        // Member IDs come as a JSON array string in the raw "GroupMember" parameter; the entries
        // stay strings and are never parsed as numbers here.
        JSONArray jsonArray = JSONArray.parseArray(ds);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String string = jsonArray.getString(i);
            list.add(string);
        }
        /**
         * 循环添加群成员对象
         */

        for (int i = 0; i < list.size(); i++) {
            //判断群成员是否已经存在群中
            UserGroup userGroup = groupService.queryUserGroupIdOne(new UserGroup(list.get(i), groupId));

            // Each ID is checked on its own with queryUserGroupIdOne, so users already in the
            // group and duplicates inside the array are skipped once their row exists.
            if (userGroup == null) {
                UserGroup group = new UserGroup();
                group.setGroupId(groupId);
                group.setUserAdminSig("0");
                // Members added in bulk through this endpoint get join flag "3" and admin flag
                // "0".
                group.setUserGroupSig("3");
                group.setUserId(list.get(i));
                group.setUserGroupDate(df.format(new Date()));
                groupService.addUserGroup(group);
            }
        }
        //根据群id查询新增群成员后的群里的总人数
        List<UserGroup> userGroupList = groupService.queryUserGroupById(groupId);

        //修改当前群聊人数
        Group group = new Group();
        // After the loop, the group's member count is rewritten from a fresh count of its rows,
        // including users who were already present.
        group.setGroupMemberNumber(userGroupList.size());
        group.setGroupId(groupId);

        groupService.updByGroupMemberNumber(group);

        map.put("errCode", 200);
        return map;
    }

    /**
     * 取消群成员的管理员标识
     *
     * @param userGroup
     */
    @RequestMapping(value = "delUserGroupByAdmin", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> delUserGroupByAdmin(UserGroup userGroup) {
        Map<String, Object> map = new HashMap<>();
        // Demotion reuses the update that promotion uses, with the flag set to "0" instead of "1".
        userGroup.setUserAdminSig("0");
        groupService.addGroupAdminSig(userGroup);
        map.put("errCode", 200);
        return map;
    }

    //查询我创建的群聊
    @RequestMapping(value = "queryCreateGroup", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> queryCreateGroup(Integer userId) {
        Map<String, Object> map = new HashMap<>();

        List<Group> GroupList = groupService.queryCreateGroup(userId);

        map.put("GroupList", GroupList);
        map.put("errCode", 200);
        return map;
    }

    //查询我参与的群聊
    @RequestMapping(value = "queryJoinGroup", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> queryJoinGroup(UserGroup userGrp) {
        Map<String, Object> map = new HashMap<>();
        List<UserGroup> userGroupList = groupService.queryByUserGroupId(userGrp);
        List<Group> groupList = new ArrayList<>();
        for (UserGroup userGroup : userGroupList) {
            // Any membership whose group can no longer be found stops the whole request with
            // errCode 500, and the groups collected so far are dropped.
            Group group = groupService.queryByGroupId(userGroup.getGroupId());
            if (group == null) {
                map.put("errCode", 500);
                map.put("errMsg", "群聊不存在");
                return map;
            }

            groupList.add(group);
        }

        map.put("GroupList", groupList);
        map.put("errCode", 200);

        return map;
    }

    //置顶群聊
    @RequestMapping(value = "updByGroupSig", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> updByGroupSig(Group group) {
        Map<String, Object> map = new HashMap<>();

        //修改当前群的置顶标签为1
        group.setGroupSig("1");
        groupService.updGroupSig(group);
        map.put("errCode", 200);
        return map;
    }

    //取消置顶群聊
    @RequestMapping(value = "CancelByGroupSig", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> CancelByGroupSig(Group group) {
        Map<String, Object> map = new HashMap<>();

        //修改当前群的置顶标签为0
        group.setGroupSig("0");
        groupService.updGroupSig(group);
        map.put("errCode", 200);
        return map;
    }

    /**
     * 根据群聊类型查群
     */
    @RequestMapping(value = "queryByGroupType", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> queryByGroupType(String groupType) {
        Map<String, Object> map = new HashMap<>();
        List<Group> groupList = groupService.queryByGroupType(groupType);
        // For each group of the requested type, attaches the owner with their role and a member
        // count of rows minus one. The distance is the fixed text "10.00km" and is not computed.
        for (Group group : groupList) {
            User user = userService.queryByUserTestOne(group.getUserId());
            user.setRoleid(userService.queryRoleId(user.getUserId()));
            group.setUser(user);
            List<UserGroup> userGroupList = groupService.queryUserGroup(group.getGroupId());
            int size = userGroupList.size();
            group.setGroupMemberNumber(size - 1);
            group.setGroupDistance("10.00km");
            group.setGroupHuoyue(0);
        }


        map.put("GroupList", groupList);
        map.put("errCode", 200);
        return map;
    }

    /**
     * 添加群公告
     *
     * @param announcement
     */
    @RequestMapping(value = "addGroupAnnouncement", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> addGroupAnnouncement(GroupAnnouncement announcement) {
        Map<String, Object> map = new HashMap<>();
        //设置日期格式
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //群公告日期
        announcement.setGroupAnnouncementDate(df.format(new Date()));
        // The announcement is stamped with the current server time before insert, replacing any
        // date the client sent.
        groupService.addGroupAnnouncement(announcement);

        GroupAnnouncement amount = new GroupAnnouncement();
        amount.setUserId(announcement.getUserId());
        amount.setGroupAnnouncementName(announcement.getGroupAnnouncementName());
        // The new announcement's ID is found by querying again on the poster's user ID and the
        // announcement name, because the insert call returns nothing here.
        GroupAnnouncement admId = groupService.queryByGroupOneId(amount);
        map.put("errCode", 200);
        map.put("GroupAnnouncementId", admId.getGroupAnnouncementId());
        return map;
    }

    /**
     * 修改群公告
     */
    @RequestMapping(value = "updGroupAnnouncement", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> updGroupAnnouncement(GroupAnnouncement announcement) {
        Map<String, Object> map = new HashMap<>();

        groupService.updGroupAnnouncement(announcement);
        map.put("errCode", 200);
        return map;
    }

    /**
     * 根据群公告ID删除群公告，及群评论与点赞
     */
    @RequestMapping(value = "delGroupAnnouncementId", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> delGroupAnnouncementId(Integer GroupAnnouncementId) {
        Map<String, Object> map = new HashMap<>();
        // The announcement row is deleted first; its likes and comments are then fetched by the
        // same ID and deleted one by one.
        groupService.delGroupAnnouncementId(GroupAnnouncementId);
        //根据群公告ID查询群点赞信息并删除
        List<AnnouncementSpotfaBulous> announcementSpotfaBulous = groupService.querAnnouncementSpotfaBulous(GroupAnnouncementId);
        for (AnnouncementSpotfaBulous announcementSpotfaBulous2 : announcementSpotfaBulous) {
            groupService.delAnnouncementSpotfaBulous(announcementSpotfaBulous2);
        }
        //根据群公告ID查询群公告评论信息并删除
        List<AnnouncementCommt> announcementCommts = groupService.queryAnnouncementCommt(GroupAnnouncementId);
        for (AnnouncementCommt announcementCommt : announcementCommts) {
            groupService.delAnnouncementCommt(announcementCommt);
        }
        map.put("errCode", 200);
        return map;
    }

    /**
     * 根据群聊ID查询群公告与评论、点赞数量
     */
    @RequestMapping(value = "queryGroupAnnouncement", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> queryGroupAnnouncement(String groupId, Integer userId) {
        Map<String, Object> map = new HashMap<>();
        //根据群聊ID查询群公告信息
        List<GroupAnnouncement> GroupAnnouncementList = groupService.queryGroupAnnouncement(groupId);

        for (GroupAnnouncement groupAnnouncement : GroupAnnouncementList) {
            //设置当前用户信息
            User user = userService.queryByUserTestOne(userId);
            user.setRoleid(userService.queryRoleId(user.getUserId()));

            groupAnnouncement.setUser(user);
            // Each announcement's user is set to the requesting user, not the poster, and the
            // number field is fixed at "1". The same user lookup repeats on every pass.
            groupAnnouncement.setGroupAnnouncementNumber("1");

            //当前用户是否点赞过该公告
            AnnouncementSpotfaBulous announcementSpotfaBulousTwo = new AnnouncementSpotfaBulous();
            announcementSpotfaBulousTwo.setGroupAnnouncementId(groupAnnouncement.getGroupAnnouncementId());
            announcementSpotfaBulousTwo.setUserId(userId);
            AnnouncementSpotfaBulous bulous = groupService.queryAnnouncementSpotfaBulousCount(announcementSpotfaBulousTwo);
            // The flag is inverted compared with what one might expect: 1 means this user has no
            // like record for the announcement, and 0 means they have liked it.
            if (bulous == null) {
                groupAnnouncement.setGroupAnnouncementSig(1);
            } else {
                groupAnnouncement.setGroupAnnouncementSig(0);
            }


            //根据群公告ID查看群点赞信息
            List<AnnouncementSpotfaBulous> spotfaBulous = groupService.querAnnouncementSpotfaBulous(groupAnnouncement.getGroupAnnouncementId());
            //根据群公告ID查询群公告评论信息
            List<AnnouncementCommt> announcementCommts = groupService.queryAnnouncementCommt(groupAnnouncement.getGroupAnnouncementId());
            //设置评论与点赞数量
            groupAnnouncement.setGroupAnnouncementSpotfaBulousCount(spotfaBulous.size());
            groupAnnouncement.setGroupAnnouncementCommtCount(announcementCommts.size());

        }

        map.put("GroupAnnouncementList", GroupAnnouncementList);
        map.put("errCode", 200);
        return map;
    }

    /**
     * 根据群成员ID退出群聊
     */
    @RequestMapping(value = "SignOutGroup", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> SignOutGroup(Integer userGroupId) {
        Map<String, Object> map = new HashMap<>();
        groupService.SignOutGroup(userGroupId);
        map.put("errCode", 200);
        return map;
    }

    @RequestMapping(value = "queryGroupByUserId", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> queryGroupByUserId(String groupId) {
        Map<String, Object> map = new HashMap<>();

        // Despite the endpoint name, the lookup is by group ID. The owner is attached with their
        // role when found, and null when not.
        Group groupList = groupService.queryGroupByUserId(groupId);
        User user = userService.queryByUserTestOne(groupList.getUserId());
        if (user != null) {
            user.setRoleid(userService.queryRoleId(user.getUserId()));
        }
        groupList.setUser(user);
        List<UserGroup> userGroupList = groupService.queryUserGroup(groupId);
        int size = userGroupList.size();
        groupList.setGroupMemberNumber(size - 1);
        groupList.setGroupDistance("10.00km");
        groupList.setGroupHuoyue(0);

        map.put("groupList", groupList);
        map.put("errCode", 200);
        return map;
    }

    @RequestMapping(value = "queryByGroupTypeOne", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> queryByGroupTypeOne(String groupType) {
        Map<String, Object> map = new HashMap<>();

        // Attaches each group's owner with their role; unlike queryByGroupType, no member counts
        // or distances are set.
        List<Group> groupList = groupService.queryByGroupTypeOne(groupType);
        for (Group group : groupList) {
            User user = userService.queryByUserTestOne(group.getUserId());
            user.setRoleid(userService.queryRoleId(user.getUserId()));
            group.setUser(user);
        }


        map.put("groupList", groupList);
        map.put("errCode", 200);
        return map;
    }

    @RequestMapping(value = "updByGroupStealth", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> updByGroupStealth(Group group) {
        Map<String, Object> map = new HashMap<>();

        groupService.updByGroupStealth(group);
        map.put("errCode", 200);
        return map;
    }

    /**
     * 分页获取所有群
     *
     * @param pageIndex 页码
     * @param pageSize  每页条数
     * @param userId    当前用户ID
     */
    @RequestMapping(value = "queryByGroupAll", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> queryByGroupAll(Integer pageIndex, Integer pageSize, Integer userId) {
        Map<String, Object> map = new HashMap<>();
        int PageIndex = pageIndex;
        int PageSize = pageSize;
        // Turns a 1-based page into an inclusive row range: pageIndex 3 with pageSize 10 gives
        // start 21 and end 30. Page 1 starts at row 1.
        int start = PageSize * (PageIndex - 1) + 1;
        int end = PageSize * PageIndex;

        User use = userService.queryByUserTestOne(userId);

        List<Group> groupList = groupService.queryByGroupAll(start, end);
        for (Group group : groupList) {
            // Distance and owner are filled in only when the group's latitude differs from the
            // requester's. Groups at the same latitude get "0.00km" and no owner object.
            if (!Objects.equals(group.getGroupLatttud(), use.getLatttud())) {
                User user = userService.queryByUserId(userId, group.getGroupLatttud(), group.getGroupLongitud());
                user.setRoleid(userService.queryRoleId(user.getUserId()));
                User owner = userService.queryByUserTestOne(group.getUserId());
                if (owner != null) {
                    owner.setRoleid(userService.queryRoleId(owner.getUserId()));
                }
                group.setUser(owner);
                group.setGroupDistance(user.getDic() + "km");
            } else {
                group.setGroupDistance("0.00km");

            }
            //统计群成员数量
            List<UserGroup> userGroupList = groupService.queryUserGroup(group.getGroupId());
            int size = userGroupList.size();
            group.setGroupMemberNumber(size - 1);
            group.setGroupHuoyue(0);

        }

        map.put("groupList", groupList);
        map.put("errCode", 200);
        // The total comes from queryCountNotPrivate, a separate query that does not depend on the
        // page range.
        int count = groupService.queryCountNotPrivate();
        map.put("numberCount", count);
        return map;
    }

    /**
     * 分页查询群聊及其成员
     */
    @RequestMapping(value = "queryByGroupCount", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> queryByGroupCount(Integer PageIndex, Integer PageSize) {
        Map<String, Object> map = new HashMap<>();
        int PageIndex1 = PageIndex;
        ListPageVo<Group> listVo = new ListPageVo<>();
        int PageSize2 = PageSize;

        // Uses the same inclusive range arithmetic as queryByGroupAll: PageIndex 2 with PageSize
        // 20 gives rows 21 to 40.
        int start = PageSize2 * (PageIndex1 - 1) + 1;
        int end = PageSize2 * PageIndex1;
        List<Group> goupList = groupService.queryByGroupCount(start, end);
        for (Group group : goupList) {
            List<UserGroup> userGroupList = groupService.queryUserGroup(group.getGroupId());
            for (UserGroup userGroup : userGroupList) {
                //成员id
                int userId = Integer.parseInt(userGroup.getUserId());
                //查询成员信息
                User user = userService.queryByUserTestOne(userId);
                //设置成员角色
                user.setRoleid(userService.queryRoleId(user.getUserId()));
                userGroup.setUser(user);
                //添加群成员名称
                group.setGroupNumber(user.getUserNikename());
            }
            group.setUserGroupList(userGroupList);
        }

        // The response uses the "Code", "numberCount" and "numberData" shape with Code 0, in place
        // of the errCode convention of the other endpoints.
        int count = groupService.querByCOuntGroupId();
        listVo.setList(goupList);
        listVo.setTotal(count);
        //总数量

        map.put("Code", 0);
        map.put("numberCount", count);
        map.put("numberData", goupList);
        return map;
    }

    /**
     * 根据群名称或群号查询群
     */
    @RequestMapping(value = "queryByGroupNameOrId", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> queryByGroupNameOrId(HttpServletRequest req) {
        Map<String, Object> map = new HashMap<>();
        String ds = req.getParameter("groupName");
        String dp = req.getParameter("groupNumber");
        Group group = new Group();
        group.setGroupName(ds);
        group.setGroupNumber(dp);
        // Name and number are read from the raw request parameters and both go into one query
        // object; how they are matched is up to the service.
        List<Group> gpList = groupService.queryByGroupNameOrId(group);

        //总数量
        map.put("Code", 0);
        map.put("numberCount", gpList.size());
        map.put("numberData", gpList);
        return map;
    }

    /**
     * 根据群公告ID查询群公告信息
     */
    @RequestMapping(value = "queryByGroupAnnouncementId", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> queryByGroupAnnouncementId(String GroupAnnouncementId) {
        Map<String, Object> map = new HashMap<>();
        // The ID comes as text and is parsed here, so a non-numeric value throws
        // NumberFormatException before any lookup.
        int groupAnnouncementId = Integer.parseInt(GroupAnnouncementId);
        GroupAnnouncement Announcement = groupService.queryByGroupAnnouncementId(groupAnnouncementId);
        if (Announcement != null) {
            //设置日期格式
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            //设置公告发布日期
            if (Announcement.getGroupAnnouncementDate() == null) {
                // An announcement stored without a date is shown with the current time; this value
                // goes only into the response and is not saved.
                Announcement.setGroupAnnouncementDate(df.format(new Date()));
            }
            Announcement.setGroupAnnouncementNumber("1");
            //查询公告发布人信息
            User user = userService.queryByUserTestOne(Announcement.getUserId());
            user.setRoleid(userService.queryRoleId(user.getUserId()));
            Announcement.setUser(user);
            //向前端页面响应群公告信息
            map.put("Announcement", Announcement);
            map.put("errCode", 200);
        } else {
            // A missing announcement is reported as errCode 1100, with no "Announcement" key in
            // the map.
            map.put("errCode", 1100);
        }

        return map;
    }

    /**
     * 用户通过邀请二维码加入群聊
     */
    @RequestMapping(value = "newaddUserGroup", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> newaddUserGroup(UserGroup userGroup) {
        Map<String, Object> map = new HashMap<>();
        //设置日期格式
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        UserGroup userGroupOne = groupService.queryUserGroupIdOne(userGroup);
        // QR-code join: same insert-if-absent and recount flow as the invite endpoint, with a
        // fixed join flag marking entry by QR code.
        if (userGroupOne == null) {
            //设置群成员角色
            userGroup.setUserAdminSig("0");
            //通过邀请二维码进群
            userGroup.setUserGroupSig("二維碼進群");
            userGroup.setUserGroupDate(df.format(new Date()));
            groupService.addUserGroup(userGroup);
        }
        //根据群id查询新增群成员后的群里的总人数
        List<UserGroup> userGroupList = groupService.queryUserGroupById(userGroup.getGroupId());
        //修改当前群聊人数
        Group group = new Group();
        group.setGroupMemberNumber(userGroupList.size());
        group.setGroupId(userGroup.getGroupId());
        groupService.updByGroupMemberNumber(group);
        map.put("errCode", 200);

        return map;
    }

    /**
     * 根据群公告ID增加群公告评论
     *
     * @param announcementCommt
     */
    @RequestMapping(value = "addAnnouncementCommt", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> addAnnouncementCommt(AnnouncementCommt announcementCommt) {
        Map<String, Object> map = new HashMap<>();
        //设置日期格式
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //设置评论时间
        announcementCommt.setAnnouncementCommtDate(df.format(new Date()));
        groupService.addAnnouncementCommt(announcementCommt);
        map.put("errCode", 200);
        return map;
    }

    /**
     * 根据群公告ID点赞或取消点赞
     */
    @RequestMapping(value = "addAnnouncementSpotfaBulous", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> addAnnouncementSpotfaBulous(AnnouncementSpotfaBulous announcementSpotfaBulous) {
        Map<String, Object> map = new HashMap<>();
        //先判断该用户是否已经点赞过
        AnnouncementSpotfaBulous spotfaBulous = groupService.queryAnnouncementSpotfaBulousCount(announcementSpotfaBulous);
        // Toggle: with no like record by this user, one is added with flag "1"; with a record, the
        // like is deleted. Two calls therefore leave the state as it began.
        if (spotfaBulous == null) {
            //没有点赞记录，添加点赞
            announcementSpotfaBulous.setAnnouncementSig("1");
            groupService.addAnnouncementSpotfaBulous(announcementSpotfaBulous);

        } else {
            //已点赞过，删除记录

            groupService.delAnnouncementSpotfaBulous(announcementSpotfaBulous);
        }

        map.put("errCode", 200);
        return map;
    }

    @RequestMapping(value = "ReadToy", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> ReadToy() {
        Map<String, Object> map = new HashMap<>();
        System.out.println("成功");
        map.put("errCode", 200);
        return map;
    }

    /**
     * 根据公告ID查询点赞数与评论数 以及点赞评论 本人信息
     */
    @RequestMapping(value = "queryAnnenCementCount", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> queryAnnenCementCount(Integer GroupAnnouncementId, Integer userId) {
        Map<String, Object> map = new HashMap<>();
        //根据群公告ID查询群公告信息
        GroupAnnouncement groupAnnouncement = groupService.queryByGroupAnnouncementId(GroupAnnouncementId);
        if (groupAnnouncement != null) {

            AnnouncementSpotfaBulous announcementSpotfaBulousTwo = new AnnouncementSpotfaBulous();
            announcementSpotfaBulousTwo.setGroupAnnouncementId(GroupAnnouncementId);
            announcementSpotfaBulousTwo.setUserId(userId);
            AnnouncementSpotfaBulous bulous = groupService.queryAnnouncementSpotfaBulousCount(announcementSpotfaBulousTwo);
            // Same inverted flag as in the announcement list: 1 means this user has not liked it,
            // 0 means they have.
            if (bulous == null) {
                groupAnnouncement.setGroupAnnouncementSig(1);
            } else {
                groupAnnouncement.setGroupAnnouncementSig(0);
            }


            //群公告发布人
            groupAnnouncement.setGroupAnnouncementNumber("1");
            User use = userService.queryByUserTestOne(groupAnnouncement.getUserId());
            use.setRoleid(userService.queryRoleId(use.getUserId()));
            groupAnnouncement.setUser(use);
            //群公告评论信息
            List<AnnouncementCommt> announcementCommts = groupService.queryAnnouncementCommt(GroupAnnouncementId);
            for (AnnouncementCommt announcementCommt : announcementCommts) {
                User user = userService.queryByUserTestOne(announcementCommt.getUserId());
                user.setRoleid(userService.queryRoleId(user.getUserId()));
                announcementCommt.setUser(user);
                // Each comment carries the total comment count, so with 4 comments every one of
                // them reports 4; the likes below follow the same pattern.
                announcementCommt.setAnnouncementCommtCount(announcementCommts.size());
            }
            //群公告点赞信息
            List<AnnouncementSpotfaBulous> spotfaBulous = groupService.querAnnouncementSpotfaBulous(GroupAnnouncementId);
            for (AnnouncementSpotfaBulous announcementSpotfaBulous : spotfaBulous) {
                //查询点赞人信息
                User user = userService.queryByUserTestOne(announcementSpotfaBulous.getUserId());
                user.setRoleid(userService.queryRoleId(user.getUserId()));
                announcementSpotfaBulous.setUser(user);
                announcementSpotfaBulous.setAnnouncementSpotfaBulousCount(spotfaBulous.size());
            }
            groupAnnouncement.setGroupAnnouncementCommtCount(announcementCommts.size());
            groupAnnouncement.setGroupAnnouncementSpotfaBulousCount(spotfaBulous.size());
            map.put("groupAnnouncement", groupAnnouncement);
            map.put("announcementCommts", announcementCommts);
            map.put("spotfaBulous", spotfaBulous);
            map.put("errCode", 200);
        } else {
            map.put("errCode", 1101);
        }

        return map;
    }

    //修改群开始按钮
    @RequestMapping(value = "updGroupStart", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> updGroupStart(Group group) {
        Map<String, Object> map = new HashMap<>();
        groupService.updGroupStart(group);
        map.put("errCode", 200);

        return map;
    }

    //修改群邀请码
    @RequestMapping(value = "updGroupQrCode", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> updGroupQrCode(Group group) {
        Map<String, Object> map = new HashMap<>();
        groupService.updGroupQrCode(group);
        map.put("errCode", 200);
        return map;
    }

    @RequestMapping(value = "updGroupPrivate", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> updGroupPrivate(Group group) {
        Map<String, Object> map = new HashMap<>();
        groupService.updGroupPrivate(group);
        map.put("errCode", 200);
        return map;
    }

    @RequestMapping(value = "banGroupUser", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> banGroupUser(String groupId, String adminId, String userId, String time) {
        Map<String, Object> map = new HashMap<>();
        UserGroup adminGroup = groupService.queryUserGroupIdOne(new UserGroup(adminId, groupId));
        // The acting user must have a membership row in the group whose admin flag is not "0",
        // which means owner or admin; anyone else gets errCode 500.
        if (adminGroup == null || adminGroup.getUserAdminSig().equals("0")) {
            map.put("errCode", 500);
            map.put("errMsg", "非管理员或群主不能禁言他人");
            return map;
        }else{
            UserGroup userGroup = groupService.queryUserGroupIdOne(new UserGroup(userId, groupId));
            // The target must be a member with flag "0", so owners and admins cannot be muted, and
            // a non-member gets the same error message.
            if(userGroup==null||!userGroup.getUserAdminSig().equals("0")){
                map.put("errCode", 500);
                map.put("errMsg", "管理员或群主不能被禁言");
                return map;
            }else{
                // Ban value 1 marks a muted member. The start time is server time in "yyyy-MM-dd
                // HH:mm:ss" form, and the end time is the client's text stored as given.
                userGroup.setBan(1);
                userGroup.setBanStartTime(DateTimeUtil.dateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
                userGroup.setBanEndTime(time);
                userGroup.setGroupAdminId(adminId);
                userGroupService.banUserGroup(userGroup);
            }
        }
        map.put("errCode", 200);
        map.put("errMsg", "禁言成功");
        return map;
    }

    @RequestMapping(value = "notBanGroupUser", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> notBanGroupUser(String groupId, String adminId, String userId) {
        Map<String, Object> map = new HashMap<>();
        UserGroup adminGroup = groupService.queryUserGroupIdOne(new UserGroup(adminId, groupId));
        if (adminGroup == null || adminGroup.getUserAdminSig().equals("0")) {
            map.put("errCode", 500);
            map.put("errMsg", "非管理员或群主不能解禁他人");
            return map;
        }else{
            UserGroup userGroup = groupService.queryUserGroupIdOne(new UserGroup(userId, groupId));
            if (userGroup == null) {
                map.put("errCode", 500);
                map.put("errMsg", "该用户不在群中");
                return map;
            }
            // Unmuting writes ban value 2 and "0" for both times, and records who lifted it.
            // Unlike muting, the target can be a member of any rank.
            userGroup.setBan(2);
            userGroup.setBanStartTime("0");
            userGroup.setBanEndTime("0");
            userGroup.setGroupAdminId(adminId);
            userGroupService.banUserGroup(userGroup);
        }
        map.put("errCode", 200);
        map.put("errMsg", "解禁成功");
        return map;
    }
}
