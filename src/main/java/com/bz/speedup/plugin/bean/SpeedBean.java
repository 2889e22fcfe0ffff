/*
 * Holds one private int, with a getter and no setter.
 */
package com.bz.speedup.plugin.bean;

/**
 * The data of a speed_gs answer: the speed the gateway serves for the game.
 */
public class SpeedBean {
    private int speed;

    public int getSpeed() {
        return speed;
    }
}
