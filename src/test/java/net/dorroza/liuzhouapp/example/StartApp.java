/*
 * Drives a cold start the way a device would. It builds the launcher WelcomeActivity, waits for
 * the intent that activity starts, and builds HomeActivity from exactly that intent. For each
 * screen it prints the visible non-empty texts and writes a PNG under target/screens named after
 * the activity, replacing any file from an earlier run.
 */
package net.dorroza.liuzhouapp.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import net.dorroza.liuzhouapp.AppTestBase;
import net.dorroza.liuzhouapp.ui.HomeActivity;
import net.dorroza.liuzhouapp.ui.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of a start: the backend stand-in on 127.0.0.1, the launcher activity, the start-up
 * run to Home; each screen reached is printed with its visible texts and saved as target/screens/*.png.
 * Run with: mvn -B test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show(welcome);
        Activity home = Robolectric.buildActivity(HomeActivity.class, next(welcome)).setup().get();
        // One 100 ms looper step, so replies and posted work reach Home's views before they are
        // captured.
        waitUntil(() -> true);
        show(home);
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ":" + texts);
        File dir = new File("target/screens");
        dir.mkdirs();
        // Native graphics mode lets draw produce real pixels. The root must already have a nonzero
        // size, since createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + png.getPath());
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Walks in pre-order and skips hidden subtrees, so labels appear in view-tree order, for
        // example " [A] [B]"; empty texts add nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
