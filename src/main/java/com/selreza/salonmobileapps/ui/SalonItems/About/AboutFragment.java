/*
 * Loads the address saved under "getAboutPublicUrl" in MyPreferences into the WebView of the
 * shared webview layout; newInstance attaches an empty argument bundle.
 */
package com.selreza.salonmobileapps.ui.SalonItems.About;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selreza.salonmobileapps.R;

/**
 * Shows the salon's about page, the Settings about_url the loader stored.
 */
public class AboutFragment extends Fragment {

    public static AboutFragment newInstance() {
        AboutFragment fragment = new AboutFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        WebView webView = (WebView) view.findViewById(R.id.webview);
        // A plain WebViewClient keeps links that the user follows inside this WebView instead of
        // handing them to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        // If the loader never wrote the key, the empty default is what loadUrl receives.
        webView.loadUrl(getActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
                .getString("getAboutPublicUrl", ""));
        return view;
    }
}
