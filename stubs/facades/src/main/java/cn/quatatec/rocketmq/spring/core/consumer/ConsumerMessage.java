// Stands in for the maker's RocketMQ Spring helper (cn.quatatec.rocketmq): a message as its listener receives it.
package cn.quatatec.rocketmq.spring.core.consumer;

import lombok.Data;

@Data
public class ConsumerMessage<T> {
    private T message;
}
