/*
 * An EditText whose own TextWatcher calls the registered listener's DelStr whenever an edit
 * removes characters and leaves the field empty.
 */
package com.fendatro.sdk.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that tells its listener when the user deletes its whole text.
 */
public class CustomEditText extends EditText {
    private CustomEditTextDelListener mDelListener;

    public interface CustomEditTextDelListener {
        void DelStr();
    }

    public CustomEditText(Context context) {
        this(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // before > 0 means characters were removed, and length 0 means none remain.
                // Deleting the last character of "ab" fires the notice, while typing into an empty
                // field does not, and setting "" on already empty text does not because before is
                // 0.
                if (before > 0 && s.length() == 0 && mDelListener != null) {
                    mDelListener.DelStr();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Can be set at any time, because the watcher reads the field on each change; passing null
     * stops the notices.
     */
    public void setmDelListener(CustomEditTextDelListener listener) {
        this.mDelListener = listener;
    }
}
