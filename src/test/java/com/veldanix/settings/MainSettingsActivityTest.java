package com.veldanix.settings;

import static org.junit.Assert.assertEquals;

import android.app.SystemWriteManager;
import android.os.SystemProperties;
import android.widget.TextView;

import com.veldanix.settings.host.ShadowBoxContextImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainSettingsActivityTest {

    private static String text(MainSettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowOutputSoundAndVersion() {
        SystemWriteManager sw = ShadowBoxContextImpl.systemWrite();
        sw.writeSysfs("/sys/class/display/mode", "1080p");
        SystemProperties.set("ubootenv.var.digitaudiooutput", "PCM");
        SystemProperties.set("ro.product.version", "2.3.1");

        MainSettingsActivity activity = Robolectric.setupActivity(MainSettingsActivity.class);

        assertEquals("1080P 60HZ", text(activity, R.id.line_1_title_2));
        assertEquals("PCM", text(activity, R.id.line_2_title_1));
        assertEquals("2.3.1", text(activity, R.id.line_2_title_2));
    }
}
