package com.bz.speedup.plugin.speedtool.res;

public class R {
    /**
     * <P>Color资源</P>
     */
    public static class color {

        public static final int TRANSPARENT = 0x00000000;

        public static final int TRANSLUCENT_WHITE = 0xE0FFFFFF;

        /**
         * 版本主题色
         */
        public static final int THEME_ORANGE =  0xffff6905;

        /**
         * 标题文字色
         */
        public static final int TITLE_TEXT =       0xff4c6791;

        public static final int BUTTON_BLUE_NORMAL  = 0xff00A4EF;

        public static final int BUTTON_BLUE_PRESSED = 0xff0188FB;

        public static final int ORANGE_PRESSED =    0xffff4900;

        public static final int TRANSLUCENT_ORANGE =0x55ff6905;

        public static final int WHITE =            0xffffffff;

        public static final int BORDER_COLOR =     0xffcccccc;

        public static final int HINT_COLOR =       0xffcccccc;

        public static final int POP_BG_COLOR =     0xEEffffff;

        public static final int GRAY =             0xff9a9a9a;

        public static final int GRAY_333 =         0xff333333;

        public static final int BLACK_333 =        0xff333333;

        public static final int GRAY_888 =         0xff888888;

        public static final int GRAY_C7 =          0xffc7c7c7;

        public static final int GRAY_BF =          0xffbfbfbf;

        public static final int BLACK =            0xff000000;

        public static final int LIGHT_GRAY =       0xffe5e5e5;

        public static final int LIGHT_ORANGE =      0xffffaf00;

        public static final int GRAY_D6 =           0xffd6d6d6;

        public static final int GRAY_666 =          0xff666666;

        public static final int DARK_GRAY =         0xff767575;

        public static final int BLUE =              0xFF0078d7;

        public static final int BLUE_REBATE =       0xFF31aaff;

        public static final int QUICK_LOGIN_BG_COLOR = 0xFF555555;

        public static final int TEXT_UNEDITABLE_BG_COLOR = 0xFFe8ecf3;

        public static final int TRANSLUCENT_BLACK = 0x88000000;

        public static final int LIGHT_GRAY_F5 = 0xfff5f5f5;

        public static final int FLOAT_CENTER_HEADER_START_COLOR = 0xFFFD857E;

        public static final int FLOAT_CENTER_HEADER_END_COLOR = 0xFFFFB173;

        public static final int FLOAT_CENTER_CONSOLE_START_COLOR = 0xFFFFB27E;

        public static final int FLOAT_CENTER_CONSOLE_END_COLOR = 0xFFF88E48;
    }
}
