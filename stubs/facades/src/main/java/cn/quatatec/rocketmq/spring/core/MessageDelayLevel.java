// Stands in for the maker's RocketMQ Spring helper (cn.quatatec.rocketmq): how long a delayed message waits.
package cn.quatatec.rocketmq.spring.core;

import java.util.concurrent.TimeUnit;

public enum MessageDelayLevel {
    _10s(3, TimeUnit.SECONDS.toMillis(10)),
    _1m(5, TimeUnit.MINUTES.toMillis(1)),
    _2m(6, TimeUnit.MINUTES.toMillis(2)),
    _5m(9, TimeUnit.MINUTES.toMillis(5)),
    _10m(14, TimeUnit.MINUTES.toMillis(10)),
    _30m(16, TimeUnit.MINUTES.toMillis(30)),
    _1h(17, TimeUnit.HOURS.toMillis(1)),
    _2h(18, TimeUnit.HOURS.toMillis(2));

    /** RocketMQ's delay level number (1s 5s 10s 30s 1m 2m ... 10m 20m 30m 1h 2h). */
    private final int level;
    private final long delayMillis;

    MessageDelayLevel(int level, long delayMillis) {
        this.level = level;
        this.delayMillis = delayMillis;
    }

    public int getLevel() {
        return level;
    }

    public long getDelayMillis() {
        return delayMillis;
    }
}
