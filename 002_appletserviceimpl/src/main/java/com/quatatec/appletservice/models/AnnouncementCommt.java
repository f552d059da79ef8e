/*
 * Holds an announcement comment's string date, an Integer count, userId and groupAnnouncementId,
 * and an embedded User object.
 */
package com.quatatec.appletservice.models;

import lombok.Data;

@Data
public class AnnouncementCommt {
    private String announcementCommtDate;

    private User user;

    private Integer announcementCommtCount;

    private Integer userId;

    private Integer groupAnnouncementId;
}
