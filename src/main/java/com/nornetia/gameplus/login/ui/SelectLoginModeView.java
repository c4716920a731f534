/*
 * Builds the screen on which the player picks a login method, and blocks every login until the
 * agreement checkbox is ticked. init must run before show. It creates the agreement dialog and the
 * prompt shown when the box is unticked. show lays out the screen, binds the views, loads the
 * expand animations and wires each button to LoginController or to a third-party login. It ends
 * with showFunc, which hides or shows each option according to the Config flags.
 */
package com.nornetia.gameplus.login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.dialog.AgreementDialog;
import com.nornetia.gameplus.dialog.CommonDialog;
import com.nornetia.gameplus.listener.NoFastClickListener;
import com.nornetia.gameplus.login.LoginController;
import com.nornetia.gameplus.login.LoginDialog;
import com.nornetia.gameplus.login.thirdLogin.DaoyuLogin;
import com.nornetia.gameplus.login.thirdLogin.WeiXinLogin;
import com.nornetia.gameplus.login.thirdLogin.WeiboLogin;
import com.nornetia.gameplus.utils.ColorHelper;
import com.nornetia.gameplus.utils.MySpannableString;
import com.nornetia.gameplus.utils.ResourceFinder;

public class SelectLoginModeView extends LoginView {

    /**
     * Reloaded on each show and played when the player taps otherLoginView to reveal the
     * third-party panel.
     */
    private Animation otherLoginLeftAnim, otherLoginRightAnim, otherLoginTextAnim, showLoginModeAnim;
    private ImageView otherLoginLeftIv, otherLoginRightIv;

    private TextView accountLoginTv, guestLoginTv, otherLoginTv, weiboLoginTv, wechatLoginTv, daoyuLoginTv;

    private View leftLineView, rightLineView;

    /**
     * Prompt shown whenever a login button is tapped with agreementCb unticked. Its confirm button
     * ticks the box and its cancel button only closes it.
     */
    private CommonDialog noCheckDialog;

    /**
     * otherLoginView is the tap target that reveals selectOtherLoginView, the panel holding the
     * Weibo, WeChat and Daoyu buttons.
     */
    private View otherLoginView, selectOtherLoginView;

    private CheckBox agreementCb;

    private AgreementDialog agreementDialog;

    /**
     * Both lines start hidden, so any combination with fewer than two enabled providers leaves
     * them hidden. The four checks are mutually exclusive, so their order does not matter. For
     * example, WeChat and Weibo on with Daoyu off shows only the right line, while Weibo and Daoyu
     * on with WeChat off shows only the left.
     */
    private void setLineVisible() {
        leftLineView.setVisibility(View.GONE);
        rightLineView.setVisibility(View.GONE);
        if (Config.WEIXIN_ENABLE && Config.WEIBO_ENABLE && Config.DAOYU_ENABLE) {
            leftLineView.setVisibility(View.VISIBLE);
            rightLineView.setVisibility(View.VISIBLE);
        }
        if (Config.WEIXIN_ENABLE && Config.WEIBO_ENABLE && !Config.DAOYU_ENABLE) {
            leftLineView.setVisibility(View.GONE);
            rightLineView.setVisibility(View.VISIBLE);
        }
        if (Config.WEIXIN_ENABLE && !Config.WEIBO_ENABLE && Config.DAOYU_ENABLE) {
            leftLineView.setVisibility(View.GONE);
            rightLineView.setVisibility(View.VISIBLE);
        }
        if (!Config.WEIXIN_ENABLE && Config.WEIBO_ENABLE && Config.DAOYU_ENABLE) {
            leftLineView.setVisibility(View.VISIBLE);
            rightLineView.setVisibility(View.GONE);
        }
    }

