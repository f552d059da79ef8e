/*
 * Spring REST controller for blacklist, vehicle, membership, visitor, wallet, circle-coin, gift
 * and do-not-disturb data, and for creating, querying and acknowledging Alipay and WeChat Pay
 * orders. Most handlers pass bound request parameters to an injected service and return a fresh
 * map carrying "errCode" 200. Balance and coin changes follow one pattern: read the current Amount
 * or CircleCoin row, build a new object with the computed count and the same ids, write it back
 * through updAmount or updCircleCoin, then append a CashTransactionRecord or
 * CircleCoinTransaction. The shared WxPayService is configured in the constructor, while Alipay
 * clients are built per call from the static AlipayRecharge holder and alipayGateway.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.alibaba.fastjson.JSONObject;
import com.alipay.api.AlipayApiException;
import com.alipay.api.AlipayClient;
import com.alipay.api.AlipayResponse;
import com.alipay.api.DefaultAlipayClient;
import com.alipay.api.domain.AlipayFundTransToaccountTransferModel;
import com.alipay.api.domain.AlipayTradeAppPayModel;
import com.alipay.api.domain.AlipayTradePrecreateModel;
import com.alipay.api.request.AlipayFundTransToaccountTransferRequest;
import com.alipay.api.request.AlipayTradeAppPayRequest;
import com.alipay.api.request.AlipayTradePrecreateRequest;
import com.alipay.api.request.AlipayTradeQueryRequest;
import com.alipay.api.response.AlipayFundTransToaccountTransferResponse;
import com.alipay.api.response.AlipayTradeAppPayResponse;
import com.alipay.api.response.AlipayTradePrecreateResponse;
import com.alipay.api.response.AlipayTradeQueryResponse;
import com.quatatec.appletservice.interfaces.PayMentService;
import com.quatatec.appletservice.interfaces.UserDynamicService;
import com.quatatec.appletservice.interfaces.UserHomeService;
import com.quatatec.appletservice.interfaces.UserService;
import com.quatatec.appletservice.models.AlipayRecharge;
import com.quatatec.appletservice.models.Amount;
import com.quatatec.appletservice.models.BlackList;
import com.quatatec.appletservice.models.CashTransactionRecord;
import com.quatatec.appletservice.models.CircleCoin;
import com.quatatec.appletservice.models.CircleCoinTransaction;
import com.quatatec.appletservice.models.DataVisitor;
import com.quatatec.appletservice.models.DoNotDisturb;
import com.quatatec.appletservice.models.Follow;
import com.quatatec.appletservice.models.Friends;
import com.quatatec.appletservice.models.GiftRecord;
import com.quatatec.appletservice.models.Member;
import com.quatatec.appletservice.models.RasType;
import com.quatatec.appletservice.models.User;
import com.quatatec.appletservice.models.UserRole;
import com.quatatec.appletservice.models.Vehicle;
import com.quatatec.appletserviceimpl.utils.EndDateUtil;
import com.quatatec.appletserviceimpl.utils.FileNameUtils;
import com.quatatec.appletserviceimpl.utils.MathMunberUtil;
import com.quatatec.appletserviceimpl.utils.OSSUitl;
import com.quatatec.appletserviceimpl.utils.PropertiesUtil;
import com.github.binarywang.wxpay.bean.notify.WxPayNotifyResponse;
import com.github.binarywang.wxpay.bean.notify.WxScanPayNotifyResult;
import com.github.binarywang.wxpay.bean.order.WxPayAppOrderResult;
import com.github.binarywang.wxpay.bean.order.WxPayNativeOrderResult;
import com.github.binarywang.wxpay.bean.request.WxPayUnifiedOrderRequest;
import com.github.binarywang.wxpay.bean.result.WxPayOrderQueryResult;
import com.github.binarywang.wxpay.config.WxPayConfig;
import com.github.binarywang.wxpay.exception.WxPayException;
import com.github.binarywang.wxpay.service.WxPayService;
import com.github.binarywang.wxpay.service.impl.WxPayServiceApacheHttpImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

/**
 * Spring keeps one controller instance by default, so every instance and static field below is
 * shared by all concurrent requests.
 */
@Api(tags = "支付")
@RestController
public class PayMentController {
	/**
	 * Used by the scan-pay endpoints and dumpResponse; the other handlers print to standard output
	 * instead.
	 */
	private static Logger log = LoggerFactory.getLogger(PayMentController.class);
	/**
	 * Each handler declares its own local map that shadows this field, so every response is built
	 * in a new per-request map.
	 */
	public static Map<String, Object> map = new HashMap<>();
	/**
	 * Supplies the Alipay app id, private key, charset and two public keys; getALIPAY_PUBLIC_KEY
	 * is used for order creation, getALIPAY_PUBLIC_KEY1 for transfers and trade queries.
	 */
	private static AlipayRecharge alipayRecharge = new AlipayRecharge();
	/**
	 * getId supplies order and record numbers, and getGroupId supplies the transfer business
	 * number in BalanceWithdrawal.
	 */
	private static MathMunberUtil mathUtil = new MathMunberUtil();
	/**
	 * Populated in the constructor and then attached to payService; the WeChat branches of the
	 * recharge queries build their own local config instead of using this one.
	 */
	private WxPayConfig config = new WxPayConfig();
	/**
	 * Shared WeChat Pay client used by the app-pay, native-pay, order-query, notification and
	 * QR-code methods.
	 */
	private WxPayService payService = new WxPayServiceApacheHttpImpl();
	/**
	 * Built once, when the instance is created, from the "outside.alipay" property with
	 * "/gateway.do" appended; every DefaultAlipayClient in this class points at it.
	 */
	private String alipayGateway = PropertiesUtil.getProperty("outside.alipay") + "/gateway.do";

	public PayMentController() {
		config.setAppId(PropertiesUtil.getProperty("wx.appId"));
		config.setMchId(PropertiesUtil.getProperty("wx.mchId"));
		config.setMchKey(PropertiesUtil.getProperty("wx.mchKey"));
		config.setNotifyUrl(PropertiesUtil.getProperty("wx.notifyUrl"));
		config.setPayBaseUrl(PropertiesUtil.getProperty("outside.weixinPay"));
		payService.setConfig(config);
	}

	/**
	 * Supplies user lookups, roles, distance and gift sums, and the WeChat, QR and payment-account
	 * bindings.
	 */
	@Autowired
	private UserService userService;
	/**
	 * Follow and friend lookups and deletions, used only when a user is blacklisted.
	 */
	@Autowired
	private UserDynamicService dynamicService;
	/**
	 * Holds the PayMentService despite its name; amounts, circle coins, members, vehicles,
	 * blacklists and transaction records go through it.
	 */
	@Autowired
	private PayMentService userHomeService;
	/**
	 * Holds the UserHomeService; blacklist lookup, transaction-record lookups by order number,
	 * recharge sums and gift records go through it.
	 */
	@Autowired
	private UserHomeService userHome;

