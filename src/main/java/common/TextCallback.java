/*
 * Callback with a single method that hands one string back to the caller.
 */
package common;

public interface TextCallback {
    void onText(String text);
}
