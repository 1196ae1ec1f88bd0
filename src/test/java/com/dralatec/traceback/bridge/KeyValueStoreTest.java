/*
 * Exercises KeyValueStore on the test application. A value written can be read back and then
 * removed, % patterns match keys by prefix, and a limited query returns no more entries than its
 * limit.
 */
package com.dralatec.traceback.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyValueStoreTest {
    private final KeyValueStore store = new KeyValueStore(RuntimeEnvironment.getApplication(), "store", "secret");

    @Test
    public void putGetAndRemove() {
        store.putValue("key", "value");
        assertEquals("value", store.getValue("key"));

        store.removeKey("key");
        assertNull(store.getValue("key"));
    }

    @Test
    public void queriesMatchKeysByPatternWithinLimit() {
        store.putValue("ns.a", "1");
        store.putValue("ns.b", "2");
        // other does not match ns%, so the count and the map cover only the two ns. keys; %
        // matches all three, but the limit caps the result at 2.
        store.putValue("other", "3");

        Map<String, String> expected = new HashMap<>();
        expected.put("ns.a", "1");
        expected.put("ns.b", "2");
        assertEquals(2, store.countForKey("ns%"));
        assertEquals(expected, store.getMapForQuery("ns%"));
        assertEquals(2, store.getMapForQueryLimit("%", 2).size());
    }
}
