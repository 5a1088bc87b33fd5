/*
 * Holds one ad request as a protobuf-lite message with eighteen scalar fields and converts it to
 * and from the protobuf wire format. Callers fill it through Builder, whose setters copy on write
 * and then call the private setters of the instance it wraps. The shared DEFAULT_INSTANCE is the
 * empty starting point for builders and the parser. dynamicMethod is the single entry the protobuf
 * runtime calls to create, merge, parse and fetch the parser. writeTo and getSerializedSize must
 * encode exactly the same fields under the same conditions, with empty strings and zeros treated
 * as unset and never written.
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
import java.util.List;

/**
 * An ad request: the app, the ad position and its container size, and the device.
 */
public final class AdRequest extends GeneratedMessageLite<AdRequest, AdRequest.Builder> implements AdRequestOrBuilder {
    /**
     * Shared empty message built in the static block and returned by newBuilder,
     * getDefaultInstance and several dynamicMethod cases, so it must not be changed after
     * makeImmutable.
     */
    private static final AdRequest DEFAULT_INSTANCE;
    /**
     * Built lazily in GET_PARSER; volatile, so a thread that sees it non-null also sees the fully
     * built parser.
     */
    private static volatile Parser<AdRequest> PARSER;
    /**
     * String fields start as "" in the constructor, and after that they get values only from the
     * null-checked setters or from decoded strings. That is why the isEmpty() calls in writeTo,
     * getSerializedSize and VISIT can't hit null.
     */
    private String appId_;
    private String posid_;
    /**
     * Numeric fields keep Java's default 0, which the encoder treats as unset.
     */
    private int width_;
    private int height_;
    private int sdkVersion_;
    /**
     * 64-bit field, read and written as int64 under field number 6.
     */
    private long trackId_;
    private String oaid_;
    private String imei_;
    private String androidId_;
    private String osVersion_;
    private String language_;
    private String orientation_;
    private int screenWidth_;
    private int screenHeight_;
    private String networkType_;
    private String packageName_;
    private String appName_;
    private String appVersion_;

