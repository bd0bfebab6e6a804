/*
 * Drives each browse tab end to end. open launches the app, steps Act_Main's tabs with RIGHT and
 * OK, and builds the screen named by the started intent. Tests then wait with await for background
 * loads, check what is shown, and use next to check which activity a click starts. offline and
 * online make the server unreachable to test each screen's error text and its retry click.
 * server.requests returns the recorded requests used to check paging parameters.
 */
package tv.galnotec.movie.browse;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import tv.galnotec.movie.HostedCase;
import tv.galnotec.movie.R;
import tv.galnotec.movie.act.Act_Async;
import tv.galnotec.movie.act.Act_Random;
import tv.galnotec.movie.act.ClassicActivity;
import tv.galnotec.movie.act.DetailsMainActivity;
import tv.galnotec.movie.act.LastMovieActivity;
import tv.galnotec.movie.act.LoadPlayList;
import tv.galnotec.movie.act.MoviePlayerActivity;
import tv.galnotec.movie.act.SpecialListActivity;
import tv.galnotec.movie.act.SpecialMainActivity;
import tv.galnotec.movie.act.VipMovieListActivity;
import tv.galnotec.stub.AppStart;

/** The browse tabs, each opened from Act_Main's tab as a user does, on the stand-in's data. */
public class BrowseTabsTest extends HostedCase {

    /**
     * The load-failure text these screens show; the VIP list shows the same text for an empty
     * group.
     */
    private static final String ERROR = "内容加载失败，请按确定键重试";

    @After
    public void answerAgain() {
        // Runs after every test to undo server.hold and offline, so a failing test does not leave
        // the next one stalled or unable to reach the server.
        server.release();
        online();
    }

    @Test
    public void latestFillsSectionsScalesFocusAndOpensDetailsAndGroups() throws Exception {
        LastMovieActivity a = open(0, LastMovieActivity.class).get();
        ViewGroup sync = a.findViewById(R.id.add_sync).findViewById(R.id.fl_content);
        ViewGroup classic = a.findViewById(R.id.add_vip).findViewById(R.id.fl_content);
        ViewGroup special = a.findViewById(R.id.add_special).findViewById(R.id.fl_content);
        // Waits for the text and a decoded bitmap together; 180 is the movie image width that the
        // width helper expects.
        await(() -> tip(special.getChildAt(5)).length() > 0 && width(image(sync.getChildAt(1))) == 180);
        assertEquals("星河彼岸", tip(sync.getChildAt(1)));
        // imgDef must show the sc_big drawable resource for this movie.
        assertEquals(R.drawable.sc_big, shadowOf(((ImageView) sync.getChildAt(1).findViewById(R.id.imgDef)).getDrawable()).getCreatedFromResId());
        assertEquals("九龙夜雨", tip(classic.getChildAt(0)));
        assertEquals("VIP首映", tip(special.getChildAt(0)));
        await(() -> width(image(special.getChildAt(0))) == 160);

        View cell = sync.getChildAt(1);
        assertTrue(cell.requestFocus());
        assertTrue(cell.getAnimation() instanceof ScaleAnimation);
        // 300 ms of looper time lets the focus animation end, so its end handling can make the
        // background visible.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, cell.findViewWithTag("background").getVisibility());

        cell.performClick();
        // A movie cell opens details with only its id; special cells open either the VIP list by
        // group name or a group list with its id and image.
        assertEquals(101, next(a, DetailsMainActivity.class).getIntExtra("movieId", 0));
        special.getChildAt(0).performClick();
        assertEquals("VIP首映", next(a, VipMovieListActivity.class).getStringExtra("groupName"));
        special.getChildAt(1).performClick();
        Intent group = next(a, SpecialListActivity.class);
        assertEquals(201, group.getIntExtra("groupId", 0));
        assertEquals("http://movieapi.example/img/group/201.png", group.getStringExtra("groupImg"));
    }

    @Test
    public void latestShowsErrorWhenServerFailsAndClickReloads() throws Exception {
        // Set before opening, so the very first load already fails.
        offline();
        LastMovieActivity a = open(0, LastMovieActivity.class).get();
        TextView error = a.findViewById(R.id.latest_txtError);
        await(error::isShown);
        assertEquals(ERROR, error.getText().toString());
        online();
        // Back online before the click, so the reload the click starts can succeed.
        error.performClick();
        ViewGroup sync = a.findViewById(R.id.add_sync).findViewById(R.id.fl_content);
        await(() -> tip(sync.getChildAt(0)).length() > 0);
        assertTrue(sync.isShown());
        assertFalse(error.isShown());
    }

