/*
 * Shows the master account and the extended accounts of the logged-in user, and logs in with the
 * one chosen. show binds the layout, adds a list header, wires the buttons and then asks the
 * server for the accounts. A successful answer stores the model, preselects the master username
 * and attaches a new adapter on the UI thread. Item taps change smallAccount and the adapter's
 * highlighted row, and the enter button sends smallAccount to LoginController.
 */
package com.nornetia.gameplus.login.ui;

import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nornetia.gameplus.adapter.SmallAccountAdapter;
import com.nornetia.gameplus.callback.HttpDefaultCallback;
import com.nornetia.gameplus.impl.ServerApi;
import com.nornetia.gameplus.impl.object.SmallAccountModel;
import com.nornetia.gameplus.listener.NoFastClickListener;
import com.nornetia.gameplus.login.LoginController;
import com.nornetia.gameplus.login.LoginUtil;
import com.nornetia.gameplus.utils.ResourceFinder;

public class SmallAccountLoginView extends LoginView {

    private SmallAccountModel smallAccountModel;

    private ListView listView;

    private SmallAccountAdapter adapter;

    /**
     * The username to log in with. It stays null until the server answers, and while it is empty
     * the enter button does nothing.
     */
    private String smallAccount;

    @Override
    public void onClickAndroidBack() {
        LoginController.getInstance().doBack();
    }

    @Override
    public void show() {
        super.show();
        loginDialog.showView(ResourceFinder.getLayoutId(ctx, "gl_view_small_account_login"));
        listView = (ListView) loginDialog.findViewById(ResourceFinder.getId(ctx, "lv_small_account"));

        loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_enter_game")).setOnClickListener(
                new NoFastClickListener() {
                    @Override
                    public void onNoFastClick(View v) {
                        if (!TextUtils.isEmpty(smallAccount)) {
                            LoginController.getInstance().doSmallAccountLogin(SmallAccountLoginView.this, ctx,
                                    smallAccount);
                        }
                    }
                });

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

        // Inflated through a theme wrapper so the header uses the light theme. It is added here,
        // before the adapter is set in the server callback.
        listView.addHeaderView(LayoutInflater.from(new ContextThemeWrapper(ctx, ResourceFinder.getStyleId(ctx, "gl_app_theme_light")))
                .inflate(ResourceFinder.getLayoutId(ctx, "gl_view_small_account_head"), listView, false));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view; index 0 is the master account, the rest are extended accounts
                int index = position - 1;
                // Taps on the header give index -1 and are ignored. For example, position 1 gives
                // index 0, the master account, and position 3 gives index 2, extended account 1.
                // The adapter is given the same index, so its row 0 is the master account.
                if (index >= 0) {
                    if (index == 0) {
                        smallAccount = smallAccountModel.getMasterAcc().getUsername();
                    } else {
                        smallAccount = smallAccountModel.getExtendAccs().get(index - 1).getAccname();
                    }
                    adapter.setSelectPosition(index);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        ServerApi.querySmallAccount(this, ctx, LoginController.getInstance().getLoginUserId(),
                new HttpDefaultCallback<SmallAccountModel>() {
                    @Override
                    public void callback(int errno, String errmsg, SmallAccountModel smallAccountModel) {
                        // errno 0 means success. On any other value the error is shown and the
                        // list stays empty, so smallAccount stays unset and entering the game is
                        // blocked.
                        if (errno == 0) {
                            SmallAccountLoginView.this.smallAccountModel = smallAccountModel;
                            // Preselecting the master account lets the player enter the game
                            // without tapping a row.
                            smallAccount = smallAccountModel.getMasterAcc().getUsername();
                            adapter = new SmallAccountAdapter(ctx, smallAccountModel);
                            // The answer comes on the request's thread; the list is the UI's.
                            ctx.runOnUiThread(new Runnable() {
                                public void run() {
                                    listView.setAdapter(adapter);
                                }
                            });
                        } else {
                            LoginUtil.showError(ctx, errno, errmsg);
                        }
                    }
                });
    }
}
