package app.holder;

/**
 * EventBus event.
 */
public class DialogDismissEvent {
}
