/*
 * Serves a social feed over HTTP: posts ("Dynamic" records), their comments and SpotfaBulous
 * records, topics, follows, friend links and NotDynamic records, with each handler reading or
 * writing through UserService and UserDynamicService. Read handlers load records and attach the
 * author User with a role id and a distance string. They also attach comment and SpotfaBulous
 * counts and "0"/"1" flags for the viewer. The flags come from lookups that build a probe object
 * (Follow, SpotfaBulous, CommentSpotfaBulous, Friends, NotDynamic), query it, and branch on null.
 * Several write handlers toggle: they query a probe and insert when nothing is found or delete
 * when something is.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.quatatec.appletservice.interfaces.UserDynamicService;
import com.quatatec.appletservice.interfaces.UserService;
import com.quatatec.appletservice.models.Comment;
import com.quatatec.appletservice.models.CommentSpotfaBulous;
import com.quatatec.appletservice.models.Dynamic;
import com.quatatec.appletservice.models.Follow;
import com.quatatec.appletservice.models.Friends;
import com.quatatec.appletservice.models.NotDynamic;
import com.quatatec.appletservice.models.SpotfaBulous;
import com.quatatec.appletservice.models.Topic;
import com.quatatec.appletservice.models.User;
import com.quatatec.appletserviceimpl.utils.MathMunberUtil;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Each handler builds a new HashMap that Spring writes as the response body. errCode 200 goes in
 * on the normal path. Early exits, caught exceptions and the topic handlers return the map without
 * it.
 */
@RestController
public class DynamicController {

    /**
     * Source of User records, role ids, distance lookups (queryByUserId with coordinates) and the
     * NotDynamic records read and written here.
     */
    @Autowired
    private UserService userService;

    /**
     * Source of dynamics, comments, SpotfaBulous and CommentSpotfaBulous records, topics, follows
     * and friend links.
     */
    @Autowired
    private UserDynamicService userDynamicService;


    //    查詢動態
    @RequestMapping(value = "queryDynamic",method = RequestMethod.POST)
    @ResponseBody
    public Map<String,Object> queryDynamic(Integer dynamicId,Integer userId){
        // Builds one dynamic's detail view. It adds the author with a follow flag, every comment
        // with its author and SpotfaBulous count and the viewer's flag, every SpotfaBulous entry
        // with its user, and the viewer's own SpotfaBulous flag.
        Map<String,Object> map = new HashMap<String, Object>();
//        根據動態id查詢動態
        Dynamic dynamic = userDynamicService.queryByDynamicId(dynamicId);
        // An unknown or null dynamicId gives an empty map with no errCode, so callers must not
        // assume errCode is present.
        if (dynamic==null){
            return map;
        }
//        根據動態的用戶id查詢用戶
        User ur = userService.queryByUserTestOne(dynamic.getUserId());
        // Role ids are never part of the loaded User here; each User shown gets a separate
        // queryRoleId call.
        ur.setRoleid(userService.queryRoleId(ur.getUserId()));
        // One MathMunberUtil is shared by every distance string in this response; each string is
        // getDisticId() followed by "km".
        MathMunberUtil munberUtil=new MathMunberUtil();
        ur.setDistance(munberUtil.getDisticId()+"km");
        dynamic.setDynamicDistance(munberUtil.getDisticId()+"km");

        // The probe is keyed with followId set to the author and userId set to the viewer. In this
        // codebase userFollowSig "0" means such a Follow exists and "1" means none.
        Follow follow = new Follow();
        follow.setFollowId(dynamic.getUserId());
        follow.setUserId(userId);
        Follow foll = userDynamicService.queryByfwSig(follow);
        if (foll!=null){
            ur.setUserFollowSig("0");
        }else {
            ur.setUserFollowSig("1");
        }
        dynamic.setUsert(ur);
//          根據動態id查詢評論 遍歷評論id 查詢評論點贊 查詢評論用戶
        List<Comment> commentList = userDynamicService.queryComment(dynamicId);
        // Each comment costs four service calls: author, role id, its SpotfaBulous list and the
        // viewer's own entry. The time grows with the number of comments.
        for (Comment comment:commentList){
            User user = userService.queryByUserTestOne(comment.getUserId());
            user.setRoleid(userService.queryRoleId(user.getUserId()));
            user.setDistance(munberUtil.getDisticId()+"km");
            comment.setUser(user);
            // Only the list size is stored on the comment, so a comment with 4 entries gets
            // commentSpotfaBulous 4 and an empty list gives 0.
            List<CommentSpotfaBulous> CommentSpotfaBulousList = userDynamicService.queryCommentSpotfaBulous(comment.getCommentId());
            comment.setCommentSpotfaBulous(CommentSpotfaBulousList.size());
            // Comment flags read the other way from the dynamic's flag further down:
            // commentSpotfaBulousCode 0 means the viewer has an entry and 1 means none.
            CommentSpotfaBulous commentSpotfaBulous = new CommentSpotfaBulous();
            commentSpotfaBulous.setCommentId(comment.getCommentId());
            commentSpotfaBulous.setUserId(userId);
            CommentSpotfaBulous coment = userDynamicService.queryOneCommentSpotfaBulous(commentSpotfaBulous);
            if (coment!=null){
                comment.setCommentSpotfaBulousCode(0);
            }else {
                comment.setCommentSpotfaBulousCode(1);
            }
        }
//            根據動態id查詢點贊 遍歷點贊 查詢點贊用戶
        List<SpotfaBulous> spotfaBulousList = userDynamicService.querySpotfaBulous(dynamicId);
        for (SpotfaBulous spotfaBulous:spotfaBulousList){
            User user = userService.queryByUserTestOne(spotfaBulous.getUserId());
            user.setRoleid(userService.queryRoleId(user.getUserId()));
            // SpotfaBulous users get their distance string in dicDescribe, not in distance as the
            // author and comment users do.
            user.setDicDescribe(munberUtil.getDisticId()+"km");
            spotfaBulous.setUser(user);
        }
//        根據動態id查詢是不是點過贊
        SpotfaBulous sb = new SpotfaBulous();
        // The viewer probe carries the requested dynamicId and userId. A null userId is passed to
        // the query as is.
        sb.setDynamicId(dynamicId);
        sb.setUserId(userId);
        SpotfaBulous sp = userDynamicService.queryOneSpotfaBulous(sb);
        // For the dynamic itself spotfaBulousCode "0" means the viewer has no entry and "1" means
        // one exists, the opposite of the comment code above.
        if (sp==null){
            dynamic.setSpotfaBulousCode("0");
        }else {
            dynamic.setSpotfaBulousCode("1");
        }

        // The same comment and SpotfaBulous lists are placed both inside the Dynamic and as
        // top-level map entries.
        dynamic.setCommentList(commentList);
        dynamic.setSpotfaBulousList(spotfaBulousList);
        dynamic.setSpotfaBulousCount(spotfaBulousList.size());
//        map集合添加一个动态
        map.put("Dynamic",dynamic);
//        map集合添加一个评论表
        map.put("commentList",commentList);
//        map集合添加一个点赞表
        map.put("spotfaBulousList",spotfaBulousList);
        // errCode is set only after every lookup has finished, so any exception above ends the
        // request before 200 is added.
        map.put("errCode",200);
        return map;
    }



