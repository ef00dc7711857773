/*
 * Checks that MCSocial.init loads both networks from the shipped config, and that a second init
 * keeps the first application context.
 */
package com.my.mcsocial;

import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class MCSocialTest {

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void initReadsTheShippedConfigOnce() throws Exception {
        // The library's state is static: start from a process that has not initialized it yet.
        clear(MCSocial.class, "mAppContext");
        clear(MCSFacebook.class, "mInstance");
        clear(MCSVKontakte.class, "mInstance");
        // Null params make instance() return null, so non-null instances after init show that init
        // read the params from the config.
        MCSFacebook.setParams(null, new String[0]);
        MCSVKontakte.setParams(null);
        assertNull(MCSFacebook.instance());
        assertNull(MCSVKontakte.instance());

        MCSocial.init(RuntimeEnvironment.getApplication());
        assertNotNull(MCSFacebook.instance());
        assertNotNull(MCSVKontakte.instance());

        Context context = MCSocial.getAppContext();
        // A second init would dereference this context's missing base.
        MCSocial.init(new ContextWrapper(null));
        // The earlier context is kept, so init returned before touching the wrapper's null base.
        assertSame(context, MCSocial.getAppContext());
    }
}
