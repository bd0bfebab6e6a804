/*
 * Drives the filter screen the way a remote-control user does: from the search screen's MENU key,
 * through the filter dialog's choices, paging the result grid with RIGHT, and a load that fails.
 * The helpers watch the server's request log under the filter path to learn when a choice or a
 * page has been asked for. They read the count text and the newest pager page's grid to see what
 * came back. The tests rest on the server's fixed catalogue: 64 movies with no filter, one for the
 * documentary choice and none for the region chosen last.
 */
package tv.galnotec.movie.find;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import tv.galnotec.movie.R;
import tv.galnotec.movie.act.DetailsMainActivity;
import tv.galnotec.movie.act.FilterActivity;
import tv.galnotec.movie.act.SearchActivity;
import tv.galnotec.movie.view.FilterDialog;

public class FilterActivityTest extends FindCase {

    /**
     * Every wait in this class counts the request-log entries under this path.
     */
    private static final String FILTER = "/movie/v2/movie/filter";

    /**
     * Builds the count line the way the screen shows it, the number between two string resources,
     * so a test can compare the whole text. For example, n = 64 gives the first resource, then
     * "64", then the second.
     */
    private static String count(FilterActivity filter, int n) {
        return filter.getString(R.string.filter_text_0) + n + filter.getString(R.string.filter_text_1);
    }

    /** The filter dialog once the first page of matching movies is shown. */
    private static FilterDialog filterDialog(FilterActivity filter) throws Exception {
        // A request alone does not mean its answer is drawn, so the wait also needs a non-empty
        // count text. The latest dialog is then cast to FilterDialog, which fails if another
        // dialog was opened after it.
        await(() -> !server.requests(FILTER).isEmpty() && text(filter, R.id.filter_num_textview).length() > 0);
        return (FilterDialog) ShadowDialog.getLatestDialog();
    }

