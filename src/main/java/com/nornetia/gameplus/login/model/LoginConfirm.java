/*
 * Asks the user to confirm a message, with one handler for each of four choices.
 */
package com.nornetia.gameplus.login.model;

import com.nornetia.gameplus.callback.ErrorCallback;

public interface LoginConfirm {
    void confirm(String message, ErrorCallback ecOk, ErrorCallback ecCancel, ErrorCallback ecBack, ErrorCallback ecClose);
}
