// Stand-in for the MaterialScrollBar library (not served), written from its callers.
package com.turingtechnologies.materialscrollbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A thin scroll bar at the right edge of a RecyclerView; its handle can be dragged.
 */
public class MaterialScrollBar extends View {

    public interface IOnScrollListener {
        void scroll(int pos);
    }

    public interface IOnTrackScrollListener {
        void scroll(boolean follow);
    }

    private static final String KEY_HIDDEN = "materialscrollbar.hidden";
    private static final long HIDE_DELAY = 1500;

    private final RecyclerView mRecyclerView;
    private final boolean mLightOnTouch;
    private final int mColumns;
    private final float mDp;
    private final Paint mBarPaint = new Paint();
    private final Paint mHandlePaint = new Paint();
    private int mHandleColour = 0xFF455A64, mHandleOffColour = 0xFF455A64;
    private CustomIndicator mIndicator;
    private IOnScrollListener mScrollListener;
    private IOnTrackScrollListener mTrackListener;
    private boolean mHidden, mAutoHide, mDragging;
    private float mDragFraction;

    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            animate().alpha(0f).setDuration(300);
        }
    };

    public MaterialScrollBar(Context context, RecyclerView recyclerView, boolean lightOnTouch, int columns) {
        super(context);
        mRecyclerView = recyclerView;
        mLightOnTouch = lightOnTouch;
        mColumns = Math.max(1, columns);
        mDp = context.getResources().getDisplayMetrics().density;
        mBarPaint.setColor(0x33000000);
        ViewParent parent = recyclerView.getParent();
        while (parent != null && !(parent instanceof FrameLayout && !(parent instanceof SwipeRefreshLayout))) {
            parent = parent.getParent();
        }
        if (parent != null) {
            ((FrameLayout) parent).addView(this, new FrameLayout.LayoutParams((int) (8 * mDp),
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                invalidate();
                if (mAutoHide) {
                    removeCallbacks(mHide);
                    animate().cancel();
                    setAlpha(1f);
                }
                if (mScrollListener != null && rv.getLayoutManager() instanceof LinearLayoutManager) {
                    mScrollListener.scroll(((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition());
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scheduleHide();
                }
            }
        });
    }

    public void addIndicator(CustomIndicator indicator) {
        mIndicator = indicator;
        if (getParent() instanceof FrameLayout) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
            lp.rightMargin = (int) (16 * mDp);
            ((FrameLayout) getParent()).addView(indicator, lp);
        }
        indicator.setIndicatorColour(mHandleColour);
    }

    public void setIOnScrollListener(IOnScrollListener listener) {
        mScrollListener = listener;
    }

    public void setOnTrackListener(IOnTrackScrollListener listener) {
        mTrackListener = listener;
    }

    public void setHandleColourRes(int res) {
        mHandleColour = ContextCompat.getColor(getContext(), res);
        if (mIndicator != null) {
            mIndicator.setIndicatorColour(mHandleColour);
        }
        invalidate();
    }

    public void setTextColourRes(int res) {
        if (mIndicator != null) {
            mIndicator.setTextColor(ContextCompat.getColor(getContext(), res));
        }
    }

    public void setHandleOffColourRes(int res) {
        mHandleOffColour = ContextCompat.getColor(getContext(), res);
        invalidate();
    }

    public void setBarColourRes(int res) {
        mBarPaint.setColor(ContextCompat.getColor(getContext(), res));
        invalidate();
    }

    /** A hidden bar draws nothing and lets touches through. */
    public void setScrollBarHidden(boolean hidden) {
        mHidden = hidden;
        invalidate();
    }

    /** When on, the bar fades out 1.5 s after scrolling stops. */
    public void setAutoHide(boolean autoHide) {
        mAutoHide = autoHide;
        removeCallbacks(mHide);
        animate().cancel();
        setAlpha(1f);
        scheduleHide();
    }

    /** Redraws the handle at the current scroll. */
    public void update() {
        invalidate();
    }

    public void saveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_HIDDEN, mHidden);
    }

    public void onViewStateRestored(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_HIDDEN)) {
            setScrollBarHidden(savedInstanceState.getBoolean(KEY_HIDDEN));
        }
    }

    private void scheduleHide() {
        removeCallbacks(mHide);
        if (mAutoHide && !mDragging) {
            postDelayed(mHide, HIDE_DELAY);
        }
    }

    private float handleHeight() {
        return Math.min(getHeight(), 48 * mDp);
    }

    /** Where the handle is, 0 at the top to 1 at the bottom. */
    private float fraction() {
        if (mDragging) {
            return mDragFraction;
        }
        int range = mRecyclerView.computeVerticalScrollRange() - mRecyclerView.computeVerticalScrollExtent();
        return range <= 0 ? 0f : Math.min(1f, Math.max(0f, mRecyclerView.computeVerticalScrollOffset() / (float) range));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mHidden) {
            return;
        }
        canvas.drawRect(0, 0, getWidth(), getHeight(), mBarPaint);
        float top = (getHeight() - handleHeight()) * fraction();
        mHandlePaint.setColor(mDragging || !mLightOnTouch ? mHandleColour : mHandleOffColour);
        canvas.drawRect(0, top, getWidth(), top + handleHeight(), mHandlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mHidden || getVisibility() != VISIBLE || mRecyclerView.getAdapter() == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = true;
                removeCallbacks(mHide);
                animate().cancel();
                setAlpha(1f);
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mTrackListener != null) {
                    mTrackListener.scroll(true);
                }
                // fall through: the handle jumps to the finger
            case MotionEvent.ACTION_MOVE:
                drag(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mIndicator != null) {
                    mIndicator.setVisibility(GONE);
                }
                invalidate();
                if (mTrackListener != null) {
                    mTrackListener.scroll(false);
                }
                scheduleHide();
                return true;
        }
        return false;
    }

    /** Scrolls to the row matching the finger at y and moves the indicator next to it. */
    private void drag(float y) {
        float free = getHeight() - handleHeight();
        mDragFraction = free <= 0 ? 0f : Math.min(1f, Math.max(0f, (y - handleHeight() / 2) / free));
        int count = mRecyclerView.getAdapter().getItemCount();
        int rows = (count + mColumns - 1) / mColumns;
        int pos = Math.max(0, Math.min(count - 1, Math.round(mDragFraction * (rows - 1)) * mColumns));
        if (count > 0) {
            if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(pos, 0);
            } else {
                mRecyclerView.scrollToPosition(pos);
            }
        }
        if (mIndicator != null) {
            mIndicator.setPosition(pos);
            mIndicator.setVisibility(VISIBLE);
            float center = getTop() + free * mDragFraction + handleHeight() / 2;
            mIndicator.setTranslationY(Math.max(0, center - mIndicator.getHeight() / 2f));
        }
        invalidate();
    }
}
