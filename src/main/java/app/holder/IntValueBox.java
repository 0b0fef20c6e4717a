/*
 * Wraps a single mutable int, set by the constructor and changed in place through the public
 * field.
 */
package app.holder;

public class IntValueBox {
    public int value;

    public IntValueBox(int value) {
        this.value = value;
    }
}
