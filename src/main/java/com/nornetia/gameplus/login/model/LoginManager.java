/*
 * Runs a login flow as a state machine over page states. Each public do* method is either a user
 * action or the handler for a ServerApi reply, and it reports the move through a StatusCallback as
 * (code, message, previous state, new state, data). Navigation actions look up the pair (current
 * state, operation) in the jump table. Login requests that succeed funnel into onLoginSuccess,
 * which stores the account in the shared LoginContext; onLoginContinue then picks the next pending
 * step in a fixed order. init(Context) or initNoInitRealInfoData must run first, because they set
 * the context and fill the table that onJump reads, and doStart then opens the first page.
 */
package com.nornetia.gameplus.login.model;

import android.content.Context;
import android.text.TextUtils;

import com.nornetia.gameplus.callback.ErrorCallback;
import com.nornetia.gameplus.callback.HttpCallback;
import com.nornetia.gameplus.callback.HttpDefaultCallback;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.impl.ErrorCodeUtil;
import com.nornetia.gameplus.impl.ServerApi;
import com.nornetia.gameplus.impl.object.GeneralModel;
import com.nornetia.gameplus.impl.object.LoginInfoModel;
import com.nornetia.gameplus.impl.object.QuickLoginModel;
import com.nornetia.gameplus.login.LoginContext;
import com.nornetia.gameplus.login.LoginData;
import com.nornetia.gameplus.login.ui.QuickLoginView;
import com.nornetia.gameplus.utils.StringUtils;
import com.nornetia.gameplus.utils.log.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The flow calls its protected hooks (onJumpInit, onJumpCancel, onJumpPassword, getLoginDoneData,
 * onPwdLoginFailedCallback, checkCodePwdLogin) rather than acting inline, so a subclass can change
 * those steps without touching the public actions.
 */
public class LoginManager {
	private static final String TAG = "LoginManager";
	/**
	 * Set only by init(Context) and initNoInitRealInfoData. doLogout, doQuickLogin and the
	 * quick-login writes use this field, not the context parameter passed to them, so it must be
	 * set before those calls.
	 */
	protected Context context = null;
	/**
	 * A TreeMap with no comparator, so PairKey's own ordering decides lookups. A key built in
	 * onJump finds an entry only if it compares equal to one put here.
	 */
	protected Map<PairKey, Integer> mapJump = new TreeMap<PairKey, Integer>();

	/**
	 * The current page. Every onCallback overwrites it, and doPayResult, doGuestCallback and
	 * doPayGuestCallback also write it directly, without the side effects that onCallback applies.
	 */
	protected int state = LoginStatus.LOGIN_INIT;
	/**
	 * Records how the current account was obtained. Each login path sets it before onLoginSuccess;
	 * doBack, doBackExtend and onLoginContinue read it; a LOGIN_CANCEL callback resets it to
	 * UNLOGIN.
	 */
	protected int loginMethod = LoginContants.LOGIN_METHOD_UNLOGIN;
	
	/**
	 * doGuestCallback and doPayGuestCallback replace this whole object, so a reference taken
	 * earlier through getLoginContext no longer follows later changes.
	 */
	protected LoginContext loginContext = new LoginContext();
	
	public LoginManager(){
	}
	
	/**
	 * Only sets the state. It neither sets the context nor fills the jump table.
	 */
	public void init() {
		state = LoginStatus.LOGIN_UNKNOWN;
	}

	/**
	 * Builds the table before initData resets the state to LOGIN_INIT and clears the login result.
	 */
	public void init(Context context) {
		this.context = context;
		initJump();
		initData();
	}

	/**
	 * Same as init(Context), except that loginContext.loginResult is left as it is; only the state
	 * is reset.
	 */
	public void initNoInitRealInfoData(Context context) {
		this.context = context;
		initJump();
		state = LoginStatus.LOGIN_INIT;
	}

