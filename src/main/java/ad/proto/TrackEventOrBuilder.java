package ad.proto;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Implemented by both TrackEvent and its Builder; adds no members beyond MessageLiteOrBuilder.
 */
public interface TrackEventOrBuilder extends MessageLiteOrBuilder {

}
