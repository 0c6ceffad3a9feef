/*
 * Robolectric tests for EthernetSettings, run against the host EthernetManager from
 * ShadowBoxContextImpl. That manager keeps its saved config and state for the whole test,
 * including across activities. start() may save a manual config before the screen opens, type()
 * fills the four static fields, and shown() joins field texts with single spaces for comparison.
 * The tests cover switching ethernet off and on together with Wi-Fi, restoring the static config,
 * a missing config, DHCP values, saving and validating static fields, field checks on focus
 * change, and refreshing on the state broadcast.
 */
package com.veldanix.settings;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ethernet.EthernetDevInfo;
import android.net.ethernet.EthernetManager;
import android.net.wifi.WifiManager;
import android.os.SystemProperties;
import android.view.View;
import android.widget.TextView;

import com.veldanix.settings.host.ShadowBoxContextImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EthernetSettingsTest {
    /**
     * Shared with the screen through the host context, so the state and config set here are what
     * the activity reads.
     */
    private final EthernetManager eth = ShadowBoxContextImpl.ethernet();
    private EthernetSettings a;

    /**
     * With no arguments nothing is saved, and the screen sees whatever config the manager already
     * holds.
     */
    private void start(String... manual) {
        if (manual.length > 0) {
            eth.updateEthDevInfo(config(manual));
        }
        a = Robolectric.setupActivity(EthernetSettings.class);
    }

    /**
     * Arguments are in the order ip, netmask, gateway, dns; the interface is always eth0 in manual
     * mode.
     */
    private static EthernetDevInfo config(String... ip) {
        EthernetDevInfo info = new EthernetDevInfo();
        info.setIfName("eth0");
        info.setConnectMode("manual");
        info.setIpAddress(ip[0]);
        info.setNetMask(ip[1]);
        info.setRouteAddr(ip[2]);
        info.setDnsAddr(ip[3]);
        return info;
    }

    private TextView v(int id) {
        return a.findViewById(id);
    }

    private String shown(int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) s.append(v(id).getText()).append(' ');
        return s.toString().trim();
    }

    private void type(String... ip) {
        v(R.id.static_ip).setText(ip[0]);
        v(R.id.static_netmask).setText(ip[1]);
        v(R.id.static_gateway).setText(ip[2]);
        v(R.id.static_dns).setText(ip[3]);
    }

    /**
     * Same field order as type() and config(), so shown(STATIC) can be compared with the strings
     * passed to them.
     */
    private static final int[] STATIC = {R.id.static_ip, R.id.static_netmask, R.id.static_gateway, R.id.static_dns};

    @Test
    public void switchOffThenOnRestoresStatic() throws Exception {
        start("10.0.0.5", "255.0.0.0", "10.0.0.1", "8.8.8.8");
        WifiManager wifi = a.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(false);
        View button = a.findViewById(R.id.ethernet_ImageButton);
        button.performClick();
        assertEquals(EthernetManager.ETH_STATE_DISABLED, eth.getEthState());
        assertTrue(wifi.isWifiEnabled());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ethernet_linearlayout1).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ethernetType).getVisibility());

        button.performClick();
        // Enabling finishes asynchronously, so the loop polls up to 100 times, sleeping 20 ms and
        // advancing the main looper 500 ms each round.
        for (int i = 0; i < 100 && eth.getEthState() != EthernetManager.ETH_STATE_ENABLED; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(EthernetManager.ETH_STATE_ENABLED, eth.getEthState());
        // Turning ethernet on switches Wi-Fi off again.
        assertFalse(wifi.isWifiEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ethernet_linearlayout1).getVisibility());
        // The DHCP panel stays hidden because the saved config is manual, and the static fields
        // are filled from it.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ethernet_linelayout2).getVisibility());
        assertEquals("10.0.0.5 255.0.0.0 10.0.0.1 8.8.8.8", shown(STATIC));
    }

    @Test
    public void reopenWhileOffKeepsStaticForSwitchOn() throws Exception {
        start("10.0.0.5", "255.0.0.0", "10.0.0.1", "8.8.8.8");
        a.findViewById(R.id.ethernet_ImageButton).performClick();
        // A new screen is opened while ethernet is off, to show that the saved static config
        // survives reopening and is used when switching on.
        a = Robolectric.setupActivity(EthernetSettings.class);
        a.findViewById(R.id.ethernet_ImageButton).performClick();
        for (int i = 0; i < 100 && eth.getEthState() != EthernetManager.ETH_STATE_ENABLED; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.ethernet_linearlayout1).getVisibility());
        assertEquals("10.0.0.5 255.0.0.0 10.0.0.1 8.8.8.8", shown(STATIC));
    }

    @Test
    public void noSavedConfigChoosingAndSavingDoNotCrash() {
        // With no saved config, pressing both mode buttons and both save buttons must not throw,
        // and nothing may be saved.
        eth.updateEthDevInfo(null);
        start();
        a.findViewById(R.id.ethernet_dhcp_ImageButton).performClick();
        a.findViewById(R.id.dhcp_button).performClick();
        a.findViewById(R.id.ethernet_static_ImageButton).performClick();
        a.findViewById(R.id.static_button).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ethernet_linearlayout1).getVisibility());
        assertNull(eth.getSavedEthConfig());
    }

    @Test
    public void dhcpPanelShowsDhcpProperties() {
        // The DHCP panel reads its values from the dhcp.eth0.* system properties, so they are set
        // before the screen opens.
        SystemProperties.set("dhcp.eth0.ipaddress", "192.168.1.20");
        SystemProperties.set("dhcp.eth0.mask", "255.255.255.0");
        SystemProperties.set("dhcp.eth0.gateway", "192.168.1.1");
        SystemProperties.set("dhcp.eth0.dns1", "192.168.1.2");
        start();
        a.findViewById(R.id.ethernet_dhcp_ImageButton).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ethernet_linelayout2).getVisibility());
        assertEquals("192.168.1.20 255.255.255.0 192.168.1.1 192.168.1.2",
                shown(R.id.dhcp_address, R.id.dhcp_netmask, R.id.dhcp_gateway, R.id.dhcp_dns));
    }

    @Test
    public void staticSaveStoresValidAndKeepsOldOnInvalid() {
        start("10.0.0.5", "255.0.0.0", "10.0.0.1", "8.8.8.8");
        type("192.168.0.9", "255.255.255.0", "192.168.0.1", "1.1.1.1");
        a.findViewById(R.id.static_button).performClick();
        // The saved config prints as interface, mode, ip, netmask, gateway, dns.
        assertEquals("eth0 manual 192.168.0.9 255.255.255.0 192.168.0.1 1.1.1.1", eth.getSavedEthConfig().toString());

        // A gateway with only three blocks is rejected: the saved config stays as before and the
        // toast says "ip invalid".
        type("192.168.0.7", "255.255.255.0", "192.168.0", "1.1.1.1");
        a.findViewById(R.id.static_button).performClick();
        assertEquals("eth0 manual 192.168.0.9 255.255.255.0 192.168.0.1 1.1.1.1", eth.getSavedEthConfig().toString());
        assertEquals("ip invalid", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingFieldChecksBlocks() {
        start();
        a.findViewById(R.id.ethernet_static_ImageButton).performClick();
        TextView ip = v(R.id.static_ip);
        ip.requestFocus();
        v(R.id.static_netmask).requestFocus();
        ip.requestFocus();
        // setText alone triggers no check; the error toast appears only when focus leaves the
        // field, and 300 is above 255.
        ip.setText("300.1.1.1");
        assertNull(ShadowToast.getLatestToast());
        v(R.id.static_netmask).requestFocus();
        assertEquals(a.getString(R.string.ethernet_staticIp_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stateBroadcastRefreshesShownValues() {
        start("10.0.0.5", "255.0.0.0", "10.0.0.1", "8.8.8.8");
        eth.updateEthDevInfo(config("10.0.0.6", "255.255.0.0", "10.0.0.2", "9.9.9.9"));
        // An eth_state of 1 makes the screen reread the manager's config; idle() runs the receiver
        // before the fields are compared.
        a.sendBroadcast(new Intent("android.net.ethernet.ETH_STATE_CHANGED").putExtra("eth_state", 1));
        shadowOf(getMainLooper()).idle();
        assertEquals("10.0.0.6 255.255.0.0 10.0.0.2 9.9.9.9", shown(STATIC));
    }
}
