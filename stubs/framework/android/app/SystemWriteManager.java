/*
 * Stand-in for the TV box's vendor "system_write" service, which no SDK or registry ships. Sysfs
 * nodes are kept in memory by this object, so what is written reads back and a node never written
 * reads as ""; properties go through android.os.SystemProperties.
 */
package android.app;

import android.os.SystemProperties;

import java.util.HashMap;
import java.util.Map;

public class SystemWriteManager {
    private final Map<String, String> mNodes = new HashMap<String, String>();

    public String readSysfs(String path) {
        String value = mNodes.get(path);
        return value == null ? "" : value;
    }

    public boolean writeSysfs(String path, String value) {
        mNodes.put(path, value);
        return true;
    }

    public String getProperty(String key) {
        return SystemProperties.get(key);
    }

    public String getPropertyString(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public boolean getPropertyBoolean(String key, boolean def) {
        return SystemProperties.getBoolean(key, def);
    }

    public void setProperty(String key, String value) {
        SystemProperties.set(key, value);
    }
}
