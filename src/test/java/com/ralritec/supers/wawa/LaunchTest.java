/*
 * Checks the launcher path: the package manager's launch intent starts kaipingActivity, which must
 * hand over to MainTabActivity and finish. The adwelcode_db database must already hold its seeded
 * row.
 */
package com.ralritec.supers.wawa;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralritec.supers.wawa.activity.MainTabActivity;
import com.ralritec.supers.wawa.activity.kaipingActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTest {
    /** The launcher has no splash ad, so it opens the home screen; MyApp seeded the ad-code table. */
    @Test
    public void launcherOpensHomeAfterSeedingAdCodes() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        kaipingActivity splash = start(kaipingActivity.class, launch);
        Intent next = nextStarted(splash);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("adwelcode_db").getPath(), null, 0);
        // Only the first row is read, and it must have code "thefirstone" and times 3.
        Cursor c = db.rawQuery("select code, times from adwelcode_table", null);
        assertTrue(c.moveToFirst());
        assertEquals("thefirstone", c.getString(0));
        assertEquals(3, c.getInt(1));
        c.close();
        db.close();
    }
}
