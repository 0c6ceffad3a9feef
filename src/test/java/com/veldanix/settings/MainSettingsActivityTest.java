package com.veldanix.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.SystemWriteManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.SystemProperties;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.veldanix.settings.host.ShadowBoxContextImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainSettingsActivityTest {

    private static String text(MainSettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int shown(MainSettingsActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    // Robolectric's Activity.getCurrentFocus() only returns what setCurrentFocus gave it
    private static int press(MainSettingsActivity a, int keyCode) {
        // Syncs the shadow's focus with the view that really holds focus, so the activity's key
        // handling starts from the tile the test focused.
        shadowOf(a).setCurrentFocus(a.getWindow().getDecorView().findFocus());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        // Returns the id of the view focused after the key, for example linearLayout_6 after
        // DPAD_RIGHT from linearLayout_5.
        return a.getWindow().getDecorView().findFocus().getId();
    }

    @Test
    public void rowsShowOutputSoundAndVersion() {
        SystemWriteManager sw = ShadowBoxContextImpl.systemWrite();
        // The raw mode "1080p" is expected as "1080P 60HZ", so the row formats the mode rather
        // than copying the node.
        sw.writeSysfs("/sys/class/display/mode", "1080p");
        SystemProperties.set("ubootenv.var.digitaudiooutput", "PCM");
        SystemProperties.set("ro.product.version", "2.3.1");

        // Seeded before setup because the rows are read while the activity is created.
        MainSettingsActivity activity = Robolectric.setupActivity(MainSettingsActivity.class);

        assertEquals("1080P 60HZ", text(activity, R.id.line_1_title_2));
        assertEquals("PCM", text(activity, R.id.line_2_title_1));
        assertEquals("2.3.1", text(activity, R.id.line_2_title_2));
    }

    private static void assertNetworkRow(MainSettingsActivity a, String title, String text, int icon) {
        assertEquals(title, text(a, R.id.line_1_title_0));
        assertEquals(text, text(a, R.id.line_1_title_1));
        assertEquals(View.VISIBLE, shown(a, icon));
        // Exactly one of the two link icons shows; checking that the other is GONE catches both
        // being visible after a switch.
        int other = icon == R.id.line_1_Image_eth ? R.id.line_1_Image_wifi : R.id.line_1_Image_eth;
        assertEquals(View.GONE, shown(a, other));
    }

    private static void broadcast(MainSettingsActivity a, Intent intent) {
        a.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast to the screen's receiver before the caller
        // asserts.
        shadowOf(a.getMainLooper()).idle();
    }

    @Test
    public void networkRowFollowsLinkOnBroadcastsAndShowsOpening() {
        WifiConfiguration config = new WifiConfiguration();
        // The SSID carries Wi-Fi's surrounding quotes, and the row is expected to show Attic
        // without them.
        config.SSID = "\"Attic\"";
        RuntimeEnvironment.getApplication().getSystemService(WifiManager.class).connect(config, null);
        MainSettingsActivity a = Robolectric.setupActivity(MainSettingsActivity.class);
        assertNetworkRow(a, "Wi-Fi", "Attic", R.id.line_1_Image_wifi);

        ShadowBoxContextImpl.systemWrite().writeSysfs("/sys/class/net/eth0/carrier", "1");
        broadcast(a, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNetworkRow(a, "Ethernet", "connected", R.id.line_1_Image_eth);
        ShadowBoxContextImpl.systemWrite().writeSysfs("/sys/class/net/eth0/carrier", "0");
        broadcast(a, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNetworkRow(a, "Wi-Fi", "Attic", R.id.line_1_Image_wifi);

        // Transitional Wi-Fi states replace the row text: ENABLING shows the Wi-Fi opening string
        // and DISABLING shows the Ethernet opening string.
        broadcast(a, new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLING));
        assertEquals(a.getString(R.string.wifi_opening), text(a, R.id.line_1_title_1));
        broadcast(a, new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLING));
        assertEquals(a.getString(R.string.ethernet_opening), text(a, R.id.line_1_title_1));
    }

    @Test
    public void tilesOpenTheirScreensAndDpadCrossesFiveSix() {
        ActivityController<MainSettingsActivity> controller =
                Robolectric.buildActivity(MainSettingsActivity.class).setup();
        MainSettingsActivity a = controller.get();
        int[] tiles = {R.id.linearLayout_1, R.id.linearLayout_2, R.id.linearLayout_3, R.id.linearLayout_4,
                R.id.linearLayout_5, R.id.linearLayout_6, R.id.linearLayout_7, R.id.linearLayout_8,
                R.id.linearLayout_9, R.id.linearLayout_10};
        Class<?>[] screens = {WifiSettings.class, ScreenSettings.class, ScreenScaleSettings.class,
                NetSpeedSettings.class, LanguageSettings.class, SoundManagerSettings.class,
                FirmwareUpdateSettings.class, BootAutoRun.class, DeviceInfo.class, null};
        for (int i = 0; i < tiles.length; i++) {
            a.findViewById(tiles[i]).performClick();
            String expected = screens[i] == null ? "com.android.settings/com.android.settings.Settings"
                    : a.getPackageName() + "/" + screens[i].getName();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own click started.
            assertEquals(expected, shadowOf(a).getNextStartedActivity().getComponent().flattenToString());
        }
        ShadowBoxContextImpl.systemWrite().writeSysfs("/sys/class/net/eth0/carrier", "1");
        // Resuming rereads the link, so with the cable in, the first tile opens EthernetSettings
        // instead of WifiSettings.
        controller.pause().resume();
        a.findViewById(R.id.linearLayout_1).performClick();
        assertEquals(EthernetSettings.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Tiles five and six are dpad neighbours: right from five lands on six, and left goes
        // back.
        a.findViewById(R.id.linearLayout_5).requestFocus();
        assertEquals(R.id.linearLayout_6, press(a, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(R.id.linearLayout_5, press(a, KeyEvent.KEYCODE_DPAD_LEFT));
    }

    @Test
    public void resolutionRowNamesCvbsAndLeavesUnknownBlank() {
        ShadowBoxContextImpl.systemWrite().writeSysfs("/sys/class/display/mode", "480cvbs");
        ActivityController<MainSettingsActivity> controller =
                Robolectric.buildActivity(MainSettingsActivity.class).setup();
        // 480cvbs is named NTSC. After resume, a mode the row does not know (4k2k) leaves the text
        // empty rather than keeping the old value.
        assertEquals("NTSC", text(controller.get(), R.id.line_1_title_2));
        ShadowBoxContextImpl.systemWrite().writeSysfs("/sys/class/display/mode", "4k2k");
        controller.pause().resume();
        assertEquals("", text(controller.get(), R.id.line_1_title_2));
    }
}
