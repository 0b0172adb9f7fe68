/*
 * Robolectric tests that check how FullRelativeLayout and StateRelativeLayout swap their content
 * for a progress, empty or network view. Each test builds a layout and requests a state either
 * before or after it is attached to an activity. It then lets the main looper run so pending work
 * finishes, and checks which children exist and which are visible. full() relies on the views
 * built in setUp, so each test gets a new activity and fresh state views.
 */
package im.yangqiang.android.ui.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StateRelativeLayoutTest {
    private Activity mActivity;
    /**
     * These are passed in as whole views so the tests can compare them by identity with
     * assertSame.
     */
    private View mProgress;
    private View mNetWork;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mProgress = new View(mActivity);
        mNetWork = new View(mActivity);
    }

    /**
     * 两个内容子视图, 进度/网络视图以View设置, 空视图以布局id设置
     */
    private FullRelativeLayout full() {
        FullRelativeLayout layout = new FullRelativeLayout(mActivity);
        layout.addView(new TextView(mActivity));
        layout.addView(new TextView(mActivity));
        layout.setProgressView(mProgress);
        // The empty view is given as a layout resource rather than a view. Its inflated TextView
        // is found later through android.R.id.text1, the id simple_list_item_1 gives it.
        layout.setEmptyView(android.R.layout.simple_list_item_1);
        layout.setNetWorkView(mNetWork);
        return layout;
    }

    /**
     * 作为Activity内容布局并跑完动画
     */
    private void show(View view) {
        mActivity.setContentView(view);
        idle();
    }

    private static void idle() {
        // Advances the paused main looper by one second, running posted and delayed tasks such as
        // animation frames, so visibility has settled before any assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * 内容已被包裹为唯一容器, 状态视图在其后
     */
    private static void assertState(FullRelativeLayout layout, int contentVisibility, View target, int targetVisibility) {
        // Child 0 is expected to be a wrapper holding the two TextViews from full(). A null target
        // skips the state-view checks, which the normal state needs.
        View content = layout.getChildAt(0);
        // If child 0 is not a ViewGroup, the cast throws and the test fails.
        assertEquals(2, ((ViewGroup) content).getChildCount());
        assertEquals(contentVisibility, content.getVisibility());
        if (null != target) {
            assertEquals(2, layout.getChildCount());
            assertSame(target, layout.getChildAt(1));
            assertEquals(targetVisibility, target.getVisibility());
        }
    }

    @Test
    public void eachStateBeforeFirstLayoutShowsItsView() {
        FullRelativeLayout layout = full();
        layout.loading();
        show(layout);
        assertState(layout, View.GONE, mProgress, View.VISIBLE);

        layout = full();
        layout.empty();
        show(layout);
        View empty = layout.findViewById(android.R.id.text1);
        assertState(layout, View.GONE, empty, View.VISIBLE);

        layout = full();
        layout.network();
        show(layout);
        assertState(layout, View.GONE, mNetWork, View.VISIBLE);

        layout = full();
        layout.normal();
        show(layout);
        // The trailing 0 is unused because target is null. The following check confirms that no
        // state view was added next to the wrapper.
        assertState(layout, View.VISIBLE, null, 0);
        assertEquals(1, layout.getChildCount());
    }

    @Test
    public void firstCallAfterLayoutSwitches() {
        FullRelativeLayout layout = full();
        show(layout);
        // The layout is already laid out here, so the request should take effect without another
        // setContentView.
        layout.network();
        idle();
        assertState(layout, View.GONE, mNetWork, View.VISIBLE);
        layout.normal();
        idle();
        // The network view stays attached as child 1 and is only hidden.
        assertState(layout, View.VISIBLE, mNetWork, View.GONE);
    }

    @Test
    public void twoCallsBeforeFirstLayoutShowTheLast() {
        FullRelativeLayout layout = full();
        layout.loading();
        layout.empty();
        show(layout);
        assertState(layout, View.GONE, layout.findViewById(android.R.id.text1), View.VISIBLE);
        // The progress view never gets a parent because empty() replaced the pending loading()
        // request.
        assertEquals(null, mProgress.getParent());
    }

    @Test
    public void stateWithoutViewChangesNothing() {
        FullRelativeLayout layout = new FullRelativeLayout(mActivity);
        layout.addView(new TextView(mActivity));
        layout.addView(new TextView(mActivity));
        // No network view was set, so the two TextViews are expected to stay unwrapped and
        // visible.
        layout.network();
        show(layout);
        assertEquals(2, layout.getChildCount());
        assertEquals(View.VISIBLE, layout.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, layout.getChildAt(1).getVisibility());
    }

    @Test
    public void callerStateGetsContentAndSetsTarget() {
        StateRelativeLayout layout = new StateRelativeLayout(mActivity);
        TextView content = new TextView(mActivity);
        layout.addView(content);
        View mine = new View(mActivity);
        View[] got = new View[1];
        // The lambda receives the layout, its content and a target. It writes the content into got
        // and supplies its own target view, which the test expects to be attached and shown.
        layout.changeState((l, c, t) -> {
            got[0] = c;
            l.setTargetView(mine);
        });
        // request() is called before attachment, and the asserts after show() confirm the state
        // ran once layout happened.
        layout.request();
        show(layout);
        assertSame(content, got[0]);
        assertSame(layout, mine.getParent());
        assertEquals(View.VISIBLE, mine.getVisibility());
    }
}
