/*
 * Stand-in for appcompat-v7's ActionBarActivity, which no reachable registry serves. It is a
 * support-v4 FragmentActivity whose support action bar wraps the platform action bar. Not the
 * real library: only the members this app calls.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {

    /** Returns null when the theme has no action bar. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar platformBar = getActionBar();
        return platformBar == null ? null : new ActionBar(platformBar);
    }
}
