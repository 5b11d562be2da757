package com.elbelor.sdk;

/**
 * A purchase the ad server asks the app to make (ElbeLorListener.onRequestedPurchase). The ad
 * server is not rebuilt, so nothing makes one here.
 */
public class VPPurchase {
}
