// Stands in for the maker's RocketMQ Spring helper (cn.quatatec.rocketmq): hands a sent message to the listener beans of its topic in this process.
package cn.quatatec.rocketmq.spring.core.producer;

import cn.quatatec.rocketmq.spring.annotation.RocketMQMessageListener;
import cn.quatatec.rocketmq.spring.core.consumer.ConsumerMessage;
import cn.quatatec.rocketmq.spring.core.consumer.RocketMQListener;
import com.alibaba.fastjson.JSON;

import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import lombok.extern.slf4j.Slf4j;
import org.apache.rocketmq.client.producer.SendResult;
import org.apache.rocketmq.client.producer.SendStatus;
import org.apache.rocketmq.common.message.MessageQueue;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.ResolvableType;
import org.springframework.util.ClassUtils;

/**
 * Hands each sent message to this process's listener beans whose annotated topic matches, after
 * its delay, whereas the RocketMQ helper sends it through a broker; the SendResult is built
 * locally.
 */
@Slf4j
public class RocketMQTemplate implements ApplicationContextAware, DisposableBean {

    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);

    private final AtomicLong queueOffset = new AtomicLong();

    private ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Delivers the payload, as text (JSON unless it is a String), to every listener of the
     * destination's topic, after the delay of its level if it has one.
     */
    public SendResult send(Destination destination, Object payload) {
        String body = payload instanceof String ? (String) payload : JSON.toJSONString(payload);
        long delay = destination.getDelayLevel() == null ? 0 : destination.getDelayLevel().getDelayMillis();
        for (String name : applicationContext.getBeanNamesForAnnotation(RocketMQMessageListener.class)) {
            RocketMQMessageListener listener = applicationContext.findAnnotationOnBean(name, RocketMQMessageListener.class);
            if (destination.getTopic().equals(listener.topic())) {
                RocketMQListener<?> bean = applicationContext.getBean(name, RocketMQListener.class);
                executor.schedule(() -> deliver(bean, body), delay, TimeUnit.MILLISECONDS);
            }
        }
        String msgId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        return new SendResult(SendStatus.SEND_OK, msgId, msgId, new MessageQueue(destination.getTopic(), "local", 0),
                queueOffset.getAndIncrement());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void deliver(RocketMQListener listener, String body) {
        Class<?> type = ResolvableType.forClass(ClassUtils.getUserClass(listener)).as(RocketMQListener.class).resolveGeneric(0);
        ConsumerMessage message = new ConsumerMessage<>();
        message.setMessage(type == null || type == String.class ? body : JSON.parseObject(body, type));
        try {
            listener.onMessage(message);
        } catch (RuntimeException e) {
            log.error("RocketMQTemplate listener {} failed", listener.getClass().getName(), e);
        }
    }

    @Override
    public void destroy() {
        // Delayed messages still waiting are dropped here, whereas a broker keeps them after the
        // producer shuts down.
        executor.shutdownNow();
    }
}
