/*
 * Shows a full-screen dialog where the user edits one string and gets it back through
 * OnTextLayerCallback. getInstance puts the starting text in the arguments and the callback in a
 * field. onViewCreated loads the text and wires the buttons, and onResume focuses the field and
 * asks for the soft keyboard. Confirm calls back only with non-empty text, while cancel or a tap
 * on the root just closes; onDetach drops the callback.
 */
package com.rallevel.christmasphotoframe2019.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.rallevel.christmasphotoframe2019.R;

public class TextEditorDialogFragment extends DialogFragment {

    /**
     * Bundle key that getInstance writes the starting text under and onViewCreated reads it from.
     */
    public static final String ARG_TEXT = "editor_text_arg";
    AppCompatButton btnCancel;
    AppCompatButton btnConfirm;
    EditText editTextView;
    RelativeLayout textEditorRoot;
    /**
     * Set by getInstance or setCallback and nulled in onDetach, so each use checks for null first.
     */
    private OnTextLayerCallback callback;

    public void setCallback(OnTextLayerCallback callback) {
        this.callback = callback;
    }

    /**
     * The text travels in the fragment arguments, but the callback is only held in a field of this
     * instance.
     */
    public static TextEditorDialogFragment getInstance(String text, OnTextLayerCallback callback) {
        TextEditorDialogFragment textEditorDialogFragment = new TextEditorDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        textEditorDialogFragment.setArguments(args);
        textEditorDialogFragment.setCallback(callback);
        return textEditorDialogFragment;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View rootView = inflater.inflate(R.layout.fragment_text_editor, container, false);
        editTextView = rootView.findViewById(R.id.edit_text_view);
        btnCancel = rootView.findViewById(R.id.btnCancel);
        btnConfirm = rootView.findViewById(R.id.btnConfirm);
        textEditorRoot = rootView.findViewById(R.id.text_editor_root);
        return rootView;
    }

    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String text = "";
        Bundle arguments = getArguments();
        if (arguments != null) {
            text = arguments.getString(ARG_TEXT);
        }
        initWithTextEntity(text);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Empty text shows a toast and keeps the dialog open; text made only of spaces is
                // not empty and is accepted.
                if (editTextView.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "No text Found!!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (callback != null) {
                    callback.textChanged(editTextView.getText().toString());
                }
                dismiss();
            }
        });
        // A tap on the root layout acts like cancel: the dialog closes without calling back.
        textEditorRoot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initWithTextEntity(String text) {
        editTextView.setText(text);
        // Posting defers the selection to the field's message queue, after setText has run.
        editTextView.post(new Runnable() {
            public void run() {
                if (editTextView != null) {
                    // The placeholder text is selected whole so typing replaces it; any other text
                    // gets the cursor at its end, e.g. "Merry" puts it at 5.
                    if (text.equalsIgnoreCase("Double Tap To Edit")) {
                        editTextView.setSelection(0, text.length());
                    } else {
                        editTextView.setSelection(text.length());
                    }
                }
            }
        });
    }

    public void dismiss() {
        super.dismiss();
        System.gc();
        Runtime.getRuntime().gc();
    }

    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    /**
     * Window features must be requested before the dialog's content is set, which is why this
     * happens while the dialog is being created.
     */
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.requestWindowFeature(Window.FEATURE_RIGHT_ICON);
        return dialog;
    }

    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Done in onStart, once the dialog window exists: a transparent background,
                // full-size layout and zero dim let the fragment's own layout cover the screen.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                WindowManager.LayoutParams lp = window.getAttributes();
                window.setDimAmount(0.0f);
                window.setAttributes(lp);
            }
        }
    }

    public void onResume() {
        super.onResume();
        // The field is made focusable before requestFocus, which fails on a view that cannot take
        // focus; posting runs this after the view is attached.
        editTextView.post(new Runnable() {
            public void run() {
                setEditText(true);
                editTextView.requestFocus();
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editTextView, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * With false it also drops focus and composing text before turning focusability off; with true
     * it only turns focusability on.
     */
    private void setEditText(boolean allow) {
        if (!allow) {
            editTextView.clearFocus();
            editTextView.clearComposingText();
        }
        editTextView.setFocusableInTouchMode(allow);
        editTextView.setFocusable(allow);
    }

    public interface OnTextLayerCallback {
        void textChanged(@NonNull String text);
    }
}
