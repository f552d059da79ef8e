/*
 * Builds a user with three friends, sorts them into teams, and reads the teams back with distances
 * measured from the user's point. friendOf makes a friend through a follow in each direction.
 * Teams are created, renamed, filled, listed and deleted through the endpoints, and a team name
 * that is already in use for the same user is refused with errCode 400.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class UserTeamControllerTest extends JobTestBase {

    /**
     * Makes a user at the given latitude and longitude 121.47, who follows me and is followed
     * back.
     */
    private String friendOf(String me, String nikename, double latttud) throws Exception {
        String friend = String.valueOf(user(nikename, latttud, 121.47));
        postForm("/addFollow", "followId", friend, "userId", me);
        postForm("/addFollow", "followId", me, "userId", friend);
        return friend;
    }

    /** Friends moved into a team are listed under it with their distance, if they gave a place; a team's name is unique per user. */
    @Test
    void friendsAreSortedIntoTeams() throws Exception {
        String me = String.valueOf(user("me", 31.23, 121.47));
        String near = friendOf(me, "near", 31.24);
        String here = friendOf(me, "here", 31.23);
        String nowhere = friendOf(me, "nowhere", 31.23);
        // Clearing this friend's coordinates makes its distance null in the team list.
        jdbc.update("UPDATE user SET latttud = NULL, longitud = NULL WHERE user_id = ?", nowhere);
        String team = postForm("/addTeam", "id", me, "name", "hikers").getString("teamId");
        String empty = postForm("/addTeam", "id", me, "name", "empty").getString("teamId");
        // A second team named hikers for the same user is refused, and so is renaming empty to
        // hikers.
        assertThat(postForm("/addTeam", "id", me, "name", "hikers").getInteger("errCode")).isEqualTo(400);
        assertThat(postForm("/updateTeam", "teamId", empty, "name", "hikers", "id", me).getInteger("errCode")).isEqualTo(400);
        postForm("/updateTeam", "teamId", team, "name", "walkers", "id", me);
        // friendId takes all three ids joined by commas.
        postForm("/moveTeam", "id", me, "friendId", near + "," + here + "," + nowhere, "teamId", team);

        JSONArray teams = postForm("/getTeam", "id", me, "lng", "121.47", "lat", "31.23").getJSONArray("list");
        // Both teams are listed, including the one that is still empty.
        assertThat(teams).hasSize(2);
        JSONObject walkers = teams.stream().map(t -> (JSONObject) t).filter(t -> "walkers".equals(t.getString("name")))
                .findFirst().orElseThrow();
        // From 31.23, near is 0.01 degree away, giving 1.11km. here stands on the same point,
        // giving 0.00km, and nowhere has no distance.
        assertThat(walkers.getJSONArray("list").stream().map(u -> ((JSONObject) u).getString("distance")))
                .containsExactlyInAnyOrder("1.11km", "0.00km", null);

        postForm("/deleteTeam", "id", me, "teamId", team);
        // Deleting walkers leaves only the empty team.
        assertThat(postForm("/getTeam", "id", me, "lng", "121.47", "lat", "31.23").getJSONArray("list")).hasSize(1);
    }
}