    //    動態添加
    @RequestMapping(value = "addDynamicPicture",method = RequestMethod.POST)
    @ResponseBody
    public Map<String,Object> addDynamicPicture(Dynamic dynamic){
        // Creates an image dynamic. Server-side fields are filled in before the request-bound
        // Dynamic goes to addDynamic.
        Map<String,Object> map = new HashMap<String, Object>();
        try {
            // Only a missing state gets the default "公开"; any value the client sent is kept.
            if(dynamic.getDynamicSate()==null){
                dynamic.setDynamicSate("公开");
            }
            // SimpleDateFormat is not thread-safe, which is why a new instance per request is the
            // safe pattern here. The time comes from the server clock in its default time zone.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
            dynamic.setDynamicDate(df.format(new Date()));// new Date()为获取当前系统时间
            // New dynamics start with dynamicRead "0" and dynamicDistance "0.00", which has no
            // "km" suffix unlike the strings the read handlers build.
            dynamic.setDynamicRead("0");
            User use = userService.queryByUserTestOne(dynamic.getUserId());
            use.setRoleid(userService.queryRoleId(use.getUserId()));
            NumberFormat nf = NumberFormat.getNumberInstance();
            nf.setMaximumFractionDigits(2);
            nf.setRoundingMode(RoundingMode.UP);
            // The author is loaded and given a role id and distance, but only the Dynamic object
            // is handed to addDynamic.
            use.setDistance("0.00km");
            dynamic.setDynamicDistance("0.00");
            userDynamicService.addDynamic(dynamic);
            map.put("errCode",200);
        }catch (Exception e){
            e.printStackTrace();
        }
        return map;
    }


