package com.branevo.wisdom.view.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * @ClassName: SwipeListView
 * @Description:可左滑删除的列表, 每行为横向布局: 内容占满列表宽度, 删除按钮在其右侧,
 * 宽 getRightViewWidth(). 左滑一行露出删除按钮, 右滑或点其他行则收起.
 */

public class SwipeListView extends ListView {
    /** 删除按钮宽度, dp */
    private static final int RIGHT_VIEW_WIDTH_DP = 80;

    private int mRightViewWidth;
    private int mTouchSlop;

    private float mDownX, mDownY;
    /** 按下时行的滚动位置, 已滑开的行为 mRightViewWidth */
    private int mDownScrollX;
    /** 当前触摸的行 */
    private View mCurrentItemView;
    /** 已滑开的行 */
    private View mOpenItemView;
    /** null: 尚未判断方向; true: 横向滑动; false: 纵向滚动 */
    private Boolean mHorizontal;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRightViewWidth = (int) (RIGHT_VIEW_WIDTH_DP * density + 0.5f);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 删除按钮宽度, px
     */
    public int getRightViewWidth() {
        return mRightViewWidth;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // 子控件(删除按钮)接住了按下事件时, 横向滑动在这里拦截下来
                if (mHorizontal == null) {
                    checkDirection(ev);
                }
                if (Boolean.TRUE.equals(mHorizontal)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mHorizontal == null) {
                    checkDirection(ev);
                    if (Boolean.TRUE.equals(mHorizontal)) {
                        // 列表不再处理这次触摸(按下状态、长按等)
                        cancelSuper(ev);
                    }
                }
                if (Boolean.TRUE.equals(mHorizontal)) {
                    scrollItem(ev);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mHorizontal == null) {
                    checkDirection(ev);
                }
                if (Boolean.TRUE.equals(mHorizontal)) {
                    scrollItem(ev);
                    snapItem();
                    cancelSuper(ev);
                    mHorizontal = null;
                    return true;
                }
                mHorizontal = null;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mHorizontal = null;
        int position = pointToPosition((int) mDownX, (int) mDownY);
        if (position == INVALID_POSITION) {
            mCurrentItemView = null;
        } else {
            mCurrentItemView = getChildAt(position - getFirstVisiblePosition());
        }
        // 点到别的行, 收起已滑开的行
        if (mOpenItemView != null && mOpenItemView != mCurrentItemView) {
            mOpenItemView.scrollTo(0, 0);
            mOpenItemView = null;
        }
        mDownScrollX = mCurrentItemView == null ? 0 : mCurrentItemView.getScrollX();
    }

    /**
     * 移动超过 touch slop 后判断方向: 横向距离大于纵向且按在某一行上才算横向滑动
     */
    private void checkDirection(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        if (dx > mTouchSlop || dy > mTouchSlop) {
            mHorizontal = dx > dy && mCurrentItemView != null;
        }
    }

    private void scrollItem(MotionEvent ev) {
        int scrollX = mDownScrollX + (int) (mDownX - ev.getX());
        if (scrollX < 0) {
            scrollX = 0;
        } else if (scrollX > mRightViewWidth) {
            scrollX = mRightViewWidth;
        }
        mCurrentItemView.scrollTo(scrollX, 0);
    }

    /**
     * 松手时滑过一半则完全打开, 否则收起
     */
    private void snapItem() {
        if (mCurrentItemView.getScrollX() > mRightViewWidth / 2) {
            mCurrentItemView.scrollTo(mRightViewWidth, 0);
            mOpenItemView = mCurrentItemView;
        } else {
            mCurrentItemView.scrollTo(0, 0);
            if (mOpenItemView == mCurrentItemView) {
                mOpenItemView = null;
            }
        }
    }

    private void cancelSuper(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }
}
