/*
 * Robolectric tests of BaseGuideView covering drawing, tap dismissal and animated show and
 * dismiss. guide() builds a subclass that paints a white square in onDrawOther, sets the mask
 * alpha to 200 and adds one scaled focus region and one bitmap. The drawing test renders the view
 * into a 100x100 bitmap and samples known pixels.
 */
package im.yangqiang.android.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BaseGuideViewTest {
    private Activity mActivity;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static Bitmap filled(int size, int color) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Lays the view out at 100x100 before drawing, so getPixel reads exactly what the view
     * painted.
     */
    private static Bitmap drawn(View view) {
        Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.layout(0, 0, 100, 100);
        view.draw(new Canvas(out));
        return out;
    }

    private BaseGuideView guide() {
        BaseGuideView view = new BaseGuideView(mActivity) {
            @Override
            protected void onDrawOther(Canvas canvas) {
                Paint paint = new Paint();
                paint.setColor(Color.WHITE);
                canvas.drawRect(50, 5, 60, 15, paint);
            }
        };
        // 200 is 0xC8, so pixels covered only by the mask are expected to read 0xC8000000.
        view.setBackgroundAlpha(200);
        //20x20 位于 (10,10)-(30,30), 放大两倍后覆盖 (0,0)-(40,40)
        view.addData(Collections.singletonList(
                new BaseGuideView.FocusData(new RectF(10, 10, 30, 30), filled(20, Color.BLUE), 2f)));
        // The test expects green from 75 to 85 and mask at 73 and 86, so the 10x10 bitmap is drawn
        // centred on (80,80).
        view.addBitmap(filled(10, Color.GREEN), new PointF(80, 80));
        return view;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawsMaskFocusBitmapsOtherAndDebug() {
        BaseGuideView view = guide();
        Bitmap out = drawn(view);
        // (95,5) lies outside the focus, the bitmap and the white square, so only the mask shows
        // there.
        assertEquals(0xC8000000, out.getPixel(95, 5));
        assertEquals(Color.BLUE, out.getPixel(2, 2));
        assertEquals(Color.BLUE, out.getPixel(37, 37));
        assertEquals(0xC8000000, out.getPixel(43, 43));
        assertEquals(Color.GREEN, out.getPixel(76, 76));
        assertEquals(Color.GREEN, out.getPixel(83, 83));
        assertEquals(0xC8000000, out.getPixel(73, 73));
        assertEquals(0xC8000000, out.getPixel(86, 86));
        // (55,10) falls inside the white rectangle drawn by onDrawOther, which spans 50–60 by
        // 5–15.
        assertEquals(Color.WHITE, out.getPixel(55, 10));

        view.setDebug(true);
        out = drawn(view);
        // With debug on, the centres of the focus and the bitmap are expected to change, while the
        // focus corner at (5,5) stays blue.
        assertNotEquals(Color.BLUE, out.getPixel(20, 20));
        assertEquals(Color.BLUE, out.getPixel(5, 5));
        assertNotEquals(Color.GREEN, out.getPixel(80, 80));

        // A view with no alpha or data set draws nothing, leaving the pixel fully transparent.
        assertEquals(0, drawn(new BaseGuideView(mActivity)).getPixel(50, 50));
    }

    private static void tap(View view) {
        // An ACTION_UP at (5,5) lands inside the focus region. It still dismisses unless
        // touch-outside is turned off.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void tapDismissesUnlessTouchOutsideIsOff() {
        BaseGuideView view = guide();
        mActivity.setContentView(view);
        tap(view);
        assertEquals(View.GONE, view.getVisibility());
        view.show();
        assertEquals(View.VISIBLE, view.getVisibility());
        view.setTouchOutside(false);
        tap(view);
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void animatedDismissHidesAndAnimatedShowShows() {
        BaseGuideView view = guide();
        mActivity.setContentView(view);
        view.setAnimation(new AlphaAnimation(0f, 1f), new AlphaAnimation(1f, 0f));
        view.dismiss();
        // The view is expected to be GONE right away, without idling the looper, even though a
        // dismiss animation is set.
        assertEquals(View.GONE, view.getVisibility());
        view.show();
        assertEquals(View.VISIBLE, view.getVisibility());
    }
}
