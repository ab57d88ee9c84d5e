/*
 * Shows the My Rewards tab, or a gift certificate header when newInstance is given false.
 * onCreateView reads every row of the Rewards table through DatabaseHelper, turns each into a
 * "first, last $balance" string and fixes that list in a RewardsAdapter. onActivityCreated also
 * starts an async content provider query for rewards, and its result in onQueryComplete only
 * triggers a notify on the adapter. onResume deletes all Rewards rows, applies the cached
 * background image and loads the header image with Picasso from a stored or default URL.
 */
package com.selreza.salonmobileapps.ui.SalonItems.Rewards;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.squareup.picasso.Picasso;
import com.selreza.salonmobileapps.R;
import com.selreza.salonmobileapps.provider.DatabaseHelper;
import com.selreza.salonmobileapps.provider.SalonDescriptor;
import com.selreza.salonmobileapps.util.FileUtil;
import com.selreza.salonmobileapps.util.NotifyingAsyncQueryHandler;

import java.io.File;
import java.util.ArrayList;

// Fragment to display the "My Rewards" tab
public class RewardsFragment extends Fragment implements NotifyingAsyncQueryHandler.AsyncQueryListener{
    private static final String TAG = "MyRewardsFragment";

    private Cursor mCursor;
    private NotifyingAsyncQueryHandler mQHandler;
    private ViewGroup mViewGroup;

    private ImageView mImage;
    private ArrayList<RewardsAdapter.RewardAdapterItem> mRewardsToDisplay;
    private ListView mListView;
    private RewardsAdapter mRewardsListAdapter;

    /**
     * Static, so it is shared by every RewardsFragment; the most recent newInstance call decides
     * the header for all of them.
     */
    private static Boolean isRewards = true;


    // Returns new instance of RewardsFragment
    public static RewardsFragment newInstance(Boolean reward) {
        RewardsFragment fragment = new RewardsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        // Stored in the static field, not in args, so the choice is not kept in the fragment's
        // arguments.
        isRewards = reward;
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_rewards, container, false);
        mImage = (ImageView) mViewGroup.findViewById(R.id.img_rewards_header);

        DatabaseHelper dbHelper = new DatabaseHelper(getActivity());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String select = "Select * from Rewards";

        mCursor = db.rawQuery(select, null);
        ArrayList<String> rewardRows = new ArrayList<String>();
        while (mCursor.moveToNext()) {
            // Columns are read by position: 4 is the first name, 5 the last name and 3 the reward
            // balance.
            String firstName = mCursor.getString(4);
            String lastName = mCursor.getString(5);
            String rewardBalance = mCursor.getString(3);
            String giftCertificateBalance = mCursor.getString(2);
            // For example, first name F, last name L and balance 10 give the row text "F, L $10".
            String rewardValue = firstName + ", " + lastName + " $" + rewardBalance;


            rewardRows.add(rewardValue);
        }
        // The cursor and helper can close here because each row is already copied into a string.
        mCursor.close();
        dbHelper.close();

        mListView = (ListView) mViewGroup.findViewById(R.id.listViewRewards);

        mRewardsListAdapter = new RewardsAdapter(mViewGroup.getContext(), rewardRows);

        mListView.setAdapter(mRewardsListAdapter);

        return mViewGroup;
    }

    @Override
    public void onResume() {
        super.onResume();
        DatabaseHelper dbHelper = new DatabaseHelper(getActivity());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Every Rewards row is removed on each resume; onCreateView read the table earlier in the
        // lifecycle, so the list still shows the rows present when the view was built.
        String sql = "delete from Rewards";
        db.execSQL(sql);
        dbHelper.close();

        File sdRoot = FileUtil.getCacheFileLocation(getActivity(), true);
        String filename = sdRoot.getPath() + "/backgroundFile.png";
        File file = new File(filename);

        if (file.exists()) {
            Log.i(TAG, "Trying to set background");
            Bitmap tempBitmap = FileUtil.decodeFile(file);
            BitmapDrawable ob = new BitmapDrawable(getResources(), tempBitmap);
            mViewGroup.setBackgroundDrawable(ob);
        }
        // isRewards picks both the preference key and the default image URL.
        if (isRewards) {
            String urlFromPref = getActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getString("getRewardsPublicUrl", "");
            String url = "https://cdn.example/mobile_settings/main_image_rewards.jpg";
            // An empty string means no URL is stored; any non-empty stored value replaces the
            // default.
            if (!"".equals(urlFromPref)) {
                url = urlFromPref;
            }

            Picasso.with(getActivity())
                    .load(url)
                    .into(mImage);
        } else {

            // A saved gift certificate URL replaces this branch's default header image.
            String urlFromPref = getActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getString("getGiftCertificatePublicUrl", "");

            String url = "https://cdn.example/mobile_settings/mian_image_giftcerts.jpg";
            if (!"".equals(urlFromPref)) {
                url = urlFromPref;
            }
            Picasso.with(getActivity())
                    .load(url)
                    .into(mImage);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The handler reports finished queries back to this fragment through onQueryComplete.
        mQHandler = new NotifyingAsyncQueryHandler(getActivity().getContentResolver(), this);

        // The cursor from onCreateView is already closed, so only the reference is dropped.
        if(mCursor != null){
            mCursor = null;
        }
        // The token identifies this query in onQueryComplete; results arrive sorted by last_name.
        mQHandler.startQuery(SalonDescriptor.Rewards.RewardsAllQuery._TOKEN, null, SalonDescriptor.Rewards.CONTENT_URI, SalonDescriptor.Rewards.RewardsAllQuery.PROJECTION, null, null, "last_name ASC");
    }

    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {
        if(getActivity() == null) { // fragment is no longer attached
            if (cursor != null) cursor.close();
            return;
        }
        if(token == SalonDescriptor.Rewards.RewardsAllQuery._TOKEN) {
            mCursor = cursor;
            // The cursor is only counted, never read; it is closed right after.
            if(mCursor.getCount() > 0){

                // The rows were listed in onCreateView; the adapter is notified but its list is
                // not changed.
                mRewardsListAdapter.notifyDataSetChanged();
            }
            mCursor.close();
        } else {
            // A cursor with any other token is closed unread.
            cursor.close();
        }
    }
}
