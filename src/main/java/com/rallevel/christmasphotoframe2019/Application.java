/*
 * Holds app-wide state for the process. Its shared value in use here is a Bitmap handed between
 * screens, which ShareActivity reads back through getTempBitmap when it builds its preview.
 */
package com.rallevel.christmasphotoframe2019;

import android.content.Context;
import android.graphics.Bitmap;

public class Application extends android.app.Application {

    Bitmap tempBitmap;

    String deviceID = "";

    private String fullAdid;

    private String admobbannerid;

    private String admobappid;

    private boolean adLoaded;


    private boolean isVideoRewarded;

    /**
     * Stores only the reference, so a later call replaces what ShareActivity will read.
     */
    public void setTempBitmap(Bitmap tempBitmap) {
        this.tempBitmap = tempBitmap;
    }

    public Bitmap getTempBitmap() {
        return tempBitmap;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }


    @Override
    public void onCreate() {
        super.onCreate();

    }


    AdsCallBack adsCallBackListner;

    public interface AdsCallBack {
        void checkAdLoaded(boolean adLoaded);
    }

}
