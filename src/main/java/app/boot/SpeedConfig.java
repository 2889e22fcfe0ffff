package app.boot;

/**
 * updateState requests speed only when savedSpeed is 0 and enabledFlag is 1.
 */
public class SpeedConfig {

    public static int enabledFlag = 1;
    public static int modeFlag = 1;
    public static int savedSpeed = 1;
    public static int gameId = 0; //游戏id
}
