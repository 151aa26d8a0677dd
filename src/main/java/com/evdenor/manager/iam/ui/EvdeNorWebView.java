/*
 * Wraps a WebView so that its page events (load errors, page start and finish, load progress, link
 * taps and window insets) all go to one registered listener. The constructor installs a
 * WebViewClient, a WebChromeClient and an insets listener, and each of them calls mListener
 * directly. A listener must therefore be registered before the view loads a page or gets laid out.
 */
package com.evdenor.manager.iam.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Web view of an In-App message, handing its page events to one listener.
 */
public class EvdeNorWebView extends WebView {

    /**
     * Each method receives one event forwarded by the callbacks the constructor installs.
     */
    public interface EvdeNorWebViewEventListener {
        void onReceivedError(int errorCode, String description, String failingUrl);

        void onPageLoadStarted(String url, Bitmap favicon);

        void onPageLoadFinished(WebView view, String url);

        void onPageLoadProgressChanged(int newProgress);

        void onItemClick(String content);

        void onApplyWindowInsets(View view, WindowInsetsCompat insets);
    }

    /**
     * Set by registerEvdeNorWebViewEventListener and read by every callback below.
     */
    private EvdeNorWebViewEventListener mListener;

    public EvdeNorWebView(Context context) {
        super(context);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                mListener.onReceivedError(errorCode, description, failingUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mListener.onPageLoadStarted(url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mListener.onPageLoadFinished(view, url);
            }

            // A link tapped in the message goes to the listener; the web view stays.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                mListener.onItemClick(url);
                return true;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mListener.onPageLoadProgressChanged(newProgress);
            }
        });
        // Once this listener is set, it takes the place of the view's own insets handling.
        // Returning the insets unchanged passes them on exactly as they were received.
        ViewCompat.setOnApplyWindowInsetsListener(this, (view, insets) -> {
            mListener.onApplyWindowInsets(view, insets);
            return insets;
        });
    }

    /**
     * Only one listener is kept: a second call replaces the first.
     */
    public void registerEvdeNorWebViewEventListener(EvdeNorWebViewEventListener listener) {
        mListener = listener;
    }
}
