/*
 * Holds a Friends link with Integer friendsId, userId and fnId, plus a friendsName string.
 */
package com.quatatec.appletservice.models;

import lombok.Data;

@Data
public class Friends {
    private Integer friendsId;

    private Integer userId;

    private String friendsName;

    private Integer fnId;
}
