/*
 * Carries an action code, two untyped objects and a boolean so that one Runnable class can be
 * posted for several unrelated callbacks. run() picks the target by action and casts first and
 * second to the types that case expects. Callers must pair each action with matching argument
 * types; a mismatch throws ClassCastException when the runnable runs, not when it is built.
 */
package com.vallenix.cloudphone.entity;

import com.nortetec.commonplaysdk.MultiSdk;

import java.io.Serializable;
import java.util.ArrayList;

import common.LogUtil;

public final class CallbackDispatchRunnable implements Runnable {
    public final int action;
    public final Object first;
    public final Object second;
    public final boolean flag;
    public CallbackDispatchRunnable(Object first, boolean flag, Object second, int action) {
        this.action = action;
        this.first = first;
        this.flag = flag;
        this.second = second;
    }

    /**
     * Fills the same fields as the other constructor, only with a different parameter order;
     * second is typed Serializable here.
     */
    public CallbackDispatchRunnable(Object first, Serializable second, boolean flag, int action) {
        this.action = action;
        this.first = first;
        this.second = second;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                ((SlaveCallbackDispatcher) this.first).dispatchBindResult(this.flag, (ArrayList<SlaveDevice>) this.second);
                break;
            case 1:
                ((SlaveCallbackDispatcher) this.first).dispatchConnChange(this.flag, (SlaveDevice) this.second);
                break;
            case 2:
                StaggerScheduler.runGuardedFor((StaggerScheduler)this.first, this.flag, (Runnable)this.second);
                break;
            case 3:
                // The byte array and flag are passed unchanged, with first cast to MultiSdk.
                MultiSdk.b((MultiSdk)this.first, (byte[])this.second, this.flag);
                break;
            default:
                // Any code other than 0 to 3 lands here, so both objects must then be Strings.
                LogUtil.showToast((String)this.first, (String)this.second, this.flag);
                break;
        }
    }
}
