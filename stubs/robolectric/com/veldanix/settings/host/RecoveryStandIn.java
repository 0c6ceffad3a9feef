/*
 * Host stand-in for Robolectric: the platform's "recovery" service, which the firmware update
 * needs and Robolectric does not publish. It is a RecoverySystem around an IRecoverySystem
 * that keeps the recovery command written by setupBcb (the bootloader control block), drops it on
 * clearBcb, and grants space for the update, so RecoverySystem.installPackage goes on to the
 * reboot that Robolectric's PowerManager records.
 */
package com.veldanix.settings.host;

import android.os.IRecoverySystem;
import android.os.RecoverySystem;

import java.lang.reflect.Proxy;

public class RecoveryStandIn {
    private static RecoverySystem recovery;
    private static String command;

    /** The recovery command last written to the bootloader control block, or null. */
    public static String command() {
        return command;
    }

    static RecoverySystem recovery() {
        if (recovery == null) {
            IRecoverySystem service = (IRecoverySystem) Proxy.newProxyInstance(
                    IRecoverySystem.class.getClassLoader(), new Class<?>[] { IRecoverySystem.class },
                    (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "setupBcb":
                                command = (String) args[0];
                                return true;
                            case "clearBcb":
                                command = null;
                                return true;
                            case "allocateSpaceForUpdate":
                                return true;
                            default:
                                throw new UnsupportedOperationException(method.getName());
                        }
                    });
            recovery = new RecoverySystem(service);
        }
        return recovery;
    }

    static void clear() {
        recovery = null;
        command = null;
    }
}
