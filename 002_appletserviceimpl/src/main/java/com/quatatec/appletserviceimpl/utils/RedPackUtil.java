package com.quatatec.appletserviceimpl.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Splits a red packet at random.
 */
public class RedPackUtil {

    /**
     * Splits money (in cents) into number random parts that add up to it. Each part is at most twice
     * the mean of what is left and, while the money lasts, at least one cent.
     */
    public List<Integer> splitRedPackets(Integer money, Integer number) {
        List<Integer> packets = new ArrayList<>();
        int rest = money;
        for (int left = number; left > 1; left--) {
            int max = Math.max(1, rest * 2 / left);
            int packet = Math.max(0, Math.min(ThreadLocalRandom.current().nextInt(max) + 1, rest - (left - 1)));
            packets.add(packet);
            rest -= packet;
        }
        packets.add(rest);
        return packets;
    }
}
