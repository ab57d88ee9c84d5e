/*
 * Shows the entry screen of the consult flow: it inflates a layout, and on every resume paints the
 * root view and the header image from two PNG files in the app's cache location when those files
 * exist. Its start button opens MyConsultStepTwoActivity. The views are looked up in onCreateView,
 * which the fragment lifecycle runs before onActivityCreated and onResume, so both later callbacks
 * can use the stored fields.
 */
package com.selreza.salonmobileapps.ui.SalonItems.MyConsult;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.selreza.salonmobileapps.R;
import com.selreza.salonmobileapps.util.FileUtil;

import java.io.File;

public class MyConsultFragment extends Fragment {
    private static final String TAG = "MyConsultFragment";
    private ViewGroup mViewGroup;
    private ImageView mImage;
    private Button mBtnStart;

    public static MyConsultFragment newInstance() {
        MyConsultFragment fragment = new MyConsultFragment();

        // The arguments bundle is empty; attaching it means getArguments() returns a bundle rather
        // than null.
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    public MyConsultFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_myconsult, container, false);

        mImage = (ImageView)mViewGroup.findViewById(R.id.img_myconsult_header);
        mBtnStart = (Button) mViewGroup.findViewById(R.id.btn_myconsult_start);

        return mViewGroup;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // retrieving this bitmap
        File sdRoot = FileUtil.getCacheFileLocation(getActivity(),true);
        // Loading in onResume rather than onCreateView means images written to the cache while the
        // fragment was paused appear on return; a missing file leaves the current background
        // untouched.
        String filename = sdRoot.getPath() + "/backgroundFile.png";
        File file = new File(filename);
        if (file.exists()) {
            Log.i(TAG,"Trying to set background");
            Bitmap tempBitmap = FileUtil.decodeFile(file);

            BitmapDrawable backgroundDrawable = new BitmapDrawable(getResources(), tempBitmap);
            mViewGroup.setBackgroundDrawable(backgroundDrawable);
        }

        String filenameStyle = sdRoot.getPath() + "/myStyleBackgroundFile.png";
        File fileStyle = new File(filenameStyle);
        if (fileStyle.exists()) {
            Bitmap tempBitmap = FileUtil.decodeFile(fileStyle);
            mImage.setImageBitmap(tempBitmap);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        mBtnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClass(getActivity(),MyConsultStepTwoActivity.class));
            }
        });
    }
}
