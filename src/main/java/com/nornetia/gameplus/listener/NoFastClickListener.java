/*
 * Wraps click handling so that onNoFastClick runs only when this listener's own FastClickChecker
 * does not report the click as fast.
 */
package com.nornetia.gameplus.listener;

import android.view.View;

import com.nornetia.gameplus.utils.FastClickChecker;

public abstract class NoFastClickListener implements View.OnClickListener {
    private FastClickChecker mChecker = new FastClickChecker();

    public abstract void onNoFastClick(View view);

    public void onClick(View v) {
        if (!this.mChecker.isFastClick()) {
            onNoFastClick(v);
        }
    }
}