    @Test
    public void cinemaShowsSelectedMovieKeepsSelectionAndPlaysFirstResource() throws Exception {
        ActivityController<Act_Async> first = open(1, Act_Async.class);
        Act_Async a = first.get();
        TextView name = a.findViewById(R.id.async_movie_name);
        await(() -> name.length() > 0);
        assertEquals("开心小镇", name.getText().toString());
        assertEquals("7.0分", ((TextView) a.findViewById(R.id.async_grade_score)).getText().toString());
        ViewGroup gallery = a.findViewById(R.id.async_gallery);
        await(() -> width((ImageView) gallery.getChildAt(0).findViewById(R.id.async_item_gallery)) == 180);
        // RIGHT moves the gallery selection, and the name, type and actor fields follow the
        // selected movie.
        key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        await(() -> name.getText().toString().equals("星河彼岸"));
        assertEquals("科幻/冒险", ((TextView) a.findViewById(R.id.async_movie_type)).getText().toString());
        assertEquals("张远 / 李青", ((TextView) a.findViewById(R.id.async_movie_actors)).getText().toString());
        // Paused and stopped before a second instance is built from the same intent, to show that
        // the selection survives.
        first.pause().stop();

        Act_Async again = Robolectric.buildActivity(Act_Async.class, a.getIntent()).setup().get();
        TextView shown = again.findViewById(R.id.async_movie_name);
        await(() -> shown.getText().toString().equals("星河彼岸"));
        key(again, KeyEvent.KEYCODE_DPAD_CENTER);
        // OK plays the selection: the resource list is requested for movie 101, and the player
        // gets that movie with the first source's name.
        JsonObject info = played(again);
        assertEquals("101", server.requests("/movie/v2/resource/list").get(0).params.get("id"));
        assertEquals(101, info.get("movieId").getAsInt());
        assertEquals("星河彼岸", info.get("movieName").getAsString());
        assertEquals("电影网", info.get("sourceName").getAsString());
    }