	// state transition table: (current state, operation) -> next state
	protected void initJump() {
		Log.debug(TAG, "initJump");

		// Each entry matches on both the int state and the exact operation string that onJump
		// receives. For example, in LOGIN_SMS, doBack passes "doBack" and finds LOGIN_SELECTMODE.
		mapJump.put(new PairKey(LoginStatus.LOGIN_PASSWORD, "doBack"), LoginStatus.LOGIN_SMS);
		mapJump.put(new PairKey(LoginStatus.LOGIN_PASSWORD, "doClose"), LoginStatus.LOGIN_CANCEL);
		mapJump.put(new PairKey(LoginStatus.LOGIN_PASSWORD, "doClickSmsLogin"), LoginStatus.LOGIN_SMS);
		mapJump.put(new PairKey(LoginStatus.LOGIN_PASSWORD, "doClickForgetPassword"), LoginStatus.LOGIN_RESETPASSWORDINIT);
		mapJump.put(new PairKey(LoginStatus.LOGIN_PASSWORD, "doCancel"), LoginStatus.LOGIN_SMS);

		mapJump.put(new PairKey(LoginStatus.LOGIN_SMS, "doClose"), LoginStatus.LOGIN_CANCEL);
		mapJump.put(new PairKey(LoginStatus.LOGIN_SMS, "doBack"), LoginStatus.LOGIN_SELECTMODE);
		mapJump.put(new PairKey(LoginStatus.LOGIN_SMS, "doCancel"), LoginStatus.LOGIN_SMS);
		mapJump.put(new PairKey(LoginStatus.LOGIN_SMS, "doClickPwdLogin"), LoginStatus.LOGIN_PASSWORD);

		mapJump.put(new PairKey(LoginStatus.LOGIN_SELECTMODE, "doClickSmsLogin"), LoginStatus.LOGIN_SMS);
		mapJump.put(new PairKey(LoginStatus.LOGIN_SELECTMODE, "doClose"), LoginStatus.LOGIN_CANCEL);
		mapJump.put(new PairKey(LoginStatus.LOGIN_SELECTMODE, "doCancel"), LoginStatus.LOGIN_SELECTMODE);

		mapJump.put(new PairKey(LoginStatus.LOGIN_EXTENDACCLOGIN, "doClose"), LoginStatus.LOGIN_CANCEL);
		// LOGIN_INIT is not shown as a page: onJump treats it as "clear login info and restart the
		// start page".
		mapJump.put(new PairKey(LoginStatus.LOGIN_EXTENDACCLOGIN, "doBack"), LoginStatus.LOGIN_INIT);

		mapJump.put(new PairKey(LoginStatus.LOGIN_GUEST, "doClose"), LoginStatus.LOGIN_SELECTMODE);

		mapJump.put(new PairKey(LoginStatus.GUEST_UPGRADE_MODIFYDESC, "doClose"), LoginStatus.LOGIN_CANCEL);
		mapJump.put(new PairKey(LoginStatus.GUEST_UPGRADE_MODIFYDESC, "doBack"), LoginStatus.LOGIN_SELECTMODE);

		mapJump.put(new PairKey(LoginStatus.LOGIN_RESETPASSWORDINIT, "doBack"), LoginStatus.LOGIN_PASSWORD);
		mapJump.put(new PairKey(LoginStatus.LOGIN_RESETPASSWORDINIT, "doClose"), LoginStatus.LOGIN_CANCEL);
		mapJump.put(new PairKey(LoginStatus.LOGIN_RESETPASSWORDINIT, "doClickResetPasswordNext"), LoginStatus.LOGIN_RESETPASSWORDSMS);

		mapJump.put(new PairKey(LoginStatus.LOGIN_RESETPASSWORDSMS, "doBack"), LoginStatus.LOGIN_RESETPASSWORDINIT);
		mapJump.put(new PairKey(LoginStatus.LOGIN_RESETPASSWORDSMS, "doClose"), LoginStatus.LOGIN_CANCEL);

		mapJump.put(new PairKey(LoginStatus.LOGIN_RESETPASSWORD, "doBack"), LoginStatus.LOGIN_RESETPASSWORDINIT);
		mapJump.put(new PairKey(LoginStatus.LOGIN_RESETPASSWORD, "doClose"), LoginStatus.LOGIN_CANCEL);

		mapJump.put(new PairKey(LoginStatus.LOGIN_SETPASSWORD, "doBack"), LoginStatus.LOGIN_SMS);
		mapJump.put(new PairKey(LoginStatus.LOGIN_SETPASSWORD, "doCancel"), LoginStatus.LOGIN_SMS);
		mapJump.put(new PairKey(LoginStatus.LOGIN_SETPASSWORD, "doClose"), LoginStatus.LOGIN_CANCEL);

		// On this page closing returns to LOGIN_SMS and cancelling ends the flow, unlike most
		// pages, where doClose leads to LOGIN_CANCEL.
		mapJump.put(new PairKey(LoginStatus.LOGIN_ACTIVE, "doClose"), LoginStatus.LOGIN_SMS);
		mapJump.put(new PairKey(LoginStatus.LOGIN_ACTIVE, "doCancel"), LoginStatus.LOGIN_CANCEL);

		mapJump.put(new PairKey(LoginStatus.LOGIN_FILLREALINFO, "doClose"), LoginStatus.LOGIN_SMS);
		mapJump.put(new PairKey(LoginStatus.LOGIN_FILLREALINFO, "doCancel"), LoginStatus.LOGIN_FILLREALINFO);

		mapJump.put(new PairKey(LoginStatus.LOGIN_QUICKLOGIN, "doBack"), LoginStatus.LOGIN_CANCEL);
		mapJump.put(new PairKey(LoginStatus.LOGIN_QUICKLOGIN, "doClose"), LoginStatus.LOGIN_CANCEL);

		mapJump.put(new PairKey(LoginStatus.PAY_FILLREALINFO, "doCancel"), LoginStatus.PAY_FILLREALINFO);
		// Closing the pay real-info page finishes as LOGIN_DONE, which makes onCallback persist
		// the login data.
		mapJump.put(new PairKey(LoginStatus.PAY_FILLREALINFO, "doClose"), LoginStatus.LOGIN_DONE);
		
		// doClose skips the confirmation dialog in this state, so closing goes straight to
		// GUEST_UPGRADE_CANCEL.
		mapJump.put(new PairKey(LoginStatus.LOGIN_PAY_GUEST_GRADE, "doClose"), LoginStatus.GUEST_UPGRADE_CANCEL);
		
	}

	/**
	 * Called by onLoginSuccess before loginResult.update, so flags from an earlier account do not
	 * carry over into the new result.
	 */
	private void initData() {
		state = LoginStatus.LOGIN_INIT;
		loginContext.loginResult.init();
	}

	/**
	 * Passing loginMode false skips the quick-login page even when stored entries exist, leaving
	 * the select-mode page or the SMS page.
	 */
	public void doOtherLogin(StatusCallback cb) {
		onStartPageNaive(false, false, new HashMap<String, String>(), cb);
	}
	
	/**
	 * Clears only the in-memory login info in loginContext; the store behind LoginData is not
	 * touched here.
	 */
	protected void onJumpInit() {
		saveLoginInfo(context, null);
	}
	
	protected void onJumpCancel(StatusCallback cb) {
		Log.debug(TAG, "protected onJumpCancel");
		onCallback(LoginStatus.LOGIN_CANCEL, cb, null);
	}

	protected void onJumpPassword(StatusCallback cb) {
		onCallback(LoginStatus.LOGIN_PASSWORD, cb, null);
	}

	/**
	 * Every successful page move goes through here. It records the previous state, stores the new
	 * one, applies that status's side effects to loginContext and storage, and then reports the
	 * move with code 0 and an empty message.
	 */
	protected void onCallback(int status, StatusCallback cb,
			Map<String, String> data) {
		Log.debug(TAG, "status = " + status + " , state = " + this.state);
		int preState = this.state;
		this.state = status;
		// Cancelling resets the login method and drops loginData, so a later LOGIN_DONE cannot
		// persist the abandoned account.
		if (LoginStatus.LOGIN_CANCEL == status) {
			loginMethod = LoginContants.LOGIN_METHOD_UNLOGIN;
			saveLoginInfo(context, null);
		} else if (LoginStatus.LOGIN_DONE == status) {
			// Persists whatever loginContext.loginData holds at this moment. Callers that replace
			// loginContext must do so before reaching LOGIN_DONE.
			LoginData.setLoginInfo(context, loginContext.loginData);
		} else if (LoginStatus.GUEST_UPGRADE_EXTEND_SUCCESS == status
				|| LoginStatus.GUEST_UPGRADE_DIRECT_SUCCESS == status) {
			loginContext.isGuest = false;
			QuickLoginData.removeQuickLoginGuestData(context);
		}
		if (null != cb) {
			// A success callback always gets a map, even an empty one; only onFailed can pass
			// null.
			if (null == data) {
				data = new HashMap<String, String>();
			}
			Log.debug(TAG, "onCallback data = " + data);
			cb.callback(0, "", preState,
					this.state, data);
		}

	}
	
	/**
	 * Leaves state unchanged and reports LOGIN_UNKNOWN for both states, which is how a listener
	 * tells a failure from a move. This overload always sends null data.
	 */
	protected void onFailed(int err,String msg, StatusCallback cb) {
		if (null != cb) {
			cb.callback(err, msg, LoginStatus.LOGIN_UNKNOWN, LoginStatus.LOGIN_UNKNOWN, null);
		}
	}
	
