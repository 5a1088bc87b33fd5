/*
 * Holds one count report as a protobuf-lite message with seven scalar fields, filled through
 * Builder and turned into bytes by writeTo. The base class reaches dynamicMethod for everything
 * else it needs from the type: new instances, builders, merging, parsing and the parser. A field
 * equal to 0 or "" is neither written nor counted in the size, so a reader gets that default back
 * whether it was set or not. The frozen DEFAULT_INSTANCE made in the static block seeds every
 * builder and the parser.
 */
package ad.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * A count report: the search id and report data of an ad, what happened (type and action) and when.
 */
public final class AdEvent extends GeneratedMessageLite<AdEvent, AdEvent.Builder> implements AdEventOrBuilder {
    /**
     * Shared empty message that newBuilder, parser and getDefaultInstance start from; it is
     * frozen, so builders copy it before writing.
     */
    private static final AdEvent DEFAULT_INSTANCE;
    /**
     * Created lazily under a lock on the class; volatile so a thread outside the lock sees a fully
     * built parser.
     */
    private static volatile Parser<AdEvent> PARSER;
    private long searchId_;
    private String reportData_;
    private String type_;
    private String action_;
    private long tms_;
    private String appId_;
    private long trackId_;

    /**
     * Strings start as "" rather than null so the isEmpty() tests in writeTo, getSerializedSize
     * and VISIT never meet null; the longs start at 0.
     */
    private AdEvent() {
        reportData_ = "";
        type_ = "";
        action_ = "";
        appId_ = "";
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new AdEvent();
            // Any non-null answer marks the message initialized; none of its fields is required.
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            // No list or nested message to freeze, so nothing to do.
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                AdEvent other = (AdEvent) arg1;
                // The "has" flags are plain non-zero or non-empty tests; when merging, a 0 or ""
                // in other leaves this field as it is.
                searchId_ = visitor.visitLong(searchId_ != 0, searchId_, other.searchId_ != 0, other.searchId_);
                reportData_ = visitor.visitString(!reportData_.isEmpty(), reportData_, !other.reportData_.isEmpty(), other.reportData_);
                type_ = visitor.visitString(!type_.isEmpty(), type_, !other.type_.isEmpty(), other.type_);
                action_ = visitor.visitString(!action_.isEmpty(), action_, !other.action_.isEmpty(), other.action_);
                tms_ = visitor.visitLong(tms_ != 0, tms_, other.tms_ != 0, other.tms_);
                appId_ = visitor.visitString(!appId_.isEmpty(), appId_, !other.appId_.isEmpty(), other.appId_);
                trackId_ = visitor.visitLong(trackId_ != 0, trackId_, other.trackId_ != 0, other.trackId_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // A tag is field number times 8 plus wire type: 8 is field 1 as a varint,
                        // 18 is field 2 as length-delimited text (2*8+2), 56 is field 7 (7*8+0). A
                        // tag of 0 means the input ended.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8: {
                                searchId_ = input.readInt64();
                                break;
                            }
                            case 18: {
                                // Bytes that are not valid UTF-8 make this throw
                                // InvalidProtocolBufferException.
                                reportData_ = input.readStringRequireUtf8();
                                break;
                            }
                            case 26: {
                                type_ = input.readStringRequireUtf8();
                                break;
                            }
                            case 34: {
                                action_ = input.readStringRequireUtf8();
                                break;
                            }
                            case 40: {
                                tms_ = input.readInt64();
                                break;
                            }
                            case 50: {
                                appId_ = input.readStringRequireUtf8();
                                break;
                            }
                            case 56: {
                                trackId_ = input.readInt64();
                                break;
                            }
                            default:
                                // Unknown fields are skipped and dropped; skipField returns false
                                // on an end-group tag, which also ends the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod declares no checked exceptions, so the parse error leaves
                        // inside a RuntimeException, with the partly filled message attached.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // A plain IOException is first turned into InvalidProtocolBufferException
                        // so both failures carry the same type.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (AdEvent.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<AdEvent>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // Only the MERGE_FROM_STREAM case breaks to here; its fields were written into this.
        return DEFAULT_INSTANCE;
    }

