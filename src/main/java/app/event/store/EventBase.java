/*
 * Empty base type that lets EventStore's insert and remove take either an EventBean or a
 * RewardBean.
 */
package app.event.store;

public class EventBase {
}