    //    查看我的动态
    @RequestMapping(value = "queryMyDynamic",method = RequestMethod.POST)
    @ResponseBody
    public Map<String,Object> queryMyDynamic(int userId,int followId,int PageIndex,int PageSize){
        // Returns a user's dynamics to a viewer. When userId equals followId the owner is viewing
        // their own page, which is paged and counted. Otherwise a visitor is viewing, and the list
        // comes from queryByDynamicOrant with the state "隐私" as a criterion.
        Map<String,Object> map = new HashMap<String,Object>();
        int pageNum = PageIndex ;//页码
        int pageSize2 = PageSize;//每页条数
        // Page numbers start at 1. With PageIndex 2 and PageSize 10, start is 10*(2-1)+1 = 11 and
        // end is 10*2 = 20, and both bounds go to queryMyDynamicCount. Because the parameters are
        // primitive ints, Spring rejects a request that omits them.
        int start = pageSize2*(pageNum-1)+1;//起始
        int end = pageSize2*pageNum;//結束
        // The int comparison is by value, so equal ids select the owner branch.
        if (userId==followId){
//            根據用戶id查詢動態列表
            List<Dynamic> DynamicList = userDynamicService.queryMyDynamicCount(userId,start,end);
            // The owner's User is reloaded once per dynamic, so each dynamic gets its own User
            // instance to carry its distance.
            for (Dynamic dynamic:DynamicList){
                User user = userService.queryByUserTestOne(userId);
                user.setRoleid(userService.queryRoleId(user.getUserId()));
                if (followId!=userId){
                    User use = userService.queryByUserTestOne(followId);
                    if (!Objects.equals(user.getLatttud(), use.getLatttud())){
                        User up = userService.queryByUserId(followId,user.getLatttud(),user.getLongitud());
                        NumberFormat nf = NumberFormat.getNumberInstance();
                        nf.setMaximumFractionDigits(2);
                        nf.setRoundingMode(RoundingMode.UP);
                        user.setDistance(nf.format(up.getDic())+"km");
                        dynamic.setDynamicDistance(nf.format(up.getDic())+"km");
                    }else {
                        user.setDistance("0.00km");
                        dynamic.setDynamicDistance("0.00km");
                    }
                }else {
                    user.setDistance("0.00km");
                    dynamic.setDynamicDistance("0.00km");
                }
                dynamic.setUsert(user);
//          根據動態id查詢評論列表
                List<Comment> commentList = userDynamicService.queryComment(dynamic.getDynamicId());
//            根據動態id查詢點贊列表
                List<SpotfaBulous> spotfaBulousList = userDynamicService.querySpotfaBulous(dynamic.getDynamicId());
                dynamic.setSpotfaBulousList(spotfaBulousList);
                dynamic.setCommentCoun(commentList.size());
                dynamic.setSpotfaBulousCount(spotfaBulousList.size());
//        根據動態id查詢是不是點過贊
                SpotfaBulous sb = new SpotfaBulous();
                sb.setDynamicId(dynamic.getDynamicId());
                sb.setUserId(userId);
                SpotfaBulous sp = userDynamicService.queryOneSpotfaBulous(sb);
                if (sp==null){
                    dynamic.setSpotfaBulousCode("0");
                }else {
                    dynamic.setSpotfaBulousCode("1");
                }
            }
            // The total count from queryMyRastTwoCount is returned only in the owner branch;
            // visitors receive the list alone.
            int userDynamiCount = userDynamicService.queryMyRastTwoCount(userId);
            map.put("userMyDynamic",DynamicList);
            map.put("userDynamiCount",userDynamiCount);
        }else {
//        按用户id和动态状态查询动态
            Dynamic dynamics=new Dynamic();
            // The probe's userId selects the page owner. The state string is passed as a
            // criterion, and its effect depends on queryByDynamicOrant.
            dynamics.setUserId(userId);
            dynamics.setDynamicSate("隐私");
            List<Dynamic> DynamicList = userDynamicService.queryByDynamicOrant(dynamics);
            for (Dynamic dynamic:DynamicList){
                User user = userService.queryByUserTestOne(userId);
                user.setRoleid(userService.queryRoleId(user.getUserId()));
                if (followId!=userId){
                    User use = userService.queryByUserTestOne(followId);
                    // When both users have the same latitude, the distance is written as "0.00km"
                    // without calling the distance query.
                    if (!Objects.equals(user.getLatttud(), use.getLatttud())){
                        User up = userService.queryByUserId(followId,user.getLatttud(),user.getLongitud());
                        // The formatter keeps at most two decimals and rounds away from zero, so
                        // 3.141 becomes "3.15" and 2.0 becomes "2". Grouping and decimal symbols
                        // follow the JVM's default locale.
                        NumberFormat nf = NumberFormat.getNumberInstance();
                        nf.setMaximumFractionDigits(2);
                        nf.setRoundingMode(RoundingMode.UP);
                        user.setDistance(nf.format(up.getDic())+"km");
                        dynamic.setDynamicDistance(nf.format(up.getDic())+"km");
                    }else {
                        user.setDistance("0.00km");
                        dynamic.setDynamicDistance("0.00km");
                    }
                }else {
                    user.setDistance("0.00km");
                    dynamic.setDynamicDistance("0.00km");
                }
                dynamic.setUsert(user);
//          根據動態id查詢評論列表
                List<Comment> commentList = userDynamicService.queryComment(dynamic.getDynamicId());
//            根據動態id查詢點贊列表
                List<SpotfaBulous> spotfaBulousList = userDynamicService.querySpotfaBulous(dynamic.getDynamicId());
                dynamic.setSpotfaBulousList(spotfaBulousList);
                dynamic.setCommentCoun(commentList.size());
                dynamic.setSpotfaBulousCount(spotfaBulousList.size());
//        根據動態id查詢是不是點過贊
                SpotfaBulous sb = new SpotfaBulous();
                sb.setDynamicId(dynamic.getDynamicId());
                // In the visitor branch the flag is checked for the visitor (followId), not for
                // the page owner.
                sb.setUserId(followId);
                SpotfaBulous sp = userDynamicService.queryOneSpotfaBulous(sb);
                if (sp==null){
                    dynamic.setSpotfaBulousCode("0");
                }else {
                    dynamic.setSpotfaBulousCode("1");
                }
            }
            // No count entry is added here, so clients must not expect userDynamiCount for other
            // users' pages.
            map.put("userMyDynamic",DynamicList);
        }
        map.put("errCode",200);
        return map;
    }


//    探索界面搜索框根據用戶昵稱模糊查詢
    @RequestMapping(value = "querySearchBar",method = RequestMethod.POST)
    @ResponseBody
    public Map<String,Object> querySearchBar(String userNikename,int userType){
        // Searches by nickname. userType 1 searches users, 2 searches dynamics and 3 searches
        // both. Any other value returns only errCode.
        Map<String,Object> map = new HashMap<String, Object>();
        if (userType==1||userType==3){
//            根據用戶昵稱模糊查詢用戶
            List<User> userList = userService.UserSearchBar(userNikename);
            for (User user:userList){
                // Role ids are fetched for every match, including those the cut to three below
                // drops.
                user.setRoleid(userService.queryRoleId(user.getUserId()));
            }
            // At most three results are returned: with 5 matches subList(0, 3) keeps the first
            // three in service order, and 2 matches are returned whole.
            if (userList.size()>=3){
                List<User> useList = userList.subList(0, 3);
                map.put("userList",useList);
            }else {
                map.put("userList",userList);
            }
        }
        // The same nickname string is passed to DynamicSearchBar; which dynamic fields it matches
        // is decided by that query.
        if (userType==2||userType==3){
//          根據昵稱模糊查詢动态
            List<Dynamic> dynamicList = userDynamicService.DynamicSearchBar(userNikename);
//            根據用戶id查詢用戶
            for (Dynamic dynamic:dynamicList){
                User use = userService.queryByUserTestOne(dynamic.getUserId());
                use.setRoleid(userService.queryRoleId(use.getUserId()));
                dynamic.setUsert(use);
                List<Comment> commentList = userDynamicService.queryComment(dynamic.getDynamicId());
                List<SpotfaBulous> spotfaBulousList = userDynamicService.querySpotfaBulous(dynamic.getDynamicId());
                dynamic.setSpotfaBulousList(spotfaBulousList);
                dynamic.setCommentCoun(commentList.size());
                dynamic.setSpotfaBulousCount(spotfaBulousList.size());
            }
            // The cut to three happens after every matched dynamic has been enriched, so extra
            // matches still cost their lookups.
            if (dynamicList.size()>=3){
                List<Dynamic> dyList = dynamicList.subList(0, 3);
                map.put("dynamicList",dyList);
            }else {
                map.put("dynamicList",dynamicList);
            }
        }
        map.put("errCode",200);
        return map;
    }


    //    查詢話題
    @RequestMapping(value = "queryTopic",method = RequestMethod.POST)
    @ResponseBody
    public Map<String,Object> queryTopic(){
        // Lists all topics, each with the number of dynamics found under its name.
        Map<String,Object> map = new HashMap<String, Object>();
        List<Topic> TopicList = userDynamicService.queryTopic();
//        遍歷話題 使用話題名查詢動態
        for (Topic topic:TopicList){
            String dynamicTopict = topic.getTopicName();
            List<Dynamic> Dynamic = userDynamicService.queryByDynamicTopict(dynamicTopict);
            // The count is the size of the full list loaded for the topic, so a topic with 12
            // dynamics loads all 12 only to store 12. A topic with none gets 0.
            topic.setTopicCount(Dynamic.size());
        }
        map.put("errCode",200);
        map.put("TopicList",TopicList);
        return map;
    }

