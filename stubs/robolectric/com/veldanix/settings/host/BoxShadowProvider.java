/*
 * Host stand-in: Robolectric calls reset() before each test, which drops the box stand-ins'
 * static state so every test starts from a new box.
 */
package com.veldanix.settings.host;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class BoxShadowProvider implements ShadowProvider {
    @Override
    public void reset(ClassTracker classTracker) {
        ShadowBoxContextImpl.clearBox();
        RecoveryStandIn.clear();
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.emptyList();
    }
}
