/*
 * Adapts one CloudMulti instance to five listener interfaces, so a single object can be registered
 * for frame batches, bind results, rebuilds, switch completion and the pending-switch check. Each
 * callback forwards its arguments, together with the held instance, to the matching static
 * CloudMulti method, so the behaviour itself stays inside CloudMulti.
 */
package com.vallenix.cloudphone.entity;

import java.util.Collection;
import java.util.List;

public final class CloudMultiListenerAdapter implements SlaveFramePipeline.FrameBatchListener,
        SlaveCallbackDispatcher.SwitchFinalizeChecker,
        SlaveCallbackDispatcher.BindListener,
        SlaveCallbackDispatcher.RebuildListener,
        SlaveCallbackDispatcher.SwitchedListener {
    public final CloudMulti multi;
    public CloudMultiListenerAdapter(CloudMulti multi) {
        this.multi = multi;
    }

    @Override
    public boolean hasPendingSwitch() {
        // The dispatcher reads this answer to decide on finalizing a switch.
        return CloudMulti.isPendingSwitch(this.multi);
    }

    @Override
    public void onBindResult(boolean success, List<SlaveDevice> boundDevice) {
        CloudMulti.dispatchBindResult(this.multi, success, boundDevice);
    }

    @Override
    public void onFrameBatch(Collection<SlaveDevice> events) {
        CloudMulti.dispatchSlaveFrameBatch(this.multi, events);
    }

    @Override
    public void onRebuild(Iterable<SlaveDevice> infos) {
        CloudMulti.dispatchSlavesRebuilt(this.multi, infos);
    }

    @Override
    public void onSwitched() {
        CloudMulti.callSwitchingFinished(this.multi);
    }
}
