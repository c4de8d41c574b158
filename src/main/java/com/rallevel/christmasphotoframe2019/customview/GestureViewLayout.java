/*
 * A frame cell that holds one gesture-controlled photo over an "add" placeholder. The cell's size
 * and position come from an optional Resize.DataEntity. Tapping the placeholder or double tapping
 * the photo requests storage and camera permissions and opens EasyImage's chooser. The picked
 * image comes back to the hosting Activity, which is expected to pass it to one of the setImage
 * overloads. Those overloads swap the placeholder for the photo. Each touch on the photo is
 * forwarded to the OnTouchDisable listener given at construction.
 */
package com.rallevel.christmasphotoframe2019.customview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rallevel.christmasphotoframe2019.R;
import com.rallevel.christmasphotoframe2019.entity.Resize;
import com.rallevel.christmasphotoframe2019.utils.Constants;
import com.rallevel.christmasphotoframe2019.utils.Utils;

import java.io.File;

import lolodev.permissionswrapper.callback.OnRequestPermissionsCallBack;
import lolodev.permissionswrapper.wrapper.PermissionWrapper;

import pl.aprilapps.easyphotopicker.EasyImage;

public class GestureViewLayout extends RelativeLayout {
    GestureImageview ivGesture;
    ImageView add;
    Context mContext;
    LayoutInflater mInflater;


    public Bitmap getGetstureBitmap() {
        return getstureBitmap;
    }

    public void setGetstureBitmap(Bitmap getstureBitmap) {
        this.getstureBitmap = getstureBitmap;
    }

    private Bitmap getstureBitmap;
    Resize.DataEntity data;
    RelativeLayout layoutGesture;
    OnTouchDisable onTouchDisableListner;

    /**
     * data may be null; the gesture area then keeps the size from the inflated layout.
     */
    public GestureViewLayout(Context context, Resize.DataEntity data, OnTouchDisable onTouchDisableListner) {
        super(context);
        this.mContext = context;
        this.onTouchDisableListner = onTouchDisableListner;
        this.data = data;
        init();
    }

    /**
     * Both overloads hide the placeholder and show the photo, so after either one only the image
     * is visible.
     */
    public void setImage(Bitmap bitmap, boolean fit) {
        ivGesture.setImageBitmap(bitmap, fit);
        add.setVisibility(View.GONE);
        ivGesture.setVisibility(View.VISIBLE);
    }

    /**
     * Decodes the file, reduced to about the screen's size, and fits it to the view.
     */
    public void setImage(File mPhotoFile) {
        Bitmap myBitmap = Constants.decodeSampledFile(mContext, mPhotoFile.getAbsolutePath());
        // This overload always fits, unlike the Bitmap overload, where the caller chooses.
        ivGesture.setImageBitmap(myBitmap, true);
        add.setVisibility(View.GONE);
        ivGesture.setVisibility(View.VISIBLE);
    }

    /**
     * Relies on mContext and data being set already, since it inflates with mContext and sizes
     * from data; the constructor assigns both before calling it.
     */
    public void init() {
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.layout_custom, this, true);
        ivGesture = findViewById(R.id.ivGesture);
        add = findViewById(R.id.ivAdd);
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onAskPermissionGallery();
            }
        });

        layoutGesture = findViewById(R.id.layoutGesture);
        if (data != null) {
            resizeGestureview(data);
        }

        // A double tap asks for a new image just as the add button does, and every touch is passed
        // on to onTouchDisableListner when one was given.
        ivGesture.onDoubleTapListner(new GestureImageview.onDoubleTap() {

            @Override
            public void getDoubleTapEvent() {
                onAskPermissionGallery();

            }

            @Override
            public void gettouchEvent() {
                if (onTouchDisableListner != null) {
                    onTouchDisableListner.onTouchGestureimage();
                }

            }


        });
    }

    public void resizeGestureview(final Resize.DataEntity dataEntity) {
        // Posted so layoutGesture has a measured size; the same width and height fill both arrays
        // that Utils.getInstance takes.
        layoutGesture.post(new Runnable() {
            @Override
            public void run() {
                Utils mUtils=Utils.getInstance(mContext, new int[]{layoutGesture.getWidth(),layoutGesture.getHeight()},new int[]{layoutGesture.getWidth(),layoutGesture.getHeight()});
                double mLeft = dataEntity.getX();
                double mTop = dataEntity.getY();
                double mWidth = dataEntity.getW();
                double mHeight = dataEntity.getH();
                // x and y become the left and top margins, and w and h the size, each converted by
                // the Utils percentage methods and truncated to whole pixels.
                double mX = mUtils.getPercentageRelativeToLayoutWidth((float) mLeft);
                double mY = mUtils.getPercentageRelativeToLayoutHeight((float) mTop);
                float mWidthV = mUtils.getPercentageRelativeToLayoutWidth((float) mWidth);
                float mHeightV = mUtils.getPercentageRelativeToLayoutHeight((float) mHeight);
                // The cast requires layoutGesture's parent to give it RelativeLayout params.
                RelativeLayout.LayoutParams params = (LayoutParams) layoutGesture.getLayoutParams();
                params.width = (int) mWidthV;
                params.height = (int) mHeightV;
                params.leftMargin = (int) mX;
                params.topMargin = (int )mY;
                layoutGesture.setLayoutParams(params);
                layoutGesture.invalidate();
            }
        });
    }
    /**
     * Write-storage and camera permissions are requested together, with a rationale and a route to
     * settings. A denial does nothing. The cast means mContext must be an Activity, and the
     * chooser is tagged with Constants.OPEN_GALLERY for that Activity to recognise.
     */
    private void onAskPermissionGallery() {
        new PermissionWrapper.Builder(mContext)
                .addPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
                .addPermissionRationale(mContext.getString(R.string.storage_rational_message))
                .addPermissionsGoSettings(true)
                .addRequestPermissionsCallBack(new OnRequestPermissionsCallBack() {
                    @Override
                    public void onGrant() {
                        EasyImage.openChooserWithGallery((Activity) mContext,mContext.getString(R.string.choose_gallery), Constants.OPEN_GALLERY);
                    }

                    @Override
                    public void onDenied(String permission) {

                    }
                })
                .build()
                .request();
    }

    /**
     * Implemented by the owner to hear about each touch on the photo; this layout only forwards
     * the call.
     */
    public interface OnTouchDisable {
        public void onTouchGestureimage();
    }
}
