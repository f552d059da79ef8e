/*
 * Serves the user-profile HTTP endpoints as POST handlers that delegate storage to the injected
 * user, dynamic, home, payment and group services and answer with a fresh map. Most handlers
 * report errCode 200, the password checks report 900 on mismatch, and updUserByCount and
 * delByUserId use a Code/numberData/Message shape instead. The largest path is queryPublicUser: it
 * records a profile visit, works out a distance, and then marks the returned User with a series of
 * relation flags. addFollow and addFriends together turn two one-way follows into a mutual
 * friendship. Password handlers store and compare Encrypt.md5 values rather than the raw text.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.quatatec.appletservice.interfaces.GroupService;
import com.quatatec.appletservice.interfaces.PayMentService;
import com.quatatec.appletservice.interfaces.UserDynamicService;
import com.quatatec.appletservice.interfaces.UserHomeService;
import com.quatatec.appletservice.interfaces.UserService;
import com.quatatec.appletservice.models.BlackList;
import com.quatatec.appletservice.models.DataVisitor;
import com.quatatec.appletservice.models.DoNotDisturb;
import com.quatatec.appletservice.models.Dynamic;
import com.quatatec.appletservice.models.Expression;
import com.quatatec.appletservice.models.Follow;
import com.quatatec.appletservice.models.Friends;
import com.quatatec.appletservice.models.Gift;
import com.quatatec.appletservice.models.GiftRecord;
import com.quatatec.appletservice.models.Group;
import com.quatatec.appletservice.models.Imprint;
import com.quatatec.appletservice.models.NotDynamic;
import com.quatatec.appletservice.models.User;
import com.quatatec.appletservice.models.UserRole;
import com.quatatec.appletservice.models.Vehicle;
import com.quatatec.appletserviceimpl.utils.Encrypt;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class UserHomeControoler {

    /**
     * Every handler below declares its own local map, which shadows this static field, so no
     * response is built in it.
     */
    public static Map<String, Object> map = new HashMap<>();
    @Autowired
    private UserService userService;
    @Autowired
    private UserDynamicService userDynamicService;
    @Autowired
    private UserHomeService userHomeService;
    @Autowired
    private PayMentService payMentService;
    @Autowired
    private GroupService groupService;

    /**
     * userId is the viewer and followId is the profile being opened. The flags set on the returned
     * User use "0" when the looked-up row exists and "1" when it does not. The black-list flag
     * uses "2" and "1" instead.
     */
    @RequestMapping(value = "queryPublicUser", method = {RequestMethod.POST})
    public
    @ResponseBody
    Map<String, Object> queryPublicUser(int userId, int followId) {
        Map<String, Object> map = new HashMap<>();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // user is the profile returned to the caller and use is the viewer. The viewer is only
        // read for its coordinates.
        User user = userService.queryByUserTestOne(followId);
        User use = userService.queryByUserTestOne(userId);
        DataVisitor dataVisitor = new DataVisitor();
        dataVisitor.setDataVisitorId(followId);
        dataVisitor.setUserId(userId);
        dataVisitor.setDataVisitorDate(df.format(new Date()));

        // Viewing your own profile records no visit and gives a fixed distance of "0.00km".
        if (userId != followId) {
            DataVisitor dv = payMentService.queryDataVisitor(dataVisitor);
            // A profile whose userJuli value is 3 gets no distance at all, so its distance field
            // stays as it was loaded.
            if (user.getUserJuli() != 3) {
                User up = userService.queryByUserId(followId, use.getLatttud(), use.getLongitud());
                NumberFormat nf = NumberFormat.getNumberInstance();
                nf.setMaximumFractionDigits(2);
                // Rounding UP with at most two decimals turns 3.141 into "3.15", so the shown
                // value is never below the computed one. Grouping separators follow the default
                // locale.
                nf.setRoundingMode(RoundingMode.UP);
                user.setDistance(nf.format(up.getDic()) + "km");
            }
            // Each viewer/profile pair keeps a single visit row: the first visit inserts it, and
            // later visits only refresh its timestamp by dvtId.
            if (dv == null) {
                payMentService.addDataVisitor(dataVisitor);
            } else {
                DataVisitor visitor = new DataVisitor();
                visitor.setDvtId(dv.getDvtId());
                visitor.setDataVisitorDate(df.format(new Date()));
                payMentService.updDvtId(visitor);
            }
        } else {
            user.setDistance("0.00km");
        }
        UserRole role = userService.queryUserRole(followId);
        user.setRoleid(role.getRoleId());


        // Finds the Follow row whose followId is the viewer and whose userId is the profile. When
        // it is found, its followGuanXi is copied onto the user.
        Follow follow = new Follow();
        follow.setFollowId(userId);
        follow.setUserId(followId);
        Follow foll = userDynamicService.queryByfwSig(follow);
        if (foll != null) {
            user.setUserFollowSig("0");
            user.setFollowGuanXi(foll.getFollowGuanXi());
        } else {
            user.setUserFollowSig("1");
        }

        List<Dynamic> DynamicList = userDynamicService.queryDynamic(followId);
        List<Dynamic> DynamicPictureList = new ArrayList<>();
        List<Dynamic> DynamicVideoList = new ArrayList<>();
        // A dynamic with a picture counts as a picture post and everything else goes to the video
        // list. Both lists keep the service's order.
        for (Dynamic dynamic : DynamicList) {
            if (dynamic.getDynamicPicture() != null) {
                DynamicPictureList.add(dynamic);
            } else {
                DynamicVideoList.add(dynamic);
            }
        }
        // Only the first four of each kind are returned. subList gives a view of the list, not a
        // copy. With 6 pictures, entries 0 through 3 are sent.
        if (DynamicPictureList.size() >= 4) {
            List<Dynamic> DynamicPicture = DynamicPictureList.subList(0, 4);
            map.put("DynamicPictureList", DynamicPicture);
        } else {
            map.put("DynamicPictureList", DynamicPictureList);
        }

        if (DynamicVideoList.size() >= 4) {
            List<Dynamic> DynamicVideo = DynamicVideoList.subList(0, 4);
            map.put("DynamicVideoList", DynamicVideo);
        } else {
            map.put("DynamicVideoList", DynamicVideoList);
        }


        List<Imprint> ImprintList = userService.queryImprint(followId);
        map.put("ImprintList", ImprintList);


        // userGrade holds the total number of dynamics as text, for example "7" for seven posts of
        // either kind.
        int dySize = DynamicList.size();
        String userGrade = String.valueOf(dySize);
        user.setUserGrade(userGrade);
        List<Vehicle> VehicleList = payMentService.queryVehicle(followId);
        map.put("VehicleList", VehicleList);
        List<GiftRecord> GiftRecordList = userHomeService.queryGifRecord(followId);
        // Each gift record is looked up by its record name so that the gift's id and image can be
        // attached to it before it is returned.
        for (GiftRecord giftRecord : GiftRecordList) {
            Gift gift = userHomeService.queryGiftName(giftRecord.getGiftRecordName());
            giftRecord.setGiftId(gift.getGiftId());
            giftRecord.setGiftRecordImg(gift.getGiftImgph());
        }
        map.put("GiftRecordList", GiftRecordList);
        DoNotDisturb disturb = new DoNotDisturb();
        disturb.setUserId(userId);
        disturb.setDoNotDisturbBeUserId(followId);
        DoNotDisturb doNotDisturb = payMentService.queryDoNotDisturb(disturb);
        if (doNotDisturb != null) {
            user.setUserDoNotDisturb("0");
        } else {
            user.setUserDoNotDisturb("1");
        }

        Friends friends = new Friends();
        friends.setFriendsId(followId);
        friends.setUserId(userId);
        Friends fs = userDynamicService.queryFriends(friends);
        if (fs != null) {
            user.setUserByFriendsSig("0");
        } else {
            user.setUserByFriendsSig("1");
        }
        // Reverse friend row (userId = profile, friendsId = viewer). A non-null friendsName there
        // replaces the nickname shown for the profile.
        Friends fds = new Friends();
        fds.setFriendsId(userId);
        fds.setUserId(followId);
        Friends fmsd = userDynamicService.queryFriends(fds);
        if (fmsd != null) {
            if (fmsd.getFriendsName() != null) {
                user.setUserNikename(fmsd.getFriendsName());
            }
        }


        BlackList blackList = new BlackList();
        blackList.setBlackListId(followId);
        blackList.setUserId(userId);
        BlackList bl = userHomeService.queryByBlackId(blackList);

        if (bl != null) {
            user.setUserByBlackSig("2");
        } else {
            user.setUserByBlackSig("1");
        }
        // Opposite direction to the earlier follow lookup: followId is the profile and userId is
        // the viewer. The result sets userByFanSig.
        Follow fw = new Follow();
        fw.setFollowId(followId);
        fw.setUserId(userId);
        Follow fm = userDynamicService.queryByfwSig(fw);
        if (fm != null) {
            user.setUserByFanSig("0");
        } else {
            user.setUserByFanSig("1");
        }

        // The not-dynamic table is queried with both ids as strings, so they are converted before
        // the lookup.
        String frId = String.valueOf(followId);
        String uId = String.valueOf(userId);
        NotDynamic notDynamic = new NotDynamic();
        notDynamic.setNotDynamicFwId(frId);
        notDynamic.setUserId(uId);
        NotDynamic not = userService.queryNotDynamic(notDynamic);
        if (not != null) {
            user.setUserNotDynamic("0");
        } else {
            user.setUserNotDynamic("1");
        }
        map.put("user", user);
        map.put("errCode", 200);
        return map;
    }

    /**
     * The follow is only inserted when no matching row exists yet. A duplicate request changes
     * nothing but still returns 200.
     */
    @RequestMapping(value = "addFollow", method = {RequestMethod.POST})
    public
    @ResponseBody
    Map<String, Object> addFollow(Follow follow) {
        Map<String, Object> map = new HashMap<>();
        Follow fs = userDynamicService.queryByfwSig(follow);
        if (fs == null) {
            follow.setFwSig("0");
            userDynamicService.addFollow(follow);
            Follow fl = new Follow();
            fl.setFollowId(follow.getUserId());
            fl.setUserId(follow.getFollowId());
            // Looks for the reverse follow. If the other user already follows back, for example A
            // follows B while B already follows A, both rows get fwSig "1" and a friends row is
            // added in each direction.
            Follow foll = userDynamicService.queryByfwSig(fl);
            if (foll != null) {
                addFriends(follow.getFollowId(), follow.getUserId());
                foll.setFwSig("1");
                userDynamicService.updFollow(foll);
                // The row inserted just above is queried again to learn its fwId, because the
                // update below is keyed by that id alone.
                Follow fob = userDynamicService.queryByfwSig(follow);
                Follow fb = new Follow();
                fb.setFwId(fob.getFwId());
                fb.setFwSig("1");
                userDynamicService.updFollow(fb);
            }
        }
        map.put("errCode", 200);
        return map;
    }

    /**
     * Inserts two Friends rows, one per direction, so each side finds the other when querying by
     * its own userId.
     */
    public void addFriends(Integer friendsId, Integer userId) {
        Friends friends = new Friends();
        friends.setFriendsId(friendsId);
        friends.setUserId(userId);
        userDynamicService.addFriends(friends);
        Friends fs = new Friends();
        fs.setFriendsId(userId);
        fs.setUserId(friendsId);
        userDynamicService.addFriends(fs);
    }


    @RequestMapping(value = "userPersonalInformation", method = {RequestMethod.POST})
    public
    @ResponseBody
    Map<String, Object> userPersonalInformation(Integer userId) {
        Map<String, Object> map = new HashMap<>();
        User user = userService.queryByUserTestOne(userId);
        // This role id is overwritten further down by queryUserRole. The map already holds a
        // reference to the user, so the response shows the later value.
        user.setRoleid(userService.queryRoleId(user.getUserId()));
        map.put("user", user);
        List<Dynamic> DynamicList = userDynamicService.queryDynamic(userId);
        map.put("DynamicList", DynamicList.size());
        map.put("DynamicReadCount", 0);
        // FollowList counts the rows matched by followId and FansList counts the rows matched by
        // userId.
        List<Follow> fw = userDynamicService.queryFollowByFollowId(userId);
        map.put("FollowList", fw.size());
        List<Follow> fl = userDynamicService.queryFollowByUserId(userId);
        map.put("FansList", fl.size());
        List<Friends> friendsList = userDynamicService.queryByfriendsId(userId);
        UserRole role = userService.queryUserRole(userId);
        user.setRoleid(role.getRoleId());
        map.put("FriendsList", friendsList);
        map.put("errCode", 200);
        return map;
    }

    @RequestMapping(value = "queryGift", method = {RequestMethod.POST})
    public
    @ResponseBody
    Map<String, Object> queryGift() {
        Map<String, Object> map = new HashMap<>();
        int start = 1;
        // The gift list is always requested with the fixed bounds 1 and 1000. The caller cannot
        // page through it.
        int end = 1000;
        List<Gift> GiftList = userHomeService.queryGift(start, end);
        map.put("GiftList", GiftList);
        map.put("errCode", 200);
        return map;
    }

    @RequestMapping(value = "addExpression", method = {RequestMethod.POST})
    public
    @ResponseBody
    Map<String, Object> addExpression(Expression expression) {
        Map<String, Object> map = new HashMap<>();
        // An expression without a userId is silently skipped, yet the handler still reports 200.
        if (expression.getUserId() != null) {
            userHomeService.addExpression(expression);
        }
        map.put("errCode", 200);
        return map;
    }

    @RequestMapping(value = "queryExpression", method = {RequestMethod.POST})
    public
    @ResponseBody
    Map<String, Object> queryExpression(Integer userId) {
        Map<String, Object> map = new HashMap<>();
        List<Expression> ExpressionList = userHomeService.queryByExpression(userId);
        map.put("ExpressionList", ExpressionList);
        map.put("errCode", 200);
        return map;
    }

    @RequestMapping(value = "delByExpressionId", method = {RequestMethod.POST})
    public
    @ResponseBody
    Map<String, Object> delByExpressionId(String[] Expression) {
        Map<String, Object> map = new HashMap<>();
        // Each id is parsed and deleted in turn. A non-numeric entry throws NumberFormatException,
        // and the deletions already done before it stay done.
        for (int i = 0; i < Expression.length; i++) {
            int expressionId = Integer.parseInt(Expression[i]);
            userHomeService.delByExpressionId(expressionId);
        }
        map.put("errCode", 200);
        return map;
    }

    @RequestMapping(value = "updExpression", method = {RequestMethod.POST})
    public
    @ResponseBody
    Map<String, Object> updExpression(Expression expression) {
        Map<String, Object> map = new HashMap<>();
        userHomeService.updExpression(expression);
        map.put("errCode", 200);
        return map;
    }

    @RequestMapping(value = "updMyUser", method = {RequestMethod.POST})
    public
    @ResponseBody
    Map<String, Object> updMyUser(User user) {
        Map<String, Object> map = new HashMap<>();
        userService.updMyUser(user);
        String Aimg = user.getUserAllImg();
        // The first comma-separated image becomes the profile picture, so "a.jpg,b.jpg" sets
        // "a.jpg". An empty string splits to a single empty entry.
        if (Aimg != null) {
            String[] alit = Aimg.split(",");
            User use = new User();
            use.setUserPicture(alit[0]);
            use.setUserId(user.getUserId());
            userService.updMyByUserPicture(use);
        }
        // Every call adds a new Imprint with fixed content for the user, so repeated updates
        // create repeated imprint rows.
        Imprint imprint = new Imprint();
        imprint.setImprintContent("上海");
        imprint.setUserId(user.getUserId());
        userService.addImprint(imprint);
        map.put("errCode", 200);
        return map;
    }

    @RequestMapping(value = "updByUserStealth", method = {RequestMethod.POST})
    public
    @ResponseBody
    Map<String, Object> updByUserStealth(User user) {
        Map<String, Object> map = new HashMap<>();
        userService.updUserStemar(user);
        map.put("errCode", 200);
        return map;
    }

    @RequestMapping(value = "addByUserStealth", method = {RequestMethod.POST})
    public
    @ResponseBody
    Map<String, Object> addByUserStealth(User user) {
        Map<String, Object> map = new HashMap<>();
        userService.addUserStemar(user);
        map.put("errCode", 200);
        return map;
    }

    @RequestMapping(value = "updUserByCount", method = {RequestMethod.POST})
    public
    @ResponseBody
    Map<String, Object> updUserByCount(User user) {
        Map<String, Object> map = new HashMap<>();
        userService.updUserByCount(user);
        // Unlike most handlers here, these responses use Code 0 with a text Message and no
        // errCode.
        map.put("Code", 0);
        map.put("numberData", 0);
        map.put("Message", "修改名称成功");

        return map;
    }

    @RequestMapping(value = "delByUserId", method = {RequestMethod.POST})
    public
    @ResponseBody
    Map<String, Object> delByUserId(Integer userId) {
        Map<String, Object> map = new HashMap<>();
        userService.delByuserId(userId);
        map.put("Code", 0);
        map.put("numberData", 0);
        map.put("Message", "删除成功");
        return map;
    }

    @RequestMapping(value = "queryByUserIdLike", method = {RequestMethod.POST})
    public
    @ResponseBody
    Map<String, Object> queryByUserIdLike(@RequestBody User use) {
        Map<String, Object> map = new HashMap<>();
        User user = userService.queryByUserIdLike(use);
        if (user != null) {
            user.setRoleid(userService.queryRoleId(user.getUserId()));
        }
        map.put("Code", 0);
        // numberCount is 1 when a user was found and 0 otherwise. numberData then holds that user
        // or null.
        map.put("numberCount", user != null ? 1 : 0);
        map.put("numberData", user);
        return map;
    }

    @RequestMapping(value = "RedEnvelopePassWord", method = {RequestMethod.POST})
    public
    @ResponseBody
    Map<String, Object> RedEnvelopePassWord(User user) {
        Map<String, Object> map = new HashMap<>();
        // Only the Encrypt.md5 value is stored. Tastint later compares against it by hashing the
        // supplied text the same way.
        String password = Encrypt.md5(user.getUserRedenvlopePassword());
        user.setUserRedenvlopePassword(password);
        userService.updByRedEnvelopePassWord(user);
        map.put("errCode", 200);
        return map;
    }

    @RequestMapping(value = "Tastint", method = {RequestMethod.POST})
    public
    @ResponseBody
    Map<String, Object> Tastint(String userRedenvlopePassword, Integer userId) {
        Map<String, Object> map = new HashMap<>();
        User user = userService.queryByUserTestOne(userId);
        // 900 means the hashed input does not equal the stored value, and 200 means it does.
        if (!Encrypt.md5(userRedenvlopePassword).equals(user.getUserRedenvlopePassword())) {
            map.put("errCode", 900);
        } else {
            map.put("errCode", 200);
        }
        return map;
    }

    @RequestMapping(value = "UserPassWordTastint", method = {RequestMethod.POST})
    public
    @ResponseBody
    Map<String, Object> UserPassWordTastint(String userPassword, Integer userId) {
        Map<String, Object> map = new HashMap<>();
        User user = userService.queryByUserTestOne(userId);
        if (!Encrypt.md5(userPassword).equals(user.getUserPassword())) {
            map.put("errCode", 900);
        } else {
            map.put("errCode", 200);
        }
        return map;
    }

    @RequestMapping(value = "updByUserOnline", method = {RequestMethod.POST})
    public
    @ResponseBody
    Map<String, Object> updByUserOnline(User user) {
        Map<String, Object> map = new HashMap<>();
        userService.updByUserOnline(user);
        map.put("errCode", 200);
        return map;
    }

    @RequestMapping(value = "queryGroupByUserInf", method = {RequestMethod.POST})
    public
    @ResponseBody
    Map<String, Object> queryGroupByUserInf(String groupId) {
        Map<String, Object> map = new HashMap<>();
        // The same groupId string is used both as a group key and as a user name. The response may
        // carry a group, a user, both, or neither as null.
        Group groupList = groupService.queryGroupByUserId(groupId);
        if (groupList != null) {
            User use = userService.queryByUserTestOne(groupList.getUserId());
            use.setRoleid(userService.queryRoleId(use.getUserId()));
            groupList.setUser(use);
        }
        User user = userService.queryByUserName(groupId);
        if (user != null) {
            user.setRoleid(userService.queryRoleId(user.getUserId()));
        }
        map.put("groupList", groupList);
        map.put("user", user);
        map.put("errCode", 200);
        return map;
    }
    @RequestMapping(value = "updByUserJuli", method = {RequestMethod.POST})
    public @ResponseBody
    Map<String, Object> updByUserJuli(User user) {
        Map<String, Object> map = new HashMap<>();
        userService.updByUserJuli(user);
        map.put("errCode", 200);
        return map;
    }
}
