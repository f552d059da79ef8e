/*
 * Manages red-pack rules by delegating create, read, update and delete to RuleRedPackMapper.
 * Lookups go by member group id or by rule id, both Strings, or return every rule.
 */
package com.quatatec.appletserviceimpl.impl;

import com.quatatec.appletservice.interfaces.RuleRedPackService;
import com.quatatec.appletservice.models.RuleRedPack;
import com.quatatec.appletserviceimpl.mappers.RuleRedPackMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RuleRedPackServiceImpl implements RuleRedPackService {

	@Autowired
	private RuleRedPackMapper ruleRedPackMapper;
	
	@Override
	public void addRedPackRule(RuleRedPack ruleRedPack) {
		ruleRedPackMapper.addRedPackRule(ruleRedPack);
	}

	@Override
	public List<RuleRedPack> queryRule(String memberGroupId) {
		return ruleRedPackMapper.queryRule(memberGroupId);
	}

	@Override
	public void deleteRule(String ruleRedPackId) {
		ruleRedPackMapper.deleteRule(ruleRedPackId);

	}

	@Override
	public List<RuleRedPack> queryAllRule() {
		
		return ruleRedPackMapper.queryAllRule();
	}

	@Override
	public RuleRedPack queryRuleById(String ruleRedPackId) {
		
		return ruleRedPackMapper.queryRuleById(ruleRedPackId);
	}

	/**
	 * The rule to change is identified by data inside the passed object. deleteRule and
	 * queryRuleById, by contrast, take the id alone.
	 */
	@Override
	public void updateRuleById(RuleRedPack ruleRedPack) {
		
		ruleRedPackMapper.updateRuleById(ruleRedPack);
	}

}
