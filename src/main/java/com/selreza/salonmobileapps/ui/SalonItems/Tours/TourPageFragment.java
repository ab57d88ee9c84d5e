/*
 * Displays one tour page. newInstance stores the tour's ID, description and image URL in the
 * fragment arguments. onCreateView inflates the page and finds its text and image views, and
 * onActivityCreated fills them from those arguments. Keeping the values in arguments lets them
 * survive when the pager recreates the fragment.
 */
package com.selreza.salonmobileapps.ui.SalonItems.Tours;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.selreza.salonmobileapps.R;

public class TourPageFragment extends Fragment {

    /**
     * Argument keys shared by newInstance and onActivityCreated. Both must use the same keys for
     * the page to find its values.
     */
    private static final String ARG_TOUR_ID   = "tour_id";
    private static final String ARG_TOUR_DESC = "tour_desc";
    private static final String ARG_TOUR_URL  = "tour_url";
    private ViewGroup mRootView;
    private TextView mText;
    private ImageView mImage;

    public TourPageFragment() {
    }
    public static TourPageFragment newInstance(int tour_id, String tour_desc, String tour_url) {
        TourPageFragment fragment = new TourPageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TOUR_ID, tour_id);
        args.putString(ARG_TOUR_DESC, tour_desc);
        args.putString(ARG_TOUR_URL, tour_url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_tour_page, container, false);
        mText = (TextView) mRootView.findViewById(R.id.txt_tour);
        mImage = (ImageView) mRootView.findViewById(R.id.img_tour);
        return mRootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mText and mImage are already set. The scrolling movement
        // method lets a long description scroll inside the text view.
        mText.setText(getArguments().getString(ARG_TOUR_DESC));
        mText.setMovementMethod(new ScrollingMovementMethod());
        //set tour image
        String imageUrl = getArguments().getString(ARG_TOUR_URL);
        // Picasso fetches the image in the background and sets it on mImage once it arrives.
        Picasso.with(getActivity()).load(imageUrl).into(mImage);
    }

}
