/*
 * Checks the social app's endpoints of PayMentController with form posts and direct table reads.
 * Users come from user() at chosen coordinates. wallet() also adds a balance row and a circle-coin
 * row, so payments can be traced through amount_count and circle_coin_count. Several tests depend
 * on call order; in the visitor test, for example, each removal is checked before the next visit
 * is made.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

/** The social app's endpoints of PayMentController: vehicles, membership, visitors, accounts, wallet and gifts. */
class PayMentControllerSocialTest extends JobTestBase {

    /**
     * Creates a user at fixed coordinates, gives it an amount row with amount and a circle_coin
     * row with coins, and returns the id as a string.
     */
    private String wallet(String nikename, double amount, int coins) {
        int userId = user(nikename, 31.23, 121.47);
        jdbc.update("INSERT INTO amount (user_id, amount_count) VALUES (?, ?)", userId, amount);
        jdbc.update("INSERT INTO circle_coin (user_id, circle_coin_count) VALUES (?, ?)", userId, coins);
        return String.valueOf(userId);
    }

    @Test
    void vehiclesAreAddedListedAndRemoved() throws Exception {
        String me = String.valueOf(user("driver", 31.23, 121.47));
        postForm("/addVehicle", "userId", me, "vehicleName", "bike");
        postForm("/addVehicle", "userId", me, "vehicleName", "car");
        JSONArray vehicles = postForm("/queryVehicle", "userId", me).getJSONArray("vehicleList");
        assertThat(vehicles.stream().map(v -> ((JSONObject) v).getString("vehicleName"))).containsExactlyInAnyOrder("bike", "car");
        // Removes whichever vehicle is listed first, and exactly one of the two must remain.
        postForm("/delVehicle", "vehicleId", vehicles.getJSONObject(0).getString("vehicleId"));
        assertThat(postForm("/queryVehicle", "userId", me).getJSONArray("vehicleList")).hasSize(1);
    }

    /** Membership paid from the balance raises the role and runs for its months; a renewal replaces the term. */
    @Test
    void membershipPaidFromTheBalance() throws Exception {
        String me = wallet("member", 100, 0);
        // Buys 3 months of type 1 for 30 from a balance of 100.
        postForm("/addMemberAmount", "userId", me, "meberType", "1", "memberMoths", "3", "memberSig", "1", "memberAmount", "30");
        JSONObject member = postForm("/queryMember", "userId", me).getJSONObject("member");
        // The expected end date is today plus the 3 months, formatted yyyy-MM-dd.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MONTH, 3);
        assertThat(member.getString("memberEndDate")).isEqualTo(new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()));
        // Type 1 gives role 2, and the renewal to type 2 below gives role 3.
        assertThat(jdbc.queryForObject("SELECT role_id FROM user_role WHERE user_id = ?", Integer.class, me)).isEqualTo(2);