	/**
	 * Lets failures carry extra fields, such as checkCodeGuid and checkCodeUrl from a risk-control
	 * reply.
	 */
	protected void onFailed(int err,String msg, StatusCallback cb,Map<String,String> data) {
		if (null != cb) {
			cb.callback(err, msg, LoginStatus.LOGIN_UNKNOWN, LoginStatus.LOGIN_UNKNOWN, data);
		}
	}

	/**
	 * Picks the first page by priority: a failed quick login goes to SMS with the given data;
	 * otherwise loginMode plus stored quick-login entries goes to LOGIN_QUICKLOGIN; otherwise any
	 * enabled guest or third-party option goes to select-mode; otherwise SMS. Example: loginMode
	 * true, no stored entries and GUEST_ENABLE set gives LOGIN_SELECTMODE.
	 */
	private void onStartPageNaive(boolean loginMode,boolean quickLoginFail,Map<String,String> data,
			StatusCallback cb) {
		if (quickLoginFail) {
			onCallback(LoginStatus.LOGIN_SMS, cb, data);
		} else if (loginMode && !QuickLoginData.isEmpty(context)) {
			onCallback(LoginStatus.LOGIN_QUICKLOGIN, cb, null);
		}else if(Config.GUEST_ENABLE||Config.WEIBO_ENABLE||Config.DAOYU_ENABLE||Config.WEIXIN_ENABLE){
			onCallback(LoginStatus.LOGIN_SELECTMODE, cb, null);
		} else {
			onCallback(LoginStatus.LOGIN_SMS, cb, null);
		}
	}

	/**
	 * With no stored autokey it opens the start page; with one it first tries a silent auto login,
	 * passing confirm through so a failure can ask the user to retry.
	 */
	protected void onStartPage(LoginConfirm confirm, StatusCallback cb) {
		LoginInfoModel data = LoginData.getLoginInfo(context);
		final String autokey = data.getAutokey();
		final String phone = data.getPhone();
		if (0 == autokey.length()) {
			onStartPageNaive(true,false,new HashMap<String,String>(),cb);
		} else {
			tryAutoLogin(autokey,phone,confirm,cb);
		}
	}

	/**
	 * Recursive retry: the dialog's retry slot calls this method again with the same key, phone
	 * and confirm, so the user can retry any number of times.
	 */
	private void tryAutoLogin(final String autokey,final String phone,final LoginConfirm confirm,
			final StatusCallback cb) {
		ServerApi.autoLogin(this, context, autokey,
				new HttpDefaultCallback<LoginInfoModel>() {
					@Override
					public void callback(int err, String msg,
							LoginInfoModel data) {
						if (0 == err) {
							loginMethod = LoginContants.LOGIN_METHOD_AUTOLOGIN;
							// The phone comes from the locally stored login info, overwriting
							// whatever phone the auto-login reply carried.
							data.setPhone(phone);
							onLoginSuccess(data, false, false, cb);
						} else {
							// Without a confirm, or on error 23, no dialog is shown and the normal
							// start page opens.
							if (null == confirm) {
								onStartPageNaive(true,false,new HashMap<String,String>(),cb);
							} else if (23 == err) {
								onStartPageNaive(true,false,new HashMap<String,String>(),cb);
							} else {
								ErrorCallback noCancel = new ErrorCallback() {
									@Override
									public void callback(int err, String msg) {
										tryAutoLogin(autokey, phone, confirm, cb);
									}
								};
								// Every slot except the retry one drops the in-memory login info
								// and falls back to the start page.
								ErrorCallback directFail = new ErrorCallback() {
									@Override
									public void callback(int err, String msg) {
										saveLoginInfo(context, null);
										onStartPageNaive(true,false,new HashMap<String,String>(),cb);
									}
								};
								// The third callback slot gets the retry action; the other four
								// arguments get the fallback.
								confirm.confirm(null, directFail, noCancel, directFail, directFail);
							}
						}
					}
				});
	}

	/**
	 * Guest pages and the pay guest-upgrade page close at once, as does any call without a
	 * confirm. Elsewhere the user is asked first.
	 */
	public void doClose(LoginConfirm confirm, StatusCallback cb) {
		if (null == confirm) {
			onJump("doClose", cb);
		}else if (LoginStatus.LOGIN_GUEST == state) {
			onJump("doClose", cb);
		}else if (LoginStatus.LOGIN_PAY_GUEST_GRADE == state) {
			onJump("doClose", cb);
		}else {
			// Declining re-sends the current state (previous and new state are equal), so the UI
			// stays on its page.
			ErrorCallback back = new ErrorCallback() {
				@Override
				public void callback(int err, String msg) {
					onCallback(state, cb, null);
				}
			};
			ErrorCallback content = new ErrorCallback() {
				@Override
				public void callback(int err, String msg) {
					onJump("doClose", cb);
				}
			};
			// Only the third callback slot actually closes the page.
			confirm.confirm(null, back, content, back, back);
		}
	}

	/**
	 * The confirm argument is ignored; cancel always follows the jump table.
	 */
	public void doCancel(LoginConfirm confirm, StatusCallback cb) {
		onJump("doCancel", cb);
	}

	/**
	 * The ACTIVE, FILLREALINFO and EXTENDACCLOGIN pages are routed by login method instead of the
	 * table. Every other state uses the table entry for "doBack".
	 */
	public void doBack(StatusCallback cb) {
		Log.debug(TAG, "doBack state = " + state);
		
		if (LoginStatus.LOGIN_ACTIVE == state
				||LoginStatus.LOGIN_FILLREALINFO == state) {
			doBackExtend(cb);
			return ;
		}
		if (LoginStatus.LOGIN_EXTENDACCLOGIN == state) {
			// Returns to the page the user logged in from. Example: after doPwdLogin, loginMethod
			// is PASSWORD, so back leads to LOGIN_PASSWORD; a reset-password SMS login also
			// returns there, and unknown methods such as THIRD fall back to SMS.
			if (LoginContants.LOGIN_METHOD_PASSWORD == loginMethod) {
				onCallback(LoginStatus.LOGIN_PASSWORD, cb, null);
			} else if (LoginContants.LOGIN_METHOD_SMS == loginMethod) {
				onCallback(LoginStatus.LOGIN_SMS, cb, null);
			} else if (LoginContants.LOGIN_METHOD_RESETPASSWORD == loginMethod) {
				onCallback(LoginStatus.LOGIN_PASSWORD, cb, null);
			} else if (LoginContants.LOGIN_METHOD_QUICKLOGIN == loginMethod) {
				onCallback(LoginStatus.LOGIN_QUICKLOGIN, cb, null);
			} else {
				onCallback(LoginStatus.LOGIN_SMS, cb, null);
			}
		} else {
			onJump("doBack", cb);
		}
		
		
	}
	
