/*
 * Lombok data holder for a named group holding a list of User.
 */
package com.quatatec.appletservice.models;

import java.util.List;

import lombok.Data;

@Data
public class UserTeam {
    private String id;

    private Integer userId;

    private String name;

    private List<User> list;
}
