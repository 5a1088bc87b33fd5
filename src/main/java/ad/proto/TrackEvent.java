package ad.proto;

import b.k.b.o;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Lite protobuf message with nine optional fields. Bit n-1 of bitField0_ records whether field n
 * was set, and only set fields are written or sized.
 */
public final class TrackEvent extends
        GeneratedMessageLite<TrackEvent, TrackEvent.Builder> implements
        TrackEventOrBuilder {
    private static final TrackEvent DEFAULT_INSTANCE;
    private static volatile o<TrackEvent> PARSER;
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
     * Strings start as "", so the string getters never return null.
     */
    private TrackEvent() {
        label_ = "";
        extra_ = "";
        detail_ = "";
    }

    /**
     * Creation, merging, parsing, default lookup and parser lookup all go through this switch.
     */
    @Override
    public final Object a(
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
            // Merges other into this field by field, using each side's presence bits. Presence
            // bits are ORed in only for the one visitor compared below.
            case VISIT: {
                GeneratedMessageLite.i_2 visitor = (GeneratedMessageLite.i_2) arg0;
                TrackEvent other = (TrackEvent) arg1;
                code_ = visitor.a(hasCode(), code_,
                        other.hasCode(), other.code_);
                status_ = visitor.a(hasStatus(), status_,
                        other.hasStatus(), other.status_);
                label_ = visitor.a(hasLabel(), label_,
                        other.hasLabel(), other.label_);
                timestamp_ = visitor.a(hasTimestamp(), timestamp_,
                        other.hasTimestamp(), other.timestamp_);
                duration_ = visitor.a(hasDuration(), duration_,
                        other.hasDuration(), other.duration_);
                count_ = visitor.a(hasCount(), count_,
                        other.hasCount(), other.count_);
                extra_ = visitor.a(hasExtra(), extra_,
                        other.hasExtra(), other.extra_);
                detail_ = visitor.a(hasDetail(), detail_,
                        other.hasDetail(), other.detail_);
                offset_ = visitor.a(hasOffset(), offset_,
                        other.hasOffset(), other.offset_);
                if (visitor == GeneratedMessageLite.h_2.a) {
                    bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                b.k.b.e_2 input =
                        (b.k.b.e_2) arg0;
                b.k.b.g_2 extensionRegistry =
                        (b.k.b.g_2) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // A tag is the field number times 8 plus the wire type. For example, 8 is
                        // field 1 as a varint, 26 is field 3 as a length-delimited string, and 72
                        // is field 9.
                        int tag = input.o();
                        switch (tag) {
                            // Tag 0 marks the end of the input.
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unrecognised tags go to a(tag, input). A false return stops
                                // parsing as if the input had ended.
                                if (!a(tag, input)) {
                                    done = true;
                                }
                                break;
                            }
                            case 8: {
                                bitField0_ |= 0x00000001;
                                code_ = input.f();
                                break;
                            }
                            case 16: {
                                bitField0_ |= 0x00000002;
                                status_ = input.f();
                                break;
                            }
                            case 26: {
                                // The string is read before the bit is set, so a failed read
                                // leaves the field marked unset.
                                String s = input.n();
                                bitField0_ |= 0x00000004;
                                label_ = s;
                                break;
                            }
                            case 32: {
                                bitField0_ |= 0x00000008;
                                timestamp_ = input.g();
                                break;
                            }
                            case 40: {
                                bitField0_ |= 0x00000010;
                                duration_ = input.g();
                                break;
                            }
                            case 48: {
                                bitField0_ |= 0x00000020;
                                count_ = input.f();
                                break;
                            }
                            case 58: {
                                String s = input.n();
                                bitField0_ |= 0x00000040;
                                extra_ = s;
                                break;
                            }
                            case 66: {
                                String s = input.n();
                                bitField0_ |= 0x00000080;
                                detail_ = s;
                                break;
                            }
                            case 72: {
                                // A new field would take bit 0x200 and its own tag. Bits, tags and
                                // the numbers used when writing must stay in step.
                                bitField0_ |= 0x00000100;
                                offset_ = input.g();
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Failures surface as a RuntimeException wrapping an
                        // InvalidProtocolBufferException that carries this partly filled message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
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
                // Double-checked locking: PARSER is volatile, so other threads see a fully built
                // parser.
                if (PARSER == null) {
                    synchronized (TrackEvent.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.c_2<TrackEvent>(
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

    private void setCode(int value) {
        bitField0_ |= 0x00000001;
        code_ = value;
    }

    private void setTimestamp(long value) {
        bitField0_ |= 0x00000008;
        timestamp_ = value;
    }

    @Override
    public void a(CodedOutputStream output)
            throws IOException {
        // Writes fields in number order, 1 through 9. A field whose bit is clear is skipped even
        // if its value is non-default.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.b(1, code_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.b(2, status_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            output.a(3, getLabel());
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            output.b(4, timestamp_);
        }
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            output.b(5, duration_);
        }
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
            output.b(6, count_);
        }
        if (((bitField0_ & 0x00000040) == 0x00000040)) {
            output.a(7, getExtra());
        }
        if (((bitField0_ & 0x00000080) == 0x00000080)) {
            output.a(8, getDetail());
        }
        if (((bitField0_ & 0x00000100) == 0x00000100)) {
            output.b(9, offset_);
        }
        b_5.a(output);
    }

    /**
     * Null is rejected before the bit is set, leaving the message unchanged.
     */
    private void setLabel(String value) {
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

    public boolean hasCode() {
        return (bitField0_ & 0x00000001) == 0x00000001;
    }

    public boolean hasStatus() {
        return (bitField0_ & 0x00000002) == 0x00000002;
    }

    @Override
    public int getSerializedSize() {
        // A stored value other than -1 is returned as is. Otherwise the size is computed once and
        // stored for later calls.
        int size = c;
        if (size != -1) return size;

        // Each branch must match its counterpart in a(CodedOutputStream), or the size will
        // disagree with the bytes written.
        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream
                    .e(1, code_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream
                    .e(2, status_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            size += CodedOutputStream
                    .b(3, getLabel());
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            size += CodedOutputStream
                    .e(4, timestamp_);
        }
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            size += CodedOutputStream
                    .e(5, duration_);
        }
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
            size += CodedOutputStream
                    .e(6, count_);
        }
        if (((bitField0_ & 0x00000040) == 0x00000040)) {
            size += CodedOutputStream
                    .b(7, getExtra());
        }
        if (((bitField0_ & 0x00000080) == 0x00000080)) {
            size += CodedOutputStream
                    .b(8, getDetail());
        }
        if (((bitField0_ & 0x00000100) == 0x00000100)) {
            size += CodedOutputStream
                    .e(9, offset_);
        }
        size += b_5.c();
        c = size;
        return size;
    }

    public boolean hasLabel() {
        return (bitField0_ & 0x00000004) == 0x00000004;
    }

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
     * Builders start from the default instance, so every field is initially unset.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static TrackEvent getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Each setter calls b() first, applies the value through b_5, and returns this for chaining.
     */
    public static final class Builder extends
            GeneratedMessageLite.b_2<
                    TrackEvent, Builder> implements
            TrackEventOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setCode(int value) {
            b();
            b_5.setCode(value);
            return this;
        }

        public Builder setTimestamp(long value) {
            b();
            b_5.setTimestamp(value);
            return this;
        }

        public Builder setLabel(String value) {
            b();
            b_5.setLabel(value);
            return this;
        }

        public Builder setStatus(int value) {
            b();
            b_5.setStatus(value);
            return this;
        }

        public Builder setDuration(long value) {
            b();
            b_5.setDuration(value);
            return this;
        }

        public Builder setExtra(String value) {
            b();
            b_5.setExtra(value);
            return this;
        }

        public Builder setCount(int value) {
            b();
            b_5.setCount(value);
            return this;
        }

        public Builder setOffset(long value) {
            b();
            b_5.setOffset(value);
            return this;
        }

        public Builder setDetail(String value) {
            b();
            b_5.setDetail(value);
            return this;
        }
    }

    static {
        // Built once at class load. This instance is returned for GET_DEFAULT_INSTANCE and after
        // stream parsing.
        DEFAULT_INSTANCE = new TrackEvent();
        DEFAULT_INSTANCE.c();
    }

}
