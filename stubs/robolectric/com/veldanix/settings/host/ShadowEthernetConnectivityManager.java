/*
 * Host stand-in for Robolectric: ConnectivityManager.getLinkProperties(TYPE_ETHERNET), which
 * Robolectric answers with null. While the box's Ethernet stand-in is enabled and has a saved
 * config it gives link properties naming that config's interface; otherwise Robolectric's answer.
 * The Ethernet settings DHCP panel reads dhcp.<iface>.* properties for that interface.
 * Also getActiveNetworkInfo(), named as the box names it: while the Ethernet stand-in's cable is in
 * (getEthernetConnectState() == 2) a connected Ethernet network named "ethernet", otherwise
 * Robolectric's Wi-Fi network named "WIFI". The home screen's connectivity broadcast reads the
 * active network's type name.
 */
package com.veldanix.settings.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.net.ethernet.EthernetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(ConnectivityManager.class)
public class ShadowEthernetConnectivityManager extends ShadowConnectivityManager {
    @RealObject private ConnectivityManager realManager;

    @Implementation
    protected LinkProperties getLinkProperties(int networkType) {
        EthernetManager ethernet = ShadowBoxContextImpl.ethernet();
        if (networkType == ConnectivityManager.TYPE_ETHERNET
                && ethernet.getEthState() == EthernetManager.ETH_STATE_ENABLED
                && ethernet.getSavedEthConfig() != null) {
            LinkProperties properties = new LinkProperties();
            properties.setInterfaceName(ethernet.getSavedEthConfig().getIfName());
            return properties;
        }
        return reflector(ConnectivityManagerReflector.class, realManager).getLinkProperties(networkType);
    }

    @Implementation
    protected NetworkInfo getActiveNetworkInfo() {
        if (ShadowBoxContextImpl.ethernet().getEthernetConnectState() == 2) {
            NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED);
            ReflectionHelpers.setField(info, "mTypeName", "ethernet");
            return info;
        }
        NetworkInfo wifi = getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        return wifi;
    }

    @ForType(ConnectivityManager.class)
    interface ConnectivityManagerReflector {
        @Direct
        LinkProperties getLinkProperties(int networkType);
    }
}