	/**
	 * Adds a blacklist entry only when queryByBlackId finds none; a duplicate request changes
	 * nothing and still answers 200. Before inserting, it removes the follow and friend links
	 * between the two users in both directions.
	 */
	@RequestMapping(value = { "addBlackList" }, method = { RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> addBlackList(BlackList blackList) {
		Map<String, Object> map = new HashMap<>();
		BlackList br = userHome.queryByBlackId(blackList);
		if (br == null) {
			Follow follow = new Follow();
			// First direction: the row where the blacklisted user follows the caller. The same
			// Follow object is then reused with the two ids swapped for the reverse direction.
			follow.setFollowId(blackList.getUserId());
			follow.setUserId(blackList.getBlackListId());
			Follow fl = dynamicService.queryByfwSig(follow);
			if (fl != null) {
				dynamicService.CancelFollow(fl.getFwId());
			}
			follow.setFollowId(blackList.getBlackListId());
			follow.setUserId(blackList.getUserId());
			Follow fo = dynamicService.queryByfwSig(follow);
			if (fo != null) {
				dynamicService.CancelFollow(fo.getFwId());
			}

			// Friend links are removed in the same two-direction order, again reusing one Friends
			// object for both lookups.
			Friends friends = new Friends();
			friends.setFriendsId(blackList.getUserId());
			friends.setUserId(blackList.getBlackListId());
			Friends fs = dynamicService.queryFriends(friends);
			if (fs != null) {
				dynamicService.delFriends(fs.getFnId());
			}
			friends.setFriendsId(blackList.getBlackListId());
			friends.setUserId(blackList.getUserId());
			Friends fd = dynamicService.queryFriends(friends);
			if (fd != null) {
				dynamicService.delFriends(fd.getFnId());
			}

			// The entry is stamped with the current time as "yyyy-MM-dd HH:mm:ss" just before the
			// insert.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			blackList.setBlackListDate(df.format(new Date()));
			userHomeService.addBlackList(blackList);
		}
		map.put("errCode", 200);
		return map;
	}

	@RequestMapping(value = { "delBkltId" }, method = { RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> delBkltId(String bkltId) {
		Map<String, Object> map = new HashMap<>();
		// Integer.parseInt throws NumberFormatException for a missing or non-numeric id, so
		// nothing is deleted in that case.
		int bkId = Integer.parseInt(bkltId);
		userHomeService.delBkltId(bkId);
		map.put("errCode", 200);
		return map;
	}

	@RequestMapping(value = { "queryBlackList" }, method = { RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> queryBlackList(Integer userId) {
		Map<String, Object> map = new HashMap<>();
		List<BlackList> BlackList1 = userHomeService.queryBlackList(userId);
		for (BlackList bk : BlackList1) {
			User user = userService.queryByUserTestOne(bk.getBlackListId());
			user.setRoleid(userService.queryRoleId(user.getUserId()));
			bk.setUser(user);
		}

		map.put("BlackList", BlackList1);
		map.put("errCode", 200);
		return map;
	}

	@RequestMapping(value = { "queryVehicle" }, method = { RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> queryVehicle(Integer userId) {
		Map<String, Object> map = new HashMap<>();
		List<Vehicle> vehicleList = userHomeService.queryVehicle(userId);
		map.put("vehicleList", vehicleList);
		map.put("errCode", 200);
		return map;
	}

	@RequestMapping(value = { "addVehicle" }, method = { RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> addVehicle(Vehicle vehicle) {
		Map<String, Object> map = new HashMap<>();
		userHomeService.addVehicle(vehicle);
		map.put("errCode", 200);
		return map;
	}

	@RequestMapping(value = { "delVehicle" }, method = { RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> delVehicle(Integer vehicleId) {
		Map<String, Object> map = new HashMap<>();
		userHomeService.delVehicle(vehicleId);
		map.put("errCode", 200);
		return map;
	}

	/**
	 * Opens a membership: sets the user's role, computes the start and end dates, applies the
	 * payment path chosen by memberSig, then writes a cash record. memberSig 1 deducts the fee
	 * from the balance before inserting the member; 2 and 3 insert the member without touching the
	 * balance.
	 */
	@RequestMapping(value = { "addMemberAmount" }, method = { RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> addMember(Member member) throws ParseException {
		Map<String, Object> map = new HashMap<>();
		EndDateUtil endDateUtil = new EndDateUtil();

		UserRole role = new UserRole();
		role.setUserId(member.getUserId());
		// meberType 1 maps to role id 2; every other value maps to role id 3. The role is written
		// before any payment step runs.
		if (member.getMeberType() == 1) {
			role.setRoleId(2);
		} else {
			role.setRoleId(3);
		}
		userService.updUserRole(role);

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		member.setMemberStartDate(df.format(new Date()));
		// The end date comes from EndDateUtil.endDate for the requested number of months; that
		// call is where the declared ParseException can arise.
		member.setMemberEndDate(endDateUtil.endDate(member.getMemberMoths()));
		if (member.getMemberSig() == 1) {
			// 余额扣取
			Amount amount = userHomeService.queryAmount(member.getUserId());
			// New balance is the stored count minus the fee, for example 100.0 - 30.0 = 70.0; only
			// the count, amount id and user id are copied into the object that gets written.
			double count = amount.getAmountCount() - member.getMemberAmount();
			Amount am = new Amount();
			am.setAmountCount(count);
			am.setUserId(amount.getUserId());
			am.setAmountId(amount.getAmountId());
			userHomeService.updAmount(am);
			// 会员添加
			userHomeService.addMember(member);
		}
		if (member.getMemberSig() == 2) {
			// 支付宝充值

			userHomeService.addMember(member);
		}
		if (member.getMemberSig() == 3) {
			// 微信充值
			userHomeService.addMember(member);
		}

		// The record is written for every memberSig, with the signal copied through; count 2 is
		// the value this class writes for money going out, while credit paths write 1.
		CashTransactionRecord record = new CashTransactionRecord();
		record.setCashTransactionRecordAmount(member.getMemberAmount());
		// df here still uses the date-only pattern from above, so this record carries no time of
		// day, unlike the records written by the other endpoints.
		record.setCashTransactionRecordDate(df.format(new Date()));
		record.setCashTransactionRecordSig(member.getMemberSig());
		record.setCashTransactionRecordType("开通会员");
		record.setUserId(member.getUserId());
		record.setCashTransactionRecordCount(2);
		userHomeService.addCashTransactionRecord(record);

		map.put("errCode", 200);
		return map;
	}

	@RequestMapping(value = { "queryMember" }, method = { RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> queryMember(Integer userId) {
		Map<String, Object> map = new HashMap<>();
		Member member = userHomeService.queryMember(userId);
		map.put("member", member);
		map.put("errCode", 200);
		return map;
	}

	/**
	 * Renews a membership with the same role, date and payment steps as addMember, but updates the
	 * existing member row instead of inserting one.
	 */
	@RequestMapping(value = { "updByMemberId" }, method = { RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> updByMemberId(Member member) throws ParseException {
		Map<String, Object> map = new HashMap<>();
		// Loaded before anything changes so that its memberId can be copied onto the incoming
		// member, which is what makes updByMemberId target the existing row.
		Member members = userHomeService.queryMember(member.getUserId());

		EndDateUtil endDateUtil = new EndDateUtil();

		UserRole role = new UserRole();
		role.setUserId(member.getUserId());
		if (member.getMeberType() == 1) {
			role.setRoleId(2);
		} else {
			role.setRoleId(3);
		}
		userService.updUserRole(role);

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		member.setMemberStartDate(df.format(new Date()));
		member.setMemberEndDate(endDateUtil.endDate(member.getMemberMoths()));
		if (member.getMemberSig() == 1) {
			// 余额扣取
			Amount amount = userHomeService.queryAmount(member.getUserId());
			double count = amount.getAmountCount() - member.getMemberAmount();
			Amount am = new Amount();
			am.setAmountCount(count);
			am.setUserId(amount.getUserId());
			am.setAmountId(amount.getAmountId());
			userHomeService.updAmount(am);
			// 会员添加
			member.setMemberId(members.getMemberId());

			userHomeService.updByMemberId(member);
		}
		if (member.getMemberSig() == 2) {
			// 支付宝充值
			member.setMemberId(members.getMemberId());
			userHomeService.updByMemberId(member);
		}
		if (member.getMemberSig() == 3) {
			// 微信充值
			member.setMemberId(members.getMemberId());
			userHomeService.updByMemberId(member);
		}

		CashTransactionRecord record = new CashTransactionRecord();
		record.setCashTransactionRecordAmount(member.getMemberAmount());
		record.setCashTransactionRecordDate(df.format(new Date()));
		record.setCashTransactionRecordSig(member.getMemberSig());
		// Same record layout as addMember; only the type label differs.
		record.setCashTransactionRecordType("续费会员");
		record.setUserId(member.getUserId());
		record.setCashTransactionRecordCount(2);
		userHomeService.addCashTransactionRecord(record);

		map.put("errCode", 200);
		return map;
	}

	@RequestMapping(value = { "queryMyDynamicOne" }, method = { RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> queryMyDynamic(Integer userId) {
		Map<String, Object> map = new HashMap<>();

		UserRole userRole = userService.queryUserRole(userId);
		User user = userService.queryByUserTestOne(userId);
		Integer dataVisitorId = userId;
		List<DataVisitor> DataVisitorList = userHomeService.queryDataVisitorList(dataVisitorId);
		// Visitors whose user no longer exists are collected here and removed after the loop,
		// because removing from the list inside the for-each would throw
		// ConcurrentModificationException.
		List<DataVisitor> logoutList = new ArrayList<>();
		for (DataVisitor dataVisitor : DataVisitorList) {
			User use = userService.queryByUserTestOne(dataVisitor.getUserId());
			if (use != null) {
				// Distance is computed unless the visitor's userJuli is 3, using the viewer's own
				// latitude and longitude; the result is the dic value with "km" appended.
				if (use.getUserJuli() != 3) {
					User up = userService.queryByUserId(use.getUserId(), user.getLatttud(), user.getLongitud());
					use.setDistance(up.getDic() + "km");
				}

				Integer GiftReCordSD = userService.queryByGiftReCordSD(dataVisitor.getUserId());
				Integer GiftReCordSC = userService.queryByGiftReCordSC(dataVisitor.getUserId());
				Integer rs = null;
				Integer rq = null;
				if (GiftReCordSD == null) {
					rs = 0;
				} else {
					rs = GiftReCordSD;
				}
				if (GiftReCordSC == null) {
					rq = 0;
				} else {
					rq = GiftReCordSC;
				}
				// Null gift sums count as 0, and integer division applies to the second sum only:
				// rs 5 and rq 25 give 5 + 25 / 10 = 5 + 2 = 7.
				use.setUserWealth(rs + rq / 10);
				use.setRoleid(userService.queryRoleId(use.getUserId()));
				dataVisitor.setUser(use);
			} else {
				logoutList.add(dataVisitor);
			}
		}
		// 注销的用户，查把他从list里面删掉
		if (logoutList.size() > 0) {
			// The removed elements are the same references collected above, so removeAll finds
			// them even when DataVisitor keeps Object's equals.
			DataVisitorList.removeAll(logoutList);
		}
		map.put("DataVisitorUserList", DataVisitorList);
		// The caller's own role id goes back next to the visitor list.
		map.put("UserRole", userRole.getRoleId());
		map.put("errCode", 200);
		return map;
	}

	@RequestMapping(value = { "delByDvtId" }, method = { RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> delByDvtId(Integer dvtId) {
		Map<String, Object> map = new HashMap<>();
		userHomeService.delByDvtId(dvtId);
		map.put("errCode", 200);
		return map;
	}

	@RequestMapping(value = { "delBydataVisitorId" }, method = { RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> delBydataVisitorId(Integer dataVisitorId) {
		Map<String, Object> map = new HashMap<>();
		userHomeService.delBydataVisitorId(dataVisitorId);
		map.put("errCode", 200);
		return map;
	}

	@RequestMapping(value = { "updByUserWechat" }, method = { RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> updByUserWechat(User user) {
		Map<String, Object> map = new HashMap<>();

		User use = userService.queryByUserWechat(user.getUserWechat());
		if (use == null) {
			userService.updByUserWechat(user);
		}
		map.put("errCode", 200);
		return map;
	}

	@RequestMapping(value = { "updByUserQQ" }, method = { RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> updByUserQQ(User user) {
		Map<String, Object> map = new HashMap<>();
		User use = userService.queryByUserQQ(user.getUserQQ());
		if (use == null) {
			userService.updByUserQQ(user);
		}
		map.put("errCode", 200);
		return map;
	}

	@RequestMapping(value = { "updByUserPayMent" }, method = { RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> updByUserPayMent(User user) {
		Map<String, Object> map = new HashMap<>();
		userService.updByUserPayMent(user);
		map.put("errCode", 200);
		return map;
	}

	@RequestMapping(value = { "myWallet" }, method = { RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> myWallet(Integer userId) {
		Map<String, Object> map = new HashMap<>();
		// 余额
		Amount amount = userHomeService.queryAmount(userId);
		// 圈币
		CircleCoin circleCoin = userHomeService.queryCircleCoin(userId);
		// 圈小钱
		Integer record = userHomeService.queryByGiftRecordThePrice(userId);
		if (record != null) {
			map.put("record", record / 10);
		} else {
			map.put("record", 0);
		}
		map.put("amount", amount.getAmountCount());
		map.put("circleCoin", circleCoin.getCircleCoinCount());

		map.put("errCode", 200);
		return map;
	}

	@RequestMapping(value = { "addCircleCoin" }, method = { RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> addCircleCoin(CircleCoinTransaction transaction, String tradeNo)
			throws AlipayApiException {
		Map<String, Object> map = new HashMap<>();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (transaction.getCircleCoinTransactionSig() == 1) {
			Amount amount = userHomeService.queryAmount(transaction.getUserId());
			Amount am = new Amount();
			double amountByCount = transaction.getCircleCoinTransactionAmount();
			// For example, a balance of 50.0 and a purchase of 6 leave 44.0.
			am.setAmountCount(amount.getAmountCount() - amountByCount);
			am.setAmountId(amount.getAmountId());
			am.setUserId(amount.getUserId());
			userHomeService.updAmount(am);
			CashTransactionRecord cashTransactionRecord = new CashTransactionRecord();
			cashTransactionRecord.setCashTransactionRecordDate(df.format(new Date()));
			cashTransactionRecord.setCashTransactionRecordAmount(amountByCount);
			cashTransactionRecord.setCashTransactionRecordType("余额充值圈币");
			cashTransactionRecord.setCashTransactionRecordCount(2);
			cashTransactionRecord.setUserId(transaction.getUserId());
			cashTransactionRecord.setCashTransactionRecordSig(transaction.getCircleCoinTransactionSig());
			cashTransactionRecord.setCashTransactionRecordOrde("111");
			userHomeService.addCashTransactionRecord(cashTransactionRecord);
		}

		CircleCoin circleCoin = userHomeService.queryCircleCoin(transaction.getUserId());
		CircleCoin coin = new CircleCoin();
		// Coins are credited for every sig: a purchase amount of 6 adds 60 coins to the stored
		// count.
		coin.setCircleCoinCount(circleCoin.getCircleCoinCount() + transaction.getCircleCoinTransactionAmount() * 10);
		coin.setUserId(circleCoin.getUserId());
		coin.setCircleCoinId(circleCoin.getCircleCoinId());
		userHomeService.updCircleCoin(coin);

		transaction.setCircleCoinTransactionDate(df.format(new Date()));

		// The type label is chosen from sigs 1 to 4; any other sig keeps whatever type was bound
		// from the request.
		if (transaction.getCircleCoinTransactionSig() == 2) {
			transaction.setCircleCoinTransactionType("支付宝圈币充值");
		}
		if (transaction.getCircleCoinTransactionSig() == 3) {
			transaction.setCircleCoinTransactionType("微信圈币充值");
		}
		if (transaction.getCircleCoinTransactionSig() == 1) {
			transaction.setCircleCoinTransactionType("余额充值圈币");
		}
		if (transaction.getCircleCoinTransactionSig() == 4) {
			transaction.setCircleCoinTransactionType("内购充值圈币");
		}

		// Stored as the string "2", while cash records use an int count.
		transaction.setCircleCoinTransactionCount("2");
		userHomeService.addCircleCoinTransaction(transaction);
		map.put("errCode", 200);
		return map;
	}

	@RequestMapping(value = { "queryCircleCoinTransaction" }, method = { RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> queryCircleCoinTransaction(Integer userId) {
		Map<String, Object> map = new HashMap<>();

		List<CircleCoinTransaction> CircleCoinTransactionList = userHomeService.queryCircleCoinTransaction(userId);

		Integer transactionAmount = userHomeService.queryCircleRechargeAmount(userId);
		Integer coinTransactionAmount = userHomeService.queryCircleExpenditureAmount(userId);
		map.put("CircleCoinTransactionList", CircleCoinTransactionList);
		map.put("transactionAmount", transactionAmount);
		map.put("coinTransactionAmount", coinTransactionAmount);

		map.put("errCode", 200);
		return map;
	}

	@RequestMapping(value = { "BalanceWithdrawal" }, method = { RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> BalanceWithdrawal(CashTransactionRecord record, String openId) {
		Map<String, Object> map = new HashMap<>();
		Integer userId = record.getUserId();

		Amount amount = userHomeService.queryAmount(userId);
		if (record.getCashTransactionRecordAmount() <= amount.getAmountCount()) {
			// The fee is 1% of the requested amount: a request of 100 gives a fee of 1.0 and a
			// transfer of 99.0, formatted by "#.00" as "99.00".
			double JE = record.getCashTransactionRecordAmount() * 0.01;
			double aqm = record.getCashTransactionRecordAmount() - JE;
			DecimalFormat dfs = new DecimalFormat("#.00");
			String total_amount = dfs.format(aqm);
			if (record.getCashTransactionRecordSig() == 1) {
				// 支付宝提现
				String outNo = mathUtil.getGroupId();

				User user = userService.queryByUserTestOne(userId);

				AlipayClient alipayClient = new DefaultAlipayClient(alipayGateway,
						alipayRecharge.getAPP_ID(), alipayRecharge.getAPP_PRIVATE_KEY(), "json",
						alipayRecharge.getCHARSET(), alipayRecharge.getALIPAY_PUBLIC_KEY1(), "RSA2");
				AlipayFundTransToaccountTransferRequest request = new AlipayFundTransToaccountTransferRequest();
				AlipayFundTransToaccountTransferModel model = new AlipayFundTransToaccountTransferModel();
				model.setOutBizNo(outNo);
				model.setPayeeType("ALIPAY_USERID");
				// The payee is the account stored by updByUserPayMent, sent with the ALIPAY_USERID
				// payee type.
				model.setPayeeAccount(user.getUserPayMent());
				model.setAmount(total_amount);
				model.setPayerShowName("示例商户");
				model.setPayerRealName("");
				model.setRemark("在线圈子余额提现");
				request.setBizModel(model);

				try {
					AlipayFundTransToaccountTransferResponse response = alipayClient.execute(request);
					String body = response.getBody();
					System.out.println(body);
					String code = response.getCode();
					// Any code other than "10000" returns errCode 1000 at once, so no balance
					// change and no record are written for a rejected transfer.
					if (!code.equals("10000")) {
						map.put("errCode", 1000);
						return map;
					}
					Amount am = new Amount();
					// The full requested amount is deducted, including the fee: a request of 100
					// lowers the balance by 100 while 99.00 is transferred.
					am.setAmountCount(amount.getAmountCount() - record.getCashTransactionRecordAmount());
					am.setAmountId(amount.getAmountId());
					am.setUserId(amount.getUserId());
					userHomeService.updAmount(am);
				} catch (AlipayApiException e) {
					e.printStackTrace();
				}
			}
			if (record.getCashTransactionRecordSig() == 2) {
			}
			// The record keeps the caller's amount and sig, gets a timestamp, count 2 and a new
			// order id from getId.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			record.setCashTransactionRecordDate(df.format(new Date()));
			record.setCashTransactionRecordType("余额提现");
			record.setCashTransactionRecordCount(2);
			record.setCashTransactionRecordOrde(mathUtil.getId());
			userHomeService.addCashTransactionRecord(record);

			map.put("errCode", 200);

		} else {
			map.put("errCode", 1000);
		}
		return map;
	}

	@RequestMapping(value = { "queryRasType" }, method = { RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> queryRasType(String rasAppId) {
		Map<String, Object> map = new HashMap<>();
		RasType rasType = userHomeService.queryRasType(rasAppId);
		map.put("rasType", rasType);
		map.put("errCode", 200);
		return map;
	}

	@RequestMapping(value = { "AlipayRecharge" }, method = { RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> AlipayRecharge(String Amount) throws AlipayApiException {
		Map<String, Object> map = new HashMap<>();
		AlipayClient alipayClient = new DefaultAlipayClient(alipayGateway,
				alipayRecharge.getAPP_ID(), alipayRecharge.getAPP_PRIVATE_KEY(), "json", alipayRecharge.getCHARSET(),
				alipayRecharge.getALIPAY_PUBLIC_KEY(), "RSA2");
		AlipayTradeAppPayRequest request = new AlipayTradeAppPayRequest();
		AlipayTradeAppPayModel model = new AlipayTradeAppPayModel();
		model.setBody("我是测试数据");
		model.setSubject("在线圈子充值");
		// A new order number for each call; the amount string goes to Alipay unchanged, and the
		// order expires after 30 minutes.
		model.setOutTradeNo(mathUtil.getId());
		model.setTimeoutExpress("30m");
		model.setTotalAmount(Amount);
		model.setProductCode("QUICK_MSECURITY_PAY");
		request.setBizModel(model);
		request.setNotifyUrl("http://pay.example:8080/app-manage-web/app/appPayl");
		AlipayTradeAppPayResponse response = alipayClient.sdkExecute(request);
		String orderString = response.getBody().toString();
		map.put("orderString", orderString);
		map.put("errCode", 200);
		return map;
	}

	@RequestMapping(value = { "appPayl" }, method = { RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> appPayl(AlipayTradeQueryResponse response) {
		Map<String, Object> map = new HashMap<>();
		System.out.println(response);
		System.out.println("回掉成功");
		System.out.print(response.getBody());
		return map;
	}

	@ApiOperation("支付宝扫码支付预下单")
	@RequestMapping(value = "alipayF2FRecharge", method = { RequestMethod.POST, RequestMethod.GET })
	@ResponseBody
	public Map<String, Object> alipayF2FRecharge(String Amount) {
		Map<String, Object> map = new HashMap<>();
		AlipayClient alipayClient = new DefaultAlipayClient(alipayGateway,
				alipayRecharge.getAPP_ID(), alipayRecharge.getAPP_PRIVATE_KEY(), "json", alipayRecharge.getCHARSET(),
				alipayRecharge.getALIPAY_PUBLIC_KEY(),
				"RSA2");

		AlipayTradePrecreateRequest request = new AlipayTradePrecreateRequest();
		AlipayTradePrecreateModel model = new AlipayTradePrecreateModel();
		model.setBody("支付宝扫码支付");
		model.setSubject("在线圈子支付宝扫码充值");
		model.setOutTradeNo(mathUtil.getId());
		model.setTimeoutExpress("30m");
		model.setTotalAmount(Amount);
		request.setBizModel(model);
		request.setNotifyUrl("http://pay.example:8080/app-manage-web/app/appPayl");
		try {
			// 调⽤支付宝接⼝
			AlipayTradePrecreateResponse response = alipayClient.execute(request);
			if (null != response && "10000".equals(response.getCode())) {
				log.info("支付宝预下单成功");
				dumpResponse(response);
				String codeStr = response.getQrCode();
				// Null logo and null side length leave both to the library defaults.
				byte[] qrCode = createScanPayQrcodeMode2(codeStr, null, null);
				// 1800000 ms is 30 minutes, matching the order's timeoutExpress, so the uploaded
				// image expires together with the order.
				String codeUrl = OSSUitl.uploadQrcode(qrCode, response.getOutTradeNo() + ".jpg", 1800000L);
				map.put("codeUrl", codeUrl);
				map.put("errCode", 10000);

			} else if (null != response && !"20000".equals(response.getCode())) {
				log.error("支付宝预下单失败!!!");
				map.put("errCode", 40004);
				map.put("errMsg", "支付宝扫码支付预下单失败!!!");
			} else {
				log.error("系统异常，预下单状态未知!!!");
				map.put("errCode", 20000);
				map.put("errMsg", "系统异常，预下单状态未知!!!");
			}
		} catch (AlipayApiException e) {
			map.put("errCode", 500);
			map.put("errMsg", "支付宝扫码支付预下单错误");
			log.error("支付宝扫码支付预下单错误", e);
		} catch (IOException e) {
			map.put("errCode", 500);
			map.put("errMsg", "二维码上传失败");
			e.printStackTrace();
		}
		return map;
	}

	@ApiIgnore
	private void dumpResponse(AlipayResponse response) {
		if (null != response) {
			log.info(String.format("code:%s, msg:%s", response.getCode(), response.getMsg()));
			if (StringUtils.isNotEmpty(response.getSubCode())) {
				log.info(String.format("subCode:%s, subMsg:%s", response.getSubCode(), response.getSubMsg()));
			}
			log.info("body:" + response.getBody());
		}
	}

	@RequestMapping(value = { "queryAlipayRechargeSig" }, method = { RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> queryAlipayRecharge(String tradeNo, CashTransactionRecord record)
			throws AlipayApiException {
		Map<String, Object> map = new HashMap<>();
		CashTransactionRecord casTranion = userHome.quyerCashTransactionRecordOrde(tradeNo);
		if (casTranion == null) {
			if (record.getCashTransactionRecordSig() == 2) {
				AlipayClient alipayClient = new DefaultAlipayClient(alipayGateway,
						alipayRecharge.getAPP_ID(), alipayRecharge.getAPP_PRIVATE_KEY(), "json",
						alipayRecharge.getCHARSET(), alipayRecharge.getALIPAY_PUBLIC_KEY1(), "RSA2");
				AlipayTradeQueryRequest request = new AlipayTradeQueryRequest();
				JSONObject bizContent = new JSONObject();
				// For Alipay, tradeNo is sent as trade_no, which is Alipay's own trade number.
				bizContent.put("trade_no", tradeNo);
				request.setBizContent(bizContent.toJSONString());
				AlipayTradeQueryResponse response = alipayClient.execute(request);

				System.out.print(response.getBody());

				String result = response.getBody();

				JSONObject jsonObject = JSONObject.parseObject(result);
				// The credit branch is taken whenever the "msg" field inside
				// "alipay_trade_query_response" is present.
				String msg = jsonObject.getJSONObject("alipay_trade_query_response").getString("msg");
				String amountPay = response.getTotalAmount();
				// Alipay returns the total as a string, so "12.50" is credited as 12.5 and stored
				// as the record amount.
				double amoutPayZFB = Double.parseDouble(amountPay);
				if (msg != null) {
					Integer userId = record.getUserId();
					Amount amount = userHomeService.queryAmount(userId);
					Amount am = new Amount();
					am.setAmountCount(amount.getAmountCount() + amoutPayZFB);
					am.setAmountId(amount.getAmountId());
					am.setUserId(amount.getUserId());
					userHomeService.updAmount(am);
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					record.setCashTransactionRecordDate(df.format(new Date()));
					record.setCashTransactionRecordType("支付宝充值");
					record.setCashTransactionRecordCount(1);
					record.setCashTransactionRecordAmount(amoutPayZFB);
					record.setCashTransactionRecordOrde(tradeNo);
					// The record's order field is set to tradeNo, which is the value the duplicate
					// lookup at the top searches on the next call.
					userHomeService.addCashTransactionRecord(record);
					map.put("errCode", 200);
				} else {
					map.put("msg", "充值失败");
				}
			} else {
				// This branch builds its own local WeChat config and service, which shadow the
				// fields, from the literal values below and the "outside.weixinPay" property.
				WxPayConfig config = new WxPayConfig();
				WxPayService payService = new WxPayServiceApacheHttpImpl();
				// 设置各种参数
				config.setAppId("YOUR_WX_APP_ID"); // 公众号appId
				config.setMchId("YOUR_WX_MCH_ID"); // 商户号
				config.setMchKey("YOUR_WX_MCH_KEY"); // 商户密钥
				config.setPayBaseUrl(PropertiesUtil.getProperty("outside.weixinPay"));
				payService.setConfig(config);

				try {
					// 查询订单
					WxPayOrderQueryResult wxPayOrderQueryResult = payService.queryOrder(null, tradeNo);
					if (wxPayOrderQueryResult.getTradeState().equals("SUCCESS")) {
						// WeChat reports fen; integer division by 100 drops the remainder, so 1999
						// fen credits 19.
						Integer totalFee = wxPayOrderQueryResult.getTotalFee() / 100;
						Integer userId = record.getUserId();
						Amount amount = userHomeService.queryAmount(userId);
						Amount am = new Amount();
						am.setAmountCount(amount.getAmountCount() + totalFee);
						am.setAmountId(amount.getAmountId());
						am.setUserId(amount.getUserId());
						userHomeService.updAmount(am);
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						record.setCashTransactionRecordDate(df.format(new Date()));
						record.setCashTransactionRecordType("微信充值");
						record.setCashTransactionRecordCount(1);
						record.setCashTransactionRecordAmount(totalFee);
						record.setCashTransactionRecordOrde(tradeNo);
						userHomeService.addCashTransactionRecord(record);
						map.put("errCode", 200);
						System.out.println(totalFee);
						System.out.println(wxPayOrderQueryResult);
					} else {
						map.put("msg", "充值失败");
					}
				} catch (WxPayException e) {
					e.printStackTrace();
				}
			}
		} else {
			map.put("msg", "记录已经存在");
		}
		return map;
	}

	@RequestMapping(value = { "queryWebAlipayRechargeSig" }, method = { RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> queryWebAlipayRechargeSig(String tradeNo, CashTransactionRecord record)
			throws AlipayApiException {
		Map<String, Object> map = new HashMap<>();
		CashTransactionRecord casTranion = userHome.quyerCashTransactionRecordOrde(tradeNo);
		if (casTranion == null) {
			if (record.getCashTransactionRecordSig() == 2) {
				AlipayClient alipayClient = new DefaultAlipayClient(alipayGateway,
						alipayRecharge.getAPP_ID(), alipayRecharge.getAPP_PRIVATE_KEY(), "json",
						alipayRecharge.getCHARSET(), alipayRecharge.getALIPAY_PUBLIC_KEY1(), "RSA2");
				AlipayTradeQueryRequest request = new AlipayTradeQueryRequest();
				JSONObject bizContent = new JSONObject();
				bizContent.put("trade_no", tradeNo);
				request.setBizContent(bizContent.toJSONString());
				AlipayTradeQueryResponse response = alipayClient.execute(request);

				System.out.print(response.getBody());

				String result = response.getBody();

				JSONObject jsonObject = JSONObject.parseObject(result);
				String msg = jsonObject.getJSONObject("alipay_trade_query_response").getString("msg");
				String amountPay = response.getTotalAmount();
				double amoutPayZFB = Double.parseDouble(amountPay);
				if (msg != null) {
					Integer userId = record.getUserId();
					Amount amount = userHomeService.queryAmount(userId);
					Amount am = new Amount();
					am.setAmountCount(amount.getAmountCount() + amoutPayZFB);
					am.setAmountId(amount.getAmountId());
					am.setUserId(amount.getUserId());
					userHomeService.updAmount(am);
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					record.setCashTransactionRecordDate(df.format(new Date()));
					record.setCashTransactionRecordType("支付宝充值");
					record.setCashTransactionRecordCount(1);
					record.setCashTransactionRecordAmount(amoutPayZFB);
					record.setCashTransactionRecordOrde(tradeNo);
					userHomeService.addCashTransactionRecord(record);
					map.put("errCode", 200);
				} else {
					map.put("msg", "充值失败");
				}
			} else {
				WxPayConfig config = new WxPayConfig();
				WxPayService payService = new WxPayServiceApacheHttpImpl();
				// 设置各种参数
				config.setAppId("YOUR_WX_APP_ID"); // 公众号appId
				config.setMchId("YOUR_WX_MCH_ID"); // 商户号
				config.setMchKey("YOUR_WX_MCH_KEY"); // 商户密钥
				config.setPayBaseUrl(PropertiesUtil.getProperty("outside.weixinPay"));
				payService.setConfig(config);

				try {
					// 查询订单
					WxPayOrderQueryResult wxPayOrderQueryResult = payService.queryOrder(null, tradeNo);
					if (wxPayOrderQueryResult.getTradeState().equals("SUCCESS")) {
						Integer totalFee = wxPayOrderQueryResult.getTotalFee() / 100;
						Integer userId = record.getUserId();
						Amount amount = userHomeService.queryAmount(userId);
						Amount am = new Amount();
						am.setAmountCount(amount.getAmountCount() + totalFee);
						am.setAmountId(amount.getAmountId());
						am.setUserId(amount.getUserId());
						userHomeService.updAmount(am);
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						record.setCashTransactionRecordDate(df.format(new Date()));
						record.setCashTransactionRecordType("微信充值");
						record.setCashTransactionRecordCount(1);
						record.setCashTransactionRecordAmount(totalFee);
						record.setCashTransactionRecordOrde(tradeNo);
						userHomeService.addCashTransactionRecord(record);
						map.put("errCode", 200);
						System.out.println(totalFee);
						System.out.println(wxPayOrderQueryResult);
					} else {
						map.put("msg", "充值失败");
					}
				} catch (WxPayException e) {
					e.printStackTrace();
				}
			}
		} else {
			map.put("msg", "记录已经存在");
		}
		return map;
	}

	@RequestMapping(value = { "queryWebRechargeAmount" }, method = { RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> queryWebRechargeAmount(double userId) {
		Map<String, Object> map = new HashMap<>();
		// The double id is truncated to an int for the two list queries (12.0 becomes 12), while
		// the sum and record queries receive the original double.
		int uId = new Double(userId).intValue();
		List<CashTransactionRecord> CashTransaList = userHome.queryUserIdListCount(uId);
		// The sum is queried only when at least one matching record exists; otherwise 0 is
		// returned.
		if (CashTransaList.size() > 0) {
			double RechargeAmount = userHome.queryRechargeAmount(userId);
			map.put("RechargeAmount", RechargeAmount);
		} else {
			map.put("RechargeAmount", 0);
		}
		List<CashTransactionRecord> CashTList = userHome.queryUserIdListCountTwo(uId);
		if (CashTList.size() > 0) {
			double ExpenditureAmount = userHome.queryExpenditureAmount(userId);
			map.put("ExpenditureAmount", ExpenditureAmount);
		} else {
			map.put("ExpenditureAmount", 0);
		}
		List<CashTransactionRecord> CashTransactionRecordList = userHome.queryByCashTransactionRecordUserId(userId);
		map.put("CashTransactionRecordList", CashTransactionRecordList);
		return map;
	}

	@RequestMapping(value = { "queryRechargeAmount" }, method = { RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> queryRechargeAmount(double userId) {
		Map<String, Object> map = new HashMap<>();
		int uId = new Double(userId).intValue();
		List<CashTransactionRecord> CashTransaList = userHome.queryUserIdListCount(uId);
		if (CashTransaList.size() > 0) {
			double RechargeAmount = userHome.queryRechargeAmount(userId);
			map.put("RechargeAmount", RechargeAmount);
		} else {
			map.put("RechargeAmount", 0);
		}
		List<CashTransactionRecord> CashTList = userHome.queryUserIdListCountTwo(uId);
		if (CashTList.size() > 0) {
			double ExpenditureAmount = userHome.queryExpenditureAmount(userId);
			map.put("ExpenditureAmount", ExpenditureAmount);
		} else {
			map.put("ExpenditureAmount", 0);
		}
		List<CashTransactionRecord> CashTransactionRecordList = userHome.queryByCashTransactionRecordUserId(userId);
		map.put("CashTransactionRecordList", CashTransactionRecordList);
		return map;
	}

	@RequestMapping(value = { "RedEnvelopeAppAmount" }, method = { RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> RedEnvelopeAppAmount(String tradeNo, CashTransactionRecord record)
			throws AlipayApiException {
		Map<String, Object> map = new HashMap<>();
		AlipayClient alipayClient = new DefaultAlipayClient(alipayGateway,
				alipayRecharge.getAPP_ID(), alipayRecharge.getAPP_PRIVATE_KEY(), "json", alipayRecharge.getCHARSET(),
				alipayRecharge.getALIPAY_PUBLIC_KEY1(), "RSA2");
		AlipayTradeQueryRequest request = new AlipayTradeQueryRequest();
		JSONObject bizContent = new JSONObject();
		bizContent.put("trade_no", tradeNo);
		request.setBizContent(bizContent.toJSONString());
		AlipayTradeQueryResponse response = alipayClient.execute(request);
		System.out.print(response.getBody());
		String result = response.getBody();
		JSONObject jsonObject = JSONObject.parseObject(result);
		String msg = jsonObject.getJSONObject("alipay_trade_query_response").getString("msg");

		if (msg != null) {
			Integer userId = record.getUserId();
			if (record.getCashTransactionRecordSig() == 1) {
				Amount amount = userHomeService.queryAmount(userId);
				Amount am = new Amount();
				am.setAmountCount(amount.getAmountCount() - record.getCashTransactionRecordAmount());
				am.setAmountId(amount.getAmountId());
				am.setUserId(amount.getUserId());
				userHomeService.updAmount(am);
				record.setCashTransactionRecordType("余额红包充值充值");
			}
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			record.setCashTransactionRecordDate(df.format(new Date()));
			// The else-if keeps the sig 1 label set above; sig 3 gets the WeChat label, and every
			// other sig gets the Alipay red-envelope label.
			if (record.getCashTransactionRecordSig() == 3) {
				record.setCashTransactionRecordType("微信充值");
			} else if (record.getCashTransactionRecordSig() != 1) {
				record.setCashTransactionRecordType("支付宝红包充值充值");
			}

			// Count 2 marks money going out, like the other spending records.
			record.setCashTransactionRecordCount(2);
			userHomeService.addCashTransactionRecord(record);
			map.put("errCode", 200);
		} else {
			map.put("msg", "充值失败");
		}
		return map;
	}

	@RequestMapping(value = { "queryByGiftRecordSig" }, method = { RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> queryByGiftRecordSig(Integer ReceiveGiftsId, CashTransactionRecord record) {
		Map<String, Object> map = new HashMap<>();
		String.valueOf(record.getCashTransactionRecordAmount());
		if (record.getCashTransactionRecordSig() == 1) {
			Amount amount = userHomeService.queryAmount(ReceiveGiftsId);
			Amount am = new Amount();
			am.setAmountCount(amount.getAmountCount() + record.getCashTransactionRecordAmount());
			am.setAmountId(amount.getAmountId());
			am.setUserId(amount.getUserId());
			userHomeService.updAmount(am);
		}
		// Runs for every sig, after the optional balance credit and before the record is written.
		userHomeService.updByGiftRecordId(ReceiveGiftsId);

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		record.setCashTransactionRecordDate(df.format(new Date()));
		record.setCashTransactionRecordType("礼物余额提现");
		record.setCashTransactionRecordCount(1);
		record.setCashTransactionRecordSig(record.getCashTransactionRecordSig());
		record.setUserId(ReceiveGiftsId);
		record.setCashTransactionRecordOrde(" ");
		userHomeService.addCashTransactionRecord(record);

		map.put("errCode", 200);
		return map;
	}

	@RequestMapping(value = { "queryGifRecord" }, method = { RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> queryGifRecord(String ReceiveGifts) {
		Map<String, Object> map = new HashMap<>();
		int ReceiveGiftsId = Integer.parseInt(ReceiveGifts);
		List<GiftRecord> GiftRecordList = userHome.queryGifRecord(ReceiveGiftsId);

		map.put("GiftRecordList", GiftRecordList);
		map.put("errCode", 200);
		return map;
	}

	@RequestMapping(value = { "addGifRecord" }, method = { RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> addGifRecord(GiftRecord giftRecord) {
		Map<String, Object> map = new HashMap<>();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		CircleCoin circleCoin = userHomeService.queryCircleCoin(giftRecord.getUserId());
		int circleCoinCount = Integer.parseInt(giftRecord.getGiftRecordThePrice());
		System.out.println(circleCoinCount + " ---------------------------------------");
		if (circleCoin.getCircleCoinCount() >= circleCoinCount) {
			CircleCoin coin = new CircleCoin();
			int ThePriceAmount = Integer.parseInt(giftRecord.getGiftRecordThePrice());
			// For example, 50 coins and a price of 30 leave 20.
			coin.setCircleCoinCount(circleCoin.getCircleCoinCount() - ThePriceAmount);
			coin.setUserId(circleCoin.getUserId());
			coin.setCircleCoinId(circleCoin.getCircleCoinId());
			userHomeService.updCircleCoin(coin);
			CircleCoinTransaction transaction = new CircleCoinTransaction();
			transaction.setUserId(giftRecord.getUserId());
			transaction.setCircleCoinTransactionAmount(ThePriceAmount);
			// The coin transaction uses count "1" with sig 1, while addCircleCoin writes "2".
			transaction.setCircleCoinTransactionCount("1");
			transaction.setCircleCoinTransactionSig(1);
			transaction.setCircleCoinTransactionType("圈币赠送礼物");
			transaction.setCircleCoinTransactionDate(df.format(new Date()));
			userHomeService.addCircleCoinTransaction(transaction);
			giftRecord.setGiftRecordDate(df.format(new Date()));
			// New gift records start with sig "0"; per the comment in queryAmountGift, 1 means
			// withdrawn and 0 means displayed.
			giftRecord.setGiftRecordSig("0");
			userHome.addGifRecord(giftRecord);
			map.put("errCode", 200);
		} else {
			map.put("errCode", 1000);
		}
		return map;
	}

	@RequestMapping(value = { "queryAmountGift" }, method = { RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> queryAmountGift(String ReceiveGifts) {
		Map<String, Object> map = new HashMap<>();
		int ReceiveGiftsId = Integer.parseInt(ReceiveGifts);
		// 收入数量
		List<GiftRecord> giftRecordList = userHomeService.queryGiftTheachAmount(ReceiveGiftsId);
		if (giftRecordList.size() > 0) {
			// 收入
			Integer record = userHomeService.queryByGiftRecordThePrice(ReceiveGiftsId);
			if (record == null) {
				map.put("record", 0);
			} else {
				map.put("record", record / 10);
			}
			// 送出
			Integer giftCountAmount = userHomeService.queryAmountRecThe(ReceiveGiftsId);
			if (giftCountAmount == null) {
				map.put("giftCountAmount", 0);
			} else {
				map.put("giftCountAmount", giftCountAmount / 10);
			}
			if (record == null && giftCountAmount == null) {
				map.put("TaxAmount", 0);
			} else {
				// The raw sums are subtracted first and divided once: sent 300 and received 120
				// give (300 - 120) / 10 = 18; a null sum counts as 0.
				Integer TaxAmount = (giftCountAmount == null ? 0 : giftCountAmount) - (record == null ? 0 : record);
				map.put("TaxAmount", TaxAmount / 10);
			}
			// 1 提现 0为显示
			List<GiftRecord> giftRecord = userHomeService.queryListType(ReceiveGiftsId);
			if (giftRecord.size() > 0) {
				// 提现
				Integer withdrawAmount = userHomeService.queryAmountCount(ReceiveGiftsId);
				map.put("withdrawAmount", withdrawAmount / 10);
			} else {
				map.put("withdrawAmount", 0);
			}

		} else {
			map.put("withdrawAmount", 0);
			map.put("record", 0);
			map.put("giftCountAmount", 0);
			map.put("TaxAmount", 0);
		}
		map.put("errCode", 200);
		return map;
	}

	@RequestMapping(value = { "addDoNotDisturb" }, method = { RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> addDoNotDisturb(String doNotDisturbBeUserId, String userId) {
		Map<String, Object> map = new HashMap<>();
		int doNotDisturbBy = Integer.parseInt(doNotDisturbBeUserId);
		int uId = Integer.parseInt(userId);
		DoNotDisturb disturb = new DoNotDisturb();
		disturb.setDoNotDisturbBeUserId(doNotDisturbBy);
		disturb.setUserId(uId);
		userHomeService.addDoNotDisturb(disturb);
		map.put("errCode", 200);
		return map;
	}

	@RequestMapping(value = { "delByDoNotDisturbId" }, method = { RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> delByDoNotDisturbId(String doNotDisturbBeUserId, String userId) {
		Map<String, Object> map = new HashMap<>();
		DoNotDisturb doNotDisturbId = new DoNotDisturb();
		int doNotDisturbById = Integer.parseInt(doNotDisturbBeUserId);
		int uId = Integer.parseInt(userId);
		doNotDisturbId.setDoNotDisturbBeUserId(doNotDisturbById);
		doNotDisturbId.setUserId(uId);
		userHomeService.delDoNotDisturbId(doNotDisturbId);
		map.put("errCode", 200);
		return map;
	}

	@RequestMapping(value = { "delBySupperId" }, method = { RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> delBySupperId(DataVisitor dataVisitor) {
		Map<String, Object> map = new HashMap<>();
		userHomeService.delBySupperId(dataVisitor);
		map.put("errCode", 200);
		return map;
	}

	@RequestMapping(value = { "queryByUserNameBar" }, method = { RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> queryByUserNameBar(String userName) {
		Map<String, Object> map = new HashMap<>();
		User user = userService.queryByUserName(userName);
		if (user != null) {
			user.setRoleid(userService.queryRoleId(user.getUserId()));
		}
		map.put("errCode", 200);
		map.put("user", user);
		return map;
	}

	@RequestMapping(value = { "WayPayQuanYou" }, method = { RequestMethod.POST, RequestMethod.GET })
	@ResponseBody
	@ApiOperation(value = "app支付预下单", notes = "微信app支付预下单")
	public Map<String, Object> WayPayQuanYou(Integer totalFee) throws WxPayException {
		Map<String, Object> map = new HashMap<>();
		String orType = FileNameUtils.getFileName();
		WxPayAppOrderResult result = payService.createOrder(WxPayUnifiedOrderRequest.newBuilder().body("在线圈子-支付测试")
				.totalFee(totalFee * 100).spbillCreateIp("203.0.113.1")
				.notifyUrl("http://pay.example:8080/app-manage-web/app/notify/order").tradeType("APP")
				.outTradeNo(orType).build());
		System.out.println(result.toString());
		map.put("wayPay", result);
		map.put("orType", orType);
		map.put("errCode", 200);
		return map;
	}

	@RequestMapping(value = { "queryWayPayQuanYou" }, method = { RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> queryWayPayQuanYou(String outTradeNo) throws WxPayException {
		Map<String, Object> map = new HashMap<>();
		// 查询订单
		WxPayOrderQueryResult wxPayOrderQueryResult = payService.queryOrder(null, outTradeNo);
		// 查询订单结果
		Integer totalFee = wxPayOrderQueryResult.getTotalFee();
		System.out.println(totalFee);
		System.out.println(wxPayOrderQueryResult);
		map.put("errCode", 200);
		return map;
	}

	/**
	 * 支付完成之后，微信会把相关支付结果和用户信息发送给商户，商户要在返回页面告诉微信说我们已经接收到你的回调信息了！
	 * 
	 * @param xmlData
	 * @return
	 * @throws WxPayException
	 */
	@ApiOperation("app支付回调通知处理")
	@RequestMapping(value = "notify/order", method = { RequestMethod.POST })
	@ResponseBody
	public String parseOrderNotifyResult(@RequestBody String xmlData) throws WxPayException {
		this.payService.parseOrderNotifyResult(xmlData);
		return WxPayNotifyResponse.success("成功");
	}

	/**
	 * 统一下单
	 *
	 * @param request
	 *            请求对象
	 * @return 下单结果
	 */
	@RequestMapping(value = "createOrder", method = { RequestMethod.POST })
	public <T> T createOrder(WxPayUnifiedOrderRequest request) throws WxPayException {
		return this.payService.createOrder(request);
	}

	/**
	 * 微信扫码支付预下单，生成支付二维码并上传
	 *
	 * @param totalFee
	 *            支付金额
	 * @return 二维码地址
	 */
	@RequestMapping(value = "createNative", method = { RequestMethod.POST, RequestMethod.GET })
	@ResponseBody
	@ApiOperation(value = "扫码支付预下单", notes = "微信扫码支付预下单")
	public Map<String, Object> createNative(Integer totalFee) {
		WxPayNativeOrderResult result = null;
		Map<String, Object> map = new HashMap<>();
		try {
			// 商户订单号，商户网站订单系统中唯一订单号，必填
			String outTradeNo = FileNameUtils.getFileName();
			result = payService
					.createOrder(WxPayUnifiedOrderRequest.newBuilder().body("在线圈子-扫描支付").totalFee(totalFee)
							.productId("zxqz000001").spbillCreateIp("1.1.1.1").tradeType("NATIVE").outTradeNo(outTradeNo)
							.sceneInfo("{'store_info':{'id': '在线圈子','name': '在线圈子-合肥分部','area_code': '10010','address': '中国上海' }}")
							.build());
			log.info("【微信支付】微信扫码支付预下单：{}", JSONObject.toJSONString(result));

			byte[] qrCode = createScanPayQrcodeMode2(result.getCodeUrl(), null, null);
			// 1000 * 60 * 60 * 2 ms is 7,200,000 ms, so the uploaded image expires after two
			// hours.
			String codeUrl = OSSUitl.uploadQrcode(qrCode, outTradeNo + ".jpg", 1000 * 60 * 60 * 2L);
			map.put("codeUrl", codeUrl);
			map.put("errCode", 200);

		} catch (WxPayException e) {
			// WeChat errors map to errCode 500 with the library's custom message; an upload
			// failure maps to 500 with a fixed message.
			log.error(e.getReturnMsg());
			log.error(e.getCustomErrorMsg());
			map.put("errMsg", e.getCustomErrorMsg());
			map.put("errCode", 500);
			log.error("微信支付预下单错误", e);
		} catch (IOException e) {
			map.put("errCode", 500);
			map.put("errMsg", "二维码上传失败");
			log.error("微信支付预下单二维码上传失败", e);
		}
		return map;
	}

	/**
	 * 创建扫码支付二维码模式二
	 *
	 * @param codeUrl         二维码链接
	 * @param logoFile        logo内嵌文件
	 * @param sideLength      正方形二维码边长
	 * @return the byte [ ]
	 */

	@ApiIgnore
	public byte[] createScanPayQrcodeMode2(String codeUrl, File logoFile, Integer sideLength) {
		return this.payService.createScanPayQrcodeMode2(codeUrl, logoFile, sideLength);
	}

	@RequestMapping(value = "/getQrcodeMode2", method = { RequestMethod.POST })
	@ResponseBody
	@ApiOperation(value = "扫码支付模式二生成二维码")
	public byte[] getQrcodeMode2(String codeUrl, Integer sideLength, HttpServletResponse response) {
		return this.createScanPayQrcodeMode2(codeUrl, null, sideLength);
	}

	/**
	 * 扫码支付回调通知处理. 预下单成功之后，微信会把相关支付结果和用户信息发送给商户，商户需要接收处理， 并返回应答
	 *
	 * @param xmlData
	 *            回调通知内容
	 * @return the string
	 * @throws WxPayException
	 *             异常
	 */
	@ApiOperation(value = "扫码支付回调通知处理", response = String.class)
	@RequestMapping(value = "notify/scanpay", method = { RequestMethod.POST })
	@ResponseBody
	public String parseScanPayNotifyResult(@RequestBody String xmlData) throws WxPayException {
		WxScanPayNotifyResult result = this.payService.parseScanPayNotifyResult(xmlData);
		log.info("【微信支付】异步通知,返回信息：{}", JSONObject.toJSONString(result));
		return WxPayNotifyResponse.success("OK");
	}
}
