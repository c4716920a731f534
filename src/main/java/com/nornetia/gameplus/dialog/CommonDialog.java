/*
 * Builds prompt dialogs with a message and confirm, cancel and close controls. The nested Builder
 * collects texts, listeners and flags, and create() fills the views in order: it picks one of two
 * layouts, fills the title, remind, advice and ad views (default layout only), then the buttons,
 * the close icon, the two describe lines and the back-key handling. Any text left empty hides its
 * view. The static createDlg overloads copy their arguments into a Builder and make the result
 * non-cancelable. showDlg always uses the custom layout.
 */
package com.nornetia.gameplus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornetia.gameplus.listener.NoFastClickListener;
import com.nornetia.gameplus.utils.ResourceFinder;

public class CommonDialog extends BaseDialog {

    public CommonDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The cancel text and listener reach the Builder only when cancelStr is non-empty. With null
     * or "", cancelListener is ignored and create() hides the cancel button and its placeholder.
     */
    public static CommonDialog createDlg(Context context, String describe1, OnClickListener confirmListener,
            String confirmStr, OnClickListener cancelListener, String cancelStr, OnClickListener closeListener) {
        final CommonDialog dialog;
        Builder builder = new Builder(context);
        builder.setDescribe1(describe1);
        builder.setConfirmOnClickListener(confirmListener);
        builder.setConfirmStr(confirmStr);
        builder.setCloseKeyListener(closeListener);
        if (cancelStr != null && cancelStr.length() > 0) {
            builder.setCancelOnClickListener(cancelListener);
            builder.setCancelStr(cancelStr);
        }
        dialog = builder.create();
        // setCancelable(false) makes the back key and outside touches unable to cancel the dialog.
        // Only the buttons and the close icon dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Same as the first overload, but customDialog chooses gl_dialog_common2. That layout skips
     * the title, remind, advice and ad views.
     */
    public static CommonDialog createDlg(Context context, String describe1, OnClickListener confirmListener,
            String confirmStr, OnClickListener cancelListener, String cancelStr, OnClickListener closeListener,
            boolean customDialog) {
        final CommonDialog dialog;
        Builder builder = new Builder(context);
        builder.setDescribe1(describe1);
        builder.setConfirmOnClickListener(confirmListener);
        builder.setConfirmStr(confirmStr);
        builder.setCloseKeyListener(closeListener);
        builder.isCustomAlertDialog(customDialog);
        if (cancelStr != null && cancelStr.length() > 0) {
            builder.setCancelOnClickListener(cancelListener);
            builder.setCancelStr(cancelStr);
        }
        dialog = builder.create();
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Adds showClose. The other overloads leave the close icon hidden, because the Builder
     * defaults showClose to false.
     */
    public static CommonDialog createDlg(Context context, String describe1, OnClickListener confirmListener,
            String confirmStr, OnClickListener cancelListener, String cancelStr, OnClickListener closeListener,
            boolean customDialog, boolean showClose) {
        final CommonDialog dialog;
        Builder builder = new Builder(context);
        builder.setDescribe1(describe1);
        builder.setConfirmOnClickListener(confirmListener);
        builder.setConfirmStr(confirmStr);
        builder.setCloseKeyListener(closeListener);
        builder.isCustomAlertDialog(customDialog);
        builder.showCloseBtn(showClose);
        if (cancelStr != null && cancelStr.length() > 0) {
            builder.setCancelOnClickListener(cancelListener);
            builder.setCancelStr(cancelStr);
        }
        dialog = builder.create();
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Always passes true for customDialog, and the close icon stays hidden. createDlg never
     * returns null here, so the null check only guards show().
     */
    public static void showDlg(Context context, String describe1, OnClickListener confirmListener, String confirmStr,
            OnClickListener cancelListener, String cancelStr, OnClickListener closeListener) {
        CommonDialog dialog = createDlg(context, describe1, confirmListener, confirmStr, cancelListener, cancelStr,
                closeListener, true);
        if (dialog != null) {
            dialog.show();
        }

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
    }

    /**
     * The View argument is the tapped button for confirm and cancel, but null when the close icon
     * is tapped.
     */
    public interface OnClickListener {
        public abstract void onClick(Dialog commonDialog, View v);
    }

    /**
     * Setters return the Builder for chaining, and nothing is built until create(). Strings and
     * SpannableStrings for the same slot are kept in separate fields. The plain string wins
     * whenever it is non-empty.
     */
    public static class Builder {
        private String advice;
        private SpannableString remindSpan;
        private String remind;
        private String title;
        private Context context;
        private String confirmStr;
        private String cancelStr;
        private OnClickListener confirmOnClickListener = null;
        private OnClickListener cancelOnClickListener = null;
        private OnClickListener closeOnClickListener = null;
        /**
         * Read only on the default layout, where it toggles the ad image. It can only be switched
         * on, through showDaoyuAd().
         */
        private boolean showDaoyuAd = false;
        private DialogInterface.OnKeyListener backKeyOnClickListener = null;
        /**
         * Assigned inside create(), so they refer to the views of the dialog this Builder created
         * most recently.
         */
        private TextView describe1Tv;
        private TextView describe2Tv;
        private String describe1;
        private String describe2;
        private SpannableString describeSpan1;
        private SpannableString describeSpan2;
        private boolean customAlertDialog = false;
        private boolean showClose = false;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Returns a new dialog on each call, styled with the gl_app_theme_light style id, with
         * views already filled. All button listeners capture this dialog instance.
         */
        public CommonDialog create() {

            final CommonDialog commonDialog = new CommonDialog(context, ResourceFinder.getStyleId(context,
                    "gl_app_theme_light"));

            // Only the default layout has its title, remind, advice and ad views looked up. The
            // custom layout relies on just the buttons, the close icon and the describe views.
            if (customAlertDialog) {
                commonDialog.setContentView(ResourceFinder.getLayoutId(context, "gl_dialog_common2"));
            } else {
                commonDialog.setContentView(ResourceFinder.getLayoutId(context, "gl_dialog_common"));
                TextView titleTv = (TextView) commonDialog.findViewById(ResourceFinder.getId(context,
                        "tv_dialog_title"));
                TextView remindAdviceTv = (TextView) commonDialog.findViewById(ResourceFinder.getId(context,
                        "tv_dialog_remind"));
                TextView adviceTv = (TextView) commonDialog.findViewById(ResourceFinder.getId(context,
                        "tv_dialog_advice"));

                if (TextUtils.isEmpty(this.title)) {
                    titleTv.setVisibility(View.GONE);
                } else {
                    titleTv.setText(title);
                    titleTv.setVisibility(View.VISIBLE);
                }
                // The view is hidden only when both remind forms are empty. Otherwise it keeps its
                // layout visibility and shows the string, falling back to the span when the string
                // is empty.
                if (TextUtils.isEmpty(remind) && TextUtils.isEmpty(remindSpan)) {
                    remindAdviceTv.setVisibility(View.GONE);
                } else {
                    if (TextUtils.isEmpty(remind)) {
                        remindAdviceTv.setText(remindSpan);
                    } else {
                        remindAdviceTv.setText(remind);
                    }
                }
                if (TextUtils.isEmpty(advice)) {
                    adviceTv.setVisibility(View.GONE);
                } else {
                    adviceTv.setText(advice);
                    adviceTv.setVisibility(View.VISIBLE);
                }
                ImageView adiv = (ImageView) commonDialog.findViewById(ResourceFinder.getId(context, "iv_dialog_ad"));
                if (showDaoyuAd) {
                    adiv.setVisibility(View.VISIBLE);
                } else {
                    adiv.setVisibility(View.GONE);
                }

            }
            // set btn
            TextView confirmBtn = (TextView) commonDialog.findViewById(ResourceFinder.getId(context,
                    "tv_dialog_confirm"));
            TextView cancelBtn = (TextView) commonDialog.findViewById(ResourceFinder
                    .getId(context, "tv_dialog_cancel"));
            View cancelPlaceHolder = commonDialog.findViewById(ResourceFinder.getId(context,
                    "view_dialog_cancel_placeholder"));
            ImageView close = (ImageView) commonDialog.findViewById(ResourceFinder.getId(context, "iv_close"));
            if (showClose) {
                close.setVisibility(View.VISIBLE);
            } else {
                close.setVisibility(View.GONE);
            }
            // The close listener, if any, runs first with a null view, and the dialog is then
            // cancelled either way.
            close.setOnClickListener(new NoFastClickListener() {

                @Override
                public void onNoFastClick(View v) {
                    if (closeOnClickListener != null) {
                        closeOnClickListener.onClick(commonDialog, null);
                    }
                    commonDialog.cancel();
                }
            });
            // With empty confirmStr the button is hidden. With text but no listener, it is shown
            // with no click handler set here.
            if (TextUtils.isEmpty(confirmStr)) {
                confirmBtn.setVisibility(View.GONE);
            } else {
                confirmBtn.setText(confirmStr);
                if (confirmOnClickListener != null) {
                    confirmBtn.setOnClickListener(new NoFastClickListener() {

                        @Override
                        public void onNoFastClick(View v) {
                            // The listener runs before cancel(), so it can still read the dialog's
                            // views.
                            confirmOnClickListener.onClick(commonDialog, v);
                            commonDialog.cancel();
                        }
                    });
                }
                confirmBtn.setVisibility(View.VISIBLE);
            }
            // The placeholder is shown and hidden together with the cancel button, so hiding
            // cancel also removes its spacing.
            if (TextUtils.isEmpty(cancelStr)) {
                cancelBtn.setVisibility(View.GONE);
                cancelPlaceHolder.setVisibility(View.GONE);
            } else {
                cancelBtn.setText(cancelStr);
                if (cancelOnClickListener != null) {
                    cancelBtn.setOnClickListener(new NoFastClickListener() {

                        @Override
                        public void onNoFastClick(View v) {
                            cancelOnClickListener.onClick(commonDialog, v);
                            commonDialog.cancel();
                        }
                    });
                } else {
                    // Without a listener, tapping cancel only closes the dialog.
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonDialog.cancel();
                        }
                    });
                }
                cancelBtn.setVisibility(View.VISIBLE);
                cancelPlaceHolder.setVisibility(View.VISIBLE);
            }

            // set describe

            describe1Tv = (TextView) commonDialog.findViewById(ResourceFinder.getId(context, "tv_dialog_des_1"));
            describe2Tv = (TextView) commonDialog.findViewById(ResourceFinder.getId(context, "tv_dialog_des_2"));
            // LinkMovementMethod lets clickable spans in the second describe line respond to taps.
            // The first line is not given this.
            describe2Tv.setMovementMethod(LinkMovementMethod.getInstance());
            // Example: with describe1 "" and describeSpan1 set, the span is shown. With both set,
            // the string is shown. With neither set, the view is hidden.
            if (TextUtils.isEmpty(describe1) && TextUtils.isEmpty(describeSpan1)) {
                describe1Tv.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(describe1)) {
                    describe1Tv.setText(describeSpan1);
                } else {
                    describe1Tv.setText(describe1);
                }
                describe1Tv.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(describe2) && TextUtils.isEmpty(describeSpan2)) {
                describe2Tv.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(describe2)) {
                    describe2Tv.setText(describeSpan2);
                } else {
                    describe2Tv.setText(describe2);
                }
                describe2Tv.setVisibility(View.VISIBLE);
            }

