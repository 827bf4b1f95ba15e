package selvinor.events;

/**
 * A kind of event. Instances are compared by identity; each one is a distinct type.
 */
public class EventType {
}
