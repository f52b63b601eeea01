/*
 * Gives every app test one running backend, with the app's server setting aimed at it. It then
 * lets tests drive the UI by visible text and wait on the main looper. waitUntil is the shared
 * pump: next and the subclasses rely on it whenever replies from background threads must land
 * before an assertion.
 */
package net.dorroza.liuzhouapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.dorroza.liuzhouapp.utils.UrlUtil;
import net.dorroza.liuzhouapp.vo.ServerInfoVO;

import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** Starts the backend stand-in once on a free port and points the app's server setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static and started only once, so its request logs grow across tests; tests compare counts
     * before and after an action rather than totals.
     */
    protected static BackendServer server;

    @Before
    public void pointAtBackend() {
        if (server == null) {
            server = BackendServer.start(0);
        }
        ServerInfoVO vo = new ServerInfoVO();
        vo.setServerIP("127.0.0.1:" + server.getPort());
        vo.setContextPath("/lzcourt");
        // Re-pointed before every test, so a test that aims the app at another address leaves no
        // trace in the next one.
        UrlUtil.setServerInfo(vo, true);
    }

    /** Runs the main looper, its clock 100 ms a step, until the condition holds (replies arrive there). */
    public static void waitUntil(BooleanSupplier condition) {
        // Real time caps the wait at 20 s, while each loop moves the looper clock by 100 ms;
        // waitUntil(() -> true) therefore means exactly one 100 ms step.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The short real pause lets background threads post their replies to the looper
                // between steps.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The next activity a started, waiting for it. */
    public static Intent next(Activity a) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes what it returns. The array carries the intent out of the
        // lambda, and a second call to next gives the launch after it.
        waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the visible view labelled text, or its nearest clickable parent. */
    public static void click(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        Assert.assertNotNull(text, v);
        // If no ancestor has a listener, the loop stops at the decor view, whose parent is not a
        // View, and clicks that view.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View)
            v = (View) v.getParent();
        v.performClick();
    }

    public static View find(View v, String text) {
        // A hidden or gone view ends the search for its whole subtree. Otherwise the first exact
        // text match in depth-first child order wins.
        if (v.getVisibility() != View.VISIBLE)
            return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
            return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null)
                return f;
        }
        return null;
    }

    /** Params of the last request the backend received for command. */
    public static Map<String, Object> last(String command) {
        List<Map<String, Object>> l = server.received(command);
        // The command must have been received at least once; otherwise get(-1) throws.
        return l.get(l.size() - 1);
    }
}
