package app.reward.module.holder;

/**
 * EventBus event: a reward dialog was dismissed.
 */
public class DismissEvent {
}
