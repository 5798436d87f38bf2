/*
 * Stacks its children vertically as full-screen pages and moves between them by scrolling, with a
 * Scroller animating each snap. init inflates a grid page with a touch tip as child 0 and an empty
 * page as child 1, and onLayout places them one window height apart. onInterceptTouchEvent claims
 * a gesture once its vertical travel passes the touch slop. onTouchEvent then drags the content,
 * but only after the tip was pressed or away from page 0, and on release picks a page from the
 * fling velocity or the scroll position. computeScroll steps the animation and reports through
 * OpenedListener whether a snap ended at the top or one view height down.
 */
package com.dradenor.lock.lock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.dradenor.lock.R;
import com.dradenor.lock.lock.adapter.LockItemWaterfallAdapter;
import com.dradenor.lock.lock.data.LockItem;
import com.dradenor.lock.utils.Constants;
import com.dradenor.lock.utils.LogUtil;
import com.etsy.android.grid.StaggeredGridView;

import java.util.List;

public class MultiViewGroup extends FrameLayout {

    private static String TAG = MultiViewGroup.class.getName();
    private LogUtil log = new LogUtil();

    /**
     * Index of the page the last snap aimed at; snaps clamp it to the last child, and page 0 gets
     * its own touch rules.
     */
    private int curScreen = 0;
    private Scroller mScroller = null;

    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    /**
     * Stays REST until a drag is seen; a DOWN during a running snap starts in SCROLLING, so that
     * gesture is intercepted at once.
     */
    private int mTouchState = TOUCH_STATE_REST;
    private int mTouchSlop = 0;
    private float mLastMotionX = 0;
    private float mLastMotionY = 0;
    private VelocityTracker mVelocityTracker = null;

    /**
     * SNAP_VELOCITY is a fling threshold in pixels per second, matching the 1000 ms window used
     * when velocity is computed on UP.
     */
    public static int SNAP_VELOCITY = 30;
    public static int SNAP_VELOCITY_2 = 600;
    private boolean bFirst = true;


    private Context mContext;
    /**
     * Set when a DOWN lands on the touch tip; it unlocks dragging on page 0 and is cleared by the
     * next UP handled in onTouchEvent.
     */
    protected boolean bTouchTip = false;
    private int curPage = 0;
    private int mWindowWidth;           //屏幕的宽度
    private int mWindowHeight;          //屏幕的高度

    private View addView;
    private LinearLayout lyTouch;
    private FrameLayout.LayoutParams layoutParams;
    private LayoutInflater mInflate;
    private View emptyView;
    private View addHeaderView;
    private StaggeredGridView staggeredGridView;
    private LockItemWaterfallAdapter waterAdapter;
    private List<LockItem> lockItemList;
    private OpenedListener openlistenter;

    private OnScrollListener scrollListenter;

    public interface OpenedListener{//创建抽象方法，开放监听结果
        void onOpen(boolean lock);
    }

    public interface OnScrollListener{
        public void onScroll(int position);
    }

