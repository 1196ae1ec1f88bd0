/*
 * Pins down JsonSanitizer. copyAndStrip returns a separate copy that drops the raw-trace key only
 * when its flag is true, and an empty object for null. merge lets the second object win on shared
 * keys, and mergeInto with true also drops raw trace. The readers return a string list, or the
 * given fallback, and a flat string map.
 */
package com.dralatec.traceback.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonSanitizerTest {
    @Test
    public void copyAndStripCopiesAndDropsRawTraceOnlyWhenAsked() throws Exception {
        JSONObject source = new JSONObject().put("a", 1).put(TextConstants.KEY_RAW_TRACE, "trace");
        JSONObject copy = JsonSanitizer.copyAndStrip(source, false);
        JSONObject stripped = JsonSanitizer.copyAndStrip(source, true);
        // Changing the source after copying shows both results are separate copies, since each
        // still reads 1.
        source.put("a", 2);

        assertEquals(1, copy.getInt("a"));
        assertTrue(copy.has(TextConstants.KEY_RAW_TRACE));
        assertEquals(1, stripped.getInt("a"));
        assertFalse(stripped.has(TextConstants.KEY_RAW_TRACE));
        // null input yields an empty object rather than an exception.
        assertEquals(0, JsonSanitizer.copyAndStrip(null, true).length());
    }

    @Test
    public void mergeLetsOverrideWinAndPreferExistingStripsRawTrace() throws Exception {
        JSONObject merged = JsonSanitizer.merge(new JSONObject().put("a", 1).put("b", 1),
                new JSONObject().put("b", 2).put("c", 3));
        // b reads 2, so the second argument wins where keys clash, while a and c come through from
        // their only source.
        assertEquals("{\"a\":1,\"b\":2,\"c\":3}", merged.toString());

        JsonSanitizer.mergeInto(merged, new JSONObject().put(TextConstants.KEY_RAW_TRACE, "t").put("d", 4), true);
        assertFalse(merged.has(TextConstants.KEY_RAW_TRACE));
        assertEquals(4, merged.getInt("d"));
    }

    @Test
    public void readsStringListsAndMaps() throws Exception {
        JSONObject root = new JSONObject().put("list", new JSONArray(Arrays.asList("x", "y")));
        List<String> fallback = Collections.singletonList("none");

        assertEquals(Arrays.asList("x", "y"), JsonSanitizer.getStringList(root, "list", fallback));
        // A missing key returns the very fallback instance passed in.
        assertSame(fallback, JsonSanitizer.getStringList(root, "absent", fallback));

        Map<String, String> expected = new HashMap<>();
        expected.put("a", "x");
        expected.put("b", "y");
        assertEquals(expected, JsonSanitizer.toStringMap(new JSONObject().put("a", "x").put("b", "y")));
    }
}
