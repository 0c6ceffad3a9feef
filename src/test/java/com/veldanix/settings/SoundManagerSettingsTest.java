/*
 * Checks the digital audio output choice, kept in the ubootenv.var.digitaudiooutput property and
 * mirrored as a number in the digital_raw sysfs node. The screen ticks the stored device, stores a
 * clicked row in both places, and rereads the property on an audiopcmlistupdate broadcast.
 * Config's setter writes only while ro.platform.has.digitaudio is true.
 */
package com.veldanix.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SystemWriteManager;
import android.content.Intent;
import android.os.SystemProperties;
import android.view.View;
import android.widget.ListView;

import com.veldanix.settings.host.ShadowBoxContextImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerSettingsTest {
    private static final String DEVICE = "ubootenv.var.digitaudiooutput";
    private static final String RAW_NODE = "/sys/class/audiodsp/digital_raw";

    private static String ticked(ListView list) {
        // Idles the list's main looper so redraws posted by clicks or broadcasts land before the
        // rows are read.
        shadowOf(list.getContext().getMainLooper()).idle();
        String rows = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            rows += list.getChildAt(i).findViewById(R.id.ItemImage).getVisibility() == View.VISIBLE ? "x" : "-";
        }
        return rows;
    }

    @Test
    public void pickingRawStoresItAndBroadcastRereads() {
        SystemProperties.set("ro.platform.has.digitaudio", "true");
        SystemProperties.set(DEVICE, "PCM");
        SoundManagerSettings activity = Robolectric.setupActivity(SoundManagerSettings.class);
        ListView list = activity.findViewById(R.id.Sound_ListView);
        // With digital audio present the list has two rows, PCM first and RAW second.
        assertEquals("x-", ticked(list));

        shadowOf(list).performItemClick(1);
        assertEquals("RAW", SystemProperties.get(DEVICE));
        assertEquals("1", ShadowBoxContextImpl.systemWrite().readSysfs(RAW_NODE));
        assertEquals("-x", ticked(list));

        // Changing only the property and broadcasting shows that the screen rereads it, ticking
        // PCM again.
        SystemProperties.set(DEVICE, "PCM");
        activity.sendBroadcast(new Intent("com.android.server.audiopcmlistupdate"));
        assertEquals("x-", ticked(list));
    }

    @Test
    public void playbackDeviceNamesMapToRawValuesOnlyWithDigitalAudio() {
        SystemWriteManager sw = ShadowBoxContextImpl.systemWrite();
        String[] names = {"PCM", "RAW", "SPDIF passthrough", "HDMI passthrough"};
        SystemProperties.set("ro.platform.has.digitaudio", "true");
        for (int i = 0; i < names.length; i++) {
            assertTrue(Config.setCurrentPlaybackDevice(sw, names[i]));
            assertEquals(names[i], Config.getCurrentPlaybackDevice(sw));
            // The node holds the name's index in this order, so "HDMI passthrough" writes "3".
            assertEquals(String.valueOf(i), sw.readSysfs(RAW_NODE));
        }
        SystemProperties.set("ro.platform.has.digitaudio", "false");
        // Without digital audio the setter refuses: the node keeps "3" and the getter still
        // reports HDMI passthrough.
        assertFalse(Config.setCurrentPlaybackDevice(sw, "PCM"));
        assertEquals("3", sw.readSysfs(RAW_NODE));
        assertEquals("HDMI passthrough", Config.getCurrentPlaybackDevice(sw));
    }
}
