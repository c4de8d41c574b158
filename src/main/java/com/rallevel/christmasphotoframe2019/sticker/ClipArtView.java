/*
 * A sticker that can be moved, resized and rotated, placed inside a parent RelativeLayout by
 * setting its margins. Dragging the body moves it. The scale handle resizes it around its centre,
 * allowing for its rotation, and the rotate handle turns it around its centre. The close handle
 * removes it and the flip handle mirrors the image. Drag, scale and rotate store their start state
 * in basex/basey on touch down and read it on move. The freeze flag blocks dragging, scaling,
 * rotating and deleting.
 */
package com.rallevel.christmasphotoframe2019.sticker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rallevel.christmasphotoframe2019.R;
import com.squareup.picasso.Picasso;

import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.toDegrees;
import static java.lang.Math.toRadians;

public class ClipArtView extends RelativeLayout {

    /**
     * setImageId adds this to the view's id to form the image id, then increments it so the next
     * call yields a different id.
     */
    int imageIdOffset = 0;
    Activity cntx;
    RelativeLayout.LayoutParams layoutParams;
    public LayoutInflater mInflater;
    RelativeLayout layGroup;
    boolean freeze = false;
    /**
     * basex/basey hold the gesture origin: for a drag, the finger offset from the margins; for a
     * scale, the raw touch point; for a rotate, the start vector from the pivot. margl/margt and
     * basew/baseh are the margins and size captured when a scale starts.
     */
    int basex, basey, pivx, pivy, margl, margt, basew, baseh, layoutHeight;
    float startDegree;
    Button btndel, btnrot, btnscl, btnflip, imgring;
    ImageView image;
    int[] size;
    RelativeLayout layBg;
    int imageViewTemp;
    float opacity = 1.0f;
    Bitmap originalBitmap;
    String imageUri;
    boolean isShadow;

    public ClipArtView(Activity cntx, View v) {
        super(cntx);
        this.cntx = cntx;
        this.layGroup = this;
        layBg = (RelativeLayout) v;
        size = getScreenSizeInPixels();
        basex = basey = pivx = pivy = 0;
        mInflater = (LayoutInflater) cntx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.clipart, this, true);                            //    this = layGroup
        btndel = findViewById(R.id.close);
        btnrot = findViewById(R.id.rotate);
        btnscl = findViewById(R.id.zoom);
        btnflip = findViewById(R.id.flip);
        imgring = findViewById(R.id.outring);
        image = findViewById(R.id.stickerimage);

        // The default size is a square a third of the screen width, centred in v, e.g. a 1080 px
        // screen gives 360×360, and a 1000×800 parent gives margins 320 and 220.
        layoutParams = new RelativeLayout.LayoutParams(size[0] / 3,        //Set stickers Default Width-Height
                size[0] / 3);
        layoutParams.leftMargin = v.getWidth() / 2 - layoutParams.width / 2;
        layoutParams.topMargin = v.getHeight() / 2 - layoutParams.height / 2;
        layGroup.setLayoutParams(layoutParams);
        // Tag 0 until setColor replaces it with the applied colour.
        image.setTag(0);

