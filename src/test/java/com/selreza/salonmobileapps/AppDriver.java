package com.selreza.salonmobileapps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selreza.salonmobileapps.ui.Menu.MainMenuActivity;
import com.selreza.salonmobileapps.ui.SalonItems.Tours.TourFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.SalonBackend;

/**
 * The host's and the device's part for tests and the start: the stand-in backend, the granted
 * permissions, the SIM's phone number, and running the main looper.
 */
public final class AppDriver {
    /**
     * The SIM number set in prepareDevice, with the country code, spaces and punctuation removed.
     * ScreensTest expects the Appointments screen to show it in this form.
     */
    public static final String PHONE = "5555550123";

    private AppDriver() {
    }

    /** Starts the backend and readies the device as an install on a phone would. */
    public static Application prepareDevice() throws Exception {
        // The backend starts first, so requests made while the app starts find it listening.
        SalonBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        // Without GET_PERMISSIONS the package info carries no requestedPermissions.
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        // Grants every permission the manifest requests, so runtime permission checks pass as on
        // an install that accepted them all.
        shadowOf(app).grantPermissions(permissions);
        // Given formatted, as a SIM may report it; "+1 (555) 555-0123" must come out as PHONE.
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("+1 (555) 555-0123");
        return app;
    }

    /** Runs the main looper until done holds, failing after 40 seconds. */
    public static void loopUntil(String what, BooleanSupplier done) throws InterruptedException {
        // The deadline is wall-clock time (40 000 ms). The looper's clock moves separately, 50 ms
        // per pass.
        long deadline = System.currentTimeMillis() + 40000;
        // The condition is checked before any idling, so one that already holds returns without
        // running the looper.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            // Advances the main looper's clock, so delayed posts come due and their work runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Gives background threads, such as network calls and the backend, real time between
            // passes.
            Thread.sleep(10);
        }
    }

    /** Runs the main looper for the given time, for work that is expected not to happen. */
    public static void loopFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Launches the app and waits until the loading screen has handed over to the tour. */
    public static MainMenuActivity startApp() throws Exception {
        prepareDevice();
        // setup() runs create, start, resume and visible, so the loading screen is up when this
        // returns.
        ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
        final MainMenuActivity activity = controller.get();
        loopUntil("the tour", () -> {
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            // The tour fragment may be in the container before its view exists.
            if (!(shown instanceof TourFragment) || shown.getView() == null) {
                return false;
            }
            ViewPager pager = (ViewPager) shown.getView().findViewById(R.id.pager);
            // A child page means the pager has actually inflated a page, not just been handed an
            // adapter.
            return pager.getAdapter() != null && pager.getChildCount() > 0;
        });
        return activity;
    }

    /** The drawer's entries, in order. */
    public static List<String> drawerEntries(MainMenuActivity activity) {
        // The drawer's list is looked up inside the navigation drawer's view.
        ListView list = (ListView) activity.findViewById(R.id.navigation_drawer).findViewById(R.id.listview);
        ListAdapter adapter = list.getAdapter();
        List<String> entries = new ArrayList<String>();
        // Returns an empty list while the adapter is unset. Entries are the items' String.valueOf,
        // not the row views' text.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            entries.add(String.valueOf(adapter.getItem(i)));
        }
        return entries;
    }

    /** Picks a drawer entry by its title, as a tap on it would. */
    public static void selectDrawerEntry(MainMenuActivity activity, String title) {
        ListView list = (ListView) activity.findViewById(R.id.navigation_drawer).findViewById(R.id.listview);
        int position = drawerEntries(activity).indexOf(title);
        // Passes a null view and uses the position as the id, as a tap would report them.
        list.performItemClick(null, position, position);
        // Runs the fragment change and title update the click posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the views on screen under root, skipping the subtree of skip. */
    public static List<String> shownTexts(View root, View skip) {
        List<String> texts = new ArrayList<String>();
        collect(root, skip, texts);
        return texts;
    }

    /**
     * Depth-first, so texts come in view-tree order.
     */
    private static void collect(View view, View skip, List<String> texts) {
        // getGlobalVisibleRect is false for a view entirely clipped or off screen. This drops the
        // tour's off-screen pages and anything not laid out.
        if (view == skip || view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty TextViews are left out, so the list holds only text that is actually shown.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), skip, texts);
            }
        }
    }
}
