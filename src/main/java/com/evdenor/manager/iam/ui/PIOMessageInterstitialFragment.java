package com.evdenor.manager.iam.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.evdenor.manager.PIOInAppMessageManager;
import com.evdenor.manager.PIOLogger;
import com.evdenor.manager.iam.EvdeNorMessageViewType;

import java.net.URL;

/**
 * Interstitial In-App message fragment to serve the layout and handle user
 * interaction with it.
 *
 */
public final class PIOMessageInterstitialFragment extends Fragment implements
		View.OnClickListener, EvdeNorWebView.EvdeNorWebViewEventListener {

    private Context mContext;

    private EvdeNorWebView mWebView;

	// Defining used arguments from the interstitial msg, as we provide both
	// content and URL option, hence we need this in the fragment.

    private String mContent;

    private URL mUrl;

    interface OnFragmentInteractionListener {
        void onFragmentClosed(String fragName);
    }

	// Listener notified when the fragment is closed.
    private OnFragmentInteractionListener mFragmentInteractionListener;

    /**
     * Public no-argument constructor.
     */
    public PIOMessageInterstitialFragment() {
        // Required empty public constructor
        PIOLogger.v("PIOMIF init");
    }

    /*** Android Fragment Lifecycle methods Begin ***/

    @Override
    public void onAttach(Context context) {
        PIOLogger.v("PIOMIF onAttach");
        super.onAttach(context);

		// Hide the status bar if configured to do so.
        Activity currentActivity = getActivity();
        if (currentActivity != null
			&& PIOInAppMessageManager.getInstance(context).isStatusBarHidden()) {
            currentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			currentActivity.getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
            // layoutInDisplayCutoutMode exists only from API 28.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                currentActivity.getWindow().getAttributes().layoutInDisplayCutoutMode =
					WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        }
        mContext = context;

		// Setting up the arguments from the interstitial message and validating
		// so that the data is going to get displayed.
        Bundle args = getArguments();
        PIOLogger.v("PIOMIF extras: " + args);
        if (args != null) {
            mContent = args.getString("content");
            // The "url" entry must hold a java.net.URL or nothing, otherwise this cast throws.
            mUrl = (URL) args.getSerializable("url");
        } else {
            // Only notifies the listener and does not detach the fragment. With no arguments, mUrl
            // and mContent stay null, so onStart calls finish() again.
            finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
        PIOLogger.v("PIOMIF onCreateView");

		// Setup the root layout
        RelativeLayout rootlayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT,
			RelativeLayout.LayoutParams.MATCH_PARENT);
        rootlayout.setLayoutParams(rootLayoutParams);

		// Create and add the webview and the close button
        mWebView = new EvdeNorWebView(mContext);
        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT,
			RelativeLayout.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(webViewParams);
        mWebView.registerEvdeNorWebViewEventListener(this);

        Button closeButton = PIOInAppMessageManager.getInstance(getActivity()).getCloseButton(
			getActivity(), EvdeNorMessageViewType.INTERSTITIAL);
        closeButton.setOnClickListener(this);

        rootlayout.addView(mWebView);
        // Children added later are drawn above earlier ones, so this order keeps the button
        // visible over the full-size web view.
        rootlayout.addView(closeButton); // Close button added on top of webview

        return rootlayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        PIOLogger.v("PIOMIF oS content: " + mContent);

		// Validating whether to load the URL or the provided content if any;
		// if none of these is present, we finish.
		if (mUrl != null) {
            mWebView.loadUrl(mUrl.toString());
        } else if (!TextUtils.isEmpty(mContent)) {
            // A null base URL means the inline HTML has no origin to resolve relative links
            // against. The string is loaded as UTF-8 HTML.
            mWebView.loadDataWithBaseURL(null, mContent, "text/html", "utf-8", null);
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        PIOLogger.v("PIOMIF oD");
        // Restore the status bar
        Activity activity = getActivity();
        if (activity != null) {
            // Clears the layout flag and the system UI flags added in onAttach. The cutout mode
            // set there is left as it is.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    & ~(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN));
        }
        super.onDestroy();
    }

    /*** Android Fragment Lifecycle methods End ***/

    /*** Close handling and listener registration Begin ***/

	// If you click on the close button, then just finish the fragment.
    @Override
    public void onClick(View view) {
        finish();
    }

    /**
     * Holds a single listener. A later registration replaces the earlier one.
     */
    protected void registerOnFragmentInteractionListener(OnFragmentInteractionListener listener) {
        PIOLogger.v("PIOMIF rOFIL");
        mFragmentInteractionListener = listener;
    }

    /*** Close handling and listener registration End ***/

    /*** Webview Interface methods Begin ***/

	// Report in case of errors, though finish.
    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        PIOLogger.d("PIOMIF onReceivedError " + errorCode + ", " + description + ", " + failingUrl);
        // Any load error closes the message instead of showing a broken page.
        finish();
    }

    @Override
    public void onPageLoadStarted(String url, Bitmap favicon) {
        PIOLogger.d("PIOMIF onPageLoadStarted " + url);
    }

    @Override
    public void onPageLoadFinished(WebView view , String url) {
        PIOLogger.d("PIOMIF onPageLoadFinished " + url);
    }

    @Override
    public void onPageLoadProgressChanged(int newProgress) {
        PIOLogger.d("PIOMIF onPageLoadProgressChanged " + newProgress);
    }

    @Override
    public void onItemClick(String content) {
        PIOLogger.d("PIOMIF onItemClick " + content);
        // Any item click inside the message content closes the interstitial.
        finish();
    }

    @Override
    public void onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        PIOLogger.d("PIOMIF oAWI " + insets.toString());
    }

    /*** Webview Interface methods End ***/

	// Notify the listener that this fragment has closed.
    private void finish() {
        PIOLogger.v("PIOMIF finish");
        // Without a registered listener, closing does nothing. finish() can run more than once,
        // for example after an error and then a close click, and each call notifies the listener
        // again.
        if (mFragmentInteractionListener != null) {
            mFragmentInteractionListener.onFragmentClosed(
				"PIOMessageInterstitialFragment");
        }
    }

	// Cleanup and reset once no longer required.
	protected void unregisterOnFragmentInteractionListener() {
        mFragmentInteractionListener = null;
    }

}
