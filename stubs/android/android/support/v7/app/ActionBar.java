/*
 * Stand-in for appcompat-v7's ActionBar, which no reachable registry serves. It hands each call
 * to the platform action bar. Not the real library: only the members this app calls.
 */
package android.support.v7.app;

public class ActionBar {
    public static final int NAVIGATION_MODE_STANDARD = android.app.ActionBar.NAVIGATION_MODE_STANDARD;

    private final android.app.ActionBar mPlatformBar;

    ActionBar(android.app.ActionBar platformBar) {
        mPlatformBar = platformBar;
    }

    @SuppressWarnings("deprecation")
    public void setNavigationMode(int mode) {
        mPlatformBar.setNavigationMode(mode);
    }

    public void setDisplayShowTitleEnabled(boolean showTitle) {
        mPlatformBar.setDisplayShowTitleEnabled(showTitle);
    }

    public void setTitle(CharSequence title) {
        mPlatformBar.setTitle(title);
    }
}
