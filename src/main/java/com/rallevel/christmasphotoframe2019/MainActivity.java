/*
 * Home screen that lets the user take or pick a photo, then hands the image file to EditActivity.
 * Both the camera and gallery tiles first request storage and camera permissions through
 * PermissionWrapper. On grant, the camera opens directly, while the gallery first shows a loaded
 * interstitial whose close callback opens the chooser. EasyImage delivers the result to
 * onActivityResult, which passes the file's absolute path in a Bundle. A banner and one
 * interstitial are requested once in onCreate, and the rate and share tiles delegate to Constants.
 */
package com.rallevel.christmasphotoframe2019;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.rallevel.christmasphotoframe2019.utils.Constants;

import java.io.File;

import lolodev.permissionswrapper.callback.OnRequestPermissionsCallBack;
import lolodev.permissionswrapper.wrapper.PermissionWrapper;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout cameraLayout,galleryLayout,ivShare,ivRate;

    AdView mAdView;
    InterstitialAd mInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The completion callback is empty, so the ad requests below are issued without waiting
        // for initialisation to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // One interstitial is requested when the screen is created, and it is used only on the
        // gallery path.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.mInterstitial1));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the ad continues the gallery flow, so the chooser appears after the ad
                // just as it does when no ad was ready.
                EasyImage.openChooserWithGallery(activity, getString(R.string.choose_gallery), Constants.OPEN_GALLERY);
            }
        });
        cameraLayout = findViewById(R.id.cameraLayout);
        galleryLayout = findViewById(R.id.galleryLayout);
        ivRate = findViewById(R.id.ivRate);
        ivShare = findViewById(R.id.ivShare);
        cameraLayout.setOnClickListener(this);
        galleryLayout.setOnClickListener(this);
        ivRate.setOnClickListener(this);
        ivShare.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cameraLayout:
                // Both tiles go through the same permission request; onAskPermission keeps the
                // tapped view so the grant callback can decide which picker to open.
                onAskPermission(v);
                break;
            case R.id.galleryLayout:
                onAskPermission(v);
                break;
            case R.id.ivRate:
                Constants.rateApp(activity);
                break;
            case R.id.ivShare:
                Constants.shareApp(activity, "Try this amazing app");
                break;
        }
    }

    private void onAskPermission(final View view) {
        // Camera and storage are requested together for either tile, with a rationale message and
        // an option to send the user to the app's settings.
        PermissionWrapper permissionWrapper = new PermissionWrapper.Builder(activity)
                .addPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
                .addPermissionRationale(getString(R.string.storage_rational_message))
                .addPermissionsGoSettings(true)
                .addRequestPermissionsCallBack(new OnRequestPermissionsCallBack() {
                    @Override
                    public void onGrant() {
                        // Views are compared by identity with the fields set in onCreate, so a
                        // view that matches neither opens nothing.
                        if (view == cameraLayout) {
                            EasyImage.openCamera(activity, Constants.OPEN_CAMERA);
                        } else if (view == galleryLayout) {
                            // A ready ad is shown and the chooser waits for onAdClosed; otherwise
                            // the chooser opens at once, so the user is not held up by an ad that
                            // has not loaded.
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            } else {
                                EasyImage.openChooserWithGallery(activity, getString(R.string.choose_gallery), Constants.OPEN_GALLERY);
                                Log.d("TAG", "The interstitial wasn't loaded yet.");
                            }
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                    }
                })
                .build();
        permissionWrapper.request();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Open the editor with the picked or captured image
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                // The picked file travels as its absolute path String under the Constants.imageUri
                // key, not as a Uri or a bitmap.
                Bundle bundle = new Bundle();
                bundle.putString(Constants.imageUri, imageFile.getAbsolutePath());
                startActivity(new Intent(activity, EditActivity.class).putExtras(bundle));
            }
        });
    }

}
