package ad.proto;

import b.k.b.m;

/**
 * Implemented by both TrackEvent and its Builder; adds no members beyond m.
 */
public interface TrackEventOrBuilder extends m {

}
