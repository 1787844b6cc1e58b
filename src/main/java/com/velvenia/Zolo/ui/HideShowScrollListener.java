package com.velvenia.Zolo.ui;

import android.support.v7.widget.RecyclerView;

/**
 * Tells when a list has been scrolled far enough down (hide) or up (show) to move a bar out of the way.
 */
public abstract class HideShowScrollListener extends RecyclerView.OnScrollListener {

    private static final int THRESHOLD = 20;
    private int scrolledDistance;
    // the bar starts hidden: a list opens at its newest item
    private boolean visible;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (scrolledDistance > THRESHOLD && visible) {
            onHide();
            visible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -THRESHOLD && !visible) {
            onShow();
            visible = true;
            scrolledDistance = 0;
        }
        if ((visible && dy > 0) || (!visible && dy < 0)) {
            scrolledDistance += dy;
        }
    }

    public abstract void onHide();

    public abstract void onShow();
}
