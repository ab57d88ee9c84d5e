/*
 * Shows the salon's specials as a list. onActivityCreated starts an asynchronous content-provider
 * query and binds an adapter over an initially empty list. onQueryComplete later fills that list
 * from the returned cursor and refreshes the adapter. onResume lays a cached background image
 * behind the list when one exists. The list view found in onCreateView must exist before
 * onActivityCreated runs, since the adapter is attached to it there.
 */
package com.selreza.salonmobileapps.ui.SalonItems.Services;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selreza.salonmobileapps.R;
import com.selreza.salonmobileapps.provider.SalonDescriptor;
import com.selreza.salonmobileapps.types.Services;
import com.selreza.salonmobileapps.util.FileUtil;
import com.selreza.salonmobileapps.util.NotifyingAsyncQueryHandler;

import java.io.File;
import java.util.ArrayList;

public class SpecialsFragment extends Fragment implements NotifyingAsyncQueryHandler.AsyncQueryListener
{
    private static final String TAG = "SpecialsFragment";
    private Cursor mCursor;
    private NotifyingAsyncQueryHandler mQHandler;
    private ViewGroup mViewGroup;
    private ListView mListView;
    private ServicesAdapter mServicesListAdapter;
    /**
     * Backing list shared with mServicesListAdapter. onQueryComplete appends to it, so it must be
     * the same instance the adapter was built with.
     */
    private ArrayList<ServicesAdapter.AdapterItem> mServicesToDisplay;

    public SpecialsFragment() {
    }

    /**
     * Passes an empty arguments bundle, since the fragment takes no parameters.
     */
    public static SpecialsFragment newInstance() {
        SpecialsFragment fragment = new SpecialsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_listview, container, false);
        mListView = (ListView) mViewGroup.findViewById(R.id.listview);
        return mViewGroup;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Looks for backgroundFile.png in the cache location FileUtil returns. When the file is
        // absent, the layout's own background stays.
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
        // The handler reports back to onQueryComplete on the main thread, so the adapter set up
        // below is in place before any rows arrive.
        mQHandler = new NotifyingAsyncQueryHandler(getActivity().getContentResolver(), this);
        if(mCursor != null) {
            // Reset Cursor when need to get specials list
            mCursor = null;
        }
        String sortBy = "specialID ASC";
        // Fetches every special in ascending specialID order. The token tells onQueryComplete
        // which query finished.
        mQHandler.startQuery(SalonDescriptor.Specials.SpecialsAllQuery._TOKEN, null, SalonDescriptor.Specials.CONTENT_URI, SalonDescriptor.Specials.SpecialsAllQuery.PROJECTION, null, null, sortBy);
        mServicesToDisplay = new ArrayList<ServicesAdapter.AdapterItem>();
        mServicesListAdapter = new ServicesAdapter(getActivity(), mServicesToDisplay);
        mListView.setAdapter(mServicesListAdapter);

    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // Results can arrive after the fragment is detached. The cursor is closed here because
        // nothing else will read it.
        if(getActivity()==null) {
            // Make sure we're attached and have a activity
            if (cursor != null) cursor.close();
            return;
        }
        switch (token) {
            case SalonDescriptor.Specials.SpecialsAllQuery._TOKEN: {
                mCursor = cursor;
                if(mCursor.getCount() > 0) {
                    // Not empty
                    while(mCursor.moveToNext()) {
                        String categoryName = mCursor.getString(mCursor.getColumnIndex("name"));
                        String description = mCursor.getString(mCursor.getColumnIndex("description"));
                        Services tempService = new Services();
                        tempService.setCategoryID(mCursor.getInt(mCursor.getColumnIndex("specialID")));
                        tempService.setDescription(description);
                        // The specialID goes into the category ID field, and the service ID is set
                        // to -1 for every special.
                        tempService.setServiceID(-1);
                        mServicesToDisplay.add(new ServicesAdapter.AdapterItem(ServicesAdapter.ItemType.Header, categoryName, tempService));
                        mServicesToDisplay.add(new ServicesAdapter.AdapterItem(ServicesAdapter.ItemType.Row, "", tempService));
                    }
                    // Only reached when rows were added. An empty result leaves the list empty
                    // with no refresh.
                    mServicesListAdapter.notifyDataSetChanged();
                }
                // All rows are already copied into plain objects above, so the cursor is closed
                // once read.
                mCursor.close();

                break;
            }
            default:
                // A token other than the specials query is not handled, but its cursor is still
                // closed.
                cursor.close();
        }
    }
}
