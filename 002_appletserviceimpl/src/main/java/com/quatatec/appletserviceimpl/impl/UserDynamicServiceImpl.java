/*
 * Serves posts (Dynamic), comments, SpotfaBulous and CommentSpotfaBulous records, topics, friends
 * and follows by forwarding calls to seven mappers. DynamicSearchBar is the only method with logic
 * of its own: it builds a parameter map for a content search. Every other method passes its
 * arguments through and returns the mapper result unchanged, including the paging values, which
 * are not checked here. No method calls another, so the caller sets the order of steps, such as
 * checking queryByfwSig before addFollow.
 */
package com.quatatec.appletserviceimpl.impl;

import com.quatatec.appletservice.interfaces.UserDynamicService;
import com.quatatec.appletservice.models.Comment;
import com.quatatec.appletservice.models.CommentSpotfaBulous;
import com.quatatec.appletservice.models.Dynamic;
import com.quatatec.appletservice.models.Follow;
import com.quatatec.appletservice.models.Friends;
import com.quatatec.appletservice.models.SpotfaBulous;
import com.quatatec.appletservice.models.Topic;
import com.quatatec.appletserviceimpl.mappers.CommentMapper;
import com.quatatec.appletserviceimpl.mappers.CommentSpotfaBulousMapper;
import com.quatatec.appletserviceimpl.mappers.DynamicMapper;
import com.quatatec.appletserviceimpl.mappers.FollowMapper;
import com.quatatec.appletserviceimpl.mappers.FriendsMapper;
import com.quatatec.appletserviceimpl.mappers.SpotfaBulousMapper;
import com.quatatec.appletserviceimpl.mappers.TopicMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class UserDynamicServiceImpl implements UserDynamicService {

	/**
	 * Spring fills these fields by injection, and none of them is set when the class is built with
	 * new.
	 */
	@Autowired
	private DynamicMapper dynamicMapper;
	
	@Autowired
	private CommentMapper commentMapper;
	
	@Autowired
	private SpotfaBulousMapper spotfaBulousMapper;
	
	@Autowired
	private TopicMapper topicMapper;
	
	@Autowired
	private FriendsMapper friendsMapper;
	
	@Autowired
	private FollowMapper followMapper;
	
	@Autowired
	private CommentSpotfaBulousMapper commentSpotfaBulousMapper;

	@Override
	public List<Dynamic> queryDynamic(Integer role) {
		return dynamicMapper.queryDynamic(role);
	}

	@Override
	public List<Dynamic> queryByDynamicTopict(String dynamicTopict) {
		return dynamicMapper.queryByDynamicTopict(dynamicTopict);
	}

	@Override
	public List<Comment> queryComment(Integer dynamicId) {
		return commentMapper.queryComment(dynamicId);
	}

	@Override
	public List<SpotfaBulous> querySpotfaBulous(Integer dynamicId) {
		return spotfaBulousMapper.querySpotfaBulous(dynamicId);
	}

	/**
	 * A map is passed instead of the bare string so the mapper can read the value by the key
	 * dynamicContent. That key must match the parameter name the mapper uses.
	 */
	@Override
	public List<Dynamic> DynamicSearchBar(String dynamicContent) {
		Map<String, Object> map = new HashMap<>();
		// StringUtils.isEmpty is true for both null and "", so either one sends a null value. A
		// string of spaces is not empty and becomes "% %".
		if (StringUtils.isEmpty(dynamicContent)) {
			map.put("dynamicContent", null);
		   }else {
			   // Wrapping the input in % gives a contains pattern for a LIKE match, so "car"
			   // becomes "%car%". Any % or _ already in the input is not escaped and still acts as
			   // a wildcard.
			   map.put("dynamicContent", new StringBuffer().append("%").append(dynamicContent).append("%").toString());
		}
		return dynamicMapper.DynamicSearchBar(map);
	}

	@Override
	public List<Topic> queryTopic() {
		return topicMapper.queryTopic();
	}

	@Override
	public void addComment(Comment comment) {
		commentMapper.addComment(comment);
	
	}

	@Override
	public void addDynamic(Dynamic dynamic) {
		dynamicMapper.addDynamic(dynamic);
		
	}

	@Override
	public void addSpotfaBulous(SpotfaBulous spotfaBulous) {
		spotfaBulousMapper.addSpotfaBulous(spotfaBulous);
		
	}

	@Override
	public void addTopic(Topic topic) {
		topicMapper.addTopic(topic);
		
	}

	@Override
	public void delTopic(Integer topicId) {
		 topicMapper.delTopic(topicId);
		
	}

	@Override
	public void updTopic(Topic topic) {
		topicMapper.updTopic(topic);
		
	}

	@Override
	public List<Friends> queryByfriendsId(Integer friendsId) {
		return friendsMapper.queryByfriendsId(friendsId);
	}

	@Override
	public void addFriends(Friends friends) {
		friendsMapper.addFriends(friends);
		
	}

	@Override
	public List<Follow> queryFollowByFollowId(Integer FollowId) {
		return followMapper.queryFollowByFollowId(FollowId);
	}

	@Override
	public List<Follow> queryFollowByUserId(Integer UserId) {
		return followMapper.queryFollowByUserId(UserId);
	}

	/**
	 * This looks up one record matching fields of the passed object. A caller can use it before
	 * addSpotfaBulous to detect a repeat, since the add makes no such check.
	 */
	@Override
	public SpotfaBulous queryOneSpotfaBulous(SpotfaBulous spotfaBulous) {
		return spotfaBulousMapper.queryOneSpotfaBulous(spotfaBulous);
	}

	/**
	 * This goes to spotfaBulousMapper and takes a spotfaBulousId, while delByDynamicId goes to
	 * dynamicMapper. Choose the method by which record's id you hold.
	 */
	@Override
	public void delDynamic(Integer spotfaBulousId) {
		spotfaBulousMapper.delDynamic(spotfaBulousId);
		
	}

	@Override
	public Dynamic queryByDynamicId(Integer dynamicId) {
		return dynamicMapper.queryByDynamicId(dynamicId);
	}

	/**
	 * This is a single follow lookup by fields of the passed Follow. addFollow, updFollow and
	 * CancelFollow do not consult it, so the caller decides which of them to run.
	 */
	@Override
	public Follow queryByfwSig(Follow follow) {
		
		return followMapper.queryByfwSig(follow);
	}

	@Override
	public void addFollow(Follow follow) {
		followMapper.addFollow(follow);
		
	}

	@Override
	public void updFollow(Follow follow) {
		followMapper.updFollow(follow);
		
	}

	@Override
	public void addCommentSpotfaBulous(CommentSpotfaBulous commentSpotfaBulous) {
		commentSpotfaBulousMapper.addCommentSpotfaBulous(commentSpotfaBulous);
		
	}

	@Override
	public void delBycommentSpotfaBufousId(CommentSpotfaBulous commentSpotfaBulous) {
		commentSpotfaBulousMapper.delBycommentSpotfaBufousId(commentSpotfaBulous);
	}

	@Override
	public List<CommentSpotfaBulous> queryCommentSpotfaBulous(Integer commentId) {
		return commentSpotfaBulousMapper.queryCommentSpotfaBulous(commentId);
	}

	@Override
	public CommentSpotfaBulous queryOneCommentSpotfaBulous(CommentSpotfaBulous commentSpotfaBulous) {
		return commentSpotfaBulousMapper.queryOneCommentSpotfaBulous(commentSpotfaBulous);
	}

	@Override
	public void CancelFollow(Integer fwId) {
		 followMapper.CancelFollow(fwId);
		
	}
	@Override
	public Friends queryFriends(Friends friends) {
		return friendsMapper.queryFriends(friends);
	}

	/**
	 * The parameter is named fwId but is handed to friendsMapper as is.
	 */
	@Override
	public void delFriends(Integer fwId) {
		friendsMapper.delFriends(fwId);
		
	}

	/**
	 * minusIndex and pageSize are passed in that order, unchanged. Any offset arithmetic happens
	 * in the caller or in the mapper.
	 */
	@Override
	public List<Dynamic> queryDynamicCount(Integer minusIndex, Integer pageSize) {
		return dynamicMapper.queryDynamicCount(minusIndex, pageSize);
	}

	@Override
	public void delByDynamicId(Integer dynamicId) {
		dynamicMapper.delByDynamicId(dynamicId);
		
	}

	/**
	 * This total pairs with the paged queries, but it is a separate query, so rows added between
	 * the two calls can make them disagree.
	 */
	@Override
	public int queryDynamicCountNumber() {
		return dynamicMapper.queryDynamicCountNumber();
	}

	@Override
	public void addBydynamicVideo(Dynamic dynamic) {
		dynamicMapper.addBydynamicVideo(dynamic);
	}

	@Override
	public List<Follow> queryFowllerBySig(Integer role) {
		return followMapper.queryFowllerBySig(role);
	}

	@Override
	public void updByFriendsName(Friends friends) {
		friendsMapper.updByFriendsName(friends);
		
	}

	@Override
	public void updByFollowName(Follow follow) {
		followMapper.updByFollowName(follow);
	}

	@Override
	public void updByFansName(Follow follow) {
		followMapper.updByFansName(follow);
		
	}

	@Override
	public List<Dynamic> queryDynamicByPeng(Integer userId) {
		
		return dynamicMapper.queryDynamicByPeng(userId);
	}

	@Override
	public void updByDynamicSate(Dynamic dynamic) {
		
		dynamicMapper.updByDynamicSate(dynamic);
	}

	@Override
	public List<Dynamic> queryByDynamicOrant(Dynamic dynamic) {
		
		return dynamicMapper.queryByDynamicOrant(dynamic);
	}

	/**
	 * offSet and rows go through unchanged, and negative or null values are not rejected here.
	 */
	@Override
	public List<Dynamic> queryDynamicFenYe(Integer pontDynamic, Integer offSet, Integer rows) {
		return dynamicMapper.queryDynamicFenYe(pontDynamic, offSet, rows);
	}

	@Override
	public List<Dynamic> queryMyDynamicCount(Integer userId, Integer offSet, Integer rows) {
		return dynamicMapper.queryMyDynamicCount(userId, offSet, rows);
	}

	@Override
	public int queryMyRastTwoCount(Integer userId) {
		
		return dynamicMapper.queryMyRastTwoCount(userId);
	}
	
	
}