    /**
     * Private, so instances come only from the static block, NEW_MUTABLE_INSTANCE or a builder
     * copy.
     */
    private AdRequest() {
        appId_ = "";
        posid_ = "";
        oaid_ = "";
        imei_ = "";
        androidId_ = "";
        osVersion_ = "";
        language_ = "";
        orientation_ = "";
        networkType_ = "";
        packageName_ = "";
        appName_ = "";
        appVersion_ = "";
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        // Each case either returns at once or, for MERGE_FROM_STREAM, breaks to the final return
        // after filling this instance.
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new AdRequest();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // Every field is a String or a primitive, so there is nothing inside to freeze.
                return null;
            case NEW_BUILDER:
                return new Builder();
            // Visits every field pair, with presence meaning non-empty or non-zero. With a merge
            // visitor the other message's value replaces this one only when it is present. Merging
            // an other whose width is 0 therefore keeps this width, and a field deliberately set
            // to "" or 0 can't be carried over by a merge.
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                AdRequest other = (AdRequest) arg1;
                appId_ = visitor.visitString(!appId_.isEmpty(), appId_, !other.appId_.isEmpty(), other.appId_);
                posid_ = visitor.visitString(!posid_.isEmpty(), posid_, !other.posid_.isEmpty(), other.posid_);
                width_ = visitor.visitInt(width_ != 0, width_, other.width_ != 0, other.width_);
                height_ = visitor.visitInt(height_ != 0, height_, other.height_ != 0, other.height_);
                sdkVersion_ = visitor.visitInt(sdkVersion_ != 0, sdkVersion_, other.sdkVersion_ != 0, other.sdkVersion_);
                trackId_ = visitor.visitLong(trackId_ != 0, trackId_, other.trackId_ != 0, other.trackId_);
                oaid_ = visitor.visitString(!oaid_.isEmpty(), oaid_, !other.oaid_.isEmpty(), other.oaid_);
                imei_ = visitor.visitString(!imei_.isEmpty(), imei_, !other.imei_.isEmpty(), other.imei_);
                androidId_ = visitor.visitString(!androidId_.isEmpty(), androidId_, !other.androidId_.isEmpty(), other.androidId_);
                osVersion_ = visitor.visitString(!osVersion_.isEmpty(), osVersion_, !other.osVersion_.isEmpty(), other.osVersion_);
                language_ = visitor.visitString(!language_.isEmpty(), language_, !other.language_.isEmpty(), other.language_);
                orientation_ = visitor.visitString(!orientation_.isEmpty(), orientation_, !other.orientation_.isEmpty(), other.orientation_);
                screenWidth_ = visitor.visitInt(screenWidth_ != 0, screenWidth_, other.screenWidth_ != 0, other.screenWidth_);
                screenHeight_ = visitor.visitInt(screenHeight_ != 0, screenHeight_, other.screenHeight_ != 0, other.screenHeight_);
                networkType_ = visitor.visitString(!networkType_.isEmpty(), networkType_, !other.networkType_.isEmpty(), other.networkType_);
                packageName_ = visitor.visitString(!packageName_.isEmpty(), packageName_, !other.packageName_.isEmpty(), other.packageName_);
                appName_ = visitor.visitString(!appName_.isEmpty(), appName_, !other.appName_.isEmpty(), other.appName_);
                appVersion_ = visitor.visitString(!appVersion_.isEmpty(), appVersion_, !other.appVersion_.isEmpty(), other.appVersion_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Reads tags until the input ends. A later occurrence of the same field overwrites
                // the earlier one, so a stream that carries appId twice keeps the second value.
                while (!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            // readTag returns 0 at the end of the input, which ends the loop.
                            case 0:
                                done = true;
                                break;
                            // Each tag is the field number times 8 plus the wire type. For
                            // example, 10 is field 1 with type 2 (length-delimited string), and 24
                            // is field 3 with type 0 (varint). These numbers must match the field
                            // numbers that writeTo and getSerializedSize use.
                            case 10: {
                                // Bytes that aren't valid UTF-8 make readStringRequireUtf8 throw
                                // InvalidProtocolBufferException, which is handled below.
                                appId_ = input.readStringRequireUtf8();
                                break;
                            }
                            case 18: {
                                posid_ = input.readStringRequireUtf8();
                                break;
                            }
                            case 24: {
                                width_ = input.readInt32();
                                break;
                            }
                            case 32: {
                                height_ = input.readInt32();
                                break;
                            }
                            case 40: {
                                sdkVersion_ = input.readInt32();
                                break;
                            }
                            case 48: {
                                // Field 6 as a varint gives tag 6*8+0 = 48. The value is read into
                                // a long, so the full 64 bits are kept.
                                trackId_ = input.readInt64();
                                break;
                            }
                            case 58: {
                                oaid_ = input.readStringRequireUtf8();
                                break;
                            }
                            case 66: {
                                imei_ = input.readStringRequireUtf8();
                                break;
                            }
                            case 74: {
                                androidId_ = input.readStringRequireUtf8();
                                break;
                            }
                            case 82: {
                                osVersion_ = input.readStringRequireUtf8();
                                break;
                            }
                            case 90: {
                                language_ = input.readStringRequireUtf8();
                                break;
                            }
                            case 98: {
                                orientation_ = input.readStringRequireUtf8();
                                break;
                            }
                            case 104: {
                                screenWidth_ = input.readInt32();
                                break;
                            }
                            case 112: {
                                screenHeight_ = input.readInt32();
                                break;
                            }
                            case 122: {
                                networkType_ = input.readStringRequireUtf8();
                                break;
                            }
                            // Fields 16 and above take two tag bytes on the wire: 16*8+2 = 130.
                            // The value still arrives here as one int from readTag.
                            case 130: {
                                packageName_ = input.readStringRequireUtf8();
                                break;
                            }
                            case 138: {
                                appName_ = input.readStringRequireUtf8();
                                break;
                            }
                            case 146: {
                                appVersion_ = input.readStringRequireUtf8();
                                break;
                            }
                            // Data under unknown tags is skipped and not stored, so re-encoding
                            // this message loses it. skipField returns false on an end-group tag,
                            // which also stops the loop.
                            default:
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod declares no checked exceptions, so the parse error travels
                        // inside a RuntimeException. It carries this partly filled message with
                        // it.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // A plain I/O failure is first turned into an
                        // InvalidProtocolBufferException with the same message, so both failure
                        // kinds reach callers in the same form.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked: after the first call the unlocked test skips the lock. The
                // second test inside the lock stops two racing first callers from each building a
                // parser.
                if (PARSER == null) {
                    synchronized (AdRequest.class) {
                        if (PARSER == null) {
                            // The parser starts each message from DEFAULT_INSTANCE and fills it
                            // through MERGE_FROM_STREAM above.
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<AdRequest>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                // Any other runtime operation is rejected.
                throw new UnsupportedOperationException();
        }
        // Only MERGE_FROM_STREAM reaches this line. Its result is the mutated this, and the object
        // returned is the shared default.
        return DEFAULT_INSTANCE;
    }

    /**
     * Getters return "" or 0 for unset fields, never null.
     */
    public String getAppId() {
        return appId_;
    }

    public String getPosid() {
        return posid_;
    }

    public int getWidth() {
        return width_;
    }

    public int getHeight() {
        return height_;
    }

    public int getSdkVersion() {
        return sdkVersion_;
    }

    public long getTrackId() {
        return trackId_;
    }

    public String getOaid() {
        return oaid_;
    }

    public String getImei() {
        return imei_;
    }

    public String getAndroidId() {
        return androidId_;
    }

    public String getOsVersion() {
        return osVersion_;
    }

    public String getLanguage() {
        return language_;
    }

    public String getOrientation() {
        return orientation_;
    }

    public int getScreenWidth() {
        return screenWidth_;
    }

    public int getScreenHeight() {
        return screenHeight_;
    }

    public String getNetworkType() {
        return networkType_;
    }

    public String getPackageName() {
        return packageName_;
    }

    public String getAppName() {
        return appName_;
    }

    public String getAppVersion() {
        return appVersion_;
    }

    /**
     * Reached only through Builder, which calls copyOnWrite first, so DEFAULT_INSTANCE and built
     * messages aren't changed in place. A null value throws before the field changes.
     */
    private void setAppId(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        appId_ = value;
    }

    private void setPosid(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        posid_ = value;
    }

    /**
     * Any int is accepted, negatives included. Setting 0 makes the field unset for encoding.
     */
    private void setWidth(int value) {
        width_ = value;
    }

    private void setHeight(int value) {
        height_ = value;
    }

    private void setSdkVersion(int value) {
        sdkVersion_ = value;
    }

    private void setTrackId(long value) {
        trackId_ = value;
    }

    private void setOaid(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        oaid_ = value;
    }

    private void setImei(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        imei_ = value;
    }

    private void setAndroidId(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        androidId_ = value;
    }

    private void setOsVersion(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        osVersion_ = value;
    }

    private void setLanguage(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        language_ = value;
    }

    private void setOrientation(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        orientation_ = value;
    }

    private void setScreenWidth(int value) {
        screenWidth_ = value;
    }

    private void setScreenHeight(int value) {
        screenHeight_ = value;
    }

    private void setNetworkType(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        networkType_ = value;
    }

    private void setPackageName(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        packageName_ = value;
    }

    private void setAppName(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        appName_ = value;
    }

    private void setAppVersion(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        appVersion_ = value;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (!appId_.isEmpty()) {
            output.writeString(1, appId_);
        }
        if (!posid_.isEmpty()) {
            output.writeString(2, posid_);
        }
        if (width_ != 0) {
            // An int32 is written as a varint, and a negative value is sign-extended to 10 bytes,
            // so width -1 costs 11 bytes with its tag.
            output.writeInt32(3, width_);
        }
        if (height_ != 0) {
            output.writeInt32(4, height_);
        }
        if (sdkVersion_ != 0) {
            output.writeInt32(5, sdkVersion_);
        }
        if (trackId_ != 0) {
            output.writeInt64(6, trackId_);
        }
        if (!oaid_.isEmpty()) {
            output.writeString(7, oaid_);
        }
        if (!imei_.isEmpty()) {
            output.writeString(8, imei_);
        }
        if (!androidId_.isEmpty()) {
            output.writeString(9, androidId_);
        }
        if (!osVersion_.isEmpty()) {
            output.writeString(10, osVersion_);
        }
        if (!language_.isEmpty()) {
            output.writeString(11, language_);
        }
        if (!orientation_.isEmpty()) {
            output.writeString(12, orientation_);
        }
        if (screenWidth_ != 0) {
            output.writeInt32(13, screenWidth_);
        }
        if (screenHeight_ != 0) {
            output.writeInt32(14, screenHeight_);
        }
        if (!networkType_.isEmpty()) {
            output.writeString(15, networkType_);
        }
        if (!packageName_.isEmpty()) {
            output.writeString(16, packageName_);
        }
        if (!appName_.isEmpty()) {
            output.writeString(17, appName_);
        }
        if (!appVersion_.isEmpty()) {
            output.writeString(18, appVersion_);
        }
    }

    @Override
    public int getSerializedSize() {
        // memoizedSerializedSize is -1 until the first call, and after that the cached total is
        // returned. The private setters don't reset it, so the cache holds only while the fields
        // stay as they were at that first call.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (!appId_.isEmpty()) {
            // computeStringSize counts the tag, the length prefix and the UTF-8 bytes: appId "abc"
            // under field 1 gives 1 + 1 + 3 = 5 bytes.
            size += CodedOutputStream.computeStringSize(1, appId_);
        }
        if (!posid_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, posid_);
        }
        if (width_ != 0) {
            // A varint carries 7 bits per byte. Width 320 therefore needs 2 bytes, plus 1 tag
            // byte, for 3 in total.
            size += CodedOutputStream.computeInt32Size(3, width_);
        }
        if (height_ != 0) {
            size += CodedOutputStream.computeInt32Size(4, height_);
        }
        if (sdkVersion_ != 0) {
            size += CodedOutputStream.computeInt32Size(5, sdkVersion_);
        }
        if (trackId_ != 0) {
            // A negative trackId always costs 10 value bytes plus 1 tag byte.
            size += CodedOutputStream.computeInt64Size(6, trackId_);
        }
        if (!oaid_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(7, oaid_);
        }
        if (!imei_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(8, imei_);
        }
        if (!androidId_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(9, androidId_);
        }
        if (!osVersion_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(10, osVersion_);
        }
        if (!language_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(11, language_);
        }
        if (!orientation_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(12, orientation_);
        }
        if (screenWidth_ != 0) {
            size += CodedOutputStream.computeInt32Size(13, screenWidth_);
        }
        if (screenHeight_ != 0) {
            size += CodedOutputStream.computeInt32Size(14, screenHeight_);
        }
        if (!networkType_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(15, networkType_);
        }
        if (!packageName_.isEmpty()) {
            // Fields 16 to 18 take 2 tag bytes each, so packageName "ab" adds 2 + 1 + 2 = 5.
            size += CodedOutputStream.computeStringSize(16, packageName_);
        }
        if (!appName_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(17, appName_);
        }
        if (!appVersion_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(18, appVersion_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static Builder newBuilder() {
        // The builder shares the default instance until its first setter call makes a private
        // copy.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static AdRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<AdRequest> parser() {
        // Returns the same lazily created parser that GET_PARSER hands out.
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Wraps one mutable instance. Each setter calls copyOnWrite before changing it, so
     * DEFAULT_INSTANCE and messages already built from this builder stay unchanged. Setters return
     * this so calls can be chained.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<AdRequest, Builder> implements AdRequestOrBuilder {
        private Builder() {
            // The first copyOnWrite call replaces this shared starting instance with a private
            // copy.
            super(DEFAULT_INSTANCE);
        }

        /**
         * A null value makes the instance setter throw NullPointerException, which happens after
         * the copy is made.
         */
        public Builder setAppId(String value) {
            copyOnWrite();
            instance.setAppId(value);
            return this;
        }

        public Builder setPosid(String value) {
            copyOnWrite();
            instance.setPosid(value);
            return this;
        }

        public Builder setWidth(int value) {
            copyOnWrite();
            instance.setWidth(value);
            return this;
        }

        public Builder setHeight(int value) {
            copyOnWrite();
            instance.setHeight(value);
            return this;
        }

        public Builder setSdkVersion(int value) {
            copyOnWrite();
            instance.setSdkVersion(value);
            return this;
        }

        public Builder setTrackId(long value) {
            copyOnWrite();
            instance.setTrackId(value);
            return this;
        }

        public Builder setOaid(String value) {
            copyOnWrite();
            instance.setOaid(value);
            return this;
        }

        public Builder setImei(String value) {
            copyOnWrite();
            instance.setImei(value);
            return this;
        }

        public Builder setAndroidId(String value) {
            copyOnWrite();
            instance.setAndroidId(value);
            return this;
        }

        public Builder setOsVersion(String value) {
            copyOnWrite();
            instance.setOsVersion(value);
            return this;
        }

        public Builder setLanguage(String value) {
            copyOnWrite();
            instance.setLanguage(value);
            return this;
        }

        public Builder setOrientation(String value) {
            copyOnWrite();
            instance.setOrientation(value);
            return this;
        }

        public Builder setScreenWidth(int value) {
            copyOnWrite();
            instance.setScreenWidth(value);
            return this;
        }

        public Builder setScreenHeight(int value) {
            copyOnWrite();
            instance.setScreenHeight(value);
            return this;
        }

        public Builder setNetworkType(String value) {
            copyOnWrite();
            instance.setNetworkType(value);
            return this;
        }

        public Builder setPackageName(String value) {
            copyOnWrite();
            instance.setPackageName(value);
            return this;
        }

        public Builder setAppName(String value) {
            copyOnWrite();
            instance.setAppName(value);
            return this;
        }

        public Builder setAppVersion(String value) {
            copyOnWrite();
            instance.setAppVersion(value);
            return this;
        }
    }

    static {
        // Runs once at class load, before any builder or parser can start from DEFAULT_INSTANCE.
        // It is made immutable because every one of them shares it.
        DEFAULT_INSTANCE = new AdRequest();
        DEFAULT_INSTANCE.makeImmutable();
    }
}
