/*
 * Holds the ad server's answer as three nested protobuf-lite messages: AdItem carries a code, a
 * search id and an AdContent, which carries report data, two int values and a Creative, which
 * holds the ad's texts, URLs, two long values and seven repeated string lists. Each class works as
 * AdEvent does: the base class calls dynamicMethod to create, merge and parse, while writeTo and
 * getSerializedSize walk the same fields in number order with the same presence tests. Nested
 * messages stay null until set or parsed, and their getters return the frozen default instead, so
 * callers never see null. Several getters are second names for one field.
 */
package ad.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.util.List;

/**
 * The ad server's answer to an ad request (its SSP response): a code (2000 = filled), the
 * search id and the content.
 */
public final class AdItem extends GeneratedMessageLite<AdItem, AdItem.Builder> {
    /**
     * Frozen empty AdItem shared by newBuilder and parser; a parse fills a new instance created
     * from it.
     */
    private static final AdItem DEFAULT_INSTANCE;
    /**
     * Built on the first GET_PARSER under a class lock; volatile lets readers outside the lock see
     * the finished parser.
     */
    private static volatile Parser<AdItem> PARSER;
    private int code_;
    private long searchId_;
    /**
     * null means the content field is absent; writeTo and getSerializedSize test presence by this
     * null check, not by emptiness.
     */
    private AdContent content_;

