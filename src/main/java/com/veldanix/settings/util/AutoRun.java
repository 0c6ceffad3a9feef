/*
 * Holds the content URI and standard BaseColumns column names for the autoruns table served by the
 * AutoRunProvider authority.
 */
package com.veldanix.settings.util;

import android.net.Uri;
import android.provider.BaseColumns;

public class AutoRun {
    private AutoRun() {
    }

    public static final class AutoRuns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://com.veldanix.settings.util.AutoRunProvider/autoruns");

        private AutoRuns() {
        }
    }
}
