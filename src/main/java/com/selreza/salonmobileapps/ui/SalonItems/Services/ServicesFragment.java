/*
 * Lists the salon's services grouped by category. onActivityCreated starts an async query for all
 * service categories sorted by serviceCategoryID and binds an empty list to a ServicesAdapter.
 * onQueryComplete fills that same list: one Header item per category row, followed by one Row item
 * per service parsed from the category's JSON services column, then notifies the adapter. onResume
 * only applies the cached background image.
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

import org.json.JSONArray;
import org.json.JSONObject;

/*
    Fragment class to handle details for the Services for the current salon
 */
public class ServicesFragment extends Fragment implements NotifyingAsyncQueryHandler.AsyncQueryListener {
    private static final String TAG = "ServicesFragment";

    /**
     * Shared with mServicesListAdapter: onQueryComplete appends to this list and the adapter reads
     * it, so items added here appear after notifyDataSetChanged.
     */
    private ArrayList<ServicesAdapter.AdapterItem> mServicesToDisplay;

    private Cursor mCursor;

    private NotifyingAsyncQueryHandler mQHandler;
    private ServicesAdapter mServicesListAdapter;
    private ListView mListView;
    private ViewGroup mViewGroup;

    public static ServicesFragment newInstance() {
        ServicesFragment fragment = new ServicesFragment();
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

        File sdRoot = FileUtil.getCacheFileLocation(getActivity(), true);
        String filename = sdRoot.getPath() + "/backgroundFile.png";
        File file = new File(filename);

        if (file.exists()) {
            Log.i(TAG, "Trying to set background");
            Bitmap tempBitmap = FileUtil.decodeFile(file);
            BitmapDrawable ob = new BitmapDrawable(getResources(), tempBitmap);
            mViewGroup.setBackgroundDrawable(ob);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        mQHandler = new NotifyingAsyncQueryHandler(getActivity().getContentResolver(), this);

        // No cursor is held before the query; a cursor is only kept while onQueryComplete reads
        // it.
        if(mCursor != null){
            mCursor = null;
        }

        // The token identifies this query in onQueryComplete; sorting by category ID keeps each
        // header next to its services.
        mQHandler.startQuery(SalonDescriptor.Services.ServicesAllQuery._TOKEN, null, SalonDescriptor.Services.CONTENT_URI, SalonDescriptor.Services.ServicesAllQuery.PROJECTION, null, null, "serviceCategoryID ASC");


        // A new list and adapter are made on each onActivityCreated, so a later query result fills
        // a fresh list rather than appending to an old one.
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
        if(getActivity() == null) { // fragment is no longer attached
            if (cursor != null) cursor.close();
            return;
        }
        if(token == SalonDescriptor.Services.ServicesAllQuery._TOKEN) {
            mCursor = cursor;
            if(mCursor.getCount() > 0){
                // For example, a category row with two services in its JSON array adds three
                // items: its Header followed by two Rows.
                while(mCursor.moveToNext()) {
                    String categoryName = mCursor.getString(mCursor.getColumnIndex("name"));
                    String servicesJSONArray = mCursor.getString(mCursor.getColumnIndex("services"));
                    // The header's Services carries only the category ID; ServicesAdapter uses
                    // that ID to find the header image file.
                    Services tempService = new Services();
                    tempService.setCategoryID(mCursor.getInt(mCursor.getColumnIndex("serviceCategoryID")));
                    mServicesToDisplay.add(new ServicesAdapter.AdapterItem(ServicesAdapter.ItemType.Header, categoryName, tempService));

                    try {
                        // When the JSON fails to parse, the error is logged, and the
                        // category shows as a header with no rows, or with just the rows added
                        // before the failure.
                        JSONArray jsonArray = new JSONArray(servicesJSONArray);
                        for(int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jObj = jsonArray.getJSONObject(i);
                            // Each array element becomes a Row item with an empty label;
                            // ServicesAdapter shows the service's own fields instead.
                            Services service = Services.loadFromJSON(jObj);
                            mServicesToDisplay.add(new ServicesAdapter.AdapterItem(ServicesAdapter.ItemType.Row, "", service));
                        }

                    } catch(Exception ex){
                        Log.e(TAG, "Could not read the services of " + categoryName, ex);
                    }

                }
                // Notified once, after every category is appended, rather than once per item.
                mServicesListAdapter.notifyDataSetChanged();
            }
            // The items hold their own parsed data, so the cursor can be closed now.
            mCursor.close();

        } else {
            // A cursor with any other token is closed unread.
            cursor.close();
        }
    }



}
