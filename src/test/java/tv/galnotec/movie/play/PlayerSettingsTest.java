/*
 * Opens the player's menu with the MENU key and works it like a remote: labels reads one row of
 * buttons in child order, and choose clicks the button with a given label and then idles the main
 * looper so posted work has run. Each test then checks what a choice changes: the surface's size
 * and saved mode, the media URL loaded with the decoder playing, the history record, a toast for a
 * failing source, and pause and resume around a connectivity broadcast.
 */
package tv.galnotec.movie.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tv.galnotec.movie.R;
import tv.galnotec.movie.model.MovieInfo;

public class PlayerSettingsTest extends PlayCase {

    private static final String MEDIA = "http://movieapi.example/media/";

    /**
     * Only the down event is sent, and the result is the newest dialog Robolectric has recorded,
     * so it is the menu only if this key opened one.
     */
    private Dialog menu() {
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Every child of the row is cast to Button, so a row holding any other view fails with a
     * ClassCastException.
     */
    private static List<String> labels(Dialog dialog, int layout) {
        ViewGroup group = dialog.findViewById(layout);
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < group.getChildCount(); i++) {
            labels.add(((Button) group.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    private static void choose(Dialog dialog, int layout, String label) {
        ViewGroup group = dialog.findViewById(layout);
        // A label missing from the row gives index -1, getChildAt then returns null, and the click
        // fails the test with a NullPointerException.
        group.getChildAt(labels(dialog, layout).indexOf(label)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuShowsModesDefinitionsAndSourcesAppliesAModeAndHidesAfter8s() throws Exception {
        play(102, 0);
        Dialog dialog = menu();
        assertTrue(dialog.isShowing());
        assertEquals(List.of("自动", "原始比例", "全屏"), labels(dialog, R.id.layout_surface));
        assertEquals(List.of("标清", "高清", "超清", "1080P"), labels(dialog, R.id.layout_definition));
        assertEquals(List.of("爱奇艺", "优酷"), labels(dialog, R.id.layout_source));
        View surface = player.findViewById(R.id.surfaceview);
        // Before any choice the surface is 960 wide, the 4:3 video scaled to the 720-pixel screen
        // height; full screen fills all 1280.
        assertEquals(960, surface.getLayoutParams().width);
        choose(dialog, R.id.layout_surface, "全屏");
        assertEquals(1280, surface.getLayoutParams().width);
        // The choice is saved as 3 in the "system" preferences, the number that also means full
        // screen in PlayerTest's mode table.
        assertEquals(3, player.getSharedPreferences("system", Context.MODE_PRIVATE).getInt("surfaceStatus", 0));
        // With no key pressed for 8 s of looper time, the menu must have closed itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void choosingADefinitionReloadsAtIt() throws Exception {
        play(102, 0);
        choose(menu(), R.id.layout_definition, "高清");
        // The URL and the playing state are awaited together, so a source that is set but not yet
        // started does not pass.
        await(() -> source().equals(MEDIA + "102_hd_1.mp4") && decoder.isReallyPlaying());
        await(() -> "HD".equals(history(102).getDefinition()));
    }

    @Test
    public void choosingAnotherSourceReloadsAndIsSavedInHistory() throws Exception {
        play(102, 0);
        choose(menu(), R.id.layout_source, "优酷");
        await(() -> source().equals(MEDIA + "102_youku_hd.mp4") && decoder.isReallyPlaying());
        await(() -> "优酷".equals(history(102).getSiteName()));
    }

    @Test
    public void choosingADefinitionInSegmentsAfterASingleUrlPlaysItsFirstSegment() throws Exception {
        // Movie 106 starts at HD, where its source is one file; at SC it comes in numbered
        // segments, and the switch must start from the first.
        MovieInfo info = movieInfo(106, 0);
        info.setDefinition("HD");
        play(info);
        assertEquals(MEDIA + "106_hd.mp4", source());
        choose(menu(), R.id.layout_definition, "超清");
        await(() -> "SC".equals(history(106).getDefinition()));
        await(() -> source().equals(MEDIA + "106_sc_1.mp4") && decoder.isReallyPlaying());
    }

    @Test
    public void afterASourceSwitchFromASingleUrlTheMenuListsTheNewSourcesDefinitions() throws Exception {
        // This source offers only two definitions; after switching back to the first source label,
        // the row is rebuilt with that source's four.
        play(102, 1);
        assertEquals(List.of("标清", "高清"), labels(menu(), R.id.layout_definition));
        // Each menu() call presses MENU again and works on the newest dialog.
        choose(menu(), R.id.layout_source, "爱奇艺");
        await(() -> source().startsWith(MEDIA + "102_hd_") && decoder.isReallyPlaying());
        assertEquals(List.of("标清", "高清", "超清", "1080P"), labels(menu(), R.id.layout_definition));
    }

    @Test
    public void aFailingSourceChosenWhilePlayingOnlyShowsAToast() throws Exception {
        play(105, 1);
        // Choosing the third source label must leave playback running, show exactly one toast with
        // the disabled-source message, and request that source's page exactly twice.
        choose(menu(), R.id.layout_source, "土豆");
        await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(app.getString(R.string.dialog_error_video_source_disabled_null),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
        assertEquals(2, server.requests("/page/tudou/105.html").size());
        assertTrue(decoder.isReallyPlaying());
    }

    @Test
    public void networkLossPausesAndSavesBehindTheWifiTipAndItsReturnResumes() throws Exception {
        play(101, 0);
        // 30 s of looper time pass before the loss, so the saved position in whole seconds
        // (integer division by 1000) is 30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network plus the CONNECTIVITY_ACTION broadcast is how the loss reaches the
        // player; the original NetworkInfo is kept so it can be restored later.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(decoder.isReallyPlaying());
        assertEquals(1, player.getTipLayout().tipId);
        await(() -> history(101).getLastPlayTime() / 1000 == 30);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(decoder.isReallyPlaying());
        assertEquals(View.INVISIBLE, player.getTipLayout().getVisibility());
    }
}
