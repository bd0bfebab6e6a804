package tv.galnotec.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;

import tv.galnotec.movie.act.Act_Main;
import tv.galnotec.stub.AppStart;

public class AppStartTest extends HostedCase {

    @Test
    public void launcherShowsSixTabsAndClockAfterSplash() throws Exception {
        Activity activity = AppStart.launch();
        assertTrue(activity instanceof Act_Main);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.yftab).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ViewGroup tabs = activity.findViewById(R.id.yftab);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(6, tabs.getChildCount());
        assertTrue(((TextView) activity.findViewById(R.id.act_main_time)).getText().toString().matches("\\d\\d:\\d\\d"));
    }
}
