/*
 * Restyles an EditText's hint with a size and color taken from a style, and sets a cursor drawable
 * through reflection. While the field is empty, the whole view is dimmed to the style's text
 * alpha, and a text watcher restores the original alpha once text is present.
 */
package com.nornetia.gameplus.uikit;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import com.nornetia.gameplus.utils.MySpannableString;
import com.nornetia.gameplus.utils.ResourceFinder;
import com.nornetia.gameplus.utils.StringUtils;
import com.nornetia.gameplus.utils.StyleUtil;
import com.nornetia.gameplus.utils.log.Log;

import java.lang.reflect.Field;

public class UIKit {
    private static final String TAG = "UIKit";

    public static void initHint(Dialog dialog, EditText et, int typeId) {
        initHint(dialog.getContext(), et, typeId);
    }

    /**
     * Does nothing when the EditText is null or has no hint, so such a field keeps its cursor,
     * hint and alpha.
     */
    private static void initHint(final Context context, final EditText _et, int typeId) {
        if (_et != null) {
            CharSequence hint = _et.getHint();
            if (hint != null) {
                try {
                    // Any exception here, such as the private field being absent, is swallowed so
                    // that the hint styling below still runs.
                    Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                    mCursorDrawableRes.setAccessible(true);
                    mCursorDrawableRes.set(_et, ResourceFinder.getDrawableId(context,"gl_cursor_color"));
                } catch (Exception e) {
                }
                String hintstr = hint.toString();
                MySpannableString spannable = new MySpannableString(hintstr);
                TypedValue typevalue = StyleUtil.getTypeValue(context, typeId);
                int textsize = StyleUtil.getTextSize(context, typevalue);
                int textcolor = StyleUtil.getTextColor(context, typevalue);
                final float textalpha = StyleUtil.getTextAlpha(context, typevalue);
                // Hint color: RGB from the style, alpha byte from the style's text alpha
                int color = (((int) (255.0f * textalpha) << 24) & -16777216) | (textcolor & 16777215);
                // With textalpha 0.5, 255 × 0.5 = 127.5 truncates to 127, so a text color of
                // 0xFF336699 logs as 7f336699.
                Log.debug(TAG, "color = " + Integer.toHexString(color));
                spannable.setTextStyle(color, textsize, new String[]{hintstr});
                _et.setHint(spannable);
                // The alpha is captured before dimming, so the watcher can restore this value, not
                // the dimmed one.
                final float alpha = _et.getAlpha();
                _et.setAlpha(textalpha);
                // Each call adds a further watcher.
                _et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // The check runs after every edit, so clearing the field dims it again.
                        if (StringUtils.isNull(_et.getText().toString())) {
                            _et.setAlpha(textalpha);
                        } else {
                            _et.setAlpha(alpha);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}
                });
            }
        }
    }
}
