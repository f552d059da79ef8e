/*
 * Holds a group announcement: date, number and name strings, Integer sig, counts, userId and id,
 * and a String groupId of the same type as Group.groupId. It also carries an embedded User.
 */
package com.quatatec.appletservice.models;

import lombok.Data;

@Data
public class GroupAnnouncement {
    private String groupAnnouncementDate;

    private User user;

    private String groupAnnouncementNumber;

    private Integer groupAnnouncementSig;

    private Integer groupAnnouncementSpotfaBulousCount;

    private Integer groupAnnouncementCommtCount;

    private Integer userId;

    private String groupAnnouncementName;

    private Integer groupAnnouncementId;

    private String groupId;
}
