package com.evdenor.manager.iam.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Hosts the interstitial In-App message. The intent's extras are the message:
 * "content", an HTML string, or "url", a java.net.URL.
 */
public class PIOMessageInterstitialActivity extends FragmentActivity implements
        PIOMessageInterstitialFragment.OnFragmentInteractionListener {

    private PIOMessageInterstitialFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragment = new PIOMessageInterstitialFragment();
        mFragment.setArguments(getIntent().getExtras());
        // Registered before the fragment attaches, so a message with nothing to show closes at once.
        mFragment.registerOnFragmentInteractionListener(this);
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, mFragment).commit();
    }

    // The message has closed: so does its activity.
    @Override
    public void onFragmentClosed(String fragName) {
        mFragment.unregisterOnFragmentInteractionListener();
        finish();
    }
}
