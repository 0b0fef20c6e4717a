/*
 * Carries one int, type, which subscribers branch on.
 */
package app.holder;

/**
 * EventBus event; its type tells the receivers what to reload or show.
 */
public class DialogShowEvent {

    public int type;

    public DialogShowEvent(int type) {
        this.type = type;
    }
}
