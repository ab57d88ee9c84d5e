/*
 * Shows the second consult screen: it paints its background and header image from the same cached
 * PNG files as the first screen when those files exist, and its next button opens
 * MyConsultStepThreeActivity. The images are read once in onCreate, so files written later appear
 * only when the activity is created again.
 */
package com.selreza.salonmobileapps.ui.SalonItems.MyConsult;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selreza.salonmobileapps.R;
import com.selreza.salonmobileapps.util.FileUtil;

import java.io.File;

public class MyConsultStepTwoActivity extends ActionBarActivity {
    private ImageView mImage;
    private Button mBtnStart;

    private FrameLayout mLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myconsult_steptwo);

        mLayout = (FrameLayout)findViewById(R.id.layout_background);
        mImage = (ImageView)findViewById(R.id.img_myconsult_header);
        mBtnStart = (Button)findViewById(R.id.btn_myconsult_next);

        // Each image is optional; a missing file leaves the layout's own background or header
        // image in place.
        File sdRoot = FileUtil.getCacheFileLocation(this, true);
        // retrieving this bitmap
        String filename = sdRoot.getPath() + "/backgroundFile.png";
        File file = new File(filename);
        if (file.exists()) {
            Bitmap tempBitmap = FileUtil.decodeFile(file);
            BitmapDrawable backgroundDrawable = new BitmapDrawable(getResources(),tempBitmap);
            mLayout.setBackgroundDrawable(backgroundDrawable);
        }


        String filenameStyle = sdRoot.getPath() + "/myStyleBackgroundFile.png";
        File fileStyle = new File(filenameStyle);
        if (fileStyle.exists()) {
            Bitmap tempBitmap = FileUtil.decodeFile(fileStyle);
            mImage.setImageBitmap(tempBitmap);
        }


        mBtnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are passed; step three collects all of its input itself.
                startActivity(new Intent().setClass(MyConsultStepTwoActivity.this,MyConsultStepThreeActivity.class));
            }
        });

    }
}
