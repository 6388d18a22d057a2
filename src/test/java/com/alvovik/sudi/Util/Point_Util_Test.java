package com.alvovik.sudi.Util;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;

public class Point_Util_Test {

    /** GCJ-02 (116.404, 39.915) is BD-09 (116.41036949, 39.92133699), returned latitude first as Map_Dialog reads it. */
    @Test
    public void gaodeToBaiduOnAKnownPoint() {
        assertArrayEquals(new double[]{39.92133699351021, 116.41036949371029}, Point_Util.Gaode_To_Baidu(39.915, 116.404), 1e-9);
    }
}
