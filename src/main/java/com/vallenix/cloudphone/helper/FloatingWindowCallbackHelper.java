/*
 * Its static register method has an empty body and keeps nothing.
 */
package com.vallenix.cloudphone.helper;

public abstract class FloatingWindowCallbackHelper {
    public static void register(FloatingWindowController.Callback callback) {
    }
}
