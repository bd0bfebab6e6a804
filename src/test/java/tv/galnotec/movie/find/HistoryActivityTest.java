/*
 * Checks the history screen reached from the main tabs. Plays saved through the store, some moved
 * back in time by rewriting their dates, show as one row per day with the newest day first, and a
 * click opens details. The clear button empties the store only after confirmation. Each test
 * resets the store singleton to this application and saves its rows before opening the screen, so
 * the screen reads rows that are already there.
 */
package tv.galnotec.movie.find;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import tv.galnotec.movie.R;
import tv.galnotec.movie.act.DetailsMainActivity;
import tv.galnotec.movie.act.HistoryActivity;
import tv.galnotec.movie.tools.HistoryDatabase;

public class HistoryActivityTest extends FindCase {

    private static List<String> titles(ViewGroup dayRow) {
        // Reads only the day's inner layout, so the date and weekday heading texts of the row are
        // left out.
        return texts(dayRow.findViewById(R.id.history_day_layout));
    }

    @Test
    public void historyTabGroupsPlaysByDayNewestFirstAndOpensDetails() throws Exception {
        HistoryDatabase store = historyStore(app);
        played(store, 101, 1, "星河彼岸");
        played(store, 102, 1, "破晓行动");
        played(store, 108, 1, "赤焰追踪");
        // Only episode 1 of movie 101 is moved back seven days. Its episode 2 is saved today
        // below, and the seven-days row then lists 108 alone, so a movie appears only on the day
        // of its newest play.
        playedDaysAgo(app, 101, 1, 7);
        playedDaysAgo(app, 108, 1, 7);
        playedDaysAgo(app, 102, 1, 1);
        // These six are saved after the date rewrites, so they keep today's date and are not
        // moved.
        played(store, 103, 1, "时间褶皱");
        played(store, 104, 1, "九龙夜雨");
        played(store, 105, 1, "开心小镇");
        played(store, 106, 1, "深海回声");
        played(store, 107, 1, "樱花车站");
        played(store, 101, 2, "星河彼岸");

        HistoryActivity history = historyTab().get();
        ViewGroup days = history.findViewById(R.id.history_linearlayout);
        // Three day rows: today, one day ago and seven days ago.
        await(() -> days.getChildCount() == 3);
        long now = System.currentTimeMillis();
        // Each heading is recomputed from the same offsets: month/day and the full weekday name in
        // the default locale.
        long[] dayTimes = {now, now - DAY, now - 7 * DAY};
        for (int i = 0; i < 3; i++) {
            Date day = new Date(dayTimes[i]);
            assertEquals(Arrays.asList(new SimpleDateFormat("MM/dd").format(day), new SimpleDateFormat("EEEE").format(day)),
                    texts(days.getChildAt(i)).subList(0, 2));
        }
        ViewGroup today = days.getChildAt(0).findViewById(R.id.history_day_layout);
        // Today's six titles are laid out in lines of five, so the first line holds 5 and the
        // second 1.
        assertEquals(2, today.getChildCount());
        assertEquals(5, ((ViewGroup) today.getChildAt(0)).getChildCount());
        assertEquals(1, ((ViewGroup) today.getChildAt(1)).getChildCount());
        List<String> todays = titles((ViewGroup) days.getChildAt(0));
        List<String> expected = Arrays.asList("星河彼岸", "时间褶皱", "九龙夜雨", "开心小镇", "深海回声", "樱花车站");
        // Order within a day is not asserted, so both lists are sorted before comparing.
        todays.sort(null);
        expected.sort(null);
        assertEquals(expected, todays);
        assertEquals(Arrays.asList("破晓行动"), titles((ViewGroup) days.getChildAt(1)));
        assertEquals(Arrays.asList("赤焰追踪"), titles((ViewGroup) days.getChildAt(2)));
        assertEquals(View.GONE, history.findViewById(R.id.history_none).getVisibility());

        ((View) withText(days.getChildAt(2), "赤焰追踪").getParent()).performClick();
        Intent details = shadowOf(history).getNextStartedActivity();
        assertEquals(DetailsMainActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(108, details.getExtras().getInt("movieId"));
    }

    private Dialog clearDialog(HistoryActivity history) {
        history.findViewById(R.id.button_clearhistory).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checking the message first makes sure the button lookups that follow hit the
        // confirmation dialog.
        assertEquals(history.getString(R.string.dialog_clear_message), text(dialog, R.id.dialog_content));
        return dialog;
    }

    @Test
    public void clearEmptiesHistoryOnlyWhenConfirmed() throws Exception {
        HistoryDatabase store = historyStore(app);
        played(store, 104, 1, "九龙夜雨");
        ActivityController<HistoryActivity> screen = historyTab();
        ViewGroup days = screen.get().findViewById(R.id.history_linearlayout);
        await(() -> days.getChildCount() == 1);

        // Cancel leaves both the stored row and the shown day row.
        clearDialog(screen.get()).findViewById(R.id.dialog_button_cancel).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, store.getAllHistory().size());
        assertEquals(1, days.getChildCount());

        clearDialog(screen.get()).findViewById(R.id.dialog_button_ok).performClick();
        shadowOf(getMainLooper()).idle();
        // The activity is read again from the controller after OK, and the assertions run on that
        // instance.
        HistoryActivity emptied = screen.get();
        assertTrue(store.getAllHistory().isEmpty());
        assertEquals(0, ((ViewGroup) emptied.findViewById(R.id.history_linearlayout)).getChildCount());
        assertEquals(View.VISIBLE, emptied.findViewById(R.id.history_none).getVisibility());
        assertEquals(View.GONE, emptied.findViewById(R.id.button_clearhistory).getVisibility());
    }
}
