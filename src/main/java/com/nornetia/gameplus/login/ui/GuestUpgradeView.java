/*
 * Shows the page where a guest account tied to a phone number gets a display name, and forwards
 * the choice to the LoginController singleton. show() first reports the page start through the
 * base class, then fills the dialog with the upgrade layout. It formats a description string
 * around the phone number and colors the number, then pre-fills the name field with the current
 * account description. The confirm button passes the phone and the trimmed name to
 * doClickConfirmAccDesc. The Android back key is ignored here; only the back icon navigates.
 */
package com.nornetia.gameplus.login.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nornetia.gameplus.listener.NoFastClickListener;
import com.nornetia.gameplus.login.LoginController;
import com.nornetia.gameplus.uikit.BtnBgHelper;
import com.nornetia.gameplus.uikit.UIKit;
import com.nornetia.gameplus.utils.ColorHelper;
import com.nornetia.gameplus.utils.MySpannableString;
import com.nornetia.gameplus.utils.ResourceFinder;

/**
 * 游客升级
 */
public class GuestUpgradeView extends LoginView {

    private String phone, guestId, accDesc;
    private TextView confirmBtn, describeTv;
    private EditText nameEt;

    /**
     * guestId is not set here; only the phone and the account description come in.
     */
    public GuestUpgradeView(String phone, String accDesc) {
        this.phone = phone;
        this.accDesc = accDesc;
    }

    @Override
    public void show() {
        super.show();
        loginDialog.showView(ResourceFinder.getLayoutId(ctx, "gl_view_guest_upgrade"));

        loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_back")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doBack();
            }
        });
        loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_close")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doClose();
            }
        });

        // The resource string is a format template, and phone fills its placeholder. The same
        // phone text is then passed to setTextStyle, so that substring is drawn in
        // gl_important_color.
        MySpannableString msp = new MySpannableString(String.format(ResourceFinder.getString(ctx, "gl_set_nick_name"), phone));
        msp.setTextStyle(ColorHelper.getColor(ctx,
                ResourceFinder.getColorId(ctx, "gl_important_color")), new String[]{phone});
        describeTv = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_guest_upgrade_describe"));
        describeTv.setText(msp);

        nameEt = (EditText) loginDialog.findViewById(ResourceFinder.getId(ctx, "et_guest_upgrade_name"));
        // Pre-filled with accDesc, so the user edits the existing description rather than typing
        // from empty.
        nameEt.setText(accDesc);
        UIKit.initHint(loginDialog, nameEt,
                ResourceFinder.getAttrId(ctx, "gl_input_cue"));

        confirmBtn = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_guest_upgrade_confirm"));
        confirmBtn.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Sends the phone given to the constructor, not anything read back from the
                // screen, together with the trimmed name.
                LoginController.getInstance().doClickConfirmAccDesc(GuestUpgradeView.this, ctx, phone, nameEt.getText()
                        .toString().trim());
            }
        });

        // Called after the name field is pre-filled, so the helper sees the field already holding
        // its text.
        BtnBgHelper.setBtnBg(nameEt, confirmBtn);
    }

    /**
     * Left empty: the Android back key is ignored on this page.
     */
    @Override
    public void onClickAndroidBack() {
    }
}
