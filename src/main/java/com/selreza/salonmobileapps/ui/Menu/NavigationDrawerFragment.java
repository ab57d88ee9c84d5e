/*
 * Builds the drawer's entries from the stored Settings row and turns a tap into a call on the host
 * activity. setupMenuForFirstTime fills two parallel lists: titles for the adapter and screen ids
 * for the callback. onCreateView must run before setupMenuForFirstTime, which sets the adapter on
 * the list view. setUp supplies the drawer that selectItem closes. The host must implement
 * NavigationDrawerCallbacks and must also be a MainMenuActivity, because both casts are made on
 * it.
 */
package com.selreza.salonmobileapps.ui.Menu;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selreza.salonmobileapps.R;
import com.selreza.salonmobileapps.provider.SalonDescriptor;
import com.selreza.salonmobileapps.types.Settings;

import java.util.ArrayList;

/**
 * The drawer's menu: one entry for each screen the stored Settings switch on, plus Concierge.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public static interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected; fragId names the screen.
         */
        void onNavigationDrawerItemSelected(int position, String fragId);
    }

    private NavigationDrawerCallbacks mCallbacks;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;

    /**
     * Parallel to mFragIds: addEntry appends to both lists or to neither, so a list-view position
     * indexes each list alike.
     */
    private ArrayList<String> mTitles = new ArrayList<String>();
    private ArrayList<String> mFragIds = new ArrayList<String>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that lacks the interface fails here with ClassCastException at attach time, not
        // on the first tap.
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listview, container, false);
        mDrawerListView = (ListView) view.findViewById(R.id.listview);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        return view;
    }

    /**
     * Joins this fragment to the activity's drawer layout.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // fragmentId must name a view in the activity's layout, since selectItem passes this view
        // to closeDrawer.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
    }

    /**
     * Builds the entries from the Settings row the loader stored; with no row only Concierge
     * is offered.
     */
    public void setupMenuForFirstTime() {
        Settings settings = new Settings();
        Cursor cursor = getActivity().getContentResolver().query(SalonDescriptor.Settings.CONTENT_URI,
                SalonDescriptor.Settings.SettingsAllQuery.PROJECTION, null, null, null);
        // A null cursor and an empty cursor both fall through to the fresh Settings built above.
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                settings = Settings.loadFromCursor(cursor);
            }
            cursor.close();
        }
        // Clearing first makes a second call rebuild the lists instead of appending duplicate
        // entries.
        mTitles.clear();
        mFragIds.clear();
        // The order of these calls is the order shown in the drawer. Title and id differ only for
        // My Style and My Consult, whose ids drop the space.
        addEntry(settings.isTourMenu(), "Tour", "Tour");
        addEntry(settings.isServicesMenu(), "Services", "Services");
        addEntry(settings.isSpecialsMenu(), "Specials", "Specials");
        addEntry(settings.isAppointmentsMenu(), "Appointments", "Appointments");
        // Concierge is added whatever the settings say, so its position depends on the flags
        // before it. For example, with Tour and Specials off and Services and Appointments on,
        // Concierge lands at position 2.
        addEntry(true, "Concierge", "Concierge");
        addEntry(settings.isMyStyleMenu(), "My Style", "MyStyle");
        addEntry(settings.isMyConsultMenu(), "My Consult", "MyConsult");
        addEntry(settings.isReviewsMenu(), "Reviews", "Reviews");
        addEntry(settings.isAboutMenu(), "About", "About");
        addEntry(settings.isRewardsMenu(), "Rewards", "Rewards");
        addEntry(settings.isGiftCertificatesMenu(), "Gift Certificates", "Gift Certificates");
        mDrawerListView.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, android.R.id.text1, mTitles));
    }

    private void addEntry(boolean shown, String title, String fragId) {
        if (shown) {
            mTitles.add(title);
            mFragIds.add(fragId);
        }
    }

    private void selectItem(int position) {
        // mDrawerLayout stays null until setUp runs; a tap before that still selects the screen,
        // and no drawer is closed.
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        mCallbacks.onNavigationDrawerItemSelected(position, mFragIds.get(position));
        // Hands the chosen title to onSectionAttached and then calls restoreActionBar, in that
        // order, after the callback has run.
        MainMenuActivity activity = (MainMenuActivity) getActivity();
        activity.onSectionAttached(mTitles.get(position));
        activity.restoreActionBar();
    }
}
