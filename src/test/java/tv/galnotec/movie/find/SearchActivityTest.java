/*
 * Drives the search screen through its on-screen keyboard. Typed initials are sent as the "letter"
 * parameter only after a pause, back and clear edit the text, UP and DOWN page through results,
 * and a late answer for an older keyword is dropped. The InactivityTimer is also checked on its
 * own. The unfiltered list is a request with only limit 100 and shows 16 children. Searches are
 * told apart in the server's request log by their parameter values.
 */
package tv.galnotec.movie.find;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import tv.galnotec.movie.R;
import tv.galnotec.movie.act.DetailsMainActivity;
import tv.galnotec.movie.act.FilterActivity;
import tv.galnotec.movie.act.SearchActivity;
import tv.galnotec.movie.tools.InactivityTimer;
import tv.galnotec.movie.view.SearchKeyBoard;
import tv.galnotec.stub.StandInServer;

public class SearchActivityTest extends FindCase {

    private static final String SEARCH = "/movie/v2/movie/search";

    /**
     * Presses keys named by string resources, such as back and clear.
     */
    private static void type(SearchActivity search, int... keys) {
        for (int key : keys) {
            withText(search.findViewById(R.id.search_keyboard), search.getString(key)).performClick();
        }
    }

    /**
     * Each character is a key found by its visible label; a character not on the keyboard gives
     * null and a NullPointerException here.
     */
    private static void type(SearchActivity search, String letters) {
        for (char letter : letters.toCharArray()) {
            withText(search.findViewById(R.id.search_keyboard), String.valueOf(letter)).performClick();
        }
    }

    private static String typed(SearchActivity search) {
        return ((SearchKeyBoard) search.findViewById(R.id.search_keyboard)).getText();
    }

    private static ViewGroup results(SearchActivity search) {
        return search.findViewById(R.id.search_framelayout);
    }

    /** The requests for the given parameter value ("letter" or "limit" alone for the initial list). */
    private static List<StandInServer.Request> searches(String key, String value) {
        // Matches the value exactly, so "X" does not match the request for "XQ".
        return server.requests(SEARCH).stream().filter(r -> value.equals(r.params.get(key))).collect(Collectors.toList());
    }

