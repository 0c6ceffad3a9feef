/*
 * Stand-in for the TV box's vendor "ethernet" service, which no SDK or registry ships. It starts
 * enabled with a "dhcp" configuration for eth0; the cable counts as in when the system_write node
 * /sys/class/net/eth0/carrier reads "1".
 */
package android.net.ethernet;

import android.app.SystemWriteManager;

public class EthernetManager {
    public static final int ETH_STATE_DISABLED = 1;
    public static final int ETH_STATE_ENABLED = 2;

    private final SystemWriteManager mSystemWrite;
    private boolean mEnabled = true;
    private EthernetDevInfo mSaved = new EthernetDevInfo();

    public EthernetManager(SystemWriteManager systemWrite) {
        mSystemWrite = systemWrite;
        mSaved.setIfName("eth0");
        mSaved.setConnectMode("dhcp");
    }

    public int getEthState() {
        return mEnabled ? ETH_STATE_ENABLED : ETH_STATE_DISABLED;
    }

    public void setEthEnabled(boolean enable) {
        mEnabled = enable;
    }

    public int getEthernetConnectState() {
        return mEnabled && "1".equals(mSystemWrite.readSysfs("/sys/class/net/" + mSaved.getIfName() + "/carrier")) ? 2 : 0;
    }

    public EthernetDevInfo getSavedEthConfig() {
        return mSaved;
    }

    public void updateEthDevInfo(EthernetDevInfo info) {
        mSaved = info;
    }

    public boolean isEthConfigured() {
        return mSaved != null;
    }
}
