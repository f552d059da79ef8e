/*
 * Declares the data operations for Dynamic records and the records linked to them: Comment,
 * SpotfaBulous, CommentSpotfaBulous, Topic, Friends and Follow. Reads return single objects or
 * lists. Every add, upd and del method returns void, so callers get no affected-row count or
 * generated key back. The only int results are queryDynamicCountNumber and queryMyRastTwoCount.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.appletservice.models.Comment;
import com.quatatec.appletservice.models.CommentSpotfaBulous;
import com.quatatec.appletservice.models.Dynamic;
import com.quatatec.appletservice.models.Follow;
import com.quatatec.appletservice.models.Friends;
import com.quatatec.appletservice.models.SpotfaBulous;
import com.quatatec.appletservice.models.Topic;

import java.util.List;

public interface UserDynamicService {

    List<Dynamic> queryDynamic(Integer role);

    List<Dynamic> queryByDynamicTopict(String dynamicTopict);

    List<Comment> queryComment(Integer dynamicId);

    List<SpotfaBulous> querySpotfaBulous(Integer dynamicId);

    List<Dynamic> DynamicSearchBar(String dynamicContent);

    List<Topic> queryTopic();

    void addComment(Comment comment);

    void addDynamic(Dynamic dynamic);

    void addSpotfaBulous(SpotfaBulous spotfaBulous);

    void addTopic(Topic topic);

    void delTopic(Integer topicId);

    void updTopic(Topic topic);

    List<Friends> queryByfriendsId(Integer friendsId);

    void addFriends(Friends friends);

    /**
     * queryFollowByFollowId and queryFollowByUserId both return Follow lists and take the Integer
     * that matches Follow's followId or userId field.
     */
    List<Follow> queryFollowByFollowId(Integer FollowId);

    List<Follow> queryFollowByUserId(Integer UserId);

    /**
     * Uses a whole SpotfaBulous object as the query and returns one object, not a list.
     * queryOneCommentSpotfaBulous follows the same pattern for CommentSpotfaBulous.
     */
    SpotfaBulous queryOneSpotfaBulous(SpotfaBulous spotfaBulous);

    void delDynamic(Integer spotfaBulousId);

    Dynamic queryByDynamicId(Integer dynamicId);

    /**
     * Looks up one Follow using a Follow object as the query. The fields it matches on are set by
     * the implementation.
     */
    Follow queryByfwSig(Follow follow);

    void addFollow(Follow follow);

    void updFollow(Follow follow);

    void addCommentSpotfaBulous(CommentSpotfaBulous commentSpotfaBulous);

    void delBycommentSpotfaBufousId(CommentSpotfaBulous commentSpotfaBulous);

    List<CommentSpotfaBulous> queryCommentSpotfaBulous(Integer commentId);

    CommentSpotfaBulous queryOneCommentSpotfaBulous(CommentSpotfaBulous commentSpotfaBulous);

    void CancelFollow(Integer fwId);

    Friends queryFriends(Friends friends);

    void delFriends(Integer fwId);

    /**
     * Returns a list of Dynamic records, not a count. Its two Integer arguments are the index and
     * page size that the caller passes in.
     */
    List<Dynamic> queryDynamicCount(Integer minusIndex, Integer pageSize);

    void delByDynamicId(Integer dynamicId);

    int queryDynamicCountNumber();

    void addBydynamicVideo(Dynamic dynamic);

    List<Follow> queryFowllerBySig(Integer role);

    void updByFriendsName(Friends friends);

    void updByFollowName(Follow follow);

    void updByFansName(Follow follow);

    List<Dynamic> queryDynamicByPeng(Integer userId);

    void updByDynamicSate(Dynamic dynamic);

    List<Dynamic> queryByDynamicOrant(Dynamic dynamic);

    /**
     * Takes a pontDynamic value plus an offSet and rows pair, the same paging shape that
     * queryMyDynamicCount uses for one user.
     */
    List<Dynamic> queryDynamicFenYe(Integer pontDynamic, Integer offSet, Integer rows);

    List<Dynamic> queryMyDynamicCount(Integer userId, Integer offSet, Integer rows);

    int queryMyRastTwoCount(Integer userId);
}
