/*
 * Declares one void operation that takes a UserGroup record.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.appletservice.models.UserGroup;

public interface UserGroupService {

    void banUserGroup(UserGroup userGroup);
}