    public MultiViewGroup(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public MultiViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    @Override
    public void computeScroll() {
        log.e("computeScroll");

        if (mScroller.computeScrollOffset()) {
            log.e(mScroller.getCurrX() + "======" + mScroller.getCurrY());
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            log.e("### getTop is " + this.getTop() + " ### getBottom is " + this.getBottom());
            // The listener fires once, on the frame that ends the snap at 0 or at the view height.
            if (mScroller.isFinished() && mScroller.getCurrY() == 0) {
                if(openlistenter!=null) {
                    openlistenter.onOpen(true);
                }

            } else if (mScroller.isFinished() && mScroller.getCurrY() == getHeight()) {
                if(openlistenter!=null) {
                    openlistenter.onOpen(false);
                }

            }
            // Requests another frame so the animation keeps stepping until the scroller reports it
            // is done.
            postInvalidate();
        } else {
            log.i("have done the scoller -----");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (bTouchTip == false) {
            // While the tip is untouched and the scroller's Y is 0, the drag check below is kept
            // from taking the events away from the grid, so it can scroll itself.
            if (curScreen == 0 && mScroller.getCurrY() == 0){
                requestDisallowInterceptTouchEvent(true);
            }
            return super.dispatchTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        /*
         * This method JUST determines whether we want to intercept the motion.
         * If we return true, onMotionEvent will be called and we do the actual
         * scrolling there.
         */
        /*
         * Shortcut the most recurring case: the user is in the dragging state
         * and he is moving his finger. We want to intercept this motion.
         */
        final int action = ev.getAction();
        if ((action == MotionEvent.ACTION_MOVE)
                && (mTouchState != TOUCH_STATE_REST)) {
            return true;
        }
        final float x = ev.getX();
        final float y = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                log.e("onInterceptTouchEvent move");
                // Locally do absolute value.
                final int yDiff = (int) Math.abs(mLastMotionY - y);
                final int xDiff = (int) Math.abs(mLastMotionX - x);

                // Only vertical travel counts: a move of 9 pixels against a slop of 8 turns the
                // gesture into a drag, and every later MOVE is then intercepted by the shortcut
                // above.
                if (yDiff > mTouchSlop) {
                    mTouchState = TOUCH_STATE_SCROLLING;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                log.e("onInterceptTouchEvent down");
                mLastMotionX = x;
                mLastMotionY = y;
                log.e(mScroller.isFinished() + "");
                // A DOWN while a snap is still animating is taken over immediately, so the user
                // can catch the moving page.
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;

                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release the drag.
                log.e("onInterceptTouchEvent up or cancel");
                mTouchState = TOUCH_STATE_REST;
                break;
        }
        log.e(mTouchState + "====" + TOUCH_STATE_REST);
        return mTouchState != TOUCH_STATE_REST;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        log.i("--- onTouchEvent--> ");
        log.e("onTouchEvent start");
        // The tracker spans one gesture and is recycled on UP; it is fed every event, even ones
        // the branch below ignores.
        if (mVelocityTracker == null) {
            log.e("onTouchEvent start-------** VelocityTracker.obtain");
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        // Drags are handled only once the tip was pressed or when off page 0, and only while no
        // snap animates. Those events are consumed, so that later ones keep coming.
        if (bTouchTip == true || curScreen != 0) {
            if (mScroller == null || mScroller.isFinished()) {

                final float x = event.getX();
                final float y = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (mScroller != null && !mScroller.isFinished()) {
                            mScroller.abortAnimation();
                        }
                        mLastMotionX = x;
                        mLastMotionY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Positive when the finger moves up, which scrolls the content toward
                        // later pages.
                        int detaY = (int) (mLastMotionY - y);

                        // On page 0 a downward drag would scroll above the first page, so it is
                        // dropped and the last point is kept, so the next move is measured from
                        // there.
                        if(curScreen == 0 && detaY < 0) break;
                        scrollBy(0,detaY);
                        mLastMotionX = x;
                        mLastMotionY = y;

                        break;
                    case MotionEvent.ACTION_UP:
                        final VelocityTracker velocityTracker = mVelocityTracker;
                        velocityTracker.computeCurrentVelocity(1000);

                        bTouchTip = false;

                        // Positive means the finger was moving down: at 500 pixels per second on
                        // page 1 this goes back to page 0, at -500 on page 0 it advances to page
                        // 1, and anything within 30 either way snaps by position.
                        int velocityY = (int) velocityTracker.getYVelocity();
                        log.e("---velocityY---" + velocityY);

                        if (velocityY > SNAP_VELOCITY && curScreen > 0) {
                            snapToScreen(curScreen - 1);
                        } else if (velocityY < -SNAP_VELOCITY
                                && curScreen < getChildCount() - 1) {
                            log.e("snap down");
                            snapToScreen(curScreen + 1);
                        } else {
                            snapToDestination();
                        }

                        if (mVelocityTracker != null) {
                            mVelocityTracker.recycle();
                            mVelocityTracker = null;
                        }
                        mTouchState = TOUCH_STATE_REST;

                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mTouchState = TOUCH_STATE_REST;
                        break;
                }

            }
        }
        // Returning true keeps the rest of the gesture coming here; on page 0 without the tip,
        // false lets the events fall through.
        return bTouchTip == true || curScreen != 0;

    }

    public int getmTouchState() {
        return mTouchState;
    }

    public void setmTouchState(int mTouchState) {
        this.mTouchState = mTouchState;
    }

    /**
     * Picks a page from where the drag stopped when the fling was too slow to decide.
     */
    private void snapToDestination() {//手指离开屏幕后自动调用进行归位操作
        // Place content
        int scrollY = getScrollY();
        log.e("### onTouchEvent snapToDestination ### scrollY is " + scrollY);
        if (getHeight() == 0) return;
        int whichScreen = 0;
        if(curScreen == 0){
            // On page 0, 50 pixels of upward scroll are enough to move to page 1.
            whichScreen = (getScrollY() >= 50?1:0);//往上滑50定义为1，不然为0
        }else {
            // Elsewhere a page is left downward only when it was pulled by more than four fifths
            // of a height: with height 1000, scrollY 300 gives (300+800)/1000 = 1 and stays on
            // page 1, while scrollY 150 gives 950/1000 = 0 and returns to page 0.
            whichScreen = (getScrollY() + getHeight() / 5 * 4) / getHeight();
        }
        snapToScreen(whichScreen);
    }

    private void snapToScreen(int whichScreen) {
        // Place content
        curScreen = whichScreen;
        if (curScreen > getChildCount() - 1)
            curScreen = getChildCount() - 1;
        // Targets are multiples of getHeight(), and the 500 ms scroll starts from the current
        // offset, so a half-finished drag animates only the remainder; invalidate() makes
        // computeScroll run.
        final int newY = curScreen * getHeight();
        final int dy = newY - getScrollY();
        log.e("### onTouchEvent  ACTION_UP### dy is " + dy);
        mScroller.startScroll(0, getScrollY(), 0, dy, 500);//durationMillis越小速度越快
        invalidate();

    }

    private void initContentViews() {

        emptyView = mInflate.inflate(R.layout.layout_empty,null);
        // Added after the grid page, so the empty layout becomes child 1, that is, page 1.
        addView(emptyView);
    }

    private void initMenuViews() {
        addView = mInflate.inflate(R.layout.layout_add, null);
        addHeaderView = mInflate.inflate(R.layout.layout_add_header,null);
        // The grid page takes the window height so each page fills one screen; new params are made
        // only if the inflated view has none.
        layoutParams = (FrameLayout.LayoutParams) addView
                .getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(mWindowWidth, mWindowHeight);
        }

        layoutParams.height = mWindowHeight;

        lyTouch = (LinearLayout) addView.findViewById(R.id.idLayoutTextTip);
        staggeredGridView = (StaggeredGridView) addView.findViewById(R.id.list);
        staggeredGridView.addHeaderView(addHeaderView);
        // The grid shows the items of the list held in Constants.imageslocklist.
        lockItemList = Constants.imageslocklist;
        waterAdapter = new LockItemWaterfallAdapter(mContext, lockItemList);
        staggeredGridView.setAdapter(waterAdapter);

        lyTouch.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Marks the tip as pressed before later events of the gesture reach onTouchEvent;
                // returning false lets the click listener below still fire.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    bTouchTip = true;
                }
                return false;
            }
        });
        lyTouch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                snapToScreen(1);// 回到第二页
            }
        });

        addView(addView, layoutParams);
    }

    /**
     * Window size is read first because initMenuViews sizes the grid page from it, and the grid
     * page is added before the empty page so it sits at index 0.
     */
    private void init() {//MultiViewGroup初始化
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        mWindowWidth = wm.getDefaultDisplay().getWidth();//获取宽度
        mWindowHeight = wm.getDefaultDisplay().getHeight();// 获取高度

        mScroller = new Scroller(mContext);
        mInflate = LayoutInflater.from(mContext);
        initMenuViews();
        initContentViews();
        mTouchSlop = ViewConfiguration.get(getContext())
                .getScaledTouchSlop();
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {//改变子视图的布局，onMeasure()结束以后就会立即调用该方法
        int childLeft = 0;// 计算的初始Left点
        // Pages start 50 pixels down and are stacked one window height apart: with a 1920-pixel
        // window, child 0 spans 50 to 1970 and child 1 spans 1970 to 3890; a GONE child is skipped
        // but still uses its slot.
        int childTop = 50;// 计算的初始Top点
        int childCount = getChildCount();// 获取子视图数量
        try {
            // 遍历所有子视图
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == View.GONE) {

                } else {
                    child.layout(childLeft, childTop, childLeft + getWidth(),
                            childTop + mWindowHeight);// 为子视图设置布局
                }
                childTop += mWindowHeight;// 一页完了，换下一页，重新计算Top
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Applies a new page size and jumps straight to page 1 with scrollTo, without animating, so
     * computeScroll fires no onOpen for it.
     */
    public void updateShareLayoutParams(int width, int height) {
        mWindowHeight = height;
        mWindowWidth = width;
        if (layoutParams == null) {
            layoutParams = new LayoutParams(mWindowWidth, mWindowHeight);
        }
        layoutParams.height = mWindowHeight;
        curScreen = 1;
        scrollTo(0, mWindowHeight);
        invalidate();
        addView.requestLayout();
    }

    public void closeMenu() {
        snapToScreen(1);
    }

    public void setOnOpenedListener(OpenedListener listenter) {
        this.openlistenter = listenter;
    }

    public void setOnScrollListener(OnScrollListener listenter) {
        this.scrollListenter = listenter;
    }

    /**
     * True when no snap is animating.
     */
    public boolean getScrollState() {
        boolean bstate = true;
        if (mScroller != null) {
            bstate = mScroller.isFinished();
        }
        return bstate;
    }

}
