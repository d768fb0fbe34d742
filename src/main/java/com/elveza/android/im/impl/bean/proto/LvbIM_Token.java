/*
 * Holds a sign-in request of three strings and an int32 and converts it to and from protobuf bytes
 * through the nested adapter. The Builder collects values, build freezes them together with any
 * unknown fields, and the adapter writes the four tags in order and reads them back in any order.
 * newBuilder reopens an instance for edits, and CREATOR carries the same encoding through Android
 * parcels.
 */
package com.elveza.android.im.impl.bean.proto;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

/**
 * Sign-in by IM user id and IM token (protocol 2).
 */
public final class LvbIM_Token extends AndroidMessage<LvbIM_Token, LvbIM_Token.Builder> {
    /**
     * Shared by the superclass constructor, CREATOR and any code encoding this type.
     */
    public static final ProtoAdapter<LvbIM_Token> ADAPTER = new TokenAdapter();

    public static final Parcelable.Creator<LvbIM_Token> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    @WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String IMUserID;

    @WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String IMToken;

    @WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String Device;

    @WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer Version;

    /**
     * No unknown fields; any of the four values may be null, and encode then skips that tag.
     */
    public LvbIM_Token(String IMUserID, String IMToken, String Device, Integer Version) {
        this(IMUserID, IMToken, Device, Version, ByteString.EMPTY);
    }

    public LvbIM_Token(String IMUserID, String IMToken, String Device, Integer Version, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.IMUserID = IMUserID;
        this.IMToken = IMToken;
        this.Device = Device;
        this.Version = Version;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.IMUserID = IMUserID;
        builder.IMToken = IMToken;
        builder.Device = Device;
        builder.Version = Version;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LvbIM_Token)) return false;
        LvbIM_Token o = (LvbIM_Token) other;
        // Equality includes unknown fields and compares the three strings by content and Version
        // by value, each check tolerating null.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(IMUserID, o.IMUserID)
                && Internal.equals(IMToken, o.IMToken)
                && Internal.equals(Device, o.Device)
                && Internal.equals(Version, o.Version);
    }

    @Override
    public int hashCode() {
        // Cached after the first call in the inherited hashCode field; the four field hashes fold
        // with factor 37 over the unknown-field hash, a null adding 0.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (IMUserID != null ? IMUserID.hashCode() : 0);
            result = result * 37 + (IMToken != null ? IMToken.hashCode() : 0);
            result = result * 37 + (Device != null ? Device.hashCode() : 0);
            result = result * 37 + (Version != null ? Version.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (IMUserID != null) builder.append(", IMUserID=").append(IMUserID);
        if (IMToken != null) builder.append(", IMToken=").append(IMToken);
        if (Device != null) builder.append(", Device=").append(Device);
        if (Version != null) builder.append(", Version=").append(Version);
        // Each set field appends ", name=value" in tag order and the first separator is replaced
        // by the class prefix; all four fields, IMToken included, are printed when set.
        return builder.replace(0, 2, "LvbIM_Token{").append('}').toString();
    }

    /**
     * Public mutable fields and chained setters; nothing is checked before build.
     */
    public static final class Builder extends Message.Builder<LvbIM_Token, Builder> {
        public String IMUserID;

        public String IMToken;

        public String Device;

        public Integer Version;

        public Builder() {
        }

        public Builder IMUserID(String IMUserID) {
            this.IMUserID = IMUserID;
            return this;
        }

        public Builder IMToken(String IMToken) {
            this.IMToken = IMToken;
            return this;
        }

        public Builder Device(String Device) {
            this.Device = Device;
            return this;
        }

        public Builder Version(Integer Version) {
            this.Version = Version;
            return this;
        }

        @Override
        public LvbIM_Token build() {
            // Unknown fields gathered by the adapter go into the message here.
            return new LvbIM_Token(IMUserID, IMToken, Device, Version, super.buildUnknownFields());
        }
    }

    private static final class TokenAdapter extends ProtoAdapter<LvbIM_Token> {
        TokenAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_Token.class);
        }

        @Override
        public int encodedSize(LvbIM_Token value) {
            // Must equal what encode writes; strings cost key, length varint and UTF-8 bytes, so
            // Device "abc" adds 5, Version 1 adds 2, and null fields add 0.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.IMUserID)
                    + ProtoAdapter.STRING.encodedSizeWithTag(2, value.IMToken)
                    + ProtoAdapter.STRING.encodedSizeWithTag(3, value.Device)
                    + ProtoAdapter.INT32.encodedSizeWithTag(4, value.Version)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LvbIM_Token value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.IMUserID);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.IMToken);
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.Device);
            ProtoAdapter.INT32.encodeWithTag(writer, 4, value.Version);
            // Unknown fields go last, after the four declared tags.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LvbIM_Token decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // nextTag gives -1 at the end of this message; tags may come in any order and a
            // repeated tag keeps only the last value.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.IMUserID(ProtoAdapter.STRING.decode(reader)); break;
                    case 2: builder.IMToken(ProtoAdapter.STRING.decode(reader)); break;
                    case 3: builder.Device(ProtoAdapter.STRING.decode(reader)); break;
                    case 4: builder.Version(ProtoAdapter.INT32.decode(reader)); break;
                    default: {
                        // Unrecognised tags are read by their wire type and kept as unknown fields
                        // rather than skipped.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            // Closes the bounds from beginMessage using the same token before the Builder builds.
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public LvbIM_Token redact(LvbIM_Token value) {
            // No field is marked for redaction here, so all four values stay in the copy and only
            // unknown fields are dropped.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