    //    查詢話題詳情
    @RequestMapping(value = "queryTopictType",method = RequestMethod.POST)
    @ResponseBody
    public Map<String,Object> queryTopictType(String topicName,String userId){
        // Lists the dynamics under one topic name as seen by the given viewer, with counts,
        // distance and the viewer's SpotfaBulous flag.
        Map<String,Object> map = new HashMap<String, Object>();
        String dynamicTopict=topicName;
//        使用話題名查詢動態
        int uId=Integer.parseInt(userId);
        // The viewer is loaded once and used for every latitude comparison below.
        User useb = userService.queryByUserTestOne(uId);
        List<Dynamic> Dynamic = userDynamicService.queryByDynamicTopict(dynamicTopict);
        for (Dynamic dy:Dynamic){
            User user = userService.queryByUserTestOne(dy.getUserId());
            user.setRoleid(userService.queryRoleId(user.getUserId()));
//          根據動態id查詢評論列表
            List<Comment> commentList = userDynamicService.queryComment(dy.getDynamicId());
//            根據動態id查詢點贊列表
            List<SpotfaBulous> spotfaBulousList = userDynamicService.querySpotfaBulous(dy.getDynamicId());
            dy.setCommentCoun(commentList.size());
            dy.setSpotfaBulousCount(spotfaBulousList.size());
            // The viewer's own dynamics always show "0.00km". Others compare latitude first and
            // call the distance query only when it differs.
            if (uId!=user.getUserId()){
                // Only latitude is compared. Two users on the same latitude but different
                // longitudes are given "0.00km".
                if (!Objects.equals(useb.getLatttud(), user.getLatttud())){
                    User up = userService.queryByUserId(uId,user.getLatttud(),user.getLongitud());
                    // queryByUserId is asked about the viewer, passing the author's coordinates,
                    // and the returned getDic() is formatted as the distance.
                    NumberFormat nf = NumberFormat.getNumberInstance();
                    nf.setMaximumFractionDigits(2);
                    nf.setRoundingMode(RoundingMode.UP);
                    user.setDistance(nf.format(up.getDic())+"km");
                    dy.setDynamicDistance(nf.format(up.getDic())+"km");
                }else {
                    user.setDistance("0.00km");
                    dy.setDynamicDistance("0.00km");
                }
            }else {
                user.setDistance("0.00km");
                dy.setDynamicDistance("0.00km");
            }
            // Same flag rule as the other feeds: "0" when the viewer has no SpotfaBulous entry for
            // this dynamic, "1" when one exists.
            SpotfaBulous sb = new SpotfaBulous();
            sb.setDynamicId(dy.getDynamicId());
            sb.setUserId(uId);
            SpotfaBulous sp = userDynamicService.queryOneSpotfaBulous(sb);
            if (sp==null){
                dy.setSpotfaBulousCode("0");
            }else {
                dy.setSpotfaBulousCode("1");
            }
            // The author is attached last, after its distance string has been set.
            dy.setUsert(user);
        }
        map.put("TopicDynamicList",Dynamic);
        map.put("errCode",200);
        return map;
    }

    //    動態評論
    @RequestMapping(value = "addComment",method = RequestMethod.POST)
    @ResponseBody
    public Map<String,Object> addComment(Comment comment){
        // Stores a request-bound comment after stamping it with the server's current time in the
        // same text format used for dynamics.
        Map<String,Object> map = new HashMap<String, Object>();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        comment.setCommentDate(df.format(new Date()));// new Date()为获取当前系统时间
        userDynamicService.addComment(comment);
        map.put("errCode",200);
        return map;
    }

    //   點贊
    @RequestMapping(value = "querySpotfaBulous",method = RequestMethod.POST)
    @ResponseBody
    public Map<String,Object> querySpotfaBulous(SpotfaBulous spotfaBulous){
        // Toggles the caller's SpotfaBulous record for a dynamic. An absent record is inserted
        // with spotfaBulousSig "1"; a present one is deleted.
        Map<String,Object> map = new HashMap<String, Object>();
        SpotfaBulous sb = userDynamicService.queryOneSpotfaBulous(spotfaBulous);
        if (sb==null){
            spotfaBulous.setSpotfaBulousSig("1");
            userDynamicService.addSpotfaBulous(spotfaBulous);
        }else {
            // The second lookup uses the same probe as the first and supplies the id passed to
            // delDynamic, the service call used to remove the record.
            SpotfaBulous sp = userDynamicService.queryOneSpotfaBulous(spotfaBulous);
            userDynamicService.delDynamic(sp.getSpotfaBulousId());
        }
        map.put("errCode",200);
        return map;
    }
//    添加话题
    @RequestMapping(value = "addTopic",method = RequestMethod.POST)
    @ResponseBody
    public Map<String,Object> addTopic( Topic topic){
        // The topic insert returns an empty map; no errCode is added, unlike most handlers here.
        Map<String,Object> map = new HashMap<String, Object>();
        userDynamicService.addTopic(topic);
        return map;
    }
//    删除话题
    @RequestMapping(value = "delTopic",method = RequestMethod.POST)
    @ResponseBody
    public Map<String,Object> delTopic(Integer topicId){
        Map<String,Object> map = new HashMap<String, Object>();
        userDynamicService.delTopic(topicId);
        return map;
    }
//    修改话题
    @RequestMapping(value = "updTopic",method = RequestMethod.POST)
    @ResponseBody
    public Map<String,Object> updTopic(Topic topic){
        Map<String,Object> map = new HashMap<String, Object>();
        userDynamicService.updTopic(topic);
        return map;
    }


