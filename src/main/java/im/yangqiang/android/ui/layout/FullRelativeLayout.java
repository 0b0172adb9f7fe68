/*
 * Shows one of four states over the layout's own children: normal content, loading, empty or
 * network error. Each setter wraps a caller-supplied or inflated view in a TargetViewState, while
 * the normal state uses a ContentViewState created in init. Each state method passes its state to
 * changeState and then calls request, so the base class runs the transition.
 */
package im.yangqiang.android.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 全状态布局视图(正常,进度,网络,空布局)
 * 新增视图必须在标签内容部分,多个同级标签视图后可作为单一内容被包裹
 */
public class FullRelativeLayout extends StateRelativeLayout {
    private ContentViewState mNormal;
    private TargetViewState mEmpty;
    private TargetViewState mNetWork;
    private TargetViewState mLoading;

    public FullRelativeLayout(Context context) {
        super(context);
        init();
    }

    public FullRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FullRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Every constructor calls init, so normal() always has a state; the other three stay null
        // until their setter runs.
        mNormal = new ContentViewState();
    }

    /**
     * 自定义空视图
     */
    public void setEmptyView(View view) {
        mEmpty = new TargetViewState(view);
    }

    /**
     * 自定义空视图
     */
    public void setEmptyView(int resourceId) {
        // Inflated without a parent, so layout params from the XML root are dropped; setTargetView
        // later adds the view with the content view's params instead.
        mEmpty = new TargetViewState(LayoutInflater.from(getContext()).inflate(resourceId, null, false));
    }

    /**
     * 自定义网络不可用视图
     */
    public void setNetWorkView(View view) {
        mNetWork = new TargetViewState(view);
    }

    /**
     * 自定义网络不可用视图
     */
    public void setNetWorkView(int resourceId) {
        mNetWork = new TargetViewState(LayoutInflater.from(getContext()).inflate(resourceId, null, false));
    }

    /**
     * 自定义进度条视图
     */
    public void setProgressView(View view) {
        mLoading = new TargetViewState(view);
    }

    /**
     * 自定义进度条视图
     */
    public void setProgressView(int resourceId) {
        mLoading = new TargetViewState(LayoutInflater.from(getContext()).inflate(resourceId, null, false));
    }

    /**
     * 进度加载中
     */
    public void loading() {
        // If setProgressView was never called, mLoading is null and request returns without
        // changing the display; empty and network behave the same way with their own setters.
        changeState(mLoading);
        request();
    }

    /**
     * 返回默认
     */
    public void normal() {
        changeState(mNormal);
        request();
    }

    /**
     * 显示空
     */
    public void empty() {
        changeState(mEmpty);
        request();
    }

    /**
     * 网络错误
     */
    public void network() {
        changeState(mNetWork);
        request();
    }
}
