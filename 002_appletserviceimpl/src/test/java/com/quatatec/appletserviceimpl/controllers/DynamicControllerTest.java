/*
 * Drives the post (dynamic) endpoints with form posts for users placed at fixed coordinates, then
 * checks the JSON answers and, through jdbc, the rows behind them. The post helper creates a post
 * and finds its id, which later calls use for comments, likes, state changes and deletion.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class DynamicControllerTest extends JobTestBase {

    /**
     * Prepends userId and the author to the given name/value pairs and posts them to path. It
     * returns the author's highest dynamic_id as the post just created, which assumes ids rise
     * with each insert and that the author posts nothing else meanwhile.
     */
    private int post(String path, int author, String... fields) throws Exception {
        String[] params = new String[fields.length + 2];
        params[0] = "userId";
        params[1] = String.valueOf(author);
        System.arraycopy(fields, 0, params, 2, fields.length);
        postForm(path, params);
        // If the call adds no row, MAX yields null and unboxing it to int throws.
        return jdbc.queryForObject("SELECT MAX(dynamic_id) FROM dynamic WHERE user_id = ?", Integer.class, author);
    }

    /** A post's detail counts its comments and likes, and marks what the reader liked; a second like takes it back. */
    @Test
    void postGathersCommentsAndLikes() throws Exception {
        int author = user("author", 31.23, 121.47);
        int reader = user("reader", 31.24, 121.47);
        String id = String.valueOf(post("/addDynamicPicture", author, "dynamicContent", "first walk", "dynamicPicture", "walk.jpg"));
        postForm("/addComment", "dynamicId", id, "userId", String.valueOf(reader));
        postForm("/addComment", "dynamicId", id, "userId", String.valueOf(author));
        // Likes toggle: the reader likes once and the author likes twice, taking it back, which
        // leaves one like, the reader's.
        postForm("/querySpotfaBulous", "dynamicId", id, "userId", String.valueOf(reader));
        postForm("/querySpotfaBulous", "dynamicId", id, "userId", String.valueOf(author));
        postForm("/querySpotfaBulous", "dynamicId", id, "userId", String.valueOf(author));
        // The lowest comment_id is the reader's comment, the first one added.
        String firstComment = jdbc.queryForObject("SELECT MIN(comment_id) FROM comment WHERE dynamic_id = ?", String.class, id);
        postForm("/addCommentSpotfaBulous", "userId", String.valueOf(reader), "commentId", firstComment);

        JSONObject dynamic = postForm("/queryDynamic", "dynamicId", id, "userId", String.valueOf(reader)).getJSONObject("Dynamic");
        assertThat(dynamic.getString("dynamicContent")).isEqualTo("first walk");
        // One like remains after the author's toggle, and spotfaBulousCode "1" is what the reader,
        // who liked, is shown.
        assertThat(dynamic.getInteger("spotfaBulousCount")).isEqualTo(1);
        assertThat(dynamic.getString("spotfaBulousCode")).isEqualTo("1");
        JSONArray comments = dynamic.getJSONArray("commentList");
        assertThat(comments).hasSize(2);
        // Index 0 is taken to be the first comment, the one the reader liked; its per-comment code
        // in this detail is asserted as 0.
        assertThat(comments.getJSONObject(0).getInteger("commentSpotfaBulous")).isEqualTo(1);
        assertThat(comments.getJSONObject(0).getInteger("commentSpotfaBulousCode")).isZero();
        assertThat(comments.getJSONObject(1).getInteger("commentSpotfaBulous")).isZero();
    }

    /** The author sees all their posts; another user sees the public ones, with the distance between them. */
    @Test
    void privatePostsShowOnlyToTheirAuthor() throws Exception {
        int author = user("author", 31.23, 121.47);
        int viewer = user("viewer", 31.24, 121.47);
        post("/addDynamicPicture", author, "dynamicContent", "seen by all");
        // The private state value given to dynamicSate makes this post visible to its author only.
        int hidden = post("/addBydynamicVideo", author, "dynamicContent", "seen by me", "dynamicSate", "隐私");

        JSONObject own = postForm("/queryMyDynamic", "userId", String.valueOf(author), "followId", String.valueOf(author),
                "PageIndex", "1", "PageSize", "10");
        assertThat(own.getJSONArray("userMyDynamic")).hasSize(2);
        assertThat(own.getInteger("userDynamiCount")).isEqualTo(2);
        JSONArray seen = postForm("/queryMyDynamic", "userId", String.valueOf(author), "followId", String.valueOf(viewer),
                "PageIndex", "1", "PageSize", "10").getJSONArray("userMyDynamic");
        assertThat(seen).hasSize(1);
        // Latitudes 31.24 and 31.23 differ by 0.01 degree. At about 111.2 km per degree that gives
        // 1.11 km, formatted with two decimals and a km suffix.
        assertThat(seen.getJSONObject(0).getString("dynamicDistance")).isEqualTo("1.11km");
        // A third user at the author's own coordinates gives a distance of 0.00km.
        String neighbour = String.valueOf(user("neighbour", 31.23, 121.47));
        assertThat(postForm("/queryMyDynamic", "userId", String.valueOf(author), "followId", neighbour, "PageIndex", "1",
                "PageSize", "10").getJSONArray("userMyDynamic").getJSONObject(0).getString("dynamicDistance")).isEqualTo("0.00km");

        postForm("/updByDynamicSate", "dynamicId", String.valueOf(hidden), "dynamicSate", "公开");
        // hidden - 1 is taken to be the public post added just before, which relies on consecutive
        // ids. After that post is deleted and the other is made public, the viewer's first row is
        // the once-private post.
        postForm("/delByDynamicIdApp", "dynamicId", String.valueOf(hidden - 1));
        assertThat(postForm("/queryMyDynamic", "userId", String.valueOf(author), "followId", String.valueOf(viewer),
                "PageIndex", "1", "PageSize", "10").getJSONArray("userMyDynamic").getJSONObject(0).getString("dynamicContent"))
                .isEqualTo("seen by me");
    }

    /** Topics count their posts; a topic's page lists them. */
    @Test
    void topicsCountTheirPosts() throws Exception {
        int author = user("author", 31.23, 121.47);
        // A unique name keeps this test's topic apart from others in the shared table, so the
        // filter below finds exactly one entry.
        String topic = "walks " + System.nanoTime();
        // The topic is made under a draft name and then renamed, so /updTopic runs before any post
        // refers to the final name.
        postForm("/addTopic", "topicName", topic + " draft");
        String topicId = jdbc.queryForObject("SELECT topic_id FROM topic WHERE topic_name = ?", String.class, topic + " draft");
        postForm("/updTopic", "topicId", topicId, "topicName", topic);
        // Posts link to the topic by its name in dynamicTopict, which is why they are made after
        // the rename.
        post("/addDynamicPicture", author, "dynamicContent", "one", "dynamicTopict", topic);
        post("/addDynamicPicture", author, "dynamicContent", "two", "dynamicTopict", topic);

        JSONArray topics = postForm("/queryTopic").getJSONArray("TopicList");
        assertThat(topics.stream().map(t -> (JSONObject) t).filter(t -> topic.equals(t.getString("topicName"))))
                .singleElement().satisfies(t -> assertThat(t.getInteger("topicCount")).isEqualTo(2));
        assertThat(postForm("/queryTopictType", "topicName", topic, "userId", String.valueOf(author))
                .getJSONArray("TopicDynamicList")).hasSize(2);
        postForm("/delTopic", "topicId", topicId);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM topic WHERE topic_id = ?", Integer.class, topicId)).isZero();
    }

    /** The search bar finds users by nickname and public posts by their text, three at most. */
    @Test
    void searchBarFindsUsersAndPosts() throws Exception {
        String word = "kite" + System.nanoTime();
        int author = user(word + " flyer", 31.23, 121.47);
        for (int i = 0; i < 4; i++) {
            // Four posts contain the word, one more than the search returns, so the cap of three
            // shows.
            post("/addDynamicPicture", author, "dynamicContent", "my " + word + " " + i);
        }
        JSONObject found = postForm("/querySearchBar", "userNikename", word, "userType", "3");
        assertThat(found.getJSONArray("userList")).hasSize(1);
        assertThat(found.getJSONArray("dynamicList")).hasSize(3);
    }

    /** The circle of friends shows friends' posts, less those of friends the user chose not to see. */
    @Test
    void circleOfFriendsLeavesOutMutedFriends() throws Exception {
        int me = user("me", 31.23, 121.47);
        int friend = user("friend", 31.23, 121.47);
        // Follows are set up in both directions before the circle is asked for.
        postForm("/addFollow", "followId", String.valueOf(friend), "userId", String.valueOf(me));
        postForm("/addFollow", "followId", String.valueOf(me), "userId", String.valueOf(friend));
        post("/addDynamicPicture", friend, "dynamicContent", "friend's day");

        JSONArray circle = postForm("/queryCircleOfFriends", "userId", String.valueOf(me)).getJSONArray("userList");
        assertThat(circle).hasSize(1);
        assertThat(circle.getJSONObject(0).getString("dynamicContent")).isEqualTo("friend's day");
        postForm("/addorDelNOtDynamic", "userId", String.valueOf(me), "notDynamicFwId", String.valueOf(friend));
        assertThat(postForm("/queryCircleOfFriends", "userId", String.valueOf(me)).getJSONArray("userList")).isEmpty();
    }
}
