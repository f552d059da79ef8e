/*
 * Declares add, list by send-time String, full list, lookup by id, update and delete-by-id
 * operations for RuleRedPack rules.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.RuleRedPack;

import java.util.List;

public interface RuleRedPackMapper {
    /**
     * 添加规则
     */
    void addRedPackRule (RuleRedPack ruleRedPack );

    /**
     * 按时间查询规则
     */
    List<RuleRedPack> queryRule(String sendTime);

    void deleteRule (String ID);

    List<RuleRedPack> queryAllRule();

    RuleRedPack queryRuleById(String id);
    void updateRuleById(RuleRedPack ruleRedPack);
}
