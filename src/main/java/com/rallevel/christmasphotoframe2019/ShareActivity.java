/*
 * Final screen that previews the edited image and lets the user save or share it. init takes the
 * bitmap from the app object, so the preview shows whatever was last stored with setTempBitmap,
 * and a null there leaves the preview empty. Save goes to Constants.saveBitmapToGallery.
 * shareBitmap writes the image to a cache file, exposes it through a FileProvider URI and opens a
 * chooser. Leaving with the back icon shows a loaded interstitial first, and its close callback
 * then completes the back navigation.
 */
package com.rallevel.christmasphotoframe2019;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.rallevel.christmasphotoframe2019.utils.Constants;

import java.io.File;
import java.util.List;

public class ShareActivity extends BaseActivity implements View.OnClickListener {

    Bitmap bitmap;

    ImageView ivImage, ivBack;

    LinearLayout layoutShareImage, layoutDownloadImage;

    AdView mAdView;
    InterstitialAd mInterstitialAd;

    Uri yourUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.mInterstitial1));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        init();


        // Closing the ad runs onBackPressed, so the back icon ends up leaving the screen whether
        // or not an ad was shown.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                onBackPressed();
            }
        });
    }

    public void init() {
        ivBack = findViewById(R.id.ivBack);
        ivImage = findViewById(R.id.ivImage);
        layoutShareImage = findViewById(R.id.layoutShareImage);
        layoutDownloadImage = findViewById(R.id.layoutDownloadImage);

        ivBack.setColorFilter(ContextCompat.getColor(activity, R.color.redFilterColor));
        // The image comes from shared app state rather than an Intent extra, so it must have been
        // stored there before this screen starts.
        bitmap = app.getTempBitmap();
        Log.d("bitmap", "bitmap===" + bitmap);
        ivImage.setImageBitmap(bitmap);

        ivBack.setOnClickListener(this);
        layoutShareImage.setOnClickListener(this);
        layoutDownloadImage.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                // A ready ad is shown and navigation waits for onAdClosed; otherwise navigation
                // happens immediately.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                    onBackPressed();
                }
                break;
            case R.id.layoutDownloadImage:
                Constants.saveBitmapToGallery(ShareActivity.this, bitmap);
                break;
            case R.id.layoutShareImage:
                shareBitmap(ShareActivity.this, bitmap, getString(R.string.share_app_text),
                        getString(R.string.choose_app_to_share));
                break;
        }
    }

    /**
     * Static, so it needs only a Context. The result is true on every path, because exceptions are
     * caught and only printed.
     */
    public static boolean shareBitmap(Context context, Bitmap bitmap, String text, String title) {
        try {
            // FileProvider.getUriForFile throws IllegalArgumentException unless this authority
            // matches a registered provider whose paths cover the cache directory.
            String authority = context.getPackageName() + ".easyphotopicker.fileprovider";

            // A fixed name in the cache directory, so each share overwrites the previous file.
            File cacheFile = new File(context.getCacheDir(), "Share.png");
            // The file is written at quality 100 before the URI is built, so receiving apps read a
            // complete file.
            Constants.saveBitmapAtLocation(bitmap, Bitmap.CompressFormat.JPEG, 100, cacheFile);
            Uri uri = FileProvider.getUriForFile(context, authority, cacheFile);

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // With text "Hi", EXTRA_TEXT becomes "Hi " followed by the rate_app_play string and
            // the package name; null or empty text leaves only that second part.
            String shareContent = context.getString(R.string.rate_app_play) + context.getPackageName();


            if (text != null && !text.isEmpty()) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, text + " " + shareContent);
            } else {
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
            }
            shareIntent.setType("image/*");
            // The target app is unknown until the user picks from the chooser. Each activity
            // returned by this query is therefore granted read and write access to the URI in
            // advance, and an empty list grants nothing.
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            context.startActivity(Intent.createChooser(shareIntent, title));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }
}
