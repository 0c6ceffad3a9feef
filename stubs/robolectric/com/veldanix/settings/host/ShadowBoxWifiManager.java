/*
 * Host stand-in for Robolectric, for adding, editing and forgetting Wi-Fi networks: WifiManager
 * as the platform runs it where Robolectric's ShadowWifiManager falls short. forget(netId,
 * listener) removes the saved network and reports success to the listener on the main looper;
 * connect(config, listener) first adds the configuration to the saved networks (updating the one
 * with its id or SSID), as the platform does, then connects as Robolectric does.
 */
package com.veldanix.settings.host;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

@Implements(WifiManager.class)
public class ShadowBoxWifiManager extends ShadowWifiManager {
    @Implementation
    protected void forget(int netId, WifiManager.ActionListener listener) {
        removeNetwork(netId);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onSuccess);
        }
    }

    @Implementation
    @Override
    protected void connect(WifiConfiguration config, WifiManager.ActionListener listener) {
        WifiConfiguration saved = new WifiConfiguration(config);
        if (saved.networkId < 0) {
            for (WifiConfiguration c : getConfiguredNetworks()) {
                if (c.SSID != null && c.SSID.equals(saved.SSID)) {
                    saved.networkId = c.networkId;
                }
            }
        }
        saved.networkId = saved.networkId < 0 ? addNetwork(saved) : updateNetwork(saved);
        super.connect(saved, listener);
    }
}
