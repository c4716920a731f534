/*
 * Keeps a button enabled only while each of one or two EditTexts holds text that is not blank. One
 * shared TextWatcher recomputes the state after each change to any input. The state is also set
 * once when binding, so text that is already there counts.
 */
package com.nornetia.gameplus.uikit;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Keeps a button enabled only while every input it depends on holds text; its background
 * (gl_btn_bg) shows the two states apart.
 */
public class BtnBgHelper {

    public static void setBtnBg(EditText et, TextView btn) {
        bind(btn, et);
    }

    public static void setBtnBg(EditText et1, EditText et2, TextView btn) {
        bind(btn, et1, et2);
    }

    /**
     * Each call adds a new watcher, so binding the same input twice leaves both watchers active.
     */
    private static void bind(final TextView btn, final EditText... inputs) {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                update(btn, inputs);
            }
        };
        for (EditText et : inputs) {
            et.addTextChangedListener(watcher);
        }
        update(btn, inputs);
    }

    private static void update(TextView btn, EditText... inputs) {
        boolean filled = true;
        for (EditText et : inputs) {
            // The text is trimmed first, so an input of only spaces counts as empty and keeps the
            // button disabled.
            if (et.getText().toString().trim().length() == 0) {
                filled = false;
            }
        }
        btn.setEnabled(filled);
    }
}
