/*
 * Declares fetching and updating a user's UserRole, plus an int query keyed by role id.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.UserRole;

public interface UserRoleMapper {

      UserRole queryUserRole(Integer userId);

      void updUserRole(UserRole userRole);

      int  queryRoleId(int roleId);


}
