/*
 * Starts the app through AppDriver and checks what the first launch leaves behind: the tour's
 * welcome text on screen, the drawer's eleven entries in order, row counts in five provider
 * tables, and a cached background image. A second test moves between screens through the drawer
 * and checks the container's fragment, the action bar title and how many fragments the activity
 * holds.
 */
package com.selreza.salonmobileapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import com.selreza.salonmobileapps.provider.SalonDescriptor;
import com.selreza.salonmobileapps.ui.Menu.MainMenuActivity;
import com.selreza.salonmobileapps.ui.SalonItems.Services.ServicesFragment;
import com.selreza.salonmobileapps.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startLoadsTheSalonAndShowsTheTourAndDrawer() throws Exception {
        MainMenuActivity activity = AppDriver.startApp();

        assertTrue(AppDriver.shownTexts(activity.findViewById(R.id.container), null).contains("Welcome to our salon"));
        assertEquals(Arrays.asList("Tour", "Services", "Specials", "Appointments", "Concierge", "My Style",
                "My Consult", "Reviews", "About", "Rewards", "Gift Certificates"), AppDriver.drawerEntries(activity));
        // Each count is the number of rows the start left in that table, read through the rows
        // helper below, so these depend on what SalonBackend answered during startApp.
        assertEquals(1, rows(activity, SalonDescriptor.Settings.CONTENT_URI));
        assertEquals(3, rows(activity, SalonDescriptor.Tour.CONTENT_URI));
        assertEquals(2, rows(activity, SalonDescriptor.Services.CONTENT_URI));
        assertEquals(2, rows(activity, SalonDescriptor.Specials.CONTENT_URI));
        assertEquals(1, rows(activity, SalonDescriptor.Rewards.CONTENT_URI));
        assertTrue(new File(FileUtil.getCacheFileLocation(activity, true), "backgroundFile.png").exists());
    }

    @Test
    public void drawerSelectionOpensItsScreenAndTitlesTheBar() throws Exception {
        MainMenuActivity activity = AppDriver.startApp();

        AppDriver.selectDrawerEntry(activity, "Services");

        // selectDrawerEntry idles the main looper once, so the fragment swap and the new title
        // must already be in place when these run.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ServicesFragment);
        assertEquals("Services", activity.getActionBar().getTitle());

        AppDriver.selectDrawerEntry(activity, "Tour");
        // Unlike the services check, returning to the tour is polled with loopUntil, for up to 40
        // seconds, until its first page's text is on screen.
        AppDriver.loopUntil("the tour's first page", () ->
                AppDriver.shownTexts(activity.findViewById(R.id.container), null).contains("Welcome to our salon"));
        // The tour's pages belong to the tour screen, so the activity keeps only the drawer and it.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().stream().filter(shown -> shown != null).count());
    }

    /**
     * Counts rows by asking only for the _id column; the cursor is closed in finally even when
     * getCount throws, and a null cursor would fail at getCount with NullPointerException.
     */
    private static int rows(MainMenuActivity activity, Uri uri) {
        Cursor cursor = activity.getContentResolver().query(uri, new String[] {"_id"}, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }
}
