/*
 * Holds one tracking event as a protobuf-lite message of nine optional scalar and string fields,
 * with bitField0_ recording which of them have been set. The runtime drives it through
 * dynamicMethod, which creates instances and builders, merges another message through a visitor,
 * parses a stream tag by tag into the fields, and hands out the shared default instance and a
 * lazily built parser. writeTo and getSerializedSize walk the same presence bits in field-number
 * order, so only set fields are written and the counted size matches the bytes. Builder changes
 * its own copy through the private setters, and new builders start from DEFAULT_INSTANCE, which is
 * made immutable at class load.
 */
package ad.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class TrackEvent extends
        GeneratedMessageLite<TrackEvent, TrackEvent.Builder> implements
        TrackEventOrBuilder {
    /**
     * Shared empty message, assigned once in the static block and returned by GET_DEFAULT_INSTANCE
     * and getDefaultInstance().
     */
    private static final TrackEvent DEFAULT_INSTANCE;
    /**
     * Built on the first GET_PARSER request; volatile so that the double-checked lock there sees a
     * fully built parser.
     */
    private static volatile Parser<TrackEvent> PARSER;
    /**
     * One presence bit per field in field-number order: 0x001 code, 0x002 status, 0x004 label,
     * 0x008 timestamp, 0x010 duration, 0x020 count, 0x040 extra, 0x080 detail, 0x100 offset.
     */
    private int bitField0_;
    private int code_;
    private int status_;
    private String label_;
    private long timestamp_;
    private long duration_;
    private int count_;
    private String extra_;
    private String detail_;
    private long offset_;
    /**
     * Strings start as "" rather than null, so getLabel, getExtra and getDetail return "" for an
     * unset field.
     */
    private TrackEvent() {
        label_ = "";
        extra_ = "";
        detail_ = "";
    }

    /**
     * The protobuf-lite runtime calls this for each operation. For VISIT, arg0 and arg1 are the
     * visitor and the other message. For MERGE_FROM_STREAM they are the input stream and the
     * extension registry.
     */
    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new TrackEvent();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                // Each visit call receives both presence flags and both values, and the visitor
                // decides which value to keep; with the merge visitor, a field set on other
                // replaces the value here.
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                TrackEvent other = (TrackEvent) arg1;
                code_ = visitor.visitInt(hasCode(), code_,
                        other.hasCode(), other.code_);
                status_ = visitor.visitInt(hasStatus(), status_,
                        other.hasStatus(), other.status_);
                label_ = visitor.visitString(hasLabel(), label_,
                        other.hasLabel(), other.label_);
                timestamp_ = visitor.visitLong(hasTimestamp(), timestamp_,
                        other.hasTimestamp(), other.timestamp_);
                duration_ = visitor.visitLong(hasDuration(), duration_,
                        other.hasDuration(), other.duration_);
                count_ = visitor.visitInt(hasCount(), count_,
                        other.hasCount(), other.count_);
                extra_ = visitor.visitString(hasExtra(), extra_,
                        other.hasExtra(), other.extra_);
                detail_ = visitor.visitString(hasDetail(), detail_,
                        other.hasDetail(), other.detail_);
                offset_ = visitor.visitLong(hasOffset(), offset_,
                        other.hasOffset(), other.offset_);
                // Only the merge visitor also copies other's presence bits, so a field that other
                // set now reports as set here even if this message lacked it.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input =
                        (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry =
                        (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // A tag packs field number and wire type as (number << 3) | type. For
                        // example, 8 is field 1 as a varint, 26 is field 3 as length-delimited (3
                        // << 3 | 2), and 72 is field 9 as a varint.
                        int tag = input.readTag();
                        switch (tag) {
                            // Tag 0 marks the end of the input.
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unrecognised tags go to parseUnknownField(tag, input). A false return stops
                                // parsing as if the input had ended.
                                if (!parseUnknownField(tag, input)) {
                                    done = true;
                                }
                                break;
                            }
                            case 8: {
                                bitField0_ |= 0x00000001;
                                code_ = input.readInt32();
                                break;
                            }
                            case 16: {
                                bitField0_ |= 0x00000002;
                                status_ = input.readInt32();
                                break;
                            }
                            case 26: {
                                // The string is read before the presence bit is set, so a read
                                // that throws leaves hasLabel() and label_ as they were.
                                String s = input.readString();
                                bitField0_ |= 0x00000004;
                                label_ = s;
                                break;
                            }
                            case 32: {
                                bitField0_ |= 0x00000008;
                                timestamp_ = input.readInt64();
                                break;
                            }
                            case 40: {
                                bitField0_ |= 0x00000010;
                                duration_ = input.readInt64();
                                break;
                            }
                            case 48: {
                                bitField0_ |= 0x00000020;
                                count_ = input.readInt32();
                                break;
                            }
                            case 58: {
                                String s = input.readString();
                                bitField0_ |= 0x00000040;
                                extra_ = s;
                                break;
                            }
                            case 66: {
                                String s = input.readString();
                                bitField0_ |= 0x00000080;
                                detail_ = s;
                                break;
                            }
                            case 72: {
                                bitField0_ |= 0x00000100;
                                offset_ = input.readInt64();
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // A malformed message is rethrown unchecked with the partly filled message
                        // attached, so the fields read before the error stay reachable.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Other I/O failures are turned into the same exception type, keeping only
                        // the message text, so callers handle a single failure kind.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // falls through: parsing returns the default instance
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // The unsynchronized test skips the class lock once the parser exists. The second
                // test inside the lock stops two racing threads from each building one.
                if (PARSER == null) {
                    synchronized (TrackEvent.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<TrackEvent>(
                                    DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
            default: {
                throw new UnsupportedOperationException();
            }
        }
    }

    /**
     * Private, so values change only through the Builder methods below, which call copyOnWrite()
     * first.
     */
    private void setCode(int value) {
        bitField0_ |= 0x00000001;
        code_ = value;
    }

    private void setTimestamp(long value) {
        bitField0_ |= 0x00000008;
        timestamp_ = value;
    }

    /**
     * Writes each set field with its tag in field-number order, then the unknown fields. Example:
     * with only code set to 5, the output is the two bytes 0x08 0x05.
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeInt32(1, code_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeInt32(2, status_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            // An unset label is skipped entirely, even though getLabel() would return "" for it.
            output.writeString(3, getLabel());
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            output.writeInt64(4, timestamp_);
        }
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            output.writeInt64(5, duration_);
        }
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
            output.writeInt32(6, count_);
        }
        if (((bitField0_ & 0x00000040) == 0x00000040)) {
            output.writeString(7, getExtra());
        }
        if (((bitField0_ & 0x00000080) == 0x00000080)) {
            output.writeString(8, getDetail());
        }
        if (((bitField0_ & 0x00000100) == 0x00000100)) {
            output.writeInt64(9, offset_);
        }
        // Fields the parser did not recognise are written after the known ones, so they survive a
        // parse-and-write round trip.
        unknownFields.writeTo(output);
    }

    private void setLabel(String value) {
        // Null is rejected before the presence bit is touched, so a failed call leaves the message
        // unchanged.
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000004;
        label_ = value;
    }

    private void setStatus(int value) {
        bitField0_ |= 0x00000002;
        status_ = value;
    }

    private void setDuration(long value) {
        bitField0_ |= 0x00000010;
        duration_ = value;
    }

    private void setExtra(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000040;
        extra_ = value;
    }

    private void setCount(int value) {
        bitField0_ |= 0x00000020;
        count_ = value;
    }

    private void setOffset(long value) {
        bitField0_ |= 0x00000100;
        offset_ = value;
    }

    private void setDetail(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000080;
        detail_ = value;
    }

    /**
     * Presence comes from bitField0_, not from the value, so a field explicitly set to 0 still
     * reports true.
     */
    public boolean hasCode() {
        return (bitField0_ & 0x00000001) == 0x00000001;
    }

    public boolean hasStatus() {
        return (bitField0_ & 0x00000002) == 0x00000002;
    }

    @Override
    public int getSerializedSize() {
        // memoizedSerializedSize is -1 until the first call; after that the cached total is
        // returned without recounting.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        // Each branch must match its counterpart in writeTo(CodedOutputStream), or the size will
        // disagree with the bytes written.
        size = 0;
        // Each term is tag bytes plus value bytes. With code = 150 this adds 3: one tag byte plus
        // a two-byte varint.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream
                    .computeInt32Size(1, code_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream
                    .computeInt32Size(2, status_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            size += CodedOutputStream
                    .computeStringSize(3, getLabel());
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            size += CodedOutputStream
                    .computeInt64Size(4, timestamp_);
        }
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            size += CodedOutputStream
                    .computeInt64Size(5, duration_);
        }
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
            size += CodedOutputStream
                    .computeInt32Size(6, count_);
        }
        if (((bitField0_ & 0x00000040) == 0x00000040)) {
            size += CodedOutputStream
                    .computeStringSize(7, getExtra());
        }
        if (((bitField0_ & 0x00000080) == 0x00000080)) {
            size += CodedOutputStream
                    .computeStringSize(8, getDetail());
        }
        if (((bitField0_ & 0x00000100) == 0x00000100)) {
            size += CodedOutputStream
                    .computeInt64Size(9, offset_);
        }
        // Unknown fields count toward the size because writeTo emits them too.
        size += unknownFields.getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    public boolean hasLabel() {
        return (bitField0_ & 0x00000004) == 0x00000004;
    }

    /**
     * Gives "" when unset, from the constructor, so use hasLabel() to tell an unset label from an
     * empty one.
     */
    public String getLabel() {
        return label_;
    }

    public boolean hasTimestamp() {
        return (bitField0_ & 0x00000008) == 0x00000008;
    }

    public boolean hasDuration() {
        return (bitField0_ & 0x00000010) == 0x00000010;
    }

    public boolean hasCount() {
        return (bitField0_ & 0x00000020) == 0x00000020;
    }

    public boolean hasExtra() {
        return (bitField0_ & 0x00000040) == 0x00000040;
    }

    public String getExtra() {
        return extra_;
    }

    public boolean hasDetail() {
        return (bitField0_ & 0x00000080) == 0x00000080;
    }

    public String getDetail() {
        return detail_;
    }

    public boolean hasOffset() {
        return (bitField0_ & 0x00000100) == 0x00000100;
    }

    /**
     * Starts from the default instance, so a new builder has no presence bits set.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static TrackEvent getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Each setter calls copyOnWrite() first, applies the value through instance, and returns this for chaining.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    TrackEvent, Builder> implements
            TrackEventOrBuilder {
        /**
         * Reached only through newBuilder() and the NEW_BUILDER case, since the constructor is
         * private.
         */
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setCode(int value) {
            copyOnWrite();
            instance.setCode(value);
            return this;
        }

        public Builder setTimestamp(long value) {
            copyOnWrite();
            instance.setTimestamp(value);
            return this;
        }

        public Builder setLabel(String value) {
            copyOnWrite();
            instance.setLabel(value);
            return this;
        }

        public Builder setStatus(int value) {
            copyOnWrite();
            instance.setStatus(value);
            return this;
        }

        public Builder setDuration(long value) {
            copyOnWrite();
            instance.setDuration(value);
            return this;
        }

        public Builder setExtra(String value) {
            copyOnWrite();
            instance.setExtra(value);
            return this;
        }

        public Builder setCount(int value) {
            copyOnWrite();
            instance.setCount(value);
            return this;
        }

        public Builder setOffset(long value) {
            copyOnWrite();
            instance.setOffset(value);
            return this;
        }

        public Builder setDetail(String value) {
            copyOnWrite();
            instance.setDetail(value);
            return this;
        }
    }

    static {
        // Runs once at class load. makeImmutable freezes this shared object, which newBuilder,
        // getDefaultInstance and the parser all start from.
        DEFAULT_INSTANCE = new TrackEvent();
        DEFAULT_INSTANCE.makeImmutable();
    }

}
