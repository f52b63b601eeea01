/*
 * Starts news tests where a user starts: home runs the welcome screen and opens Home with the
 * intent it started, and tile clicks a Home tile and opens the screen that tile started. open
 * builds whatever activity an intent names, so every later hop follows real intents with their
 * extras. tap clicks a bottom-bar tool found by content description, and view is findViewById with
 * the cast inferred.
 */
package net.dorroza.liuzhouapp.ui.detail;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.ui.HomeActivity;
import net.dorroza.liuzhouapp.ui.WelcomeActivity;

import org.robolectric.Robolectric;

/** The news tests start where the user does: the launcher runs to Home, then a Home tile. */
abstract class NewsTestBase extends ScreenTestBase {

    static HomeActivity home() {
        return start(HomeActivity.class, next(start(WelcomeActivity.class)));
    }

    /** Clicks the Home tile named name and opens the screen it starts. */
    static <T extends Activity> T tile(HomeActivity home, String name) {
        ListView lv = home.findViewById(R.id.home_channeldata_lv);
        View tile = null;
        // Builds each row's view in turn and stops at the first one containing the label. The
        // label's parent is the clickable tile.
        for (int i = 0; tile == null && i < lv.getAdapter().getCount(); i++)
            tile = find(lv.getAdapter().getView(i, null, lv), name);
        assertNotNull(name, tile);
        ((View) tile.getParent()).performClick();
        return open(shadowOf(home).getNextStartedActivity());
    }

    /** Clicks the visible tool described as desc (the bottom bars' icons). */
    static void tap(Activity a, String desc) {
        ArrayList<View> out = new ArrayList<View>();
        a.getWindow().getDecorView().findViewsWithText(out, desc, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Only the first match is clicked, and a description that matches nothing throws from
        // get(0).
        out.get(0).performClick();
    }

    /** Builds the activity an intent names, as the system would start it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        assertNotNull(intent);
        try {
            // Resolves the class from the intent's component and runs the activity through setup;
            // an unknown class becomes a test failure.
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(Activity a, int id) {
        return (T) a.findViewById(id);
    }
}
