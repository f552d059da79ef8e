/*
 * Records and reads received red-pack portions through RevicePackMapper. It offers a batch insert
 * for a list and a single insert, plus lookups and a status update keyed by a String id.
 */
package com.quatatec.appletserviceimpl.impl;

import com.quatatec.appletservice.interfaces.RevicePackSservice;
import com.quatatec.appletservice.models.RevicePack;
import com.quatatec.appletserviceimpl.mappers.RevicePackMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RevicePackServiceImpl implements RevicePackSservice {

	@Autowired
	private RevicePackMapper revicePackMapper;

	/**
	 * The whole list goes to the mapper in one call. An empty or null list reaches the mapper as
	 * is.
	 */
	@Override
	public void addrevicePacks(List<RevicePack> revicePacks) {
		 revicePackMapper.addrevicePacks(revicePacks);
		
	}

	@Override
	public List<RevicePack> queryRestOfRedPack(String id) {
		 return revicePackMapper.queryRestOfRedPack(id);
	}

	/**
	 * The mapper's int comes back unchanged, and the status value is not checked here.
	 */
	@Override
	public int updateRestOfRedPack(String id, Integer status) {
		return revicePackMapper.updateRestOfRedPack(id, status);
	}

	@Override
	public List<RevicePack> queryAllRedPack(String id) {
		return revicePackMapper.queryAllRedPack(id);
	}

	@Override
	public void addrevicePack(RevicePack revicePack) {
		 revicePackMapper.addrevicePack(revicePack);
	}

}
