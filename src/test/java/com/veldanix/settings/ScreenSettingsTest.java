/*
 * Exercises output mode selection. With HDMI plugged in at 720p the list ticks 720p, and choosing
 * 1080p broadcasts OUTPUTMODE_CHANGE and opens a confirm dialog. OK saves the new mode, and Cancel
 * changes back and saves 720p. Letting the countdown run out changes back without saving and
 * closes the dialog. Broadcasts are read from the application's record, which keeps every intent
 * sent during the test.
 */
package com.veldanix.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SystemWriteManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.veldanix.settings.host.ShadowBoxContextImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenSettingsTest {

    static List<String> sent() {
        List<String> out = new ArrayList<>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Keeps only output mode intents and renders each as the short action name plus its
            // output_mode extra, e.g. "OUTPUTMODE_CHANGE 1080p".
            if (i.getAction().contains("OUTPUTMODE_")) {
                out.add(i.getAction().replace("android.intent.action.", "") + " " + i.getStringExtra("output_mode"));
            }
        }
        return out;
    }

    private static String ticks(ListView list) {
        // Idles first so list changes posted to the main looper are drawn before the ticks are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            s.append(list.getChildAt(i).findViewById(R.id.ItemImage).getVisibility() == View.VISIBLE ? 'x' : '.');
        }
        return s.toString();
    }

    private static ListView startAndPick1080p() {
        ListView list = Robolectric.setupActivity(ScreenSettings.class).findViewById(R.id.Screen_Setting_ListView);
        assertEquals("....x.....", ticks(list));
        // Row 6 of the ten-row list is 1080p; row 4, ticked on entry, is 720p.
        list.performItemClick(list.getChildAt(6), 6, 6);
        return list;
    }

    private static void click(int id) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().findViewById(id).performClick();
    }

    @Test
    public void outputModeTrialOkCancelAndTimeout() {
        SystemWriteManager sw = ShadowBoxContextImpl.systemWrite();
        sw.writeSysfs("/sys/class/display/mode", "576cvbs");
        // Written before hpd_state, this 576cvbs case shows a two-row list with the second row
        // ticked.
        assertEquals(".x", ticks(Robolectric.setupActivity(ScreenSettings.class).findViewById(R.id.Screen_Setting_ListView)));
        sw.writeSysfs("/sys/class/display/mode", "720p");
        sw.writeSysfs("/sys/class/amhdmitx/amhdmitx0/hpd_state", "1");

        ListView list = startAndPick1080p();
        assertEquals(List.of("OUTPUTMODE_CHANGE 1080p"), sent());
        assertEquals(true, ShadowDialog.getLatestDialog().isShowing());
        click(R.id.dialog_button_ok);
        assertEquals(List.of("OUTPUTMODE_CHANGE 1080p", "OUTPUTMODE_SAVE 1080p"), sent());
        assertEquals("......x...", ticks(list));

        list = startAndPick1080p();
        click(R.id.dialog_button_cancel);
        // The record is never cleared, so indices count from the test start. Entries 0 and 1 come
        // from the OK round, entry 2 is this round's change to 1080p, and entries 3 and 4 are the
        // restore.
        assertEquals(List.of("OUTPUTMODE_CHANGE 720p", "OUTPUTMODE_SAVE 720p"), sent().subList(3, 5));
        assertEquals("....x.....", ticks(list));

        startAndPick1080p();
        // labels 13..0 a second each, then the restore; frames add a few ms a tick
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // Entry 5 is the third round's change and entry 6 the restore on timeout, with no SAVE
        // after it.
        assertEquals(List.of("OUTPUTMODE_CHANGE 1080p", "OUTPUTMODE_CHANGE 720p"), sent().subList(5, 7));
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
    }
}