	/**
	 * An account reached through doSmallAccountLogin goes back to the extended-account page; any
	 * other account is dropped and the start page reopens.
	 */
	private void doBackExtend(StatusCallback cb) {
		if (LoginContants.LOGIN_METHOD_EXTEND == loginMethod) {
			onCallback(LoginStatus.LOGIN_EXTENDACCLOGIN, cb, null);
		} else {
			onJumpInit();
			onStartPageNaive(true,false,new HashMap<String,String>(),cb);
		}
	}
	
	/**
	 * Three targets go through hooks instead of plain onCallback: LOGIN_INIT restarts, and
	 * LOGIN_CANCEL and LOGIN_PASSWORD call their overridable hooks.
	 */
	protected void onJump(String operation, StatusCallback cb) {
		Log.debug(TAG, "onJump op = " + operation + ",state = " + state);
		Integer status = mapJump.get(new PairKey(state, operation));
		// With no entry for this (state, operation) pair, only an error is logged. The callback is
		// never called and the state does not change.
		if (null == status) {
			Log.error(TAG, "onJump error:" + getClass().getName() + operation + ",state = " + state);
		} else {
			Log.debug(TAG, "onJump op = " + operation + ",state = " + state + ",new = " + status);
			if (LoginStatus.LOGIN_INIT == status) {
				onJumpInit();
				// A null confirm here means a failed auto-login drops straight to the start page
				// with no retry dialog.
				onStartPage(null, cb);
			} else if (LoginStatus.LOGIN_CANCEL == status) {
				Log.debug(TAG, "onJumpCancel " + (LoginStatus.LOGIN_CANCEL == status));
				onJumpCancel(cb);
			} else if (LoginStatus.LOGIN_PASSWORD == status) {
				onJumpPassword(cb);
			} else {
				Log.debug(TAG, "onCallback(status, cb, null) "
						+ (LoginStatus.LOGIN_CANCEL == status));
				onCallback(status, cb, null);
			}
		}
	}
	
	public void doClickSmsLogin(StatusCallback cb) {
		onJump("doClickSmsLogin", cb);
	}
	
	public void doClickPwdLogin(StatusCallback cb) {
		onJump("doClickPwdLogin", cb);
	} 

	/**
	 * Clears both the in-memory and the persisted login info and resets the real-info cancel flag
	 * and the typed phone. It neither calls cb nor changes state.
	 */
	public void doLogout(Object tag, Context context, StatusCallback cb) {
		saveLoginInfo(this.context, null);
		LoginData.setLoginInfo(this.context, null);
		loginContext.loginResult.setSetCancelRealInfo(false);
		loginContext.inputPhoneStr = "";
	}

	/**
	 * Third-party token login; a success enters the common success path with the THIRD method.
	 */
	public void doThirdLogin(Object tag, Context context, String token,
			String social, StatusCallback cb) {
		ServerApi.thirdlogin(tag, context, token, social,
				new HttpDefaultCallback<LoginInfoModel>() {
					@Override
					public void callback(int err, String msg, LoginInfoModel data) {
						Log.debug(TAG, "doThirdLogin Callback,code = " + err
								+ ",message = " + msg);
						if (0 == err) {
							loginMethod = LoginContants.LOGIN_METHOD_THIRD;
							onLoginSuccess(data, false, false, cb);
						} else {
							onFailed(err, msg, cb);
						}
					}
				});
	}

	/**
	 * Ticket login shares the THIRD method with doThirdLogin, so doBack from the extended-account
	 * page leads to SMS for both.
	 */
	public void doDaoyuLogin(Object tag, Context context, String ticket,
			StatusCallback cb) {
		ServerApi.daoyuTicketlogin(tag, context, ticket,
				new HttpDefaultCallback<LoginInfoModel>() {
					@Override
					public void callback(int err, String msg,LoginInfoModel data) {
						Log.debug(TAG, "doDaoyuLogin Callback,code = " + err
								+ ",message = " + msg);
						if (0 == err) {
							loginMethod = LoginContants.LOGIN_METHOD_THIRD;
							onLoginSuccess(data, false, false, cb);
						} else {
							onFailed(err, msg, cb);
						}
					}
				});
	}

	/**
	 * On success it moves to LOGIN_PASSWORD so the user can log in with the new password.
	 */
	private void doResetPassword(Object tag, Context context, String phone,
			String sms, String password, StatusCallback cb) {
		ServerApi.resetPassword(tag, context, phone, password, sms,
				new HttpCallback() {
					@Override
					public void callback(int err, String msg, Map<?, ?> data) {
						Log.debug(TAG, "resetPassword Callback,code = " + err
								+ ",message = " + msg);
						if (0 == err) {
							onCallback(LoginStatus.LOGIN_PASSWORD, cb, null);
						} else {
							onFailed(err, msg, cb);
						}
					}
				});
	}

	/**
	 * The type decides how the reply is used; in every case the typed phone is set on the result.
	 */
	public void doSmsLogin(Object tag, Context context, String phone,
			String code,final String type, StatusCallback cb) {
		ServerApi.smsLogin(tag, context, phone, code,
				new HttpDefaultCallback<LoginInfoModel>() {
					@Override
					public void callback(int err, String msg,
							LoginInfoModel data) {
						Log.debug(TAG, "doSmsLogin Callback,code = " + err
								+ ",message = " + msg);
						if (0 == err) {
							data.setPhone(phone);
							// Plain login and find-password both store a quick-login entry unless
							// the server marks the account with noPassword "1". Any other type
							// forces noPassword to "1" and stores nothing, and loginMethod keeps
							// its previous value.
							if(LoginContants.TYPE_SMSLOGIN_LOGIN.equals(type)){
								loginMethod = LoginContants.LOGIN_METHOD_SMS;
								if("1".equals(data.getNoPassword())){
									//没密码
								}else{
									QuickLoginData.setQuickLogin(LoginManager.this.context,data);
								}
								onLoginSuccess(data, false, false, cb);
							}else if(LoginContants.TYPE_SMSLOGIN_FINDPASSWORD.equals(type)){
								loginMethod = LoginContants.LOGIN_METHOD_RESETPASSWORD;
								if("1".equals(data.getNoPassword())){
									//没密码
								}else{
									QuickLoginData.setQuickLogin(LoginManager.this.context,data);
								}
								onLoginSuccess(data, false, false, cb);
							}else{
								data.setNoPassword("1");
								onLoginSuccess(data, false, false, cb);
							}
						} else {
							onFailed(err, msg, cb);
						}
					}
				});
	}

