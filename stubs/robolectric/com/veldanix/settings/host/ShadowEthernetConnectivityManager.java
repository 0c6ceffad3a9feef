/*
 * Host stand-in for Robolectric: ConnectivityManager.getLinkProperties(TYPE_ETHERNET), which
 * Robolectric answers with null. While the box's Ethernet stand-in is enabled it gives link
 * properties naming the interface of Ethernet's saved config; otherwise Robolectric's answer.
 * Needed by issue 4 (job 6, the Ethernet settings DHCP panel reads dhcp.<iface>.* properties).
 */
package com.veldanix.settings.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.ethernet.EthernetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(ConnectivityManager.class)
public class ShadowEthernetConnectivityManager extends ShadowConnectivityManager {
    @RealObject private ConnectivityManager realManager;

    @Implementation
    protected LinkProperties getLinkProperties(int networkType) {
        EthernetManager ethernet = ShadowBoxContextImpl.ethernet();
        if (networkType == ConnectivityManager.TYPE_ETHERNET
                && ethernet.getEthState() == EthernetManager.ETH_STATE_ENABLED) {
            LinkProperties properties = new LinkProperties();
            properties.setInterfaceName(ethernet.getSavedEthConfig().getIfName());
            return properties;
        }
        return reflector(ConnectivityManagerReflector.class, realManager).getLinkProperties(networkType);
    }

    @ForType(ConnectivityManager.class)
    interface ConnectivityManagerReflector {
        @Direct
        LinkProperties getLinkProperties(int networkType);
    }
}
