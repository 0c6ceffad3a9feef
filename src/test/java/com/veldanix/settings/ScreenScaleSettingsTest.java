/*
 * Checks the screen scale page on a 720p output. Dpad up at full size keeps 100% and leaves the
 * window axis node unwritten. Two dpad down presses lower it to 98% and write the axis values
 * expected here. The home screen built afterwards shows the same percentage, so the scale outlives
 * the page.
 */
package com.veldanix.settings;

import static org.junit.Assert.assertEquals;

import android.app.SystemWriteManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.veldanix.settings.host.ShadowBoxContextImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenScaleSettingsTest {
    private static final String AXIS = "/sys/class/graphics/fb0/window_axis";

    /**
     * Sends a full down and up pair, as a remote would, and returns the label of the scale button.
     */
    private static String press(ScreenScaleSettings activity, int key) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        return ((TextView) activity.findViewById(R.id.screen_scale_bt)).getText().toString();
    }

    @Test
    public void dpadMovesCentredWindowAndHomeRowFollows() {
        SystemWriteManager sw = ShadowBoxContextImpl.systemWrite();
        sw.writeSysfs("/sys/class/display/mode", "720p");
        ScreenScaleSettings activity = Robolectric.setupActivity(ScreenScaleSettings.class);

        assertEquals("100%", press(activity, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals("", sw.readSysfs(AXIS));
        // Each down press lowers the scale one percent: 100 to 99 here, then 98 on the next press.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("98%", press(activity, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals("13 7 1266 711", sw.readSysfs(AXIS));

        MainSettingsActivity home = Robolectric.setupActivity(MainSettingsActivity.class);
        assertEquals("98%", ((TextView) home.findViewById(R.id.line_1_title_3)).getText().toString());
    }
}