	/**
	 * Fixes loginForGuest to false. A caller passing (data, true, false, cb) therefore sets
	 * forPay, which routes to LOGIN_GUEST.
	 */
	protected void onLoginSuccess(LoginInfoModel data, boolean forPay,
			boolean needRealInfo, StatusCallback cb) {
		onLoginSuccess(data, false, forPay, needRealInfo, cb);
	}

	/**
	 * The order matters: saveLoginInfo fills loginData, initData clears the old result and sets
	 * LOGIN_INIT, and only then does update fill the new result. As a result the next callback
	 * reports LOGIN_INIT as the previous state.
	 */
	protected void onLoginSuccess(LoginInfoModel data, boolean loginForGuest,
			boolean forPay, boolean needRealInfo, StatusCallback cb) {
		Log.debug(TAG, "onLoginSuccess data = " + data);
		saveLoginInfo(context, data);
		initData();
		loginContext.loginResult.update(data);
		// loginForGuest is checked before forPay, so when both are true the outcome is
		// LOGIN_QUICK_GUEST.
		if(loginForGuest){
			onCallback(LoginStatus.LOGIN_QUICK_GUEST, cb, null);
		}
		else if (forPay) {
			onCallback(LoginStatus.LOGIN_GUEST, cb, null);
		} else {
			if (needRealInfo) {
			} else {
				onLoginContinue(cb);
			}
		}
	}

	/**
	 * Checks the pending steps in a fixed order, and the first match wins. doSetPassword,
	 * doActivate and doFillRealName mark their step done and call this again, so the flow advances
	 * one step per call until the final status 2 with the login-done data.
	 */
	private void onLoginContinue(StatusCallback cb) {
		Map<String, String> map = new HashMap<String, String>();
		assert (null != loginContext.loginData);
		int status;
		// The reset-password path takes precedence over every result flag. The phone goes to the
		// page and is also kept as the typed phone.
		if(LoginContants.LOGIN_METHOD_RESETPASSWORD == loginMethod){
			map.put("phone", loginContext.loginData.getPhone());
			loginContext.inputPhoneStr = loginContext.loginData.getPhone();
			status = 109;
		}else if (loginContext.loginResult.isNeedSetPassword()) {
			map.put("phone", loginContext.loginData.getPhone());
			status = 104;
		} else if (loginContext.loginResult.isHasExtendAcc()) {
			status = 103;
		}else if (loginContext.loginResult.isShowForLogin()) {
			// "force" and "hasBack" are sent as "1"/"0" strings; hasBack is "1" only for accounts
			// from doSmallAccountLogin.
			map.put("force", loginContext.loginResult.isForceForLogin()?"1":"0");
			map.put("hasBack", loginMethod==LoginContants.LOGIN_METHOD_EXTEND?"1":"0");
			status = 105;
		} else if (loginContext.loginResult.isNeedActive()) {
			map.put("hasBack", loginMethod==LoginContants.LOGIN_METHOD_EXTEND?"1":"0");
			status = 106;
		} else {
			// The whole map is replaced by getLoginDoneData, so no earlier entries survive.
			status = 2;
			map = getLoginDoneData();
		}
		onCallback(status, cb, map);
	}

	/**
	 * A hook, so a subclass can change what the final callback carries.
	 */
	protected Map<String, String> getLoginDoneData() {
		return loginContext.getLoginDoneData();
	}

	public void doSetPassword(Object tag, Context context, String password,	StatusCallback cb) {
		String md5 = "";
		ServerApi.setPassword(tag, context, md5, password, new HttpCallback() {
			@Override
			public void callback(int err, String msg, Map<?, ?> data) {
				Log.debug(TAG, "doSetPassword Callback,code = " + err
						+ ",message = " + msg);
				// After a password is set the method becomes PASSWORD and a quick-login entry is
				// stored, before the remaining steps are checked.
				if (0 == err) {
					loginContext.loginResult.setPasswordSuccess();
					loginMethod = LoginContants.LOGIN_METHOD_PASSWORD;
					QuickLoginData.setQuickLogin(LoginManager.this.context,loginContext.loginData);
					onLoginContinue(cb);
				} else {
					onFailed(err, msg, cb);
				}
			}
		});
	}

	/**
	 * On success the activation flag is marked, so the next onLoginContinue pass skips the
	 * activation step.
	 */
	public void doActivate(Object tag, Context context, String code,
			StatusCallback cb) {
		ServerApi.activateCode(tag, context, code, new HttpCallback() {
			@Override
			public void callback(int err, String msg, Map<?, ?> data) {
				Log.debug(TAG, "activateCode Callback,code = " + err
						+ ",message = " + msg);
				if (0 == err) {
					loginContext.loginResult.activeSuccess();
					onLoginContinue(cb);
				} else {
					onFailed(err, msg, cb);
				}
			}
		});
	}

	public void doFillRealName(Object tag, Context context, String name,
			String idNumber, boolean forPay, StatusCallback cb) {
		ServerApi.fillRealInfo(tag, context, name, idNumber,
				new HttpDefaultCallback<LoginInfoModel>() {
					@Override
					public void callback(int err, String msg, LoginInfoModel data) {
						Log.debug(TAG, "fillRealInfo Callback,code = " + err
								+ ",message = " + msg);
						if (0 == err) {
							loginContext.loginResult.fillRealInfo();
							// The pay path ends as LOGIN_DONE at once, persisting loginData and
							// skipping the remaining login steps.
							if (forPay) {
								onCallback(LoginStatus.LOGIN_DONE, cb, null);
							} else {
								onLoginContinue(cb);
							}
						} else {
							onFailed(err, msg, cb);
						}
					}
				});
	}

	/**
	 * Moves to the page as onLoginContinue would, with empty data: 105 and 106 for the older entry
	 * points.
	 */
	public void doShowPage(int page, StatusCallback cb) {
		onCallback(page, cb, null);
	}

	/**
	 * Sets the state directly, without the jump table, and keeps the phone for the reset pages.
	 */
	public void doClickForgetPassword(String phone, StatusCallback cb) {
		loginContext.inputPhoneStr = phone;
		onCallback(LoginStatus.LOGIN_RESETPASSWORDINIT, cb, null);
	}
	
	/**
	 * Also bypasses the table. Only a doBack or doClose from the reset-password SMS page goes
	 * through it.
	 */
	public void doClickResetPasswordNext(String phone, StatusCallback cb) {
		loginContext.inputPhoneStr = phone;
		onCallback(LoginStatus.LOGIN_RESETPASSWORDSMS, cb, null);
	}

