/*
 * Swaps between a content view and one extra target view with short alpha fades. changeState only
 * records an ILayoutState; request then hands it the content view and the current target view.
 * Before the content view is known, request waits for the next layout pass, where initView takes
 * the single child or wraps several children into one container. TargetViewState installs its view
 * through setTargetView, which replaces any earlier target.
 */
package im.yangqiang.android.ui.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 状态自切换基类布局视图,依据设置状态切换显示某个视图并隐藏其他视图(适用于正常,进度,网络不可用,空状态切换显示)
 * 注意:此方式的切换状态显示模式会直接将内容隐藏而新增其他视图进行显示
 */
public class StateRelativeLayout extends RelativeLayout {
    /**
     * 默认动画时间
     */
    public static final int SHORT_ANIM_TIME = 200;

    /**
     * 布局状态处理器
     */
    public interface ILayoutState {
        /**
         * 定义业务处理实现
         *
         * @param layout  自定义视图
         * @param content 默认内容视图
         * @param target  设置目标视图
         */
        void handler(StateRelativeLayout layout, View content, View target);
    }

    /**
     * 内容视图处理所有权(隐藏旧显示新)
     */
    public static class ContentViewState implements ILayoutState {
        @Override
        public void handler(StateRelativeLayout layout, final View contentView, final View oldTargetView) {
            // Alpha is set to 0 before the view is made visible, so the content fades in from
            // fully transparent even if it was GONE.
            contentView.setAlpha(0f);
            contentView.setVisibility(VISIBLE);
            // animate() returns the view's shared ViewPropertyAnimator, whose listener persists;
            // passing null drops a GONE listener left from an earlier fade-out so it cannot hide
            // the content when this fade ends.
            contentView.animate().alpha(1f).setDuration(SHORT_ANIM_TIME).setListener(null);
            if (null != oldTargetView)
                oldTargetView.animate().alpha(0f).setDuration(SHORT_ANIM_TIME).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        oldTargetView.setVisibility(GONE);
                    }
                });
        }
    }

    /**
     * 设置目标视图处理所有权(隐藏旧内容,设置目标)
     */
    public static class TargetViewState implements ILayoutState {
        private View view;

        public TargetViewState(View view) {
            this.view = view;
        }

        @Override
        public void handler(StateRelativeLayout layout, final View contentView, final View oldTargetView) {
            if (null != oldTargetView) {
                oldTargetView.setAlpha(0f);
                oldTargetView.setVisibility(VISIBLE);
                oldTargetView.animate().alpha(1f).setDuration(SHORT_ANIM_TIME).setListener(null);
            }

            // The content becomes GONE only when its fade ends, so it stays visible during the
            // transition.
            contentView.animate().alpha(0f).setDuration(SHORT_ANIM_TIME).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    contentView.setVisibility(GONE);
                }
            });

            // Runs at once, not after the fade, so the new target is added while the content is
            // still fading out.
            layout.setTargetView(view);
        }
    }

    private View mTargetView;
    private View mContentView;
    private ILayoutState mState;

    public StateRelativeLayout(Context context) {
        super(context);
        init(context, null, -1);
    }

    public StateRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1);
    }

    public StateRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
    }

    private void initView() {
        int count = getChildCount();
        if (count == 1) {
            mContentView = getChildAt(0);
        } else if (count > 1) {
            // Several children are moved into one RelativeLayout so every state deals with a
            // single content view.
            RelativeLayout continer = new RelativeLayout(getContext());
            continer.setLayoutParams(getLayoutParams());
            // Children are collected first because removing them while indexing with getChildAt
            // would shift the indices.
            List<View> views = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                views.add(getChildAt(i));
            }
            // A view that still has a parent cannot be added to another, so all children are
            // detached before moving into the container.
            removeAllViews();
            for (View view : views) {
                continer.addView(view);
            }
            mContentView = continer;
            addView(mContentView);
        }
    }

    public void setTargetView(View view) {
        removeView(mTargetView);
        // The target reuses the content view's layout params, so it takes the same place and size
        // in this layout.
        addView(view, mContentView.getLayoutParams());
        mTargetView = view;
    }

    /**
     * 改变布局状态
     */
    public void changeState(ILayoutState state) {
        mState = state;
    }

    /**
     * 请求刷新布局
     */
    public void request() {
        if (mState == null) return;
        if (null == mContentView) {
            // With no content view yet, the lookup and the handler are put off to the next layout
            // pass, which requestLayout below triggers.
            addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Removed on its first call so the transition runs once; mState is read at
                    // that moment, so the latest changeState wins.
                    removeOnLayoutChangeListener(this);
                    if (null == mContentView) initView();
                    mState.handler(StateRelativeLayout.this, mContentView, mTargetView);
                }
            });
            requestLayout();
        } else
            mState.handler(this, mContentView, mTargetView);
    }
}