    //    查询好友列表
    @RequestMapping(value = "queryByfriendsId",method = RequestMethod.POST)
    @ResponseBody
    public Map<String,Object> queryByfriendsId( Integer friendsId,double lng,double lat,Integer sex){
        // Lists the friends of friendsId. Each friend is shown as a User with a role id, a
        // distance, their dynamic count in userGrade, an optional remark as nickname and a follow
        // flag. lng, lat and sex are accepted but not read.
        Map<String,Object> map = new HashMap<String, Object>();
        List<Friends> FriendsList = userDynamicService.queryByfriendsId(friendsId);
        List<User> userList =new ArrayList<User>();
        // The requesting user is loaded once; its latitude and longitude feed every distance
        // computed in the loop.
        User user = userService.queryByUserTestOne(friendsId);
        for (Friends friends : FriendsList){
            List<Dynamic> Dys = userDynamicService.queryDynamic(friends.getUserId());
            User ur = userService.queryByUserTestOne(friends.getUserId());
            ur.setRoleid(userService.queryRoleId(ur.getUserId()));
            // When userJuli is 3 the distance step is skipped, so the User keeps whatever distance
            // it was loaded with.
            if(ur.getUserJuli()!=3){
                User ub = userService.queryByUserTestOne(ur.getUserId());
                // ub is loaded with the same id as ur, so this compares the requester's latitude
                // with the friend's.
                if(!Objects.equals(user.getLatttud(), ub.getLatttud())){
                    User up = userService.queryByUserId(ur.getUserId(),user.getLatttud(),user.getLongitud());
                    double dic=up.getDic();
                    // As elsewhere, at most two decimals rounded away from zero, so 0.004 becomes
                    // "0.01" and 12.5 stays "12.5".
                    NumberFormat nf = NumberFormat.getNumberInstance();
                    nf.setMaximumFractionDigits(2);
                    nf.setRoundingMode(RoundingMode.UP);
                    ur.setDistance(nf.format(dic)+"km");
                }else {
                    ur.setDistance("0.00km");
                }
            }
            // userGrade holds the number of dynamics the friend has as text; a friend with 7
            // dynamics gets "7".
            int dySize = Dys.size();
            String userGrade=String.valueOf(dySize);
            ur.setUserGrade(userGrade);
            // The stored friend link is reloaded to read its remark. A non-null friendsName
            // replaces the shown nickname, and a null one keeps the user's own nickname.
            Friends fb = userDynamicService.queryFriends(friends);
            if(fb.getFriendsName()!=null){
                ur.setUserNikename(fb.getFriendsName());
            }
            // The probe sets followId to the requester and userId to the friend. "0" means such a
            // Follow exists and "1" means none.
            Follow follow = new Follow();
            follow.setFollowId(friendsId);
            follow.setUserId(friends.getUserId());
            Follow foll = userDynamicService.queryByfwSig(follow);
            if (foll!=null){
                ur.setUserFollowSig("0");
            }else {
                ur.setUserFollowSig("1");
            }
            userList.add(ur);
        }
        map.put("userList",userList);
        map.put("errCode",200);
        return map;
    }
//    互相添加好友
    public void addFriends(Integer friendsId,Integer userId){
        // Writes the friend link in both directions, one Friends row per side, so each user's
        // friend list finds the other. It has no request mapping, so it runs only when called
        // directly.
        Friends friends = new Friends();
        friends.setFriendsId(friendsId);
        friends.setUserId(userId);
        userDynamicService.addFriends(friends);
        // The second row swaps the two ids of the first; calling this twice for the same pair
        // inserts whatever duplicate rows addFriends allows.
        Friends fs = new Friends();
        fs.setFriendsId(userId);
        fs.setUserId(friendsId);
        userDynamicService.addFriends(fs);
    }

