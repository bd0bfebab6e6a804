package tv.galnotec.stub;

import android.media.AudioManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

/**
 * Stand-in for the device's audio system: a suggested volume change, the volume keys' path,
 * changes the stream's volume as on a device. Registered for every run in robolectric.properties.
 */
@Implements(AudioManager.class)
public class ShadowAudioSystem extends ShadowAudioManager {

    @Implementation
    protected void adjustSuggestedStreamVolume(int direction, int streamType, int flags) {
        adjustStreamVolume(streamType, direction, flags);
    }
}
