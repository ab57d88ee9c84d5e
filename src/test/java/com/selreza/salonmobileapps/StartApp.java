package com.selreza.salonmobileapps;

import com.selreza.salonmobileapps.ui.Menu.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: `mvn test -Dtest=StartApp` launches the app against the stand-in backend, with
 * Robolectric as its host, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Running as a JUnit test under Robolectric lets Maven start the app without a device; the
        // printed lines appear in the test output.
        MainMenuActivity activity = AppDriver.startApp();
        System.out.println("== Screen ==");
        for (String text : AppDriver.shownTexts(activity.findViewById(R.id.container), null)) {
            System.out.println(text);
        }
        System.out.println("== Drawer ==");
        for (String entry : AppDriver.drawerEntries(activity)) {
            System.out.println(entry);
        }
    }
}
