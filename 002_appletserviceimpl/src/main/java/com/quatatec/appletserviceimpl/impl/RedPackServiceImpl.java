/*
 * Stores and reads sent red-pack records by forwarding each call unchanged to RedPackMapper. Ids
 * are Strings, and the status is an Integer passed straight through without a range check.
 */
package com.quatatec.appletserviceimpl.impl;

import com.quatatec.appletservice.interfaces.RedPackService;
import com.quatatec.appletservice.models.SendPack;
import com.quatatec.appletserviceimpl.mappers.RedPackMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RedPackServiceImpl implements RedPackService {
	
	@Autowired
	private RedPackMapper redPackMapper;

	@Override
	public void addSendPack(SendPack sendPack) {
		redPackMapper.addSendPack(sendPack);
	}

	@Override
	public void updatePackStatus(String id,Integer sendPackStatus) {
		redPackMapper.updatePackStatus(id,sendPackStatus);
	}

	public List<SendPack> queryAllRestOfRedPack() {
		return redPackMapper.queryAllRestOfRedPack();
	}

	@Override
	public SendPack queryReadPack(String id) {
		return redPackMapper.queryReadPack(id);
	}

}
