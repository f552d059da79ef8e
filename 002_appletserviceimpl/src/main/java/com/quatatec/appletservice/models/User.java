/*
 * Lombok data holder for one user. It has String flags, pictures and contact fields, Double
 * coordinates and Integer ids, grades and flags. All fields are boxed or String, so any field left
 * unset reads as null rather than zero or false.
 */
package com.quatatec.appletservice.models;

import lombok.Data;

@Data
public class User {
    /**
     * Held as a String, while latttud, longitud and dic below are Double, so code that compares
     * distances must parse this value first.
     */
    private String distance;

    private String userFollowSig;

    private String userGrade;

    private String userDoNotDisturb;

    private String userByFriendsSig;

    private String userByBlackSig;

    private String userByFanSig;

    private String userNotDynamic;

    private String userPicture;

    private String userRedenvlopePassword;

    private String dicDescribe;

    private Integer userWealth;

    private Integer userJuli;

    private Double latttud;

    private Double longitud;

    private Double dic;

    private Integer userId;

    private String userAllImg;

    private String userPassword;

    private String userBirthday;

    private String userNikename;

    private String userWechat;

    private String userQQ;

    private String userPayMent;

    private Integer roleid;

    private String followGuanXi;

    private String userName;

    private String userPhoneNumber;

    private String userSex;

    private String userSig;

    private String userOnline;

    private Integer lineFlag;

    private String userStealth;
}
