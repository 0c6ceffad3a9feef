/*
 * Checks the language screen against the system locale. It opens with four rows and only the third
 * ticked. Picking that row leaves the language "en", and picking the fourth switches it to "ko". A
 * home screen built afterwards then labels its language row in Korean. The locale is read back
 * through the activity manager's global configuration, not the activity's own resources.
 */
package com.veldanix.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManagerNative;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageSettingsTest {

    private static String systemLanguage() throws Exception {
        return ActivityManagerNative.getDefault().getConfiguration().locale.getLanguage();
    }

    @Test
    public void pickingKoreanChangesSystemLocaleAndHomeRow() throws Exception {
        LanguageSettings activity = Robolectric.setupActivity(LanguageSettings.class);
        ListView list = activity.findViewById(R.id.Language_ListView);
        assertEquals(4, list.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(i == 2 ? View.VISIBLE : View.INVISIBLE,
                    list.getChildAt(i).findViewById(R.id.ItemImage).getVisibility());
        }
        shadowOf(list).performItemClick(2);
        assertEquals("en", systemLanguage());

        shadowOf(list).performItemClick(3);
        assertEquals("ko", systemLanguage());
        // Built after the change, so its language row reflects the locale the list stored.
        MainSettingsActivity home = Robolectric.setupActivity(MainSettingsActivity.class);
        assertEquals("한국어", ((TextView) home.findViewById(R.id.line_1_title_5)).getText().toString());
    }
}
