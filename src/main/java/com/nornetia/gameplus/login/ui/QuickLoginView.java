/*
 * Shows a list of saved quick-login entries, lets the player pick one, delete one or log in with
 * the picked one, and hands every action to the LoginController singleton. Each entry's id is its
 * user id, or its guest id when the user id is empty, and that rule is applied wherever an id is
 * needed. The constructor preselects row 0, then show() builds the layout, wires the buttons and
 * attaches an adapter over the same list the model holds. The fields selectPosition, userId and
 * isGuest are shared by the item-click, delete and enter-game handlers and must stay in step with
 * the adapter's highlighted row.
 */
package com.nornetia.gameplus.login.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nornetia.gameplus.adapter.QuickLoginAdapter;
import com.nornetia.gameplus.callback.DeleteQuickLoginCallback;
import com.nornetia.gameplus.impl.object.QuickLoginModel;
import com.nornetia.gameplus.listener.NoFastClickListener;
import com.nornetia.gameplus.login.LoginController;
import com.nornetia.gameplus.utils.ResourceFinder;
import com.nornetia.gameplus.utils.ToastUtil;
import com.nornetia.gameplus.utils.log.Log;

@SuppressWarnings("FieldCanBeLocal")
public class QuickLoginView extends LoginView {

    private final String TAG = QuickLoginView.class.getSimpleName();
    /**
     * Id of the selected entry; null or empty means nothing is selected, and the enter-game button
     * then only shows a toast.
     */
    private String userId;
    /**
     * Index into the model's list of the selected row; it starts at 0 to match the constructor's
     * preselection.
     */
    private int selectPosition = 0;
    private boolean isGuest = false;
    private QuickLoginModel quickLoginModel;
    private ListView quickLoginLv;
    private QuickLoginAdapter adapter;

    /**
     * Requires a non-null model. With an empty list nothing is preselected and userId stays null.
     * Example: if row 0 has an empty user id and guest id "g", userId becomes "g" and isGuest
     * becomes true.
     */
    public QuickLoginView(QuickLoginModel quickLoginModel) {
        this.quickLoginModel = quickLoginModel;
        if (quickLoginModel.getQuickArray().size() > 0) {
            //默认选中第一个
            userId = TextUtils.isEmpty(quickLoginModel.getQuickArray().get(0).getUserId()) ? quickLoginModel.getQuickArray().get(0).getGuestId() : quickLoginModel.getQuickArray().get(0).getUserId();
            // The guest flag depends on the guest id alone, so an entry that holds both ids counts
            // as a guest.
            if (TextUtils.isEmpty(quickLoginModel.getQuickArray().get(0).getGuestId())) {
                //用户
                isGuest = false;
            } else {
                //游客
                isGuest = true;
            }
        }
    }

    /**
     * The hardware back key is swallowed; only the iv_back button leaves this view.
     */
    @Override
    public void onClickAndroidBack() {
        // ignore
    }

