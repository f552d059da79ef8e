/*
 * Exposes HTTP endpoints for sending and claiming red packets and for managing per-group claim
 * rules, and returns every result as a map holding a status code. sendRedPack checks and debits
 * the sender's balance, stores a SendPack, and splits the amount into RevicePack rows, evenly or
 * via RedPackUtil. A matching group rule can first reserve one pack for a named user. openRedPack
 * claims one of the remaining rows for a caller, credits that user's balance and writes a
 * transaction record. The pack endpoints answer with key "code", while the rule endpoints answer
 * with "Code" and "Message".
 */
package com.quatatec.appletserviceimpl.controllers;

import com.quatatec.appletservice.interfaces.PayMentService;
import com.quatatec.appletservice.interfaces.RedPackService;
import com.quatatec.appletservice.interfaces.RevicePackSservice;
import com.quatatec.appletservice.interfaces.RuleRedPackService;
import com.quatatec.appletservice.interfaces.UserService;
import com.quatatec.appletservice.models.Amount;
import com.quatatec.appletservice.models.CashTransactionRecord;
import com.quatatec.appletservice.models.RevicePack;
import com.quatatec.appletservice.models.RuleRedPack;
import com.quatatec.appletservice.models.SendPack;
import com.quatatec.appletservice.models.User;
import com.quatatec.appletserviceimpl.utils.RedPackUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class RedPackController {
	@Autowired
	private RedPackService redPackService;
	@Autowired
	private RevicePackSservice revicePackSservice;
	/**
	 * This PayMentService handles balance reads and writes and transaction records for both the
	 * send and claim paths.
	 */
	@Autowired
	private PayMentService userHomeService;
	@Autowired
	private RuleRedPackService ruleRedPackService;
	@Autowired
	private UserService userService;

	// 发送红包

	@RequestMapping(value = "sendRedPack", method = RequestMethod.POST)
	@ResponseBody
	public synchronized Map<String, Object> sendRedPack(Integer type, Integer number, Integer money, Integer sendId, String packDic,
			String messgeId, String groupId) {
		Map<String, Object> map = new HashMap<>();
		// Zero, negative or missing money or count fails with 201 before any lookup or write.
		if (money == null || money <= 0 || number == null || number <= 0) {
			map.put("code", 201);
			return map;
		}
		// 判断用户消费金额是否足够
		Amount amount = userHomeService.queryAmount(sendId);
		// money is in hundredths of the balance unit, so 250 subtracts 2.5. The new balance is
		// computed now but written only after all packs are stored.
		double count = amount.getAmountCount() - ((double) money / 100);
		if (count < 0) {
			map.put("code", 201);
			return map;
		}
		RedPackUtil redPackUtil = new RedPackUtil();
		// 发送红包记录
		SendPack sendPack = new SendPack();
		sendPack.setMoney(money);
		sendPack.setPackNum(number);
		sendPack.setPackType(type);
		sendPack.setSendId(sendId);
		sendPack.setPackDic(packDic);
		sendPack.setMessageId(messgeId);
		// Each RevicePack links to its packet through sendPack.getId(), which is read only after
		// this insert call.
		redPackService.addSendPack(sendPack);
		// totalMoney keeps the amount from the request, because a rule below may reduce money
		// before the split.
		int totalMoney = money;
		// 发红包的时候如果有指定的人拆除指定红包（只使用第一条金额合适的规则）
		if (null != groupId && type != 0) {
			// Only random packets (type not 0) in a group consult rules, and at most one rule is
			// applied because of the break.
			List<RuleRedPack> listRule = ruleRedPackService.queryRule(groupId);
			for (RuleRedPack rrp : listRule) {
				// A rule applies only if the money left covers at least one unit per pack left.
				// With money 100 and number 5, a rule of 95 passes (5 > 4) and a rule of 96 fails
				// (4 > 4 is false).
				if (money - rrp.getMoney() > (number - 1)) {
					UUID randomUUID = UUID.randomUUID();
					RevicePack revicePack = new RevicePack();
					revicePack.setPackId(sendPack.getId());
					revicePack.setMoney(rrp.getMoney());
					revicePack.setFlag(1);
					revicePack.setId(randomUUID.toString());
					revicePack.setRuleUserId(rrp.getUserId());
					revicePackSservice.addrevicePack(revicePack);
					// The reserved amount and pack are taken out of the split that follows, and
					// the rule is deleted so it fires once.
					money = money - rrp.getMoney();
					number = number - 1;
					ruleRedPackService.deleteRule(rrp.getId());
					break;
				}
			}
		}

		// 生成拆分好的红包
		if (type == 0) {
			// 均拆红包
			int sum = number * money;
			List<RevicePack> list = new ArrayList<>();
			for (int i = 0; i < number; i++) {
				UUID randomUUID = UUID.randomUUID();
				RevicePack revicePack = new RevicePack();
				revicePack.setPackId(sendPack.getId());
				// The remainder goes one unit each to the first packs. For example, 10 over 3
				// gives 4, 3, 3, which adds up to 10.
				revicePack.setMoney(money / number + (i < money % number ? 1 : 0));
				revicePack.setFlag(1);
				revicePack.setId(randomUUID.toString());
				list.add(revicePack);
			}
			revicePackSservice.addrevicePacks(list);
		} else {
			// 随机拆红包
			List<Integer> splitRedPackets = redPackUtil.splitRedPackets(money, number);
			List<RevicePack> list = new ArrayList<>();
			for (Integer mon : splitRedPackets) {
				UUID randomUUID = UUID.randomUUID();
				RevicePack revicePack = new RevicePack();
				revicePack.setPackId(sendPack.getId());
				revicePack.setMoney((mon));
				revicePack.setFlag(1);
				revicePack.setId(randomUUID.toString());
				list.add(revicePack);
			}
			revicePackSservice.addrevicePacks(list);
		}

		// 更新余额
		Amount am = new Amount();
		// The balance is overwritten with the value computed before the inserts, not read again.
		am.setAmountCount(count);
		am.setUserId(amount.getUserId());
		am.setAmountId(amount.getAmountId());
		userHomeService.updAmount(am);
		// 流水记录
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		CashTransactionRecord record = new CashTransactionRecord();
		// The record logs the full request amount, including any part reserved by a rule.
		record.setCashTransactionRecordAmount((double) totalMoney / 100);
		record.setCashTransactionRecordDate(df.format(new Date()));
		record.setCashTransactionRecordSig(1);
		record.setCashTransactionRecordType("余额发送红包");
		record.setUserId(sendId);
		record.setCashTransactionRecordCount(2);
		record.setCashTransactionRecordOrde("001");
		userHomeService.addCashTransactionRecord(record);
		map.put("code", 200);
		return map;
	}

	// 获得剩余红包

	@RequestMapping(value = "getRedPack", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> getRedPack(String messageId, Integer userId) {
		Map<String, Object> map = new HashMap<>();
		// 判断是否是被领取
		redPackService.queryReadPack(messageId);
		// The result only reports whether unclaimed packs remain: 520 means none and 521 means
		// some.
		List<RevicePack> list = revicePackSservice.queryRestOfRedPack(messageId);
		if (list.size() == 0) {
			map.put("code", 520);
			return map;
		} else {
			map.put("code", 521);
			return map;
		}
	}

	// 领取红包

	@RequestMapping(value = "openRedPack", method = RequestMethod.POST)
	@ResponseBody
	public synchronized Map<String, Object> openRedPack(String messageId, Integer userId) {
		Map<String, Object> map = new HashMap<>();
		// 判断是否是被领取

		SendPack sp = redPackService.queryReadPack(messageId);
		// A packet already marked status 1 is answered as finished (523) without reading its
		// packs.
		if (sp != null && sp.getPackStatus() == 1) {
			// 表示已经 被领取完
			map.put("code", 523);
			map.put("money", 0);
			map.put("number", 0);
			map.put("sp", sp);
			map.put("list", null);
			return map;
		}

		List<RevicePack> list = revicePackSservice.queryRestOfRedPack(messageId);
		if (list.size() == 0) {
			map.put("code", 520);
			map.put("money", 0);
			map.put("number", 0);
			map.put("sp", sp);
			map.put("list", null);
			return map;
		} else {
			// restCount keeps the original number of unclaimed packs, so it is unaffected by the
			// removal below.
			int restCount = list.size();
			for (RevicePack rp : list) {
				// Packs without a reserved user are skipped here and can only be handed out after
				// the loop.
				if (rp.getRuleUserId() == null) {
					continue;
				}
				// A pack reserved for a different user is dropped from the candidates, and the
				// loop stops at that point.
				if (userId.intValue() != rp.getRuleUserId().intValue()) {
					list.remove(rp);
					break;
				} else {
					// A zero result is treated as losing the claim, and the loop then moves on to
					// the next pack.
					int count = revicePackSservice.updateRestOfRedPack(rp.getId(), userId);
					if (count != 0) {
						// If this reserved pack was the only candidate left, claiming it finishes
						// the packet.
						if (list.size() == 1) {
							// 表示已经 被领取完
							redPackService.updatePackStatus(messageId, 1);
						}
						List<RevicePack> allList = revicePackSservice.queryAllRedPack(messageId);
						// 查询这个的消费金额
						Amount amount = userHomeService.queryAmount(userId);
						// Pack money is in hundredths, so a pack of 37 adds 0.37 to the claimer's
						// balance.
						double amoutReadPack = (double) rp.getMoney() / 100;
						double amut = amount.getAmountCount() + amoutReadPack;
						// 更新余额
						Amount am = new Amount();
						am.setAmountCount(amut);
						am.setUserId(amount.getUserId());
						am.setAmountId(amount.getAmountId());
						userHomeService.updAmount(am);
						// 流水记录
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
						CashTransactionRecord record = new CashTransactionRecord();
						record.setCashTransactionRecordAmount(amoutReadPack);
						record.setCashTransactionRecordDate(df.format(new Date()));
						record.setCashTransactionRecordSig(1);
						record.setCashTransactionRecordType("抢红包记录");
						record.setUserId(userId);
						record.setCashTransactionRecordCount(1);
						record.setCashTransactionRecordOrde("001");
						userHomeService.addCashTransactionRecord(record);
						map.put("code", 521);
						map.put("money", rp.getMoney());
						// The response reports the packs left after this claim, based on the
						// current candidate list.
						map.put("number", list.size() - 1);
						map.put("sp", sp);
						map.put("list", allList);
						return map;
					}
				}
			}
			// 所有的都不满足指定的UserId 就提交第一个
			if (list.isEmpty()) {
				// If the only candidate was removed as reserved for someone else, the caller gets
				// 522 with nothing credited.
				map.put("code", 522);
				map.put("money", 0);
				map.put("number", restCount);
				map.put("sp", sp);
				map.put("list", null);
				return map;
			}
			// Otherwise the first remaining candidate is claimed, and status 1 is set only when it
			// was the last unclaimed pack.
			int count = revicePackSservice.updateRestOfRedPack(list.get(0).getId(), userId);
			if (count != 0) {
				if (restCount == 1) {
					// 表示已经 被领取完
					redPackService.updatePackStatus(messageId, 1);
				}
			} else {
				// A failed claim (zero result) returns 522 with no balance change.
				map.put("code", 522);
				map.put("money", 0);
				map.put("number", list.size());
				map.put("sp", sp);
				map.put("list", null);
				return map;
			}
			List<RevicePack> allList = revicePackSservice.queryAllRedPack(messageId);
			// 查询这个的消费金额
			Amount amount = userHomeService.queryAmount(userId);
			// The credited amount is the claimed pack's money in hundredths, matching the
			// reserved-pack path above.
			double amoutReadPack = (double) list.get(0).getMoney() / 100;
			double amut = amount.getAmountCount() + amoutReadPack;
			// 更新余额
			Amount am = new Amount();
			am.setAmountCount(amut);
			am.setUserId(amount.getUserId());
			am.setAmountId(amount.getAmountId());
			userHomeService.updAmount(am);
			// 流水记录
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
			CashTransactionRecord record = new CashTransactionRecord();
			record.setCashTransactionRecordAmount(amoutReadPack);
			record.setCashTransactionRecordDate(df.format(new Date()));
			record.setCashTransactionRecordSig(1);
			record.setCashTransactionRecordType("抢红包记录");
			record.setUserId(userId);
			record.setCashTransactionRecordCount(1);
			record.setCashTransactionRecordOrde("001");
			userHomeService.addCashTransactionRecord(record);
			map.put("code", 521);
			map.put("money", list.get(0).getMoney());
			// The pack count left is computed from restCount. With 3 unclaimed, the response
			// reports 2.
			map.put("number", restCount - 1);
			map.put("sp", sp);
			map.put("list", allList);
			return map;
		}
	}

	// 查看红包

	@RequestMapping(value = "queryRedPack", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> queryRedPack(String messageId, Integer userId) {
		Map<String, Object> map = new HashMap<>();
		// 查看有谁抢了红包
		List<RevicePack> list = revicePackSservice.queryAllRedPack(messageId);
		// Every pack row for the message is returned with 521, whether claimed or not.
		map.put("code", 521);
		map.put("list", list);
		return map;
	}

	/*
	 * 添加一条红包规则
	 */
	@RequestMapping(value = "addRedPackRule", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> addRedPackRule(@RequestBody RuleRedPack ruleRedPack) {
		Map<String, Object> map = new HashMap<>();
		// When a userName is given, it is resolved to a userId and an unknown name fails with Code
		// 1. Otherwise the userId from the body is kept as sent.
		if (null != ruleRedPack.getUserName()) {
			User queryByUserName = userService.queryByUserName(ruleRedPack.getUserName());
			// 判断是否是存在这个人
			if (null == queryByUserName) {
				map.put("Code", 1);
				map.put("Message", "当前用户不存在");
				return map;
			}
			ruleRedPack.setUserId(queryByUserName.getUserId());
		}
		// Each rule gets a fresh UUID id, and any id in the body is replaced.
		ruleRedPack.setId(UUID.randomUUID().toString());
		ruleRedPackService.addRedPackRule(ruleRedPack);
		map.put("Code", 0);
		map.put("Message", "新增规则成功");
		return map;
	}

	/*
	 * 根据群ID查询有哪些抢红包规则
	 */
	@RequestMapping(value = "queryRule", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> queryRule(String groupId) {
		Map<String, Object> map = new HashMap<>();
		List<RuleRedPack> list = ruleRedPackService.queryRule(groupId);
		map.put("list", list);
		return map;
	}

	/*
	 * 查询所有的抢红包规则
	 */
	@RequestMapping(value = "queryAllRule", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> queryAllRule() {
		Map<String, Object> map = new HashMap<>();
		List<RuleRedPack> list = ruleRedPackService.queryAllRule();
		// The rule list goes under "numberData" with its size under "numberCount".
		map.put("numberData", list);
		map.put("numberCount", list.size());
		map.put("Code", 0);
		map.put("Message", "查询成功");
		return map;

	}
	/*
	 * 删除抢红包规则
	 */

	@RequestMapping(value = "deleteRule", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> deleteRule(@RequestBody RuleRedPack ruleRedPack) {
		Map<String, Object> map = new HashMap<>();
		// Only the id from the body is used, and the result is Code 0 whatever the delete did.
		ruleRedPackService.deleteRule(ruleRedPack.getId());
		map.put("Code", 0);
		map.put("Message", "删除成功");
		return map;

	}

	/*
	 * 根据id查询抢红包规则
	 */
	@RequestMapping(value = "queryRuleById", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> queryRuleById(@RequestBody RuleRedPack ruleRedPack) {
		Map<String, Object> map = new HashMap<>();
		// The rule found is returned under "numberData", which may be null.
		RuleRedPack rr = ruleRedPackService.queryRuleById(ruleRedPack.getId());
		map.put("numberData", rr);
		map.put("Code", 0);
		map.put("Message", "查询成功");
		return map;

	}

	/*
	 * 根据id更新抢红包规则
	 */
	@RequestMapping(value = "updateRuleById", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> updateRuleById(@RequestBody RuleRedPack ruleRedPack) {
		Map<String, Object> map = new HashMap<>();
		// The userName is resolved the same way as in addRedPackRule before the update.
		if (null != ruleRedPack.getUserName()) {
			User queryByUserName = userService.queryByUserName(ruleRedPack.getUserName());
			// 判断是否是存在这个人
			if (null == queryByUserName) {
				map.put("Code", 1);
				map.put("Message", "当前用户不存在");
				return map;
			}
			ruleRedPack.setUserId(queryByUserName.getUserId());
		}
		ruleRedPackService.updateRuleById(ruleRedPack);
		map.put("Message", "修改成功");
		map.put("Code", 0);
		// The echoed rule is the request body after the userId lookup, not a stored copy read
		// back.
		map.put("numberData", ruleRedPack);
		return map;
	}

}
