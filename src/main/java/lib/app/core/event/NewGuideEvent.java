package lib.app.core.event;

/** Asks the main screen to check whether the new-user guide is due. */
public class NewGuideEvent {
}
