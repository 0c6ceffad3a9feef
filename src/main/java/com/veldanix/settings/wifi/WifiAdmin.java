/*
 * Wraps the platform WifiManager for the Wi-Fi screens: the rows of the network list built from
 * the last scan, the saved networks, new configurations by cipher type, the static IP of a saved
 * network and the current connection's SSID and address.
 */
package com.veldanix.settings.wifi;

import android.content.Context;
import android.net.IpConfiguration;
import android.net.LinkAddress;
import android.net.StaticIpConfiguration;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WifiAdmin {
	/**
	 * Static field that every constructor call overwrites; the static methods IsExists and
	 * set_static use it, so a WifiAdmin must be constructed before either of them is called.
	 */
	private static WifiManager mWifiManager;

	public WifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * WifiInfo.getSSID returns the name in double quotes when it is readable text, which is why
	 * the callers below strip or add quotes.
	 */
	public String getSSID() {
		return mWifiManager.getConnectionInfo().getSSID();
	}

	/**
	 * One row per scanned network with a name, then the add-network row, whose ADD_NET is the
	 * only key it holds that is not empty.
	 */
	public ArrayList<HashMap<String, Object>> getScanResult(String selSsid, String state) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		List<ScanResult> results = mWifiManager.getScanResults();
		// Quotes are stripped so CUR_SSID can be compared directly with the unquoted
		// ScanResult.SSID values.
		String curSsid = getSSID().replace("\"", "");
		if (results != null) {
			for (ScanResult result : results) {
				// Scan results with no name, such as hidden networks, get no row.
				if (result.SSID == null || result.SSID.length() == 0) {
					continue;
				}
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("SSID", result.SSID);
				// The RSSI is turned into a level from 0 to 3 and stored as a string, so adapters
				// read the key LEVEL as text.
				map.put("LEVEL", String.valueOf(WifiManager.calculateSignalLevel(result.level, 4)));
				map.put("CAPABILITES", result.capabilities);
				// The current SSID, the selected SSID and the state are copied into every row, so
				// each row can be drawn on its own without outside state.
				map.put("CUR_SSID", curSsid);
				map.put("CUR_SEL_SSID", selSsid);
				map.put("WIFI_STATE", state);
				// An empty ADD_NET is what tells a network row apart from the trailing add row.
				map.put("ADD_NET", "");
				list.add(map);
			}
		}
		// The add row is appended even when the scan list is null or empty, so the returned list
		// always has at least one entry.
		HashMap<String, Object> add = new HashMap<String, Object>();
		add.put("ADD_NET", "ADD_NET");
		list.add(add);
		return list;
	}

	public void connect() {
		mWifiManager.reconnect();
	}

	/**
	 * startScan only requests a scan; getScanResult reads whatever the last finished scan left
	 * behind.
	 */
	public void wifiApScan() {
		mWifiManager.startScan();
	}

	public List<WifiConfiguration> getConfiguration() {
		return mWifiManager.getConfiguredNetworks();
	}

	/**
	 * 3 WEP, 1 PSK, 2 EAP, 0 open.
	 */
	public int CipherType(String capabilities) {
		// Checked in order, so WEP wins over everything else and PSK wins over EAP; for example
		// "[WPA2-PSK-CCMP][ESS]" gives 1 and "[ESS]" gives 0.
		if (capabilities.contains("WEP")) {
			return 3;
		} else if (capabilities.contains("PSK")) {
			return 1;
		} else if (capabilities.contains("EAP")) {
			return 2;
		}
		return 0;
	}

	/**
	 * type uses the same codes as CipherType, and any unknown value falls through to an open
	 * network.
	 */
	public WifiConfiguration CreateWifiConfig(String ssid, String password, int type) {
		WifiConfiguration config = new WifiConfiguration();
		// The SSID is quoted so the platform reads it as a text name rather than as hex.
		config.SSID = "\"" + ssid + "\"";
		if (type == 1) {
			// The passphrase is quoted so it is taken as ASCII text, not as a raw hex key.
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		} else if (type == 3) {
			config.wepKeys[0] = "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			// WEP uses key slot 0 with shared-key authentication.
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else if (type == 2) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
			// Only the password is set for EAP; no EAP method or identity is filled in here.
			config.enterpriseConfig.setPassword(password);
		} else {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		return config;
	}

	/**
	 * Returns the first saved network whose quoted SSID matches exactly, or null when none matches
	 * or the platform returns no list.
	 */
	public static WifiConfiguration IsExists(String ssid) {
		List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration config : configs) {
				if (("\"" + ssid + "\"").equals(config.SSID)) {
					return config;
				}
			}
		}
		return null;
	}

	/**
	 * Does nothing when the SSID is not saved; otherwise it replaces the IP settings with a static
	 * address only, setting no gateway or DNS.
	 */
	public static void set_static(String ssid, String ip) {
		WifiConfiguration config = IsExists(ssid);
		if (config == null) {
			return;
		}
		StaticIpConfiguration staticIp = new StaticIpConfiguration.Builder()
				.setIpAddress(new LinkAddress(ip + "/24")).build();
		config.setIpConfiguration(new IpConfiguration(IpConfiguration.IpAssignment.STATIC,
				IpConfiguration.ProxySettings.NONE, staticIp, null));
		mWifiManager.updateNetwork(config);
	}

	public String getIpAddress(String ssid) {
		WifiInfo info = mWifiManager.getConnectionInfo();
		// Only the network currently connected has an address, so any other SSID gives an empty
		// string.
		if (!info.getSSID().replace("\"", "").equals(ssid)) {
			return "";
		}
		int ip = info.getIpAddress();
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}
}
