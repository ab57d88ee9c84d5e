/*
 * Fills the activity with the shared webview layout and loads the address stored under
 * "getMyModernPublicUrl" in MyPreferences.
 */
package com.selreza.salonmobileapps.ui.SalonItems.MyStyle;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selreza.salonmobileapps.R;

/**
 * Shows the salon's style gallery page, the Settings my_modern_url the loader stored.
 */
public class MyStyleGalleryActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_webview);
        WebView webView = (WebView) findViewById(R.id.webview);
        // A plain WebViewClient keeps pages that the user follows inside this view instead of
        // opening an outside browser.
        webView.setWebViewClient(new WebViewClient());
        // A missing key hands loadUrl the empty default.
        webView.loadUrl(getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
                .getString("getMyModernPublicUrl", ""));
    }
}
