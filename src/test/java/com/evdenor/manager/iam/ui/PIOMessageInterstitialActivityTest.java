/*
 * Launches the interstitial activity under Robolectric with "content" and/or "url" extras, then
 * checks what the fragment builds and when the activity finishes. The tests find the web view and
 * close button by their position in the fragment's layout. They fire the web view's events by
 * calling its client callbacks through the Robolectric shadow, as WebView would. Last, they check
 * the status-bar window flags with the shared manager's setting off and on.
 */
package com.evdenor.manager.iam.ui;

import static android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import com.evdenor.manager.PIOInAppMessageManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class PIOMessageInterstitialActivityTest {

    /**
     * The manager is one shared instance, so a test that hides the status bar would carry that
     * setting into later tests without this reset. getInstance ignores its context, so null works.
     */
    @After
    public void resetStatusBarSetting() {
        PIOInAppMessageManager.getInstance(null).setStatusBarHidden(false);
    }

    /**
     * Only non-null arguments become extras. setup() runs the activity through create, start and
     * resume, so the fragment is already committed and its views attached when this returns.
     */
    private static ActivityController<PIOMessageInterstitialActivity> launch(String content, URL url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                PIOMessageInterstitialActivity.class);
        if (content != null) intent.putExtra("content", content);
        if (url != null) intent.putExtra("url", url);
        return Robolectric.buildActivity(PIOMessageInterstitialActivity.class, intent).setup();
    }

    // The fragment's layout: the web view, then the close button.
    private static ViewGroup root(PIOMessageInterstitialActivity activity) {
        // The content frame's first child is the fragment's root view.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static WebView webView(PIOMessageInterstitialActivity activity) {
        return (WebView) root(activity).getChildAt(0);
    }

    @Test
    public void htmlContentLoadsUnderCloseButton() {
        PIOMessageInterstitialActivity activity = launch("<p>Sale</p>", null).get();
        // The shadow records the last loadDataWithBaseURL call, so an HTML message can be checked
        // for its data, MIME type and encoding without rendering.
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(webView(activity)).getLastLoadDataWithBaseURL();
        assertEquals("<p>Sale</p>", data.data);
        assertEquals("text/html", data.mimeType);
        assertEquals("utf-8", data.encoding);
        assertEquals("Close", ((Button) root(activity).getChildAt(1)).getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void urlIsLoadedAndWinsOverContent() throws Exception {
        // With both extras set, the URL is loaded and no HTML data is loaded at all.
        ShadowWebView shadow = shadowOf(webView(launch("<p/>", new URL("https://example.com/m")).get()));
        assertEquals("https://example.com/m", shadow.getLastLoadedUrl());
        assertNull(shadow.getLastLoadDataWithBaseURL());
    }

    @Test
    public void closeButtonClickFinishes() {
        PIOMessageInterstitialActivity activity = launch("<p/>", null).get();
        root(activity).getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadErrorAndLinkTapClose() {
        PIOMessageInterstitialActivity errored = launch("<p/>", null).get();
        WebView view = webView(errored);
        // Calls the client's error callback directly; a load error alone is enough to close the
        // message.
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "offline", "x");
        assertTrue(errored.isFinishing());

        PIOMessageInterstitialActivity tapped = launch("<p/>", null).get();
        view = webView(tapped);
        // A return of true means the web view does not navigate itself, and the tap also closes
        // the message.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://a.b/"));
        assertTrue(tapped.isFinishing());
    }

    @Test
    public void pageEventsLeaveMessageOpen() {
        PIOMessageInterstitialActivity activity = launch("<p/>", null).get();
        WebView view = webView(activity);
        shadowOf(view).getWebViewClient().onPageStarted(view, "about:blank", null);
        shadowOf(view).getWebViewClient().onPageFinished(view, "about:blank");
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 50);
        // Dispatching insets reaches the listener set through ViewCompat in the web view.
        view.dispatchApplyWindowInsets(new WindowInsets.Builder().build());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void nothingToShowFinishesAtOnce() {
        // A missing content extra and an empty one both count as nothing to show. The activity is
        // already finishing when setup returns.
        assertTrue(launch(null, null).get().isFinishing());
        assertTrue(launch("", null).get().isFinishing());
    }

    @Test
    public void statusBarHiddenOnlyWhenConfiguredAndRestoredOnDestroy() {
        PIOMessageInterstitialActivity shown = launch("<p/>", null).get();
        // With the setting off, neither the no-limits flag nor any system UI visibility flag is
        // set.
        assertEquals(0, shown.getWindow().getAttributes().flags & FLAG_LAYOUT_NO_LIMITS);
        assertEquals(0, shown.getWindow().getDecorView().getSystemUiVisibility());

        // The setting is read when a message is launched, so it applies to the launch that
        // follows.
        PIOInAppMessageManager.getInstance(null).setStatusBarHidden(true);
        ActivityController<PIOMessageInterstitialActivity> hidden = launch("<p/>", null);
        WindowManager.LayoutParams attributes = hidden.get().getWindow().getAttributes();
        assertTrue((attributes.flags & FLAG_LAYOUT_NO_LIMITS) != 0);
        // The visibility must be exactly these two flags, with no others added.
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN,
                hidden.get().getWindow().getDecorView().getSystemUiVisibility());
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                attributes.layoutInDisplayCutoutMode);
        // Destroying the activity must clear both the window flag and the visibility flags again.
        hidden.destroy();
        assertEquals(0, hidden.get().getWindow().getAttributes().flags & FLAG_LAYOUT_NO_LIMITS);
        assertEquals(0, hidden.get().getWindow().getDecorView().getSystemUiVisibility());
    }
}