    @Test
    public void searchButtonSearchesTypedInitialsAfterAPause() throws Exception {
        SearchActivity search = search();
        await(() -> results(search).getChildCount() == 16);
        assertEquals(4, ((ViewGroup) results(search).getChildAt(0)).getChildCount());
        assertEquals("破晓行动", texts(results(search)).get(0));

        type(search, "X");
        // Just after typing there is no request yet: the search waits for a pause instead of
        // firing on each key.
        assertTrue(searches("letter", "X").isEmpty());
        await(() -> !searches("letter", "X").isEmpty() && results(search).getChildCount() == 1);
        assertEquals(Arrays.asList("星河彼岸", "熊猫总动员"), texts(results(search)));
        // A new keyword starts from the first result.
        assertEquals("0", searches("letter", "X").get(0).params.get("start"));
        assertEquals(View.GONE, search.findViewById(R.id.search_txtError).getVisibility());

        ((View) withText(results(search), "星河彼岸").getParent()).performClick();
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(DetailsMainActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(101, details.getExtras().getInt("movieId"));

        // The letter is appended, so the keyword becomes XQ, which matches nothing.
        type(search, "Q");
        await(() -> !searches("letter", "XQ").isEmpty() && results(search).getChildCount() == 0);
        assertEquals(search.getString(R.string.search_no_result), text(search, R.id.search_txtError));

        press(search, KeyEvent.KEYCODE_MENU);
        assertEquals(FilterActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        // MENU moves to the filter screen and also finishes this one.
        assertTrue(search.isFinishing());
    }

    @Test
    public void backDeletesALetterClearReloadsAndBothWarnOnEmptyText() throws Exception {
        SearchActivity search = search();
        await(() -> results(search).getChildCount() == 16);
        type(search, "WG");
        // Back removes the last letter of "WG", leaving "W".
        type(search, R.string.search_keyboard_back);
        assertEquals("W", typed(search));
        type(search, R.string.search_keyboard_clear);
        assertEquals("", typed(search));
        // Clearing reloads the unfiltered list, which is the second request with limit 100.
        await(() -> searches("limit", "100").size() == 2 && results(search).getChildCount() == 16);

        int toasts = ShadowToast.shownToastCount();
        // With the text empty, back and clear each show a warning toast (two in all) and ask for
        // nothing.
        type(search, R.string.search_keyboard_back, R.string.search_keyboard_clear);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals(search.getString(R.string.search_keyboard_repeatnull_warning), ShadowToast.getTextOfLatestToast());
        assertEquals(2, searches("limit", "100").size());
    }

    @Test
    public void downOnAFullPageLoadsTheNextAndUpThePrevious() throws Exception {
        SearchActivity search = search();
        await(() -> results(search).getChildCount() == 16);
        type(search, "W");
        await(() -> !searches("letter", "W").isEmpty() && results(search).getChildCount() == 12);
        ((View) withText(results(search), "微光短片01").getParent()).requestFocus();
        // The page after the first starts at 48, and it holds only the 49th title.
        pressUntil(search, KeyEvent.KEYCODE_DPAD_DOWN, () -> !searches("start", "48").isEmpty());
        await(() -> results(search).getChildCount() == 1);
        assertEquals(Arrays.asList("微光短片49"), texts(results(search)));
        assertEquals("W", searches("start", "48").get(0).params.get("letter"));

        // A TV's views are out of touch mode before they are attached, so the app's focus on the new
        // page's first cell takes there; Robolectric's (a phone's) are not: the test moves it.
        ((View) withText(results(search), "微光短片49").getParent()).requestFocus();
        press(search, KeyEvent.KEYCODE_DPAD_DOWN);
        // DOWN on a page that is not full asks for nothing more: there is still a single request
        // with start 48.
        assertEquals(1, searches("start", "48").size());
        // UP from the second page asks for start 0 again, making it the second request with that
        // start.
        pressUntil(search, KeyEvent.KEYCODE_DPAD_UP, () -> searches("start", "0").size() == 2);
        await(() -> results(search).getChildCount() == 12);
        assertEquals("微光短片01", texts(results(search)).get(0));
    }

    @Test
    public void anAnswerForAnEarlierKeywordIsNotShown() throws Exception {
        SearchActivity search = search();
        await(() -> results(search).getChildCount() == 16);
        // Requests with letter X are held by the server until release, so the answer for X comes
        // after the one for XQ.
        server.hold(r -> "X".equals(r.params.get("letter")));
        try {
            type(search, "X");
            await(() -> !searches("letter", "X").isEmpty());
            type(search, "Q");
            // XQ has been answered with no result while X is still held.
            await(() -> !searches("letter", "XQ").isEmpty() && search.findViewById(R.id.search_txtError).isShown());
        } finally {
            server.release();
        }
        // After release, the late X answer must not replace what XQ showed: still no children and
        // the no-result text.
        awaitAppThreads();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, results(search).getChildCount());
        assertEquals(search.getString(R.string.search_no_result), text(search, R.id.search_txtError));
    }

    @Test
    public void inactivityTimerFiresOnceAndOnlyAfterAnActiveReset() throws Exception {
        List<Integer> fired = new ArrayList<Integer>();
        // The handler runs on the main looper and records each message's what code.
        InactivityTimer timer = new InactivityTimer(new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                fired.add(msg.what);
            }
        });
        // After MODE_NONE nothing arrives within 2 s, even once the looper has run.
        timer.reset(InactivityTimer.MODE_NONE);
        Thread.sleep(2000);
        shadowOf(getMainLooper()).idle();
        assertTrue(fired.isEmpty());

        // After MODE_ACTIVE exactly one MSG_TIMEOUT arrives, and no second one in the following 2
        // s.
        timer.reset(InactivityTimer.MODE_ACTIVE);
        await(() -> !fired.isEmpty());
        Thread.sleep(2000);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList(InactivityTimer.MSG_TIMEOUT), fired);
        // The timer is stopped so that it posts nothing after the test.
        timer.stop();
    }
}
