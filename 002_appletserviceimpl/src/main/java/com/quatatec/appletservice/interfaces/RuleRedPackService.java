/*
 * Declares create, read, update and delete operations for RuleRedPack records. Reads work by
 * member group id, by rule id or over all rules, and the update takes a whole RuleRedPack object.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.appletservice.models.RuleRedPack;

import java.util.List;

public interface RuleRedPackService {

    void addRedPackRule(RuleRedPack ruleRedPack);

    List<RuleRedPack> queryRule(String memberGroupId);

    void deleteRule(String ruleRedPackId);

    List<RuleRedPack> queryAllRule();

    RuleRedPack queryRuleById(String ruleRedPackId);

    void updateRuleById(RuleRedPack ruleRedPack);
}
