/*
 * Manages each user's named friend groups ("teams"): creating them with a random UUID id,
 * renaming, listing them with member distances, deleting them, and moving friends into them.
 * Renaming and deleting first confirm ownership through isOwnTeam, which re-reads the user's team
 * list. A name that already exists for the user and a failed ownership check both answer errCode
 * 400, and success answers 200.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.quatatec.appletservice.interfaces.UserService;
import com.quatatec.appletservice.interfaces.UserTeamService;
import com.quatatec.appletservice.models.User;
import com.quatatec.appletservice.models.UserTeam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class UserTeamController {

    @Autowired
    private UserTeamService userTeamService;
    @Autowired
    private UserService userService;

    /**
     * @description: 新增分組
     * @param: (id 用户id, name 分组名称)
     */
    @RequestMapping(value = "addTeam", method = {RequestMethod.POST})
    public @ResponseBody
    Map<String, Object> addTeam(Integer id, String name) {
        Map<String, Object> map = new HashMap<>();
        // Any existing team with this name for the user blocks creation. The new UUID string is
        // both stored as the team id and returned as teamId.
        int count = userTeamService.queryTeamNameById(id, name);
        if (count > 0) {
            map.put("errCode", 400);
            return map;
        }
        UUID randomUUID = UUID.randomUUID();
        UserTeam ut = new UserTeam();
        ut.setId(randomUUID.toString());
        ut.setUserId(id);
        ut.setName(name);
        userTeamService.addTeam(ut);
        map.put("errCode", 200);
        map.put("teamId", randomUUID.toString());
        return map;
    }

    @RequestMapping(value = "updateTeam", method = {RequestMethod.POST})
    public @ResponseBody
    Map<String, Object> updateTeam(String teamId, String name, Integer id) {
        Map<String, Object> map = new HashMap<>();
        // Ownership is checked before the duplicate-name check, so a foreign teamId is refused
        // without querying names.
        if (!isOwnTeam(id, teamId)) {
            map.put("errCode", 400);
            return map;
        }
        //先判断分组名称是否重复
        int count = userTeamService.queryTeamNameById(id, name);
        if (count > 0) {
            map.put("errCode", 400);
            return map;
        }
        userTeamService.updateTeam(teamId, name);
        map.put("errCode", 200);
        return map;
    }


    /**
     * @description: 获取分组
     * @param: (id , lng , lat)
     * @return: 分组列表
     */
    @RequestMapping(value = "getTeam", method = {RequestMethod.POST})
    public @ResponseBody
    Map<String, Object> getTeam(Integer id, double lng, double lat) {
        Map<String, Object> map = new HashMap<>();
        List<UserTeam> list = userTeamService.getTeam(id);
        if (list.size() > 0) {
            for (UserTeam ut : list) {
                if (ut.getList().size() > 0) {
                    // Each member is reloaded to read its userJuli setting and latitude. Members
                    // with userJuli 3 or no latitude keep their distance untouched.
                    for (User one : ut.getList()) {
                        User um = userService.queryByUserTestOne(one.getUserId());
                        if (um.getUserJuli() != 3 && um.getLatttud() != null) {
                            // A member whose latitude equals the caller's lat is shown as "0.00km"
                            // without a distance query, whatever its longitude.
                            if (um.getLatttud() != lat) {
                                User ur = userService.queryByUserId(one.getUserId(), lat, lng);
                                double dic = ur.getDic();
                                // Unlike the profile view, this value is not rounded, so 3.14159
                                // is sent as "3.14159km".
                                one.setDistance(String.valueOf(dic) + "km");
                            } else {
                                one.setDistance("0.00km");
                            }
                        }
                    }
                }
            }
        }
        map.put("list", list);
        map.put("errCode", 200);
        return map;
    }

    /**
     * A linear scan of the user's teams. A null teamId, or a user with no teams, gives false.
     */
    private boolean isOwnTeam(Integer id, String teamId) {
        for (UserTeam ut : userTeamService.getTeam(id)) {
            if (teamId != null && teamId.equals(ut.getId())) {
                return true;
            }
        }
        return false;
    }

    @RequestMapping(value = "deleteTeam", method = {RequestMethod.POST})
    public @ResponseBody
    Map<String, Object> deleteTeam(Integer id, String teamId) {
        Map<String, Object> map = new HashMap<>();
        if (!isOwnTeam(id, teamId)) {
            map.put("errCode", 400);
            return map;
        }

        // Runs only after the ownership check. Members are removed together with the team through
        // the service call.
        userTeamService.deleteTeamAndFriends(id, teamId);
        map.put("errCode", 200);
        return map;
    }


    /**
     * @description: 移动分组
     * @param: (id userId用户id, friendId好友id多个直接用逗号分割  1,2,3 , teamId  移动到指定的分组)
     */
    @RequestMapping(value = "moveTeam", method = {RequestMethod.POST})
    public @ResponseBody
    Map<String, Object> moveTeam(Integer id, String friendId, String teamId) {
        Map<String, Object> map = new HashMap<>();
        // "1,2,3" gives three moveTeam calls, one per friend. A non-numeric entry throws partway
        // through, and the earlier moves remain applied.
        String[] split = friendId.split(",");
        int[] friends = new int[split.length];
//        第一个参数为当前用户的id  第三个为移动到的组id
        for (int i = 0; i < split.length; i++) {
            friends[i] = Integer.parseInt(split[i]);
            userTeamService.moveTeam(id, friends[i], teamId);
        }
        map.put("errCode", 200);
        return map;
    }

    private static double dis(double centerLon, double centerLat, double targetLon, double targetLat) {
        double jl_jd = 102834.74258026089;                              //每经度相差的距离
        double jl_wd = 111712.69150641056;                              //每纬度相差的距离
        double b = Math.abs((centerLat - targetLat)) * jl_jd;
        double a = Math.abs((centerLon - targetLon)) * jl_wd;
        // The absolute coordinate differences are scaled by the two constants and combined by
        // Pythagoras. A difference of 0.001 on both axes gives about 151.8.
        return Math.sqrt((a * a + b * b) );

    }
}