            // By default, back-key events of any action return true and are consumed, so back does
            // nothing. Other keys return false and get normal handling. A listener given through
            // setBackKeyListener replaces this completely.
            if (backKeyOnClickListener == null) {
                commonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                        return false;
                    }
                });
            } else {
                commonDialog.setOnKeyListener(backKeyOnClickListener);
            }
            return commonDialog;
        }

        /**
         * true selects gl_dialog_common2, and false keeps gl_dialog_common.
         */
        public Builder isCustomAlertDialog(boolean isCustom) {
            this.customAlertDialog = isCustom;
            return this;
        }

        public Builder setAdvice(String advice) {
            this.advice = advice;
            return this;
        }

        public Builder setBackKeyListener(DialogInterface.OnKeyListener backKeyOnClickListener) {
            this.backKeyOnClickListener = backKeyOnClickListener;
            return this;
        }

        public Builder setCancelOnClickListener(OnClickListener cancelOnClickListener) {
            this.cancelOnClickListener = cancelOnClickListener;
            return this;
        }

        public Builder setCancelStr(String cancelStr) {
            this.cancelStr = cancelStr;
            return this;
        }

        /**
         * 设置点X按钮的事件
         */
        public Builder setCloseKeyListener(OnClickListener closeOnClickListener) {
            this.closeOnClickListener = closeOnClickListener;
            return this;
        }

        public Builder setConfirmOnClickListener(OnClickListener confirmOnClickListener) {
            this.confirmOnClickListener = confirmOnClickListener;
            return this;
        }

        public Builder setConfirmStr(String confirmStr) {
            this.confirmStr = confirmStr;
            return this;
        }

        /**
         * Stored separately from the String overload. create() uses it only when describe1 is
         * empty.
         */
        public Builder setDescribe1(SpannableString describe1) {
            this.describeSpan1 = describe1;
            return this;
        }

        public Builder setDescribe1(String describe1) {
            this.describe1 = describe1;
            return this;
        }

        /**
         * Used only when describe2 is empty. describe2 is the line that gets link handling.
         */
        public Builder setDescribe2(SpannableString describe2) {
            this.describeSpan2 = describe2;
            return this;
        }

        public Builder setDescribe2(String describe2) {
            this.describe2 = describe2;
            return this;
        }

        public Builder setRemind(SpannableString remind) {
            this.remindSpan = remind;
            return this;
        }

        public Builder setRemind(String remind) {
            this.remind = remind;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder showCloseBtn(boolean showClose) {
            this.showClose = showClose;
            return this;
        }

        /**
         * Takes no argument and only sets the flag to true. It has no effect on the custom layout.
         */
        public Builder showDaoyuAd() {
            this.showDaoyuAd = true;
            return this;
        }

    }
}
