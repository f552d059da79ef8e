/*
 * Holds userId, an announcementSig string, groupAnnouncementId, an Integer count and an embedded
 * User. @Data generates the accessors.
 */
package com.quatatec.appletservice.models;

import lombok.Data;

@Data
public class AnnouncementSpotfaBulous {
    private Integer userId;

    private String announcementSig;

    private Integer groupAnnouncementId;

    private User user;

    private Integer announcementSpotfaBulousCount;
}