    public long getSearchId() {
        return searchId_;
    }

    public String getReportData() {
        return reportData_;
    }

    public String getType() {
        return type_;
    }

    public String getAction() {
        return action_;
    }

    public long getTms() {
        return tms_;
    }

    public String getAppId() {
        return appId_;
    }

    public long getTrackId() {
        return trackId_;
    }

    /**
     * Setters are private; changes go through Builder, which copies the message before its first
     * write.
     */
    private void setSearchId(long value) {
        searchId_ = value;
    }

    private void setReportData(String value) {
        // Null is refused; an empty string is accepted and is then simply not written.
        if (value == null) {
            throw new NullPointerException();
        }
        reportData_ = value;
    }

    private void setType(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        type_ = value;
    }

    private void setAction(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        action_ = value;
    }

    private void setTms(long value) {
        tms_ = value;
    }

    private void setAppId(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        appId_ = value;
    }

    private void setTrackId(long value) {
        trackId_ = value;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fields go out in ascending number; the presence tests must stay the same as in
        // getSerializedSize, or the size given out would not match the bytes written.
        if (searchId_ != 0) {
            output.writeInt64(1, searchId_);
        }
        if (!reportData_.isEmpty()) {
            output.writeString(2, reportData_);
        }
        if (!type_.isEmpty()) {
            output.writeString(3, type_);
        }
        if (!action_.isEmpty()) {
            output.writeString(4, action_);
        }
        if (tms_ != 0) {
            output.writeInt64(5, tms_);
        }
        if (!appId_.isEmpty()) {
            output.writeString(6, appId_);
        }
        if (trackId_ != 0) {
            output.writeInt64(7, trackId_);
        }
    }

    @Override
    public int getSerializedSize() {
        // memoizedSerializedSize holds -1 until the first count; a built message does not change,
        // so that first total is reused.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (searchId_ != 0) {
            // Example: searchId 5 costs 2 bytes, a 1-byte tag and a 1-byte varint; a negative id
            // always takes 10 varint bytes plus the tag.
            size += CodedOutputStream.computeInt64Size(1, searchId_);
        }
        if (!reportData_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, reportData_);
        }
        if (!type_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(3, type_);
        }
        if (!action_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(4, action_);
        }
        if (tms_ != 0) {
            // A millisecond clock reading is near 2^40, so it takes 6 varint bytes plus the tag
            // byte.
            size += CodedOutputStream.computeInt64Size(5, tms_);
        }
        if (!appId_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(6, appId_);
        }
        if (trackId_ != 0) {
            size += CodedOutputStream.computeInt64Size(7, trackId_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static Builder newBuilder() {
        // Each builder starts from a copy-on-write view of the default instance, so the shared
        // instance itself is never changed.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static AdEvent getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<AdEvent> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Every setter calls copyOnWrite first, so a message already returned by build() stays
     * unchanged when the builder is used again.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<AdEvent, Builder> implements AdEventOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setSearchId(long value) {
            copyOnWrite();
            instance.setSearchId(value);
            return this;
        }

        public Builder setReportData(String value) {
            copyOnWrite();
            instance.setReportData(value);
            return this;
        }

        public Builder setType(String value) {
            copyOnWrite();
            instance.setType(value);
            return this;
        }

        public Builder setAction(String value) {
            copyOnWrite();
            instance.setAction(value);
            return this;
        }

        public Builder setTms(long value) {
            copyOnWrite();
            instance.setTms(value);
            return this;
        }

        public Builder setAppId(String value) {
            copyOnWrite();
            instance.setAppId(value);
            return this;
        }

        public Builder setTrackId(long value) {
            copyOnWrite();
            instance.setTrackId(value);
            return this;
        }
    }

    static {
        // Created and frozen once at class load, before any builder or parser can use it.
        DEFAULT_INSTANCE = new AdEvent();
        DEFAULT_INSTANCE.makeImmutable();
    }
}
