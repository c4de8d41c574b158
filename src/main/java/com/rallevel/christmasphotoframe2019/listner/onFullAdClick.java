/*
 * Callbacks for an ad closing and a video ad closing without reward.
 */
package com.rallevel.christmasphotoframe2019.listner;

public interface onFullAdClick {
    void onAdClose();

    void onVideoAdsCloseWithoutReward();
}
