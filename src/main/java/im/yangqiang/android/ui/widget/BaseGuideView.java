/*
 * Draws a full-view guide overlay: a black mask whose alpha comes from setBackgroundAlpha, then
 * scaled focus bitmaps placed on their bounds, then free bitmaps centred on points. Callers supply
 * focus items with addData and free items with addBitmap, then call refresh to redraw; show and
 * dismiss toggle visibility with optional animations. Every touch is consumed, and lifting a
 * finger dismisses the view unless setTouchOutside(false) was called.
 */
package im.yangqiang.android.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导视图：在半透明蒙版上绘制聚焦内容及其他内容
 */
public class BaseGuideView extends View {
    private Paint mPaint;
    //是否是Debug
    private boolean isDebug = false;
    private Animation mEnterAnimation;
    private Animation mExitAnimation;
    //是否点击外面dismiss
    private boolean isTouchOutside = true;
    //窗口背景的透明度
    private byte mAlpha = 100;

    //记录非聚焦内容及其中心点
    private List<Bitmap> mBitmaps;
    /**
     * Parallel to mBitmaps: entry i is the centre of bitmap i, and onDraw skips both lists when
     * their sizes differ.
     */
    private List<PointF> mPoints;

    //记录需要聚焦的内容
    private List<FocusData> mLists;


    public BaseGuideView(Context context) {
        super(context);
        init(context, null, -1);
    }

    public BaseGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1);
    }

    public BaseGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mBitmaps = new ArrayList<>();
        mPoints = new ArrayList<>();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                onDownClick(event);
                break;
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // Returning true for every action consumes the gesture, so touches do not reach views
        // beneath the overlay and ACTION_UP is delivered here.
        return true;
    }

    private void onDownClick(MotionEvent event) {
        if (isTouchOutside) {
            dismiss();
        }
    }

    public void setTouchOutside(boolean touchOutside) {
        isTouchOutside = touchOutside;
    }


    /**
     * show animation
     */
    public void show() {
        setVisibility(VISIBLE);
        if (null != mEnterAnimation)
            startAnimation(mEnterAnimation);
    }

    /**
     * dismiss animation
     */
    public void dismiss() {
        if (null != mExitAnimation)
            startAnimation(mExitAnimation);
        setVisibility(GONE);
    }

    public void setAnimation(Animation enter, Animation exit) {
        mEnterAnimation = enter;
        mExitAnimation = exit;
    }

    public boolean isDebug() {
        return isDebug;
    }

    /**
     * 设置是否debug绘制示例内容
     */
    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * 添加示例数据源(聚焦数据)
     */
    public void addData(List<FocusData> list) {
        // The caller's list itself is kept, so later changes to it appear after refresh.
        mLists = list;
    }

    /**
     * 刷新视图
     */
    public void refresh() {
        // requestLayout re-measures the view and invalidate makes onDraw run again with the
        // current data.
        requestLayout();
        invalidate();
    }

    /**
     * 设置背景蒙版的透明度
     */
    public void setBackgroundAlpha(int alpha) {
        mAlpha = (byte) alpha;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without focus data nothing is drawn at all, including bitmaps added with addBitmap.
        if (null == mLists) return;

        //去除背景
        canvas.save();
        canvas.drawColor(Color.TRANSPARENT);
        // Black with alpha mAlpha dims everything under the overlay; the default 100 of 255 is
        // about 39% black.
        canvas.drawARGB(mAlpha, 0, 0, 0);
        // Subclass drawing lands above the mask but below the focus and free bitmaps.
        onDrawOther(canvas);

        for (FocusData d : mLists) {
            Matrix matrix = new Matrix();
            matrix.postScale(d.scaleRatio, d.scaleRatio);
            // Scale first, then shift so the scaled area is centred on the bound; the offset uses
            // the bound's size, so it centres a bitmap that matches the bound. E.g. bound from 100
            // to 300 wide with ratio 1.5: centreX 200 minus 200*1.5/2 gives left 50.
            matrix.postTranslate(d.getBound().centerX() - (d.getBound().width() * d.getScaleRatio() / 2), d.getBound().centerY() - (d.getBound().height() * d.getScaleRatio() / 2));
            canvas.drawBitmap(d.getBitmap(), matrix, mPaint);
            if (isDebug) {
                drawDebug(canvas, d.getBound().left, d.getBound().top,
                        d.getBound().right, d.getBound().bottom);
            }
        }


        //非聚焦的内容
        if (null != mBitmaps && null != mPoints && mBitmaps.size() == mPoints.size()) {
            int size = mBitmaps.size();
            for (int i = 0; i < size; i++) {
                Bitmap b = mBitmaps.get(i);
                PointF p = mPoints.get(i);
                // getWidth()/2 is integer division, so an odd width rounds down: an 81x40 bitmap
                // centred at (200, 300) gets l 160 and t 280.
                float l = p.x - b.getWidth() / 2;
                float t = p.y - b.getHeight() / 2;
                canvas.drawBitmap(b, l, t, mPaint);
                if (isDebug) {
                    drawDebug(canvas, l, t, l + b.getWidth(), t + b.getHeight());
                }
            }
            canvas.restore();
        }
    }

    protected void drawDebug(Canvas canvas, float left, float top,
            float right, float bottom) {
        // Translucent red box, alpha 80 of 255; onDraw calls this only when isDebug is set, to
        // mark each drawn region.
        Paint p = new Paint();
        p.setColor(Color.RED);
        p.setAlpha(80);
        canvas.drawRect(left, top, right, bottom, p);
    }

    /**
     * Empty hook for subclasses, called after the mask and before any bitmap.
     */
    protected void onDrawOther(Canvas canvas) {

    }

    public List<FocusData> getLists() {
        return mLists;
    }

    /**
     * 添加非聚焦内容，以center为中心绘制
     */
    public void addBitmap(Bitmap bitmap, PointF center) {
        // Both lists grow together, so index i pairs a bitmap with its centre.
        mBitmaps.add(bitmap);
        mPoints.add(center);
    }

    /**
     * One focus item: the target rectangle, the bitmap drawn over it and that bitmap's scale; the
     * no-argument constructor leaves the bound empty, the bitmap null and the scale at 1.
     */
    public static class FocusData {
        //描述要覆盖的View的矩形框
        private RectF bound = new RectF();
        //显示的覆盖Bitmap
        private Bitmap bitmap = null;

        //缩放比例
        private float scaleRatio = 1.0f;

        public FocusData() {

        }

        public FocusData(RectF bound, Bitmap bitmap, float scaleRatio) {
            super();
            this.bound = bound;
            this.bitmap = bitmap;
            this.scaleRatio = scaleRatio;
        }

        public RectF getBound() {
            return bound;
        }

        public void setBound(RectF bound) {
            this.bound = bound;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public float getScaleRatio() {
            return scaleRatio;
        }

        public void setScaleRatio(float scaleRatio) {
            this.scaleRatio = scaleRatio;
        }
    }

}
