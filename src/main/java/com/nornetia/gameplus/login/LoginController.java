/*
 * Drives the login, payment and guest-upgrade flows shown inside a LoginDialog. Each public do*
 * method forwards a user action to the LoginDispatcher, wrapped by getCallback so that every
 * result is posted to the activity's UI thread and handled by callbackUI. callbackUI then reports
 * the final outcome to the caller's LoginCallback, swaps the visible LoginView through getPage and
 * onPageChanged, shows a CommonDialog for certain pages, or shows errors as toasts or dialogs. One
 * shared instance holds the activity, dialog, callback and current view, so doStart, doPayStart,
 * doUpgradeStart or doPageStart must run before any path that touches the activity.
 */
package com.nornetia.gameplus.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.nornetia.gameplus.callback.ErrorCallback;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.callback.ResultCallback;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.dialog.CommonDialog;
import com.nornetia.gameplus.dialog.CommonDialog.OnClickListener;
import com.nornetia.gameplus.dialog.InputGraphicVerCodeDialog;
import com.nornetia.gameplus.dialog.QuickValidateDialog;
import com.nornetia.gameplus.impl.ErrorCodeUtil;
import com.nornetia.gameplus.login.model.CheckCodeCallback;
import com.nornetia.gameplus.login.model.LoginConfirm;
import com.nornetia.gameplus.login.model.LoginStatus;
import com.nornetia.gameplus.login.model.QuickLoginData;
import com.nornetia.gameplus.login.model.RiskCtrlInterface;
import com.nornetia.gameplus.login.model.StatusCallback;
import com.nornetia.gameplus.login.ui.ActivateView;
import com.nornetia.gameplus.login.ui.FillRealInfoView;
import com.nornetia.gameplus.login.ui.GuestUpgradeView;
import com.nornetia.gameplus.login.ui.LoginView;
import com.nornetia.gameplus.login.ui.PwdLoginView;
import com.nornetia.gameplus.login.ui.QuickLoginView;
import com.nornetia.gameplus.login.ui.ResetPasswordInputView;
import com.nornetia.gameplus.login.ui.ResetPasswordPhoneView;
import com.nornetia.gameplus.login.ui.ResetPasswordSmsCodeView;
import com.nornetia.gameplus.login.ui.SelectLoginModeView;
import com.nornetia.gameplus.login.ui.SmallAccountLoginView;
import com.nornetia.gameplus.login.ui.SmsLoginView;
import com.nornetia.gameplus.utils.ColorHelper;
import com.nornetia.gameplus.utils.MySpannableString;
import com.nornetia.gameplus.utils.ResourceFinder;
import com.nornetia.gameplus.utils.StringUtils;
import com.nornetia.gameplus.utils.ToastUtil;
import com.nornetia.gameplus.utils.log.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class LoginController {

    private static final String TAG = "LoginController";
    /**
     * Null until one of the start methods runs. It is used for every UI-thread post, resource
     * lookup and dialog, so calls made before a start method fail on it.
     */
    private Activity activity = null;
    /**
     * Handed to each new view's init and to the image-code dialog as their host.
     */
    private LoginDialog dlgLogin = null;

    /**
     * Created lazily by getInstance and cleared by destroyInstance.
     */
    private static LoginController instance = null;

    /**
     * Receives only the final outcome: code 0 with a non-null map on success, or -100 with an
     * empty map on login or pay cancel.
     */
    private LoginCallback callback = null;
    /**
     * Pages whose arrival also shows a CommonDialog built by getDlg. LOGIN_GUEST is not in this
     * set, because callbackUI handles it separately according to Config.SHOW_GUEST_CONFIRM.
     */
    private Set<Integer> dlgPage = new HashSet<Integer>();
    /**
     * Assigned only by doStart and doQuickLogin; the other methods build local confirms instead.
     */
    private LoginConfirm confirm = null;

    /**
     * The page on screen. It is reset to null by the start methods and by every terminal outcome,
     * and callbackUI ignores errors while it is null.
     */
    private LoginView viewCurrent = null;

    private LoginDispatcher dispatcher = null;

    /**
     * Each new instance gets its own dispatcher, so login state lives as long as the singleton.
     */
    protected LoginController() {
        dispatcher = new LoginDispatcher();
        dlgPage.add(LoginStatus.LOGIN_PAY_GUEST_GRADE);
        dlgPage.add(LoginStatus.GUEST_UPGRADE_EXTEND_SUCCESS);
        dlgPage.add(LoginStatus.GUEST_UPGRADE_DIRECT_SUCCESS);

    }

    /**
     * Sole handler of dispatcher results, always reached on the UI thread through getCallback. On
     * success with a real page change it either ends the flow (cancel, pay cancel, done) or
     * navigates; cbResult then runs for every success, even when the page did not change. Example:
     * code 0, prevPage LOGIN_SMS, currPage LOGIN_PASSWORD is not terminal, so onPageChanged shows
     * a PwdLoginView; that page is not in dlgPage and is not a guest page, so only cbResult
     * follows.
     */
    private void callbackUI(int resultCode, String message, int prevPage,
            int currPage, Map<String, String> data, ResultCallback cbResult) {
        Log.debug(TAG, "code = " + resultCode + ",msg = " + message
                + "prevPage = " + prevPage + ",currPage = " + currPage);
        // Zero is success; any other code takes the error branch below.
        if (resultCode == 0) {
            // An unchanged page means no navigation; only cbResult is notified.
            if (prevPage != currPage) {
                if (LoginStatus.LOGIN_CANCEL == currPage) {
                    // 登录取消
                    onLoginCancel();
                } else if (LoginStatus.GUEST_UPGRADE_CANCEL == currPage) {
                    // 支付取消
                    onPayCancel();
                } else if (LoginStatus.LOGIN_DONE == currPage) {
                    // 登录成功提示
                    String prompt = "";
                    // A null map leaves prompt empty, which finishes login at once.
                    if (null != data) {
                        prompt = data.get("prompt");
                    }
                    if (StringUtils.isNull(prompt)) {
                        onLoginSuccess(data);
                    } else {
                        // The local confirm shadows the field, so the stored confirm is left
                        // untouched. The empty third argument gives the prompt dialog an empty
                        // cancel text.
                        LoginConfirm confirm = getConfirm(prompt,
                                ResourceFinder.getString(activity, "dlg_fk_ok"), "");
                        // The same handler serves all four buttons, so any way of leaving the
                        // prompt completes the login with the same data.
                        ErrorCallback o = new ErrorCallback() {

                            @Override
                            public void callback(int code, String msg) {
                                onLoginSuccess(data);

                            }
                        };
                        // A null message makes getConfirm show the prompt text it was built with.
                        confirm.confirm(null, o, o, o, o);
                    }
                } else {
                    // 其他页面跳转逻辑
                    onPageChanged(prevPage, currPage, data);
                    // The view change runs first, then the dialog for pages in dlgPage is shown
                    // over it.
                    if (dlgPage.contains(currPage)) {
                        // 处理弹框逻辑
                        onShowDlg(currPage, data, cbResult);
                    }
                    // getPage maps LOGIN_GUEST to SelectLoginModeView, so that page sits behind
                    // the guest dialog when one is shown.
                    if (currPage == LoginStatus.LOGIN_GUEST) {
                        if (Config.SHOW_GUEST_CONFIRM) {
                            onShowDlg(currPage, data, cbResult);
                        } else {
                            // 直接进入游戏
                            dispatcher
                                    .doClickGuestEnterGame(getCallback(null));
                        }
                    } else if (currPage == LoginStatus.LOGIN_QUICK_GUEST) {
                        // 直接进入游戏
                        dispatcher.doClickGuestEnterGame(getCallback(null));
                    }

                }
            }
            if (cbResult != null) {
                cbResult.callback(resultCode, message, data);
            }

        } else {
            // With no current view, for example after a success or cancel has cleared it, an error
            // is neither shown nor passed to cbResult.
            if (viewCurrent != null) {

                // The error type is looked up from the code as a string. Types 2 and 3 both toast
                // the message, type 1 opens a modal dialog, and any other type shows nothing but
                // still reaches cbResult.
                if (2 == ErrorCodeUtil.getTypeByErrorCode("" + resultCode)) {
                    // 显示错误信息
                    ToastUtil.showMessage(activity, message);

                } else if (3 == ErrorCodeUtil.getTypeByErrorCode(""
                        + resultCode)) {
                    ToastUtil.showMessage(activity, message);

                } else if (1 == ErrorCodeUtil.getTypeByErrorCode(""
                        + resultCode)) {
                    // 提示框
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            String btn = ErrorCodeUtil.getBtnTextByErrorCode("" + resultCode,
                                    ResourceFinder.getString(activity, "dlg_error_ok"));
                            showErrorUI(message, btn);
                        }
                    });

                }

                if (cbResult != null) {
                    cbResult.callback(resultCode, message, data);
                }
            }
        }

    }

    /**
     * Success dialog after an upgrade through the extend path. data must be non-null and should
     * hold phone and accDesc; each is formatted into its resource string and highlighted in
     * gl_important_color. One listener serves both the confirm button and the close key, so either
     * one reports completion through doClickConfirmGuestUpgradeFinish.
     */
    private CommonDialog createGuestAccCompleteDlg(Map<String, String> data,
            final ResultCallback callback) {
        String phone = data.get("phone"), accDesc = data.get("accDesc");
        MySpannableString s1 = new MySpannableString(String.format(
                ResourceFinder.getString(activity, "gl_remember_account"),
                phone));
        s1.setTextStyle(ColorHelper.getColor(activity,
                ResourceFinder.getColorId(activity, "gl_important_color")), new String[]{phone});
        MySpannableString s2 = new MySpannableString(String.format(
                ResourceFinder.getString(activity, "gl_account_nick_name"),
                accDesc));
        s2.setTextStyle(ColorHelper.getColor(activity,
                ResourceFinder.getColorId(activity, "gl_important_color")), new String[]{accDesc});
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(Dialog dialog, View view) {
                dispatcher.doClickConfirmGuestUpgradeFinish(activity,
                        getCallback(null));

            }
        };
        return new CommonDialog.Builder(activity).setTitle(ResourceFinder.getString(activity, "gl_bind_succ"))
                .setDescribe1(s1).setDescribe2(s2)
                .setConfirmStr(ResourceFinder.getString(activity, "gl_confirm"))
                .setConfirmOnClickListener(listener).setAdvice(ResourceFinder.getString(activity, "gl_screen_shot_save"))
                .setCloseKeyListener(listener).create();
    }

    /**
     * Success dialog after a direct upgrade; only phone is read from data, which must be non-null.
     * The message pattern is written inline rather than taken from resources. No close-key
     * listener is set here, unlike the extend dialog.
     */
    private CommonDialog createGuestDirectCompleteDlg(Map<String, String> data,
            final ResultCallback callback) {
        String phone = data.get("phone");
        MySpannableString s = new MySpannableString(String.format(
                "请牢记您的登录帐号: %1s", phone));
        s.setTextStyle(ColorHelper.getColor(activity,
                ResourceFinder.getColorId(activity, "gl_important_color")), new String[]{phone});
        return new CommonDialog.Builder(activity).setTitle(ResourceFinder.getString(activity, "gl_upgrade_succ")).setDescribe1(s)
                .setConfirmStr(ResourceFinder.getString(activity, "gl_confirm"))
                .setConfirmOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(Dialog dialog, View view) {
                        dispatcher.doClickConfirmGuestUpgradeFinish(activity,
                                getCallback(null));

                    }
                }).setAdvice(ResourceFinder.getString(activity, "gl_screen_shot_save")).create();
    }

    /**
     * Guest confirmation dialog with three actions. Entering the game goes straight to the
     * dispatcher. Binding an account first builds a confirm for the upgrade prompt, and the close
     * button asks the shared controller to close, which picks its prompt from getCloseConfirm.
     */
    private CommonDialog createLoginGuestDlg(Map<String, String> data,
            final ResultCallback callback) {
        OnClickListener enterGame = new OnClickListener() {

            @Override
            public void onClick(Dialog dialog, View view) {
                dispatcher.doClickGuestEnterGame(getCallback(null));
            }
        };
        OnClickListener bindAccount = new OnClickListener() {

            @Override
            public void onClick(Dialog dialog, View view) {
                // The same three strings, in the same order, are also used in
                // createPayGuestUpgradeDlg, doPayStart and doUpgradeStart.
                LoginConfirm confirm = getConfirm(
                        ResourceFinder.getString(activity, "dlg_guestupgrade_text"),
                        ResourceFinder.getString(activity,
                                "dlg_guestupgrade_cancel"), ResourceFinder
                                .getString(activity, "dlg_guestupgrade_ok"));
                dispatcher.doClickGuestUpgrade(activity, true, null, confirm,
                        getCallback(null));
            }
        };
        OnClickListener close = new OnClickListener() {

            @Override
            public void onClick(Dialog dialog, View view) {
                LoginController.getInstance().doClose();
            }
        };

        // The arguments are the content, first listener and text, second listener and text, close
        // listener, then customDialog = true and showClose = true.
        return CommonDialog.createDlg(
                activity,
                ResourceFinder.getString(activity, "gl_advice_upgrade"),
                enterGame,
                ResourceFinder.getString(activity, "gl_enter_game"),
                bindAccount,
                ResourceFinder
                        .getString(activity, "gl_bind_account"), close, true,
                        true);
    }

    /**
     * Shown when a guest reaches payment. Bind starts the pay-specific upgrade, and cancel closes
     * through the shared instance. There is no close listener and showClose is false, so the two
     * buttons are the only actions offered.
     */
    private CommonDialog createPayGuestUpgradeDlg(Map<String, String> data,
            final ResultCallback callback) {
        OnClickListener bind = new OnClickListener() {

            @Override
            public void onClick(Dialog dialog, View view) {
                LoginConfirm confirm = getConfirm(
                        ResourceFinder.getString(activity, "dlg_guestupgrade_text"),
                        ResourceFinder.getString(activity,
                                "dlg_guestupgrade_cancel"), ResourceFinder
                                .getString(activity, "dlg_guestupgrade_ok"));
                dispatcher.doClickPayGuestUpgrade(activity, confirm,
                        getCallback(null));
            }
        };

        OnClickListener cancel = new OnClickListener() {

            @Override
            public void onClick(Dialog dialog, View view) {
                LoginController.getInstance().doClose();
            }
        };

        return CommonDialog.createDlg(activity, "由于您还未绑定主号，故无法进行支付。",
                bind, "绑定", cancel, "取消", null, true, false);

    }

    /**
     * After this, the next getInstance builds a new controller and dispatcher with no activity, so
     * a start method must run again before further calls.
     */
    public static void destroyInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Bridge from dispatcher threads to the UI. Each result is re-posted with runOnUiThread, so
     * callbackUI and the given cbResult always run on the UI thread. The activity field is read
     * when the result arrives, not when the callback is made.
     */
    private StatusCallback getCallback(final ResultCallback cbResult) {
        return new StatusCallback() {

            @Override
            public void callback(final int code, final String msg,
                    final int prevPage, final int currPage,
                    final Map<String, String> data) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        callbackUI(code, msg, prevPage, currPage, data, cbResult);
                    }
                });
            }
        };
    }

    /**
     * Chooses the close prompt from the dispatcher's state, checked in this order: pay, guest,
     * fill real info, activate, then the plain login prompt. The first match wins, so a pay
     * process that is also a guest process gets the pay text. Only the pay text is inline; its
     * button texts reuse the guest close resources.
     */
    private LoginConfirm getCloseConfirm() {
        return dispatcher.isPayProcess() ? getConfirm("是否要退出支付流程",
                ResourceFinder.getString(activity, "dlg_guestuploginclose_ok"),
                ResourceFinder.getString(activity, "dlg_guestuploginclose_cancel"))
                : dispatcher.isGuestProcess() ? getConfirm(ResourceFinder
                        .getString(activity, "dlg_guestuploginclose_text"),
                        ResourceFinder.getString(activity,
                                "dlg_guestuploginclose_ok"),
                        ResourceFinder.getString(activity,
                                "dlg_guestuploginclose_cancel"))
                        : dispatcher.isFillRealInfo() ? getConfirm(ResourceFinder
                                .getString(activity, "dlg_fillrealinfoclose_text"),
                                ResourceFinder.getString(activity,
                                        "dlg_fillrealinfoclose_ok"),
                                ResourceFinder.getString(activity,
                                        "dlg_fillrealinfoclose_cancel"))
                                : dispatcher.isActivate() ? getConfirm(
                                        ResourceFinder.getString(activity,
                                                "dlg_activeclose_text"),
                                        ResourceFinder.getString(activity,
                                                "dlg_activeclose_ok"),
                                        ResourceFinder.getString(activity,
                                                "dlg_activeclose_cancel"))
                                        : getConfirm(
                                                ResourceFinder
                                                        .getString(activity,
                                                                "dlg_loginclose_text"),
                                                ResourceFinder
                                                        .getString(activity,
                                                                "dlg_loginclose_ok"),
                                                ResourceFinder
                                                        .getString(activity,
                                                                "dlg_loginclose_cancel"));
    }

    /**
     * Returns a LoginConfirm that holds the texts and defers showing them. confirm posts to the UI
     * thread, where a non-null message replaces the stored text. The button texts, including a
     * null or empty cancel text from some callers, are passed unchanged to showConfirmUI.
     */
    private LoginConfirm getConfirm(final String _text, final String _okText,
            final String _cancelText) {
        return new LoginConfirm() {

            @Override
            public void confirm(final String message,
                    final ErrorCallback _okCallback,
                    final ErrorCallback _cancelCallback,
                    final ErrorCallback _backCallback,
                    final ErrorCallback _closeCallback) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        String showText = _text;
                        if (message != null) {
                            showText = message;
                        }
                        showConfirmUI(showText, _okText, _cancelText,
                                _okCallback, _cancelCallback, _backCallback,
                                _closeCallback);
                    }
                });
            }
        };
    }

    /**
     * Maps a page id to its dialog builder. Any other id gives null, which onShowDlg ignores.
     */
    private CommonDialog getDlg(int dlgID, Map<String, String> data,
            ResultCallback cbResult) {
        CommonDialog dlg = null;
        switch (dlgID) {
        case LoginStatus.LOGIN_GUEST:
            dlg = createLoginGuestDlg(data, cbResult);
            break;

        case LoginStatus.GUEST_UPGRADE_DIRECT_SUCCESS:
            dlg = createGuestDirectCompleteDlg(data, cbResult);
            break;

        case LoginStatus.GUEST_UPGRADE_EXTEND_SUCCESS:
            dlg = createGuestAccCompleteDlg(data, cbResult);
            break;

        case LoginStatus.LOGIN_PAY_GUEST_GRADE:
            dlg = createPayGuestUpgradeDlg(data, cbResult);
            break;
        }
        return dlg;
    }

    /**
     * Lazy creation without synchronisation, so calls are expected on a single thread such as the
     * UI thread.
     */
    public static LoginController getInstance() {
        if (instance == null) {
            instance = new LoginController();
        }
        return instance;
    }

    /**
     * Builds a fresh, initialised view for nextPage, or returns null for pages that have no view,
     * leaving the current one in place. Pages that read data (set password, fill real info,
     * activate, the upgrade pages) need a non-null map. String flags count as true only when they
     * equal "1", so null or any other value is false.
     */
    private LoginView getPage(int prevPage, int nextPage,
            Map<String, String> data) {
        LoginView view = null;
        if (nextPage == LoginStatus.LOGIN_PASSWORD) {
            view = new PwdLoginView(dispatcher.getLoginContext().inputPhoneStr);

        } else if (nextPage == LoginStatus.LOGIN_SMS) {
            // In effect, guest is true only when at least one Config login option is on and no
            // guest process is running. Example: GUEST_ENABLE on during a guest process gives
            // false, because of the override below.
            boolean guest = false;
            if (Config.GUEST_ENABLE == true || Config.WEIBO_ENABLE == true
                    || Config.DAOYU_ENABLE == true || Config.WEIXIN_ENABLE
                    || dispatcher.isGuestProcess() == true) {
                guest = true;
            }
            if (dispatcher.isGuestProcess()) {
                guest = false;
            }
            view = new SmsLoginView(guest, dispatcher.getLoginContext().inputPhoneStr);

        } else if (nextPage == LoginStatus.LOGIN_EXTENDACCLOGIN) {
            view = new SmallAccountLoginView();

        } else if (nextPage == LoginStatus.LOGIN_SETPASSWORD) {
            // This page takes its phone from data, while LOGIN_RESETPASSWORD uses the stored input
            // phone with the same view class.
            view = new ResetPasswordInputView(data.get("phone"));

        } else if (nextPage == LoginStatus.LOGIN_FILLREALINFO) {
            String isMustFull = data.get("force");
            String canBack = data.get("hasBack");
            // The arguments are force, can go back, and for pay. The pay variant below never
            // allows going back.
            view = new FillRealInfoView("1".equals(isMustFull), "1".equals(canBack), false);
        } else if (nextPage == LoginStatus.PAY_FILLREALINFO) {
            String isMustFull = data.get("force");
            view = new FillRealInfoView("1".equals(isMustFull), false, true);
        } else if (nextPage == LoginStatus.LOGIN_ACTIVE) {
            String hasBack = data.get("hasBack");
            view = new ActivateView("1".equals(hasBack));

        } else if (nextPage == LoginStatus.LOGIN_SELECTMODE) {
            // Both this page and LOGIN_GUEST map to the same view class, so moving between them
            // keeps the existing view.
            view = new SelectLoginModeView();
        } else if (nextPage == LoginStatus.LOGIN_GUEST) {
            view = new SelectLoginModeView();
        } else if (nextPage == LoginStatus.GUEST_UPGRADE_MODIFYDESC) {

            String phone = data.get("phone");
            String accDesc = data.get("accDesc");

            // Modify-desc and extend-success share GuestUpgradeView. Arriving at extend-success
            // from modify-desc therefore keeps the old view, while dlgPage adds the success
            // dialog.
            view = new GuestUpgradeView(phone, accDesc);

        } else if (LoginStatus.GUEST_UPGRADE_EXTEND_SUCCESS == nextPage) {
            String phone = data.get("phone");
            String accDesc = data.get("accDesc");
            view = new GuestUpgradeView(phone, accDesc);
        } else if (LoginStatus.LOGIN_RESETPASSWORDINIT == nextPage) {
            view = new ResetPasswordPhoneView(
                    dispatcher.getLoginContext().inputPhoneStr);

        } else if (LoginStatus.LOGIN_RESETPASSWORDSMS == nextPage) {
            view = new ResetPasswordSmsCodeView(
                    dispatcher.getLoginContext().inputPhoneStr);

        } else if (LoginStatus.LOGIN_RESETPASSWORD == nextPage) {
            view = new ResetPasswordInputView(
                    dispatcher.getLoginContext().inputPhoneStr);

        } else if (LoginStatus.LOGIN_QUICKLOGIN == nextPage) {
            // The saved quick-login data is read from the activity each time this page is built.
            view = new QuickLoginView(QuickLoginData.getQuickLogin(activity));

        }

        if (view != null) {
            // init must run before onPageChanged calls show.
            view.init(activity, dlgLogin);
        }

        return view;
    }

    /**
     * Adapts an ErrorCallback to a ResultCallback by dropping data; a null target makes it a
     * no-op.
     */
    private ResultCallback getResultCallback(final ErrorCallback _callback) {
        return new ResultCallback() {

            @Override
            public void callback(int result, String message,
                    Map<String, String> data) {
                if (_callback != null) {
                    _callback.callback(result, message);
                }
            }
        };
    }

    /**
     * Replaces the current view only when the new one is of a different class. A same-class result
     * is discarded, so the shown view is not refreshed with the new data. The old view is hidden
     * before the new one is shown.
     */
    private void onPageChanged(int prevPage, int currPage,
            Map<String, String> data) {
        LoginView view = getPage(prevPage, currPage, data);

        if (view != null
                && (viewCurrent == null || viewCurrent.getClass() != view
                        .getClass())) {
            if (viewCurrent != null) {
                viewCurrent.hide();
                viewCurrent = null;
            }
            viewCurrent = view;
            viewCurrent.show();
        }
    }

    private void onShowDlg(int dlgID, Map<String, String> data,
            ResultCallback cbResult) {
        CommonDialog dlg = getDlg(dlgID, data, cbResult);
        if (null != dlg) {
            dlg.show();
        }
    }

    /**
     * Image-code dialog built with the light theme and hosted by dlgLogin. Its result reaches the
     * callback with null data.
     */
    private void showCodekeyDlg(String phone, String cid, String curl,
            String requestType, boolean voiceMsg, final ResultCallback callback) {
        new InputGraphicVerCodeDialog(activity, ResourceFinder.getStyleId(activity,
                "gl_app_theme_light"), dlgLogin, phone, cid, curl, requestType,
                voiceMsg, new ErrorCallback() {

                    @Override
                    public void callback(int result, String message) {
                        if (callback != null) {
                            callback.callback(result, message, null);
                        }
                    }
                }).show();
    }

    /**
     * Wraps each nullable callback in a listener that reports code 0 and an empty message,
     * whichever button is pressed.
     */
    private void showConfirmUI(String message, String okText,
            String cancelText, final ErrorCallback _okCallback,
            final ErrorCallback _cancelCallback,
            final ErrorCallback _backCallback,
            final ErrorCallback _closeCallback) {

        OnClickListener cancel = new OnClickListener() {

            @Override
            public void onClick(Dialog dialog, View view) {
                if (_cancelCallback != null) {
                    _cancelCallback.callback(0, "");
                }
            }
        };
        OnClickListener ok = new OnClickListener() {

            @Override
            public void onClick(Dialog dialog, View view) {
                if (_okCallback != null) {
                    _okCallback.callback(0, "");
                }

            }
        };
        OnClickListener back = new OnClickListener() {

            @Override
            public void onClick(Dialog dialog, View view) {
                if (_backCallback != null) {
                    _backCallback.callback(0, "");
                }
            }
        };
        OnClickListener close = new OnClickListener() {

            @Override
            public void onClick(Dialog dialog, View view) {
                if (_closeCallback != null) {
                    _closeCallback.callback(0, "");
                }
            }
        };

        CommonDialog.showDlg(activity, message, ok, okText, cancel, cancelText,
                close);

    }

    /**
     * Both the button and the close action do nothing further, so the error dialog reports nothing
     * back to any caller.
     */
    private void showErrorUI(String message, String btnText) {
        OnClickListener close = new OnClickListener() {

            @Override
            public void onClick(Dialog dialog, View view) {
            }
        };

        CommonDialog.showDlg(activity, message, close, btnText, null, null,
                close);

    }

    /**
     * Callers pass the check-code script as curl, along with the picture size for the dialog.
     */
    private void showQuickValidateDlg(String phone, String cid, String curl,
            String requestType, boolean voiceMsg, String picWidth,
            String picHeight, final ResultCallback callback) {

        new QuickValidateDialog(activity, phone, cid, curl, requestType,
                picWidth, picHeight, new ErrorCallback() {

                    @Override
                    public void callback(int resultCode, String message) {
                        if (callback != null) {
                            callback.callback(resultCode, message, null);
                        }

                    }
                }).show();
    }

    /**
     * Same as CommonDialog.createDlg, bound to the controller's current activity.
     */
    protected CommonDialog createCommonDlg(String contents, OnClickListener first,
            String firstText, OnClickListener second, String secondText,
            OnClickListener close, boolean customDialog, boolean showClose) {
        return CommonDialog.createDlg(activity, contents, first, firstText, second, secondText, close,
                customDialog, showClose);
    }

    /**
     * The ErrorCallback runs after callbackUI has handled any page change. On failure it runs only
     * when a view is current.
     */
    public void doActivate(Object obj, Context context, String activeCode,
            ErrorCallback callback) {
        dispatcher.doActivate(obj, context, activeCode,
                getCallback(getResultCallback(callback)));
    }

    public void doBack() {
        dispatcher.doBack(getCallback(null));
    }

    /**
     * Passes a cancel to the current page's back handling; does nothing when no page is shown.
     */
    public void doCancel() {
        if (viewCurrent != null) {
            viewCurrent.onClickAndroidBack();
        }
    }

    /**
     * Parameters are passed to the dispatcher in a different order: phone, requestType, then the
     * check-code id and code. Null data gives empty strings for the new check-code id and URL,
     * while a map missing those keys gives null.
     */
    public void doCheckCodeVerify(Object obj, Context context,
            boolean quickValidate, final String checkcodeCId,
            final String verifyCode, String phone,
            String requestType, boolean voiceMsg,
            final CheckCodeCallback _callback) {
        dispatcher.doCheckCodeVerify(obj, context, quickValidate,
                phone, requestType, checkcodeCId,
                verifyCode, voiceMsg, getCallback(new ResultCallback() {

                    @Override
                    public void callback(int result, String message,
                            Map<String, String> data) {

                        if (_callback != null) {
                            String showCheckcodeCId = (data == null) ? ""
                                    : data.get("checkCodeGuid");
                            String showCheckcodeUrl = (data == null) ? ""
                                    : data.get("checkCodeUrl");
                            _callback.callback(result, message, showCheckcodeCId,
                                    showCheckcodeUrl);
                        }
                    }
                }));
    }

    public void doClickCancelFillRealInfo() {
        dispatcher.doClickCancelFillRealInfo(getCallback(null));
    }

    public void doClickConfirmAccDesc(Object obj, Context context, String phone,
            String accDesc) {
        dispatcher.doClickConfirmAccDesc(obj, context, phone, accDesc,
                getCallback(null));
    }

    public void doClickForgetPassword(String phone) {
        dispatcher.doClickForgetPassword(activity, phone, getCallback(null));
    }

    public void doClickGuestLogin(Object obj, Context context) {
        dispatcher.doClickGuestLogin(obj, context, getCallback(null));
    }

    /**
     * Stores the phone first, because getPage reads it when it builds the password view this call
     * leads to.
     */
    public void doClickPwdLogin(String inputPhone) {
        setInputPhoneStr(inputPhone);
        dispatcher.doClickPwdLogin(getCallback(null));
    }

    /**
     * use for reset login password input code click next button
     * 
     * @param phone
     */
    public void doClickResetPasswordNext(String phone) {
        dispatcher.doClickResetPasswordNext(phone, getCallback(null));
    }

    /**
     * The risk-control hooks show an image code or a quick-validate dialog on the UI thread. Both
     * report to the same _callback as the send itself, so that callback may fire for the captcha
     * as well as for the SMS result.
     */
    public void doClickSendSms(Object obj, Context context, final String phone,
            final String type, final boolean _voiceMsg,
            final ErrorCallback _callback) {

        RiskCtrlInterface riskControl = new RiskCtrlInterface() {

            @Override
            public void showImageCode(final String checkCodeGuid,
                    final String phone, final String checkcodeUrl,
                    final String requestType) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showCodekeyDlg(phone, checkCodeGuid, checkcodeUrl,
                                requestType, _voiceMsg,
                                getResultCallback(_callback));
                    }
                });
            }

            @Override
            public void showQuickValidate(final String checkCodeGuid,
                    final String phone, final String checkcodeJs,
                    final String requestType, final String picWidth,
                    final String picHeight) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showQuickValidateDlg(phone, checkCodeGuid, checkcodeJs,
                                requestType, _voiceMsg, picWidth, picHeight,
                                getResultCallback(_callback));
                    }
                });
            }
        };

        dispatcher.doClickSendSms(obj, context, riskControl, phone, type,
                _voiceMsg, getCallback(getResultCallback(_callback)));
    }

    /**
     * The phone is stored before dispatching so that any page built for this step can read it.
     */
    public void doClickSmsLogin(String inputPhone) {
        setInputPhoneStr(inputPhone);
        dispatcher.doClickSmsLogin(getCallback(null));
    }

    /**
     * The close prompt is chosen from the dispatcher's state at the moment of the call.
     */
    public void doClose() {
        dispatcher.doClose(getCloseConfirm(), getCallback(null));
    }

    /**
     * The forPay flag is passed through to the dispatcher. Only code and message reach cb, and on
     * failure only while a view is current.
     */
    public void doFillRealInfo(Object obj, Context context, String name,
            String idcardNo, boolean forPay, final ErrorCallback cb) {
        dispatcher.doFillRealName(obj, context, name, idcardNo, forPay,
                getCallback(new ResultCallback() {
                    public void callback(int code, String msg,
                            Map<String, String> data) {
                        if (cb != null) {
                            cb.callback(code, msg);
                        }
                    }
                }));
    }

    public void doLogout(Object obj, Context context) {
        dispatcher.doLogout(obj, context, getCallback(null));
    }

    /**
     * Opens page 105 or 106 in this dialog for the account that is logged in, as a login that asks
     * for the page does; the dispatcher is not re-initialised, so the login's state is kept.
     */
    public void doPageStart(Activity activity, LoginDialog dlgLogin,
            LoginCallback callback, int page) {
        this.dlgLogin = dlgLogin;
        this.activity = activity;
        this.viewCurrent = null;
        this.callback = callback;
        // This calls the dispatcher's manager directly and does not set a new FLOW_ID or create a
        // confirm, unlike the other start methods.
        dispatcher.manager.doShowPage(page, getCallback(null));
    }

    /**
     * Starts a new flow id and stores the UI context but does not call dispatcher.init, which only
     * doStart does. The same UI callback type is passed for both of the pay call's callbacks.
     */
    public void doPayStart(Activity activity, LoginDialog dlgLogin,
            LoginCallback callback) {

        Config.FLOW_ID = UUID.randomUUID().toString();

        this.dlgLogin = dlgLogin;
        this.activity = activity;
        this.viewCurrent = null;
        this.callback = callback;
        LoginConfirm confirm = getConfirm(
                ResourceFinder.getString(this.activity, "dlg_guestupgrade_text"),
                ResourceFinder.getString(this.activity, "dlg_guestupgrade_cancel"),
                ResourceFinder.getString(this.activity, "dlg_guestupgrade_ok"));
        dispatcher.doPay(this.activity, confirm,
                getCallback(null), getCallback(null));
    }

    /**
     * Both captcha dialogs here are built with voiceMsg false. The null cancel text reaches the
     * confirm dialog unchanged.
     */
    public void doPwdLogin(Object obj, Context context, final String inputPhone,
            final String password, final ErrorCallback _callback) {
        setInputPhoneStr(inputPhone);
        RiskCtrlInterface riskControl = new RiskCtrlInterface() {

            @Override
            public void showImageCode(final String checkCodeGuid,
                    final String phone, final String checkcodeUrl,
                    final String requestType) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showCodekeyDlg(phone, checkCodeGuid, checkcodeUrl,
                                requestType, false, getResultCallback(_callback));
                    }
                });
            }

            @Override
            public void showQuickValidate(final String checkCodeGuid,
                    final String phone, final String checkcodeJs,
                    final String requestType, final String picWidth,
                    final String picHeight) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showQuickValidateDlg(phone, checkCodeGuid, checkcodeJs,
                                requestType, false, picWidth, picHeight,
                                getResultCallback(_callback));
                    }
                });
            }
        };
        String title = ResourceFinder.getString(activity, "dlg_fk_text");
        LoginConfirm confirm = getConfirm(title, ResourceFinder.getString(activity, "dlg_fk_ok"), null);
        dispatcher.doPwdLogin(obj, context, confirm, riskControl, inputPhone, password,
                getCallback(getResultCallback(_callback)));
    }

    public void doQuickGuestLogin(Object obj, Context context) {

        dispatcher.doQuickGuestLogin(obj, context, getCallback(null));
    }

    /**
     * The confirm is kept in the field, replacing the one from doStart, before the dispatcher uses
     * it.
     */
    public void doQuickLogin(Object obj, Context context, String userId,
            boolean isGuest,
            final QuickLoginView.QuickLoginCallback _quickLoginCallback) {
        String title = "快速登录失败，是否还要使用该账号进行登录";
        String ok = "继续";
        String cancel = "取消";
        confirm = getConfirm(title, ok, cancel);

        dispatcher.doQuickLogin(obj, context, userId, isGuest,
                confirm, _quickLoginCallback, getCallback(null));
    }

    public void doQuickLoginOther() {
        dispatcher.doOtherLogin(getCallback(null));

    }

    public void doQuickLoginRemove(String userId) {
        dispatcher.doQuickLoginRemove(activity, userId, getCallback(null));
    }

    public void doSetPassword(Object obj, Context context, String password) {
        dispatcher.doSetPassword(obj, context, password, getCallback(null));
    }

    public void doSmallAccountLogin(Object obj, Context context,
            String accdisplay) {
        dispatcher.doSmallAccountLogin(obj, context, accdisplay,
                getCallback(null));
    }

    public void doSmsLogin(Object obj, Context context, String phone,
            String smsCode, String loginType) {
        dispatcher.doSmsLogin(obj, context, phone, smsCode, loginType,
                getCallback(null));
    }

    /**
     * Full reset for a login. A new flow id is made, then the activity is stored before
     * dispatcher.init and before the resource lookups for the auto-login confirm, both of which
     * need it. Only after that does the dispatcher start.
     */
    public void doStart(Activity activity, LoginDialog dlgLogin,
            LoginCallback callback) {
        Config.FLOW_ID = UUID.randomUUID().toString();

        this.dlgLogin = dlgLogin;
        this.activity = activity;
        this.dispatcher.init(this.activity);
        this.viewCurrent = null;
        this.callback = callback;
        confirm = getConfirm(
                ResourceFinder.getString(this.activity, "dlg_autologin_text"),
                ResourceFinder.getString(this.activity, "dlg_autologin_ok"),
                ResourceFinder.getString(this.activity, "dlg_autologin_cancel"));
        dispatcher.doStart(confirm, getCallback(null));
    }

    public void doThirdLogin(Object obj, Context context, String token,
            String type) {
        dispatcher.doThirdLogin(obj, context, token, type, getCallback(null));
    }

    public void doUpgradeStart(Activity activity, LoginDialog dlgLogin,
            LoginCallback callback) {
        Config.FLOW_ID = UUID.randomUUID().toString();
        this.dlgLogin = dlgLogin;
        this.activity = activity;
        this.viewCurrent = null;
        this.callback = callback;
        LoginConfirm confirm = getConfirm(
                ResourceFinder.getString(this.activity, "dlg_guestupgrade_text"),
                ResourceFinder.getString(this.activity, "dlg_guestupgrade_cancel"),
                ResourceFinder.getString(this.activity, "dlg_guestupgrade_ok"));
        dispatcher.doGameGuestUpgrade(this.activity, confirm, getCallback(null));
    }

    /**
     * Reads through loginManager, while getPage and getLoginUserId read through
     * dispatcher.getLoginContext().
     */
    public String getInputPhoneStr() {
        return dispatcher.loginManager.getLoginContext().inputPhoneStr;
    }

    public String getLoginUserId() {
        return dispatcher.getLoginContext().userId;
    }

    /**
     * Clearing the view first makes callbackUI ignore any error that arrives after the cancel. The
     * caller gets -100, the table message for that code or the built-in fallback, and an empty map
     * rather than null.
     */
    protected void onLoginCancel() {

        viewCurrent = null;

        if (null != callback) {

            callback.callback(Integer.valueOf("-100"),
                    ErrorCodeUtil.getMessageByErrorCode("-100", "登录窗口关闭。"),
                    new HashMap<String, String>());

        }

    }

    /**
     * A null map is replaced by an empty one, so the caller always receives a map.
     */
    protected void onLoginSuccess(Map<String, String> data) {

        viewCurrent = null;

        if (null != callback) {

            callback.callback(0, "",
                    (data == null) ? new HashMap<String, String>() : data);

        }

    }

    protected void onPayCancel() {

        viewCurrent = null;
        Log.debug(TAG, "onPayCancel");

        if (null != callback) {

            // This reports the same code, message and empty map as onLoginCancel.
            callback.callback(Integer.valueOf("-100"),
                    ErrorCodeUtil.getMessageByErrorCode("-100", "登录窗口关闭。"),
                    new HashMap<String, String>());

        }

    }

    /**
     * Written through loginManager's context; doClickPwdLogin, doClickSmsLogin and doPwdLogin call
     * this before dispatching.
     */
    public void setInputPhoneStr(String inputPhoneStr) {
        dispatcher.loginManager.getLoginContext().inputPhoneStr = inputPhoneStr;
    }

    /**
     * The dialog is built with the login mode and shown immediately; the controller's own fields
     * are not set here.
     */
    public void startLogin(Activity activity, int screenDirection,
            LoginCallback loginCallback) {
        // startLogin and startPay differ only in the mode passed to LoginDialog.
        LoginDialog dialog = new LoginDialog(activity, screenDirection,
                LoginDialog.MODE_LOGIN, loginCallback);
        dialog.show();
    }

    /**
     * Same as startLogin but with the pay mode.
     */
    public void startPay(Activity activity, int screenDirection,
            LoginCallback loginCallback) {
        LoginDialog dialog = new LoginDialog(activity, screenDirection,
                LoginDialog.MODE_PAY, loginCallback);
        dialog.show();
    }


}
