/*
 * Moves itself with the finger by adding the raw-coordinate change between successive events to
 * its translated position, clamped inside the parent. DOWN stores the starting point and must come
 * before any MOVE, since each MOVE measures from the last stored point. UP or CANCEL can then snap
 * it horizontally to the nearer side.
 */
package com.it.lepandiscount.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 可拖动的悬浮容器：跟随手指移动，不超出父布局；setNearScreenEdge(true) 时松手后贴到较近的左右边缘。
 * Child views may forward their touch events to onTouchEvent; raw (screen) coordinates are used,
 * so the events need not be in this view's coordinates.
 */
public class FloatDragLayout extends FrameLayout {

    /**
     * Raw screen position of the last handled event; each MOVE measures its change from here and
     * then replaces it.
     */
    private float lastRawX;
    private float lastRawY;
    private boolean nearScreenEdge;

    public FloatDragLayout(Context context) {
        super(context);
    }

    public FloatDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNearScreenEdge(boolean nearScreenEdge) {
        this.nearScreenEdge = nearScreenEdge;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamping and snapping only happen when the parent is a View; otherwise the layout moves
        // without bounds.
        View parent = getParent() instanceof View ? (View) getParent() : null;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: at x 100, a finger moving from raw x 300 to 340 gives 140 before
                // clamping.
                float x = getX() + event.getRawX() - lastRawX;
                float y = getY() + event.getRawY() - lastRawY;
                if (parent != null) {
                    // The range is 0 to parent size minus own size; if this layout is larger than
                    // its parent the upper bound is negative and max pins it at 0.
                    x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
                    y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
                }
                setX(x);
                setY(y);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 贴边：中心在左半边贴左，否则贴右
                if (nearScreenEdge && parent != null) {
                    // Example: parent 1080 wide, layout 200 wide at x 500: the center 600 is not
                    // below 540, so it moves to 880.
                    boolean toLeft = getX() + getWidth() / 2f < parent.getWidth() / 2f;
                    setX(toLeft ? 0 : Math.max(0, parent.getWidth() - getWidth()));
                }
                return true;
            default:
                // DOWN returns true so the rest of the gesture arrives here; any other action
                // falls back to FrameLayout handling.
                return super.onTouchEvent(event);
        }
    }
}
