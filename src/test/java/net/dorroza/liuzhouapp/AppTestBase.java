package net.dorroza.liuzhouapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.dorroza.liuzhouapp.utils.UrlUtil;
import net.dorroza.liuzhouapp.vo.ServerInfoVO;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** Starts the backend stand-in once on a free port and points the app's server setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BackendServer server;

    @Before
    public void pointAtBackend() {
        if (server == null) {
            server = BackendServer.start(0);
        }
        ServerInfoVO vo = new ServerInfoVO();
        vo.setServerIP("127.0.0.1:" + server.getPort());
        vo.setContextPath("/lzcourt");
        UrlUtil.setServerInfo(vo, true);
    }

    /** Runs the main looper, its clock 100 ms a step, until the condition holds (replies arrive there). */
    public static void waitUntil(BooleanSupplier condition) {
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
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
