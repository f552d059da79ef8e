/*
 * Declares operations on UserTeam: a name check that returns an int, creating a team, renaming one
 * by teamId, listing by an Integer id, deleting a team together with its friends, and moving a
 * friend to another teamId.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.appletservice.models.UserTeam;

import java.util.List;

public interface UserTeamService {

    int queryTeamNameById(Integer id, String groupName);

    void addTeam(UserTeam ut);

    void updateTeam(String teamId, String groupName);

    List<UserTeam> getTeam(Integer id);

    void deleteTeamAndFriends(Integer id, String teamId);

    void moveTeam(Integer id, Integer friendId, String teamId);
}
