/*
 * Stands in for LH of the Baidu face liveness engine (com.baidu.liantian.ac, a vendor download, not
 * served): the switch of the engine's voice prompts; no engine speaks on this host.
 */
package com.baidu.liantian.ac;

public class LH {
    private static volatile boolean soundEnable = true;

    public static void setSoundEnable(boolean enable) {
        soundEnable = enable;
    }
}
