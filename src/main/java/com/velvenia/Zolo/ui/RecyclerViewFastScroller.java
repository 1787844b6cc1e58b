/*
 * Builds a fast-scroll strip in code: a bubble text view and a thin handle side by side, with the
 * handle kept level with the list's scroll position. setRecyclerView must be called before the
 * first touch, since a drag calls scrollListTo, which reads the list's adapter. While the bubble
 * is visible, meaning a drag is in progress, list scroll events leave the handle alone so only the
 * finger places it. On release the bubble hides and scroll events move the handle again.
 */
package com.velvenia.Zolo.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A handle beside a list: dragging it scrolls the list and shows the bubble text of the row reached
 * (the list's adapter implements BubbleTextGetter).
 */
public class RecyclerViewFastScroller extends LinearLayout {

    /**
     * The adapter implements this to give the bubble text of a row; with any other adapter the
     * bubble keeps whatever text it had.
     */
    public interface BubbleTextGetter {
        String getBubbleText(int position);
    }

    private final TextView bubble;
    private final View handle;
    private RecyclerView recyclerView;

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // density turns the dp sizes below into pixels, e.g. 12 dp of padding is 24 px at density
        // 2.
        float density = getResources().getDisplayMetrics().density;
        bubble = new TextView(context);
        bubble.setTextColor(0xffffffff);
        bubble.setBackgroundColor(0xff2093cd);
        bubble.setTextSize(24);
        bubble.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
        bubble.setVisibility(INVISIBLE);
        handle = new View(context);
        handle.setBackgroundColor(0xff9e9e9e);
        addView(bubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The handle is 8 dp wide and 40 dp tall, placed after the bubble in the horizontal row.
        addView(handle, new LayoutParams((int) (8 * density), (int) (40 * density)));
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView list, int dx, int dy) {
                // Skipped while dragging, so the scrolling that scrollListTo causes does not pull
                // the handle away from the finger.
                if (bubble.getVisibility() != VISIBLE) {
                    int range = list.computeVerticalScrollRange() - list.computeVerticalScrollExtent();
                    // Maps the scroll offset over the scrollable range onto this view's height,
                    // e.g. offset 500 of range 1000 in an 800 px view centres the handle at 400; a
                    // range of 0 or less (content fits) puts it at the top.
                    setHandlePosition(range <= 0 ? 0 : getHeight() * list.computeVerticalScrollOffset() / (float) range);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Press and move both show the bubble and follow the finger; returning true keeps the rest
        // of the gesture coming here.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            bubble.setVisibility(VISIBLE);
            setHandlePosition(event.getY());
            scrollListTo(event.getY());
            return true;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            bubble.setVisibility(INVISIBLE);
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void scrollListTo(float y) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int count = adapter.getItemCount();
        if (count == 0) {
            return;
        }
        // Turns the touch's share of the height into an adapter position clamped to 0..count-1,
        // e.g. y 200 in an 800 px view with 40 items gives 10, and y at or below the bottom gives
        // 39.
        int position = Math.max(0, Math.min(count - 1, (int) (y / getHeight() * count)));
        recyclerView.scrollToPosition(position);
        if (adapter instanceof BubbleTextGetter) {
            bubble.setText(((BubbleTextGetter) adapter).getBubbleText(position));
        }
    }

    private void setHandlePosition(float y) {
        // Centres the handle on y but keeps it wholly inside this view; the bubble's top follows
        // the handle's top, clamped so the bubble also stays inside.
        float top = Math.max(0, Math.min(getHeight() - handle.getHeight(), y - handle.getHeight() / 2f));
        handle.setY(top);
        bubble.setY(Math.max(0, Math.min(getHeight() - bubble.getHeight(), top)));
    }
}
