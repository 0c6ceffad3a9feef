/*
 * Host stand-in for Robolectric, for the language screen: Robolectric's
 * ActivityManagerNative.getDefault() answers getConfiguration() with null and ignores
 * updateConfiguration(). This activity manager
 * gives a copy of the application's configuration and applies an updated one to the running app as
 * the platform does: system and application resources take it and the default locale follows it.
 * Every other call goes to Robolectric's own activity manager.
 */
package com.veldanix.settings.host;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManagerNative;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

@Implements(ActivityManagerNative.class)
public class ShadowBoxActivityManagerNative extends ShadowActivityManagerNative {
    private static final IActivityManager BOX = (IActivityManager) Proxy.newProxyInstance(
            IActivityManager.class.getClassLoader(), new Class<?>[] {IActivityManager.class},
            (proxy, method, args) -> {
                Resources app = RuntimeEnvironment.getApplication().getResources();
                if (method.getName().equals("getConfiguration")) {
                    return new Configuration(app.getConfiguration());
                }
                if (method.getName().equals("updateConfiguration") && args[0] != null) {
                    Configuration config = (Configuration) args[0];
                    Resources.getSystem().updateConfiguration(config, Resources.getSystem().getDisplayMetrics());
                    app.updateConfiguration(config, app.getDisplayMetrics());
                    LocaleList.setDefault(app.getConfiguration().getLocales());
                    return true;
                }
                try {
                    return method.invoke(ShadowActivityManagerNative.getDefault(), args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            });

    @Implementation
    public static IActivityManager getDefault() {
        return BOX;
    }
}
