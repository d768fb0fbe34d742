/*
 * Pairs a channel number with a text body as one immutable protobuf message and moves it between
 * Java objects and bytes through the Wire library. A Builder collects the two values, build() adds
 * any buffered unknown fields, and newBuilder() goes the other way; the nested adapter does
 * sizing, encoding, decoding and redaction for ADAPTER and the parcel CREATOR.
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
 * A chat message sent to a channel (protocol 3).
 */
public final class LvbIM_Message extends AndroidMessage<LvbIM_Message, LvbIM_Message.Builder> {
    /**
     * Shared codec; the constructor gives it to the superclass and CREATOR uses it to parcel.
     */
    public static final ProtoAdapter<LvbIM_Message> ADAPTER = new MessageAdapter();

    public static final Parcelable.Creator<LvbIM_Message> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    @WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer ChannelID;

    @WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String Content;

    /**
     * For messages built in code: no unknown fields, so only tags 1 and 2 are ever written.
     */
    public LvbIM_Message(Integer ChannelID, String Content) {
        this(ChannelID, Content, ByteString.EMPTY);
    }

    public LvbIM_Message(Integer ChannelID, String Content, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.ChannelID = ChannelID;
        this.Content = Content;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.ChannelID = ChannelID;
        builder.Content = Content;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LvbIM_Message)) return false;
        LvbIM_Message o = (LvbIM_Message) other;
        // Unknown bytes must match as well as the two fields; a null ChannelID equals only a null
        // ChannelID.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(ChannelID, o.ChannelID)
                && Internal.equals(Content, o.Content);
    }

    @Override
    public int hashCode() {
        // 0 in the inherited cache means not computed yet. Example: with unknown hash u, ChannelID
        // = 5 and Content null, the result is (u*37 + 5) * 37.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (ChannelID != null ? ChannelID.hashCode() : 0);
            result = result * 37 + (Content != null ? Content.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // ChannelID = 5 and Content = "hi" give "LvbIM_Message{ChannelID=5, Content=hi}"; with
        // neither set the result is "LvbIM_Message{}".
        StringBuilder builder = new StringBuilder();
        if (ChannelID != null) builder.append(", ChannelID=").append(ChannelID);
        if (Content != null) builder.append(", Content=").append(Content);
        return builder.replace(0, 2, "LvbIM_Message{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<LvbIM_Message, Builder> {
        public Integer ChannelID;

        public String Content;

        public Builder() {
        }

        public Builder ChannelID(Integer ChannelID) {
            this.ChannelID = ChannelID;
            return this;
        }

        public Builder Content(String Content) {
            this.Content = Content;
            return this;
        }

        @Override
        public LvbIM_Message build() {
            return new LvbIM_Message(ChannelID, Content, super.buildUnknownFields());
        }
    }

    private static final class MessageAdapter extends ProtoAdapter<LvbIM_Message> {
        MessageAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_Message.class);
        }

        @Override
        public int encodedSize(LvbIM_Message value) {
            // Example: ChannelID = 5 takes a 1-byte key and a 1-byte varint, 2 bytes; Content =
            // "hi" takes a 1-byte key, a 1-byte length and 2 bytes of UTF-8, 4 bytes; that makes 6
            // plus the unknown bytes, and encode must write exactly these.
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.ChannelID)
                    + ProtoAdapter.STRING.encodedSizeWithTag(2, value.Content)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LvbIM_Message value) throws IOException {
            // Tag 1, then tag 2, each skipped when null, then the preserved unknown bytes.
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.ChannelID);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.Content);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LvbIM_Message decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // Reads tags until nextTag returns -1; a repeated tag overwrites the earlier value,
            // and unrecognized ones go to the default branch to be kept.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.ChannelID(ProtoAdapter.INT32.decode(reader)); break;
                    case 2: builder.Content(ProtoAdapter.STRING.decode(reader)); break;
                    default: {
                        // Reading the value by its wire type consumes the bytes, and storing it
                        // under its tag keeps it for a later re-encode.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public LvbIM_Message redact(LvbIM_Message value) {
            // Both fields are kept as they are; only the unknown bytes are cleared.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
