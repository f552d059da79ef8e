// Stands in for the maker's RocketMQ Spring helper (cn.quatatec.rocketmq): a consumer of the messages of its topic.
package cn.quatatec.rocketmq.spring.core.consumer;

public interface RocketMQListener<T> {

    void onMessage(ConsumerMessage<T> message);
}
