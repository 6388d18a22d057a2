// Stand-in for the PullToRefresh library's PullToRefreshBase: a LinearLayout holding the refreshable view; a drag
// down at its top or up at its bottom (as the mode allows) calls the OnRefreshListener2 when released.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean down() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean up() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final T refreshable;
    /**
     * BOTH is this stub's default, while the library starts in PULL_FROM_START, so a screen that
     * never calls setMode can refresh from both ends here.
     */
    private Mode mode = Mode.BOTH;
    private OnRefreshListener2<T> listener;
    private final int slop;
    private final float distance;
    private float downY;
    private int pull; // 1 pulling down, -1 pulling up, 0 none

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        distance = 48 * getResources().getDisplayMetrics().density;
        T view = createRefreshableView(context);
        super.addView(view, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refreshable = view;
    }

    protected abstract T createRefreshableView(Context context);

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        pull = 0;
        refreshable.setTranslationY(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    private boolean track(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pull == 0 && listener != null) {
                    if (dy > slop && mode.down() && !refreshable.canScrollVertically(-1)) pull = 1;
                    else if (dy < -slop && mode.up() && !refreshable.canScrollVertically(1)) pull = -1;
                }
                if (pull != 0) refreshable.setTranslationY(dy / 2);
                return pull != 0;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The view springs back and the listener fires on release with no header or
                // refreshing state shown, unlike the library, which keeps its loading header
                // visible until onRefreshComplete.
                refreshable.setTranslationY(0);
                boolean fire = ev.getActionMasked() == MotionEvent.ACTION_UP && pull * dy > distance;
                int p = pull;
                pull = 0;
                if (fire) {
                    if (p > 0) listener.onPullDownToRefresh(this);
                    else listener.onPullUpToRefresh(this);
                }
                break;
        }
        return false;
    }
}
