/*
 * Shows the salon tour as swipeable pages. onActivityCreated starts an asynchronous query for all
 * tour items. onQueryComplete turns the cursor into Tour objects and only then attaches a pager
 * adapter that builds one page fragment per tour. onResume puts a cached background image behind
 * the pager when the file exists.
 */
package com.selreza.salonmobileapps.ui.SalonItems.Tours;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selreza.salonmobileapps.R;
import com.selreza.salonmobileapps.provider.SalonDescriptor;
import com.selreza.salonmobileapps.types.Tour;
import com.selreza.salonmobileapps.util.FileUtil;
import com.selreza.salonmobileapps.util.NotifyingAsyncQueryHandler;

import java.io.File;
import java.util.ArrayList;

public class TourFragment extends Fragment implements NotifyingAsyncQueryHandler.AsyncQueryListener
{
    private static final String TAG = "TourFragment";
    private Cursor mCursor;
    private NotifyingAsyncQueryHandler mQHandler;
    private ViewGroup mViewGroup;
    /**
     * Created empty in the constructor and replaced by the query result. The pager adapter reads
     * this field on every call, so it sees the latest list.
     */
    private ArrayList<Tour> mTours;
    private PagerAdapter mPagerAdapter;
    private ViewPager mViewPager;

    public TourFragment() {
        mTours = new ArrayList<Tour>();
    }

    public static TourFragment newInstance() {
        TourFragment fragment = new TourFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_tour, container, false);
        mViewPager = (ViewPager) mViewGroup.findViewById(R.id.pager);
        return mViewGroup;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Uses the same backgroundFile.png lookup as SpecialsFragment. Nothing changes when the
        // file is missing.
        File sdRoot = FileUtil.getCacheFileLocation(getActivity(), true);
        String filename = sdRoot.getPath() + "/backgroundFile.png";
        File file = new File(filename);
        if (file.exists()) {
            // Set Background
            Log.i(TAG, "Trying to set background");
            Bitmap tempBitmap = FileUtil.decodeFile(file);
            BitmapDrawable ob = new BitmapDrawable(getResources(), tempBitmap);
            mViewGroup.setBackgroundDrawable(ob);
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Results are delivered to onQueryComplete on this fragment through the listener
        // interface.
        mQHandler = new NotifyingAsyncQueryHandler(getActivity().getContentResolver(), this);
        if(mCursor != null) {
            // Reset Cursor when need to get tour list
            mCursor = null;
        }
        String sortBy = "tourItemID ASC";
        // Requests all tour items in ascending tourItemID order. The token selects the matching
        // case in onQueryComplete.
        mQHandler.startQuery(SalonDescriptor.Tour.TourAllQuery._TOKEN, null, SalonDescriptor.Tour.CONTENT_URI, SalonDescriptor.Tour.TourAllQuery.PROJECTION, null, null, sortBy);
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // A result that arrives after detaching only gets its cursor closed, since nothing else
        // will read it.
        if(getActivity()==null) {
            // Make sure we're attached and have a activity
            if (cursor != null) cursor.close();
            return;
        }
        switch (token) {
            case SalonDescriptor.Tour.TourAllQuery._TOKEN: {
                mCursor = cursor;
                if(mCursor.getCount() > 0) {
                    // Tour turns the rows into objects. An empty result leaves the pager without
                    // an adapter, so no pages show.
                    mTours = Tour.loadToursFromCursor(mCursor);
                    // Uses the child fragment manager because the page fragments live inside this
                    // fragment, not directly in the activity. A new adapter is built for each
                    // result so the pager reflects the freshly loaded list.
                    mPagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
                    mViewPager.setAdapter(mPagerAdapter);

                    }
                // The tours are already copied out, so the cursor can be closed here.
                mCursor.close();
                break;
            }
            default:
                cursor.close();
        }
    }
    /**
     * As a FragmentStatePagerAdapter, it can destroy pages that move out of range and keep only
     * their saved state. Each page is rebuilt from mTours through getItem whenever it is needed
     * again.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Tour tour = mTours.get(position);
            // Each page gets the tour's ID, description and image URL as arguments. Position 0 is
            // the first tour in tourItemID order.
            return TourPageFragment.newInstance(tour.getTourItemID(), tour.getDescription(), tour.getImagePublicUrl());
        }
        @Override
        public int getCount() {
            // Read on each call so the count always matches the current mTours.
            return mTours.size();
        }
    }
}
