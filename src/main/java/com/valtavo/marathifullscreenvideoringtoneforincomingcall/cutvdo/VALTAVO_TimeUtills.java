/*
 * Turns a millisecond count into zero-padded hours, minutes and seconds text, dropping leftover
 * milliseconds.
 */
package com.valtavo.marathifullscreenvideoringtoneforincomingcall.cutvdo;

public class VALTAVO_TimeUtills {


    public static String toFormattedTime(int miliseconds) {


        int hours = miliseconds / MilliSeconds.ONE_HOUR;
        miliseconds -= hours * MilliSeconds.ONE_HOUR;
        int minutes = miliseconds / MilliSeconds.ONE_MINUTE;
        // For 3,725,900 ms: 1 hour leaves 125,900, which gives 2 minutes and 5 seconds, so the
        // result is "01:02:05".
        int seconds = (miliseconds - (MilliSeconds.ONE_MINUTE * minutes)) / MilliSeconds.ONE_SECOND;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    public class MilliSeconds {
        public static final int ONE_HOUR = 3600000;
        public static final int ONE_MINUTE = 60000;
        public static final int ONE_SECOND = 1000;
    }

}
