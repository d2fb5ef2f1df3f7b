package com.fendatro.sdk.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The fast-click guard login (300 ms) and pay (400 ms) rest on: a second call within the window is fast, one after
 * it is not.
 */
@RunWith(RobolectricTestRunner.class)
public class IsFastClickUtilsTest {

    @Test
    public void aSecondClickWithinTheWindowIsFast() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        assertFalse(IsFastClickUtils.isFastClick(400));
        ShadowSystemClock.advanceBy(Duration.ofMillis(399));
        assertTrue(IsFastClickUtils.isFastClick(400));
        ShadowSystemClock.advanceBy(Duration.ofMillis(400));
        assertFalse(IsFastClickUtils.isFastClick(400));
    }
}