        postForm("/updByMemberId", "userId", me, "meberType", "2", "memberMoths", "1", "memberSig", "1", "memberAmount", "50");
        assertThat(postForm("/queryMember", "userId", me).getJSONObject("member").getInteger("meberType")).isEqualTo(2);
        assertThat(jdbc.queryForObject("SELECT role_id FROM user_role WHERE user_id = ?", Integer.class, me)).isEqualTo(3);
        // 100 less 30 for the membership and 50 for the renewal leaves 20.
        assertThat(jdbc.queryForObject("SELECT amount_count FROM amount WHERE user_id = ?", Double.class, me)).isEqualTo(20);
        // One record per payment, the opening first and the renewal second.
        assertThat(jdbc.queryForList("SELECT cash_transaction_record_type FROM cash_transaction_record WHERE user_id = ?",
                String.class, me)).containsExactly("开通会员", "续费会员");
    }

    /** A user's visitors come with their wealth from gifts; visits are removed one, by visitor, or all. */
    @Test
    void visitorsAreListedAndRemoved() throws Exception {
        String me = String.valueOf(user("me", 31.23, 121.47));
        String first = String.valueOf(user("first", 31.24, 121.47));
        String second = String.valueOf(user("second", 31.23, 121.47));
        String gift = "rose " + System.nanoTime();
        jdbc.update("INSERT INTO gift (gift_name) VALUES (?)", gift);
        // Two gift records, 20 from me to first and 30 from first to me.
        jdbc.update("INSERT INTO gift_record (user_id, receive_gifts_id, gift_record_name, gift_record_the_price)"
                + " VALUES (?, ?, ?, 20), (?, ?, ?, 30)", me, first, gift, first, me, gift);
        // Each call in which userId views followId records a visit to me, so me gets two visitors.
        postForm("/queryPublicUser", "userId", first, "followId", me);
        postForm("/queryPublicUser", "userId", second, "followId", me);

        JSONArray visitors = postForm("/queryMyDynamicOne", "userId", me).getJSONArray("DataVisitorUserList");
        assertThat(visitors).hasSize(2);
        JSONObject firstVisit = visitors.stream().map(v -> (JSONObject) v)
                .filter(v -> first.equals(v.getString("userId"))).findFirst().orElseThrow();
        // With these gift records, first's wealth is expected to be 23.
        assertThat(firstVisit.getJSONObject("user").getInteger("userWealth")).isEqualTo(23);
        // first sits 0.01 degrees of latitude north of me, which is about 1.11 km, while second
        // sits at the same point as me.
        assertThat(firstVisit.getJSONObject("user").getString("distance")).isEqualTo("1.11km");
        // Removes the first visit by its own id, then second's visit by visitor and visited user,
        // so none remain.
        postForm("/delByDvtId", "dvtId", firstVisit.getString("dvtId"));
        postForm("/delBySupperId", "dataVisitorId", me, "userId", second);
        assertThat(postForm("/queryMyDynamicOne", "userId", me).getJSONArray("DataVisitorUserList")).isEmpty();
        // A new visit from first gives the removal of all of me's visits by dataVisitorId
        // something to remove.
        postForm("/queryPublicUser", "userId", first, "followId", me);
        postForm("/delBydataVisitorId", "dataVisitorId", me);
        assertThat(postForm("/queryMyDynamicOne", "userId", me).getJSONArray("DataVisitorUserList")).isEmpty();
    }

    /** An outside account binds to one user only; the user is found by name. */
    @Test
    void outsideAccountsBindOnce() throws Exception {
        String me = String.valueOf(user("me", 31.23, 121.47));
        String other = String.valueOf(user("other", 31.23, 121.47));
        String account = "wx" + System.nanoTime();
        // The second binding of the same WeChat account, to other, is expected to leave it with
        // me, as the count below shows. QQ is tried the same way.
        postForm("/updByUserWechat", "userId", me, "userWechat", account);
        postForm("/updByUserWechat", "userId", other, "userWechat", account);
        postForm("/updByUserQQ", "userId", me, "userQQ", "qq" + account);
        postForm("/updByUserQQ", "userId", other, "userQQ", "qq" + account);
        postForm("/updByUserPayMent", "userId", me, "userPayMent", "pay" + account);
        // The user name is set straight in the table so that queryByUserNameBar can find me by it.
        jdbc.update("UPDATE user SET user_name = ? WHERE user_id = ?", account, me);

        JSONObject user = postForm("/queryByUserNameBar", "userName", account).getJSONObject("user");
        assertThat(user.getString("userId")).isEqualTo(me);
        assertThat(user.getString("userQQ")).isEqualTo("qq" + account);
        assertThat(user.getString("userPayMent")).isEqualTo("pay" + account);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM user WHERE user_wechat = ?", Integer.class, account)).isEqualTo(1);
    }

    /** Circle coins bought from the balance are ten a unit; the wallet and the coin history show it. */
    @Test
    void circleCoinsBoughtFromTheBalance() throws Exception {
        String me = wallet("me", 10, 5);
        // Sign 1 buys 4 units from the balance, so 10 becomes 6 and 40 coins take 5 to 45. Sign 4
        // adds 1 unit, 10 coins, without touching the balance, taking 45 to 55.
        postForm("/addCircleCoin", "userId", me, "circleCoinTransactionSig", "1", "circleCoinTransactionAmount", "4");
        postForm("/addCircleCoin", "userId", me, "circleCoinTransactionSig", "4", "circleCoinTransactionAmount", "1");

        JSONObject wallet = postForm("/myWallet", "userId", me);
        assertThat(wallet.getDouble("amount")).isEqualTo(6);
        assertThat(wallet.getInteger("circleCoin")).isEqualTo(55);
        JSONObject history = postForm("/queryCircleCoinTransaction", "userId", me);
        // The history lists the later sign-4 purchase before the sign-1 one. transactionAmount
        // adds up the units, 4 plus 1.
        assertThat(history.getJSONArray("CircleCoinTransactionList").stream().map(t -> ((JSONObject) t).getString("circleCoinTransactionType")))
                .containsExactly("内购充值圈币", "余额充值圈币");
        assertThat(history.getInteger("transactionAmount")).isEqualTo(5);
    }

    /** Gifts cost the giver coins; the receiver's gift income is counted and withdrawn into the balance. */
    @Test
    void giftsAreGivenCountedAndWithdrawn() throws Exception {
        String giver = wallet("giver", 0, 100);
        String receiver = wallet("receiver", 1, 0);
        // The giver starts with 100 coins, and the 60 gift leaves 40.
        postForm("/addGifRecord", "userId", giver, "receiveGiftsId", receiver, "giftRecordName", "rose", "giftRecordThePrice", "60");
        // A gift of 50 without a name is refused with errCode 1000 and costs nothing.
        assertThat(postForm("/addGifRecord", "userId", giver, "receiveGiftsId", receiver, "giftRecordThePrice", "50")
                .getInteger("errCode")).isEqualTo(1000);
        postForm("/addGifRecord", "userId", giver, "receiveGiftsId", receiver, "giftRecordName", "star", "giftRecordThePrice", "30");
        assertThat(postForm("/queryGifRecord", "ReceiveGifts", receiver).getJSONArray("GiftRecordList")).hasSize(2);

        JSONObject income = postForm("/queryAmountGift", "ReceiveGifts", receiver);
        // The 90 coins of gifts received are expected to count as 9, consistent with ten coins a
        // unit.
        assertThat(income.getInteger("record")).isEqualTo(9);
        assertThat(income.getInteger("giftCountAmount")).isZero();
        // Withdrawing 9 moves it into the receiver's balance, taking it from 1 to 10.
        postForm("/queryByGiftRecordSig", "ReceiveGiftsId", receiver, "cashTransactionRecordSig", "1", "cashTransactionRecordAmount", "9");
        assertThat(postForm("/queryAmountGift", "ReceiveGifts", receiver).getInteger("withdrawAmount")).isEqualTo(9);
        assertThat(postForm("/myWallet", "userId", receiver).getDouble("amount")).isEqualTo(10);
        // 100 less 60 and 30 leaves the giver 10 coins.
        assertThat(postForm("/myWallet", "userId", giver).getInteger("circleCoin")).isEqualTo(10);
    }

    @Test
    void doNotDisturbIsSetAndCleared() throws Exception {
        String me = String.valueOf(user("me", 31.23, 121.47));
        String other = String.valueOf(user("other", 31.23, 121.47));
        // me marks other as do-not-disturb. Viewed from me, other's userDoNotDisturb is "0", and
        // it reads "1" after being cleared.
        postForm("/addDoNotDisturb", "doNotDisturbBeUserId", other, "userId", me);
        assertThat(postForm("/queryPublicUser", "userId", me, "followId", other).getJSONObject("user").getString("userDoNotDisturb")).isEqualTo("0");
        postForm("/delByDoNotDisturbId", "doNotDisturbBeUserId", other, "userId", me);
        assertThat(postForm("/queryPublicUser", "userId", me, "followId", other).getJSONObject("user").getString("userDoNotDisturb")).isEqualTo("1");
    }

    @Test
    void rasTypeIsReadByItsApp() throws Exception {
        String app = "app" + System.nanoTime();
        // The app name is unique per run, so the query returns the value of this row only.
        jdbc.update("INSERT INTO ras_type (ras_type_name, ras_type_value) VALUES (?, 'public key')", app);
        assertThat(postForm("/queryRasType", "rasAppId", app).getJSONObject("rasType").getString("rasTypeValue")).isEqualTo("public key");
    }
}
