/*
 * Sends a "followed you" push notification through the JPush client to the Android and iOS devices
 * registered under an alias. The sendMessage endpoint first checks that the request carries a
 * session header with a matching Redis entry. It then calls sendPushAfterFollow, which configures
 * the client from properties and sends the payload built by buildPushObject_alias_followUser.
 */
package com.quatatec.appletserviceimpl.controllers;

import cn.jiguang.common.ClientConfig;
import cn.jiguang.common.resp.APIConnectionException;
import cn.jiguang.common.resp.APIRequestException;
import cn.jpush.api.JPushClient;
import cn.jpush.api.push.PushResult;
import cn.jpush.api.push.model.Options;
import cn.jpush.api.push.model.Platform;
import cn.jpush.api.push.model.PushPayload;
import cn.jpush.api.push.model.audience.Audience;
import cn.jpush.api.push.model.notification.AndroidNotification;
import cn.jpush.api.push.model.notification.IosNotification;
import cn.jpush.api.push.model.notification.Notification;

import com.quatatec.appletserviceimpl.utils.PropertiesUtil;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class SendMessageController {

	@Autowired
	private RedisTemplateServiceImpl<String, String> redisTemplateService;

	/*
	 * 当用户关注在后台时候给用户推送消息
	 */
	public static PushPayload buildPushObject_alias_followUser(String alias, String nickname) {
		// The payload targets Android and iOS devices under the given alias, and each notification
		// carries extra "type" = "infomation". Options set the APNs production flag and a
		// time-to-live of 86400 seconds, which is one day.
		return PushPayload.newBuilder().setPlatform(Platform.android_ios())
				.setAudience(Audience.alias(alias))
				.setNotification(Notification.newBuilder()
						.addPlatformNotification(AndroidNotification.newBuilder().addExtra("type", "infomation")
								.setAlert(nickname + " 关注了你！").build())
						.addPlatformNotification(IosNotification.newBuilder().addExtra("type", "infomation")
								.setAlert(nickname + " 关注了你！").build())
						.build())
				.setOptions(Options.newBuilder().setApnsProduction(true).setTimeToLive(86400).build()).build();

	}

	public static void sendPushAfterFollow(String alias, String nickname) {
		try {
			 // The push host comes from the "outside.jpush" property and is set on the shared
			 // ClientConfig instance on every call, before the client is built with it.
			 ClientConfig.getInstance().setPushHostName(PropertiesUtil.getProperty("outside.jpush"));
			 JPushClient jpushClient = new JPushClient(PropertiesUtil.getProperty("jpush.masterSecret"), PropertiesUtil.getProperty("jpush.appKey"), null, ClientConfig.getInstance());
			    PushPayload payload = buildPushObject_alias_followUser(alias, nickname);
			    // This sets the time-to-live again to the same 86400 seconds already given in the
			    // built options.
			    payload.resetOptionsTimeToLive(86400);
			    PushResult result = jpushClient.sendPush(payload);
			    System.out.println("Got result - " + result);
		} catch (APIConnectionException e) {
			// Connection and request errors are only printed and not rethrown, so callers,
			// including the endpoint, return normally.
			e.printStackTrace();
		} catch (APIRequestException e) {
			e.printStackTrace();
		}
	}

	@RequestMapping(value = "sendMessage", method = RequestMethod.POST)
	@ResponseBody
	public void sendMessage(HttpServletRequest request, String alias, String nickname) {
		String quatatecSessionId = request.getHeader("quatatecSessionId");
		// The caller must send a quatatecSessionId header whose key plus "memberCode" exists in
		// Redis. Otherwise the request returns silently with no push and no error.
		if (quatatecSessionId == null || redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode") == null) {
			return;
		}
		sendPushAfterFollow(alias, nickname);
		System.out.println("消息推送");
	}

}