    /**
     * content_ is left null; code and search id start at 0, their proto defaults.
     */
    private AdItem() {
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new AdItem();
            // A non-null answer marks the message initialized, as no field is required.
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            // There are no list fields here to freeze.
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                AdItem other = (AdItem) arg1;
                // With a merging visitor, a non-zero code or search id in other replaces this one,
                // and a 0 in other leaves this one alone.
                code_ = visitor.visitInt(code_ != 0, code_, other.code_ != 0, other.code_);
                searchId_ = visitor.visitLong(searchId_ != 0, searchId_, other.searchId_ != 0, other.searchId_);
                // Combines the two content messages, treating null as absent.
                content_ = visitor.visitMessage(content_, other.content_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // Tags here: 8 is field 1 (code) as a varint, 16 is field 2 (search id,
                        // 2*8+0), 26 is field 3 as a length-delimited message (3*8+2).
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8: {
                                // A negative code arrives as a 10-byte varint and is kept as its
                                // int value.
                                code_ = input.readInt32();
                                break;
                            }
                            case 16: {
                                searchId_ = input.readInt64();
                                break;
                            }
                            case 26: {
                                // If content was already read, a second field-3 entry is merged
                                // into it instead of replacing it, so fields set only in the first
                                // copy survive; buildPartial returns the merge without an
                                // initialized check.
                                AdContent.Builder subBuilder = content_ == null ? null : content_.toBuilder();
                                // readMessage reads the length prefix and hands exactly that many
                                // bytes to AdContent's parser.
                                content_ = input.readMessage(AdContent.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(content_);
                                    content_ = subBuilder.buildPartial();
                                }
                                break;
                            }
                            default:
                                // Unknown fields are dropped; skipField returns false at an
                                // end-group tag, which ends the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod declares no checked exceptions, so the parse error leaves
                        // wrapped in a RuntimeException that carries the partly filled message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // An IOException is first rewrapped as InvalidProtocolBufferException, so
                        // both failures carry the same type.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (AdItem.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<AdItem>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // Only the MERGE_FROM_STREAM case breaks to this line; its result was already written into
        // this.
        return DEFAULT_INSTANCE;
    }

    public int getCode() {
        // No value is checked here; a code that was never sent reads as 0.
        return code_;
    }

    public long getSearchId() {
        return searchId_;
    }

    public AdContent getContent() {
        // Never null: an absent content reads as AdContent's frozen default, whose report data is
        // "" and whose ints are 0.
        return content_ == null ? AdContent.getDefaultInstance() : content_;
    }

    /**
     * The search id, also named id and timestamp by the code that sends count reports.
     */
    public long getId() {
        return searchId_;
    }

    /**
     * Same value as getSearchId and getId; no clock is read here.
     */
    public long getTimestamp() {
        return searchId_;
    }

    /**
     * The content, also named ad.
     */
    public AdContent getAd() {
        return getContent();
    }

    public static AdItem parseFrom(ByteString data) throws InvalidProtocolBufferException {
        // Parses the bytes as one whole AdItem; malformed input or invalid UTF-8 in a string field
        // throws InvalidProtocolBufferException, and empty input gives code 0, search id 0 and no
        // content.
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static AdItem parseFrom(byte[] data) throws InvalidProtocolBufferException {
        // Expects raw message bytes; the Base64 text that AdFetchCallback receives must be decoded
        // before it reaches here.
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    private void setCode(int value) {
        code_ = value;
    }

    private void setSearchId(long value) {
        searchId_ = value;
    }

    /**
     * Unlike the string setters, null is accepted and makes the content absent again.
     */
    private void setContent(AdContent value) {
        content_ = value;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fields go out in order 1, 2, 3; the presence tests must stay the same as in
        // getSerializedSize or the announced size and the bytes differ.
        if (code_ != 0) {
            output.writeInt32(1, code_);
        }
        if (searchId_ != 0) {
            output.writeInt64(2, searchId_);
        }
        // An explicitly set empty content is still written, as tag 26 and length 0.
        if (content_ != null) {
            output.writeMessage(3, getContent());
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet counted; a built message does not change, so the first total is reused.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (code_ != 0) {
            size += CodedOutputStream.computeInt32Size(1, code_);
        }
        if (searchId_ != 0) {
            // Example: search id 300 needs 9 bits, so 2 varint bytes at 7 bits each, plus 1 tag
            // byte: 3 bytes.
            size += CodedOutputStream.computeInt64Size(2, searchId_);
        }
        if (content_ != null) {
            // computeMessageSize counts the tag, the length prefix and the content's own size; an
            // empty content costs 2 bytes.
            size += CodedOutputStream.computeMessageSize(3, getContent());
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static Builder newBuilder() {
        // Builders start from the frozen default and copy it before their first write.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static AdItem getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<AdItem> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Each setter calls copyOnWrite before changing anything, so a message already handed out by
     * build() is not altered by later calls.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<AdItem, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setCode(int value) {
            copyOnWrite();
            instance.setCode(value);
            return this;
        }

        public Builder setSearchId(long value) {
            copyOnWrite();
            instance.setSearchId(value);
            return this;
        }

        public Builder setContent(AdContent value) {
            copyOnWrite();
            instance.setContent(value);
            return this;
        }
    }

    /**
     * What the server filled the request with: the report data, debug level, ad type and creative.
     */
    public static final class AdContent extends GeneratedMessageLite<AdContent, AdContent.Builder> {
        /**
         * Frozen empty AdContent that AdItem.getContent returns when no content was set or parsed.
         */
        private static final AdContent DEFAULT_INSTANCE;
        private static volatile Parser<AdContent> PARSER;
        private String reportData_;
        private int debugLevel_;
        private int adType_;
        /**
         * null means the creative is absent; getAdItem never returns null in its place.
         */
        private Creative adItem_;

        /**
         * Only the string needs an explicit start value; the ints start at 0 and the creative at
         * null.
         */
        private AdContent() {
            reportData_ = "";
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new AdContent();
                case IS_INITIALIZED:
                    // A non-null answer marks the message initialized; nothing here is required.
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    AdContent other = (AdContent) arg1;
                    // Merging: non-empty report data and non-zero ints in other win; "" and 0 in
                    // other leave this as it is.
                    reportData_ = visitor.visitString(!reportData_.isEmpty(), reportData_, !other.reportData_.isEmpty(), other.reportData_);
                    debugLevel_ = visitor.visitInt(debugLevel_ != 0, debugLevel_, other.debugLevel_ != 0, other.debugLevel_);
                    adType_ = visitor.visitInt(adType_ != 0, adType_, other.adType_ != 0, other.adType_);
                    // The creatives are combined as AdItem combines its content; null counts as
                    // absent.
                    adItem_ = visitor.visitMessage(adItem_, other.adItem_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // Field 1 arrives as tag 10 (1*8+2, text), fields 2 and 3 as 16 and 24
                            // (varints), field 4 as 34 (4*8+2, a nested message).
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 10: {
                                    // Bytes that are not valid UTF-8 make this throw and end the
                                    // parse with an error.
                                    reportData_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 16: {
                                    debugLevel_ = input.readInt32();
                                    break;
                                }
                                case 24: {
                                    adType_ = input.readInt32();
                                    break;
                                }
                                case 34: {
                                    // A repeated field-4 entry is merged into the creative read
                                    // before it, so its lists grow by appending and its single
                                    // values are replaced only by non-default ones.
                                    Creative.Builder subBuilder = adItem_ == null ? null : adItem_.toBuilder();
                                    adItem_ = input.readMessage(Creative.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(adItem_);
                                        adItem_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                default:
                                    // Unknown fields are skipped and lost; an end-group tag makes
                                    // skipField return false and stops the loop.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wrapped because dynamicMethod declares no checked exceptions; the
                            // partly parsed message goes with the error.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (AdContent.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<AdContent>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            // Only MERGE_FROM_STREAM breaks to here, with its fields already in this.
            return DEFAULT_INSTANCE;
        }

        public String getReportData() {
            return reportData_;
        }

        public int getDebugLevel() {
            return debugLevel_;
        }

        public int getAdType() {
            return adType_;
        }

        public Creative getAdItem() {
            // Never null: an absent creative reads as Creative's frozen default, with "" strings,
            // 0 numbers and empty lists.
            return adItem_ == null ? Creative.getDefaultInstance() : adItem_;
        }

        /**
         * The report data, the string count reports send back: also named report url, id and slot id.
         */
        public String getReportUrl() {
            return reportData_;
        }

        public String getId() {
            return reportData_;
        }

        public String getSlotId() {
            return reportData_;
        }

        /**
         * The creative, also named ad item, action and trackers by the code that reads its parts.
         */
        public Creative getCreative() {
            return getAdItem();
        }

        public Creative getAction() {
            return getAdItem();
        }

        public Creative getTrackers() {
            return getAdItem();
        }

        private void setReportData(String value) {
            // Null is refused; an empty string is accepted and then simply not written.
            if (value == null) {
                throw new NullPointerException();
            }
            reportData_ = value;
        }

        private void setDebugLevel(int value) {
            debugLevel_ = value;
        }

        private void setAdType(int value) {
            adType_ = value;
        }

        /**
         * Null is accepted and makes the creative absent again.
         */
        private void setAdItem(Creative value) {
            adItem_ = value;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Written in field order 1 to 4 with the same presence tests as getSerializedSize.
            if (!reportData_.isEmpty()) {
                output.writeString(1, reportData_);
            }
            if (debugLevel_ != 0) {
                output.writeInt32(2, debugLevel_);
            }
            if (adType_ != 0) {
                output.writeInt32(3, adType_);
            }
            // Presence is the null test, so an explicitly set empty creative still goes out as tag
            // 34 with length 0.
            if (adItem_ != null) {
                output.writeMessage(4, getAdItem());
            }
        }

        @Override
        public int getSerializedSize() {
            // -1 means not yet counted; the first total is kept for later calls.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (!reportData_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, reportData_);
            }
            if (debugLevel_ != 0) {
                // Example: debug level 1 takes 2 bytes, tag and value; a negative level is
                // sign-extended to a 10-byte varint, 11 bytes in all.
                size += CodedOutputStream.computeInt32Size(2, debugLevel_);
            }
            if (adType_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, adType_);
            }
            if (adItem_ != null) {
                // Counts tag, length prefix and the creative's own size, which the creative counts
                // and keeps itself.
                size += CodedOutputStream.computeMessageSize(4, getAdItem());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Builder newBuilder() {
            // Starts from the frozen default; copyOnWrite copies it before the first change.
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static AdContent getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<AdContent> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Each setter copies before writing, so messages already built from this builder stay as
         * they were.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<AdContent, Builder> {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setReportData(String value) {
                copyOnWrite();
                instance.setReportData(value);
                return this;
            }

            public Builder setDebugLevel(int value) {
                copyOnWrite();
                instance.setDebugLevel(value);
                return this;
            }

            public Builder setAdType(int value) {
                copyOnWrite();
                instance.setAdType(value);
                return this;
            }

            public Builder setAdItem(Creative value) {
                copyOnWrite();
                instance.setAdItem(value);
                return this;
            }
        }

            /**
             * One ad: what it shows, where a click goes, and the trackers to ping. The landing page
                 * (getAction) and the trackers (getTrackers) are views of it.
             */
            public static final class Creative extends GeneratedMessageLite<Creative, Creative.Builder> {
                /**
                 * Frozen empty Creative; its seven lists are frozen by MAKE_IMMUTABLE when the
                 * static block calls makeImmutable.
                 */
                private static final Creative DEFAULT_INSTANCE;
                private static volatile Parser<Creative> PARSER;
                /**
                 * Field numbers follow declaration order: 1 positionType, 2 to 11 strings with
                 * field 4 repeated, 12 and 13 longs, 14 to 19 repeated tracker lists.
                 */
                private int positionType_;
                private String actionUrl_;
                private String failSafeUrl_;
                /**
                 * Repeated field 4: one entry per picture, kept in the order they arrived.
                 */
                private Internal.ProtobufList<String> imageUrl_;
                private String iconUrl_;
                private String fileUrl_;
                private String buttonText_;
                private String title_;
                private String description_;
                private String infoSource_;
                private String logo_;
                /**
                 * Fields 12 and 13 are plain int64 values; this class gives them no unit.
                 */
                private long expireTime_;
                private long showDuration_;
                /**
                 * Six tracker lists, fields 14 to 19, each holding URLs; AdRequestManager sends
                 * one GET per entry of the list it is given.
                 */
                private Internal.ProtobufList<String> clickTrackers_;
                private Internal.ProtobufList<String> impressionTrackers_;
                private Internal.ProtobufList<String> videoStartTrackers_;
                private Internal.ProtobufList<String> videoFinishTrackers_;
                private Internal.ProtobufList<String> playingRewardTrackers_;
                private Internal.ProtobufList<String> landingRewardTrackers_;

                /**
                 * Lists start as the shared empty list, which cannot be changed; the first add
                 * swaps in a mutable copy.
                 */
                private Creative() {
                    actionUrl_ = "";
                    failSafeUrl_ = "";
                    imageUrl_ = emptyProtobufList();
                    iconUrl_ = "";
                    fileUrl_ = "";
                    buttonText_ = "";
                    title_ = "";
                    description_ = "";
                    infoSource_ = "";
                    logo_ = "";
                    clickTrackers_ = emptyProtobufList();
                    impressionTrackers_ = emptyProtobufList();
                    videoStartTrackers_ = emptyProtobufList();
                    videoFinishTrackers_ = emptyProtobufList();
                    playingRewardTrackers_ = emptyProtobufList();
                    landingRewardTrackers_ = emptyProtobufList();
                }

                @Override
                protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
                    switch (method) {
                        case NEW_MUTABLE_INSTANCE:
                            return new Creative();
                        case IS_INITIALIZED:
                            return DEFAULT_INSTANCE;
                        // Freezes all seven lists so a built Creative cannot change through a list
                        // a getter returns; adding to one afterwards throws.
                        case MAKE_IMMUTABLE:
                            imageUrl_.makeImmutable();
                            clickTrackers_.makeImmutable();
                            impressionTrackers_.makeImmutable();
                            videoStartTrackers_.makeImmutable();
                            videoFinishTrackers_.makeImmutable();
                            playingRewardTrackers_.makeImmutable();
                            landingRewardTrackers_.makeImmutable();
                            return null;
                        case NEW_BUILDER:
                            return new Builder();
                        case VISIT: {
                            GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                            Creative other = (Creative) arg1;
                            positionType_ = visitor.visitInt(positionType_ != 0, positionType_, other.positionType_ != 0, other.positionType_);
                            actionUrl_ = visitor.visitString(!actionUrl_.isEmpty(), actionUrl_, !other.actionUrl_.isEmpty(), other.actionUrl_);
                            failSafeUrl_ = visitor.visitString(!failSafeUrl_.isEmpty(), failSafeUrl_, !other.failSafeUrl_.isEmpty(), other.failSafeUrl_);
                            // With a merging visitor, other's entries are appended after this
                            // one's, so merging two copies of a creative gives longer lists rather
                            // than replaced ones.
                            imageUrl_ = visitor.visitList(imageUrl_, other.imageUrl_);
                            iconUrl_ = visitor.visitString(!iconUrl_.isEmpty(), iconUrl_, !other.iconUrl_.isEmpty(), other.iconUrl_);
                            fileUrl_ = visitor.visitString(!fileUrl_.isEmpty(), fileUrl_, !other.fileUrl_.isEmpty(), other.fileUrl_);
                            buttonText_ = visitor.visitString(!buttonText_.isEmpty(), buttonText_, !other.buttonText_.isEmpty(), other.buttonText_);
                            title_ = visitor.visitString(!title_.isEmpty(), title_, !other.title_.isEmpty(), other.title_);
                            description_ = visitor.visitString(!description_.isEmpty(), description_, !other.description_.isEmpty(), other.description_);
                            infoSource_ = visitor.visitString(!infoSource_.isEmpty(), infoSource_, !other.infoSource_.isEmpty(), other.infoSource_);
                            logo_ = visitor.visitString(!logo_.isEmpty(), logo_, !other.logo_.isEmpty(), other.logo_);
                            // Longs follow the scalar rule: a non-zero value in other replaces
                            // this one, a 0 does not.
                            expireTime_ = visitor.visitLong(expireTime_ != 0, expireTime_, other.expireTime_ != 0, other.expireTime_);
                            showDuration_ = visitor.visitLong(showDuration_ != 0, showDuration_, other.showDuration_ != 0, other.showDuration_);
                            clickTrackers_ = visitor.visitList(clickTrackers_, other.clickTrackers_);
                            impressionTrackers_ = visitor.visitList(impressionTrackers_, other.impressionTrackers_);
                            videoStartTrackers_ = visitor.visitList(videoStartTrackers_, other.videoStartTrackers_);
                            videoFinishTrackers_ = visitor.visitList(videoFinishTrackers_, other.videoFinishTrackers_);
                            playingRewardTrackers_ = visitor.visitList(playingRewardTrackers_, other.playingRewardTrackers_);
                            landingRewardTrackers_ = visitor.visitList(landingRewardTrackers_, other.landingRewardTrackers_);
                            return this;
                        }
                        case MERGE_FROM_STREAM: {
                            CodedInputStream input = (CodedInputStream) arg0;
                            ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                            boolean done = false;
                            while (!done) {
                                try {
                                    // Tags are field*8 + wire type. Strings use type 2: field 2 is
                                    // 18, field 11 is 90. Longs use type 0: field 12 is 96, field
                                    // 13 is 104. The lists run from 14*8+2 = 114 to 19*8+2 = 154.
                                    int tag = input.readTag();
                                    switch (tag) {
                                        case 0:
                                            done = true;
                                            break;
                                        case 8: {
                                            // Read as int32; the class gives its numbers no
                                            // meaning, and a missing value reads as 0.
                                            positionType_ = input.readInt32();
                                            break;
                                        }
                                        case 18: {
                                            actionUrl_ = input.readStringRequireUtf8();
                                            break;
                                        }
                                        case 26: {
                                            failSafeUrl_ = input.readStringRequireUtf8();
                                            break;
                                        }
                                        case 34: {
                                            // Each occurrence of tag 34 appends one URL, so the
                                            // list keeps the wire order.
                                            String s = input.readStringRequireUtf8();
                                            // The list may still be the shared empty one or a
                                            // frozen one; it is copied once, and later adds go to
                                            // the copy.
                                            if (!imageUrl_.isModifiable()) {
                                                imageUrl_ = mutableCopy(imageUrl_);
                                            }
                                            imageUrl_.add(s);
                                            break;
                                        }
                                        case 42: {
                                            iconUrl_ = input.readStringRequireUtf8();
                                            break;
                                        }
                                        case 50: {
                                            fileUrl_ = input.readStringRequireUtf8();
                                            break;
                                        }
                                        case 58: {
                                            buttonText_ = input.readStringRequireUtf8();
                                            break;
                                        }
                                        case 66: {
                                            title_ = input.readStringRequireUtf8();
                                            break;
                                        }
                                        case 74: {
                                            description_ = input.readStringRequireUtf8();
                                            break;
                                        }
                                        case 82: {
                                            infoSource_ = input.readStringRequireUtf8();
                                            break;
                                        }
                                        case 90: {
                                            logo_ = input.readStringRequireUtf8();
                                            break;
                                        }
                                        case 96: {
                                            // Read as a signed 64-bit varint; 0 here is the same
                                            // as the field being absent.
                                            expireTime_ = input.readInt64();
                                            break;
                                        }
                                        case 104: {
                                            showDuration_ = input.readInt64();
                                            break;
                                        }
                                        case 114: {
                                            // Each occurrence appends one click tracker; a URL
                                            // sent twice is kept twice.
                                            String s = input.readStringRequireUtf8();
                                            if (!clickTrackers_.isModifiable()) {
                                                clickTrackers_ = mutableCopy(clickTrackers_);
                                            }
                                            clickTrackers_.add(s);
                                            break;
                                        }
                                        case 122: {
                                            // Field 15, tag 15*8+2 = 122, still fits in one tag
                                            // byte.
                                            String s = input.readStringRequireUtf8();
                                            if (!impressionTrackers_.isModifiable()) {
                                                impressionTrackers_ = mutableCopy(impressionTrackers_);
                                            }
                                            impressionTrackers_.add(s);
                                            break;
                                        }
                                        case 130: {
                                            // Field 16 is the first whose tag needs 2 bytes on the
                                            // wire, as 130 is above 127.
                                            String s = input.readStringRequireUtf8();
                                            if (!videoStartTrackers_.isModifiable()) {
                                                videoStartTrackers_ = mutableCopy(videoStartTrackers_);
                                            }
                                            videoStartTrackers_.add(s);
                                            break;
                                        }
                                        case 138: {
                                            String s = input.readStringRequireUtf8();
                                            if (!videoFinishTrackers_.isModifiable()) {
                                                videoFinishTrackers_ = mutableCopy(videoFinishTrackers_);
                                            }
                                            videoFinishTrackers_.add(s);
                                            break;
                                        }
                                        case 146: {
                                            String s = input.readStringRequireUtf8();
                                            if (!playingRewardTrackers_.isModifiable()) {
                                                playingRewardTrackers_ = mutableCopy(playingRewardTrackers_);
                                            }
                                            playingRewardTrackers_.add(s);
                                            break;
                                        }
                                        case 154: {
                                            // Field 19, tag 154, is the last one this parser
                                            // knows; higher numbers go to the default branch.
                                            String s = input.readStringRequireUtf8();
                                            if (!landingRewardTrackers_.isModifiable()) {
                                                landingRewardTrackers_ = mutableCopy(landingRewardTrackers_);
                                            }
                                            landingRewardTrackers_.add(s);
                                            break;
                                        }
                                        default:
                                            // Unknown field numbers are skipped and their data
                                            // lost; skipField returns false at an end-group tag.
                                            if (!input.skipField(tag)) {
                                                done = true;
                                            }
                                            break;
                                    }
                                } catch (InvalidProtocolBufferException e) {
                                    // The parse error leaves inside a RuntimeException, since
                                    // dynamicMethod declares no checked exceptions; the partly
                                    // filled Creative travels with it.
                                    throw new RuntimeException(e.setUnfinishedMessage(this));
                                } catch (IOException e) {
                                    throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                                }
                            }
                            break;
                        }
                        case GET_DEFAULT_INSTANCE:
                            return DEFAULT_INSTANCE;
                        case GET_PARSER:
                            if (PARSER == null) {
                                synchronized (Creative.class) {
                                    if (PARSER == null) {
                                        PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<Creative>(DEFAULT_INSTANCE);
                                    }
                                }
                            }
                            return PARSER;
                        default:
                            throw new UnsupportedOperationException();
                    }
                    // Only MERGE_FROM_STREAM breaks to here; the parsed values are already in
                    // this.
                    return DEFAULT_INSTANCE;
                }

                public int getPositionType() {
                    return positionType_;
                }

                public String getActionUrl() {
                    return actionUrl_;
                }

                public String getFailSafeUrl() {
                    return failSafeUrl_;
                }

                /**
                 * Returns the list itself; in a built message it is frozen, so callers cannot add
                 * to it.
                 */
                public List<String> getImageUrlList() {
                    return imageUrl_;
                }

                public String getIconUrl() {
                    return iconUrl_;
                }

                public String getFileUrl() {
                    return fileUrl_;
                }

                public String getButtonText() {
                    return buttonText_;
                }

                public String getTitle() {
                    return title_;
                }

                public String getDescription() {
                    return description_;
                }

                public String getInfoSource() {
                    return infoSource_;
                }

                public String getLogo() {
                    return logo_;
                }

                public long getExpireTime() {
                    return expireTime_;
                }

                public long getShowDuration() {
                    return showDuration_;
                }

                public List<String> getClickTrackersList() {
                    return clickTrackers_;
                }

                public List<String> getImpressionTrackersList() {
                    return impressionTrackers_;
                }

                public List<String> getVideoStartTrackersList() {
                    return videoStartTrackers_;
                }

                public List<String> getVideoFinishTrackersList() {
                    return videoFinishTrackers_;
                }

                public List<String> getPlayingRewardTrackersList() {
                    return playingRewardTrackers_;
                }

                public List<String> getLandingRewardTrackersList() {
                    return landingRewardTrackers_;
                }

                /**
                 * Same list as getImageUrlList.
                 */
                public List<String> getImageUrls() {
                    return imageUrl_;
                }

                public String getImageUrl(int index) {
                    // Throws IndexOutOfBoundsException when index is negative or not below the
                    // list size.
                    return imageUrl_.get(index);
                }

                /**
                 * The first picture, or "" when there is none.
                 */
                public String getImageUrl() {
                    return imageUrl_.isEmpty() ? "" : imageUrl_.get(0);
                }

                /**
                 * The second picture of the creative: its icon.
                 */
                public String getSecondaryImageUrl() {
                    return iconUrl_;
                }

                /**
                 * Same list as getClickTrackersList; each get...Trackers method below returns the
                 * list of its get...TrackersList counterpart.
                 */
                public List<String> getClickTrackers() {
                    return clickTrackers_;
                }

                public List<String> getImpressionTrackers() {
                    return impressionTrackers_;
                }

                public List<String> getVideoStartTrackers() {
                    return videoStartTrackers_;
                }

                public List<String> getVideoFinishTrackers() {
                    return videoFinishTrackers_;
                }

                public List<String> getPlayingRewardTrackers() {
                    return playingRewardTrackers_;
                }

                public List<String> getLandingRewardTrackers() {
                    return landingRewardTrackers_;
                }

                private void setPositionType(int value) {
                    positionType_ = value;
                }

                private void setActionUrl(String value) {
                    // Null is refused; "" is accepted and then not written, which a reader cannot
                    // tell apart from a missing field.
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    actionUrl_ = value;
                }

                private void setFailSafeUrl(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    failSafeUrl_ = value;
                }

                /**
                 * Appends, copying the list first if it is frozen or the shared empty one; value
                 * is not checked for null here.
                 */
                private void addImageUrl(String value) {
                    if (!imageUrl_.isModifiable()) {
                        imageUrl_ = mutableCopy(imageUrl_);
                    }
                    imageUrl_.add(value);
                }

                private void setIconUrl(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    iconUrl_ = value;
                }

                private void setFileUrl(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    fileUrl_ = value;
                }

                private void setButtonText(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    buttonText_ = value;
                }

                private void setTitle(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    title_ = value;
                }

                private void setDescription(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    description_ = value;
                }

                private void setInfoSource(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    infoSource_ = value;
                }

                private void setLogo(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    logo_ = value;
                }

                private void setExpireTime(long value) {
                    expireTime_ = value;
                }

                private void setShowDuration(long value) {
                    showDuration_ = value;
                }

                /**
                 * Same append pattern as addImageUrl, for field 14.
                 */
                private void addClickTrackers(String value) {
                    if (!clickTrackers_.isModifiable()) {
                        clickTrackers_ = mutableCopy(clickTrackers_);
                    }
                    clickTrackers_.add(value);
                }

                private void addImpressionTrackers(String value) {
                    if (!impressionTrackers_.isModifiable()) {
                        impressionTrackers_ = mutableCopy(impressionTrackers_);
                    }
                    impressionTrackers_.add(value);
                }

                private void addVideoStartTrackers(String value) {
                    if (!videoStartTrackers_.isModifiable()) {
                        videoStartTrackers_ = mutableCopy(videoStartTrackers_);
                    }
                    videoStartTrackers_.add(value);
                }

                private void addVideoFinishTrackers(String value) {
                    if (!videoFinishTrackers_.isModifiable()) {
                        videoFinishTrackers_ = mutableCopy(videoFinishTrackers_);
                    }
                    videoFinishTrackers_.add(value);
                }

                private void addPlayingRewardTrackers(String value) {
                    if (!playingRewardTrackers_.isModifiable()) {
                        playingRewardTrackers_ = mutableCopy(playingRewardTrackers_);
                    }
                    playingRewardTrackers_.add(value);
                }

                private void addLandingRewardTrackers(String value) {
                    if (!landingRewardTrackers_.isModifiable()) {
                        landingRewardTrackers_ = mutableCopy(landingRewardTrackers_);
                    }
                    landingRewardTrackers_.add(value);
                }

                @Override
                public void writeTo(CodedOutputStream output) throws IOException {
                    // Fields go out in number order 1 to 19, and each test matches the one in
                    // getSerializedSize; a change to one must be made in both.
                    if (positionType_ != 0) {
                        output.writeInt32(1, positionType_);
                    }
                    if (!actionUrl_.isEmpty()) {
                        output.writeString(2, actionUrl_);
                    }
                    if (!failSafeUrl_.isEmpty()) {
                        output.writeString(3, failSafeUrl_);
                    }
                    // One field-4 entry per picture, each written even when it is "".
                    for (int i = 0; i < imageUrl_.size(); i++) {
                        output.writeString(4, imageUrl_.get(i));
                    }
                    if (!iconUrl_.isEmpty()) {
                        output.writeString(5, iconUrl_);
                    }
                    if (!fileUrl_.isEmpty()) {
                        output.writeString(6, fileUrl_);
                    }
                    if (!buttonText_.isEmpty()) {
                        output.writeString(7, buttonText_);
                    }
                    if (!title_.isEmpty()) {
                        output.writeString(8, title_);
                    }
                    if (!description_.isEmpty()) {
                        output.writeString(9, description_);
                    }
                    if (!infoSource_.isEmpty()) {
                        output.writeString(10, infoSource_);
                    }
                    if (!logo_.isEmpty()) {
                        output.writeString(11, logo_);
                    }
                    // An expire time of 0 is not written at all, so a reader gets 0 back either
                    // way.
                    if (expireTime_ != 0) {
                        output.writeInt64(12, expireTime_);
                    }
                    if (showDuration_ != 0) {
                        output.writeInt64(13, showDuration_);
                    }
                    // Each tracker URL is its own field-14 entry; an empty list writes nothing.
                    for (int i = 0; i < clickTrackers_.size(); i++) {
                        output.writeString(14, clickTrackers_.get(i));
                    }
                    for (int i = 0; i < impressionTrackers_.size(); i++) {
                        output.writeString(15, impressionTrackers_.get(i));
                    }
                    for (int i = 0; i < videoStartTrackers_.size(); i++) {
                        // From field 16 on, each entry's tag takes 2 bytes.
                        output.writeString(16, videoStartTrackers_.get(i));
                    }
                    for (int i = 0; i < videoFinishTrackers_.size(); i++) {
                        output.writeString(17, videoFinishTrackers_.get(i));
                    }
                    for (int i = 0; i < playingRewardTrackers_.size(); i++) {
                        output.writeString(18, playingRewardTrackers_.get(i));
                    }
                    for (int i = 0; i < landingRewardTrackers_.size(); i++) {
                        output.writeString(19, landingRewardTrackers_.get(i));
                    }
                }

                @Override
                public int getSerializedSize() {
                    // -1 means not yet counted; after the first call the total is reused.
                    int size = memoizedSerializedSize;
                    if (size != -1) {
                        return size;
                    }
                    size = 0;
                    if (positionType_ != 0) {
                        size += CodedOutputStream.computeInt32Size(1, positionType_);
                    }
                    if (!actionUrl_.isEmpty()) {
                        size += CodedOutputStream.computeStringSize(2, actionUrl_);
                    }
                    if (!failSafeUrl_.isEmpty()) {
                        size += CodedOutputStream.computeStringSize(3, failSafeUrl_);
                    }
                    // Each entry costs a 1-byte tag, a length varint and the UTF-8 bytes: "a.png"
                    // is 1 + 1 + 5 = 7 bytes.
                    for (int i = 0; i < imageUrl_.size(); i++) {
                        size += CodedOutputStream.computeStringSize(4, imageUrl_.get(i));
                    }
                    if (!iconUrl_.isEmpty()) {
                        size += CodedOutputStream.computeStringSize(5, iconUrl_);
                    }
                    if (!fileUrl_.isEmpty()) {
                        size += CodedOutputStream.computeStringSize(6, fileUrl_);
                    }
                    if (!buttonText_.isEmpty()) {
                        size += CodedOutputStream.computeStringSize(7, buttonText_);
                    }
                    if (!title_.isEmpty()) {
                        size += CodedOutputStream.computeStringSize(8, title_);
                    }
                    if (!description_.isEmpty()) {
                        size += CodedOutputStream.computeStringSize(9, description_);
                    }
                    if (!infoSource_.isEmpty()) {
                        size += CodedOutputStream.computeStringSize(10, infoSource_);
                    }
                    if (!logo_.isEmpty()) {
                        size += CodedOutputStream.computeStringSize(11, logo_);
                    }
                    if (expireTime_ != 0) {
                        // Example: expire time 1000 needs 10 bits, so 2 varint bytes plus 1 tag
                        // byte: 3 bytes.
                        size += CodedOutputStream.computeInt64Size(12, expireTime_);
                    }
                    if (showDuration_ != 0) {
                        size += CodedOutputStream.computeInt64Size(13, showDuration_);
                    }
                    for (int i = 0; i < clickTrackers_.size(); i++) {
                        size += CodedOutputStream.computeStringSize(14, clickTrackers_.get(i));
                    }
                    for (int i = 0; i < impressionTrackers_.size(); i++) {
                        size += CodedOutputStream.computeStringSize(15, impressionTrackers_.get(i));
                    }
                    // Here the tag costs 2 bytes: a 10-character ASCII URL is 2 + 1 + 10 = 13
                    // bytes.
                    for (int i = 0; i < videoStartTrackers_.size(); i++) {
                        size += CodedOutputStream.computeStringSize(16, videoStartTrackers_.get(i));
                    }
                    for (int i = 0; i < videoFinishTrackers_.size(); i++) {
                        size += CodedOutputStream.computeStringSize(17, videoFinishTrackers_.get(i));
                    }
                    for (int i = 0; i < playingRewardTrackers_.size(); i++) {
                        size += CodedOutputStream.computeStringSize(18, playingRewardTrackers_.get(i));
                    }
                    for (int i = 0; i < landingRewardTrackers_.size(); i++) {
                        size += CodedOutputStream.computeStringSize(19, landingRewardTrackers_.get(i));
                    }
                    // Kept so parent messages and writers do not recount this creative.
                    memoizedSerializedSize = size;
                    return size;
                }

                public static Builder newBuilder() {
                    // Builders start from the frozen default and copy it on first write.
                    return DEFAULT_INSTANCE.toBuilder();
                }

                public static Creative getDefaultInstance() {
                    return DEFAULT_INSTANCE;
                }

                public static Parser<Creative> parser() {
                    return DEFAULT_INSTANCE.getParserForType();
                }

                /**
                 * Setters copy the message before each write, so a Creative already built stays
                 * unchanged.
                 */
                public static final class Builder extends GeneratedMessageLite.Builder<Creative, Builder> {
                    private Builder() {
                        super(DEFAULT_INSTANCE);
                    }

                    /**
                     * Any int is accepted; 0 is then not written.
                     */
                    public Builder setPositionType(int value) {
                        copyOnWrite();
                        instance.setPositionType(value);
                        return this;
                    }

                    public Builder setActionUrl(String value) {
                        copyOnWrite();
                        instance.setActionUrl(value);
                        return this;
                    }

                    public Builder setFailSafeUrl(String value) {
                        copyOnWrite();
                        instance.setFailSafeUrl(value);
                        return this;
                    }

                    /**
                     * Adds one picture to the end; call it once per URL, as this builder has no
                     * method to set or clear the list.
                     */
                    public Builder addImageUrl(String value) {
                        copyOnWrite();
                        instance.addImageUrl(value);
                        return this;
                    }

                    public Builder setIconUrl(String value) {
                        copyOnWrite();
                        instance.setIconUrl(value);
                        return this;
                    }

                    public Builder setFileUrl(String value) {
                        copyOnWrite();
                        instance.setFileUrl(value);
                        return this;
                    }

                    public Builder setButtonText(String value) {
                        copyOnWrite();
                        instance.setButtonText(value);
                        return this;
                    }

                    public Builder setTitle(String value) {
                        copyOnWrite();
                        instance.setTitle(value);
                        return this;
                    }

                    public Builder setDescription(String value) {
                        copyOnWrite();
                        instance.setDescription(value);
                        return this;
                    }

                    public Builder setInfoSource(String value) {
                        copyOnWrite();
                        instance.setInfoSource(value);
                        return this;
                    }

                    public Builder setLogo(String value) {
                        copyOnWrite();
                        instance.setLogo(value);
                        return this;
                    }

                    public Builder setExpireTime(long value) {
                        copyOnWrite();
                        instance.setExpireTime(value);
                        return this;
                    }

                    public Builder setShowDuration(long value) {
                        copyOnWrite();
                        instance.setShowDuration(value);
                        return this;
                    }

                    /**
                     * Appends one tracker to field 14; like the other add methods, there is no way
                     * here to remove entries.
                     */
                    public Builder addClickTrackers(String value) {
                        copyOnWrite();
                        instance.addClickTrackers(value);
                        return this;
                    }

                    public Builder addImpressionTrackers(String value) {
                        copyOnWrite();
                        instance.addImpressionTrackers(value);
                        return this;
                    }

                    public Builder addVideoStartTrackers(String value) {
                        copyOnWrite();
                        instance.addVideoStartTrackers(value);
                        return this;
                    }

                    public Builder addVideoFinishTrackers(String value) {
                        copyOnWrite();
                        instance.addVideoFinishTrackers(value);
                        return this;
                    }

                    public Builder addPlayingRewardTrackers(String value) {
                        copyOnWrite();
                        instance.addPlayingRewardTrackers(value);
                        return this;
                    }

                    public Builder addLandingRewardTrackers(String value) {
                        copyOnWrite();
                        instance.addLandingRewardTrackers(value);
                        return this;
                    }
                }

                static {
                    // Created and frozen at class load, lists included, before any builder or
                    // parser can use it.
                    DEFAULT_INSTANCE = new Creative();
                    DEFAULT_INSTANCE.makeImmutable();
                }
            }

        static {
            // Frozen at class load; AdItem.getContent hands it out when no content was set or
            // parsed.
            DEFAULT_INSTANCE = new AdContent();
            DEFAULT_INSTANCE.makeImmutable();
        }
    }

    static {
        // Frozen at class load; it seeds every AdItem builder and parse.
        DEFAULT_INSTANCE = new AdItem();
        DEFAULT_INSTANCE.makeImmutable();
    }
}