    /**
     * With DISPLAY_THRIDACCOUNT set and at least one provider enabled, the panel is shown at once
     * and its entry is made invisible. Without the flag, the entry is shown and the panel waits
     * for a tap. With no provider, both are invisible. INVISIBLE keeps their layout space, while
     * the single buttons below use GONE and collapse.
     */
    private void showFunc() {
        if (Config.DISPLAY_THRIDACCOUNT) {
            if (!Config.WEIBO_ENABLE && !Config.WEIXIN_ENABLE && !Config.DAOYU_ENABLE) {
                selectOtherLoginView.setVisibility(View.INVISIBLE);
                otherLoginView.setVisibility(View.INVISIBLE);
            } else {
                selectOtherLoginView.setVisibility(View.VISIBLE);
                otherLoginView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (!Config.WEIBO_ENABLE && !Config.WEIXIN_ENABLE && !Config.DAOYU_ENABLE) {
                selectOtherLoginView.setVisibility(View.INVISIBLE);
                otherLoginView.setVisibility(View.INVISIBLE);
            } else {
                selectOtherLoginView.setVisibility(View.INVISIBLE);
                otherLoginView.setVisibility(View.VISIBLE);
            }
        }
        if (Config.GUEST_ENABLE) {
            guestLoginTv.setVisibility(View.VISIBLE);
        } else {
            guestLoginTv.setVisibility(View.GONE);
        }
        if (Config.DAOYU_ENABLE) {
            daoyuLoginTv.setVisibility(View.VISIBLE);
        } else {
            daoyuLoginTv.setVisibility(View.GONE);
        }
        if (Config.WEIBO_ENABLE) {
            weiboLoginTv.setVisibility(View.VISIBLE);
        } else {
            weiboLoginTv.setVisibility(View.GONE);
        }
        if (Config.WEIXIN_ENABLE) {
            wechatLoginTv.setVisibility(View.VISIBLE);
        } else {
            wechatLoginTv.setVisibility(View.GONE);
        }
        setLineVisible();
    }

    @Override
    public void init(Activity activity, LoginDialog loginDialog) {
        super.init(activity, loginDialog);
        agreementDialog = new AgreementDialog(activity, ResourceFinder.getStyleId(activity, "gl_app_theme_light"));
        MySpannableString noCheckSs = new MySpannableString(ResourceFinder.getString(activity, "gl_agreement"));
        noCheckSs.setTextClick(ResourceFinder.getString(activity, "gl_agreement"),
                new MySpannableString.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        agreementDialog.show();
                    }
                });
        noCheckSs.setTextStyle(
                ColorHelper.getColor(activity, ResourceFinder.getColorId(activity, "gl_important_color")),
                new String[]{ResourceFinder.getString(activity, "gl_agreement")});
        noCheckDialog = new CommonDialog.Builder(activity)
                .setDescribe1(ResourceFinder.getString(activity, "gl_read_agreement")).setDescribe2(noCheckSs)
                .setConfirmStr(ResourceFinder.getString(activity, "gl_check"))
                .setConfirmOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        // Only ticks the box. The player must tap the login button again to
                        // continue.
                        agreementCb.setChecked(true);
                    }
                }).setCancelStr(ResourceFinder.getString(activity, "gl_refuse"))
                .setCancelOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        dialog.cancel();
                    }
                }).isCustomAlertDialog(true).create();
    }

    @Override
    public void onClickAndroidBack() {
    }

    @Override
    public void show() {
        super.show();

        // Swaps the dialog's content to this layout. Every findViewById below resolves against it,
        // so this call must come first.
        loginDialog.showView(ResourceFinder.getLayoutId(ctx, "gl_view_select_login_mode"));
        accountLoginTv = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_login_mode_account"));
        guestLoginTv = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_login_mode_guest"));
        otherLoginTv = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_login_mode_other"));

        agreementCb = (CheckBox) loginDialog.findViewById(ResourceFinder.getId(ctx, "cb_login_agreement"));

        otherLoginLeftAnim = AnimationUtils.loadAnimation(ctx,
                ResourceFinder.getAnimId(ctx, "gl_select_login_mode_left"));
        otherLoginRightAnim =
                AnimationUtils.loadAnimation(ctx, ResourceFinder.getAnimId(ctx, "gl_select_login_mode_right"));
        otherLoginTextAnim =
                AnimationUtils.loadAnimation(ctx, ResourceFinder.getAnimId(ctx, "gl_select_login_mode_text_scale"));
        showLoginModeAnim = AnimationUtils.loadAnimation(ctx, ResourceFinder.getAnimId(ctx, "gl_show_select_login_mode"));

        otherLoginLeftIv = (ImageView) loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_other_login_left"));
        otherLoginRightIv = (ImageView) loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_other_login_right"));

        selectOtherLoginView = loginDialog.findViewById(ResourceFinder.getId(ctx, "view_select_other_login"));
        otherLoginView = loginDialog.findViewById(ResourceFinder.getId(ctx, "view_other_login"));

        // Hidden at first. showFunc, at the end of show, sets the final visibility from Config.
        selectOtherLoginView.setVisibility(View.GONE);

        loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_agreement")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                agreementDialog.show();
            }
        });

        loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_close")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doClose();
            }
        });

        accountLoginTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Same gate as in every login handler: an unticked box shows noCheckDialog instead
                // of logging in.
                if (!agreementCb.isChecked()) {
                    noCheckDialog.show();
                } else {
                    LoginController.getInstance().doClickSmsLogin("");
                }

            }
        });

        guestLoginTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                if (!agreementCb.isChecked()) {
                    noCheckDialog.show();
                } else {
                    LoginController.getInstance().doClickGuestLogin(SelectLoginModeView.this, ctx);
                }

            }
        });

        otherLoginView.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // The entry stays disabled after the first tap, so the expand animation cannot
                // restart. The panel ignores taps for 1000 ms while it animates in, and the
                // re-enable is posted to the main looper because it touches a view.
                otherLoginView.setEnabled(false);
                otherLoginLeftIv.startAnimation(otherLoginLeftAnim);
                otherLoginRightIv.startAnimation(otherLoginRightAnim);
                otherLoginTv.startAnimation(otherLoginTextAnim);
                selectOtherLoginView.setVisibility(View.VISIBLE);
                selectOtherLoginView.setEnabled(false);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectOtherLoginView.setEnabled(true);
                    }
                }, 1000);
                selectOtherLoginView.startAnimation(showLoginModeAnim);
            }
        });

        // These views must be assigned before showFunc and setLineVisible, which dereference
        // them.
        weiboLoginTv = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_login_mode_weibo"));
        wechatLoginTv = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_login_mode_wechat"));
        daoyuLoginTv = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_login_mode_daoyu"));

        leftLineView = loginDialog.findViewById(ResourceFinder.getId(ctx, "view_login_mode_left_line"));
        rightLineView = loginDialog.findViewById(ResourceFinder.getId(ctx, "view_login_mode_right_line"));

        weiboLoginTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                if (!agreementCb.isChecked()) {
                    noCheckDialog.show();
                } else {
                    new WeiboLogin(ctx, LoginController.getInstance()).startLogin();
                }

            }
        });

        wechatLoginTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                if (!agreementCb.isChecked()) {
                    noCheckDialog.show();
                } else {
                    new WeiXinLogin(ctx, LoginController.getInstance()).login();
                }
            }
        });

        // Same view as daoyuLoginTv, looked up again by the same id.
        loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_login_mode_daoyu")).setOnClickListener(
                new NoFastClickListener() {
                    @Override
                    public void onNoFastClick(View v) {
                        if (!agreementCb.isChecked()) {
                            noCheckDialog.show();
                        } else {
                            new DaoyuLogin(ctx, LoginController.getInstance()).startLogin();
                        }
                    }
                });

        // Called last, because it needs every view assigned above and must override the GONE set
        // earlier on the panel.
        showFunc();
    }
}
