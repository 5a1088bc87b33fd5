package ad.proto;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Adds no members of its own; every method comes from MessageLiteOrBuilder.
 */
public interface AdRequestOrBuilder extends MessageLiteOrBuilder {

}
