/*
 * Checks that TraceLogger.logDebugMessage passes its tag, message and tip unchanged to the
 * registered listener's onLog, with the throwable turned into a stack-trace string.
 */
package com.dralatec.traceback.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TraceLoggerTest {
    @Test
    public void debugMessageReachesTheListener() {
        List<String> logged = new ArrayList<>();
        LogListener listener = new LogListener() {
            @Override
            public void onLog(String tag, String content, String tipMessage, String stackTrace, JSONObject obj,
                    boolean reportToServer) {
                logged.addAll(Arrays.asList(tag, content, tipMessage, stackTrace));
            }

            @Override
            public void onMessage(String tag, String msg, String tipMessage, String attachment) {
            }
        };
        // Registered through a static call, so the listener is global rather than tied to an
        // instance.
        TraceLogger.setListener(listener);

        TraceLogger.logDebugMessage("Tag", "message", "tip", new IllegalStateException("boom"));

        assertEquals(Arrays.asList("Tag", "message", "tip"), logged.subList(0, 3));
        // A stack-trace string begins with the throwable's class and message, so a prefix check is
        // used instead of an exact match.
        assertTrue(logged.get(3).startsWith("java.lang.IllegalStateException: boom"));
    }
}
