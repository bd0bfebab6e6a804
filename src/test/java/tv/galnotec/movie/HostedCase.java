/*
 * Base for Robolectric tests that run against the app's host and server. The server is started by
 * the first test class and kept in a static field for later ones. Each test reinstalls the host
 * and clears the recorded requests, and after each test the app threads it started are joined.
 * offline and online switch the http.proxyPort system property, and await pumps the main looper
 * while polling a condition.
 */
package tv.galnotec.movie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.galnotec.stub.Host;
import tv.galnotec.stub.StandInServer;

/** Runs a test as the start runs the app: the stand-in server up and the host's part in place. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostedCase {

    protected static StandInServer server;
    protected Application app;
    /**
     * Threads alive before the test; any thread not in this set was started during the test.
     */
    private Set<Thread> threadsBefore;

    @BeforeClass
    public static void startServer() throws Exception {
        // Null only the first time; later test classes reuse the running server held by the static
        // field.
        if (server == null) {
            server = Host.startServer();
        }
    }

    @Before
    public void installHost() {
        app = RuntimeEnvironment.getApplication();
        Host.install(app, server);
        server.clearRequests();
        // Taken after the host is installed, so threads the host starts count as existing ones.
        threadsBefore = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
    }

    /**
     * Lets the app's threads of this test end (up to 10 s), so that none posts to a static handler in the next test.
     * A thread just started has no stack yet: it is looked at again, for up to 1 s, until it shows whether it runs
     * app code. The host's native RenderThread never shows a stack and is left out.
     */
    @After
    public void awaitAppThreads() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        long starting = System.currentTimeMillis() + 1000;
        boolean waited = true;
        // Repeats whole passes until a pass finds nothing to wait on, since a thread that was
        // joined may have started others.
        while (waited && System.currentTimeMillis() < end) {
            waited = false;
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                if (threadsBefore.contains(thread.getKey()) || thread.getKey().getName().equals("RenderThread")) {
                    continue;
                }
                if (thread.getKey().getClass().getName().startsWith("tv.galnotec.movie.") || runsAppCode(thread.getValue())) {
                    // Waits at most the time left before the 10 s end and at least 1 ms, because
                    // join(0) would wait forever.
                    thread.getKey().join(Math.max(1, end - System.currentTimeMillis()));
                    waited = true;
                } else if (thread.getValue().length == 0 && System.currentTimeMillis() < starting) {
                    Thread.sleep(10);
                    waited = true;
                }
            }
        }
    }

    private static boolean runsAppCode(StackTraceElement[] stack) {
        for (StackTraceElement frame : stack) {
            if (frame.getClassName().startsWith("tv.galnotec.movie.")) {
                return true;
            }
        }
        return false;
    }

    /** The server stops answering: the proxy setting points at a closed port. */
    protected static void offline() throws IOException {
        // Binds a free loopback port and closes it when the try ends, so the port that is set has
        // nothing listening on it.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    /** The server answers again: the proxy setting points back at it. */
    protected static void online() {
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    /** Runs the main looper until the condition holds (background threads post to it), or fails after 10 s. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles the main looper before each check, so messages posted by background threads
            // are handled first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }
}
