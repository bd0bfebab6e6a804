/*
 * Drives MoviePlayerActivity through PlayCase and checks what it writes to the history store: the
 * position saved on pause, the position reported to the server, the -1 end marker and resuming in
 * the right segment. Time passes by idling the main looper, which moves the shadow decoder's
 * playback along, and await polls until the history writes become visible.
 */
package tv.galnotec.movie.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;

import tv.galnotec.movie.model.HistoryItem;
import tv.galnotec.movie.tools.HistoryDatabase;

public class HistoryTest extends PlayCase {

    /**
     * Counts rows straight from system.db, bypassing HistoryDatabase's own queries, so duplicate
     * rows for one movie would show up here.
     */
    private int rows(int mid) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("system.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
                Cursor c = db.rawQuery("select count(*) from history where mid=?", new String[] {String.valueOf(mid)})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void firstPlaySavesHistoryPauseStoresAndReportsThePositionAndTheNextPlayResumes() throws Exception {
        play(101, 0);
        await(() -> history(101) != null);
        assertEquals("电影网", history(101).getSiteName());
        idle(60);
        controller.pause();
        // Positions are stored in milliseconds, so 60 s of idling is stored as 60000, which
        // divides back to 60.
        await(() -> history(101).getLastPlayTime() / 1000 == 60 && !server.requests("/movie/v2/history").isEmpty());
        Map<String, String> report = server.requests("/movie/v2/history").get(0).params;
        assertEquals("101", report.get("ItemID"));
        // The server report gives the same position as minutes and seconds.
        assertEquals("1:00", report.get("ItemPosition"));
        controller.stop().destroy();
        play(101, 0);
        // The replay resumes at the stored 60 s, and a row count of 1 shows it updated the
        // existing row instead of adding one.
        assertEquals(60, decoder.getCurrentPositionRaw() / 1000);
        assertEquals(1, rows(101));
    }

    @Test
    public void nearTheEndOrAtCompletionThePositionBecomesMinusOneAndTheNextPlayStartsAtZero() throws Exception {
        play(108, 0);
        idle(60);
        controller.pause();
        await(() -> history(108).getLastPlayTime() / 1000 == 60);
        controller.resume();
        // 99 minutes: 5 s before the end.
        idle(5875);
        controller.pause();
        // 60 + 5875 = 5935 s is 5 s short of 99 minutes (5940 s), close enough to the end that
        // pause stores -1 instead of the position.
        await(() -> history(108).getLastPlayTime() == -1);
        controller.resume();
        idle(10);
        assertTrue(player.isFinishing());
        // Running 10 s past the end leaves the -1 in place.
        assertEquals(-1, history(108).getLastPlayTime());
        controller.stop().destroy();
        play(108, 0);
        // The stored -1 makes the next play start within the first second instead of resuming.
        assertTrue(decoder.getCurrentPositionRaw() < 1000);
    }

    @Test
    public void segmentedPlayResumesInTheSegmentHoldingTheSavedPosition() throws Exception {
        play(102, 0);
        idle(2700);
        controller.pause();
        // Saved from the seek bar: 40% of 6721 s.
        await(() -> history(102).getLastPlayTime() == 2688400);
        controller.stop().destroy();
        play(102, 0);
        // 2700 s idled is 40.17% of 6721 s, which the seek bar saves as 40%, that is 2688.4 s.
        // With segments of 2400, 2400 and 1920.5 s, that falls in the second one (2400 to 4800 s),
        // so the replay opens the second segment's file.
        assertEquals("http://movieapi.example/media/102_1080p_2.mp4", source());
    }

    @Test
    public void insertThenUpdateOfTheSameMovieKeepsOneRowWithTheNewPosition() throws Exception {
        String url = "http://movieapi.example/page/sohu/103.html";
        HistoryItem item = new HistoryItem();
        item.setMid(103);
        item.setTitle("影片103");
        item.setPluginUrl(url);
        item.setLastPlayUrl(url);
        item.setSiteName("搜狐");
        item.setDefinition("SC");
        HistoryDatabase.getInstance(app).saveHistory(item);
        // The save must be visible before the update runs, so that the update meets an existing
        // row.
        await(() -> history(103) != null);
        HistoryDatabase.getInstance(app).updateHistoryBasic(103, url, url, 1234000, 0, "搜狐");
        await(() -> history(103).getLastPlayTime() == 1234000);
        // A single row means the update changed the saved row rather than inserting a second one.
        assertEquals(1, rows(103));
    }
}
