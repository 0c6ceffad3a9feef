/*
 * Returns the current capture device from the persist.audio.currentcapture system property, with
 * "0" as the fallback value.
 */
package com.android.server;

import android.media.AudioManager;
import android.os.SystemProperties;

public class AudioCommon {
    private static final String TAG = AudioCommon.class.getSimpleName();
    private static AudioManager mAudioManager = null;

    public static String getCurrentCaptureDevice() {
        return SystemProperties.get("persist.audio.currentcapture","0");
    }
}
