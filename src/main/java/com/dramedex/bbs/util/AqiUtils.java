/*
 * Maps an AQI reading to a six-step level by testing rising upper bounds in turn, so each branch
 * only needs its own upper limit.
 */
package com.dramedex.bbs.util;

public class AqiUtils {

    /**
     * The air quality level 1..6 of an AQI value, on the thresholds of the home screen's weather
     * bar: up to 50 is 1, up to 100 is 2, up to 150 is 3, up to 200 is 4, up to 300 is 5, above is 6.
     * As there, a negative value counts as 2.
     */
    public static int getLevel(int aqi) {
        if (aqi <= 50 && aqi >= 0) {
            return 1;
        } else if (aqi <= 100) {
            return 2;
        } else if (aqi <= 150) {
            return 3;
        } else if (aqi <= 200) {
            return 4;
        } else if (aqi <= 300) {
            return 5;
        } else {
            return 6;
        }
    }
}
