/*
 * Pages views like a ViewPager, but touches below three quarters of the display height are left
 * out of paging, and setNoScroll can switch paging off. The display size is read at construction.
 * Only the attribute constructor also swaps in an overshooting scroller.
 */
package com.dradenor.lock.lock.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;

import java.lang.reflect.Field;

public class LockViewPaper extends ViewPager{
    private boolean bDown;
    private int nScreenWidth;
    private int nScreenHeight;
    private boolean noScroll = false;

    public LockViewPaper(Context context) {
        super(context);
        WindowManager wm=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        nScreenWidth = wm.getDefaultDisplay().getWidth();
        nScreenHeight = wm.getDefaultDisplay().getHeight();
    }

    public LockViewPaper(final Context context, AttributeSet attrs) {
        super(context, attrs);
        WindowManager wm=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        nScreenWidth = wm.getDefaultDisplay().getWidth();
        nScreenHeight = wm.getDefaultDisplay().getHeight();

        init(context);
    }

    /**
     * Puts a FixedSpeedScroller with an overshoot tension of 0.8 into ViewPager's private
     * mScroller field by reflection; if that field can't be found or set, the trace is printed and
     * the stock scroller stays.
     */
    private void init( final Context mContext) {
        try {
            Field mField;
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(mContext,new OvershootInterpolator(0.8f));
            scroller.setmDuration(350);//滑动速度
            mField.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When true, both touch handlers skip ViewPager's own handling, so swiping no longer turns
     * pages.
     */
    public void setNoScroll(boolean bstate){
        noScroll = bstate;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = false;

        float y = ev.getY();

        // With a 1920-pixel display the cut is 1440: touches above it may start a page drag, while
        // touches below stop the parent from intercepting and are never claimed here.
        if (y < nScreenHeight * 0.75) {
            if (noScroll == false) {
                ret = super.onInterceptTouchEvent(ev);
            }
        }
        else {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        boolean ret = false;
        float y = ev.getY();

        if (y < nScreenHeight * 0.75) {
            // Records that the gesture began above the cut, which the lower branch needs before it
            // forwards a final UP or CANCEL.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                bDown = true;
            }

            if (noScroll == false) {
                ret = super.onTouchEvent(ev);
            }
        }
        else {
            // An UP or CANCEL in the bottom zone is forwarded only when its DOWN began above it, so
            // a swipe that ends low still settles.
            if (bDown == true && (ev.getAction() == MotionEvent.ACTION_UP
                    || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
                bDown = false;
                ret = super.onTouchEvent(ev);
            }
        }

        return ret;
    }
}
