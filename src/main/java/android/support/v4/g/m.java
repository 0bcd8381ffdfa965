package android.support.v4.g;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewParentCompat;
import android.view.View;
import android.view.ViewParent;

public class m {

    private boolean d;
    private ViewParent a;
    private ViewParent b;
    private int[] e;
    private final View c;

    public m(final View itemView) {
        c = itemView;
    }

    // Sets whether nested scrolling is enabled; if it was enabled, the view's nested scroll is stopped first.
    public void a(final boolean enabled) {
        if (d) {
            ViewCompat.stopNestedScroll(c);
        }
        d = enabled;
    }

    // Returns whether nested scrolling is enabled.
    public boolean a() {
        return d;
    }

    // Forwards a fling with the given velocities to the parent of scroll type 0.
    public boolean a(final float velocityX, final float velocityY) {
        if (a()) {
            final ViewParent parent = d(0);
            if (parent != null) {
                return ViewParentCompat.onNestedPreFling(parent, c, velocityX, velocityY);
            }
        }
        return false;
    }

    // Forwards a fling with the given velocities and consumed flag to the parent of scroll type 0.
    public boolean a(final float velocityX, final float velocityY,
                     final boolean consumed) {
        if (a()) {
            final ViewParent parent = d(0);
            if (parent != null) {
                return ViewParentCompat.onNestedFling(parent, c, velocityX, velocityY, consumed);
            }
        }
        return false;
    }

    // Returns whether a parent is stored for the given scroll type.
    public boolean a(final int type) {
        return d(type) != null;
    }

    // Walks up the view hierarchy looking for a parent that accepts the nested scroll and stores it.
    public boolean a(final int axes, final int type) {
        if (a(type)) {
            return true;
        }
        if (a()) {
            ViewParent parent = c.getParent();
            View child = c;
            while (parent != null) {
                if (ViewParentCompat.onStartNestedScroll(parent, child, c, axes, type)) {
                    a(type, parent);
                    ViewParentCompat.onNestedScrollAccepted(parent, child, c, axes, type);
                    return true;
                }
                if (parent instanceof View) {
                    child = (View) parent;
                }
                parent = parent.getParent();
            }
        }
        return false;
    }

    public boolean a(final int dxConsumed, final int dyConsumed,
                     final int dxUnconsumed, final int dyUnconsumed,
                     final int[] offsetInWindow) {
        return a(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                offsetInWindow, 0
        );
    }

    // Forwards consumed and unconsumed scroll distances to the stored parent and reports the view's offset change.
    public boolean a(final int dxConsumed, final int dyConsumed, final int dxUnconsumed,
                     final int dyUnconsumed, final int[] offsetInWindow,
                     final int type) {
        if (a()) {
            final ViewParent parent = d(type);
            if (parent == null) {
                return false;
            }
            if (dxConsumed != 0 || dyConsumed != 0
                    || dxUnconsumed != 0 || dyUnconsumed != 0) {
                int startX = 0, startY = 0;
                if (offsetInWindow != null) {
                    c.getLocationInWindow(offsetInWindow);
                    startX = offsetInWindow[0];
                    startY = offsetInWindow[1];
                }
                ViewParentCompat.onNestedScroll(parent, c, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
                if (offsetInWindow != null) {
                    c.getLocationInWindow(offsetInWindow);
                    offsetInWindow[0] -= startX;
                    offsetInWindow[1] -= startY;
                }
                return true;
            } else if (offsetInWindow != null) {
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
            }
        }
        return false;
    }

    public boolean a(final int dx, final int dy,
                     final int[] consumed,
                     final int[] offsetInWindow) {
        return a(dx, dy, consumed, offsetInWindow, 0);
    }

    // Offers a scroll to the stored parent before the view handles it; returns whether the parent consumed any of it.
    public boolean a(final int dx, final int dy, int[] consumed,
                     final int[] offsetInWindow,
                     final int type) {
        if (a()) {
            final ViewParent parent = d(type);
            if (parent == null) {
                return false;
            }
            boolean scrolled = false;
            if (dx != 0 || dy != 0) {
                int startX = 0, startY = 0;
                if (offsetInWindow != null) {
                    c.getLocationInWindow(offsetInWindow);
                    startX = offsetInWindow[0];
                    startY = offsetInWindow[1];
                }
                if (consumed == null) {
                    if (e == null) {
                        e = new int[2];
                    }
                    consumed = e;
                }
                consumed[0] = 0;
                consumed[1] = 0;
                ViewParentCompat.onNestedPreScroll(parent, c, dx, dy, consumed, type);
                if (offsetInWindow != null) {
                    c.getLocationInWindow(offsetInWindow);
                    offsetInWindow[0] -= startX;
                    offsetInWindow[1] -= startY;
                }
                scrolled = consumed[0] != 0 || consumed[1] != 0;
            } else if (offsetInWindow != null) {
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
            }
            return scrolled;
        }
        return false;
    }

    public boolean b() {
        return a(0);
    }

    public boolean b(final int axes) {
        return a(axes, 0);
    }

    public void c() {
        c(0);
    }

    // Notifies the stored parent of the given scroll type and clears it.
    public void c(final int type) {
        final ViewParent parent = d(type);
        if (parent != null) {
            ViewParentCompat.onStopNestedScroll(parent, c, type);
            a(type, null);
        }
    }

    // Stores the parent for scroll type 0 or 1; other types are ignored.
    private void a(final int type,
                   ViewParent parent) {
        switch (type) {
            case 0:
                a = parent;
                break;
            case 1:
                b = parent;
                break;
        }
    }

    // Returns the parent stored for scroll type 0 or 1, else null.
    private ViewParent d(final int type) {
        switch (type) {
            case 0:
                return a;
            case 1:
                return b;
        }
        return null;
    }
}