    //    互相删除好友
    public void delFriends(Integer userId,Integer followId){
        // Removes both directed friend links between the two users. It looks up each direction
        // first so that a missing side is skipped rather than passed to delFriends.
        Friends friends = new Friends();
        friends.setFriendsId(followId);
        friends.setUserId(userId);
        Friends fr = userDynamicService.queryFriends(friends);
        Friends fm = new Friends();
        fm.setFriendsId(userId);
        fm.setUserId(followId);
        Friends fb = userDynamicService.queryFriends(fm);
        // Each direction is deleted independently, so a pair with only one row still has that row
        // removed.
        if (fr!=null){
            userDynamicService.delFriends(fr.getFnId());
        }
        if (fb!=null){
            userDynamicService.delFriends(fb.getFnId());
        }
    }

//    根據粉絲id查詢關注列表
    @RequestMapping(value = "queryFollowByFollowId",method = RequestMethod.POST)
    @ResponseBody
    public Map<String,Object> queryFollowByFollowId(String followId){
        // Lists users related to followId by Follow records: queryFollowByFollowId(follId)
        // supplies them, and each one's userId is shown as a User with role id, distance, dynamic
        // count, optional fans remark and follow flag.
        Map<String,Object> map = new HashMap<String, Object>();
        // A non-numeric followId makes parseInt throw before any lookup, so no map is returned.
        Integer follId=Integer.parseInt(followId);
        List<Follow> FollowList = userDynamicService.queryFollowByFollowId(follId);
        User user = userService.queryByUserTestOne(follId);
        List<User> FollowUserList =new ArrayList<User>();
        for (Follow follow:FollowList){
            List<Dynamic> Dys = userDynamicService.queryDynamic(follow.getUserId());
            User ur = userService.queryByUserTestOne(follow.getUserId());
            // Follow records whose user no longer loads are skipped, so the result can be shorter
            // than the Follow list.
            if (ur!=null){
                ur.setRoleid(userService.queryRoleId(ur.getUserId()));
                // Distance is computed only when userJuli is not 3, and only queried when the
                // latitudes differ; equal latitudes give "0.00km".
                if(ur.getUserJuli()!=3){
                    if(!Objects.equals(user.getLatttud(), ur.getLatttud())){
                        User up = userService.queryByUserId(ur.getUserId(),user.getLatttud(),user.getLongitud());
                        double dic=up.getDic();
                        NumberFormat nf = NumberFormat.getNumberInstance();
                        nf.setMaximumFractionDigits(2);
                        nf.setRoundingMode(RoundingMode.UP);
                        ur.setDistance(nf.format(dic)+"km");
                    }else {
                        ur.setDistance("0.00km");
                    }
                }
                int dySize = Dys.size();
                String userGrade=String.valueOf(dySize);
                ur.setUserGrade(userGrade);
                // The listed Follow itself is looked up again to read fansName, which replaces the
                // shown nickname when non-null.
                Follow fwm = userDynamicService.queryByfwSig(follow);
                if (fwm.getFansName()!=null){
                    ur.setUserNikename(fwm.getFansName());
                }
                // This probe has the same followId and userId as the listed Follow, so
                // userFollowSig is "0" whenever that Follow is still found.
                Follow fl = new Follow();
                fl.setFollowId(follId);
                fl.setUserId(follow.getUserId());
                Follow foll = userDynamicService.queryByfwSig(fl);
                if (foll!=null){
                    ur.setUserFollowSig("0");
                }else {
                    ur.setUserFollowSig("1");
                }
                FollowUserList.add(ur);
            }
        }
        map.put("FollowUserList",FollowUserList);
        map.put("errCode",200);
        return map;
    }
//    取消关注
    @RequestMapping(value = "CancelFollow",method = RequestMethod.POST)
    @ResponseBody
    public Map<String,Object> CancelFollow(String userId,String followId){
        // Both ids are parsed first; a non-numeric value throws before anything is removed.
        int uId = Integer.parseInt(userId);
        int fwId = Integer.parseInt(followId);
        Map<String,Object> map = new HashMap<String,Object>();
        // Removes the Follow in each direction and then the friend link in each direction. Every
        // step checks for null, so absent records are skipped and the call still returns 200.
        Follow fl = new Follow();
        fl.setFollowId(fwId);
        fl.setUserId(uId);
        Follow foll = userDynamicService.queryByfwSig(fl);
        if (foll!=null){
            userDynamicService.CancelFollow(foll.getFwId());
        }
        // The reverse direction is removed too, so after this neither user follows the other.
        Follow fm = new Follow();
        fm.setFollowId(uId);
        fm.setUserId(fwId);
        Follow fb = userDynamicService.queryByfwSig(fm);
        if (fb!=null){
            userDynamicService.CancelFollow(fb.getFwId());
        }
//        互相删除好友
        Friends friends = new Friends();
        // The friend rows are deleted after the follows, by the same two-direction lookup used in
        // delFriends.
        friends.setFriendsId(fwId);
        friends.setUserId(uId);
        Friends fr = userDynamicService.queryFriends(friends);
        if (fr!=null){
            userDynamicService.delFriends(fr.getFnId());
        }
        Friends frl = new Friends();
        frl.setFriendsId(uId);
        frl.setUserId(fwId);
        Friends fbl = userDynamicService.queryFriends(frl);
        if (fbl!=null){
            userDynamicService.delFriends(fbl.getFnId());
        }
        map.put("errCode",200);
        return map;
    }

//    根据用户id查询关注的人
    @RequestMapping(value = "queryFollowByUserId",method = RequestMethod.POST)
    @ResponseBody
    public Map<String,Object> queryFollowByUserId(String userId){
        // Lists the users that userId follows. Each followed user gets a role id, distance,
        // dynamic count, the remark they gave as fansName on their reverse Follow, and a flag for
        // that reverse Follow.
        Map<String,Object> map = new HashMap<String, Object>();
        Integer uId=Integer.parseInt(userId);
        List<Follow> FollowList = userDynamicService.queryFollowByUserId(uId);
        List<User> queryFollowUserList =new ArrayList<User>();
        User user = userService.queryByUserTestOne(uId);
        for (Follow follow:FollowList) {
            // For these records followId is the followed user, the reverse of the key used in
            // queryFollowByFollowId.
            List<Dynamic> Dys = userDynamicService.queryDynamic(follow.getFollowId());
            User ur = userService.queryByUserTestOne(follow.getFollowId());
            if (ur!=null){
                ur.setRoleid(userService.queryRoleId(ur.getUserId()));
                if(ur.getUserJuli()!=3){
                    if(!Objects.equals(user.getLatttud(), ur.getLatttud())){
                        User up = userService.queryByUserId(ur.getUserId(),user.getLatttud(),user.getLongitud());
                        double dic=up.getDic();
                        NumberFormat nf = NumberFormat.getNumberInstance();
                        nf.setMaximumFractionDigits(2);
                        nf.setRoundingMode(RoundingMode.UP);
                        ur.setDistance(nf.format(dic)+"km");
                    }else {
                        ur.setDistance("0.00km");
                    }
                }
                int dySize = Dys.size();
                String userGrade=String.valueOf(dySize);
                ur.setUserGrade(userGrade);
                // The reverse probe puts the followed user as userId and the requester as
                // followId. A missing reverse record leaves the nickname unchanged.
                Follow folws = new Follow();
                folws.setUserId(follow.getFollowId());
                folws.setFollowId(follow.getUserId());
                Follow fwm = userDynamicService.queryByfwSig(folws);
                if (fwm!=null){
                    if (fwm.getFansName()!=null){
                        ur.setUserNikename(fwm.getFansName());
                    }
                }
                // The flag probe is the same reverse direction, so "0" marks a followed user whose
                // reverse Follow exists and "1" one without.
                Follow fl = new Follow();
                fl.setFollowId(uId);
                fl.setUserId(follow.getFollowId());
                Follow foll = userDynamicService.queryByfwSig(fl);
                if (foll!=null){
                    ur.setUserFollowSig("0");
                }else {
                    ur.setUserFollowSig("1");
                }
                queryFollowUserList.add(ur);
            }
        }
        map.put("queryFollowUserList",queryFollowUserList);
        map.put("errCode",200);
        return map;
    }


