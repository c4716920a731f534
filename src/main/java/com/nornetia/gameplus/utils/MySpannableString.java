/*
 * Wraps SpannableString with helpers that style or link parts of its fixed text. The range is
 * given either as explicit start/end offsets or by searching for keyword strings. Each keyword
 * helper takes the text with toString, finds the first occurrence with indexOf, and spans the
 * half-open range from that index to index plus keyword length. Spans pile up on the same object,
 * so calls can be layered and none is removed. Every helper except setTextClick catches and prints
 * its exceptions, so a bad range ends that call without reaching the caller.
 */
package com.nornetia.gameplus.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.View;

import com.nornetia.gameplus.utils.log.Log;

public class MySpannableString extends SpannableString {
    public MySpannableString(CharSequence source) {
        super(source);
    }

    /**
     * 通过属性id拿到在styleable的大小
     */
    private static int getAttributeSize(Context context, int resid) {
        // With resolveRefs true, a style-reference attribute leaves the style's resource id in
        // value.data. textSize is then read from that style in pixels, and is 0 when the style
        // sets none.
        int result = 0;
        TypedValue value = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(resid, value, true);
        TypedArray a = context.obtainStyledAttributes(value.data,
                new int[]{android.R.attr.textSize});
        result = a.getDimensionPixelSize(0, 0);
        a.recycle();
        Log.error("???", result + "???");
        return result;
    }

    /**
     * Callback for setTextClick, handed the view whose span was tapped.
     */
    public interface OnClickListener {
        public void onClick(View v);
    }

    /**
     * 设置字体样式
     */

    public void setFontStyle(Context context, int resid, String... keyWords) {
        // Applies style resource resid to the first occurrence of each keyword. For example, text
        // "Level 5 reached" with keyword "5" spans [6, 7). An absent keyword gives pos -1, so
        // setSpan throws and the catch ends the whole loop, leaving later keywords unstyled. A
        // repeated keyword only stacks another span on the same first occurrence.
        try {
            if (keyWords != null && keyWords.length > 0) {
                String tmp = this.toString();
                for (int i = 0; i < keyWords.length; i++) {
                    int pos = tmp.indexOf(keyWords[i]);
                    int tmp_size = keyWords[i].length();
                    // A new span object is made per keyword, because attaching an already attached
                    // span to the same Spannable moves it instead of adding a second one.
                    setSpan(new TextAppearanceSpan(context, resid), pos, pos
                            + tmp_size, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加文字点击事件
     */

    public void setTextClick(String keyWord, final OnClickListener listener) {
        // The keyword must occur in the text. With no catch here, pos -1 lets setSpan's exception
        // reach the caller, and only the first occurrence becomes clickable.
        String tmp = this.toString();
        int pos = tmp.indexOf(keyWord);
        // As with any ClickableSpan, taps arrive only when the hosting TextView has a movement
        // method such as LinkMovementMethod.
        setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the link colour and underline, and the underline is then turned
                // off so only the colour remains.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // listener is dereferenced only here, at tap time, so it must be non-null by then.
                listener.onClick(widget);
            }
        }, pos, keyWord.length() + pos,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 自定义样式
     *
     * @param start    开始符
     * @param end      结束符
     * @param color    颜色
     * @param size     字体大小
     * @param typeface bold italic
     */

    public void setTextStyle(int start, int end, int color, int size, int typeface) {
        // Spans [start, end) with size, colour and style. size is in pixels, since
        // AbsoluteSizeSpan(int) is not in dip, and typeface is a Typeface style constant such as
        // Typeface.BOLD. Offsets outside the text make setSpan throw, and the catch skips any span
        // not yet set.
        try {
            setSpan(new AbsoluteSizeSpan(size), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setSpan(new ForegroundColorSpan(color), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setSpan(new StyleSpan(typeface), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义样式
     *
     * @param color    颜色
     * @param size     字体大小
     * @param typeface bold italic
     */

    public void setTextStyle(int color, int size, int typeface, String... keyWords) {
        // Same three spans as the offset version, over each keyword's first occurrence. A missing
        // keyword ends the loop as in setFontStyle, and spans on earlier keywords remain.
        try {
            if (keyWords != null && keyWords.length > 0) {
                String tmp = this.toString();
                for (int i = 0; i < keyWords.length; i++) {
                    int pos = tmp.indexOf(keyWords[i]);
                    int tmp_size = keyWords[i].length();
                    setSpan(new AbsoluteSizeSpan(size), pos, pos + tmp_size,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    setSpan(new ForegroundColorSpan(color), pos, pos + tmp_size,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    setSpan(new StyleSpan(typeface), pos, pos + tmp_size,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义样式
     *
     * @param color 颜色
     * @param size  字体大小
     */

    public void setTextStyle(int color, int size, String... keyWords) {
        // Size and colour only, with no StyleSpan. Lookup and failure handling are as above.
        try {
            if (keyWords != null && keyWords.length > 0) {
                String tmp = this.toString();
                for (int i = 0; i < keyWords.length; i++) {
                    int pos = tmp.indexOf(keyWords[i]);
                    int tmp_size = keyWords[i].length();
                    setSpan(new AbsoluteSizeSpan(size), pos, pos + tmp_size,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    setSpan(new ForegroundColorSpan(color), pos, pos + tmp_size,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义样式
     */

    public void setTextStyle(int color, String... keyWords) {
        // Colour only. With text "Win 3 coins" and keyword "coins", indexOf gives 6 and the colour
        // covers [6, 11).
        try {
            if (keyWords != null && keyWords.length > 0) {
                String tmp = this.toString();
                for (int i = 0; i < keyWords.length; i++) {
                    int pos = tmp.indexOf(keyWords[i]);
                    int tmp_size = keyWords[i].length();
                    setSpan(new ForegroundColorSpan(color), pos, pos + tmp_size,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义样式
     */

    public void setTextStyleSize(int size, String... keyWords) {
        // Pixel size only, using the same first-occurrence lookup.
        try {
            if (keyWords != null && keyWords.length > 0) {
                String tmp = this.toString();
                for (int i = 0; i < keyWords.length; i++) {
                    int pos = tmp.indexOf(keyWords[i]);
                    int tmp_size = keyWords[i].length();
                    setSpan(new AbsoluteSizeSpan(size), pos, pos + tmp_size,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
