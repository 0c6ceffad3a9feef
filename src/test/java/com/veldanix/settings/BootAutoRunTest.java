/*
 * Robolectric tests for the boot auto-run feature. The first test drives the BootAutoRun screen
 * against two fake launcher apps: it turns the switch on, reopens the screen, picks an app, then
 * turns the switch off with the D-pad. Through the provider it checks that one row holds the
 * switch, package and class, and that the main settings tile shows the switch. The second test
 * talks to the provider directly with an insert followed by an update by id. rows() reads the
 * table back through the ContentResolver, so both tests see what other apps would see.
 */
package com.veldanix.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanix.settings.util.AutoRun.AutoRuns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BootAutoRunTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Each row is returned as {switch, pagename, classname} in cursor order; try-with-resources
     * closes the cursor even when an assertion fails.
     */
    private List<String[]> rows() {
        List<String[]> rows = new ArrayList<>();
        try (Cursor c = resolver.query(AutoRuns.CONTENT_URI, new String[] {"switch", "pagename", "classname"}, null, null, null)) {
            while (c.moveToNext()) rows.add(new String[] {c.getString(0), c.getString(1), c.getString(2)});
        }
        return rows;
    }

    /**
     * Builds a fresh row view through the adapter and returns the visibility of its ItemImage,
     * which the test uses as the chosen-app mark.
     */
    private static int mark(ListView list, int pos) {
        return list.getAdapter().getView(pos, null, list).findViewById(R.id.ItemImage).getVisibility();
    }

    /**
     * Registers a launcher activity named pkg + ".Home" with the shadow package manager, so the
     * screen's MAIN/LAUNCHER query finds it.
     */
    private static void launcher(String pkg) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Home";
        ri.activityInfo.applicationInfo = new ApplicationInfo();
        ri.activityInfo.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
    }

    @Test
    public void switchAndChosenAppKeptInOneRow() {
        launcher("com.android.tv.launcher");
        launcher("org.example.player");
        BootAutoRun screen = Robolectric.setupActivity(BootAutoRun.class);
        ListView list = screen.findViewById(R.id.AutoRun_ListView);
        View button = screen.findViewById(R.id.autorun_ImageButton);
        assertEquals(View.INVISIBLE, list.getVisibility());
        button.performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        // The first click writes a row with the switch set to "1" and no app chosen yet.
        assertArrayEquals(new String[] {"1", null, null}, rows().get(0));
        MainSettingsActivity home = Robolectric.setupActivity(MainSettingsActivity.class);
        assertEquals("On", ((TextView) home.findViewById(R.id.line_2_title_3)).getText().toString());

        // Reopening the screen shows the list because the screen reads the stored switch back from
        // the provider.
        screen = Robolectric.setupActivity(BootAutoRun.class);
        list = screen.findViewById(R.id.AutoRun_ListView);
        assertEquals(View.VISIBLE, list.getVisibility());
        // pos stays -1 if the player is not listed, which makes mark() fail rather than pass by
        // accident.
        int pos = -1;
        for (int i = 0; i < list.getCount(); i++) {
            String pkg = ((ResolveInfo) list.getItemAtPosition(i)).activityInfo.packageName;
            assertFalse(pkg.startsWith("com.android"));
            if (pkg.equals("org.example.player")) pos = i;
        }
        assertEquals(View.INVISIBLE, mark(list, pos));
        // Choosing an app fills pagename and classname in the same row the switch lives in.
        list.performItemClick(null, pos, pos);
        assertArrayEquals(new String[] {"1", "org.example.player", "org.example.player.Home"}, rows().get(0));
        assertEquals(View.VISIBLE, mark(list, pos));

        // DPAD_LEFT on the switch turns it off; the row count staying at 1 shows the screen
        // updates the existing row rather than inserting a new one.
        screen.findViewById(R.id.autorun_ImageButton).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(View.INVISIBLE, list.getVisibility());
        assertEquals(1, rows().size());
        assertArrayEquals(new String[] {"0", "org.example.player", "org.example.player.Home"}, rows().get(0));
    }

    @Test
    public void providerInsertUpdateQuery() {
        ContentValues values = new ContentValues();
        values.put("switch", "0");
        values.put("pagename", "org.example.a");
        // The same ContentValues object is reused, so the update below writes all three columns,
        // including the changed switch.
        Uri row = resolver.insert(AutoRuns.CONTENT_URI, values);
        values.put("switch", "1");
        values.put("classname", "org.example.a.Main");
        // The selection is built from the id at the end of the returned URI, and update must
        // report exactly one changed row.
        assertEquals(1, resolver.update(AutoRuns.CONTENT_URI, values, "_id=" + ContentUris.parseId(row), null));
        assertArrayEquals(new String[] {"1", "org.example.a", "org.example.a.Main"}, rows().get(0));
    }
}
