/*
 * Gives play tests a shared path from a plain Activity through the LoadPlayList dialog to
 * MoviePlayerActivity, built from the intent the dialog starts. A ShadowMediaPlayer create
 * listener keeps the latest decoder, so play can wait until it really plays and tests can read its
 * position and source. Helpers read back the JSON the intent carries and the saved history for a
 * movie.
 */
package tv.galnotec.movie.play;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;

import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import tv.galnotec.movie.HostedCase;
import tv.galnotec.movie.act.LoadPlayList;
import tv.galnotec.movie.act.MoviePlayerActivity;
import tv.galnotec.movie.model.HistoryItem;
import tv.galnotec.movie.model.MovieInfo;
import tv.galnotec.movie.net.Resource;
import tv.galnotec.movie.net.XiaoVLoader;
import tv.galnotec.movie.tools.HistoryDatabase;

/** Starts play as the app's screens do: a MovieInfo built as Act_Async builds it, handed to LoadPlayList. */
abstract class PlayCase extends HostedCase {

    Activity screen;
    LoadPlayList loading;
    ActivityController<MoviePlayerActivity> controller;
    MoviePlayerActivity player;
    /** The media player the player activity made last, as the decoder sees it. */
    ShadowMediaPlayer decoder;

    @Before
    public void watchDecoders() {
        // Every new MediaPlayer replaces decoder, so after a replay it points at the new player,
        // not the first play's one.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> decoder = shadow);
        // This plain activity is the context LoadPlayList runs in, and the one whose started
        // activities started() reads.
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The history database is a process-wide singleton; each test's application gets its own.
        ReflectionHelpers.setStaticField(HistoryDatabase.class, "instance", null);
    }

    static MovieInfo movieInfo(int id, int resource) {
        // resource indexes this list, so it must be below its size or the gets below throw.
        List<Resource> resources = new XiaoVLoader().getResourceList(id);
        MovieInfo info = new MovieInfo();
        info.setMovieName("影片" + id);
        info.setDefinition(resources.get(resource).getDefinition());
        info.setSourceName(resources.get(resource).getSiteName());
        info.setResources(resources);
        info.setMovieId(id);
        info.setSiteId(resources.get(resource).getSiteID());
        return info;
    }

    /** Shows LoadPlayList for the movie and returns the player intent it starts. */
    Intent load(MovieInfo info, boolean autoPlay) throws InterruptedException {
        loading = new LoadPlayList(screen, info, autoPlay);
        loading.show();
        return started();
    }

    Intent started() throws InterruptedException {
        Intent[] started = new Intent[1];
        // The array carries the value out of the lambda, which can only capture effectively final
        // locals. Each poll takes the next intent from the shadow's queue, so each call consumes
        // one started intent.
        await(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return started[0];
    }

    static MovieInfo sent(Intent intent) {
        // The resolved MovieInfo arrives as JSON under the "json" extra and is rebuilt with Gson.
        return new Gson().fromJson(intent.getStringExtra("json"), MovieInfo.class);
    }

    /** Plays the movie's resource from loading to the player playing. */
    MoviePlayerActivity play(int id, int resource) throws InterruptedException {
        return play(movieInfo(id, resource));
    }

    MoviePlayerActivity play(MovieInfo info) throws InterruptedException {
        // autoPlay is always true here. setup takes the activity through create, start and resume
        // using the started intent.
        controller = Robolectric.buildActivity(MoviePlayerActivity.class, load(info, true)).setup();
        player = controller.get();
        // Right after setup the decoder may still be null or preparing, so this polls until
        // playback is actually running.
        await(() -> decoder != null && decoder.isReallyPlaying());
        return player;
    }

    HistoryItem history(int id) {
        return HistoryDatabase.getInstance(app).queryHistory(id, 0, "");
    }

    String source() {
        return decoder.getSourceUri().toString();
    }
}
