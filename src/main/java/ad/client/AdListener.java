package ad.client;

import app.event.store.EventBean;

/**
 * What the SDK asks of its request side.
 */
public interface AdListener {

    /**
     * Sends an event that failed before and was kept in the EventStore; removes it once sent.
     */
    void resendCachedEvent(EventBean event);
}
