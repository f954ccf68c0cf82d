package com.lorsavio.locate.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LocationUtilTest {

    /** Visit deviation: 0.01 degree of latitude is about 1112 m; a missing (0) coordinate counts as infinitely far. */
    @Test
    public void visitDeviationDistance() {
        assertEquals(1112, LocationUtil.getDistanceFromStrings("31.23", "121.47", "31.24", "121.47"), 2);
        assertEquals(Integer.MAX_VALUE, LocationUtil.getDistanceFromStrings("0", "121.47", "31.24", "121.47"), 0);
    }
}
