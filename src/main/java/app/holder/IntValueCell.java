/*
 * Holds one int that starts at zero and is read and written through a getter and a setter.
 */
package app.holder;

public class IntValueCell {
    public int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