	/**
	 * All reply handling lives in onPwdLoginCallback, which checkCodePwdLogin shares.
	 */
	public void doPwdLogin(Object tag, Context context,final LoginConfirm confirm,
			final RiskCtrlInterface riskConfirm, final String phone,String password, final StatusCallback cb) {
		ServerApi.pwdLogin(tag, context, phone, password,
				new HttpDefaultCallback<LoginInfoModel>() {
					@Override
					public void callback(int err, String msg, LoginInfoModel data) {
						Log.debug(TAG, "onPwdLogin Callback,code = " + err+ ",message = " + msg);
						onPwdLoginCallback(confirm, riskConfirm, phone, cb, err, msg, data);
					}
				});
	}

	public void doClickSendSms(Object tag, Context context,final RiskCtrlInterface riskConfirm,
			final String phone, final String busType,boolean voiceMsg, final StatusCallback cb) {
		ServerApi.sendSms(tag, context, phone, busType, voiceMsg, new HttpDefaultCallback<GeneralModel>() {
			@Override
			public void callback(int err, String stringCode, GeneralModel data) {
				// When the server's next action is "8" and a risk-control handler exists, a
				// challenge is shown instead of calling cb. The flow resumes through
				// doCheckCodeVerify.
				if(null != data && "8".equals(data.getNextAction())
						&& null != riskConfirm) {
					if(!TextUtils.isEmpty(data.getImagecodeType())){
						// A switch on a String, so both LoginContants values must be compile-time
						// constants. A type matching neither shows nothing and cb is never called.
						switch (data.getImagecodeType()) {
						case LoginContants.CODEKEY_TYPE_IMAGE:
							riskConfirm.showImageCode(
									data.getCheckCodeGuid(), phone, data.getCheckCodeUrl(), busType);
							break;
						case LoginContants.CODEKEY_TYPE_GEETEST:
							riskConfirm.showQuickValidate(
									data.getCheckCodeGuid(), phone, data.getCheckCodeUrl(), busType, data.getSdg_width(), data.getSdg_height());
							break;
						default:
							break;
						}
					}else{
						riskConfirm.showImageCode(
								data.getCheckCodeGuid(), phone, data.getCheckCodeUrl(), busType);
					}
				} else {
					if (0 == err) {
						// Success re-sends the current state, because sending an SMS does not
						// change the page.
						onCallback(state, cb, null);
					} else {
						onFailed(err, stringCode, cb);
					}
				}
			}
		});
	}

	/**
	 * Logs in as a guest and, through the (data, forPay, needRealInfo) overload with forPay true,
	 * reports LOGIN_GUEST.
	 */
	public void doClickGuestLogin(Object tag, Context context,final StatusCallback cb) {
		ServerApi.guestLogin(tag, context,
				new HttpDefaultCallback<LoginInfoModel>() {
					@Override
					public void callback(int err, String msg, LoginInfoModel data) {
						Log.debug(TAG, "doGuestLogin Callback,code = " + err+ ",message = " + msg);
						if (0 != err) {
							onFailed(err, msg, cb);
						} else {
							loginMethod = LoginContants.LOGIN_METHOD_GUEST;
							// saveLoginInfo in onLoginSuccess sets loginData again, and the guest
							// result stops at 107, the guest page, without onLoginContinue.
							loginContext.loginData = data;
							onLoginSuccess(data, true, false, cb);
						}
					}
				});
	}
	
	/**
	 * Upgrading starts from the SMS page; the upgrade completes in doGuestCallback.
	 */
	public void doClickGuestUpgrade(StatusCallback cb) {
		onCallback(LoginStatus.LOGIN_SMS, cb, null);
	}
	
	/**
	 * Stores the guest as a quick-login entry before the normal post-login checks run.
	 */
	public void doClickGuestEnterGame(StatusCallback cb) {
		//保存快登信息
		QuickLoginData.setQuickLogin(context,loginContext.loginData);
		onLoginContinue(cb);
	}
	
	public void doClickConfirmAccDesc(Object tag, Context context,String phone,String accDesc, StatusCallback cb) {
	}
	public void doClickConfirmGuestUpgradeFinish(Context context, StatusCallback cb) {
	}
	public void doGoGuestUpgrade(StatusCallback cb) {
		onJump("doGuestUpgrade", cb);
	}
	
	/**
	 * Opens the pay-side upgrade page; its close leads to GUEST_UPGRADE_CANCEL.
	 */
	public void doPayGuestUpgrade(StatusCallback cb) {
		onCallback(LoginStatus.LOGIN_PAY_GUEST_GRADE, cb, null);
	}
	
	public void doClickCancelFillRealInfo(StatusCallback cb) {
		// Tells the result whether the cancel came from the pay real-info page, then continues to
		// the next pending step.
		loginContext.loginResult.cancelRealInfo(LoginStatus.PAY_FILLREALINFO == state);
		onLoginContinue(cb);
	}
	/**
	 * Writes the state directly, so none of onCallback's side effects apply: a CANCEL here keeps
	 * the login info and method, and a DONE persists nothing. cb gets null data.
	 */
	public void doPayResult(int err, StatusCallback cb) {
		int preStatus = state;
		if( 0 != err ){
			state = LoginStatus.LOGIN_CANCEL;
		} else {
			state = LoginStatus.LOGIN_DONE;
		}
		if(null != cb){
			cb.callback(0, "", preStatus, state, null);
		}
	}
	
	public void doGuestCallback(int result, boolean isHasRealName,LoginContext lgResult,StatusCallback cb) {
		Log.debug(TAG, "doGuestCallback code = "+result);
		if(0 == result){
			// The context is replaced before onLoginSuccess, so saveLoginInfo writes into the
			// upgraded context.
			loginContext = lgResult;
			loginMethod = LoginContants.LOGIN_METHOD_GUESTUPGRADE;
			onLoginSuccess(lgResult.loginData, false, false, cb);
		}else if(isHasRealName) {
			
			onCallback(LoginStatus.LOGIN_SELECTMODE, cb, null);
			
		}else{
			// A second failure while already cancelled reports LOGIN_UNKNOWN. The first failure
			// sets LOGIN_CANCEL directly, bypassing onCallback's reset of the login method and
			// data.
			if(state == LoginStatus.LOGIN_CANCEL){
				onCallback(LoginStatus.LOGIN_UNKNOWN, cb, null);
			}else{
				int preStatus = state;
				state = LoginStatus.LOGIN_CANCEL;
				if(null != cb){
					cb.callback(0, "", preStatus, state, new HashMap<String, String>());
				}
			}
		}
		
	}
	
