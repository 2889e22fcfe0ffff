/*
 * Launch modes for a replay; value() gives the int code that replay configs store in launchType.
 */
package com.bz.speedup.plugin.speedtool.enums;

public enum LaunchType {
    IMMEDIATELY(1), // 立即启动
    TIMER(2), //定时启动
    COUNTDOWN(3); //倒计时启动

    private final int type;

    LaunchType(int type) {
        this.type = type;
    }

    /**
     * @return 获取类型值
     */
    public int value() {
        return type;
    }
}