    //    朋友圈查询
    @RequestMapping(value = "queryCircleOfFriends",method = RequestMethod.POST)
    @ResponseBody
    public Map<String,Object> queryCircleOfFriends(Integer userId){
        // Builds the feed for userId from two sources in turn: dynamics of each friend, then
        // dynamics of each Follow returned by queryFowllerBySig. A source is skipped when the
        // viewer has a NotDynamic record naming it.
        Map<String,Object> map = new HashMap<String,Object>();
        List<Dynamic> userList =new ArrayList<Dynamic>();
        User user = userService.queryByUserTestOne(userId);
//        先根據用戶id查询好友
        List<Friends> FriendsList = userDynamicService.queryByfriendsId(userId);
        // Friends' dynamics are appended first and the Follow-based ones after, with no sorting in
        // this method. A user found through both sources has their dynamics added once per source.
        for (Friends friends:FriendsList) {
//            使用朋友id和用戶id查询不查看朋友圈的记录
            String frId=String.valueOf(friends.getUserId());
            String uId=String.valueOf(userId);
            NotDynamic notDynamic = new NotDynamic();
            notDynamic.setNotDynamicFwId(frId);
            notDynamic.setUserId(uId);
            NotDynamic not = userService.queryNotDynamic(notDynamic);
//            没有不查看的记录时才显示
            if (not==null) {
//                   使用好友id查询一个动态集合
                List<Dynamic> DynamicList = userDynamicService.queryDynamicByPeng(friends.getUserId());
//                遍歷朋友圈集合
                for (Dynamic dynamic : DynamicList) {
                    // Each dynamic loads its own author User, so distance strings set on one do
                    // not leak into another.
                    User um = userService.queryByUserTestOne(dynamic.getUserId());
                    um.setRoleid(userService.queryRoleId(um.getUserId()));
                    // The distance is measured from the viewer: equal latitudes give "0.00km",
                    // otherwise queryByUserId supplies getDic() for the author against the
                    // viewer's coordinates.
                    if (!Objects.equals(user.getLatttud(), um.getLatttud())){
                        User up = userService.queryByUserId(um.getUserId(),user.getLatttud(),user.getLongitud());
                        double dic=up.getDic();
                        NumberFormat nf = NumberFormat.getNumberInstance();
                        nf.setMaximumFractionDigits(2);
                        nf.setRoundingMode(RoundingMode.UP);
                        dynamic.setDynamicDistance(nf.format(dic)+"km");
                        um.setDistance(nf.format(dic)+"km");
                    }else {
                        dynamic.setDynamicDistance("0.00km");
                        um.setDistance("0.00km");
                    }
                    dynamic.setUsert(um);
//          根據動態id查詢評論列表
                    List<Comment> commentList = userDynamicService.queryComment(dynamic.getDynamicId());
//                根據動態id查詢點贊列表
                    List<SpotfaBulous> spotfaBulousList = userDynamicService.querySpotfaBulous(dynamic.getDynamicId());
                    dynamic.setSpotfaBulousList(spotfaBulousList);
                    dynamic.setCommentCoun(commentList.size());
                    dynamic.setSpotfaBulousCount(spotfaBulousList.size());
//        根據動態id查詢是不是點過贊
                    SpotfaBulous sb = new SpotfaBulous();
                    sb.setDynamicId(dynamic.getDynamicId());
                    sb.setUserId(userId);
                    SpotfaBulous sp = userDynamicService.queryOneSpotfaBulous(sb);
                    if (sp == null) {
                        dynamic.setSpotfaBulousCode("0");
                    } else {
                        dynamic.setSpotfaBulousCode("1");
                    }
                    userList.add(dynamic);
                }
            }
        }
//        根据用户id查询我关注的人
            List<Follow> FollowList = userDynamicService.queryFowllerBySig(userId);
//        遍历我关注的人
        for (Follow follow:FollowList){
            String frId=String.valueOf(follow.getUserId());
            String uId=String.valueOf(userId);
            NotDynamic notDynamic = new NotDynamic();
            notDynamic.setNotDynamicFwId(frId);
            notDynamic.setUserId(uId);
            NotDynamic not = userService.queryNotDynamic(notDynamic);
            if (not==null){
                    List<Dynamic> DynamicList = userDynamicService.queryDynamicByPeng(follow.getUserId());
                    for (Dynamic dynamic : DynamicList) {
                        // The author is reloaded for every dynamic of the same followed user, one
                        // lookup per dynamic.
                        User um = userService.queryByUserTestOne(follow.getUserId());
                        um.setRoleid(userService.queryRoleId(um.getUserId()));
                        if (!Objects.equals(user.getLatttud(), um.getLatttud())){
                            User up = userService.queryByUserId(um.getUserId(),user.getLatttud(),user.getLongitud());
                            double dic=up.getDic();
                            NumberFormat nf = NumberFormat.getNumberInstance();
                            nf.setMaximumFractionDigits(2);
                            nf.setRoundingMode(RoundingMode.UP);
                            dynamic.setDynamicDistance(nf.format(dic)+"km");
                            um.setDistance(nf.format(dic)+"km");
                        }else {
                            dynamic.setDynamicDistance("0.00km");
                            um.setDistance("0.00km");
                        }
                        dynamic.setUsert(um);
//          根據動態id查詢評論列表
                        List<Comment> commentList = userDynamicService.queryComment(dynamic.getDynamicId());
//                根據動態id查詢點贊列表
                        List<SpotfaBulous> spotfaBulousList = userDynamicService.querySpotfaBulous(dynamic.getDynamicId());
                        dynamic.setSpotfaBulousList(spotfaBulousList);
                        dynamic.setCommentCoun(commentList.size());
                        dynamic.setSpotfaBulousCount(spotfaBulousList.size());
//        根據動態id查詢是不是點過贊
                        SpotfaBulous sb = new SpotfaBulous();
                        sb.setDynamicId(dynamic.getDynamicId());
                        sb.setUserId(userId);
                        SpotfaBulous sp = userDynamicService.queryOneSpotfaBulous(sb);
                        if (sp == null) {
                            dynamic.setSpotfaBulousCode("0");
                        } else {
                            dynamic.setSpotfaBulousCode("1");
                        }
                        userList.add(dynamic);
                    }
                }
            }
        // The whole assembled list is printed to standard output through its toString before it is
        // returned.
        System.out.println(userList);
        map.put("userList",userList);
        map.put("errCode",200);
        return map;
    }

    //    评论点赞
    @RequestMapping(value = "addCommentSpotfaBulous",method = RequestMethod.POST)
    @ResponseBody
    public Map<String,Object> addCommentSpotfaBulous(String userId,String commentId){
        // Toggles the caller's CommentSpotfaBulous record for a comment. An absent one is inserted
        // and a present one is removed.
        Map<String,Object> map = new HashMap<String,Object>();
        int uId = Integer.parseInt(userId);
        int cmId=Integer.parseInt(commentId);
        CommentSpotfaBulous commentSpotfaBulous = new CommentSpotfaBulous();
        commentSpotfaBulous.setCommentId(cmId);
        commentSpotfaBulous.setUserId(uId);
        // The probe is built from the two parsed ids; the found record is only tested for null and
        // not read further.
        CommentSpotfaBulous cm = userDynamicService.queryOneCommentSpotfaBulous(commentSpotfaBulous);
        if (cm==null){
            userDynamicService.addCommentSpotfaBulous(commentSpotfaBulous);
        }else {
            // Removal passes the probe, not the found record, so delBycommentSpotfaBufousId works
            // from the comment and user ids.
            userDynamicService.delBycommentSpotfaBufousId(commentSpotfaBulous);
        }
        map.put("errCode",200);
        return map;
    }


