/*
 * Shows one service's name, price and description, taken from the Services object that
 * ServicesAdapter's row click puts in the intent under "service". The cached backgroundFile.png,
 * when present, becomes the background of the details layout.
 */
package com.selreza.salonmobileapps.ui.SalonItems.Services;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selreza.salonmobileapps.R;
import com.selreza.salonmobileapps.types.Services;
import com.selreza.salonmobileapps.util.FileUtil;

import java.io.File;

/*
    Activity to display details for the current Service
 */
public class ServicesDetailActivity extends ActionBarActivity {
    private static final String TAG = "ServicesDetailActivity";

    private FrameLayout mLayout;
    private TextView mName;
    private TextView mPrice;
    private TextView mDescription;

    private Services mServices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services_details);

        mLayout = (FrameLayout) findViewById(R.id.layout_services_details);
        mName = (TextView) findViewById(R.id.txt_services_name);
        mPrice = (TextView) findViewById(R.id.txt_services_price);
        mDescription = (TextView) findViewById(R.id.txt_services_desc);


        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras with a Serializable Services under "service"; getExtras and
        // the cast rely on that.
        mServices = (Services) bundle.getSerializable("service");

        mName.setText(mServices.getName());
        // The price is cut two characters after its last '.', for example "25.5000" gives
        // "$25.50"; this expects at least two characters after that dot.
        mPrice.setText("$" + mServices.getPrice().substring(0, mServices.getPrice().lastIndexOf(".")+3));
        mDescription.setText(mServices.getDescription());

        // Set any custom background
        File sdRoot = FileUtil.getCacheFileLocation(this, true);
        String filename = sdRoot.getPath() + "/backgroundFile.png";
        File file = new File(filename);

        // When no background file exists, the layout keeps its own background.
        if (file.exists()) {
            Log.i(TAG, "Trying to set background");
            Bitmap tempBitmap = FileUtil.decodeFile(file);
            BitmapDrawable ob = new BitmapDrawable(getResources(), tempBitmap);
            mLayout.setBackgroundDrawable(ob);
        }
    }
}
