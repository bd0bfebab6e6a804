package tv.galnotec.movie.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import tv.galnotec.movie.R;

public class PlayerTest extends PlayCase {

    private static final String MEDIA = "http://movieapi.example/media/";

    /**
     * Down then up, so a handler of either event sees the press.
     */
    private void key(int keyCode) {
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void singleUrlPlaysFromItsStartWithTitleSourceProgressAndClock() throws Exception {
        play(101, 0);
        assertEquals(MEDIA + "101.mp4", source());
        assertEquals("影片101", text(R.id.player_title));
        assertEquals(MEDIA + "101.mp4", text(R.id.player_source));
        // Under 1000 ms means playback began at the start, not at a saved position.
        assertTrue(decoder.getCurrentPositionRaw() < 1000);
        idle(3);
        assertEquals("0:03", text(R.id.player_position));
        assertEquals("2:08:00", text(R.id.player_duration));
        assertTrue(text(R.id.player_system_time).matches("\\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void segmentsPlayOneAfterAnotherWithPositionsOverTheWholeMovie() throws Exception {
        play(102, 0);
        assertEquals(MEDIA + "102_1080p_1.mp4", source());
        // The first 1080P segment lasts 2400 s, so idling that long moves to the second; 40:05 is
        // those 2400 s plus the 5 that follow.
        idle(2400);
        assertEquals(MEDIA + "102_1080p_2.mp4", source());
        idle(5);
        assertEquals("40:05", text(R.id.player_position));
        // 1:52:01 is 6721 s, the sum over all segments, not the current segment's length.
        assertEquals("1:52:01", text(R.id.player_duration));
    }

    @Test
    public void okPausesWithTheResumeTipAndResumes() throws Exception {
        play(101, 0);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(decoder.isReallyPlaying());
        assertEquals(101, player.getTipLayout().tipId);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(decoder.isReallyPlaying());
        assertEquals(View.INVISIBLE, player.getTipLayout().getVisibility());
    }

    @Test
    public void leftRightFocusTheSeekBarWhoseDragsSeekIntoAnotherSegment() throws Exception {
        play(102, 0);
        idle(6);
        assertEquals(View.GONE, player.findViewById(R.id.player_seekbar_holder).getVisibility());
        // The first right press only shows and focuses the seek bar; it moves nothing.
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(View.VISIBLE, player.findViewById(R.id.player_seekbar_holder).getVisibility());
        assertTrue(player.findViewById(R.id.player_seekbar).isFocused());
        // Each press moves the seek bar by 1%: 67.21 s of 6721 s, in the first segment.
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(MEDIA + "102_1080p_1.mp4", source());
        assertEquals(67, decoder.getCurrentPositionRaw() / 1000);
        // Together with the press above, these make 40 steps of 1%.
        for (int i = 0; i < 39; i++) {
            key(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        // 40% is 2688.4 s: 288.4 s into the second segment, sought once the decoder has buffered.
        assertEquals(MEDIA + "102_1080p_2.mp4", source());
        // The seek into the new segment waits for this buffering-end info, which the test sends
        // itself.
        decoder.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertEquals(288, decoder.getCurrentPositionRaw() / 1000);
        // 44:48 is the whole-movie position, 2688 s.
        assertEquals("44:48", text(R.id.player_position));
    }

    @Test
    public void upDownChangeTheVolumeAndBackTwiceWithinTwoSecondsLeaves() throws Exception {
        play(101, 0);
        AudioManager audio = (AudioManager) player.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Two back presses 2 s apart do not leave; the third, with no time after the second, does.
        key(KeyEvent.KEYCODE_BACK);
        idle(2);
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(player.isFinishing());
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(player.isFinishing());
    }

    @Test
    public void leavingWithBackTwiceReleasesTheDecoderOnceTheActivityHasStopped() throws Exception {
        play(101, 0);
        key(KeyEvent.KEYCODE_BACK);
        key(KeyEvent.KEYCODE_BACK);
        // The system then stops the finished activity; its window, and the surface with it, goes.
        controller.pause().stop();
        idle(5);
        assertEquals(ShadowMediaPlayer.State.END, decoder.getState());
    }

    @Test
    public void surfaceModesSizeTheSurfaceOnA1280x720Screen() throws Exception {
        play(101, 0);
        // The video is 640x480; 3 (full) is any other mode.
        int[][] sizes = {{0, 960, 720}, {1, 1280, 960}, {2, 960, 720}, {4, 1280, 720}, {5, 960, 720}, {6, 640, 480}, {3, 1280, 720}};
        for (int[] size : sizes) {
            player.setSurfaceMode(size[0]);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) player.findViewById(R.id.surfaceview).getLayoutParams();
            // Width and height are compared as one string, and the failure message names the mode.
            assertEquals("mode " + size[0], size[1] + "x" + size[2], params.width + "x" + params.height);
        }
    }
}
