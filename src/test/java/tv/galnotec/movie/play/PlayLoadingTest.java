/*
 * Exercises LoadPlayList and PlayInfoLoader, from choosing a source to the intent that starts the
 * player. Direct media URLs pass straight through. Page URLs are resolved through a plugin jar
 * fetched on first use. A failing source is retried once before the next one is tried. Failure or
 * a stalled load ends in a reminder dialog. Each test reads the resolved MovieInfo from the
 * started intent, or checks the server's request log and the latest dialog.
 */
package tv.galnotec.movie.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import tv.galnotec.movie.R;
import tv.galnotec.movie.act.LoadPlayList;
import tv.galnotec.movie.model.MovieInfo;
import tv.galnotec.movie.model.PlayInfo;
import tv.galnotec.movie.tools.PlayInfoLoader;

public class PlayLoadingTest extends PlayCase {

    private static final String MEDIA = "http://movieapi.example/media/";
    private static final String JAR = "/movie/v2/plugin/tv.galnotec.plugin.jar";

    @Test
    public void directMediaUrlPlaysAsItIsBehindTheLoadingDialog() throws Exception {
        loading = new LoadPlayList(screen, movieInfo(101, 0), true);
        loading.show();
        // The dialog stays up while the source is resolved.
        assertTrue(loading.isShowing());
        MovieInfo sent = sent(started());
        assertEquals(Arrays.asList(MEDIA + "101.mp4"), sent.getPlayUrls());
        assertEquals("HD", sent.getDefinition());
        // A direct URL needs no plugin, so the jar is never requested.
        assertTrue(server.requests(JAR).isEmpty());
    }

    @Test
    public void pageUrlsResolveThroughThePluginDownloadedOnFirstUse() throws Exception {
        MovieInfo sent = sent(load(movieInfo(102, 0), true));
        // Exactly one jar download for the first page resolution.
        assertEquals(1, server.requests(JAR).size());
        assertEquals(Arrays.asList(MEDIA + "102_1080p_1.mp4", MEDIA + "102_1080p_2.mp4", MEDIA + "102_1080p_3.mp4"),
                sent.getPlayUrls());
        // The durations come as strings: 2400 + 2400 + 1920.5 = 6720.5 s across the three files.
        assertEquals(Arrays.asList("2400.0", "2400.0", "1920.5"), sent.getSegmentDurations());
        assertEquals("1080P", sent.getDefinition());
        assertTrue(sent.getUserAgent().endsWith("GalnotecPlayer"));
        // 106's resource is already a plugin URL: it is resolved as it is, the plugin already there.
        sent = sent(load(movieInfo(106, 0), true));
        // Still one jar request, so the jar from the first load was reused.
        assertEquals(1, server.requests(JAR).size());
        assertEquals(1, server.requests("/page/qq/106.html").size());
        assertEquals(Arrays.asList(MEDIA + "106_sc_1.mp4", MEDIA + "106_sc_2.mp4"), sent.getPlayUrls());
    }

    @Test
    public void pluginAnswersAreParsed() throws Exception {
        PlayInfoLoader loader = new PlayInfoLoader();
        // The plugin URL carries the page address percent-encoded in its url parameter. The
        // requested HD is kept as the selected definition, while the definition takes the first
        // format listed, 1080P.
        PlayInfo info = loader.getPlayInfo("plugin://plugin.video.web?mode=0&url=http%3A%2F%2Fmovieapi.example%2Fpage%2Fiqiyi%2F102.html", "HD");
        assertEquals("ok", info.getStatus());
        assertEquals(Arrays.asList(MEDIA + "102_hd_1.mp4", MEDIA + "102_hd_2.mp4"), info.getPlayList());
        assertEquals(Arrays.asList("3360.0", "3360.5"), info.getDurationList());
        assertEquals(Arrays.asList("1080P", "HD"), info.getFormatList());
        // 3360.0 + 3360.5 = 6720.5 s, which comes out as 6721 whole seconds.
        assertEquals(6721, info.getTotalTime());
        assertEquals("1080P", info.getDefinition());
        assertEquals("HD", info.getSelectedDefinition());
        // One segment gives no durations; a page naming no user agent gives none.
        info = loader.getPlayInfo("http://movieapi.example/page/youku/102.html", "SC");
        assertEquals(Arrays.asList(MEDIA + "102_youku_hd.mp4"), info.getPlayList());
        assertNull(info.getDurationList());
        assertNull(info.getUserAgent());
        // A missing page: only the status is kept.
        info = loader.getPlayInfo("http://movieapi.example/page/tudou/105.html", "HD");
        assertEquals("error", info.getStatus());
        assertNull(info.getPlayList());
    }

    @Test
    public void failingSourceIsRetriedOnceThenTheNextSourcePlays() throws Exception {
        MovieInfo sent = sent(load(movieInfo(105, 0), true));
        // Two requests: the first failure on this page and one retry.
        assertEquals(2, server.requests("/page/tudou/105.html").size());
        assertEquals("优酷", sent.getSourceName());
        // After the retry the next resource is used, and its site name and media URL are what get
        // sent.
        assertEquals(Arrays.asList(MEDIA + "105_hd.mp4"), sent.getPlayUrls());
    }

    @Test
    public void whenNoSourcePlaysTheReminderShows() throws Exception {
        // Built without autoPlay, unlike the tests above.
        loading = new LoadPlayList(screen, movieInfo(105, 0));
        loading.show();
        // A different latest dialog means the reminder has replaced the loading dialog.
        await(() -> ShadowDialog.getLatestDialog() != loading);
        assertEquals(app.getString(R.string.dialog_error_video_source_disabled_null),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
        assertFalse(loading.isShowing());
        // Without autoPlay the failing source is not followed by the next one: that page is never
        // requested and the reminder shows instead.
        assertTrue(server.requests("/page/youku/105.html").isEmpty());
    }

    @Test
    public void aSourceWhosePluginCannotBeHadShowsTheReminderAfterTheSecondTry() throws Exception {
        MovieInfo info = movieInfo(102, 0);
        offline();
        try {
            loading = new LoadPlayList(screen, info);
            loading.show();
            await(() -> ShadowDialog.getLatestDialog() != loading);
        } finally {
            // Going back online in finally restores the network for later tests even if the await
            // fails.
            online();
        }
        assertEquals(app.getString(R.string.dialog_error_video_source_disabled_null),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
        assertFalse(loading.isShowing());
    }

    @Test
    public void timeoutShowsTheTimeoutReminder() throws Exception {
        loading = new LoadPlayList(screen, movieInfo(101, 0), true);
        loading.show();
        // The main looper is advanced 30 s at once, with no await for the load, so the dialog's
        // timeout ends the load and shows the timeout reminder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(loading.isShowing());
        assertEquals(app.getString(R.string.dialog_error_getvideo_timeout),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
    }

    @Test
    public void advertIsShownOnTheLoadingDialog() throws Exception {
        loading = new LoadPlayList(screen, movieInfo(101, 0), true);
        loading.show();
        // The advert arrives asynchronously, so this polls until the decor background is a bitmap
        // 300 pixels wide.
        await(() -> loading.getWindow().getDecorView().getBackground() instanceof BitmapDrawable
                && ((BitmapDrawable) loading.getWindow().getDecorView().getBackground()).getBitmap().getWidth() == 300);
        // The advert request asks for id 2.
        assertEquals("2", server.requests("/movie/v2/advert").get(0).params.get("id"));
    }
}
