/*
 * Shows the My Style tab: the layout is inflated in onCreateView, and the view group, header image
 * and buttons it holds are kept in fields that the later lifecycle methods use. Each onResume
 * reads two PNG files from the cache directory given by FileUtil.getCacheFileLocation,
 * backgroundFile.png for the whole view's background and myStyleBackgroundFile.png for the header
 * image. onActivityCreated wires the Share and Gallery buttons to open MyStyleShareActivity and
 * MyStyleGalleryActivity.
 */
package com.selreza.salonmobileapps.ui.SalonItems.MyStyle;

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

// Fragment to display the "My Style" tab
public class MyStyleFragment extends Fragment {
    private static final String TAG = "MyStyleFragment";

    private ViewGroup mViewGroup;
    private Button mBtnShare;
    private Button mBtnGallery;
    private ImageView mImage;


    // Returns new instance of MyStyleFragment
    public static MyStyleFragment newInstance() {
        MyStyleFragment fragment = new MyStyleFragment();
        // The arguments bundle stays empty; newInstance takes no parameters to store.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the returned view is added to the container by the fragment
        // machinery rather than here.
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_mystyle, container, false);
        mImage = (ImageView)mViewGroup.findViewById(R.id.img_mystyle_header);
        mBtnGallery = (Button) mViewGroup.findViewById(R.id.btn_mystyle_gallery);
        mBtnShare = (Button) mViewGroup.findViewById(R.id.btn_mystyle_share);
        return mViewGroup;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The files are checked again on every resume, so a background or header image saved while
        // another screen was showing appears when this tab returns.
        File sdRoot = FileUtil.getCacheFileLocation(getActivity(), true);
        String filename = sdRoot.getPath() + "/backgroundFile.png";
        File file = new File(filename);

        if (file.exists()) {
            Log.i(TAG, "Trying to set background");
            Bitmap tempBitmap = FileUtil.decodeFile(file);
            BitmapDrawable ob = new BitmapDrawable(getResources(), tempBitmap);
            mViewGroup.setBackgroundDrawable(ob);
        }

        String filenameStyle = sdRoot.getPath() + "/myStyleBackgroundFile.png";
        File fileStyle = new File(filenameStyle);

        // When either file is missing, its view keeps whatever it showed before.
        if (fileStyle.exists()) {
            Bitmap tempBitmap = FileUtil.decodeFile(fileStyle);
            mImage.setImageBitmap(tempBitmap);

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Share Button listener
        mBtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClass(getActivity(), MyStyleShareActivity.class));
            }
        });

        // Gallery Button listener
        mBtnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClass(getActivity(), MyStyleGalleryActivity.class));
            }
        });
    }
}
