/*
 * Declares team operations: an int query by id and name, add, rename, list by id, removing and
 * moving friends, and team deletion. Team ids are Strings while user and friend ids are Integer,
 * and each multi-argument method binds its values by @Param name.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.UserTeam;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface UserTeamMapper {
    int queryTeamNameById(@Param("id") Integer id,@Param("name") String name);

    void addTeam(UserTeam userTeam);

    void updateTeam(@Param("teamId") String teamId,@Param("name") String name);

    List<UserTeam> getTeam(Integer id);

    void deleteFriends(@Param("id") Integer  id,@Param("teamId") String teamId);

    void deleteTeam(String teamId);

    /**
     * Binds the user id, the friend's id and the target team id under the names id, friendId and
     * teamId.
     */
    void moveTeam(@Param("id") Integer id,@Param("friendId") Integer friendId,@Param("teamId") String teamId);
}
