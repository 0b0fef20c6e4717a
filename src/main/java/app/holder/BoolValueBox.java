/*
 * Wraps a single mutable boolean, set by the constructor, that any holder of the object can change
 * in place.
 */
package app.holder;

public class BoolValueBox {
    public boolean flag;

    public BoolValueBox(boolean flag) {
        this.flag = flag;
    }
}
