package com.alvovik.sudi.Util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class Time_Util_Test {

    // Rule: the exam clock reads mm:ss under an hour, HH:mm:ss from an hour on, and 00:00 when time is up or past.
    @Test
    public void secToTimeFormatsTheCountdown() {
        assertEquals("30:00", Time_Util.secToTime(1800));
        assertEquals("00:59", Time_Util.secToTime(59));
        assertEquals("59:59", Time_Util.secToTime(3599));
        assertEquals("01:00:00", Time_Util.secToTime(3600));
        assertEquals("02:01:05", Time_Util.secToTime(7265));
        assertEquals("00:00", Time_Util.secToTime(0));
        assertEquals("00:00", Time_Util.secToTime(-1));
    }
}