    @Test
    public void cinemaGalleryPositionWrapsOverTheMovies() throws Exception {
        Act_Async a = open(1, Act_Async.class).get();
        TextView name = a.findViewById(R.id.async_movie_name);
        await(() -> name.length() > 0);
        for (int i = 0; i < 5; i++) {
            key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        // Position 5 shows the same movie as position 0, so the gallery position wraps over the
        // movie list instead of stopping at its end.
        await(() -> ((AdapterView<?>) a.findViewById(R.id.async_gallery)).getSelectedItemPosition() == 5);
        assertEquals("开心小镇", name.getText().toString());
    }

    @Test
    public void cinemaShowsErrorWhenServerFailsAndClickReloads() throws Exception {
        offline();
        Act_Async a = open(1, Act_Async.class).get();
        TextView error = a.findViewById(R.id.async_text_error);
        await(error::isShown);
        online();
        error.performClick();
        TextView name = a.findViewById(R.id.async_movie_name);
        await(() -> name.length() > 0);
        assertFalse(error.isShown());
    }

    @Test
    public void randomShowsOneMovieStoresIndexOnPauseAndPlays() throws Exception {
        ActivityController<Act_Random> first = open(2, Act_Random.class);
        Act_Random a = first.get();
        TextView name = a.findViewById(R.id.movie_name);
        // Waits for both the name and the 180-wide background bitmap before any key is pressed.
        await(() -> name.length() > 0 && width(a.findViewById(R.id.random_background).getBackground()) == 180);
        String movie0 = name.getText().toString();
        key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        String movie1 = name.getText().toString();
        assertFalse(movie1.equals(movie0));
        // The next button moves on one movie; the looper is idled so anything it posted is handled
        // before the check.
        a.findViewById(R.id.movie_next).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(name.getText().toString().equals(movie1));
        // LEFT returning to movie1 shows that next advanced by one; pausing then stores index 1
        // under random_position.
        key(a, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(movie1, name.getText().toString());
        first.pause().stop();
        assertEquals(1, app.getSharedPreferences("system", 0).getInt("random_position", -1));

        // The new instance resumes at the stored index 1, one RIGHT makes it 2, and the pause
        // below stores that 2.
        ActivityController<Act_Random> second = Robolectric.buildActivity(Act_Random.class, a.getIntent()).setup();
        Act_Random b = second.get();
        TextView shown = b.findViewById(R.id.movie_name);
        await(() -> shown.length() > 0);
        key(b, KeyEvent.KEYCODE_DPAD_RIGHT);
        String played = shown.getText().toString();
        b.findViewById(R.id.movie_play).performClick();
        // The play button hands the player exactly the movie that is shown.
        assertEquals(played, played(b).get("movieName").getAsString());
        second.pause();
        assertEquals(2, app.getSharedPreferences("system", 0).getInt("random_position", -1));
    }

    @Test
    public void randomIndexWrapsAroundBothWays() throws Exception {
        Act_Random a = open(2, Act_Random.class).get();
        TextView name = a.findViewById(R.id.movie_name);
        await(() -> name.length() > 0);
        String movie0 = name.getText().toString();
        // LEFT from index 0 wraps to the last movie, and RIGHT from there wraps back to 0.
        key(a, KeyEvent.KEYCODE_DPAD_LEFT);
        String last = name.getText().toString();
        assertFalse(last.equals(movie0));
        key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(movie0, name.getText().toString());
        key(a, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(last, name.getText().toString());
        // From the last movie, next also wraps to the first.
        a.findViewById(R.id.movie_next).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(movie0, name.getText().toString());
    }

    @Test
    public void randomStartsAtTheFirstMovieWhenTheStoredIndexIsPastTheList() throws Exception {
        // An index of 80 lies past the list, so the screen starts at the first movie instead, and
        // RIGHT must still show a different one.
        app.getSharedPreferences("system", 0).edit().putInt("random_position", 80).commit();
        Act_Random a = open(2, Act_Random.class).get();
        TextView name = a.findViewById(R.id.movie_name);
        await(() -> name.length() > 0);
        String first = name.getText().toString();
        key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertFalse(name.getText().toString().equals(first));
    }

    @Test
    public void randomStepToAMovieWithoutTextClearsTheDescription() throws Exception {
        Act_Random a = open(2, Act_Random.class).get();
        TextView name = a.findViewById(R.id.movie_name);
        TextView details = a.findViewById(R.id.movie_details);
        await(() -> name.length() > 0);
        // Steps at most 64 times to reach the movie that has no description text.
        for (int i = 0; i < 64 && !name.getText().toString().equals("大地之声"); i++) {
            key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals("大地之声", name.getText().toString());
        assertEquals("", details.getText().toString());
    }

    @Test
    public void classicShowsPagesOf48InRowsOfSixAndOpensDetails() throws Exception {
        ClassicActivity a = open(3, ClassicActivity.class).get();
        ViewGroup rows = a.findViewById(R.id.classic_framelayout);
        // A page of 48 movies fills 8 rows of 6.
        await(() -> rows.getChildCount() == 8);
        assertEquals(6, ((ViewGroup) rows.getChildAt(0)).getChildCount());
        assertEquals("九龙夜雨", classicName(cell(rows, 0, 0)));
        assertTrue(cell(rows, 0, 0).isFocused());
        assertEquals("48", lastPage().get("limit"));
        // DOWN loads the next page only from row 7, the last row, and asks for start 48.
        assertEquals(7, pressUntilLoading(a, KeyEvent.KEYCODE_DPAD_DOWN));
        await(() -> rows.getChildCount() == 2);
        assertEquals("48", lastPage().get("start"));
        // The second page is two rows with a single cell in the second, so it holds seven movies,
        // with focus back on its first cell.
        assertEquals(1, ((ViewGroup) rows.getChildAt(1)).getChildCount());
        assertTrue(cell(rows, 0, 0).isFocused());
        // UP loads the previous page only from row 0, asking for start 0, and focus lands on that
        // page's last cell, row 7 column 5.
        assertEquals(0, pressUntilLoading(a, KeyEvent.KEYCODE_DPAD_UP));
        await(() -> rows.getChildCount() == 8);
        assertEquals("0", lastPage().get("start"));
        assertTrue(cell(rows, 7, 5).isFocused());
        cell(rows, 0, 0).performClick();
        assertEquals(104, next(a, DetailsMainActivity.class).getIntExtra("movieId", 0));
    }

    @Test
    public void classicPagesStayWithinFirstAndLastPage() throws Exception {
        ClassicActivity a = open(3, ClassicActivity.class).get();
        ViewGroup rows = a.findViewById(R.id.classic_framelayout);
        await(() -> rows.getChildCount() == 8);
        // UP on the first page never loads, so twelve presses return -1.
        assertEquals(-1, pressUntilLoading(a, KeyEvent.KEYCODE_DPAD_UP));
        pressUntilLoading(a, KeyEvent.KEYCODE_DPAD_DOWN);
        await(() -> rows.getChildCount() == 2);
        assertEquals(-1, pressUntilLoading(a, KeyEvent.KEYCODE_DPAD_DOWN));
        Thread.sleep(300);
        // Only the first page and the one DOWN load reached the server; the sleep gives any stray
        // load time to show up.
        assertEquals(2, server.requests("/movie/v2/group/list").size());
    }

    @Test
    public void classicShowsErrorWhenServerFailsAndClickReloads() throws Exception {
        offline();
        ClassicActivity a = open(3, ClassicActivity.class).get();
        TextView error = a.findViewById(R.id.classic_txtError);
        await(error::isShown);
        online();
        error.performClick();
        ViewGroup rows = a.findViewById(R.id.classic_framelayout);
        await(() -> rows.getChildCount() > 0);
        assertFalse(error.isShown());
    }

    @Test
    public void specialShowsCategoryTabsSwitchesCategoryAndOpensGroups() throws Exception {
        SpecialMainActivity a = open(4, SpecialMainActivity.class).get();
        ViewGroup tabs = a.findViewById(R.id.special_top_bar);
        GridView grid = a.findViewById(R.id.gv_special);
        await(() -> grid.getChildCount() == 2);
        assertEquals(3, tabs.getChildCount());
        assertEquals("VIP首映", groupName(grid, 0));
        // This screen asks for pages of 54 groups.
        assertEquals("54", server.requests("/movie/v2/group/list").get(0).params.get("limit"));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(204, next(a, VipMovieListActivity.class).getIntExtra("groupId", 0));

        grid.requestFocus();
        assertTrue(a.getCurrentFocus() instanceof GridView);
        // DOWN in a grid holding only two groups must not ask for another page, so only one
        // request remains after the sleep.
        key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        Thread.sleep(300);
        assertEquals(1, server.requests("/movie/v2/group/list").size());

        // A tab click replaces the grid with that category's groups; group 0 there opens the group
        // list screen rather than the VIP list.
        tabs.getChildAt(1).performClick();
        await(() -> "科幻巨制".equals(groupName(grid, 0)));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(201, next(a, SpecialListActivity.class).getIntExtra("groupId", 0));
    }

    @Test
    public void specialDownOnAFullPageOfGroupsLoadsTheNextPage() throws Exception {
        SpecialMainActivity a = open(4, SpecialMainActivity.class).get();
        ViewGroup tabs = a.findViewById(R.id.special_top_bar);
        GridView grid = a.findViewById(R.id.gv_special);
        await(() -> grid.getChildCount() == 2); // a tab click loads only once the first category's groups are in
        tabs.getChildAt(2).performClick();
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 54);
        grid.requestFocus();
        for (int row = 0; row < 18; row++) { // the grid moves down its 18 rows, then the activity pages
            key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        // Paging appends the new groups: 54 plus the next page's 2 gives 56, and the third request
        // asks from start 54.
        await(() -> grid.getAdapter().getCount() == 56);
        assertEquals("54", server.requests("/movie/v2/group/list").get(2).params.get("start"));
    }

    @Test
    public void specialShowsErrorWithoutCategoriesAndClickReloads() throws Exception {
        offline();
        SpecialMainActivity a = open(4, SpecialMainActivity.class).get();
        TextView error = a.findViewById(R.id.special_show_txt);
        await(error::isShown);
        online();
        // OK pressed twice on the error text, the second time before the first reload is in.
        error.performClick();
        error.performClick();
        // Joins both reload threads, so neither can post after the checks below.
        awaitAppThreads();
        ViewGroup tabs = a.findViewById(R.id.special_top_bar);
        await(() -> tabs.getChildCount() > 0);
        // Three tabs and not six, so the two reloads did not both add their tabs.
        assertEquals(3, tabs.getChildCount());
        assertFalse(error.isShown());
        tabs.getChildAt(2).performClick();
        GridView grid = a.findViewById(R.id.gv_special);
        await(() -> "陈一鸣作品".equals(groupName(grid, 0)));
    }

    @Test
    public void specialCategorySwitchedWhileAPageLoadsShowsOnlyTheNewCategory() throws Exception {
        // Holds back only the group page requested for CategoryID 5, so that page is still loading
        // when the tab switches.
        server.hold(r -> r.path.equals("/movie/v2/group/list") && "5".equals(r.params.get("CategoryID")));
        SpecialMainActivity a = open(4, SpecialMainActivity.class).get();
        ViewGroup tabs = a.findViewById(R.id.special_top_bar);
        GridView grid = a.findViewById(R.id.gv_special);
        await(() -> tabs.getChildCount() == 3 && !server.requests("/movie/v2/group/list").isEmpty());
        tabs.getChildAt(1).performClick();
        await(() -> "科幻巨制".equals(groupName(grid, 0)));
        // Releasing lets the old page answer after the switch; the grid must still hold only the
        // new category's 4 groups.
        server.release();
        awaitAppThreads();
        shadowOf(getMainLooper()).idle();
        assertEquals(4, grid.getAdapter().getCount());
    }

    @Test
    public void specialListShowsGroupMoviesOverGroupImageAndOpensDetails() throws Exception {
        SpecialListActivity a = fromSpecial(1, 0, SpecialListActivity.class);
        ViewGroup movies = a.findViewById(R.id.movie_layout);
        await(() -> movies.getChildCount() == 4);
        // The group image, 320 wide, becomes the body background.
        await(() -> width(a.findViewById(R.id.bodyBg).getBackground()) == 320);
        await(() -> width((ImageView) movies.getChildAt(3).findViewById(R.id.iv_item_gridview_previewicon)) == 180);
        View second = movies.getChildAt(1);
        assertEquals("时间褶皱", ((TextView) second.findViewById(R.id.tv_item_gridview_name)).getText().toString());
        // Focusing a cell also selects it and starts its scale animation.
        assertTrue(second.requestFocus());
        assertTrue(second.isSelected());
        assertTrue(second.getAnimation() instanceof ScaleAnimation);
        second.performClick();
        assertEquals(103, next(a, DetailsMainActivity.class).getIntExtra("movieId", 0));
    }

    @Test
    public void specialListOfEmptyGroupShowsItsMessage() throws Exception {
        SpecialListActivity a = fromSpecial(1, 3, SpecialListActivity.class);
        await(() -> a.findViewById(R.id.special_list_show_txt).isShown());
        // While the empty-group message shows, hs_view is GONE.
        assertEquals(View.GONE, a.findViewById(R.id.hs_view).getVisibility());
    }

    @Test
    public void vipListShowsGroupMoviesInRowsAndOpensDetails() throws Exception {
        VipMovieListActivity a = fromSpecial(0, 0, VipMovieListActivity.class);
        ViewGroup rows = a.findViewById(R.id.movielist_framelayout);
        await(() -> rows.getChildCount() == 1);
        assertEquals("VIP首映", ((TextView) a.findViewById(R.id.vip_movielist)).getText().toString());
        ViewGroup row = (ViewGroup) rows.getChildAt(0);
        // This group's four movies all fit in one row.
        assertEquals(4, row.getChildCount());
        await(() -> width((ImageView) row.getChildAt(3).findViewById(R.id.history_movie_image)) == 180);
        assertTrue(row.getChildAt(0).isFocused());
        assertTrue(row.getChildAt(0).getAnimation() instanceof ScaleAnimation);
        row.getChildAt(1).performClick();
        assertEquals(102, next(a, DetailsMainActivity.class).getIntExtra("movieId", 0));
    }

    @Test
    public void vipListOfEmptyGroupShowsItsMessage() throws Exception {
        VipMovieListActivity a = fromSpecial(2, 2, VipMovieListActivity.class);
        TextView message = a.findViewById(R.id.viplist_show_txt);
        await(message::isShown);
        // This empty group shows the same load-failure text as the other screens.
        assertEquals(ERROR, message.getText().toString());
    }

    /** Opens Act_Main, moves to the tab with RIGHT and presses OK: the screen the tab starts. */
    private <T extends Activity> ActivityController<T> open(int tab, Class<T> type) throws Exception {
        // Four seconds of main-looper time let Act_Main finish starting before any key is sent.
        Activity main = AppStart.launch();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        for (int i = 0; i < tab; i++) {
            key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
            // 100 ms after each RIGHT lets the tab change settle before the next key.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        // Robolectric only records a started intent, so the intent the OK press started is checked
        // and then used to build and set up the screen.
        return Robolectric.buildActivity(type, next(main, type)).setup();
    }

    /** On the special tab, picks a category tab and a group in its grid: the list screen it starts. */
    private <T extends Activity> T fromSpecial(int category, int group, Class<T> type) throws Exception {
        SpecialMainActivity a = open(4, SpecialMainActivity.class).get();
        ViewGroup tabs = a.findViewById(R.id.special_top_bar);
        GridView grid = a.findViewById(R.id.gv_special);
        await(() -> grid.getChildCount() > 0);
        // Category 0 is shown by default; for any other, its tab is clicked, and the wait also
        // needs the grid to have left the first category, whose group 0 is VIP首映.
        if (category > 0) {
            tabs.getChildAt(category).performClick();
            await(() -> grid.getChildCount() > group && !"VIP首映".equals(groupName(grid, 0)));
        }
        grid.performItemClick(grid.getChildAt(group), group, 0);
        return Robolectric.buildActivity(type, next(a, type)).setup().get();
    }

    private static Intent next(Activity from, Class<? extends Activity> type) {
        // Fails the test unless the next recorded start names the expected activity class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The play loading screen opens and hands the player its MovieInfo (Gson JSON under "json"). */
    private static JsonObject played(Activity from) throws Exception {
        // LoadPlayList appears as a dialog first, and the player intent follows only once play
        // URLs are resolved, so both are awaited.
        await(() -> ShadowDialog.getLatestDialog() instanceof LoadPlayList);
        Intent[] player = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled.
        await(() -> (player[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(MoviePlayerActivity.class.getName(), player[0].getComponent().getClassName());
        return JsonParser.parseString(player[0].getStringExtra("json")).getAsJsonObject();
    }

    /** Presses a key on the laid-out screen (the next frame is drawn first). */
    private static void key(Activity a, int code) {
        // 20 ms first lets the frame be drawn before the key, and the idle afterwards handles
        // whatever the key posted.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(getMainLooper()).idle();
    }

    private static String tip(View cell) {
        return ((TextView) cell.findViewWithTag("tip")).getText().toString();
    }

    private static ImageView image(View cell) {
        return cell.findViewWithTag("img");
    }

    /** The width of the bitmap shown: the stand-in's movie images are 180 wide, group logos 160, group images 320. */
    private static int width(ImageView view) {
        return width(view.getDrawable());
    }

    private static int width(Drawable drawable) {
        // -1 when no bitmap is shown yet, which never equals an expected width.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }

    /**
     * Presses the key on the classic screen as a user does (up to 12 times) until it starts loading
     * a page; returns the row that had focus at that press, or -1 if no press loaded one.
     */
    private static int pressUntilLoading(Activity a, int keyCode) {
        ViewGroup rows = a.findViewById(R.id.classic_framelayout);
        View progress = a.findViewById(R.id.classic_image_progress);
        int requests = server.requests("/movie/v2/group/list").size();
        for (int i = 0; i < 12; i++) {
            // The focused cell's parent is its row, read before the press changes focus.
            int row = rows.indexOfChild((View) a.getCurrentFocus().getParent());
            key(a, keyCode);
            // A page load shows either as the progress animation or as a new group-list request.
            if (progress.getAnimation() != null || server.requests("/movie/v2/group/list").size() > requests) {
                return row;
            }
        }
        return -1;
    }

    private static View cell(ViewGroup rows, int row, int column) {
        return ((ViewGroup) rows.getChildAt(row)).getChildAt(column);
    }

    private static String classicName(View cell) {
        return ((TextView) cell.findViewById(R.id.history_movie_textview)).getText().toString();
    }

    private static java.util.Map<String, String> lastPage() {
        java.util.List<tv.galnotec.stub.StandInServer.Request> pages = server.requests("/movie/v2/group/list");
        // The most recent group-list request; it throws if no such request was made.
        return pages.get(pages.size() - 1).params;
    }

    private static String groupName(GridView grid, int position) {
        View cell = grid.getChildAt(position);
        // null when the grid has no child laid out at that position yet.
        return cell == null ? null : ((TextView) cell.findViewById(R.id.tv_item_gridview_name)).getText().toString();
    }
}
