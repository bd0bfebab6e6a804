/*
 * Shared helpers for the find-screen tests: they reach screens the way a user does from the main
 * activity, write play history straight into the app's store or database, send key presses and
 * read visible text back from view trees. Robolectric starts no activity on its own, so each route
 * takes the started intent from the shadow and builds the next activity from it. Key helpers idle
 * the main looper after each press so that posted UI work runs before the next assertion.
 */
package tv.galnotec.movie.find;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import tv.galnotec.movie.HostedCase;
import tv.galnotec.movie.R;
import tv.galnotec.movie.act.HistoryActivity;
import tv.galnotec.movie.act.SearchActivity;
import tv.galnotec.movie.model.HistoryItem;
import tv.galnotec.movie.tools.HistoryDatabase;
import tv.galnotec.stub.AppStart;
import tv.galnotec.stub.StandInServer;

/** Opens the find screens as a user does and reads them back. */
public abstract class FindCase extends HostedCase {

    /**
     * Milliseconds in a day; it shifts saved plays back in time and gives the expected day
     * headings.
     */
    static final long DAY = 24 * 3600 * 1000L;

    /** Act_Main after its splash, with its update check answered. */
    static Activity main() throws Exception {
        Activity main = AppStart.launch();
        // Moves the looper clock 4 s ahead, past the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Tests begin only once the update check has reached the server.
        await(() -> !server.requests("/movie/v2/version").isEmpty());
        return main;
    }

    /** The search button of Act_Main, then the screen it starts. */
    static SearchActivity search() throws Exception {
        Activity main = main();
        main.findViewById(R.id.act_main_search).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /** The history tab of Act_Main (five steps right from the first tab, then OK), then the screen it starts. */
    static ActivityController<HistoryActivity> historyTab() throws Exception {
        Activity main = main();
        // The tab bar takes focus first so that the DPAD keys move between its tabs.
        View tabs = main.findViewById(R.id.yftab);
        tabs.requestFocus();
        // Five RIGHT presses from the first tab reach index 5, the sixth and last tab.
        for (int i = 0; i < 5; i++) {
            press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        // findFocus gives the focused tab's own view, which is the one that handles the click.
        tabs.findFocus().performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The controller is returned rather than the activity, so a test can keep reading the live
        // activity through get().
        return Robolectric.buildActivity(HistoryActivity.class, intent).setup();
    }

    /** The app's history store as a new process opens it: on this test's application. */
    public static HistoryDatabase historyStore(Context app) throws Exception {
        // The singleton is cleared by reflection so that getInstance builds a new store on this
        // test's application instead of reusing one from an earlier test.
        Field instance = HistoryDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return HistoryDatabase.getInstance(app);
    }

    /** Moves a saved play back in time, as if it had been saved days ago. */
    public static void playedDaysAgo(Context app, int mid, int vid, int days) {
        // Opens the store's own database file by name, mode 0, and closes it when the block ends.
        try (SQLiteDatabase db = app.openOrCreateDatabase("system.db", 0, null)) {
            // days * DAY is long arithmetic, so large day counts do not overflow int; 7 days is
            // 604800000 ms back. The date is written as local time in the store's text format.
            db.execSQL("update history set addDate=? where mid=? and vid=?", new Object[] {new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new Date(System.currentTimeMillis() - days * DAY)), mid, vid});
        }
    }

    /** Saves a play as the player does and waits for the row. */
    public static void played(HistoryDatabase store, int mid, int vid, String title) throws Exception {
        HistoryItem item = new HistoryItem();
        item.setMid(mid);
        item.setVid(vid);
        item.setTitle(title);
        item.setThumb(StandInServer.HOST + "/img/movie/" + mid + ".png");
        item.setPluginUrl("");
        // The wait below ends only when queryHistory finds the row for this mid and vid.
        store.saveHistory(item);
        await(() -> store.queryHistory(mid, vid, "") != null);
    }

    static void press(Activity activity, int key) {
        // Both DOWN and UP are sent so that a handler acting on either one sees a whole press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the key, as a user does until the screen reacts, until the condition holds (at most 20 presses). */
    static void pressUntil(Activity activity, int key, BooleanSupplier reacted) throws InterruptedException {
        // At most 20 presses, each followed by up to ten checks 50 ms apart, so about 10 s in all.
        // The method returns quietly if the condition never holds, and callers assert afterwards.
        for (int i = 0; i < 20 && !reacted.getAsBoolean(); i++) {
            press(activity, key);
            for (int wait = 0; wait < 10 && !reacted.getAsBoolean(); wait++) {
                Thread.sleep(50);
            }
        }
    }

    static void press(Dialog dialog, int key) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The shown TextViews (buttons too) under root whose text is the given one. */
    static View withText(View root, String text) {
        // Only the first match in depth-first order is returned, or null when nothing matches.
        List<View> found = new ArrayList<View>();
        collect(root, text, found);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The texts of the TextViews under root, in layout order. */
    static List<String> texts(View root) {
        List<View> found = new ArrayList<View>();
        collect(root, null, found);
        List<String> out = new ArrayList<String>();
        found.forEach(v -> out.add(((TextView) v).getText().toString()));
        return out;
    }

    private static void collect(View v, String text, List<View> into) {
        // A hidden view's whole subtree is skipped, so the text of a child under an invisible
        // parent never matches.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // A null text matches every TextView; buttons are TextViews, so their labels are collected
        // too.
        if (v instanceof TextView && (text == null || text.equals(((TextView) v).getText().toString()))) {
            into.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text, into);
            }
        }
    }
}
