/*
 * A bare callback: run takes no arguments and returns nothing.
 */
package common;

public interface ActionListener {
    void run();
}
