/*
 * Adds direction to the current volume and clamps the sum, so a mute (-100) or unmute (100)
 * direction becomes a jump to the minimum or maximum, not Android's separate mute state.
 */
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

    /** A raise or lower is one step, within the stream's range; it raises from 0 too. */
    @Implementation
    protected void adjustSuggestedStreamVolume(int direction, int streamType, int flags) {
        int volume = getStreamVolume(streamType) + direction;
        setStreamVolume(streamType, Math.max(getStreamMinVolume(streamType), Math.min(getStreamMaxVolume(streamType), volume)), flags);
    }
}
