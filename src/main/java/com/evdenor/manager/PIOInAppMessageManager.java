package com.evdenor.manager;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evdenor.manager.iam.EvdeNorMessageViewType;

/**
 * Holds the app's In-App message settings and builds the views the messages share.
 */
public final class PIOInAppMessageManager {

    private static final PIOInAppMessageManager INSTANCE = new PIOInAppMessageManager();

    private boolean mStatusBarHidden;

    private PIOInAppMessageManager() {
    }

    // The settings are the app's, not a context's: any context, or none, gives the one manager.
    public static PIOInAppMessageManager getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isStatusBarHidden() {
        return mStatusBarHidden;
    }

    // Hide the status bar while a message shows.
    public void setStatusBarHidden(boolean statusBarHidden) {
        mStatusBarHidden = statusBarHidden;
    }

    /**
     * A new close button for the activity, laid out to the top end of the message's layout.
     */
    public Button getCloseButton(Activity activity, EvdeNorMessageViewType viewType) {
        Button closeButton = new Button(activity);
        closeButton.setText("Close");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        closeButton.setLayoutParams(params);
        return closeButton;
    }
}
