/*
 * Handles user accounts, login and registration codes, profile and binding updates, location-based
 * people searches, footprints, roles, hidden posts and two gift-record counts. Almost every method
 * forwards its arguments to one of six mappers and returns the result. UserSearchBar first builds
 * a LIKE pattern, and SearchNearbyPeople adds a fixed online value. The mappers are supplied by
 * the constructor and again by @Autowired fields. No other state is kept, so methods can be called
 * in any order.
 */
package com.quatatec.appletserviceimpl.impl;

import com.quatatec.appletservice.interfaces.UserService;
import com.quatatec.appletservice.models.Code;
import com.quatatec.appletservice.models.Imprint;
import com.quatatec.appletservice.models.NotDynamic;
import com.quatatec.appletservice.models.User;
import com.quatatec.appletservice.models.UserRole;
import com.quatatec.appletserviceimpl.mappers.CodeMapper;
import com.quatatec.appletserviceimpl.mappers.GiftRecordMapper;
import com.quatatec.appletserviceimpl.mappers.ImprintMapper;
import com.quatatec.appletserviceimpl.mappers.NotDynamicMapper;
import com.quatatec.appletserviceimpl.mappers.UserMapper;
import com.quatatec.appletserviceimpl.mappers.UserRoleMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class UserServiceImpl implements UserService{
    @Autowired
    private UserMapper userMapper;//用户

    @Autowired
    private CodeMapper codeMapper;//发送验证码

    @Autowired
    private ImprintMapper imprintMapper;//足迹

    @Autowired
    private UserRoleMapper userRoleMapper;//角色

    @Autowired
    private NotDynamicMapper notDynamicMapper;//取消或删除动态

    /**
     * The same mapper type UserHomeServiceImpl uses, here needed only for the two per-id count
     * lookups near the end.
     */
    @Autowired
    private GiftRecordMapper giftRecordMapper;//礼物记录



    /**
     * 根据用户姓名查询
     * @return
     * @param userName
     */
    @Override
    public User queryByUserName(String userName) {
        return userMapper.queryByUserName(userName);
    }
//用户登录、注册发送验证码
    @Override
    public Code queryByCodeNumber(Code code) {
        // The lookup criteria are whatever fields the caller set on the Code object. addSendCode
        // stores the codes that this method later finds.
        return codeMapper.queryByCodeNumber(code);
    }

    /**
     * 根据手机号查询用户
     * @param userPhoneNumber
     * @return
     */
    @Override
    public User queryByUserPhoneNumber(String userPhoneNumber) {
        return userMapper.queryByUserPhoneNumber(userPhoneNumber);
    }

    /**
     * 保存注册手机号
     * @param user
     */
    @Override
    public void addUserRegister(User user) {
        // During registration the user row is written here. The role link is written separately by
        // addUserRole.
        userMapper.addUserRegister(user);
    }

    /**
     * 保存角色id
     * @param userRole
     */
    @Override
    public void addUserRole(UserRole userRole) {
        // Writes the role link through userMapper, not userRoleMapper, even though role reads and
        // upgrades go through userRoleMapper.
        userMapper.addUserRole(userRole);
    }

    /**
     * 修改密码
     * @param user
     */
    @Override
    public void updUserRegister(User user) {
        userMapper.updUserRegister(user);
    }
    /**
     * 根据用户id查询  距离活动
     * @param userId
     * @return
     */
    @Override
    public User queryByUserId(Integer userId,Double lat,Double lnt) {
        // The caller's coordinates travel with the id, in lat then lnt order, so the mapper can
        // work with them.
        return userMapper.queryByUserId(userId,lat,lnt);
    }
    @Override
    public User queryByUserQQ(String userQQ) {
        // Finds a user by the QQ identifier that updByUserQQ stores.
        return userMapper.queryByUserQQ(userQQ);
    }
    @Override
    public User queryByUserWechat(String userWechat) {
        // Finds a user by the WeChat identifier that updByUserWechat stores.
        return userMapper.queryByUserWechat(userWechat);
    }


    /**
     * 保存发送验证码
     * @param code
     */
    @Override
    public void addSendCode(Code code) {
        codeMapper.addSendCode(code);
    }

    /**
     * 清空表
     */
    public void TRUNCATECODE() {
        codeMapper.TRUNCATECODE();
    }

    /**
     * 根据用户姓名修改登录密码
     * @param user
     */
    @Override
    public void updByUserPassword(User user) {
        userMapper.updByUserPassword(user);
    }

    /**
     * 用户搜索栏
     * @param userNikename
     * @return
     */
    @Override
    public List<User> UserSearchBar(String userNikename) {
        // The map key "userNikename" must match the parameter name the mapper query reads.
        // Renaming either side breaks the search.
        Map<String, Object> map = new HashMap<>();
        //判断输入框是否为空
        if (StringUtils.isEmpty(userNikename)) {
            map.put("userNikename", null);
        } else {
            // Wraps the text in % on both sides, so a LIKE comparison matches any nickname
            // containing it. For example, "ann" becomes "%ann%". Any % or _ the user types stays
            // in the pattern.
            map.put("userNikename", new StringBuffer().append("%").append(userNikename).append("%").toString());
        }
        return userMapper.UserSearchBar(map);
    }

    /**
     * 本地寻找
     * @param minLat
     * @param minLng
     * @param maxLat
     * @param maxLng
     * @param sex
     * @param lat
     * @param lng
     * @param userId
     * @param flag
     * @param minAge
     * @param maxAge
     * @return
     */
    @Override
    public List<User> queryLocalUser(Double minLat, Double minLng, Double maxLat, Double maxLng, Integer sex,
                                     Double lat, Double lng, Integer userId, Integer flag, Integer minAge, Integer maxAge) {
        // Eleven arguments go through in the same order they arrive. Several share the type
        // Double, so swapping two would still compile.
        return userMapper.queryLocalUser(minLat,minLng,maxLat,maxLng,sex,lat,lng,userId,flag,minAge,maxAge);
    }

    /**
     * 修改地址
     * @param user
     */
    @Override
    public void updUserLocation(User user) {
        userMapper.updUserLocation(user);
    }

    /**
     * 保存我页面资料
     * @param user
     */
    @Override
    public void updMyUser(User user) {
        userMapper.updMyUser(user);
    }

    /**
     * 足迹
     * @param userId
     * @return
     */
    @Override
    public List<Imprint> queryImprint(Integer userId) {
        // Lists the footprints for one user id. addImprint below inserts new ones.
        return imprintMapper.queryImprint(userId);
    }

    /**
     * 添加足迹
     * @param imprint
     */
    @Override
    public void addImprint(Imprint imprint) {
        imprintMapper.addImprint(imprint);
    }

    /**
     * 角色查询
     * @param userId
     * @return
     */
    @Override
    public  UserRole queryUserRole(Integer userId) {
        // Returns the whole UserRole for a user. queryRoleId further down returns only a primitive
        // int.
        return userRoleMapper.queryUserRole(userId);
    }

    /**
     * 绑定微信号
     * @param user
     */
    @Override
    public void updByUserWechat(User user) {
        userMapper.updByUserWechat(user);
    }
    /**
     * 绑定QQ号
     * @param user
     */
    @Override
    public void updByUserQQ(User user) {
        userMapper.updByUserQQ(user);
    }

    /**
     * 角色升级
     * @param userRole
     */
    @Override
    public void updUserRole(UserRole userRole) {
        // Role upgrades go through userRoleMapper, unlike the initial role insert in addUserRole.
        userRoleMapper.updUserRole(userRole);
    }

    /**
     * 绑定付款密码
     * @param user
     */
    @Override
    public void updByUserPayMent(User user) {
        userMapper.updByUserPayMent(user);
    }

    /**
     * 查询用户总人数
     * @return
     */
    @Override
    public Integer queryUserCount() {
        // Boxed Integer, so a null from the mapper reaches the caller unchanged.
        return userMapper.queryUserCount();
    }

    /**
     * 后台查询全部
     * @param start
     * @param end
     * @return
     */
    @Override
    public List<User> queryAllUserCount(Integer start,Integer end) {
        // Admin paging. The start and end bounds are forwarded without checks.
        return userMapper.queryAllUserCount(start,end);
    }

    /**
     * 根据用户id删除用户
     * @param userId
     */
    @Override
    public void delByuserId(Integer userId) {
        // Deletes the user row by id only. Footprints, roles and other records are not touched
        // here.
        userMapper.delByuserId(userId);
    }

    /**
     * 根据用户id修改用户详细信息
     * @param user
     */
    @Override
    public void updUserCount(User user) {
        userMapper.updUserCount(user);
    }

    /**
     * 修改该用户是否是推荐测试用户
     * @param user
     */
    @Override
    public void updUserStemar(User user) {
        userMapper.updUserStemar(user);
    }

    /**
     * 给推荐栏加入用户
     * @param user
     */
    @Override
    public void addUserStemar(User user) {
        userMapper.addUserStemar(user);
    }

    /**
     * 取消或删除动态
     * @param notDynamic
     */
    @Override
    public void addNotDynamic(NotDynamic notDynamic) {
        // Inserts a hide record. queryNotDynamic reads it back and delNotDynamicId removes it by
        // id.
        notDynamicMapper.addNotDynamic(notDynamic);
    }

    /**
     * 查询这条动态是否被该用户取消则不现实
     * @param notDynamic
     * @return
     */
    @Override
    public NotDynamic queryNotDynamic(NotDynamic notDynamic) {
        // The match uses whichever fields are set on the passed object.
        return notDynamicMapper.queryNotDynamic(notDynamic);
    }

    /**
     * 解除插件
     * @param notDynamicId
     */
    @Override
    public void delNotDynamicId(Integer notDynamicId) {
        notDynamicMapper.delNotDynamicId(notDynamicId);
    }

    /**
     * 根据用户id修改返回接口数量
     * @param user
     */
    @Override
    public void updUserByCount(User user) {
        userMapper.updUserByCount(user);
    }

    /**
     * 根据用户id模糊查询(首页货架)
     * @param user
     * @return
     */
    @Override
    public User queryByUserIdLike(User user) {
        // The criteria come from the fields set on the passed User, not from a bare id.
        return userMapper.queryByUserIdLike(user);
    }

    /**
     * (我的余额页)根据用户ID添加红包小写密码
     * @param user
     */
    @Override
    public void updByRedEnvelopePassWord(User user) {
        userMapper.updByRedEnvelopePassWord(user);
    }

    /**
     * 根据用户id添加用户签名
     * @param user
     */
    @Override
    public void updByWathSig(User user) {
        userMapper.updByWathSig(user);
    }

    /**
     * 根据用户ID修改qq
     * @param user
     */
    @Override
    public void updByTestUserQQ(User user) {
        userMapper.updByTestUserQQ(user);
    }

    /**
     * 根据用户id查询部分资料查询
     * @param userId
     * @return
     */
    @Override
    public User queryByUserTestOne(Integer userId) {
        return userMapper.queryByUserTestOne(userId);
    }

    /**
     *   (我页面)根据用户ID添加保存头像
     * @param user
     */
    @Override
    public void updMyByUserPicture(User user) {
        userMapper.updMyByUserPicture(user);
    }

    /**
     * 根据用户id上线下线
     * @param user
     */
    @Override
    public void updByUserOnline(User user) {
        userMapper.updByUserOnline(user);
    }

    public List<User> queryNearbyDic(Integer userId,double lat,double lnt,String userSex) {
        return userMapper.queryNearbyDic(userId,lnt,lat,userSex);
    }

    /**
     * 根据性别查询userid
     * @param userId
     * @return
     */
    public List<User> queryByUserSexOne(Integer userId) {
        // Takes a user id, not a sex value. The mapper query derives the filter from it.
        return  userMapper.queryByUserSexOne(userId);
    }

    @Override
    public void addByLineFlag(User user) {
        userMapper.addByLineFlag(user);
    }

    @Override
    public void updByUserPhoneNumber(User user) {
        userMapper.updByUserPhoneNumber(user);
    }

    @Override
    public void updByUserJuli(User user) {
        userMapper.updByUserJuli(user);
    }

    /**
     * 根据礼物id查询
     * @param ReceiveGiftsId
     * @return
     */
    @Override
    public Integer queryByGiftReCordSD(Integer ReceiveGiftsId) {
        // Boxed Integer return, so a null from the mapper passes through. The same applies to
        // queryByGiftReCordSC.
        return giftRecordMapper.queryByGiftReCordSD(ReceiveGiftsId);
    }

    /**
     * 根据主礼物id查询
     * @param userId
     * @return
     */
    @Override
    public Integer queryByGiftReCordSC(Integer userId) {
        return giftRecordMapper.queryByGiftReCordSC(userId);
    }

    /**
     * base表查询
     * @param lineFlag
     * @return
     */
    public List<User> queryLineFlagCount(int lineFlag) {
        // Returns users for a given line-flag value. This method and findAll carry no @Override.
        return userMapper.queryLineFlagCount(lineFlag);
    }

    /**
     * base表查询
     * @return
     */
    public List<User> findAll() {
        return userMapper.findAll();
    }

    @Override
    public int queryRoleId(int userId) {
        // Returns a primitive int role id, so no null can reach callers from here.
        return userRoleMapper.queryRoleId(userId);
    }

    /**
     * 分页查询用户根据ID
     * @param userId
     * @param start
     * @param end
     * @return
     */
    @Override
    public List<User> queryUserFenYe(Integer userId, Integer start, Integer end, double latttud, double longitud) {

        // The paging bounds and the caller's coordinates are forwarded in the order received.
        return userMapper.queryUserFenYe(userId,start,end,latttud,longitud);
    }

    /**
     * 根据性别筛选
     * @param userId
     * @param start
     * @param end
     * @param latttud
     * @param longitud
     * @param userSex
     * @return
     */
    @Override
    public List<User> queryFilterByMale(Integer userId, Integer start, Integer end, double latttud, double longitud,String userSex) {
        // The sex filter is a String and is passed through verbatim after the coordinates.
        return userMapper.queryFilterByMale(userId,start,end,latttud,longitud,userSex);
    }

    /**
     * 根据会员类型筛选
     * @param userId
     * @param start
     * @param end
     * @param latttud
     * @param longitud
     * @return
     */
    @Override
    public List<User> queryFilterByMember(Integer userId, Integer start, Integer end, double latttud, double longitud) {
        // The same arguments as queryUserFenYe, sent to a member-type query instead.
        return userMapper.queryFilterByMember(userId,start,end,latttud,longitud);
    }

    /**
     * 附近人搜索
     * @param userId
     * @param start
     * @param end
     * @param latttud
     * @param longitud
     * @param userSex
     * @param userAge
     * @param lineFlag
     * @param realeaseDate
     * @return
     */
    @Override
    public List<User> SearchNearbyPeople(Integer userId,Integer start, Integer end, double latttud, double longitud, String userSex, String userAge,Integer lineFlag,String realeaseDate) {
        // The online value is fixed to "0", so no caller can choose it. Every search passes this
        // same value to the mapper after realeaseDate.
        String userOnline = "0";
        return userMapper.SearchNearbyPeople(userId,start,end,latttud,longitud,userSex,userAge,lineFlag,realeaseDate,userOnline);
    }






    /**
     * Spring uses this sole constructor to supply the six mappers. Tests can also call it directly
     * with their own mapper instances.
     */
    public UserServiceImpl(UserMapper userMapper, CodeMapper codeMapper, ImprintMapper imprintMapper, UserRoleMapper userRoleMapper, NotDynamicMapper notDynamicMapper, GiftRecordMapper giftRecordMapper) {
        this.userMapper = userMapper;
        this.codeMapper = codeMapper;
        this.imprintMapper = imprintMapper;
        this.userRoleMapper = userRoleMapper;
        this.notDynamicMapper = notDynamicMapper;
        this.giftRecordMapper = giftRecordMapper;
    }
}
