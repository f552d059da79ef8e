/*
 * Lombok data holder pairing an Integer role id with a user id.
 */
package com.quatatec.appletservice.models;

import lombok.Data;

@Data
public class UserRole {
    private Integer roleId;

    private Integer userId;
}
