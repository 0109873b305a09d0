/*
 * A RecyclerView that sets its adapter to null each time it is detached from a window, so the
 * detached list holds no adapter.
 */
package com.mivorio.dev771023.app934701;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Passing true also removes and recycles the current item views while the adapter is
        // swapped to null.
        swapAdapter(null, true);
    }
}
