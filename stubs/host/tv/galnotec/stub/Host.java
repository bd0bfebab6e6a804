/*
 * install must follow startServer, and WindowSystem sees only activities resumed after it is
 * registered. From then on WindowSystem keeps, for each resumed activity, the running-task list,
 * the current focus and the surface callbacks, undoing the task list and surfaces when that
 * activity stops.
 */
package tv.galnotec.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import tv.galnotec.movie.message.MessageService;

/**
 * The host's part of running the app under Robolectric, shared by the start and the tests: what
 * Android itself would do. It starts the stand-in server (StandInServer), lets bindService reach
 * MessageService, lets the media player's decoder know the server's media, their durations and
 * video sizes (ShadowDecoder), creates the surfaces of a shown window and destroys them once its
 * activity has stopped, and keeps the running-task list on the activity in front; the external
 * storage is mounted, with free space. As on a TV, windows are not in touch mode, a Gallery reports
 * its selection after layout and the focused view is the activity's current focus. The dex
 * loader's, the decoder's and the audio system's parts are ShadowDexClassLoader, ShadowDecoder and
 * ShadowAudioSystem, registered for every run in robolectric.properties.
 */
public final class Host {

    private Host() {
    }

    /** Starts the stand-in server and points the JVM's proxy setting at it. */
    public static StandInServer startServer() throws IOException {
        return StandInServer.start();
    }

    /** Plays Android's part for the application; Robolectric resets it, so call it for each test. */
    public static void install(Application app, StandInServer server) {
        // Each test sandbox (e.g. one with native graphics) has its own server; the JVM's proxy setting follows it.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Intent intent = new Intent(app, MessageService.class);
        MessageService service = Robolectric.buildService(MessageService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MessageService.class),
                service.onBind(intent));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 2^20 blocks, with 2^19 free and 2^19 available, on both volumes.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // A TV has no touch screen: its windows are not in touch mode, so focus moves with the keys.
        new Instrumentation().setInTouchMode(false);
        // A Gallery or Spinner tells its listener of a new selection after layout, with the selected view.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            for (Map.Entry<String, StandInServer.Media> media : server.media().entrySet()) {
                if (DataSource.toDataSource(media.getKey()).equals(source)) {
                    return new ShadowDecoder.Video(media.getValue());
                }
            }
            return null;
        });
        app.registerActivityLifecycleCallbacks(new WindowSystem());
    }

    private static final class WindowSystem implements Application.ActivityLifecycleCallbacks {

        private Activity top;
        private final Set<SurfaceHolder> shown = new HashSet<SurfaceHolder>();

        @Override
        public void onActivityResumed(Activity activity) {
            top = activity;
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = activity.getComponentName();
            runningTasks(activity, Collections.singletonList(task));
            // The window is shown and laid out after onResume; its surfaces come with it.
            View window = activity.getWindow().getDecorView();
            window.post(() -> surfaces(window, true));
            // The activity's current focus is its window's focused view.
            window.post(() -> shadowOf(activity).setCurrentFocus(window.findFocus()));
            window.getViewTreeObserver().addOnGlobalFocusChangeListener((lost, gained) -> shadowOf(activity).setCurrentFocus(gained));
        }

        /** The window is hidden, and its surfaces destroyed, once the activity has stopped. */
        @Override
        public void onActivityPostStopped(Activity activity) {
            surfaces(activity.getWindow().getDecorView(), false);
            if (top == activity) {
                top = null;
                runningTasks(activity, new ArrayList<ActivityManager.RunningTaskInfo>());
            }
        }

        private static void runningTasks(Activity activity, List<ActivityManager.RunningTaskInfo> tasks) {
            shadowOf((ActivityManager) activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE))
                    .setTasks(tasks);
        }

        private void surfaces(View view, boolean created) {
            if (view instanceof SurfaceView) {
                SurfaceView surfaceView = (SurfaceView) view;
                ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
                // The set pairs creation and destruction per holder: a repeated resume creates
                // nothing twice, and stopping a window whose surface was never shown destroys
                // nothing.
                if (created ? !shown.add(holder) : !shown.remove(holder)) {
                    return;
                }
                // A copy is iterated so that a callback may add or remove callbacks without
                // breaking the loop.
                for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
                    if (created) {
                        callback.surfaceCreated(holder);
                        callback.surfaceChanged(holder, PixelFormat.RGB_565, surfaceView.getWidth(), surfaceView.getHeight());
                    } else {
                        callback.surfaceDestroyed(holder);
                    }
                }
            } else if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    surfaces(group.getChildAt(i), created);
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
