/*
 * Grid layout manager that sets its span count from the width of the RecyclerView it is attached
 * to. Attaching stores a weak reference and recomputes the span count. If the view has no width
 * yet, a one-shot global-layout listener recomputes it after layout. Only on large screens does
 * the count change: it becomes the span whose column width is nearest to screen width divided by
 * the requested span count.
 */
package com.mivorio.dev680484.app706808;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    protected int requestedSpanCount;
    /**
     * Weak so that a detached RecyclerView is not kept alive; detaching resets it to an empty
     * reference.
     */
    protected WeakReference<RecyclerView> recyclerViewRef;

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        /**
         * Removes itself before doing anything else, so it runs once; the API name differs before
         * Jelly Bean.
         */
        public final void onGlobalLayout() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                this.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ((GridLayoutManager) this.recyclerView.getLayoutManager()).setSpanCount(ColumnGridLayoutManager.this.computeSpanCount(ColumnGridLayoutManager.this.requestedSpanCount));
        }
    }

    public ColumnGridLayoutManager(Context context, int requestedSpanCount) {
        super(context, requestedSpanCount);
        this.recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    /**
     * Returns defaultValue unchanged when no view is attached, when the view is not laid out yet
     * (a recompute is scheduled for that case), or when the screen is not large.
     */
    protected final int computeSpanCount(int defaultValue) {
        RecyclerView rv = this.recyclerViewRef.get();
        if (rv == null) {
            return defaultValue;
        }
        if (rv.getWidth() == 0) {
            rv.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(rv));
            return defaultValue;
        }
        Context ctx = rv.getContext();
        int w = rv.getWidth();
        if (ScreenUtils.isLargeScreen(ctx)) {
            // defaultValue must be positive, or this division and the one below throw. Example:
            // screen 1200, default 3 gives a target of 400; with w 1600, span 3 misses by 133 and
            // span 4 by 0, then span 5 misses by 80, which is worse than the previous miss, so the
            // loop stops and 4 is chosen.
            int targetColumnWidth = ScreenUtils.getScreenWidth(ctx) / defaultValue;
            int prevDiffAbs = Integer.MAX_VALUE;
            int bestSpan = defaultValue;
            int bestDiffAbs = Integer.MAX_VALUE;
            // Tries at most nine spans, from defaultValue to defaultValue + 8, and never picks
            // fewer than defaultValue.
            for (int iSpan = 0; iSpan < 9; iSpan++) {
                int trySpan = defaultValue + iSpan;
                int diffAbs = Math.abs((w / trySpan) - targetColumnWidth);
                if (diffAbs < bestDiffAbs) {
                    bestSpan = trySpan;
                    bestDiffAbs = diffAbs;
                } else if (diffAbs > prevDiffAbs) {
                    break;
                }
                prevDiffAbs = diffAbs;
            }
            defaultValue = bestSpan;
        }
        return defaultValue;
    }

    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        this.recyclerViewRef = new WeakReference<RecyclerView>(recyclerView);
        setSpanCount(computeSpanCount(this.requestedSpanCount));
    }

    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        this.recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // Records every count that is set, computed ones included, so the next recompute starts
        // from the last applied value.
        this.requestedSpanCount = spanCount;
    }
}
