/*
 * getVideoWidth and getVideoHeight give the Video's size, or 0 when the source's media info is not
 * a Video.
 */
package tv.galnotec.stub;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Stand-in for the device's media decoder: Robolectric's MediaPlayer plays a source the host has
 * told it of (Host.install), and this adds what a decoder reads from the stream, its video size.
 * Registered for every run in robolectric.properties.
 */
@Implements(MediaPlayer.class)
public class ShadowDecoder extends ShadowMediaPlayer {

    /** What the decoder knows of one source: its duration and its video size. */
    public static class Video extends MediaInfo {
        final int width;
        final int height;

        public Video(StandInServer.Media media) {
            super(media.duration(), 0);
            width = media.width();
            height = media.height();
        }
    }

    @Implementation
    @Override
    protected int getVideoWidth() {
        return getMediaInfo() instanceof Video ? ((Video) getMediaInfo()).width : 0;
    }

    @Implementation
    @Override
    protected int getVideoHeight() {
        return getMediaInfo() instanceof Video ? ((Video) getMediaInfo()).height : 0;
    }
}
