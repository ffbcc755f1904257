/*
 * Runnable that calls one FloatingWindowController dispatch method on the stored controller,
 * chosen by mode: 0 for the hide transition and 1 for collapse. Any other value runs the initial
 * layout.
 */
package com.vallenix.cloudphone.helper;

public final class FloatingWindowTask implements Runnable {
    public final int mode;
    public final FloatingWindowController controller;

    public FloatingWindowTask(FloatingWindowController controller, int mode) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                FloatingWindowController.dispatchHideTransition(this.controller);
                return;
            case 1:
                FloatingWindowController.dispatchCollapse(this.controller);
                return;
            default:
                FloatingWindowController.dispatchInitialLayout(this.controller);
                return;
        }
    }
}