        this.setOnTouchListener(new OnTouchListener() {
            private final GestureDetector gestureDetector = new GestureDetector(ClipArtView.this.cntx, new GestureDetector.SimpleOnGestureListener() {
                public boolean onDoubleTap(MotionEvent e) {
                    return false;
                }
            });

            public boolean onTouch(View arg0, MotionEvent ev) {
                visiball();
                if (freeze) {
                    return true;
                }
                int action = ev.getAction();
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action == MotionEvent.ACTION_MOVE) {
                        final int X = (int) ev.getRawX();
                        final int Y = (int) ev.getRawY();
                        layBg = (RelativeLayout) getParent();
                        // A new margin is accepted only while more than a third of the sticker
                        // stays inside the parent; for a 300 px sticker in a 1000 px parent the
                        // left margin ranges from -199 to 899.
                        if (X - basex > -(2 * layGroup.getWidth() / 3) && X - basex < (layBg).getWidth() - layGroup.getWidth() / 3)
                            layoutParams.leftMargin = X - basex;
                        if (Y - basey > -(2 * layGroup.getHeight() / 3) && Y - basey < (layBg).getHeight() - layGroup.getHeight() / 3)
                            layoutParams.topMargin = Y - basey;
                        // Large negative right and bottom margins keep the layout from shrinking
                        // the sticker as it nears the parent's right or bottom edge.
                        layoutParams.rightMargin = -1000;
                        layoutParams.bottomMargin = -1000;
                        layGroup.setLayoutParams(layoutParams);
                    }
                } else {
                    layGroup.invalidate();
                    gestureDetector.onTouchEvent(ev);
                    layGroup.performClick();
                    layGroup.bringToFront();
                    // Stores the finger's offset from the sticker's top-left, so moves set margin
                    // = raw position − offset and the sticker does not jump under the finger.
                    basex = (int) (ev.getRawX() - layoutParams.leftMargin);
                    basey = (int) (ev.getRawY() - layoutParams.topMargin);
                }
                return true;
            }
        });

        btnscl.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("NewApi")
            @Override
            public boolean onTouch(View arg0, MotionEvent ev) {
                if (freeze) {
                    return freeze;
                }

                final int X = (int) ev.getRawX();
                final int Y = (int) ev.getRawY();
                layoutParams = (RelativeLayout.LayoutParams) layGroup.getLayoutParams();
                float ang_tmp, distx, disty;

                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        layGroup.invalidate();
                        basex = X;
                        basey = Y;
                        basew = layGroup.getWidth();
                        baseh = layGroup.getHeight();
                        int[] l = new int[2];
                        layGroup.getLocationOnScreen(l);
                        margl = layoutParams.leftMargin;
                        margt = layoutParams.topMargin;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (image.getScaleType() != ImageView.ScaleType.FIT_XY) {
                            image.setScaleType(ImageView.ScaleType.FIT_XY);
                        }

                        ang_tmp = (float) toDegrees(atan2(Y - basey, X - basex));
                        if (ang_tmp < 0) {
                            ang_tmp += 360;
                        }

                        distx = X - basex;
                        disty = Y - basey;
                        // Projects the drag onto the sticker's own axes by subtracting its
                        // rotation, e.g. a 100 px drag to the right on a sticker turned 90° gives
                        // xx≈0 and yy≈-100.
                        int xx = (int) (sqrt((distx * distx) + (disty * disty)) * cos(toRadians(ang_tmp - (layGroup.getRotation()))));
                        int yy = (int) (sqrt((distx * distx) + (disty * disty)) * sin(toRadians(ang_tmp - (layGroup.getRotation()))));

                        // Both sides grow, so the size changes by twice the projection and the
                        // margin moves back by one, keeping the centre in place: basew 300 with xx
                        // 50 gives width 400 and left margin margl−50.
                        int changePixelsW = xx * 2;
                        int changePixelsH = yy * 2;
                        int w = basew + changePixelsW;
                        int h = baseh + changePixelsH;

                        // A width is applied only if it is above 200 px and at most 1.5 times the
                        // parent width; otherwise both the width and the margin keep their old
                        // values. Height follows the same rule.
                        if (w <= layBg.getWidth() + layBg.getWidth() / 2 && w > 200) {
                            layoutParams.width = w;
                            layoutParams.leftMargin = margl - xx;
                        }

                        if (h <= (layBg).getHeight() + (layBg).getHeight() / 2 && h > 200) {
                            layoutParams.height = h;
                            layoutParams.topMargin = margt - yy;
                        }

                        layGroup.setLayoutParams(layoutParams);
                        // Fires the long-click listener after each resize step; resetImage and
                        // setColor do the same.
                        layGroup.performLongClick();
                        break;
                }
                return true;
            }
        });

        btnrot.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("NewApi")
            @Override
            public boolean onTouch(View arg0, MotionEvent ev) {
                if (freeze) {
                    return freeze;
                }
                layoutParams = (RelativeLayout.LayoutParams) layGroup.getLayoutParams();
                layBg = (RelativeLayout) getParent();

                int[] l = new int[2];
                // The touch is converted to parent coordinates so it can be compared with the
                // pivot, which is computed from the margins.
                layBg.getLocationOnScreen(l);

                int xc = (int) ev.getRawX() - l[0];
                int yc = (int) ev.getRawY() - l[1];

                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        layGroup.invalidate();
                        startDegree = layGroup.getRotation();
                        // The pivot is the sticker centre; y is flipped (pivy − yc) so atan2
                        // angles grow counter-clockwise.
                        pivx = layoutParams.leftMargin + getWidth() / 2;
                        pivy = layoutParams.topMargin + getHeight() / 2;
                        basex = xc - pivx;
                        basey = pivy - yc;
                        break;

                    case MotionEvent.ACTION_UP:
                        break;

                    case MotionEvent.ACTION_MOVE:
                        final float ANGLE_OFFSET = 0;
                        int nowX = xc - pivx;
                        int nowY = pivy - yc;
                        // Start angle minus current angle is positive for a clockwise drag,
                        // matching setRotation, e.g. start at 0° and finger straight below the
                        // pivot (-90°) gives 90; negatives wrap into 0–360 and the sum is taken
                        // mod 360.
                        int ang = (int) (toDegrees(atan2(basey, basex)) - toDegrees(atan2(nowY, nowX)));
                        if (ang < 0) {
                            ang = 360 + ang;
                        }
                        ang = ang - (int) ANGLE_OFFSET;
                        layGroup.setRotation((startDegree + ang) % 360);
                        break;
                }
                return true;
            }
        });

        btndel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent's click runs before the sticker removes itself from the parent.
                if (!freeze) {
                    layBg = (RelativeLayout) getParent();
                    layBg.performClick();
                    layBg.removeView(layGroup);
                }
            }
        });

        btnflip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                flip();

            }
        });

    }

    /**
     * Mirrors only the image, not the handles, by toggling its Y rotation between 0 and 180.
     */
    public void flip() {
        if (image.getRotationY() == 180) {
            image.setRotationY(0);
        } else {
            image.setRotationY(180);
        }
    }

    public void setImage(String res_url) {
        Picasso.get().load(res_url).into(image);
    }

    public int[] getScreenSizeInPixels() {
        DisplayMetrics metrics = new DisplayMetrics();
        cntx.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Hides the handles and the ring, leaving only the image; the next touch on the body shows
     * them again through visiball.
     */
    public void disableAll() {
        btndel.setVisibility(View.GONE);
        btnflip.setVisibility(View.GONE);
        btnrot.setVisibility(View.GONE);
        btnscl.setVisibility(View.GONE);
        imgring.setVisibility(View.GONE);
    }

    public ImageView getImageView() {
        return image;
    }

    /**
     * Reads the image alpha, not the opacity field.
     */
    public float getOpacity() {
        return image.getAlpha();
    }

    public void resetImage() {
        originalBitmap = null;
        layGroup.performLongClick();
    }

    /**
     * Each output channel becomes about the average of the input channels (0.33 each) plus the
     * chosen colour's component, and alpha is kept; grey 100 tinted red 200 gives red 99+200,
     * clamped to 255.
     */
    public void setColor(int color) {
        image.getDrawable().setColorFilter(null);
        image.getDrawable().setColorFilter(new ColorMatrixColorFilter(new float[]{
                0.33f, 0.33f, 0.33f, 0f, Color.red(color),
                0.33f, 0.33f, 0.33f, 0f, Color.green(color),
                0.33f, 0.33f, 0.33f, 0f, Color.blue(color),
                0f, 0f, 0f, 1f, 0f}));
        image.setTag(color);
        layGroup.performLongClick();
    }

    public interface DoubleTapListener {
        void onDoubleTap();
    }

    public void setFreeze(boolean freeze) {
        this.freeze = freeze;
    }

    public void setImageId() {
        image.setId(layGroup.getId() + imageIdOffset);
        imageIdOffset++;
    }

    public void setLocation() {
        layBg = (RelativeLayout) getParent();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layGroup.getLayoutParams();
        // Random margins in the range 0 to 400 px short of the parent's size, e.g. a 1000 px tall
        // parent gives a top margin of 0–599.
        layoutParams.topMargin = (int) (Math.random() * (layBg.getHeight() - 400));
        layoutParams.leftMargin = (int) (Math.random() * (layBg.getWidth() - 400));
        layGroup.setLayoutParams(layoutParams);
    }

    /**
     * Runs at the start of every body touch, even while frozen.
     */
    public void visiball() {
        btndel.setVisibility(View.VISIBLE);
        btnrot.setVisibility(View.VISIBLE);
        btnscl.setVisibility(View.VISIBLE);
        btnflip.setVisibility(View.VISIBLE);
        imgring.setVisibility(View.VISIBLE);
    }
}
