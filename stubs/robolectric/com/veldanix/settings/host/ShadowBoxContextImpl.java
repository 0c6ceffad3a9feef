/*
 * Robolectric side of the TV box (a host stand-in): every context gets the same vendor services,
 * the "system_write" SystemWriteManager and the "ethernet" EthernetManager stand-ins of
 * stubs/framework. BoxShadowProvider makes them fresh for each test.
 */
package com.veldanix.settings.host;

import android.app.SystemWriteManager;
import android.net.ethernet.EthernetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowBoxContextImpl extends ShadowContextImpl {
    private static SystemWriteManager systemWrite;
    private static EthernetManager ethernet;

    public static SystemWriteManager systemWrite() {
        if (systemWrite == null) {
            systemWrite = new SystemWriteManager();
        }
        return systemWrite;
    }

    public static EthernetManager ethernet() {
        if (ethernet == null) {
            ethernet = new EthernetManager(systemWrite());
        }
        return ethernet;
    }

    static void clearBox() {
        systemWrite = null;
        ethernet = null;
    }

    @Implementation
    @Override
    protected Object getSystemService(String name) {
        if ("system_write".equals(name)) {
            return systemWrite();
        }
        if ("ethernet".equals(name)) {
            return ethernet();
        }
        if ("recovery".equals(name)) {
            return RecoveryStandIn.recovery();
        }
        return super.getSystemService(name);
    }
}
