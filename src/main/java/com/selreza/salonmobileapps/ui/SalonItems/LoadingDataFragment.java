/*
 * Starts five backend requests at once and counts their answers in mPending; a success and an
 * error each count as one answer. The settings answer also writes four public URLs to
 * MyPreferences and may start up to two image downloads. Each download raises the count before its
 * own answer lowers it. When the count reaches zero, onSystemLoadComplete passes control to the
 * host, which must be a MainMenuActivity.
 */
package com.selreza.salonmobileapps.ui.SalonItems;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.selreza.salonmobileapps.R;
import com.selreza.salonmobileapps.SalonKillerSingletonObjects;
import com.selreza.salonmobileapps.core.RewardsCore;
import com.selreza.salonmobileapps.core.ServicesCore;
import com.selreza.salonmobileapps.core.SettingsCore;
import com.selreza.salonmobileapps.core.TourCore;
import com.selreza.salonmobileapps.types.GenericJSONData;
import com.selreza.salonmobileapps.types.Settings;
import com.selreza.salonmobileapps.types.SystemServices;
import com.selreza.salonmobileapps.types.Tours;
import com.selreza.salonmobileapps.ui.Menu.MainMenuActivity;
import com.selreza.salonmobileapps.util.FileUtil;
import com.selreza.salonmobileapps.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Loading screen: fetches settings, tour, services, specials and the customer's rewards into the
 * provider, then hands over to MainMenuActivity.finishInitialSetup once every request answered.
 */
public class LoadingDataFragment extends Fragment implements SystemServices.SystemLoadComplete {
    private static final String TAG = "LoadingDataFragment";

    /**
     * Requests still waiting for an answer, success or error; the background images of the
     * settings answer are added to it.
     */
    private int mPending;

    public static LoadingDataFragment newInstance() {
        LoadingDataFragment fragment = new LoadingDataFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loading, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Context ctx = getActivity();
        // Five matches the requests started below: settings, tour, services, specials and rewards.
        // It is set before any of them starts, so no early answer can meet a count that is still
        // lower.
        mPending = 5;

        new SettingsCore().getSettings(ctx, new Response.Listener<Settings>() {
            @Override
            public void onResponse(Settings settings) {
                // saveSettings runs before answered so that the image requests raise mPending
                // before this answer lowers it. Example: if the other four requests already
                // answered, the count is 1, rises to 3 with two images, drops to 2 here and
                // reaches 0 only after both images. In the other order it would hit 0 at once.
                saveSettings(ctx, settings);
                answered();
            }
        }, new ErrorAnswer());

        new TourCore().getTours(ctx, new Response.Listener<Tours>() {
            @Override
            public void onResponse(Tours tours) {
                // Only the arrival is counted here; nothing is read from the tours object.
                answered();
            }
        }, new ErrorAnswer());

        ServicesCore servicesCore = new ServicesCore();
        // DataAnswer and ErrorAnswer hold no state of their own, so a new pair per request costs
        // nothing; each only lowers the shared count.
        servicesCore.getServices(ctx, new DataAnswer(), new ErrorAnswer());
        servicesCore.getSpecials(ctx, new DataAnswer(), new ErrorAnswer());

        new RewardsCore().getRewards(ctx, new DataAnswer(), new ErrorAnswer());
    }

    /**
     * Keeps the URLs the screens read in MyPreferences and caches the two background images.
     */
    private void saveSettings(Context ctx, Settings settings) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit();
        editor.putString("getGiftCertificatePublicUrl", settings.getGiftCertificatePublicUrl());
        editor.putString("getRewardsPublicUrl", settings.getRewardsPublicUrl());
        editor.putString("getAboutPublicUrl", settings.getAboutPublicUrl());
        editor.putString("getMyModernPublicUrl", settings.getMyModernPublicUrl());
        // commit writes synchronously, so the URLs are stored before answered can finish loading
        // and open the screens that read them.
        editor.commit();

        saveImage(ctx, settings.getBackgroundImagePublicUrl(), "backgroundFile.png");
        saveImage(ctx, settings.getMyStyleBackgroundImagePublicUrl(), "myStyleBackgroundFile.png");
    }

    private void saveImage(Context ctx, String url, final String fileName) {
        // A null or empty URL skips the download and leaves mPending unchanged, so the count waits
        // only for images that were actually requested.
        if (StringUtil.isNullOrEmpty(url)) {
            return;
        }
        // true prefers the external cache when storage is available. The folder is only resolved
        // here; mkdirs creates it once a bitmap arrives.
        final File dir = FileUtil.getCacheFileLocation(ctx, true);
        mPending++;
        ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                try {
                    dir.mkdirs();
                    FileOutputStream out = new FileOutputStream(new File(dir, fileName));
                    // PNG is lossless, so the quality value 100 has no effect on the written file.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                } catch (Exception e) {
                    Log.e(TAG, "Could not save " + fileName, e);
                }
                answered();
            }
        }, 0, 0, null, new ErrorAnswer());
        SalonKillerSingletonObjects.getInstance().getQueue().add(request);
    }

    private void answered() {
        mPending--;
        // Completion fires on the answer that takes the count from 1 to 0.
        if (mPending == 0) {
            onSystemLoadComplete();
        }
    }

    @Override
    public void onSystemLoadComplete() {
        MainMenuActivity activity = (MainMenuActivity) getActivity();
        // getActivity returns null once the fragment is detached; the hand-over is then skipped.
        if (activity != null) {
            activity.finishInitialSetup();
        }
    }

    private class DataAnswer implements Response.Listener<GenericJSONData> {
        @Override
        public void onResponse(GenericJSONData data) {
            answered();
        }
    }

    private class ErrorAnswer implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.i(TAG, "Request ended in error: " + error);
            answered();
        }
    }
}
