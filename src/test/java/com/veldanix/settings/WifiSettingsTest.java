/*
 * Drives the Wi-Fi list screen over Robolectric's WifiManager. Scan results and saved networks are
 * seeded, and the screen is built with touch mode off so dpad selection and focus behave as on a
 * remote. Clicks, key presses and supplicant broadcasts are then replayed. Row taps connect open
 * or saved networks directly and open a password or add-network popup otherwise. A right press on
 * a selected row opens the edit popup for static IP or forgetting. Results are read back from the
 * manager's connection info and from WifiAdmin.IsExists.
 */
package com.veldanix.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.IpConfiguration;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanix.settings.wifi.WifiAdmin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WifiSettingsTest {
    /**
     * Tests seed scan results and saved networks and read connection info through this manager.
     */
    private final WifiManager wm = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
    private WifiSettings a;
    private ListView list;

    /**
     * Arguments come in SSID, capabilities pairs, all at level -50; an odd count throws on the
     * missing capabilities. Touch mode is turned off before setup so list selection and key focus
     * work.
     */
    private void start(String... ssidCaps) {
        List<ScanResult> rs = new ArrayList<>();
        for (int i = 0; i < ssidCaps.length; i += 2) {
            ScanResult r = new ScanResult();
            r.SSID = ssidCaps[i];
            r.capabilities = ssidCaps[i + 1];
            r.level = -50;
            rs.add(r);
        }
        shadowOf(wm).setScanResults(rs);
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        a = Robolectric.setupActivity(WifiSettings.class);
        list = a.findViewById(R.id.wifi_ListView);
        idle();
    }

    private int save(String ssid) {
        WifiConfiguration c = new WifiConfiguration();
        // Stored with quotes, as WifiConfiguration expects. Returns the id the manager assigns, or
        // -1 if the add fails.
        c.SSID = "\"" + ssid + "\"";
        return wm.addNetwork(c);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String row(int pos, int id) {
        return ((TextView) list.getChildAt(pos).findViewById(id)).getText().toString();
    }

    private void click(int pos) {
        list.performItemClick(list.getChildAt(pos), pos, pos);
    }

    private void supplicant(SupplicantState s) {
        // The state is cast to Parcelable so putExtra stores it as a parcelable extra, which is
        // how the screen's receiver reads it back.
        a.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) s));
        idle();
    }

    private View pop(int id) {
        // Looks inside the screen's current popup, so it only works after a click or key has
        // opened one.
        return a.mPopupWindow.getContentView().findViewById(id);
    }

    private void right(View v) {
        // Idles before focusing so pending list layout finishes and the right press goes to the
        // view just focused.
        idle();
        v.requestFocus();
        v.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
    }

    @Test
    public void listConnectsSavedOpenAndSecuredNetworks() {
        int saved = save("Saved");
        start("Open", "[ESS]", "Psk", "[WPA2-PSK-CCMP][ESS]", "Saved", "[WPA2-PSK-CCMP]");
        // Three scan results give four rows: the networks in scan order, then the add-network row.
        assertEquals(4, list.getCount());
        String[] names = {"Open", "Psk", "Saved"};
        for (int i = 0; i < 3; i++) assertEquals(names[i], row(i, R.id.wifi_tv_ssid));
        assertEquals(a.getString(R.string.wifi_add_ssid), row(3, R.id.wifi_tv_ssid));
        // The saved network connects with its stored id, and the open one connects without a
        // prompt.
        click(2);
        assertEquals(saved, wm.getConnectionInfo().getNetworkId());
        click(0);
        assertEquals("\"Open\"", wm.getConnectionInfo().getSSID());
        click(1);
        supplicant(SupplicantState.COMPLETED);
        ((EditText) pop(R.id.wifi_EditText)).setText("1234567");
        pop(R.id.wifi_pw_bt).performClick();
        assertEquals(a.getString(R.string.wifi_password_length_error), ShadowToast.getTextOfLatestToast());
        assertTrue(a.mPopupWindow.isShowing());
        ((EditText) pop(R.id.wifi_EditText)).setText("12345678");
        pop(R.id.wifi_pw_bt).performClick();
        idle();
        assertEquals("\"Psk\"", wm.getConnectionInfo().getSSID());
        // The key is stored wrapped in quotes, the form for a text passphrase.
        assertEquals("\"12345678\"", WifiAdmin.IsExists("Psk").preSharedKey);
        assertEquals(a.getString(R.string.wifi_connecting), row(1, R.id.wifi_tv_connecting));
    }

    @Test
    public void addNetworkConnectsWithWepThenPsk() {
        start("Open", "[ESS]");
        // With one scan result, row 1 is the add-network row.
        click(1);
        pop(R.id.wifi_add_ssid_ssid).performClick();
        ((EditText) pop(R.id.wifi_EditText_ssid)).setText("Home");
        pop(R.id.wifi_add_ssid_pw).performClick();
        ((EditText) pop(R.id.wifi_EditText_pw)).setText("secret12");
        // One right press on the password type picks WEP, so the key lands in wepKeys[0] with key
        // management NONE. The second network skips this press and ends up WPA_PSK.
        right(pop(R.id.wifi_add_ssid_pw_type));
        pop(R.id.wifi_pw_bt).performClick();
        assertEquals("\"Home\"", wm.getConnectionInfo().getSSID());
        WifiConfiguration c = WifiAdmin.IsExists("Home");
        assertEquals("\"secret12\"", c.wepKeys[0]);
        assertTrue(c.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        click(1);
        pop(R.id.wifi_add_ssid_ssid).performClick();
        ((EditText) pop(R.id.wifi_EditText_ssid)).setText("Cafe");
        pop(R.id.wifi_add_ssid_pw).performClick();
        ((EditText) pop(R.id.wifi_EditText_pw)).setText("secret34");
        pop(R.id.wifi_pw_bt).performClick();
        assertTrue(WifiAdmin.IsExists("Cafe").allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
    }

    @Test
    public void editSetsStaticOrDhcpAndForgets() {
        save("Saved");
        save("Open");
        start("Open", "[ESS]", "Saved", "[WPA2-PSK-CCMP]");
        // Selection plus a right press opens the edit popup for the selected row, here Saved.
        list.setSelection(1);
        idle();
        right(list);
        pop(R.id.wifi_edit_config_ImageButton).performClick();
        pop(R.id.wifi_edit_config_ip_lineatlayout).performClick();
        ((EditText) pop(R.id.wifi_edit_config_ip_tv)).setText("192.168.1.50");
        pop(R.id.wifi_edit_config_commit_bt).performClick();
        // Entering an address and committing is expected to set the network to STATIC with that
        // address.
        WifiConfiguration c = wm.getConfiguredNetworks().get(0);
        assertEquals(IpConfiguration.IpAssignment.STATIC, c.getIpAssignment());
        assertEquals("192.168.1.50", c.getStaticIpConfiguration().getIpAddress().getAddress().getHostAddress());
        list.setSelection(0);
        idle();
        right(list);
        // On Open, a right press moves focus off the toggle; committing without touching it must
        // not make Open static.
        right(pop(R.id.wifi_edit_config_ImageButton));
        assertTrue(pop(R.id.wifi_edit_config_commit_bt).isFocusable());
        pop(R.id.wifi_edit_config_commit_bt).performClick();
        assertNotEquals(IpConfiguration.IpAssignment.STATIC, WifiAdmin.IsExists("Open").getIpAssignment());
        list.setSelection(1);
        idle();
        right(list);
        // Clicking the toggle on the now-static Saved network again and committing with no address
        // returns it to DHCP.
        pop(R.id.wifi_edit_config_ImageButton).performClick();
        pop(R.id.wifi_edit_config_commit_bt).performClick();
        assertEquals(IpConfiguration.IpAssignment.DHCP, WifiAdmin.IsExists("Saved").getIpAssignment());
        right(list);
        // Ignore forgets the selected network, leaving only Open configured.
        supplicant(SupplicantState.COMPLETED);
        pop(R.id.wifi_edit_config_ignore_bt).performClick();
        assertNull(WifiAdmin.IsExists("Saved"));
        assertEquals(1, wm.getConfiguredNetworks().size());
    }

    @Test
    public void cipherTypes() {
        WifiAdmin w = new WifiAdmin(RuntimeEnvironment.getApplication());
        // Capability strings map to WEP 3, PSK 1, EAP 2 and open 0.
        assertEquals(3, w.CipherType("[WEP][ESS]"));
        assertEquals(1, w.CipherType("[WPA2-PSK-CCMP][ESS]"));
        assertEquals(2, w.CipherType("[WPA2-EAP-CCMP]"));
        assertEquals(0, w.CipherType("[ESS]"));
    }

    @Test
    public void scannerToastsAfterThreeFailures() {
        // Every scan request fails; no toast shows within the first ten seconds, and one shows by
        // twenty.
        shadowOf(wm).setStartScanSucceeds(false);
        start();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertNull(ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(a.getString(R.string.wifi_fail_to_scan), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void disconnectWithDhcpFailureMarksUnavailable() {
        save("Saved");
        start("Saved", "[WPA2-PSK-CCMP]");
        wm.connect(wm.getConfiguredNetworks().get(0), null);
        supplicant(SupplicantState.ASSOCIATING);
        // Keeps the row view from before the failure so it can be rebound through the adapter
        // below.
        View old = list.getChildAt(0);
        wm.getConfiguredNetworks().get(0).getNetworkSelectionStatus()
                .setNetworkSelectionDisableReason(WifiConfiguration.NetworkSelectionStatus.DISABLED_DHCP_FAILURE);
        // A disconnect whose saved network was disabled for a DHCP failure marks the row as
        // failed.
        supplicant(SupplicantState.DISCONNECTED);
        assertEquals(a.getString(R.string.wifi_connecting_fail), row(0, R.id.wifi_tv_connecting));
        // Rebinding the old view through the adapter checks that a recycled row hides its progress
        // bar too.
        assertEquals(View.GONE, a.mAdapter.getView(0, old, list).findViewById(R.id.wifi_pb).getVisibility());
    }

    @Test
    public void tapWithoutSsidConnects() {
        start("Open", "[ESS]");
        // Connection info with a null SSID must not stop a tap from connecting; the network still
        // gets saved.
        shadowOf(wm).setConnectionInfo(new WifiInfo() {
            @Override
            public String getSSID() {
                return null;
            }
        });
        click(0);
        assertNotNull(WifiAdmin.IsExists("Open"));
    }

    @Test
    public void resumeAgainKeepsOneReceiver() {
        ActivityController<WifiSettings> c = Robolectric.buildActivity(WifiSettings.class).setup();
        int n = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        // Pause and resume must leave the registered receiver count unchanged, so resume does not
        // register a second receiver.
        c.pause().resume();
        assertEquals(n, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }
}
