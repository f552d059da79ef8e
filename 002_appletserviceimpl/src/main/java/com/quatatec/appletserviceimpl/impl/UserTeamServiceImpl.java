/*
 * Manages a user's friend groups: checking whether a name exists, creating, renaming, listing and
 * deleting groups, and moving a friend between groups. Each method calls the single injected
 * mapper. Only deleteTeamAndFriends makes two calls, and it clears the group's friends before
 * deleting the group row.
 */
package com.quatatec.appletserviceimpl.impl;

import com.quatatec.appletservice.interfaces.UserTeamService;
import com.quatatec.appletservice.models.UserTeam;
import com.quatatec.appletserviceimpl.mappers.UserTeamMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserTeamServiceImpl implements UserTeamService {


    @Autowired
    private UserTeamMapper userTeamMapper;



    /**
     * 是否有此分组名
     * @param id
     * @param groupName
     * @return
     */
    @Override
    public int queryTeamNameById(Integer id,String groupName) {
        // Returns the mapper's int result for an owner id and name. addTeam checks nothing itself,
        // so call this first to avoid duplicate names.
        return userTeamMapper.queryTeamNameById(id,groupName);
    }
    /**
     * 新增分组
     * @param ut
     */
    @Override
    public void addTeam(UserTeam ut) {
        userTeamMapper.addTeam(ut);
    }

    /**
     * 修改分组名
     * @param teamId
     * @param groupName
     */
    @Override
    public void updateTeam(String teamId, String groupName) {
        // Team ids are Strings throughout this class, while owner and friend ids are Integers.
        userTeamMapper.updateTeam(teamId,groupName);
    }

    /**
     * 所有分组
     * @param id
     * @return
     */
    @Override
    public List<UserTeam> getTeam(Integer id) {
        return userTeamMapper.getTeam(id);
    }

    /**
     * 删除分组并删除所有好友
     * @param id
     * @param teamId
     */
    @Override
    public void deleteTeamAndFriends(Integer id, String teamId) {
        // Friends are removed first, matched by owner id and team id. Then the team is removed by
        // team id alone, so no friend row ever points at a deleted team between the two calls.
        userTeamMapper.deleteFriends(id,teamId);
        userTeamMapper.deleteTeam(teamId);
    }

    /**
     * 把好友移动到指定分组
     * @param id
     * @param friendId
     * @param teamId
     */
    @Override
    public void moveTeam(Integer id, Integer friendId, String teamId) {
        // Nothing here checks that the target team exists or belongs to the owner.
        userTeamMapper.moveTeam(id,friendId,teamId);
    }


}
