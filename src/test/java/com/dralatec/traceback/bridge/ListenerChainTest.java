/*
 * Checks the call order of the listener chains. TouchListenerChain and CompletionChain run the
 * second listener before the first, the touch chain returns the first's answer, and with a null
 * first only the second runs.
 */
package com.dralatec.traceback.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListenerChainTest {
    private final List<String> calls = new ArrayList<>();

    @Test
    public void touchRunsSecondThenFirstAndGivesFirstsAnswer() {
        View view = new View(RuntimeEnvironment.getApplication());
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        view.setOnTouchListener(new TouchListenerChain(
                (v, e) -> calls.add("first"), (v, e) -> !calls.add("second")));

        assertTrue(view.dispatchTouchEvent(down));
        assertEquals(Arrays.asList("second", "first"), calls);

        view.setOnTouchListener(new TouchListenerChain(null, (v, e) -> calls.add("second")));
        // With no first listener the result is false even though the second returns true, so the
        // second's answer is not returned.
        assertFalse(view.dispatchTouchEvent(down));
    }

    @Test
    public void completionRunsSecondThenFirst() {
        MediaPlayer player = new MediaPlayer();
        new CompletionChain(p -> calls.add("first"), p -> calls.add("second")).onCompletion(player);
        new CompletionChain(null, p -> calls.add("second only")).onCompletion(player);

        assertEquals(Arrays.asList("second", "first", "second only"), calls);
    }
}
