/*
 * Photo-editing screen. It decodes the picture named in the launching intent on a background task,
 * shows it in a gesture layout, and lets the user lay a frame, stickers, text and brush strokes
 * over it and apply lookup colour effects. Bottom toolbars are RecyclerView adapters whose click
 * positions choose a mode, and the matching sub panel slides in while the others slide out. Three
 * fields carry state between the handlers: selectedView (the overlay that colour and font clicks
 * act on), gestureImage (the unfiltered source that every effect starts from) and counter (view
 * ids). Saving draws the main layout into a bitmap and opens the share screen, after an
 * interstitial closes if one has loaded.
 */
package com.rallevel.christmasphotoframe2019;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.rallevel.christmasphotoframe2019.adapter.AdapterBrush;
import com.rallevel.christmasphotoframe2019.adapter.AdapterClipArt;
import com.rallevel.christmasphotoframe2019.adapter.AdapterColor;
import com.rallevel.christmasphotoframe2019.adapter.AdapterFilter;
import com.rallevel.christmasphotoframe2019.adapter.AdapterMain;
import com.rallevel.christmasphotoframe2019.adapter.AdapterSticker;
import com.rallevel.christmasphotoframe2019.adapter.AdapterText;
import com.rallevel.christmasphotoframe2019.customview.BrushDrawingView;
import com.rallevel.christmasphotoframe2019.customview.GestureViewLayout;
import com.rallevel.christmasphotoframe2019.entity.Resize;
import com.rallevel.christmasphotoframe2019.listner.AdapterOnClick;
import com.rallevel.christmasphotoframe2019.listner.AdapterOnFilterClick;
import com.rallevel.christmasphotoframe2019.listner.AdapterStickerOnClick;
import com.rallevel.christmasphotoframe2019.listner.BrushViewChangeListener;
import com.rallevel.christmasphotoframe2019.listner.onFullAdClick;
import com.rallevel.christmasphotoframe2019.sticker.ClipArtView;
import com.rallevel.christmasphotoframe2019.sticker.TextArtView;
import com.rallevel.christmasphotoframe2019.utils.Constants;
import com.rallevel.christmasphotoframe2019.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * onAdClose is the single way on to the share screen: the save button calls it directly when no ad
 * is shown, and the save interstitial's close listener calls it otherwise.
 */
public class EditActivity extends BaseActivity implements onFullAdClick {
    RelativeLayout layoutBrushColor;
    RelativeLayout layoutBrushSeek;
    RelativeLayout layoutTextColor;
    RelativeLayout layoutTextFont;
    RelativeLayout layoutFrame;
    RelativeLayout layoutEffect;
    RelativeLayout main;
    ImageView ivBack;
    Utils utils;
    /**
     * extras holds the launching intent's extras; whether it is null decides between starting the
     * decode task and dismissing the loading dialog.
     */
    Bundle bundle,extras;
    ImageView ivSave;
    /**
     * One interstitial is used by save and one by the back arrow. Both are loaded with the same ad
     * unit string, and each is shown only when isLoaded reports true at click time.
     */
    InterstitialAd mInterstitialAd,mExitInterstitialAd;
    LinearLayout adLayout;
    /**
     * Unfiltered source bitmap. It stays null until the intent image or a picked photo is decoded;
     * while it is null the effect panel will not open and the save button skips its ad.
     */
    private Bitmap gestureImage;
    /**
     * Last view the user touched or created. The colour and font handlers act only when it is a
     * TextArtView; otherwise they show a toast.
     */
    private View selectedView;

