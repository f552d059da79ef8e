/*
 * Declares the User record operations. These cover lookups by name, phone, id, QQ or Wechat open
 * id, registration inserts, many single-field updates, location-based and paged searches, counts
 * and a delete. Methods with several arguments bind each one through MyBatis @Param, so those
 * names, including latttud and longitud, are what the bound statements refer to. Single-argument
 * methods pass a value or a User object directly.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.User;
import com.quatatec.appletservice.models.UserRole;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface UserMapper {

        User queryByUserName(String userName);

        User queryByUserPhoneNumber(String userPhone);

        void addUserRegister(User userRegister);

        /**
         * Inserts the role row on its own, separate from addUserRegister; UserRole is the only
         * model other than User that this interface uses.
         */
        void addUserRole(UserRole userRole);

        void updUserRegister(User user);

       /**
        * Besides the user id, takes a latitude and longitude under the names latttud and longitud,
        * so a lookup by id also receives a position.
        */
       User queryByUserId(
                      @Param("userId")  Integer    userId  ,
                      @Param("latttud") Double latttud  ,
                      @Param("longitud")   Double longitud
               );


        User queryByUserQQ(String qQopenId);

        User queryByUserWechat(String wechatOpenId);

        void updByUserPassword(User user);



        /**
         * Takes minimum and maximum latitude and longitude values, plus sex, a reference position,
         * the requesting user id, a flag and an age range; all eleven values are bound by name.
         */
        List<User>queryLocalUser(
                @Param("minLat") Double minLat,
                @Param("minLng") Double minLng,
                @Param("maxLat") Double maxLat,
                @Param("maxLng") Double maxLng,
                @Param("sex") Integer sex,
                @Param("latttud") Double latttud,
                @Param("longitud")   Double longitud,
                @Param("userId") Integer userId,
                @Param("flag") Integer flag,
                @Param("minAge") Integer minAge,
                @Param("maxAge") Integer maxAge
        );

        List<User> UserSearchBar(Map<String,Object> params);

        void updUserLocation(User user);

        void updMyUser(User user);

         void updByUserWechat(User user);

        void updByUserQQ(User user);

        void updByUserPayMent(User user);

        /**
         * Returns a boxed Integer, while the paged list below takes start and end bounds.
         */
        Integer queryUserCount();

       List<User> queryAllUserCount(
                     @Param("start") Integer start,
                     @Param("end") Integer end
                 );

        void delByuserId(Integer userId);

        void updUserCount(User user);

        void updUserStemar(User user);

        void addUserStemar(User user);

        void updUserByCount(User user);

        User queryByUserIdLike(User user);

        void  updByRedEnvelopePassWord(User user);

        void updByWathSig(User user);

        void updByTestUserQQ(User user);

        User queryByUserTestOne(Integer userId);

        void updMyByUserPicture(User user);

        void updByUserOnline(User user);

        /**
         * Takes sex as a String named userSex, while queryLocalUser and queryByUserSexOne take sex
         * as an Integer.
         */
        List<User>queryNearbyDic(
                @Param("userId") Integer userId,
                @Param("longitud") Double longitud,
                @Param("latttud") Double latttud,
                @Param("userSex") String userSex
        );


        List<User> queryByUserSexOne(Integer sex);


        void addByLineFlag(User user);


        void updByUserPhoneNumber(User user);

        void updByUserJuli(User user);

        /**
         * Takes a primitive int, so a null line flag cannot be passed.
         */
        List<User>queryLineFlagCount( int lineFlag);


        /**
         * Takes no arguments and no paging bounds, unlike queryAllUserCount.
         */
        List<User> findAll();


        /**
         * queryUserFenYe, queryFilterByMember and queryFilterByMale share the userId, start, end,
         * latttud and longitud parameters; queryFilterByMale adds a userSex String.
         */
        List<User>queryUserFenYe(
                @Param("userId") Integer userId,
                @Param("start"  ) Integer start,
                @Param("end"    )Integer end,
                @Param("latttud"   )Double latttud,
                @Param("longitud" )Double longitud

                );

        List<User>queryFilterByMember(
                @Param("userId") Integer userId,
                @Param("start"  ) Integer start,
                @Param("end"    )Integer end,
                @Param("latttud"   )Double latttud,
                @Param("longitud" ) Double longitud
        );


         List<User>queryFilterByMale(

                 @Param("userId" ) Integer userId,
                 @Param("start"  ) Integer start,
                 @Param("end"    ) Integer end,
                 @Param("latttud"   )Double latttud,
                 @Param("longitud") Double longitud,
                 @Param("userSex")   String userSex
         );


        /**
         * The widest search: beyond the paging bounds and position, it binds sex, age, line flag,
         * realeaseDate and online state. All of these are Strings except lineFlag, which is an
         * Integer.
         */
        List<User>SearchNearbyPeople(
                @Param("userId")     Integer userId,
                @Param("start") Integer start,
                @Param("end") Integer end,
                @Param("latttud") Double latttud,
                @Param("longitud") Double  longitud,
                @Param("userSex")   String userSex,
                @Param("userAge")    String        userAge,
                @Param("lineFlag")  Integer        lineFlag,
                @Param("realeaseDate")    String   realeaseDate,
                @Param("userOnline")   String userOnline
        );




}
