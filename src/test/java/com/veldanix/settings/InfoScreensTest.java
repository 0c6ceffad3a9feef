/*
 * Robolectric tests for three info screens, each opened by clicking its tile on
 * MainSettingsActivity. open() checks that the started intent targets the expected class, then
 * builds and resumes that activity with the intent. The tests cover the receive speed shown once
 * per second and held while paused, the firmware update screen with and without update.zip, and
 * the device model, release and firmware labels. Reboots are read from the shadow PowerManager,
 * and the recovery command from RecoveryStandIn.
 */
package com.veldanix.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static java.util.concurrent.TimeUnit.SECONDS;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.widget.TextView;

import com.veldanix.settings.host.RecoveryStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.File;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /**
     * Returns the controller rather than the activity so a test can pause it later.
     */
    private static <T extends Activity> ActivityController<T> open(int tile, Class<T> cls) {
        MainSettingsActivity home = Robolectric.setupActivity(MainSettingsActivity.class);
        home.findViewById(tile).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the update button and returns the reboot reasons recorded so far; an empty list means
     * no reboot was requested.
     */
    private static List<String> update(Activity a) {
        a.findViewById(R.id.firmware_update_bt).performClick();
        return shadowOf(a.getSystemService(PowerManager.class)).getRebootReasons();
    }

    @Test
    public void netSpeedShowsBytesPerSecondWhileShown() {
        // onResume takes this count as the baseline, so the first tick shows 0 KB/s.
        ShadowTrafficStats.setTotalRxBytes(1000000);
        ActivityController<NetSpeedSettings> c = open(R.id.linearLayout_4, NetSpeedSettings.class);
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertEquals("0 KB/s", text(c.get(), R.id.net_speed_tv));
        // 204800 new bytes / 1024 = 200, shown after the next one-second tick.
        ShadowTrafficStats.setTotalRxBytes(1000000 + 204800);
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertEquals("200 KB/s", text(c.get(), R.id.net_speed_tv));
        // Pausing removes the callback, so the later byte count is never read and the text stays
        // at 200 KB/s.
        c.pause();
        ShadowTrafficStats.setTotalRxBytes(2000000);
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertEquals("200 KB/s", text(c.get(), R.id.net_speed_tv));
    }

    @Test
    public void firmwareUpdateRebootsIntoRecoveryWithThePackage() throws Exception {
        Activity a = open(R.id.linearLayout_7, FirmwareUpdateSettings.class).get();
        assertEquals("No update package found", text(a, R.id.firmware_update_tv));
        // With no package there is no reboot, and the click shows the not-found toast.
        assertEquals(Collections.emptyList(), update(a));
        assertEquals("No update package found", ShadowToast.getTextOfLatestToast());

        // The file is created before the screen is opened again, because the status text is set
        // only in onCreate.
        File zip = new File(Environment.getExternalStorageDirectory(), "update.zip");
        zip.getParentFile().mkdirs();
        assertTrue(zip.createNewFile());
        a = open(R.id.linearLayout_7, FirmwareUpdateSettings.class).get();
        assertEquals("Update package: " + zip.getPath(), text(a, R.id.firmware_update_tv));
        assertEquals(List.of("recovery-update"), update(a));
        // The recovery command's first line names the package by its canonical path.
        assertTrue(RecoveryStandIn.command().startsWith("--update_package=" + zip.getCanonicalPath() + "\n"));
        // the host's reboot returns, so installPackage ends in IOException
        assertEquals("Update failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceInfoShowsModelReleaseAndFirmware() {
        // The model, release and firmware property are set before the screen opens, since onCreate
        // reads them once.
        ShadowBuild.setModel("TX-9");
        ShadowBuild.setVersionRelease("15");
        SystemProperties.set("ro.product.version", "2.3.1");
        Activity a = open(R.id.linearLayout_9, DeviceInfo.class).get();
        assertEquals("Model: TX-9", text(a, R.id.device_model_tv));
        assertEquals("Android version: 15", text(a, R.id.device_android_tv));
        assertEquals("Firmware version: 2.3.1", text(a, R.id.device_firmware_tv));
    }
}
