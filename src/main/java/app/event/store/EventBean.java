/*
 * A single row of the event table, as written by EventStore.insert and read back by
 * EventStore.queryLatest.
 */
package app.event.store;

public final class EventBean extends EventBase {
    /**
     * Filled only when a row is read back, from the _id column; insert ignores it and lets the
     * database assign the id.
     */
    public int eventId;
    public int sdkVersion;
    public String message;
    public String errorInfo;
    public long timestamp;

    @Override
    public String toString() {
        return "EventBean" + "{" +
                "sv='" + sdkVersion + "'" +
                "id=" + eventId +
                ", sv=" + sdkVersion +
                ", msg='" + message + '\'' +
                ", erroInfo='" + errorInfo + '\'' +
                ", tms=" + timestamp +
                '}';
    }
}
