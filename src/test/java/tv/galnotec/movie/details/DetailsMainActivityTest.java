/*
 * Drives DetailsMainActivity under Robolectric against the HostedCase fixture's `server` and
 * checks what the screen shows and requests. `open` launches the screen with a movie id and waits
 * until loading ends in either the pager or the failure text. The small helpers then read tab
 * checks, the details page, texts, source icon tags and the play dialog's MovieInfo. The last
 * tests build MovieDetailsLayout directly from hand-made Movie and Resource lists, so score
 * formatting, the icon cap and the empty-source case are checked without the network.
 */
package tv.galnotec.movie.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import tv.galnotec.movie.HostedCase;
import tv.galnotec.movie.R;
import tv.galnotec.movie.act.DetailsMainActivity;
import tv.galnotec.movie.model.HistoryItem;
import tv.galnotec.movie.model.MovieInfo;
import tv.galnotec.movie.net.Movie;
import tv.galnotec.movie.net.Resource;
import tv.galnotec.movie.net.Utils;
import tv.galnotec.movie.tools.HistoryDatabase;
import tv.galnotec.movie.tools.SourceIconLoader;
import tv.galnotec.movie.view.MovieDetailsLayout;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailsMainActivityTest extends HostedCase {

    /** Opens the details screen as a list cell does: the movie id under "movieId". */
    private DetailsMainActivity open(int movieId) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putInt("movieId", movieId);
        Intent intent = new Intent(app, DetailsMainActivity.class).putExtras(bundle);
        DetailsMainActivity activity = Robolectric.buildActivity(DetailsMainActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.details_viewpager);
        TextView failure = activity.findViewById(R.id.details_show_txt);
        // Waiting for either outcome lets the same helper serve both the success tests and the
        // failure tests; each test then asserts which one happened.
        await(() -> pager.getAdapter() != null || failure.getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * True only when the button at `tab` is checked and every other button in the bar is
     * unchecked. A second checked button therefore fails the check.
     */
    private static boolean checked(DetailsMainActivity activity, int tab) {
        RadioGroup bar = activity.findViewById(R.id.details_topbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (((RadioButton) bar.getChildAt(i)).isChecked() != (i == tab)) {
                return false;
            }
        }
        return true;
    }

    private static View detailsPage(DetailsMainActivity activity) {
        ViewPager pager = activity.findViewById(R.id.details_viewpager);
        // The loop has no upper bound, because the pager's child order is not fixed, so the index
        // is searched instead of assumed.
        for (int i = 0; ; i++) {
            if (pager.getChildAt(i) instanceof MovieDetailsLayout) {
                return pager.getChildAt(i);
            }
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> iconSites(View root) {
        LinearLayout icons = root.findViewById(R.id.layoutSource);
        List<String> sites = new ArrayList<String>();
        for (int i = 0; i < icons.getChildCount(); i++) {
            // Each source icon carries its site name as its tag, so the returned list keeps the
            // on-screen icon order.
            sites.add((String) icons.getChildAt(i).getTag());
        }
        return sites;
    }

    /** The MovieInfo the shown play loading screen (LoadPlayList) was given. */
    private static MovieInfo playLoadingInfo() throws Exception {
        Object loading = ShadowDialog.getLatestDialog();
        // Reads the dialog's private `movieInfo` field by reflection, because nothing public
        // exposes it; it throws NoSuchFieldException if the latest dialog has no such field.
        Field info = loading.getClass().getDeclaredField("movieInfo");
        info.setAccessible(true);
        return (MovieInfo) info.get(loading);
    }

    @Test
    public void loadsThreePagesOpeningOnDetailsAndTabsFollowThePager() throws Exception {
        DetailsMainActivity activity = open(101);
        // The requested movie id is sent as the `id` query parameter of the first details request.
        assertEquals("101", server.requests("/movie/v2/movie").get(0).params.get("id"));
        ViewPager pager = activity.findViewById(R.id.details_viewpager);
        RadioGroup bar = activity.findViewById(R.id.details_topbar);
        assertEquals(3, pager.getAdapter().getCount());
        // Of the three pages, the screen opens on index 1 (the details page), with tab 1 checked
        // to match.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(checked(activity, 1));
        // Only focusing a tab is enough to move the pager; no click is needed.
        bar.getChildAt(0).requestFocus();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(checked(activity, 0));
        // The sync also runs the other way: moving the pager re-checks the matching tab.
        pager.setCurrentItem(2);
        assertTrue(checked(activity, 2));
        // Coming back up after DOWN lands on the current page's tab; the pager stays.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        bar.getChildAt(0).requestFocus();
        assertTrue(bar.getChildAt(2).isFocused());
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void unknownMovieShowsTheFailureText() throws Exception {
        DetailsMainActivity activity = open(999);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.details_show_txt).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.details_viewpager).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.details_topbar).getVisibility());
    }

    @Test
    public void aReplyThatIsNoMovieShowsTheFailureText() throws Exception {
        // A network that answers every address with its own page, as a hotel's login portal does.
        HttpServer portal = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        portal.createContext("/", exchange -> {
            byte[] page = "<html><body>请先登录</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        portal.start();
        // Only `http.proxyPort` is changed here. Every path the portal serves returns the same 200
        // HTML page, so the details reply is not movie data.
        System.setProperty("http.proxyPort", String.valueOf(portal.getAddress().getPort()));
        try {
            DetailsMainActivity activity = open(101);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.details_show_txt).getVisibility());
        } finally {
            // Runs in `finally` so that `online()` and the portal shutdown happen even when the
            // assertion fails.
            online();
            portal.stop(0);
        }
    }

    @Test
    public void commentsPageDownloadsThePluginAndListsTheComments() throws Exception {
        DetailsMainActivity activity = open(101);
        ListView list = activity.findViewById(R.id.listView);
        // The list fills asynchronously, so the test waits until the adapter exists and exactly
        // three rows are laid out.
        await(() -> list.getAdapter() != null && list.getChildCount() == 3);
        assertEquals(1, server.requests("/movie/v2/plugin/tv.galnotec.plugin.jar").size());
        // The comments lookup uses id 900101, not the movie id 101. The plugin jar is fetched
        // exactly once before it.
        assertEquals("900101", server.requests("/douban/comments").get(0).params.get("id"));
        View row = list.getChildAt(0);
        assertEquals("影迷小王", text(row, R.id.user_name));
        assertEquals("画面宏大，结尾的返航让人动容。", text(row, R.id.txt_comment));
        assertEquals("2024-05-22 21:10:00", text(row, R.id.comment_time));
        // The commenter's avatar is fetched after the row appears, so the test waits for that
        // request instead of asserting it at once.
        await(() -> server.requests("/img/head/1.png").size() == 1);
    }

    @Test
    public void movieWithoutCommentsOrRelatedShowsTheirTexts() throws Exception {
        // Movie 115 has neither comments nor related titles, so each page shows its own error
        // string.
        DetailsMainActivity activity = open(115);
        TextView comments = activity.findViewById(R.id.comment_show_txt);
        await(() -> comments.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.txt_comment_error), comments.getText().toString());
        TextView related = activity.findViewById(R.id.related_show_txt);
        assertEquals(View.VISIBLE, related.getVisibility());
        assertEquals(app.getString(R.string.txt_related_error), related.getText().toString());
    }

    @Test
    public void detailsPageShowsTheMovieAndPlaysTheChosenSource() throws Exception {
        DetailsMainActivity activity = open(101);
        View page = detailsPage(activity);
        assertEquals("星河彼岸", text(page, R.id.txtNameValue));
        assertEquals("8.1分", text(page, R.id.txtScore));
        assertEquals("科幻/冒险", text(page, R.id.txtTypeValue));
        assertEquals("张远 / 李青", text(page, R.id.txtActorValue));
        // The description is shown with two leading tab characters.
        assertEquals("\t\t一艘远航飞船在星河尽头收到来自故乡的讯号，船员们必须在返航与前行之间作出选择。", text(page, R.id.txtDetailValue));
        await(() -> server.requests("/img/movie/101.png").size() == 1);
        // Without history, the sites keep the reply's order. The definition badge follows the
        // first source (HD).
        assertEquals(List.of("电影网", "腾讯"), iconSites(page));
        assertEquals(R.drawable.hd_big, shadowOf(((ImageView) page.findViewById(R.id.imgDef)).getDrawable()).getCreatedFromResId());
        Button play = page.findViewById(R.id.play_btn);
        assertEquals(R.drawable.details_play_btn_selector, shadowOf(play.getBackground()).getCreatedFromResId());

        ImageView qq = (ImageView) ((LinearLayout) page.findViewById(R.id.layoutSource)).getChildAt(1);
        qq.requestFocus();
        // Focusing an icon swaps in the bitmap that SourceIconLoader returns for that site with
        // `true`.
        assertTrue(((BitmapDrawable) qq.getDrawable()).getBitmap().sameAs(new SourceIconLoader(activity).getSourceIcon("腾讯", true)));

        // The play button uses the first source: 电影网 at HD, with both resources passed along.
        play.performClick();
        MovieInfo info = playLoadingInfo();
        assertEquals(101, info.getMovieId());
        assertEquals("电影网", info.getSourceName());
        assertEquals("HD", info.getDefinition());
        assertEquals(2, info.getResources().size());
        // The first dialog is dismissed so that the next `getLatestDialog` returns the one opened
        // by the icon click.
        ShadowDialog.getLatestDialog().dismiss();
        // Clicking an icon plays that site instead, here 腾讯 at SC.
        qq.performClick();
        info = playLoadingInfo();
        assertEquals("腾讯", info.getSourceName());
        assertEquals("SC", info.getDefinition());
        assertEquals("星河彼岸", info.getMovieName());
    }

    @Test
    public void relatedPageOpensTheClickedMovieAndClosesThisScreen() throws Exception {
        DetailsMainActivity activity = open(101);
        RadioGroup bar = activity.findViewById(R.id.details_topbar);
        bar.getChildAt(2).requestFocus();
        // Idling the main looper lets the related page lay out its grid before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.gv_related);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("深海回声", text(grid.getChildAt(1), R.id.tv_item_gridview_name));
        // Item 1 is movie 106. Opening it starts a new DetailsMainActivity and finishes this one,
        // rather than stacking screens.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailsMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(106, next.getExtras().getInt("movieId"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rememberedSiteComesFirstAndPlayReadsReplay() throws Exception {
        HistoryDatabase history = HistoryDatabase.getInstance(app);
        HistoryItem item = new HistoryItem();
        item.setMid(101);
        item.setTitle("星河彼岸");
        item.setSiteName("腾讯");
        history.saveHistory(item);
        // The test waits until the saved row can be read back, so the screen's history lookup
        // finds it when it opens.
        await(() -> history.getHistory(101) != null);
        DetailsMainActivity activity = open(101);
        View page = detailsPage(activity);
        // A remembered site moves to the front. The badge and play button then follow it: SC
        // definition, and the replay selector instead of play.
        assertEquals(List.of("腾讯", "电影网"), iconSites(page));
        assertEquals(R.drawable.sc_big, shadowOf(((ImageView) page.findViewById(R.id.imgDef)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.details_replay_btn_selector,
                shadowOf(page.findViewById(R.id.play_btn).getBackground()).getCreatedFromResId());
    }

    private static Movie movie(int rating) {
        // The rating is spliced into the JSON as a raw number, so any int (0, 100, ...) reaches
        // the layout unchanged.
        return (Movie) Utils.fromJson("{\"MovieID\":1,\"MovieName\":\"m\",\"MovieImage\":\"http://movieapi.example/img/movie/1.png\",\"MovieRating\":" + rating + "}", Movie.class);
    }

    private MovieDetailsLayout details(int rating, String... sites) {
        List<Resource> resources = new ArrayList<Resource>();
        for (String site : sites) {
            Resource r = new Resource();
            r.setSiteName(site);
            // Every source gets definition HD; only the site names differ between calls.
            r.setDefinition("HD");
            resources.add(r);
        }
        MovieDetailsLayout layout = new MovieDetailsLayout(app, movie(rating), resources);
        // Idling runs the work the layout posts to the main looper, so its views are filled before
        // the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return layout;
    }

    @Test
    public void atMostFourSourceIconsShow() {
        // Six sites are supplied but only four icons are built.
        assertEquals(4, iconSites(details(80, "腾讯", "搜狐", "爱奇艺", "优酷", "乐视", "新浪")).size());
    }

    @Test
    public void scoreIsInTenthsBetweenZeroAndTen() {
        // The rating is in tenths: 87 gives 8.7. The ends of the range, 0 and 100, print as 0 and
        // 10 with no trailing ".0".
        assertEquals("8.7分", text(details(87, "腾讯"), R.id.txtScore));
        assertEquals("0分", text(details(0, "腾讯"), R.id.txtScore));
        assertEquals("10分", text(details(100, "腾讯"), R.id.txtScore));
    }

    @Test
    public void noSourceLeavesPlayDisabledWithTheResourceErrorText() {
        // With no sites at all, the loading text shows the resource error, and the play button is
        // neither focusable nor clickable.
        MovieDetailsLayout layout = details(80);
        assertEquals(app.getString(R.string.txt_loading_resource_error), text(layout, R.id.txtLoading));
        Button play = layout.findViewById(R.id.play_btn);
        assertFalse(play.isFocusable());
        assertFalse(play.isClickable());
    }
}
