/*
 * Covers the social user endpoints: a public user page, follows and friends, expressions, profile
 * edits, the red-packet password, and gift and group lookups. Users are made through the base
 * class's user helper with a nickname, a latitude and a longitude. The rest is set up through the
 * endpoints themselves or by direct SQL through jdbc, and it is checked through the answers or the
 * tables. Points at latitude 31.23 and 31.24 on the same longitude lie 0.01 degree apart, which
 * the answers show as 1.11km.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class UserHomeControolerTest extends JobTestBase {

    /** A user's page as a visitor sees it: distance, ties between the two, posts by kind, gifts; the visit is kept once. */
    @Test
    void publicPageShowsTheTiesToTheVisitor() throws Exception {
        // The two users are 0.01 degree of latitude apart. At about 111.2 km per degree, that is
        // the 1.11km asserted below.
        String star = String.valueOf(user("star", 31.24, 121.47));
        String fan = String.valueOf(user("fan", 31.23, 121.47));
        // The nanoTime suffix keeps this gift's name apart from gift rows left by other tests.
        String gift = "rose " + System.nanoTime();
        jdbc.update("INSERT INTO gift (gift_name, gift_imgph) VALUES (?, 'rose.png')", gift);
        // The gift record carries only the gift's name, yet the page below shows the image from
        // the matching gift row.
        jdbc.update("INSERT INTO gift_record (user_id, receive_gifts_id, gift_record_name, gift_record_the_price) VALUES (?, ?, ?, 10)",
                fan, star, gift);
        postForm("/addDynamicPicture", "userId", star, "dynamicPicture", "sea.jpg");
        postForm("/addBydynamicVideo", "userId", star, "dynamicContent", "a film");
        // Only the fan follows the star, and the fan then puts the star on the do-not-disturb
        // list.
        postForm("/addFollow", "followId", star, "userId", fan);
        postForm("/addDoNotDisturb", "doNotDisturbBeUserId", star, "userId", fan);

        // The page is requested twice, yet the visitor table must still hold one row for the pair,
        // so a repeat visit is not stored again.
        postForm("/queryPublicUser", "userId", fan, "followId", star);
        JSONObject page = postForm("/queryPublicUser", "userId", fan, "followId", star);
        JSONObject user = page.getJSONObject("user");
        assertThat(user.getString("distance")).isEqualTo("1.11km");
        assertThat(user.getString("userByFanSig")).isEqualTo("0");
        assertThat(user.getString("userByFriendsSig")).isEqualTo("1");
        assertThat(user.getString("userDoNotDisturb")).isEqualTo("0");
        assertThat(user.getString("userGrade")).isEqualTo("2");
        assertThat(page.getJSONArray("DynamicPictureList")).hasSize(1);
        assertThat(page.getJSONArray("DynamicVideoList")).hasSize(1);
        assertThat(page.getJSONArray("GiftRecordList").getJSONObject(0).getString("giftRecordImg")).isEqualTo("rose.png");
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM data_visitor WHERE data_visitor_id = ? AND user_id = ?",
                Integer.class, star, fan)).isEqualTo(1);

        // Once userJuli is set to 3, the page answers a null distance for the star.
        postForm("/updByUserJuli", "userId", star, "userJuli", "3");
        assertThat(postForm("/queryPublicUser", "userId", fan, "followId", star).getJSONObject("user").getString("distance")).isNull();
    }

    /** Following back makes two friends, who may be renamed; a fan may be removed; unfollowing ends both follows and the friendship. */
    @Test
    void followingBackMakesFriends() throws Exception {
        String me = String.valueOf(user("me", 31.23, 121.47));
        String other = String.valueOf(user("other", 31.24, 121.47));
        // Each user follows the other, which makes them friends.
        postForm("/addFollow", "followId", other, "userId", me);
        postForm("/addFollow", "followId", me, "userId", other);
        // The rename sets buddy as the name under which the friend list below shows the friend.
        postForm("/updByFriendsName", "friendsId", me, "userId", other, "friendsName", "buddy", "PySig", "1");

        // The list is queried from 31.23, so the friend at 31.24 is 1.11km away.
        JSONObject friend = postForm("/queryByfriendsId", "friendsId", me, "lng", "121.47", "lat", "31.23", "sex", "1")
                .getJSONArray("userList").getJSONObject(0);
        assertThat(friend.getString("userNikename")).isEqualTo("buddy");
        assertThat(friend.getString("distance")).isEqualTo("1.11km");
        JSONObject info = postForm("/userPersonalInformation", "userId", me);
        // The mutual follow gives this user one follow and one fan.
        assertThat(info.getInteger("FollowList")).isEqualTo(1);
        assertThat(info.getInteger("FansList")).isEqualTo(1);
        assertThat(postForm("/queryFollowByUserId", "userId", me).getJSONArray("queryFollowUserList")).hasSize(1);

        assertThat(postForm("/queryFollowByFollowId", "followId", other).getJSONArray("FollowUserList")).hasSize(1);
        // delFowllId drops the other user as a fan. The row where that user follows this one stays
        // in the table with fw_sig 3 instead of being deleted.
        postForm("/delFowllId", "userId", me, "followId", other);
        assertThat(jdbc.queryForObject("SELECT fw_sig FROM follow WHERE follow_id = ? AND user_id = ?", String.class, me, other)).isEqualTo("3");

        // After CancelFollow, both the friend list and the other user's follower list are empty.
        postForm("/CancelFollow", "userId", me, "followId", other);
        assertThat(postForm("/queryByfriendsId", "friendsId", me, "lng", "121.47", "lat", "31.23", "sex", "1")
                .getJSONArray("userList")).isEmpty();
        assertThat(postForm("/queryFollowByFollowId", "followId", other).getJSONArray("FollowUserList")).isEmpty();
    }

    /** Expressions are kept per user, none without a user, and deleted several at once. */
    @Test
    void expressionsAreKeptPerUser() throws Exception {
        String me = String.valueOf(user("me", 31.23, 121.47));
        // Two expressions are added for this user and one with no userId at all; only the two are
        // listed for the user.
        postForm("/addExpression", "userId", me);
        postForm("/addExpression", "userId", me);
        postForm("/addExpression");
        assertThat(postForm("/queryExpression", "userId", me).getJSONArray("ExpressionList")).hasSize(2);
        String[] ids = jdbc.queryForList("SELECT expression_id FROM expression WHERE user_id = ?", String.class, me).toArray(new String[0]);
        // Repeating the Expression parameter deletes both ids in one request.
        postForm("/delByExpressionId", "Expression", ids[0], "Expression", ids[1]);
        assertThat(postForm("/queryExpression", "userId", me).getJSONArray("ExpressionList")).isEmpty();
    }

    /** A profile edit takes the first of the pictures as the avatar and leaves a footprint; status and hiding are set; the user is found by id. */
    @Test
    void profileEditTakesTheFirstPicture() throws Exception {
        String me = String.valueOf(user("me", 31.23, 121.47));
        // userAllImg holds two comma-separated pictures, and the first, front.jpg, becomes
        // userPicture.
        postForm("/updMyUser", "userId", me, "userNikename", "new me", "userAllImg", "front.jpg,side.jpg");
        postForm("/updByUserOnline", "userId", me, "userOnline", "1");
        // addByUserStealth turns hiding on, which gives userStealth 1.
        postForm("/addByUserStealth", "userId", me);
        postForm("/updUserByCount", "userId", me, "userSig", "hello");
        JSONObject found = call(post("/queryByUserIdLike").contentType(MediaType.APPLICATION_JSON).content("{\"userId\":" + me + "}"))
                .getJSONObject("numberData");
        assertThat(found.getString("userNikename")).isEqualTo("new me");
        assertThat(found.getString("userPicture")).isEqualTo("front.jpg");
        // The three values are joined into one string: online 1, stealth 1 and the signature
        // hello.
        assertThat(found.getString("userOnline") + found.getString("userStealth") + found.getString("userSig")).isEqualTo("11hello");
        postForm("/updByUserStealth", "userId", me, "userStealth", "0");
        assertThat(jdbc.queryForObject("SELECT user_stealth FROM user WHERE user_id = ?", String.class, me)).isEqualTo("0");
        // The profile edit leaves exactly one footprint, and its content is the fixed place text.
        assertThat(jdbc.queryForList("SELECT imprint_content FROM imprint WHERE user_id = ?", String.class, me)).containsExactly("上海");
        postForm("/delByUserId", "userId", me);
        // After delByUserId the user row is gone.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM user WHERE user_id = ?", Integer.class, me)).isZero();
    }

    /** The red-packet password is kept hashed and checked against what is typed, as the sign-in password is. */
    @Test
    void redPacketPasswordIsChecked() throws Exception {
        String me = String.valueOf(user("me", 31.23, 121.47));
        postForm("/RedEnvelopePassWord", "userId", me, "userRedenvlopePassword", "246810");
        // The stored red-packet password must differ from the digits typed in.
        assertThat(jdbc.queryForObject("SELECT user_redenvlope_password FROM user WHERE user_id = ?", String.class, me))
                .isNotEqualTo("246810");
        // The right password answers errCode 200, and a wrong one answers 900.
        assertThat(postForm("/Tastint", "userId", me, "userRedenvlopePassword", "246810").getInteger("errCode")).isEqualTo(200);
        assertThat(postForm("/Tastint", "userId", me, "userRedenvlopePassword", "135790").getInteger("errCode")).isEqualTo(900);
        // The stored red-packet hash is copied into the sign-in password column, and the sign-in
        // check then accepts the same digits.
        jdbc.update("UPDATE user SET user_password = user_redenvlope_password WHERE user_id = ?", me);
        assertThat(postForm("/UserPassWordTastint", "userId", me, "userPassword", "246810").getInteger("errCode")).isEqualTo(200);
    }

    /** The gift shelf lists the gifts; a group or a user is found by the id typed in. */
    @Test
    void giftsAndGroupOrUserLookUp() throws Exception {
        String gift = "star " + System.nanoTime();
        jdbc.update("INSERT INTO gift (gift_name, gift_imgph) VALUES (?, 'star.png')", gift);
        // The nanoTime gift name must be among all the listed gifts.
        assertThat(postForm("/queryGift").getJSONArray("GiftList").stream().map(g -> ((JSONObject) g).getString("giftName")))
                .contains(gift);

        int owner = user("owner", 31.23, 121.47);
        String name = "name" + System.nanoTime();
        // The owner gets a unique user_name, and that name prefixed with g becomes the id of the
        // owner's group.
        jdbc.update("UPDATE user SET user_name = ? WHERE user_id = ?", name, owner);
        jdbc.update("INSERT INTO `group` (group_id, user_id) VALUES (?, ?)", "g" + name, owner);
        // A group id finds the group, with its owner nested under user.
        assertThat(postForm("/queryGroupByUserInf", "groupId", "g" + name).getJSONObject("groupList")
                .getJSONObject("user").getInteger("userId")).isEqualTo(owner);
        // A value that is no group id but matches a user_name finds that user directly.
        assertThat(postForm("/queryGroupByUserInf", "groupId", name).getJSONObject("user").getInteger("userId")).isEqualTo(owner);
    }
}
