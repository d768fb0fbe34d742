/*
 * Defines an immutable protobuf message on the Wire runtime that pairs a required int32 ChannelID
 * at tag 1 with a required nested LvbIM_UserInfo Publisher at tag 2. The nested adapter sizes,
 * writes and reads it, handing the Publisher bytes to LvbIM_UserInfo.ADAPTER, and its decode
 * assembles the result through the Builder, whose build() refuses a message lacking either field.
 * CREATOR reuses the adapter for Android parceling, and unrecognized tags are carried along as
 * unknown fields.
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

public final class LvbIM_ChannelInfo extends AndroidMessage<LvbIM_ChannelInfo, LvbIM_ChannelInfo.Builder> {
    /**
     * Declared before CREATOR because static fields initialize in order and CREATOR is created
     * from it.
     */
    public static final ProtoAdapter<LvbIM_ChannelInfo> ADAPTER = new ChannelInfoAdapter();

    public static final Parcelable.Creator<LvbIM_ChannelInfo> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_CHANNELID = 0;

    /**
     * Channel ID
     */
    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        label = WireField.Label.REQUIRED,
        tag = 1
    )
    public final Integer ChannelID;

    /**
     * 发布者信息
     */
    @WireField(
        adapter = "com.elveza.android.im.impl.bean.proto.LvbIM_UserInfo#ADAPTER",
        label = WireField.Label.REQUIRED,
        tag = 2
    )
    public final LvbIM_UserInfo Publisher;

    public LvbIM_ChannelInfo(Integer ChannelID, LvbIM_UserInfo Publisher) {
        this(ChannelID, Publisher, ByteString.EMPTY);
    }

    /**
     * Performs no checks; only Builder.build ensures both fields are non-null.
     */
    public LvbIM_ChannelInfo(Integer ChannelID, LvbIM_UserInfo Publisher, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.ChannelID = ChannelID;
        this.Publisher = Publisher;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.ChannelID = ChannelID;
        builder.Publisher = Publisher;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LvbIM_ChannelInfo)) return false;
        LvbIM_ChannelInfo o = (LvbIM_ChannelInfo) other;
        // Both fields are required, so each is compared with its own equals rather than the
        // null-tolerant Internal.equals; unknown fields also count.
        return unknownFields().equals(o.unknownFields())
                && ChannelID.equals(o.ChannelID)
                && Publisher.equals(o.Publisher);
    }

    @Override
    public int hashCode() {
        // Cached in the inherited hashCode field, where 0 means not yet computed; each step
        // multiplies by 37 before adding the next field's hash.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + ChannelID.hashCode();
            result = result * 37 + Publisher.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(", ChannelID=").append(ChannelID);
        builder.append(", Publisher=").append(Publisher);
        return builder.replace(0, 2, "LvbIM_ChannelInfo{").append('}').toString();
    }

    private static final class ChannelInfoAdapter extends ProtoAdapter<LvbIM_ChannelInfo> {
        ChannelInfoAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_ChannelInfo.class);
        }

        @Override
        public int encodedSize(LvbIM_ChannelInfo value) {
            // Tag 2's size comes from LvbIM_UserInfo.ADAPTER, so a change to that message's fields
            // changes this total; it must match what encode writes.
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.ChannelID)
                    + LvbIM_UserInfo.ADAPTER.encodedSizeWithTag(2, value.Publisher)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LvbIM_ChannelInfo value) throws IOException {
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.ChannelID);
            LvbIM_UserInfo.ADAPTER.encodeWithTag(writer, 2, value.Publisher);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LvbIM_ChannelInfo decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // Loops until nextTag returns -1; if a tag occurs twice, the later value replaces the
            // earlier.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.ChannelID(ProtoAdapter.INT32.decode(reader)); break;
                    case 2: builder.Publisher(LvbIM_UserInfo.ADAPTER.decode(reader)); break;
                    default: {
                        // Unknown tags are read by their wire encoding and saved, so encode writes
                        // them back.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            // Throws if either required tag was absent from the input.
            return builder.build();
        }

        @Override
        public LvbIM_ChannelInfo redact(LvbIM_ChannelInfo value) {
            Builder builder = value.newBuilder();
            // Redaction recurses into Publisher, so whatever LvbIM_UserInfo's redact strips is
            // also stripped from this copy before the unknown fields are cleared.
            builder.Publisher = LvbIM_UserInfo.ADAPTER.redact(builder.Publisher);
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends Message.Builder<LvbIM_ChannelInfo, Builder> {
        public Integer ChannelID;

        public LvbIM_UserInfo Publisher;

        public Builder() {
        }

        /**
         * Channel ID
         */
        public Builder ChannelID(Integer ChannelID) {
            this.ChannelID = ChannelID;
            return this;
        }

        /**
         * 发布者信息
         */
        public Builder Publisher(LvbIM_UserInfo Publisher) {
            this.Publisher = Publisher;
            return this;
        }

        @Override
        public LvbIM_ChannelInfo build() {
            // The exception from Internal.missingRequiredFields names each required field that is
            // null, so an empty builder reports both ChannelID and Publisher.
            if (ChannelID == null
                    || Publisher == null) {
                throw Internal.missingRequiredFields(ChannelID, "ChannelID",
                        Publisher, "Publisher");
            }
            return new LvbIM_ChannelInfo(ChannelID, Publisher, super.buildUnknownFields());
        }
    }
}
