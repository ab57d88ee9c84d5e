/*
 * One button opens a picker for any image, keeps the returned content URI and shows it in the
 * ImageView. The other button builds an ACTION_SEND intent carrying Settings.hashTag as text and
 * adds the image as a stream only when one was picked. mPhotoUri is the state shared between the
 * two buttons and onActivityResult.
 */
package com.selreza.salonmobileapps.ui.SalonItems.MyStyle;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.selreza.salonmobileapps.R;
import com.selreza.salonmobileapps.types.Settings;

/**
 * Lets the user pick a photo and share it with the salon's hashtag.
 */
public class MyStyleShareActivity extends ActionBarActivity {
    /**
     * Lets onActivityResult tell the picker's result apart from any other result.
     */
    private static final int SELECT_PICTURE = 1;

    private ImageView mPhoto;
    private Uri mPhotoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mystyle_share);

        mPhoto = (ImageView) findViewById(R.id.img_mystyle_photo);
        Button pick = (Button) findViewById(R.id.btn_mystyle_pick);
        Button send = (Button) findViewById(R.id.btn_mystyle_send);

        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a picked photo only the hashtag is shared.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, Settings.hashTag);
                if (mPhotoUri != null) {
                    share.setType("image/*");
                    share.putExtra(Intent.EXTRA_STREAM, mPhotoUri);
                } else {
                    share.setType("text/plain");
                }
                startActivity(Intent.createChooser(share, "Share your style"));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or a result without data leaves the earlier photo and URI as they were.
        if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK && data != null) {
            mPhotoUri = data.getData();
            mPhoto.setImageURI(mPhotoUri);
        }
    }
}
