/*
 * Declares the account data operations for User and its UserRole, for Code records, and for
 * Imprint and NotDynamic entries, plus searches by location. Lookups find one User by name, phone
 * number, id, QQ or wechat value. Most of the many upd methods take a whole User object;
 * updUserRole takes a UserRole.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.appletservice.models.Code;
import com.quatatec.appletservice.models.Imprint;
import com.quatatec.appletservice.models.NotDynamic;
import com.quatatec.appletservice.models.User;
import com.quatatec.appletservice.models.UserRole;

import java.util.List;

public interface UserService {

    User queryByUserName(String userName);

    /**
     * Takes a whole Code object as the query and returns one Code, not a list.
     */
    Code queryByCodeNumber(Code code);

    User queryByUserPhoneNumber(String userPhoneNumber);

    void addUserRegister(User user);

    void addUserRole(UserRole userRole);

    void updUserRegister(User user);

    /**
     * Takes lat and lnt as well as the id. Because they are boxed Double values, callers can pass
     * null.
     */
    User queryByUserId(Integer userId, Double lat, Double lnt);

    User queryByUserQQ(String userQQ);

    User queryByUserWechat(String userWechat);

    void addSendCode(Code code);

    void updByUserPassword(User user);

    List<User> UserSearchBar(String userNikename);

    /**
     * Takes minLat, minLng, maxLat and maxLng, a centre lat and lng, the caller's userId, and sex,
     * flag, minAge and maxAge. All eleven arguments are boxed, so any of them may be null.
     */
    List<User> queryLocalUser(Double minLat, Double minLng, Double maxLat, Double maxLng, Integer sex, Double lat, Double lng, Integer userId, Integer flag, Integer minAge, Integer maxAge);

    void updUserLocation(User user);

    void updMyUser(User user);

    List<Imprint> queryImprint(Integer userId);

    void addImprint(Imprint imprint);

    UserRole queryUserRole(Integer userId);

    void updByUserWechat(User user);

    void updByUserQQ(User user);

    void updUserRole(UserRole userRole);

    void updByUserPayMent(User user);

    Integer queryUserCount();

    List<User> queryAllUserCount(Integer start, Integer end);

    void delByuserId(Integer userId);

    void updUserCount(User user);

    void updUserStemar(User user);

    void addUserStemar(User user);

    void addNotDynamic(NotDynamic notDynamic);

    NotDynamic queryNotDynamic(NotDynamic notDynamic);

    void delNotDynamicId(Integer notDynamicId);

    void updUserByCount(User user);

    User queryByUserIdLike(User user);

    void updByRedEnvelopePassWord(User user);

    void updByWathSig(User user);

    void updByTestUserQQ(User user);

    User queryByUserTestOne(Integer userId);

    void updMyByUserPicture(User user);

    void updByUserOnline(User user);

    void addByLineFlag(User user);

    void updByUserPhoneNumber(User user);

    void updByUserJuli(User user);

    Integer queryByGiftReCordSD(Integer ReceiveGiftsId);

    Integer queryByGiftReCordSC(Integer userId);

    /**
     * Uses primitive int for both input and result, unlike queryUserRole, which returns the whole
     * UserRole object.
     */
    int queryRoleId(int userId);

    /**
     * The paged location queries take primitive double latttud and longitud, so unlike
     * queryLocalUser these coordinates cannot be null.
     */
    List<User> queryUserFenYe(Integer userId, Integer start, Integer end, double latttud, double longitud);

    List<User> queryFilterByMale(Integer userId, Integer start, Integer end, double latttud, double longitud, String userSex);

    List<User> queryFilterByMember(Integer userId, Integer start, Integer end, double latttud, double longitud);

    /**
     * Adds userSex, userAge and realeaseDate as strings and lineFlag as an Integer to the paged
     * location arguments.
     */
    List<User> SearchNearbyPeople(Integer userId, Integer start, Integer end, double latttud, double longitud, String userSex, String userAge, Integer lineFlag, String realeaseDate);
}