    /**
     * Scales the width and height by separate ratios, so the aspect ratio is not kept. Note the
     * parameter order is height, then width. For a 400x200 bitmap with newHeight 100 and newWidth
     * 100, scaleWidth is 0.25 and scaleHeight is 0.5, giving 100x100. Passing false skips bilinear
     * filtering when scaling.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar while this screen is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit);
        // Loading starts at creation so that an ad may be ready by the time the user taps save or
        // back.
        mInterstitialAd = new InterstitialAd(EditActivity.this);
        mInterstitialAd.setAdUnitId(getString(R.string.mInterstitial1));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mExitInterstitialAd = new InterstitialAd(EditActivity.this);
        mExitInterstitialAd.setAdUnitId(getString(R.string.mInterstitial1));
        mExitInterstitialAd.loadAd(new AdRequest.Builder().build());

        // init reads extras: when present it starts decoding the image, and without them
        // it dismisses the loading dialog at once.
        extras = getIntent().getExtras();
        init();
    }

    /**
     * Binds the views, shows the loading dialog, builds every adapter and wires the listeners.
     * Several listeners refer to adapters that are assigned further down. This works because those
     * fields are read when a click or progress change arrives, not when the listener object is
     * built.
     */
    public void init() {

        adLayout = findViewById(R.id.adLayout);
        addGestureView = findViewById(R.id.addGestureView);

        rvBrushColor = findViewById(R.id.rvBrushColor);
        rvEffect = findViewById(R.id.rvEffect);
        rvFrame = findViewById(R.id.rvFrame);
        rvFontColor = findViewById(R.id.rvFontColor);
        rvTextOption = findViewById(R.id.rvTextOption);
        rvFontStyle = findViewById(R.id.rvFontStyle);
        rvMain = findViewById(R.id.rvMain);
        rvBrushOption = findViewById(R.id.rvBrushOption);

        ivCloseBrush = findViewById(R.id.ivCloseBrush);
        ivCloseColor = findViewById(R.id.ivCloseColor);
        ivCloseFont = findViewById(R.id.ivCloseFont);
        ivCloseFrame = findViewById(R.id.ivCloseFrame);
        ivCloseEffect = findViewById(R.id.ivCloseEffect);
        ivCloseBrushColor = findViewById(R.id.ivCloseBrushColor);

        ivFrame = findViewById(R.id.ivFrame);

        ivBack = findViewById(R.id.ivBack);
        ivSave = findViewById(R.id.ivSave);
        seekBrush = findViewById(R.id.seekBrush);
        brushView = findViewById(R.id.brushView);
        clipArts = findViewById(R.id.clipArts);
        layoutBrushColor = findViewById(R.id.layoutBrushColor);
        layoutBrushSeek = findViewById(R.id.layoutBrushSeek);
        layoutTextFont = findViewById(R.id.layoutTextFont);
        layoutTextColor = findViewById(R.id.layoutTextColor);
        layoutFrame = findViewById(R.id.layoutFrame);
        layoutEffect = findViewById(R.id.layoutEffect);
        main = findViewById(R.id.main);
        // Non-cancelable, so the screen is blocked until the decode task or the no-extras branch
        // dismisses it.
        alertDialog = new ProgressDialog(activity);
        alertDialog.setMessage("Loading");
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        ivBack.setColorFilter(ContextCompat.getColor(activity, R.color.redFilterColor));
        ivSave.setColorFilter(ContextCompat.getColor(activity, R.color.redFilterColor));

        // Touching the photo makes the sticker container the selection. Because clipArts is the
        // parent of the overlays, disable(clipArts) matches none of its children, so every sticker
        // and text is disabled.
        gestureViewLayout = new GestureViewLayout(activity, null, new GestureViewLayout.OnTouchDisable() {
            @Override
            public void onTouchGestureimage() {
                selectedView = clipArts;
                disable(clipArts);
            }
        });
        addGestureView.addView(gestureViewLayout);
        // Each sticker click adds a new ClipArtView to clipArts with a unique id and makes it the
        // selection. This adapter reaches the screen only through main option 3, which puts it on
        // rvFrame.
        adapterSticker = new AdapterSticker(activity);
        adapterSticker.onStickerClick(new AdapterStickerOnClick() {
            @Override
            public void onClick(int pos, String name) {
                Log.d("sticker1", "pos" + pos);
                Log.d("sticker1", "sticker" + name);
                ClipArtView view = new ClipArtView(activity, clipArts);
                view.setImage(name);
                // counter is shared with addText, so stickers and texts never reuse an id.
                view.setId(counter++);
                selectedView = view;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedView = view;
                        disable(view);
                    }
                });
                clipArts.addView(view);
            }
        });


        // A tap on the gesture container deselects every overlay in clipArts other than the view
        // passed in.
        addGestureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedView = view;
                disable(view);
            }
        });

        // Color.parseColor throws IllegalArgumentException for an unrecognised colour string.
        // Choosing a colour also switches drawing mode back on, for example after the eraser.
        adapterBrushColor = new AdapterColor(activity);
        adapterBrushColor.onItemClickListner(new AdapterOnClick() {
            @Override
            public void onClick(int pos, String name, boolean isColor) {
                adapterBrushColor.selectPosition(pos);
                brushView.setBrushColor(Color.parseColor(name));
                brushView.setBrushDrawingMode(true);
            }
        });
        // Position 0 is highlighted up front; main option 2 pairs Color.WHITE with this same
        // position.
        adapterBrushColor.selectPosition(0);
        rvBrushColor.setAdapter(adapterBrushColor);

        // Routes the picked colour by the text toolbar's highlighted position: 3 sets the text
        // colour, 4 the stroke colour and 5 the shadow colour. With any other position
        // highlighted, for example 2 for fonts, the click is ignored.
        adapterColor = new AdapterColor(activity);
        adapterColor.onItemClickListner(new AdapterOnClick() {
            @Override
            public void onClick(int pos, String name, boolean isColor) {
                if (selectedView instanceof TextArtView) {
                    switch (adapterTextOption.getSelectPosition()) {
                        case 3:
                            ((TextArtView) selectedView).setTextColor(Color.parseColor(name));
                            break;
                        case 4:
                            ((TextArtView) selectedView).setStorkeColor(Color.parseColor(name));
                            break;
                        case 5:
                            ((TextArtView) selectedView).setShadowColor(Color.parseColor(name));
                            break;
                    }
                } else {
                    Toast.makeText(activity, R.string.select_text_message, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // A single bar serves three brush settings, routed by the highlighted brush option: 2 is
        // size, 3 is opacity and 4 is eraser size. The values are kept in fields so that switching
        // options restores each one. The listener also fires for the setProgress calls in the
        // brush option handler, which is why those calls feed back the stored value.
        seekBrush.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                switch (adapterBrushOption.getSelectPosition()) {
                    case 2:
                        brushSize = progress;
                        brushView.setBrushSize(brushSize);
                        break;
                    case 3:
                        brushOpacity = progress;
                        brushView.setOpacity(brushOpacity);
                        break;
                    case 4:
                        brushErase = progress;
                        brushView.setBrushEraserSize(brushErase);
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Brush toolbar positions are 0 close, 1 colour, 2 size, 3 opacity, 4 eraser, 5 undo and 6
        // redo. Drawing mode is switched on for every click first, and only close turns it off
        // again.
        adapterBrushOption = new AdapterBrush(activity);
        adapterBrushOption.onBrushClick(new AdapterOnFilterClick() {
            @Override
            public void onClick(int p, String u) {

                brushView.setBrushDrawingMode(true);
                switch (p) {
                    // Close returns to the main toolbar: it clears the highlight on all three
                    // toolbars, slides the main row back in and hides every sub panel.
                    case 0:
                        brushView.setBrushDrawingMode(false);
                        adapterMain.selectPosition(-1);
                        adapterTextOption.selectPosition(-1);
                        adapterBrushOption.selectPosition(-1);
                        if (rvMain.getVisibility() == View.GONE) {
                            slideUp(rvMain);
                        }
                        if (rvBrushOption.getVisibility() == View.VISIBLE) {
                            slideDown(rvBrushOption, false);
                        }
                        hideSubPannels();
                        break;
                    // Shows the colour grid in place of the seek bar.
                    case 1:
                        adapterBrushOption.selectPosition(p);
                        if (layoutBrushColor.getVisibility() == View.GONE) {
                            slideUp(layoutBrushColor);
                        }
                        if (layoutBrushSeek.getVisibility() == View.VISIBLE) {
                            slideDown(layoutBrushSeek, false);
                        }

                        break;
                    case 2:
                        adapterBrushOption.selectPosition(p);
                        seekBrush.setProgress(brushSize);
                        // setMax comes last: lowering it while opacity was still selected would
                        // clamp the progress and write 100 over the stored opacity.
                        seekBrush.setMax(100);
                        if (layoutBrushColor.getVisibility() == View.VISIBLE) {
                            slideDown(layoutBrushColor, false);
                        }
                        if (layoutBrushSeek.getVisibility() == View.GONE) {
                            slideUp(layoutBrushSeek);
                        }
                        break;
                    // The max is raised to 255 before the progress is restored, so a stored
                    // opacity above 100 is not clamped. Left at 100 from size or eraser, a stored
                    // 255 would become 100, and the listener would write that 100 back into
                    // brushOpacity.
                    case 3:
                        seekBrush.setMax(255);
                        adapterBrushOption.selectPosition(p);
                        seekBrush.setProgress(brushOpacity);
                        if (layoutBrushColor.getVisibility() == View.VISIBLE) {
                            slideDown(layoutBrushColor, false);
                        }
                        if (layoutBrushSeek.getVisibility() == View.GONE) {
                            slideUp(layoutBrushSeek);
                        }
                        break;
                    case 4:
                        adapterBrushOption.selectPosition(p);
                        // Calls brushEraser before the stored eraser size is put on the bar.
                        brushView.brushEraser();
                        seekBrush.setProgress(brushErase);
                        seekBrush.setMax(100);
                        if (layoutBrushColor.getVisibility() == View.VISIBLE) {
                            slideDown(layoutBrushColor, false);
                        }
                        if (layoutBrushSeek.getVisibility() == View.GONE) {
                            slideUp(layoutBrushSeek);
                        }
                        break;
                    // Undo and redo change neither the highlight nor any panel.
                    case 5:
                        brushView.undo();
                        break;
                    case 6:
                        brushView.redo();
                        break;
                }
            }
        });
        // One adapter class serves both the main and the text toolbars, told apart by the constant
        // and the string array passed in.
        adapterMain = new AdapterMain(activity, Constants.MAIN, R.array.main, R.array.main);
        adapterTextOption = new AdapterMain(activity, Constants.TEXT, R.array.textOption, R.array.textOption);
        adapterTextOption.onItemClickListner(new AdapterOnClick() {
            @Override
            public void onClick(int p, String n, boolean i) {
                // Add text (1) is a one-shot action, so it does not take the highlight. Every
                // other position is highlighted first, and close then clears it again.
                if (p != 1) {
                    adapterTextOption.selectPosition(p);
                }
                switch (p) {
                    case 0:
                        adapterMain.selectPosition(-1);
                        adapterTextOption.selectPosition(-1);
                        if (rvMain.getVisibility() == View.GONE) {
                            slideUp(rvMain);
                        }
                        if (rvTextOption.getVisibility() == View.VISIBLE) {
                            slideDown(rvTextOption, false);
                        }
                        hideSubPannels();
                        break;
                    case 1:
                        addText();
                        break;
                    // Font picking shows the font list and hides the colour grid.
                    case 2:
                        if (layoutTextFont.getVisibility() == View.GONE) {
                            slideUp(layoutTextFont);
                        }
                        if (layoutTextColor.getVisibility() == View.VISIBLE) {
                            slideDown(layoutTextColor, false);
                        }
                        break;
                    // Positions 3 and 4 both open the same colour grid; the highlighted position
                    // is what tells adapterColor which property to set. Position 5 has no case
                    // here, so clicking it only moves the highlight.
                    case 3:
                        if (layoutTextFont.getVisibility() == View.VISIBLE) {
                            slideDown(layoutTextFont, false);
                        }
                        if (layoutTextColor.getVisibility() == View.GONE) {
                            slideUp(layoutTextColor);
                        }
                        break;
                    case 4:
                        if (layoutTextFont.getVisibility() == View.VISIBLE) {
                            slideDown(layoutTextFont, false);
                        }
                        if (layoutTextColor.getVisibility() == View.GONE) {
                            slideUp(layoutTextColor);
                        }
                        break;
                }
            }
        });
        adapterText = new AdapterText(activity);
        // name is the asset path of a font file, loaded with Typeface.createFromAsset on every
        // click.
        adapterText.onItemClickListner(new AdapterOnClick() {
            @Override
            public void onClick(int pos, String name, boolean isTry) {
                if (selectedView instanceof TextArtView) {
                    ((TextArtView) selectedView).setFont(Typeface.createFromAsset(getAssets(), name));
                } else {
                    Toast.makeText(activity, R.string.select_text_message, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Main toolbar positions are 0 frames, 1 text, 2 brush, 3 stickers and 4 effects. Effects
        // (4) is not highlighted up front because it first checks for an image.
        adapterMain.onItemClickListner(new AdapterOnClick() {
            @Override
            public void onClick(int p, String n, boolean i) {
                if (p != 4) {
                    adapterMain.selectPosition(p);
                }
                switch (p) {
                    case 0:
                        // rvFrame is shared by the frame and sticker adapters, so frames put their
                        // adapter back each time. Sub panels are hidden only when the frame panel
                        // is about to slide in, which keeps one sub panel open at a time.
                        rvFrame.setAdapter(adapterFrame);
                        if (layoutFrame.getVisibility() == View.GONE) {
                            hideSubPannels();
                            slideUp(layoutFrame);
                        }
                        break;
                    case 1:
                        hideSubPannels();
                        // Text mode opens with the font option (2) highlighted and the font list
                        // shown, and it slides the main row away.
                        adapterTextOption.selectPosition(2);
                        if (rvTextOption.getVisibility() == View.GONE) {
                            slideUp(rvTextOption);
                        }
                        if (layoutTextFont.getVisibility() == View.GONE) {
                            slideUp(layoutTextFont);
                        }
                        if (rvMain.getVisibility() == View.VISIBLE) {
                            slideDown(rvMain, false);
                        }
                        break;
                    // Brush mode always starts in white with the colour option (1) and the colour
                    // grid shown.
                    case 2:
                        hideSubPannels();
                        brushView.setBrushDrawingMode(true);
                        brushView.setBrushColor(Color.WHITE);
                        adapterBrushColor.selectPosition(0);
                        if (rvBrushOption.getVisibility() == View.GONE) {
                            slideUp(rvBrushOption);
                        }
                        adapterBrushOption.selectPosition(1);
                        if (layoutBrushColor.getVisibility() == View.GONE) {
                            slideUp(layoutBrushColor);
                        }
                        if (rvMain.getVisibility() == View.VISIBLE) {
                            slideDown(rvMain, false);
                        }
                        break;
                    case 3:
                        // The sticker adapter replaces the frame adapter on the shared list only
                        // when one of those two adapter types is attached.
                        if (rvFrame.getAdapter() instanceof AdapterClipArt || rvFrame.getAdapter() instanceof AdapterFilter) {
                            rvFrame.setAdapter(adapterSticker);
                        }
                        if (layoutFrame.getVisibility() == View.GONE) {
                            hideSubPannels();
                            slideUp(layoutFrame);
                        }
                        break;
                    // With an image the effect panel is shown, or stays open; only without one
                    // come the toast and the reset of the main selection.
                    case 4:
                        if (gestureImage != null) {
                            adapterMain.selectPosition(p);
                            if (layoutEffect.getVisibility() == View.GONE) {
                                hideSubPannels();

                                slideUp(layoutEffect);
                            }
                            break;
                        }
                        Toast.makeText(activity, "Please Add Image", Toast.LENGTH_LONG).show();
                        adapterMain.selectPosition(-1);
                        break;

                }
            }
        });
        // Frame thumbnails come from the "frame" category. A null name means "no frame" and clears
        // the overlay image.
        adapterFrame = new AdapterClipArt(activity);
        adapterFrame.changeSticker("frame");
        adapterFrame.onStickerClick(new AdapterStickerOnClick() {
            @Override
            public void onClick(int pos, String name) {
                if (name != null) {
                    Picasso.get().load(name).into(ivFrame);


                } else {
                    ivFrame.setImageBitmap(null);
                }
            }
        });
        // The first frame entry starts highlighted.
        adapterFrame.selectPosition(0);
        adapterEffect = new AdapterFilter(activity);
        // Each effect click first loads the lookup bitmap through Picasso and filters in the
        // callback. Position 0 uses a pass-through shader pair instead of the lookup filter, but
        // it still waits for that load.
        adapterEffect.onStickerClick(new AdapterOnFilterClick() {
            @Override
            public void onClick(int position, String name) {
                Picasso.get().load(name).into(effectTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // The filter is always applied to gestureImage, the unfiltered source, so
                        // choosing a second effect replaces the first instead of stacking on it.
                        // getBitmapWithFilterApplied renders synchronously in this callback.
                        GPUImage mGPUImage = new GPUImage(activity);
                        GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
                        lookupFilter.setBitmap(bitmap);
                        if (position == 0) {
                            // pass-through shaders: shows the original image
                            mGPUImage.setFilter(new GPUImageFilter("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                                    "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}"));
                        } else {
                            mGPUImage.setFilter(lookupFilter);
                        }
                        mGPUImage.setImage(gestureImage);
                        gestureViewLayout.setImage(mGPUImage.getBitmapWithFilterApplied(), false);
                    }

                    // When the lookup image fails to load, the shown image stays as it was.
                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
            }
        });

        if (extras != null) {
            new setImage().execute();
        } else {
            alertDialog.dismiss();
        }
        // Starting a stroke deselects every overlay in clipArts other than brushView.
        brushView.setBrushViewChangeListener(new BrushViewChangeListener() {
            @Override
            public void onStartDrawing() {
                disable(brushView);
            }

            @Override
            public void onStopDrawing() {

            }

            @Override
            public void onViewAdd(BrushDrawingView brushDrawingView) {

            }

            @Override
            public void onViewRemoved(BrushDrawingView brushDrawingView) {

            }
        });
        // Adapters are attached only after their click listeners are set.
        rvEffect.setAdapter(adapterEffect);
        rvFrame.setAdapter(adapterFrame);
        rvFontColor.setAdapter(adapterColor);
        rvTextOption.setAdapter(adapterTextOption);
        rvFontStyle.setAdapter(adapterText);
        rvMain.setAdapter(adapterMain);
        rvBrushOption.setAdapter(adapterBrushOption);

        // All six close buttons share one handler, so closing any panel resets the brush, text and
        // main highlights together.
        ivCloseBrush.setOnClickListener(onCloseListner);
        ivCloseColor.setOnClickListener(onCloseListner);
        ivCloseFont.setOnClickListener(onCloseListner);
        ivCloseFrame.setOnClickListener(onCloseListner);
        ivCloseEffect.setOnClickListener(onCloseListner);
        ivCloseBrushColor.setOnClickListener(onCloseListner);

        // When the exit ad has loaded, the confirmation dialog follows from its close listener
        // below; otherwise the dialog opens at once.
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mExitInterstitialAd.isLoaded()) {
                    mExitInterstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                    onBackPressed();
                }
            }
        });
        mExitInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                onBackPressed();
            }
        });
        // Overlays are disabled before the main layout is captured. The save ad is offered only
        // when a photo has been decoded; without one the capture goes ahead directly.
        ivSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                disable(view);

                if (gestureImage != null) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();


                    } else {
                        onAdClose();
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }
                } else {
                    onAdClose();
                }
            }
        });
        // Closing the save ad continues on to the share screen.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                onAdClose();

            }
        });
    }

    /**
     * Next id handed to a sticker or text view; it is incremented on each use.
     */
    int counter = 0;
    RecyclerView rvMain;
    RecyclerView rvEffect;
    RecyclerView rvFrame;
    RecyclerView rvFontColor;
    RecyclerView rvTextOption;
    RecyclerView rvFontStyle;
    RecyclerView rvBrushOption;
    RecyclerView rvBrushColor;
    AdapterFilter adapterEffect;
    AdapterColor adapterColor;
    AdapterColor adapterBrushColor;
    AdapterMain adapterTextOption;
    AdapterClipArt adapterFrame;
    AdapterSticker adapterSticker;
    ImageView ivCloseFrame;
    ImageView ivCloseEffect;
    ImageView ivCloseColor;
    ImageView ivCloseFont;
    ImageView ivCloseBrush;
    ImageView ivCloseBrushColor;
    AdapterBrush adapterBrushOption;
    BrushDrawingView brushView;
    RelativeLayout clipArts;
    AdapterText adapterText;
    AdapterMain adapterMain;
    ProgressDialog alertDialog;
    /**
     * Default stored values for the shared seek bar: eraser 50 and size 25 on a 0..100 bar, and
     * opacity 255, the top of the 0..255 bar.
     */
    private int brushErase = 50;
    private int brushOpacity = 255;
    private int brushSize = 25;
    SeekBar seekBrush;
    GestureViewLayout gestureViewLayout;
    RelativeLayout addGestureView;
    ImageView ivFrame;
    Resize resize;
    /**
     * Picasso holds its targets only weakly, so the effect's target is kept here until it loads.
     */
    Target effectTarget;

    /**
     * Stops drawing, clears every toolbar highlight and slides out the sub panels. The toolbar
     * rows themselves (rvMain, rvTextOption, rvBrushOption) stay as they are.
     */
    View.OnClickListener onCloseListner = new OnClickListener() {
        @Override
        public void onClick(View view) {
            adapterMain.selectPosition(-1);
            adapterBrushOption.selectPosition(-1);
            adapterTextOption.selectPosition(-1);
            brushView.setBrushDrawingMode(false);
            hideSubPannels();
        }
    };

    /**
     * super is never called, so the system back key and the back arrow both go through this
     * dialog. Only "yes" finishes the activity; "no" just dismisses.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.discard_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Slides out each of the six sub panels that is visible. Hidden panels are skipped so that a
     * GONE view is not animated and then hidden again.
     */
    public void hideSubPannels() {
        if (layoutFrame.getVisibility() == View.VISIBLE) {
            slideDown(layoutFrame, false);
        }
        if (layoutEffect.getVisibility() == View.VISIBLE) {
            slideDown(layoutEffect, false);
        }
        if (layoutBrushSeek.getVisibility() == View.VISIBLE) {
            slideDown(layoutBrushSeek, false);
        }
        if (layoutBrushColor.getVisibility() == View.VISIBLE) {
            slideDown(layoutBrushColor, false);
        }
        if (layoutTextColor.getVisibility() == View.VISIBLE) {
            slideDown(layoutTextColor, false);
        }
        if (layoutTextFont.getVisibility() == View.VISIBLE) {
            slideDown(layoutTextFont, false);
        }
    }

    /**
     * The new text view starts white, takes a unique id and becomes the selection, so the next
     * colour or font click applies to it. Tapping it later reselects it and disables the other
     * overlays.
     */
    public void addText() {
        TextArtView view = new TextArtView(activity, clipArts);
        view.setId(counter++);
        view.setTextColor(Color.WHITE);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedView = view;
                disable(view);
            }
        });
        selectedView = view;
        clipArts.addView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-adds the banner to adLayout on every resume.
        adViewToLayout(adLayout);
    }

    /**
     * A photo picked from the slot's add button or double tap replaces the shown one and becomes
     * the image effects start from.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker errors are ignored and leave the current image in place.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                // The gesture view loads the file itself, while a separately decoded copy becomes
                // gestureImage and is handed to the effect adapter.
                gestureViewLayout.setImage(imageFile);
                gestureImage = Constants.decodeSampledFile(activity, imageFile.getAbsolutePath());
                adapterEffect.setBitmap(gestureImage);
            }
        });
    }

    /**
     * Calls disableAll on each TextArtView or ClipArtView child of clipArts except view itself;
     * other child types are skipped. With three overlays, passing the second disables the first
     * and third. Passing a view that is not a child disables all of them.
     */
    public void disable(View view) {
        int childCount = clipArts.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = clipArts.getChildAt(i);
            if (view != childAt) {
                if (childAt instanceof TextArtView) {
                    ((TextArtView) childAt).disableAll();
                } else if (childAt instanceof ClipArtView) {
                    ((ClipArtView) childAt).disableAll();
                }
            }
        }
    }

    /**
     * Makes the view visible and moves it up from one height below its place to its place over 500
     * ms. A view that has never been laid out reports height 0, so it appears without travel.
     */
    public void slideUp(final View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                view.getHeight(),
                0);
        animate.setDuration(500);
        // fillAfter holds the end position until the end listener clears the animation.
        animate.setFillAfter(true);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The view is disabled while it moves and enabled again when the animation ends.
                view.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setAnimation(null);
                view.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animate);
    }

    /**
     * With show true the view slides in from above: it starts at minus its height and ends at 0. With
     * show false it slides from 0 down by its own height and is then set to GONE. For a height of 200
     * that is -200 to 0, or 0 to 200.
     */
    public void slideDown(final View view, final boolean show) {
        int fromHeights = -1;
        int toHeights = 0;
        if (show) {
            view.setVisibility(View.VISIBLE);
        } else {
            fromHeights = 0;
            toHeights = 1;
        }
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                fromHeights * view.getHeight(),
                toHeights * view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only hiding sets GONE and clears the animation; when show is true the filled
                // animation stays attached. Every call in this activity passes false.
                if (!show) {
                    view.setVisibility(View.GONE);
                    view.setAnimation(null);
                }
                view.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animate);
    }

    /**
     * Decodes the intent image off the main thread. The path is read in onPreExecute and the
     * result is shown in onPostExecute, both on the main thread. doInBackground also writes
     * gestureImage directly from the worker thread.
     */
    public class setImage extends AsyncTask<Void, Void, Bitmap> {
        String imageFile;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Path stored under Constants.imageUri by the launching screen.
            imageFile = getIntent().getStringExtra(Constants.imageUri);
        }

        @Override
        public Bitmap doInBackground(Void... voids) {
            // decodeSampledFile returns null for a missing or undecodable file, so gestureImage
            // stays null in that case.
            gestureImage = Constants.decodeSampledFile(activity, imageFile);
            return gestureImage;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            alertDialog.dismiss();
            // The dialog is dismissed whether or not decoding worked. With a null result nothing
            // is shown and the effect panel stays blocked.
            if (bitmap != null) {
                adapterEffect.setBitmap(bitmap);
                gestureViewLayout.setImage(bitmap, true);
            }
        }
    }

    /**
     * Draws the main layout, with photo, frame, overlays and strokes, into a bitmap held by app,
     * then opens ShareActivity. This activity is not finished, so back from the share screen
     * returns here.
     */
    @Override
    public void onAdClose() {
        app.setTempBitmap(Constants.createBitmapFromView(main));
        startActivity(new Intent(activity, ShareActivity.class));
    }

    @Override
    public void onVideoAdsCloseWithoutReward() {

    }
}
