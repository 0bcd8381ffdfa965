package bramevia.smart_flashlight_onclap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.g.m;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NestedScrollingTest {

    /** A parent that takes vertical nested scrolls, consumes half of each pre-scroll and logs what it is handed. */
    static class Parent extends FrameLayout {
        final List<String> calls = new ArrayList<>();

        Parent(Context context) {
            super(context);
        }

        @Override
        public boolean onStartNestedScroll(View child, View target, int axes) {
            calls.add("start " + axes);
            return axes == SCROLL_AXIS_VERTICAL;
        }

        @Override
        public void onNestedScrollAccepted(View child, View target, int axes) {
            calls.add("accepted");
        }

        @Override
        public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
            calls.add("pre-scroll " + dy);
            consumed[1] = dy / 2;
        }

        @Override
        public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
            calls.add("scroll " + dyConsumed + " " + dyUnconsumed);
        }

        @Override
        public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
            calls.add("pre-fling " + velocityY);
            return false;
        }

        @Override
        public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
            calls.add("fling " + velocityY + " " + consumed);
            return true;
        }

        @Override
        public void onStopNestedScroll(View target) {
            calls.add("stop");
        }
    }

    @Test
    public void childHandsItsNestedScrollToTheParent() {
        Context context = RuntimeEnvironment.getApplication();
        Parent parent = new Parent(context);
        View child = new View(context);
        parent.addView(child);
        m helper = new m(child);

        assertFalse(helper.b(View.SCROLL_AXIS_VERTICAL));
        helper.a(true);
        assertFalse(helper.b(View.SCROLL_AXIS_HORIZONTAL));
        assertTrue(helper.b(View.SCROLL_AXIS_VERTICAL));
        assertTrue(helper.b());
        int[] consumed = new int[2];
        assertTrue(helper.a(0, 10, consumed, null));
        assertEquals(5, consumed[1]);
        assertTrue(helper.a(0, 5, 0, 3, null));
        assertFalse(helper.a(0f, 100f));
        assertTrue(helper.a(0f, 100f, false));
        helper.c();
        assertFalse(helper.b());
        assertEquals(List.of("start 1", "start 2", "accepted", "pre-scroll 10", "scroll 5 3", "pre-fling 100.0",
                "fling 100.0 false", "stop"), parent.calls);
    }
}
