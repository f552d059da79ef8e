package com.quatatec.appletserviceimpl.channel.action.constant;

/**
 * 渠道动作常量
 */
public class ChannelActionConstant {
}
