package com.elbelor.sdk;

/**
 * A reward the ad server asks the app to give (ElbeLorListener.onRequestedReward). The ad server is
 * not rebuilt, so nothing makes one here.
 */
public class VPReward {
}
