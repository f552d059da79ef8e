package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;

import java.sql.PreparedStatement;
import java.sql.Statement;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

class PayMentControllerBlackListTest extends JobTestBase {

    @Autowired
    private JdbcTemplate jdbc;

    private int user(String nikename) {
        KeyHolder key = new GeneratedKeyHolder();
        jdbc.update(connection -> {
            PreparedStatement insert = connection.prepareStatement("INSERT INTO user (user_nikename) VALUES (?)",
                    Statement.RETURN_GENERATED_KEYS);
            insert.setString(1, nikename);
            return insert;
        }, key);
        int userId = key.getKey().intValue();
        jdbc.update("INSERT INTO user_role (user_id, role_id) VALUES (?, 1)", userId);
        return userId;
    }

    @Test
    void blockedUsersComeBackOnceEachWithTheirProfile() throws Exception {
        String owner = String.valueOf(user("owner"));
        int first = user("first blocked");
        int second = user("second blocked");
        postForm("/addBlackList", "userId", owner, "blackListId", String.valueOf(first));
        postForm("/addBlackList", "userId", owner, "blackListId", String.valueOf(second));
        postForm("/addBlackList", "userId", owner, "blackListId", String.valueOf(first));

        JSONArray blackList = postForm("/queryBlackList", "userId", owner).getJSONArray("BlackList");
        assertThat(blackList).hasSize(2);
        assertThat(blackList.stream().map(e -> ((JSONObject) e).getJSONObject("user").getString("userNikename")))
                .containsExactlyInAnyOrder("first blocked", "second blocked");
    }
}