	public void doPayGuestCallback(int result, boolean isHasRealName,LoginContext lgResult,StatusCallback cb) {
		Log.debug(TAG, "doPayGuestCallback code = "+result);
		if(0 == result){
			// The context is replaced first, so both getLoginDoneData and the LOGIN_DONE
			// persistence use the upgraded account.
			loginContext = lgResult;
			onCallback(LoginStatus.LOGIN_DONE, cb, getLoginDoneData());
		}else{
			if(state == LoginStatus.LOGIN_CANCEL){
				onCallback(LoginStatus.LOGIN_UNKNOWN, cb, null);
			}else{
				int preStatus = state;
				state = LoginStatus.LOGIN_CANCEL;
				if(null != cb){
					cb.callback(0, "", preStatus, state, new HashMap<String, String>());
				}
			}
		}
		
	}
	/**
	 * Unlike doClickGuestLogin, this passes loginForGuest true, so the outcome is
	 * LOGIN_QUICK_GUEST; the forPay argument is not reached.
	 */
	public void doQuickGuestLogin(Object tag, Context context,StatusCallback cb) {
		ServerApi.guestLogin(tag, context,
				new HttpDefaultCallback<LoginInfoModel>() {
					@Override
					public void callback(int err, String msg, LoginInfoModel data) {
						Log.debug(TAG, "doGuestLogin Callback,code = " + err+ ",message = " + msg);
						if (0 != err) {
							onFailed(err, msg, cb);
						} else {
							loginMethod = LoginContants.LOGIN_METHOD_GUEST;
							loginContext.loginData = data;
							onLoginSuccess(data, true, true, false, cb);
						}
					}
				});
	}
	
	public void doQuickLogin(Object tag, Context context,final String userId,final boolean isGuest,
			final LoginConfirm confirm,final QuickLoginView.QuickLoginCallback quickLoginCallback ,final StatusCallback cb) {
		
		// Looks the entry up by userId in the stored quick-login list, using the field context
		// rather than the parameter.
		QuickLoginModel.QuickItem quickLoginData = QuickLoginData.getQuickLoginData(this.context,userId);
		
		Log.debug(TAG, "userId = "+userId);
		
		if(null != quickLoginData){
			final String autokey = quickLoginData.getAutoKey();
			final String phoneStr = quickLoginData.getPhoneStr();
			Log.debug(TAG, "phone = "+phoneStr);
			ServerApi.autoLogin(this, this.context, autokey,
					new HttpDefaultCallback<LoginInfoModel>() {
						@Override
						public void callback(int err, String msg, LoginInfoModel data) {
							if(0 == err) {
								data.setPhone(phoneStr);
								loginMethod = LoginContants.LOGIN_METHOD_QUICKLOGIN;
								
								// The stored entry is rewritten with the new reply so its saved
								// key stays current.
								QuickLoginData.setQuickLogin(LoginManager.this.context, data);
								
								onLoginSuccess(data, false, false, cb);
							}else if(23 == err){
								if(isGuest) {
									onFailed(err, msg, cb);
								} else {

									ErrorCallback doNo = new ErrorCallback() {
										@Override
										public void callback(int err,String msg) {
											doCancel(confirm, cb);
											QuickLoginData.removeQuickLoginData(LoginManager.this.context, userId);
											quickLoginCallback.callBack(userId);
										}
									};
									ErrorCallback doContent = new ErrorCallback() {
										@Override
										public void callback(int err,	String msg) {
											saveLoginInfo(LoginManager.this.context, null);
											HashMap<String, String> map = new HashMap<String, String>();
											map.put("phone", phoneStr);
											QuickLoginData.removeQuickLoginData(
													LoginManager.this.context, userId);
											loginContext.inputPhoneStr = phoneStr;
											// quickLoginFail true makes onStartPageNaive choose
											// LOGIN_SMS and pass the map with "phone".
											onStartPageNaive(false, true, map, cb);
										}
									};
									confirm.confirm(null, doContent, doNo,
											doContent, doContent);
								}
							}else {
								onFailed(err, msg, cb);
							}
						}
					});
		}else{
			// An unknown userId fails at once with a fixed code and its message from
			// ErrorCodeUtil, without a server call.
			onFailed(Integer.parseInt("-10869608"),
					ErrorCodeUtil.getMessageByErrorCode("-10869608", ""), cb);
		}
		
	}
	
	
	/**
	 * After removal the start page is picked again, so the quick-login page stays only while other
	 * entries remain.
	 */
	public void doQuickLoginRemove(Context context,final String userId,final StatusCallback cb) {
		QuickLoginData.removeQuickLoginData(context, userId);
		onStartPageNaive(true,false,new HashMap<String,String>(),cb);
	}
	
	/**
	 * Passing null clears userId and the phone but leaves isGuest unchanged.
	 */
	public void saveLoginInfo(Context context,LoginInfoModel data) {
		loginContext.loginData = data;
		if(null != data){
			String userId = data.getUserid();
			// Guest accounts fall back to their guest id: a reply with no userid and guest id "g1"
			// sets userId to "g1" and isGuest to true.
			if(StringUtils.isNull(userId)){
				userId = data.getGuestId();
			}
			
			if(TextUtils.isEmpty( data.getGuestId())){
				loginContext.isGuest = false;
			}else{
				loginContext.isGuest = true;
			}
			
			loginContext.userId = userId;
			loginContext.loginPhoneStr = data.getPhone();
		}else{
			loginContext.userId = null;
			loginContext.loginPhoneStr = "";
		}
		
		Log.debug(TAG, "saveLoginInfo isGuest = "+loginContext.isGuest+loginContext);
	}
	

	/**
	 * Shared by the first password attempt and the code-checked retry. Only with a risk-control
	 * handler does a next action of "8" show a challenge; otherwise the reply is treated as
	 * success or failure.
	 */
	private void onPwdLoginCallback(final LoginConfirm confirm,final RiskCtrlInterface riskConfirm, final String phone,
			final StatusCallback cb, int err, String msg, LoginInfoModel data) {
		if(null!=data && "8".equals(data.getNextAction())
				&& null != riskConfirm) {
			if(!TextUtils.isEmpty(data.getImagecodeType())){
				// The type is first mapped to 0 or 1, and an unknown non-empty type shows nothing
				// and leaves cb uncalled. The empty string is passed where the SMS path passes
				// busType.
				int imagecodeType = -1;
				switch (data.getImagecodeType()) {
				case LoginContants.CODEKEY_TYPE_IMAGE:
					imagecodeType = 0;
					break;
				case LoginContants.CODEKEY_TYPE_GEETEST:
					imagecodeType = 1;
					break;
				default:
					break;
				}
				switch (imagecodeType) {
				case 0:
					riskConfirm.showImageCode(data.getCheckCodeGuid(),
							phone, data.getCheckCodeUrl(), "");
					break;
				case 1:
					riskConfirm.showQuickValidate(
							data.getCheckCodeGuid(),
							phone, data.getCheckCodeUrl(),
							"", data.getSdg_width(),
							data.getSdg_height());
					break;
				default:
					break;
				}
			}else{
				riskConfirm.showImageCode(
						data.getCheckCodeGuid(),
						phone, data.getCheckCodeUrl(), "");
			}
		}else{
			if (0 == err) {
				// Success stores a quick-login entry and sets the PASSWORD method, which doBack
				// later uses.
				data.setPhone(phone);
				loginMethod = LoginContants.LOGIN_METHOD_PASSWORD;
				QuickLoginData.setQuickLogin(LoginManager.this.context, data);
				onLoginSuccess(data, false, false, cb);
			} else {
				
				Map<String, String> map = new HashMap<String, String>();
				// Reached with next action "8" only when no handler was given, so the challenge
				// fields travel to the UI in the failure data.
				if(null!=data && "8".equals(data.getNextAction())){
					map.put("checkCodeGuid", data.getCheckCodeGuid());
					map.put("checkCodeUrl", data.getCheckCodeUrl());
				}
				onPwdLoginFailedCallback(confirm, phone, cb, err, msg, map);
			}
		}
	}
	
