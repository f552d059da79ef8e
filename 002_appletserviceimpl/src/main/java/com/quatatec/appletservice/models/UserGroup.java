/*
 * Lombok data holder linking a user id and a group id as Strings. It also carries an optional
 * nested User and Integer and String fields for a ban.
 */
package com.quatatec.appletservice.models;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class UserGroup {
    private String groupId;

    private String userId;

    private String userAdminSig;

    private String userGroupSig;

    private String userGroupName;

    private String userGroupDate;

    private User user;

    private Integer ban;

    private String banEndTime;

    private String groupAdminId;

    private String banStartTime;

    /**
     * Parameters run userId then groupId, the reverse of field order; both are String, so swapped
     * arguments compile and silently store each id in the other field.
     */
    public UserGroup(String userId, String groupId) {
        this.userId = userId;
        this.groupId = groupId;
    }
}