    @Override
    public void show() {
        loginDialog.showView(ResourceFinder.getLayoutId(ctx, "gl_view_quick_login"));
        loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_close")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doClose();
            }
        });
        loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_back")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doBack();
            }
        });
        //快速登陆模块开始
        quickLoginLv = loginDialog.findViewById(ResourceFinder.getId(ctx, "lv_quick_login_account"));

        // The delete callback gets a row index from the adapter, tells the controller to forget
        // that row's id, then removes the first entry in the model with the same id.
        adapter = new QuickLoginAdapter(ctx, quickLoginModel, new DeleteQuickLoginCallback() {
            @Override
            public void onClick(int position) {
                String ID = TextUtils.isEmpty(quickLoginModel.getQuickArray().get(position).getUserId()) ? quickLoginModel.getQuickArray().get(position).getGuestId() : quickLoginModel.getQuickArray().get(position).getUserId();
                LoginController.getInstance().doQuickLoginRemove(ID);
                for (int i = 0; i < quickLoginModel.getQuickArray().size(); i++) {
                    String tempId = TextUtils.isEmpty(quickLoginModel.getQuickArray().get(i).getUserId()) ? quickLoginModel.getQuickArray().get(i).getGuestId() : quickLoginModel.getQuickArray().get(i).getUserId();
                    // Only the first matching entry is removed, because of the break below.
                    if (tempId.equals(ID)) {
                        quickLoginModel.getQuickArray().remove(i);
                        // When the deleted row was the selected one, the selection stays at the
                        // same index, which now holds the next entry, or falls back to 0 when the
                        // last row went. Example: with 3 rows and row 2 selected, deleting it
                        // leaves size 2, so selection becomes 0. When the list becomes empty,
                        // nothing is selected. A deleted row above the selected one moves the
                        // selection up with its entry.
                        if (selectPosition == position) {
                            if (position < quickLoginModel.getQuickArray().size()) {
                                adapter.setSelectPosition(position);
                                adapter.notifyDataSetChanged();
                            } else if (quickLoginModel.getQuickArray().size() >= 1) {
                                adapter.setSelectPosition(0);
                                selectPosition = 0;
                                adapter.notifyDataSetChanged();
                            } else {
                                userId = null;
                            }
                        } else if (position < selectPosition) {
                            selectPosition--;
                            adapter.setSelectPosition(selectPosition);
                        }
                        break;
                    }
                }
                // Redraws the rows after the loop; if no entry matched, this just redraws the
                // unchanged list.
                adapter.notifyDataSetChanged();
            }
        });
        quickLoginLv.setAdapter(adapter);
        // Tapping a row moves the selection: the id is taken from that entry and the adapter is
        // told which row to highlight.
        quickLoginLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                userId = TextUtils.isEmpty(quickLoginModel.getQuickArray().get(position).getUserId()) ? quickLoginModel.getQuickArray().get(position).getGuestId() : quickLoginModel.getQuickArray().get(position).getUserId();
                adapter.setSelectPosition(position);
                adapter.notifyDataSetChanged();
                selectPosition = position;
            }
        });
        loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_quick_login_enter_game")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // userId is empty either when the list was empty from the start or after the last
                // entry was removed.
                if (TextUtils.isEmpty(userId)) {
                    ToastUtil.showMessage(ctx, "没有选择帐号");

                } else {
                    // The guest flag is worked out again from the selected entry, because the
                    // selection may have changed since the constructor set it.
                    if (TextUtils.isEmpty(quickLoginModel.getQuickArray().get(selectPosition).getGuestId())) {
                        //用户
                        isGuest = false;
                    } else {
                        //游客
                        isGuest = true;
                    }
                    if (isGuest) {
                        Log.debug(TAG, "guest quick login");
                        // A guest login passes no id; the controller gets only this view and the
                        // context.
                        LoginController.getInstance().doQuickGuestLogin(QuickLoginView.this, ctx);
                    } else {
                        Log.debug(TAG, "user quick login");
                        // For a user login the id is read again from the selected row instead of
                        // relying on userId.
                        userId = TextUtils.isEmpty(quickLoginModel.getQuickArray().get(selectPosition).getUserId()) ? quickLoginModel.getQuickArray().get(selectPosition).getGuestId() : quickLoginModel.getQuickArray().get(selectPosition).getUserId();
                        LoginController.getInstance().doQuickLogin(QuickLoginView.this, ctx, userId, isGuest, new QuickLoginCallback() {
                            @Override
                            public void callBack(String id) {
                                // A non-empty id means the selected entry is dropped from both the
                                // controller and the list. The selection is then adjusted as in
                                // the delete callback, e.g. a removed last row moves the selection
                                // to 0, and an emptied list selects nothing.
                                if (!TextUtils.isEmpty(id)) {
                                    LoginController.getInstance().doQuickLoginRemove(id);
                                    quickLoginModel.getQuickArray().remove(selectPosition);
                                    if (selectPosition < quickLoginModel.getQuickArray().size()) {
                                        adapter.setSelectPosition(selectPosition);
                                    } else if (quickLoginModel.getQuickArray().size() >= 1) {
                                        adapter.setSelectPosition(0);
                                        selectPosition = 0;
                                    } else {
                                        userId = null;
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
            }
        });
        // Switching to another account is left entirely to the controller.
        loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_other_account_login")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doQuickLoginOther();
            }
        });
    }


    /**
     * Result hook for doQuickLogin; the view treats a non-empty argument as the id of the entry to
     * drop.
     */
    public interface QuickLoginCallback {
        void callBack(String data);
    }
}
