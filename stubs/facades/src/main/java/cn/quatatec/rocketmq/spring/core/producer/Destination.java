// Stands in for the maker's RocketMQ Spring helper (cn.quatatec.rocketmq): where a message goes, and when.
package cn.quatatec.rocketmq.spring.core.producer;

import cn.quatatec.rocketmq.spring.core.MessageDelayLevel;
import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class Destination {
    private String topic;
    private String tag;
    private MessageDelayLevel delayLevel;
}