    private static GridView page(FilterActivity filter) {
        ViewPager pager = filter.findViewById(R.id.filter_viewpager);
        // Pages are appended to the pager as they load, so its last child holds the newest page's
        // grid.
        return (GridView) pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.vip_grideview);
    }

    private static void choose(FilterActivity filter, Dialog dialog, String name) throws Exception {
        // The count is taken before the click so that the wait below ends only on the request this
        // click caused, not on an earlier one.
        int requests = server.requests(FILTER).size();
        // The choice is found by its shown text among the visible TextViews of the dialog window;
        // a text that is not shown gives null and a NullPointerException here.
        withText(dialog.getWindow().getDecorView(), name).performClick();
        await(() -> server.requests(FILTER).size() > requests);
    }

    @Test
    public void menuOnSearchOpensFilterGroupsAndTheMatchingMovies() throws Exception {
        SearchActivity search = search();
        press(search, KeyEvent.KEYCODE_MENU);
        Intent intent = shadowOf(search).getNextStartedActivity();
        // The intent from the search screen is passed on, so the filter screen starts with what
        // the MENU key sent.
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        FilterDialog dialog = filterDialog(filter);
        assertTrue(dialog.isShowing());
        List<String> shown = texts(dialog.getWindow().getDecorView());
        // Relies on layout order: three group headings, the first group's options, then the first
        // entries of the second group.
        assertEquals(Arrays.asList("类型", "地区", "年代", "全部", "动作", "喜剧", "爱情", "科幻", "纪录片", "全部", "大陆"),
                shown.subList(0, 11));
        await(() -> count(filter, 64).equals(text(filter, R.id.filter_num_textview)));
        // After the documentary choice below, the request's json differs only in its first
        // element, 1 becoming 6.
        assertEquals("[1,10,20]", server.requests(FILTER).get(0).params.get("json"));
        // A page holds 12 cells, the page size the paging test also checks.
        assertEquals(12, page(filter).getAdapter().getCount());

        choose(filter, dialog, "纪录片");
        await(() -> count(filter, 1).equals(text(filter, R.id.filter_num_textview)));
        assertEquals("[6,10,20]", server.requests(FILTER).get(1).params.get("json"));
        // BACK closes the dialog so the grid underneath takes the click that follows.
        press(dialog, KeyEvent.KEYCODE_BACK);
        assertFalse(dialog.isShowing());
        GridView grid = page(filter);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent details = shadowOf(filter).getNextStartedActivity();
        assertEquals(DetailsMainActivity.class.getName(), details.getComponent().getClassName());
        // The single matching movie in the first cell must open details with movieId 115.
        assertEquals(115, details.getExtras().getInt("movieId"));

        // MENU on the filter screen shows the same dialog object again, so the reference held
        // since the start stays valid.
        press(filter, KeyEvent.KEYCODE_MENU);
        assertTrue(dialog.isShowing());
        choose(filter, dialog, "香港");
        // A choice with no matches shows the no-result text and a zero count, not just an empty
        // grid.
        await(() -> filter.findViewById(R.id.filter_txtError).getVisibility() == View.VISIBLE);
        assertEquals(filter.getString(R.string.filter_no_result), text(filter, R.id.filter_txtError));
        assertEquals(count(filter, 0), text(filter, R.id.filter_num_textview));
    }

    /** Presses RIGHT, as a user at the grid's right edge does, until a page is asked for. */
    private static int right(FilterActivity filter) throws Exception {
        // The count is taken first so that the returned difference covers only what these presses
        // caused.
        int requests = server.requests(FILTER).size();
        // This is up to 20 presses with up to 500 ms of polling after each. When nothing is asked
        // for, the method returns 0.
        pressUntil(filter, KeyEvent.KEYCODE_DPAD_RIGHT, () -> server.requests(FILTER).size() > requests);
        // The pause and idle give a late duplicate request time to be logged, so a double request
        // shows up as 2.
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        return server.requests(FILTER).size() - requests;
    }

    @Test
    public void rightAppendsPagesOfTwelveUpToTwenty() throws Exception {
        // Built without an intent, so the screen opens with its default filter.
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class).setup().get();
        press(filterDialog(filter), KeyEvent.KEYCODE_BACK);
        ViewPager pager = filter.findViewById(R.id.filter_viewpager);
        // Each of pages 2 to 6 costs exactly one request; the pager grows to that many pages and
        // moves onto the new one at index page - 1.
        for (int page = 2; page <= 6; page++) {
            assertEquals(1, right(filter));
            int pages = page;
            await(() -> pager.getAdapter().getCount() == pages);
            assertEquals(page - 1, pager.getCurrentItem());
        }
        // 64 movies in pages of 12 give 5 full pages (60 movies) and a sixth page with the
        // remaining 4.
        assertEquals(4, page(filter).getAdapter().getCount());
        // From page 7 on, each RIGHT still asks for a page even though the catalogue ran out at
        // page 6, and the pager stays at 6 pages.
        for (int page = 7; page <= 20; page++) {
            assertEquals(1, right(filter));
        }
        // After 20 requests in all, RIGHT asks for nothing: twenty pages is the limit.
        assertEquals(0, right(filter));
        assertEquals(6, pager.getAdapter().getCount());
        // Page k asks for start (k - 1) * 12 with limit 12; for example, page 20 asks for
        // "228/12".
        List<String> starts = server.requests(FILTER).stream().map(r -> r.params.get("start") + "/" + r.params.get("limit"))
                .sorted().collect(Collectors.toList());
        // Exactly 20 requests means the initial load counts as page 1 and no page was asked for
        // twice.
        assertEquals(20, starts.size());
        for (int page = 1; page <= 20; page++) {
            assertTrue(starts.contains((page - 1) * 12 + "/12"));
        }
    }

    @Test
    public void twoPagesAskedForBeforeEitherIsShownShowTheirOwnMovies() throws Exception {
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class).setup().get();
        press(filterDialog(filter), KeyEvent.KEYCODE_BACK);
        // RIGHT twice at the grid's right edge, the second before the first page has come.
        filter.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        filter.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // Both loads finish first, then the main looper runs what they posted.
        awaitAppThreads();
        shadowOf(getMainLooper()).idle();
        // pageViews is private and read by reflection: the initial page plus the two requested
        // ones make three.
        List<View> pages = ReflectionHelpers.getField(filter, "pageViews");
        assertEquals(3, pages.size());
        // Different first titles show that each answer went to the page that asked for it, not
        // both to one page.
        assertFalse(firstMovie(pages.get(1)).equals(firstMovie(pages.get(2))));
    }

    private static String firstMovie(View page) {
        GridView grid = page.findViewById(R.id.vip_grideview);
        // The cell is made through the adapter directly, so this works for a page that has not
        // been laid out.
        View cell = grid.getAdapter().getView(0, null, grid);
        return ((TextView) cell.findViewById(R.id.tv_item_gridview_name)).getText().toString();
    }

    @Test
    public void aFailedLoadShowsTheErrorText() throws Exception {
        // The server is shared by the tests, so being offline must be undone in the finally block
        // even when an assertion fails.
        offline();
        try {
            FilterActivity filter = Robolectric.buildActivity(FilterActivity.class).setup().get();
            await(() -> filter.findViewById(R.id.filter_txtError).getVisibility() == View.VISIBLE);
            assertEquals(filter.getString(R.string.filter_error), text(filter, R.id.filter_txtError));
        } finally {
            online();
        }
    }
}
