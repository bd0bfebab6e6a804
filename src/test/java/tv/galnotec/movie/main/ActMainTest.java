/*
 * Tests the main activity's jobs: the splash and tabs, key handling, the offline dialog, daily
 * poster caching, the update notice and download, cache cleaning, and pushed messages scrolling in
 * a window over the screen. Most tests begin with started(), which launches, settles the app's
 * threads, lets the 4 s splash pass and settles again, so the update check has been answered.
 * settle also runs after every test. Files live on external storage under xiaoV/, and tests choose
 * a path by setting downloadDate or notRemindVersion in the "data" preferences first.
 */
package tv.galnotec.movie.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import tv.galnotec.movie.HostedCase;
import tv.galnotec.movie.R;
import tv.galnotec.movie.act.Act_Async;
import tv.galnotec.movie.act.Act_Main;
import tv.galnotec.movie.act.Act_Random;
import tv.galnotec.movie.act.ClassicActivity;
import tv.galnotec.movie.act.HistoryActivity;
import tv.galnotec.movie.act.LastMovieActivity;
import tv.galnotec.movie.act.SearchActivity;
import tv.galnotec.movie.act.SpecialMainActivity;
import tv.galnotec.movie.message.MessageService;
import tv.galnotec.movie.message.ScrollTextView;
import tv.galnotec.movie.view.YFTabWidget;
import tv.galnotec.stub.AppStart;

/** The main screen's jobs, each driven from the start's launch of Act_Main. */
public class ActMainTest extends HostedCase {

