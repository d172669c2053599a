package kd.ebg.egf.common.framework.frame;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the platform that loads this plug-in: a new 16-digit id on each call.
 */
public class Sequence {

    private static final AtomicLong LAST = new AtomicLong(System.currentTimeMillis() * 1000);

    public static String gen16Sequence() {
        return String.valueOf(LAST.incrementAndGet());
    }
}
