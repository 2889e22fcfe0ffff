/*
 * Returns bits 20 to 23 of a year's LunarTable entry; the table is indexed from 1900.
 */
package app.ui.lunar;

public class LunarUtils {
    /**
     * @return the leap month of the lunar year (1-12), 0 when the year has none
     */
    public static int leapMonth(int year) {
        return (LunarTable.lunarInfo[year - 1900] & 0x00F00000) >> 20;
    }
}
