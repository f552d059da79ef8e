/*
 * Bans a user group by handing the passed UserGroup straight to UserGroupMapper.banUserGroup.
 * Which fields identify the group is left to the mapper.
 */
package com.quatatec.appletserviceimpl.impl;

import com.quatatec.appletservice.interfaces.UserGroupService;
import com.quatatec.appletservice.models.UserGroup;
import com.quatatec.appletserviceimpl.mappers.UserGroupMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserGroupServiceImpl implements UserGroupService {

	@Autowired
	private UserGroupMapper userGroupMapper;
	
	@Override
	public void banUserGroup(UserGroup userGroup) {
		userGroupMapper.banUserGroup(userGroup);
	}

}
