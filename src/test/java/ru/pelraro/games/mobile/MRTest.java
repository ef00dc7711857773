/*
 * Checks that getLocalTimeZone keeps fractional hours, with +05:30 giving 5.5; the process-wide
 * default zone is restored after the test.
 */
package ru.pelraro.games.mobile;

import org.junit.After;
import org.junit.Test;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

public class MRTest {

    private final TimeZone saved = TimeZone.getDefault();

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void localTimeZoneKeepsFractionalHours() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
        assertEquals(5.5f, MR.getLocalTimeZone(), 0f);
    }
}