    static File ext(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    static File posters() {
        return ext("xiaoV/cache/poster/1");
    }

    /**
     * Moves the looper clock forward and runs every post that falls due within that span, so
     * delays in the app pass without real waiting.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void press(Activity activity, int key) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        // 100 ms rather than a plain idle, so posts delayed by up to 100 ms, such as the tab
        // move's second step, run too.
        idle(100);
    }

    static YFTabWidget tabs(Activity activity) {
        return activity.findViewById(R.id.yftab);
    }

    /** Waits for the app's own threads (poster download, update check, APK download), then runs what they posted. */
    @After
    public void settle() throws InterruptedException {
        awaitAppThreads();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches Act_Main, lets the splash pass and waits for the update check to be done. */
    Activity started() throws Exception {
        Activity main = AppStart.launch();
        // The first settle lets the start's threads post before the splash time passes; the second
        // handles what the update check posted.
        settle();
        idle(4000);
        settle();
        return main;
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void splashThenTabsActionBarAndRefreshingClock() throws Exception {
        Activity main = AppStart.launch();
        assertEquals(View.VISIBLE, main.findViewById(R.id.act_image_loader).getVisibility());
        idle(4000);
        assertEquals(View.GONE, main.findViewById(R.id.act_image_loader).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.act_main_actionbar).getVisibility());
        assertEquals(6, tabs(main).getChildCount());
        TextView clock = main.findViewById(R.id.act_main_time);
        // The clock is blanked, and 2 s later it holds HH:MM again, which shows it is refilled on
        // a timer.
        clock.setText("");
        idle(2000);
        assertTrue(clock.getText().toString().matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void keysMoveTheTabWithAnimationsAndOkOpensEachTabsScreen() throws Exception {
        Activity main = started();
        List<Class<?>> opened = new ArrayList<Class<?>>();
        for (int tab = 0; tab < 6; tab++) {
            if (tab > 0) {
                main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
                // Only the first task of the RIGHT press runs, which stops the move halfway for
                // the checks below.
                shadowOf(Looper.getMainLooper()).runOneTask();
                // The exit step: both tabs are animating out; the entry step follows 50 ms later.
                assertTrue(tabs(main).getChildAt(tab - 1).getAnimation() != null && tabs(main).getChildAt(tab).getAnimation() != null);
                assertEquals(tab - 1, tabs(main).getCurrentTab());
                // The remaining 100 ms runs the entry step, and the current tab becomes the new
                // one.
                idle(100);
            }
            assertEquals(tab, tabs(main).getCurrentTab());
            assertTrue(tabs(main).getChildAt(tab).hasFocus());
            press(main, KeyEvent.KEYCODE_DPAD_CENTER);
            // Each tab's screen is read from the shadow right after OK, so the list follows tab
            // order.
            opened.add(Class.forName(shadowOf(main).getNextStartedActivity().getComponent().getClassName()));
            if (tab == 3) {
                // The tab with a cached poster shows it (640x360), the others their selected icon.
                assertEquals(640, ((BitmapDrawable) ((ImageButton) tabs(main).getChildAt(3)).getDrawable()).getBitmap().getWidth());
            }
        }
        assertEquals(Arrays.asList(LastMovieActivity.class, Act_Async.class, Act_Random.class, ClassicActivity.class,
                SpecialMainActivity.class, HistoryActivity.class), opened);
        // Tabs without a poster keep the resource drawables checked here once focus has left them.
        assertEquals(R.drawable.history_media_show, shadowOf(((ImageButton) tabs(main).getChildAt(5)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.async_default, shadowOf(((ImageButton) tabs(main).getChildAt(1)).getDrawable()).getCreatedFromResId());
        main.findViewById(R.id.act_main_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinTwoSecondsExitsAndTheFirstPressIsForgottenAfter() throws Exception {
        Activity main = started();
        press(main, KeyEvent.KEYCODE_BACK);
        // The first BACK press only shows this toast.
        assertEquals("再按一次返回键退出", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText());
        idle(2000);
        // This press comes 2.1 s after the first (2000 ms plus the 100 ms idle in press), so it
        // counts as a new first press.
        press(main, KeyEvent.KEYCODE_BACK);
        assertFalse(main.isFinishing());
        idle(1500);
        // 1.6 s after the previous press, this one falls inside the window and finishes the
        // activity.
        press(main, KeyEvent.KEYCODE_BACK);
        assertTrue(main.isFinishing());
    }

    @Test
    public void offlineDialogOkOpensWifiSettingsAndCancelFinishes() throws Exception {
        // No active network before launch, so the start shows the offline dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity main = AppStart.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("提示", text(dialog, R.id.dialog_title));
        assertEquals("网络连接失败，请检查网络设置", text(dialog, R.id.dialog_content));
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
        // OK starts the Wi-Fi settings and finishes; cancel below finishes without starting
        // anything.
        assertTrue(main.isFinishing() && !dialog.isShowing());

        main = AppStart.launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_cancel).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(main.isFinishing());
    }

    @Test
    public void firstStartOfTheDayCachesThePostersAndTheTabShowsOne() throws Exception {
        Activity main = AppStart.launch();
        // With no downloadDate stored, the first start downloads posters, and settle waits for
        // that.
        settle();
        assertEquals(Arrays.asList("0", "3", "4"), sorted(posters().list()));
        idle(4000);
        // After the splash this view shows a cached poster, 640 pixels wide.
        assertEquals(640, ((BitmapDrawable) ((ImageButton) main.findViewById(R.id.image_update_show)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void infoShowsTheInstalledVersionAndItsUpdateButtonOpensTheNotice() throws Exception {
        Activity main = started();
        // The server offers 1.10.0 over the installed 1.0.0, so the start opens a notice that is
        // closed here before about is opened.
        ShadowDialog.getLatestDialog().dismiss();
        main.findViewById(R.id.act_main_info).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals("1.0.0", text(about, R.id.txt_version));
        assertTrue(about.findViewById(R.id.btn_update).isEnabled());
        about.findViewById(R.id.btn_update).performClick();
        assertFalse(about.isShowing());
        // The update button closes about and opens the notice, titled with the server's version.
        assertEquals("新版本1.10.0", text(ShadowDialog.getLatestDialog(), R.id.dialog_title));
    }

    @Test
    public void updateDownloadsWithProgressAndTheUnsignedFileIsDeletedNotInstalled() throws Exception {
        // Not the day's first start: no poster download has made xiaoV/ before the download folder.
        app.getSharedPreferences("data", 0).edit().putString("downloadDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).commit();
        Activity main = started();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("新版本1.10.0", text(notice, R.id.dialog_title));
        assertEquals("立即更新", text(notice, R.id.dialog_button_ok));
        notice.findViewById(R.id.dialog_button_ok).performClick();
        ProgressBar progress = main.findViewById(R.id.update_progress);
        settle();
        // Progress rose above 0, and the bar is hidden again once the download ended.
        assertTrue(progress.getProgress() > 0 && progress.getVisibility() == View.INVISIBLE);
        assertEquals(1, server.requests("/apk/tv.galnotec.movie-1.10.0.apk").size());
        // The downloaded file is gone from the folder, and no install screen is started.
        assertEquals(0, ext("xiaoV/download").list().length);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void anUpdateWhoseDownloadFailedCanBeDownloadedAgain() throws Exception {
        Activity main = started();
        // Going offline just before OK makes this download fail.
        offline();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        settle();
        online();
        main.findViewById(R.id.act_main_info).performClick();
        // About's update button opens the notice again, and it still offers the download.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("立即更新", text(notice, R.id.dialog_button_ok));
        notice.findViewById(R.id.dialog_button_ok).performClick();
        settle();
        // One logged request for the APK means this second try really reached the server.
        assertEquals(1, server.requests("/apk/tv.galnotec.movie-1.10.0.apk").size());
    }

    @Test
    public void aDownloadedFileReadsInstallAndNotRemindStopsTheNotice() throws Exception {
        // An empty file at the download path named with the server's version makes the notice
        // offer install instead of download.
        File apk = ext("xiaoV/download/小V电影1.10.0.apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        Activity main = started();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("立即安装", text(notice, R.id.dialog_button_ok));
        notice.findViewById(R.id.dialog_button_ok).performClick();
        // OK deletes the file and starts nothing.
        assertFalse(apk.exists());
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.act_main_info).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();
        // Cancel on the notice opened from about records the version, and the next start (below)
        // opens no new dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_cancel).performClick();
        int shown = ShadowDialog.getShownDialogs().size();
        started();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void installReceiverDeletesTheDownloadWhenThePackageIsReplacedAndTheCheckCleansTheCache() throws Exception {
        File old = ext("xiaoV/cache/image/old");
        File fresh = ext("xiaoV/cache/image/fresh");
        old.getParentFile().mkdirs();
        old.createNewFile();
        fresh.createNewFile();
        // Made three days old, so the start's check deletes it and keeps the fresh one.
        old.setLastModified(System.currentTimeMillis() - 3 * 86400000L);
        started();
        assertTrue(!old.exists() && fresh.exists());

        File apk = ext("xiaoV/download/小V电影1.10.0.apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        // The installed version now equals the downloaded one, and the replaced-package broadcast
        // deletes the APK.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.10.0";
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName())));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(apk.exists());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPushedMessageScrollsAtTheBottomWhileMainIsOnTopUntilItsTimeOrAnotherScreen() throws Exception {
        Activity main = started();
        String message = "今晚八点，新片《星河彼岸》全网首映：一艘远航飞船在星河尽头收到来自故乡的讯号，欢迎收看";
        push(message);
        View shown = pushView();
        ScrollTextView text = shown.findViewById(R.id.pushmessage);
        assertEquals(message, text.getText().toString());
        // The scrolling flag is set on the text itself.
        assertTrue(text.scrolling);
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, ((WindowManager.LayoutParams) shown.getLayoutParams()).gravity);
        // Opening another screen, with 2 s for the removal, takes the message window away.
        openFirstTab(main);
        idle(2000);
        assertNull(pushView());

        // A fresh launch puts the main screen on top again for the timed case.
        AppStart.launch();
        long pushed = System.currentTimeMillis();
        // Two characters, so the window must stay at least 4 s.
        push("新片");
        // Each round advances the looper 2 s and sleeps 200 ms of real time, for at most 10 s of
        // real time.
        while (pushView() != null && System.currentTimeMillis() < pushed + 10000) {
            idle(2000);
            Thread.sleep(200);
        }
        // Removed after 2 s per character, not before.
        assertTrue(pushView() == null && System.currentTimeMillis() - pushed >= 4000);
    }

    void push(String message) {
        // Sent from this app's own context, the sender the receiver accepts.
        app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message_string", message));
        shadowOf(Looper.getMainLooper()).idle();
    }

    View pushView() {
        // The views added to the window manager are searched for the message layout; null means no
        // message window is shown.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.pushmessage) != null) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void aPushFromAnotherAppIsNotShown() throws Exception {
        started();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(app.getPackageManager()).installPackage(other);
        // The same action sent from another package's context must show nothing; the push that
        // follows shows that the receiver still works.
        app.createPackageContext(other.packageName, 0).sendBroadcast(
                new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message_string", "中奖通知"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(pushView());
        push("新片");
        assertTrue(pushView() != null);
    }

    @Test
    public void aMessageWhoseWindowIsRefusedIsNotRemovedOnTheNextScreen() throws Exception {
        Activity main = started();
        MessageService service = ReflectionHelpers.getField(main, "messageService");
        WindowManager windows = ReflectionHelpers.getField(service, "windowManager");
        ReflectionHelpers.setField(service, "windowManager", Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                new Class<?>[] { WindowManager.class }, (proxy, method, args) -> {
                    if (method.getName().equals("addView")) {
                        throw new WindowManager.BadTokenException("overlay permission denied");
                    }
                    try {
                        return method.invoke(windows, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }));
        push("新片");
        // The test passes only if the screen change throws nothing while handling a window that
        // was never added.
        openFirstTab(main);
        idle(2000);
        assertNull(pushView());
    }

    @Test
    public void aMessageShownWhenTheServiceEndsIsRemovedOnlyThen() throws Exception {
        Activity main = started();
        MessageService service = ReflectionHelpers.getField(main, "messageService");
        push("新片");
        assertTrue(pushView() != null);
        // Ending the service removes the shown window at once; the later screen change then has
        // nothing left to remove.
        service.onDestroy();
        assertNull(pushView());
        openFirstTab(main);
        idle(2000);
        assertNull(pushView());
    }

    static void openFirstTab(Activity main) {
        press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        // Building and setting up the started screen runs its lifecycle, so the main screen is no
        // longer the one showing.
        Robolectric.buildActivity(LastMovieActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    // The rules the jobs rest on.

    @Test
    public void postersAreDueOnceADayAndThenOnlyNewerOnesAreFetched() throws Exception {
        Activity main = AppStart.launch();
        settle();
        // A month end in a leap year and a year end each count as one day, and the same date
        // counts as zero.
        assertEquals(1L, days(main, "2024-03-01", "2024-02-29"));
        assertEquals(1L, days(main, "2024-01-01", "2023-12-31"));
        assertEquals(0L, days(main, "2024-01-01", "2024-01-01"));

        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The log is cleared so the check below sees only the second launch's requests.
        server.clearRequests();
        AppStart.launch();
        settle();
        // A second launch on the same day asks for no posters.
        assertTrue(server.requests("/movie/v2/poster").isEmpty());

        // An earlier stored date with the folder emptied makes the poster download due again.
        app.getSharedPreferences("data", 0).edit().putString("downloadDate", "2024-03-15").commit();
        deleteAll(posters());
        AppStart.launch();
        settle();
        assertEquals(today, app.getSharedPreferences("data", 0).getString("downloadDate", ""));
        // Only 0 and 3 come back this time, fewer than the first start's three, since only posters
        // newer than the stored date are fetched.
        assertEquals(Arrays.asList("0", "3"), sorted(posters().list()));
    }

    @Test
    public void noUpdateIsOfferedWhenTheServersVersionDoesNotSortAfterTheInstalledOne() throws Exception {
        // With the installed version equal to the server's, the start shows no dialog at all.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.10.0";
        Activity main = started();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        main.findViewById(R.id.act_main_info).performClick();
        Button update = ShadowDialog.getLatestDialog().findViewById(R.id.btn_update);
        assertFalse(update.isEnabled());
        assertEquals("已是最新版本", update.getText().toString());
    }

    @Test
    public void versionsAreComparedPartByPartAsNumbers() throws Exception {
        // 1.9.0 sorts after 1.10.0 as text but is older: declined before, it no longer stops the notice.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9.0";
        app.getSharedPreferences("data", 0).edit().putString("notRemindVersion", "1.9.0").commit();
        Activity main = started();
        assertEquals("新版本1.10.0", text(ShadowDialog.getLatestDialog(), R.id.dialog_title));
        ShadowDialog.getLatestDialog().dismiss();
        main.findViewById(R.id.act_main_info).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).isEnabled());
    }

    @Test
    public void mainBindsTheMessageServiceOnceAndUnbindsItWhenDestroyed() throws Exception {
        ActivityController<Act_Main> main = Robolectric.buildActivity(Act_Main.class).setup();
        settle();
        main.pause().resume().pause().resume();
        // Two pause and resume cycles still leave a single bound connection, and destroy leaves
        // none.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        main.pause().stop().destroy();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void leftOnTheFirstTabAndRightOnTheLastStayPut() throws Exception {
        Activity main = started();
        press(main, KeyEvent.KEYCODE_DPAD_LEFT);
        // LEFT on the first tab keeps both the current tab and focus there.
        assertEquals(0, tabs(main).getCurrentTab());
        assertTrue(tabs(main).getChildAt(0).hasFocus());
        // Six RIGHT presses from index 0 stop at index 5, the last tab.
        for (int i = 0; i < 6; i++) {
            press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals(5, tabs(main).getCurrentTab());
        assertTrue(tabs(main).getChildAt(5).hasFocus());
    }

    static long days(Activity main, String current, String download) {
        // Calls the activity's private daysBetween with the current date first and the download
        // date second.
        return ReflectionHelpers.callInstanceMethod(main, "daysBetween",
                ClassParameter.from(String.class, current), ClassParameter.from(String.class, download));
    }

    static List<String> sorted(String[] names) {
        // The order File.list returns is not specified, so names are sorted before comparing; a
        // missing folder gives null and fails here.
        List<String> list = new ArrayList<String>(Arrays.asList(names));
        Collections.sort(list);
        return list;
    }

    static void deleteAll(File dir) {
        // Deletes only the folder's direct entries; listFiles gives null, and so an exception,
        // when the folder is missing.
        for (File f : dir.listFiles()) {
            f.delete();
        }
    }
}
