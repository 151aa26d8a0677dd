package com.evdenor.manager.iam;

/**
 * The ways an In-App message is shown.
 */
public enum EvdeNorMessageViewType {
    INTERSTITIAL
}
