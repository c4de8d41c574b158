package com.rallevel.christmasphotoframe2019.sticker;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import com.rallevel.christmasphotoframe2019.fragment.TextEditorDialogFragment;

/**
 * A movable text with the sticker's handles. The text is drawn twice, an outline below the fill,
 * in place of the sticker image. A double tap opens the text editor.
 */
public class TextArtView extends ClipArtView {

    private static final String PLACEHOLDER = "Double Tap To Edit";

    private final TextView outline;
    private final TextView text;
    private long lastClick;

    public TextArtView(Activity cntx, View v) {
        super(cntx, v);
        image.setVisibility(View.GONE);
        FrameLayout texts = new FrameLayout(cntx);
        outline = newText();
        outline.getPaint().setStyle(Paint.Style.STROKE);
        outline.getPaint().setStrokeWidth(8);
        outline.setTextColor(Color.TRANSPARENT);
        text = newText();
        texts.addView(outline);
        texts.addView(text);
        // In the sticker image's place: above it, below the handles.
        addView(texts, indexOfChild(image) + 1, new LayoutParams((LayoutParams) image.getLayoutParams()));
    }

    private TextView newText() {
        TextView view = new AppCompatTextView(cntx);
        view.setText(PLACEHOLDER);
        // The text shrinks to fit the box, which the scale handle resizes.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(view, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * The sticker touch handling clicks this view on every finger down; two of them within the
     * double tap time open the editor.
     */
    @Override
    public boolean performClick() {
        long now = SystemClock.uptimeMillis();
        if (lastClick > 0 && now - lastClick <= ViewConfiguration.getDoubleTapTimeout()) {
            lastClick = 0;
            TextEditorDialogFragment.getInstance(getText(), new TextEditorDialogFragment.OnTextLayerCallback() {
                @Override
                public void textChanged(@NonNull String changed) {
                    text.setText(changed);
                    outline.setText(changed);
                }
            }).show(cntx.getFragmentManager(), TextEditorDialogFragment.class.getSimpleName());
        } else {
            lastClick = now;
        }
        return super.performClick();
    }

    public String getText() {
        return text.getText().toString();
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
    }

    public void setStorkeColor(int color) {
        outline.setTextColor(color);
    }

    public void setShadowColor(int color) {
        text.setShadowLayer(6, 4, 4, color);
    }

    public void setFont(Typeface typeface) {
        text.setTypeface(typeface);
        outline.setTypeface(typeface);
    }
}