    /**
     * With no method attribute this mapping accepts any HTTP method, unlike the POST-only handlers
     * around it.
     */
    @RequestMapping("delFowllId")
    @ResponseBody
    public Map<String,Object> delFowllId(Integer userId,Integer followId){
        Map<String,Object> map = new HashMap<String, Object>();
        Follow follow = new Follow();
        // The lookup swaps the ids: the stored Follow must have userId equal to the followId
        // parameter and followId equal to the userId parameter.
        follow.setUserId(followId);
        follow.setFollowId(userId);
        Follow fs = userDynamicService.queryByfwSig(follow);
        if (fs==null){
            return map;
        }
        // The update object carries only the record id and fwSig "3"; other fields stay as
        // updFollow leaves them for nulls. A missing record returns an empty map before this.
        Follow fd = new Follow();
        fd.setFwSig("3");
        fd.setFwId(fs.getFwId());
        userDynamicService.updFollow(fd);
        map.put("errCode",200);
        return map;
    }

//    添加或取消不看某人的朋友圈
    @RequestMapping(value = "addorDelNOtDynamic",method = RequestMethod.POST)
    @ResponseBody
    public Map<String,Object> addorDelNOtDynamic(NotDynamic notDynamic){
        // Toggles a NotDynamic record. An absent record is added from the request-bound object and
        // an existing one is deleted by its id, so calling twice restores the start.
        Map<String,Object> map = new HashMap<String,Object>();
        // The bound object doubles as the probe and as the insert payload, so its ids must be set
        // the same way queryCircleOfFriends reads them.
        NotDynamic not = userService.queryNotDynamic(notDynamic);
        if (not==null){
            userService.addNotDynamic(notDynamic);
        }else {
            userService.delNotDynamicId(not.getNotDynamicId());
        }
        map.put("errCode",200);
        return map;
    }

    //    动态添加视频
    @RequestMapping(value = "addBydynamicVideo",method = RequestMethod.POST)
    @ResponseBody
    public Map<String,Object> addBydynamicVideo(Dynamic dynamic){
        // Creates a video dynamic with the same defaults, timestamp and error handling as
        // addDynamicPicture; only the insert goes through addBydynamicVideo.
        Map<String,Object> map = new HashMap<String, Object>();
        try {
            if(dynamic.getDynamicSate()==null){
                dynamic.setDynamicSate("公开");
            }
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
            dynamic.setDynamicDate(df.format(new Date()));// new Date()为获取当前系统时间
            dynamic.setDynamicRead("0");
            User use = userService.queryByUserTestOne(dynamic.getUserId());
            NumberFormat nf = NumberFormat.getNumberInstance();
            nf.setMaximumFractionDigits(2);
            nf.setRoundingMode(RoundingMode.UP);
            use.setDistance("0.00km");
            // As with image posts, the stored distance is "0.00" without "km"; any exception here
            // is printed and the map returns without errCode.
            dynamic.setDynamicDistance("0.00");
            userDynamicService.addBydynamicVideo(dynamic);
            map.put("errCode",200);
        }catch (Exception e){
            e.printStackTrace();
        }
        return map;
    }
//   删除动态app
    @RequestMapping(value = "delByDynamicIdApp",method = RequestMethod.POST)
    @ResponseBody
    public Map<String,Object> delByDynamicIdApp(String dynamicId){
        Map<String,Object> map = new HashMap<String, Object>();
        // A non-numeric dynamicId throws NumberFormatException before the delete, and no map is
        // returned.
        int dyId = Integer.parseInt(dynamicId);
        userDynamicService.delByDynamicId(dyId);
        map.put("errCode",200);
        return map;
    }

//    添加备注修改备注
    @RequestMapping(value = "updByFriendsName",method = RequestMethod.POST)
    @ResponseBody
    public Map<String,Object> updByFriendsName(String friendsId,String userId,String friendsName,String PySig){
        // Sets a remark between two users. PySig picks the target: 1 writes the friend name,
        // follow name and fans name; 2 only the follow name; 3 only the fans name.
        Map<String,Object> map = new HashMap<String, Object>();
        int frId = Integer.parseInt(friendsId);
        int uId = Integer.parseInt(userId);
        // All three ids are parsed before any write, so a bad value throws before anything is
        // changed.
        int paySigOne= Integer.parseInt(PySig);
        if (paySigOne==1){
            Friends friends = new Friends();
            friends.setFriendsId(frId);
            friends.setFriendsName(friendsName);
            friends.setUserId(uId);
            userDynamicService.updByFriendsName(friends);
            Follow follow=new Follow();
            follow.setFollowId(frId);
            follow.setUserId(uId);
            follow.setFollowName(friendsName);
            userDynamicService.updByFollowName(follow);
            Follow follows = new Follow();
            follows.setFollowId(frId);
            follows.setUserId(uId);
            follows.setFansName(friendsName);
            userDynamicService.updByFansName(follows);
        }
        // PySig values other than 1, 2 or 3 write nothing but still return errCode 200.
        if (paySigOne==2){
            Follow follow=new Follow();
            follow.setFollowId(frId);
            follow.setUserId(uId);
            follow.setFollowName(friendsName);
            userDynamicService.updByFollowName(follow);
        }
        // Each update keys on the same frId and uId pair, with the name placed in the field that
        // update writes.
        if (paySigOne==3){
            Follow follow = new Follow();
            follow.setFollowId(frId);
            follow.setUserId(uId);
            follow.setFansName(friendsName);
            userDynamicService.updByFansName(follow);
        }
        map.put("errCode",200);
        return map;
    }

    //    朋友圈仅自己可见或者全部可见
    @RequestMapping(value = "updByDynamicSate",method = RequestMethod.POST)
    @ResponseBody
    public Map<String,Object> updByDynamicSate(Dynamic dynamic){
        // Passes the request-bound Dynamic straight to updByDynamicSate; which fields must be
        // present for the update is decided by that service.
        Map<String,Object> map = new HashMap<String, Object>();
        userDynamicService.updByDynamicSate(dynamic);
        map.put("errCode",200);
        return map;
    }

}
