package com.veldanix.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.SystemWriteManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemProperties;

import com.veldanix.settings.host.ShadowBoxContextImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HDMICheckHandlerTest {
    /**
     * HPD holds "1" when HDMI is plugged and "0" when it is not; MODE is the current display mode.
     */
    private static final String HPD = "/sys/class/amhdmitx/amhdmitx0/hpd_state", MODE = "/sys/class/display/mode";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SystemWriteManager sw = ShadowBoxContextImpl.systemWrite();

    @Before
    public void box() {
        // The boot flag is static and outlives a single test in the same JVM, so it is cleared
        // before each one.
        BootReceiver.mBootCompleteStatus = false;
        SystemProperties.set("ro.platform.has.mbxuimode", "true");
        SystemProperties.set("ro.platform.hdmionly", "true");
        sw.writeSysfs(HPD, "1");
    }

    /**
     * sendBroadcast only queues delivery; idling the main looper runs the receivers before the
     * assertions.
     */
    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when the key was never stored.
     */
    private String pref(String file, String key) {
        return app.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void bootThenUnplugAndReplugFollowHdmi() {
        // Boot state: the box outputs 480cvbs, the saved HDMI mode is 1080p, the saved CVBS mode
        // is 576cvbs, free scale is off, and keep-landscape is "false".
        SystemProperties.set("ubootenv.var.outputmode", "480cvbs");
        SystemProperties.set("ubootenv.var.hdmimode", "1080p");
        SystemProperties.set("ubootenv.var.cvbsmode", "576cvbs");
        sw.writeSysfs(MODE, "480cvbs");
        sw.writeSysfs("/sys/class/graphics/fb0/free_scale", "0x0");
        app.getSharedPreferences("preference_keep_landscape_in_launcher", 0).edit().putString("keep.landscape.in.launcher2", "false").commit();

        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Booting with HDMI plugged writes "vdac" to mod_off, and exactly two commands are
        // recorded: change to the saved HDMI mode, then save it.
        assertEquals("vdac", sw.readSysfs("/sys/class/aml_mod/mod_off"));
        assertEquals(List.of("OUTPUTMODE_CHANGE 1080p", "OUTPUTMODE_SAVE 1080p"), ScreenSettingsTest.sent());
        // The stored keep-landscape preference is copied into the sys.keeplauncher.landcape
        // property at boot.
        assertEquals("false", SystemProperties.get("sys.keeplauncher.landcape"));

        // The node and the broadcast extra are both set to unplugged so they agree.
        sw.writeSysfs(HPD, "0");
        send(new Intent("android.intent.action.HDMI_HW_PLUGGED").putExtra("state", false));
        // Unplugging applies the saved CVBS mode and writes "vdac" to mod_on; replugging restores
        // 1080p.
        assertEquals("576cvbs", sw.readSysfs(MODE));
        assertEquals("vdac", sw.readSysfs("/sys/class/aml_mod/mod_on"));
        sw.writeSysfs(HPD, "1");
        send(new Intent("android.intent.action.HDMI_HW_PLUGGED").putExtra("state", true));
        assertEquals("1080p", sw.readSysfs(MODE));
    }

    @Test
    public void autoOutputModeBroadcastStoresFlagAndAppliesPreferredMode() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("other.app", "other.app.Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        // The current mode is 1080p, so the recorded change to 720p shows that the preferred mode
        // was applied.
        sw.writeSysfs(MODE, "1080p");
        new HDMICheckHandler(app, true);

        send(new Intent("android.intent.action.AUTO_OUTPUT_MODE").putExtra("auto_output_mode", "true"));
        assertEquals("true", pref("preference_auto_output_mode", "auto.output.mode.property"));
        assertEquals(List.of("OUTPUTMODE_CHANGE 720p", "OUTPUTMODE_SAVE 720p"), ScreenSettingsTest.sent());
        send(new Intent("android.intent.action.AUTO_OUTPUT_MODE").putExtra("auto_output_mode", "false"));
        assertEquals("false", pref("preference_auto_output_mode", "auto.output.mode.property"));
        // Turning auto mode off stores "false" and sends no further commands, so the count stays
        // at 2.
        assertEquals(2, ScreenSettingsTest.sent().size());
    }

    @Test
    public void bestResolutionAndCancelledPlugCheck() {
        HDMICheckHandler handler = new HDMICheckHandler(app, false);
        // null gives 720p, known modes come back unchanged, and a trailing "*" is dropped, so
        // "720p50hz*" gives "720p50hz".
        assertEquals(Arrays.asList("720p", "480cvbs", "720p50hz", "1080i", "4k2k"), Arrays.asList(handler.getBestResolution(null),
                handler.getBestResolution("480cvbs"), handler.getBestResolution("720p50hz*"), handler.getBestResolution("1080i"), handler.getBestResolution("4k2k")));

        // 18001 is queued with a 500 ms delay and 18002 is sent at once; after one second 18001 is
        // gone and mod_off was never written.
        handler.sendEmptyMessageDelayed(18001, 500);
        handler.sendEmptyMessage(18002);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(handler.hasMessages(18001));
        assertEquals("", sw.readSysfs("/sys/class/aml_mod/mod_off"));
    }
}
