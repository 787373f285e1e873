/*
 * Watches touch events on their way to a RecyclerView and reports a single tap to the listener,
 * passing the row view under the finger and its adapter position. A GestureDetector decides what
 * counts as a tap. Interception is never claimed, so scrolling and the rows' own touch handling
 * carry on unchanged.
 */
package app.school.pm.AllFragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a tap on a RecyclerView row into onItemClick(row, position).
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    private final GestureDetector gestureDetector;
    private final OnItemClickListener clickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public RecyclerTouchListener(Context context, OnItemClickListener clickListener) {
        this.clickListener = clickListener;
        // Returning true from onSingleTapUp makes gestureDetector.onTouchEvent return true only
        // for the up event of a single tap, so drags and long presses do not fire a click.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // Short-circuiting means the detector only sees events that land on a row while a listener
        // is set.
        if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
            clickListener.onItemClick(child, rv.getChildAdapterPosition(child));
        }
        // Returning false leaves the gesture with the RecyclerView, so it still scrolls and the
        // empty onTouchEvent below is never reached for these events.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