	/**
	 * Error 32 with a confirm moves to the SMS page whichever choice the user makes; every other
	 * failure goes to onFailed with the map.
	 */
	protected void onPwdLoginFailedCallback(final LoginConfirm confirm, final String phone,
			final StatusCallback cb, int err, String msg,Map<String, String> map) {
		if(32 == err && null != confirm) {
			ErrorCallback errorCallback = new ErrorCallback() {
				@Override
				public void callback(int err, String msg) {
					onCallback(LoginStatus.LOGIN_SMS, cb, null);
				}
			};
			confirm.confirm(null, errorCallback, errorCallback, errorCallback, errorCallback);
		} else {
			onFailed(err, msg, cb,map);
		}
	}  
	
	/**
	 * Sets the EXTEND method, which makes onLoginContinue send hasBack "1" and makes doBackExtend
	 * return to the extended-account page.
	 */
	public void doSmallAccountLogin(Object tag, Context context,final String login,  StatusCallback cb) {
		ServerApi.smallAccountLogin(tag, context, login,
				new HttpDefaultCallback<LoginInfoModel>() {
					@Override
					public void callback(int err, String msg, LoginInfoModel data) {
						Log.debug(TAG, "onSmallAccountLogin Callback,code = " + err+ ",message = " + msg);
						if (0 != err) {
							onFailed(err, msg, cb);
						} else {
							loginMethod = LoginContants.LOGIN_METHOD_EXTEND;
							
							onLoginSuccess(data, false, false, cb);
						}
					}
				});
	}
	
	/**
	 * Resets the state and result before choosing the first page, so doStart can begin a new flow
	 * at any time.
	 */
	public void doStart(LoginConfirm confirm,StatusCallback cb) {
		initData();
		onStartPage(confirm,cb);
	}
	
	/**
	 * Chooses the retry by the current page: SMS and both reset pages resend the SMS, the password
	 * page retries the login, and any other state does nothing and never calls cb.
	 */
	public void doCheckCodeVerify(Object tag, Context context,final boolean quickValidate,final String phone, 
			final String busType, final String checkCodeGuid, final String imageCode, final boolean voiceMsg,
			final StatusCallback cb) {
		if(LoginStatus.LOGIN_SMS==state) {
			checkCodeSendSms(tag, context, quickValidate, phone, busType, checkCodeGuid, imageCode, voiceMsg, cb);
		} else if (LoginStatus.LOGIN_PASSWORD == state) {
			checkCodePwdLogin(tag, context, quickValidate, phone, busType, checkCodeGuid, imageCode, cb);
		} else if (LoginStatus.LOGIN_RESETPASSWORDINIT == state) {
			checkCodeSendSms(tag, context, quickValidate, phone, busType, checkCodeGuid, imageCode, voiceMsg, cb);
		} else if (LoginStatus.LOGIN_RESETPASSWORDSMS == state) {
			checkCodeSendSms(tag, context, quickValidate, phone, busType, checkCodeGuid, imageCode, voiceMsg, cb);
		}
	}

	private void checkCodeSendSms(Object tag, Context context,
			boolean quickValidate, final String phone, final String busType,
			String checkCodeGuid, String imageCode, boolean voiceMsg, final StatusCallback cb) {
		ServerApi.checkCodeSendSms(tag, context, quickValidate, checkCodeGuid, imageCode, phone, busType, voiceMsg,
				new HttpDefaultCallback<GeneralModel>() {
					@Override
					public void callback(int err, String msg, GeneralModel data) {
						Log.debug(TAG, "checkCodeSendSms code = " + err
								+ ",message = " + msg);
						// Success re-sends the current state. A new challenge comes back as
						// checkCodeGuid and checkCodeUrl in the failure data.
						if (0 == err) {
							onCallback(state, cb, null);
						} else if(null!=data && "8".equals(data.getNextAction())){
							Map<String, String> map = new HashMap<String, String>();
							map.put("checkCodeGuid", data.getCheckCodeGuid());
							map.put("checkCodeUrl", data.getCheckCodeUrl());
							onFailed(err, msg, cb,map);
						} else {
							onFailed(err, msg, cb);
						}
					}
				});
	}
	
	/**
	 * Passes no confirm and no risk-control handler, so a further challenge arrives as data in the
	 * failure map and error 32 fails normally; busType is not sent.
	 */
	protected void checkCodePwdLogin(Object tag, Context context,
			boolean quickValidate, final String phone, String busType,
			String checkCodeGuid, String imageCode, final StatusCallback cb) {
		ServerApi.checkCodeLogin(tag, context, quickValidate, checkCodeGuid, imageCode,
				new HttpDefaultCallback<LoginInfoModel>() {
					@Override
					public void callback(int err, String msg, LoginInfoModel data) {
						Log.debug(TAG, "checkCodeLogin code = " + err+ ",message = " + msg);
						onPwdLoginCallback(null, null, phone, cb, err, msg, data);
					}
				});
	}

	public String getGuestId() {
		// Returns an empty string, not null, when no account is loaded.
		return null==loginContext.loginData?"":loginContext.loginData.getGuestId();
	}

	public RealInfoData getRealInfoData() {
		return loginContext.loginResult.realInfoData;
	}
	

	/**
	 * True only while the current page is the activation page.
	 */
	public boolean isActivate() {
		return LoginStatus.LOGIN_ACTIVE == state;
	}
	
	public boolean isFillRealInfo() {
		return LoginStatus.LOGIN_FILLREALINFO == state;
	}
	
	/**
	 * Returns the live object, which doGuestCallback and doPayGuestCallback may later replace.
	 */
	public LoginContext getLoginContext() {
		return loginContext;
	}

}
