/*
 * Holds one process-wide Config, null until set, with text and accent colours, text size and
 * divider height.
 */
package app.core.lib.base.widget;

/**
 * The menu style that the floating icon sets for the whole process.
 */
public final class MenuStyle {
    public static Config config;

    private MenuStyle() {
    }

    public static class Config {
        public int textColor;
        public int accentColor;
        public int textSize;
        public float dividerHeight;
    }
}
