// Stands in for the maker's RocketMQ Spring helper (cn.quatatec.rocketmq): how long a delayed message waits.
package cn.quatatec.rocketmq.spring.core;

import java.util.concurrent.TimeUnit;

public enum MessageDelayLevel {
    _10s(TimeUnit.SECONDS.toMillis(10)),
    _1m(TimeUnit.MINUTES.toMillis(1)),
    _2m(TimeUnit.MINUTES.toMillis(2)),
    _5m(TimeUnit.MINUTES.toMillis(5)),
    _10m(TimeUnit.MINUTES.toMillis(10)),
    _30m(TimeUnit.MINUTES.toMillis(30)),
    _1h(TimeUnit.HOURS.toMillis(1)),
    _2h(TimeUnit.HOURS.toMillis(2));

    private final long delayMillis;

    MessageDelayLevel(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public long getDelayMillis() {
        return delayMillis;
    }
}
