/*
 * Holds an int value, which is zero with the no-argument constructor, alongside three constants
 * from 1 to 3; nothing here checks that value is one of them.
 */
package app.holder;

public class StatusBean {
    public static final int STATE_FIRST = 1;
    public static final int STATE_SECOND = 2;
    public static final int STATE_THIRD = 3;

    public int value;

    public StatusBean() {
    }

    public StatusBean(int value) {
        this.value = value;
    }

}
