/*
 * Holds a Group's descriptive strings, its counts and flags, its coordinates, an embedded
 * owner-side User, and a nested list of UserGroup records. groupId is a String while userId is an
 * Integer.
 */
package com.quatatec.appletservice.models;

import java.util.List;

import lombok.Data;

@Data
public class Group {
    private User user;

    private String groupNumber;

    private String groupDate;

    private Integer groupMemberNumber;

    private String groupAnnouncement;

    private String groupData;

    private String groupName;

    private String groupAddress;

    /**
     * groupLatttud and groupLongitud are boxed Double values, so a group without coordinates holds
     * null here rather than 0.0.
     */
    private Double groupLatttud;

    private Double groupLongitud;

    private Integer groupCount;

    private String groupAgt;

    private String groupType;

    private Integer userId;

    private String groupId;

    private String groupAllImg;

    private String groupSig;

    private Integer groupQrcode;

    private Integer groupPrivate;

    private String groupDistance;

    private Integer groupHuoyue;

    private List<UserGroup> userGroupList;

    private Integer groupStart;
}
