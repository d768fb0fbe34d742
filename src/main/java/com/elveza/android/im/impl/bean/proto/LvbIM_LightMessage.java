/*
 * Carries one light notification made of a message id, channel, embedded LvbIM_UserInfo sender,
 * count, type, show-text flag and index id, and converts it to and from protobuf bytes with the
 * Wire library. A Builder gathers the values and build() passes them, with buffered unknown
 * fields, to the full constructor; newBuilder() copies a message back into a builder. The nested
 * adapter handles sizing, encoding, decoding and redaction and hands the Sender field to
 * LvbIM_UserInfo.ADAPTER in each of those steps. Unset fields stay null and are left out of the
 * encoded bytes.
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
 * Hearts lit by a viewer (protocol 107).
 */
public final class LvbIM_LightMessage extends AndroidMessage<LvbIM_LightMessage, LvbIM_LightMessage.Builder> {
    /**
     * The one codec for this type; the constructor registers it with the superclass and CREATOR
     * uses it to write and read parcels.
     */
    public static final ProtoAdapter<LvbIM_LightMessage> ADAPTER = new LightMessageAdapter();

    public static final Parcelable.Creator<LvbIM_LightMessage> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    /**
     * Zero default for MsgID; the decode path does not apply it, so a message without tag 1 keeps
     * MsgID null rather than 0.
     */
    public static final Long DEFAULT_MSGID = 0L;

    /**
     * Zero default for MsgIndexID; as with MsgID, decode leaves the field null when tag 7 is
     * absent.
     */
    public static final Long DEFAULT_MSGINDEXID = 0L;

    @WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long MsgID;

    @WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer ChannelID;

    /**
     * Sender is a nested message, written under tag 3 as a length-prefixed block by the
     * LvbIM_UserInfo adapter named in the annotation.
     */
    @WireField(
        tag = 3,
        adapter = "com.elveza.android.im.impl.bean.proto.LvbIM_UserInfo#ADAPTER"
    )
    public final LvbIM_UserInfo Sender;

    @WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer LightNum;

    @WireField(
        tag = 5,
        adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer LightType;

    /**
     * A non-null flag is written as a one-byte varint, so false survives a round trip as false,
     * while null writes nothing and reads back as null.
     */
    @WireField(
        tag = 6,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    public final Boolean IsShowText;

    @WireField(
        tag = 7,
        adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long MsgIndexID;

    /**
     * Convenience constructor for messages built in code; it passes an empty unknown-field buffer.
     */
    public LvbIM_LightMessage(Long MsgID, Integer ChannelID, LvbIM_UserInfo Sender, Integer LightNum, Integer LightType, Boolean IsShowText, Long MsgIndexID) {
        this(MsgID, ChannelID, Sender, LightNum, LightType, IsShowText, MsgIndexID, ByteString.EMPTY);
    }

    public LvbIM_LightMessage(Long MsgID, Integer ChannelID, LvbIM_UserInfo Sender, Integer LightNum, Integer LightType, Boolean IsShowText, Long MsgIndexID, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.MsgID = MsgID;
        this.ChannelID = ChannelID;
        this.Sender = Sender;
        this.LightNum = LightNum;
        this.LightType = LightType;
        this.IsShowText = IsShowText;
        this.MsgIndexID = MsgIndexID;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.MsgID = MsgID;
        builder.ChannelID = ChannelID;
        // The Sender reference is passed as is, so the builder and this message point to the same
        // LvbIM_UserInfo object.
        builder.Sender = Sender;
        builder.LightNum = LightNum;
        builder.LightType = LightType;
        builder.IsShowText = IsShowText;
        builder.MsgIndexID = MsgIndexID;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LvbIM_LightMessage)) return false;
        LvbIM_LightMessage o = (LvbIM_LightMessage) other;
        // Unknown bytes are compared before the seven fields; Sender is compared through its own
        // equals via Internal.equals, which also treats two nulls as equal.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(MsgID, o.MsgID)
                && Internal.equals(ChannelID, o.ChannelID)
                && Internal.equals(Sender, o.Sender)
                && Internal.equals(LightNum, o.LightNum)
                && Internal.equals(LightType, o.LightType)
                && Internal.equals(IsShowText, o.IsShowText)
                && Internal.equals(MsgIndexID, o.MsgIndexID);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited field, and 0 means it has not been computed yet.
        // Example: with unknown hash u, MsgID = 1L (Long hash 1), LightNum = 2 and other fields
        // null, the steps give u*37 + 1, then two zero steps, then + 2, then three zero steps:
        // ((u*37 + 1) * 37^3 + 2) * 37^3.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (MsgID != null ? MsgID.hashCode() : 0);
            result = result * 37 + (ChannelID != null ? ChannelID.hashCode() : 0);
            result = result * 37 + (Sender != null ? Sender.hashCode() : 0);
            result = result * 37 + (LightNum != null ? LightNum.hashCode() : 0);
            result = result * 37 + (LightType != null ? LightType.hashCode() : 0);
            result = result * 37 + (IsShowText != null ? IsShowText.hashCode() : 0);
            result = result * 37 + (MsgIndexID != null ? MsgIndexID.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Only non-null fields appear, each with a leading ", " that the replace call turns into
        // the opening text; LightNum = 3 and IsShowText = true give
        // "LvbIM_LightMessage{LightNum=3, IsShowText=true}", and Sender is printed through its own
        // toString.
        StringBuilder builder = new StringBuilder();
        if (MsgID != null) builder.append(", MsgID=").append(MsgID);
        if (ChannelID != null) builder.append(", ChannelID=").append(ChannelID);
        if (Sender != null) builder.append(", Sender=").append(Sender);
        if (LightNum != null) builder.append(", LightNum=").append(LightNum);
        if (LightType != null) builder.append(", LightType=").append(LightType);
        if (IsShowText != null) builder.append(", IsShowText=").append(IsShowText);
        if (MsgIndexID != null) builder.append(", MsgIndexID=").append(MsgIndexID);
        return builder.replace(0, 2, "LvbIM_LightMessage{").append('}').toString();
    }

    /**
     * Mutable staging object for a light message; fields can be set directly or through the
     * chained setters, and every build() call produces a new immutable instance.
     */
    public static final class Builder extends Message.Builder<LvbIM_LightMessage, Builder> {
        public Long MsgID;

        public Integer ChannelID;

        public LvbIM_UserInfo Sender;

        public Integer LightNum;

        public Integer LightType;

        public Boolean IsShowText;

        public Long MsgIndexID;

        public Builder() {
        }

        public Builder MsgID(Long MsgID) {
            this.MsgID = MsgID;
            return this;
        }

        public Builder ChannelID(Integer ChannelID) {
            this.ChannelID = ChannelID;
            return this;
        }

        public Builder Sender(LvbIM_UserInfo Sender) {
            this.Sender = Sender;
            return this;
        }

        public Builder LightNum(Integer LightNum) {
            this.LightNum = LightNum;
            return this;
        }

        public Builder LightType(Integer LightType) {
            this.LightType = LightType;
            return this;
        }

        public Builder IsShowText(Boolean IsShowText) {
            this.IsShowText = IsShowText;
            return this;
        }

        public Builder MsgIndexID(Long MsgIndexID) {
            this.MsgIndexID = MsgIndexID;
            return this;
        }

        @Override
        public LvbIM_LightMessage build() {
            // The unknown fields gathered during decode or copied by newBuilder are attached here,
            // so they reach the next encode.
            return new LvbIM_LightMessage(MsgID, ChannelID, Sender, LightNum, LightType, IsShowText, MsgIndexID, super.buildUnknownFields());
        }
    }

    private static final class LightMessageAdapter extends ProtoAdapter<LvbIM_LightMessage> {
        LightMessageAdapter() {
            // LENGTH_DELIMITED tells an enclosing writer to put this message's encodedSize in
            // front of its bytes.
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_LightMessage.class);
        }

        @Override
        public int encodedSize(LvbIM_LightMessage value) {
            // Must match encode field for field; the Sender term includes that message's own key,
            // length prefix and body, and each null field adds 0.
            return ProtoAdapter.INT64.encodedSizeWithTag(1, value.MsgID)
                    + ProtoAdapter.INT32.encodedSizeWithTag(2, value.ChannelID)
                    + LvbIM_UserInfo.ADAPTER.encodedSizeWithTag(3, value.Sender)
                    + ProtoAdapter.INT32.encodedSizeWithTag(4, value.LightNum)
                    + ProtoAdapter.INT32.encodedSizeWithTag(5, value.LightType)
                    + ProtoAdapter.BOOL.encodedSizeWithTag(6, value.IsShowText)
                    + ProtoAdapter.INT64.encodedSizeWithTag(7, value.MsgIndexID)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LvbIM_LightMessage value) throws IOException {
            // Written in tag order, with null fields skipped and Sender encoded as an embedded
            // block; the unknown bytes are appended last so they pass through untouched.
            ProtoAdapter.INT64.encodeWithTag(writer, 1, value.MsgID);
            ProtoAdapter.INT32.encodeWithTag(writer, 2, value.ChannelID);
            LvbIM_UserInfo.ADAPTER.encodeWithTag(writer, 3, value.Sender);
            ProtoAdapter.INT32.encodeWithTag(writer, 4, value.LightNum);
            ProtoAdapter.INT32.encodeWithTag(writer, 5, value.LightType);
            ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.IsShowText);
            ProtoAdapter.INT64.encodeWithTag(writer, 7, value.MsgIndexID);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LvbIM_LightMessage decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // Loops until nextTag returns -1 at the end of this message; the begin token must be
            // given back to endMessage afterwards.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.MsgID(ProtoAdapter.INT64.decode(reader)); break;
                    case 2: builder.ChannelID(ProtoAdapter.INT32.decode(reader)); break;
                    // Sender is decoded from its length-prefixed block by LvbIM_UserInfo.ADAPTER;
                    // if tag 3 appears twice, the second sender replaces the first instead of
                    // being merged with it.
                    case 3: builder.Sender(LvbIM_UserInfo.ADAPTER.decode(reader)); break;
                    case 4: builder.LightNum(ProtoAdapter.INT32.decode(reader)); break;
                    case 5: builder.LightType(ProtoAdapter.INT32.decode(reader)); break;
                    case 6: builder.IsShowText(ProtoAdapter.BOOL.decode(reader)); break;
                    case 7: builder.MsgIndexID(ProtoAdapter.INT64.decode(reader)); break;
                    default: {
                        // An unrecognized tag is read according to its wire type so the reader
                        // moves past it, and it is kept in the builder for re-encoding.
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
        public LvbIM_LightMessage redact(LvbIM_LightMessage value) {
            Builder builder = value.newBuilder();
            // Redaction recurses into Sender, so whatever the user-info adapter strips is stripped
            // here too; the null check skips a missing sender. The other six fields are kept, and
            // only unknown bytes are dropped.
            if (builder.Sender != null) builder.Sender = LvbIM_UserInfo.ADAPTER.redact(builder.Sender);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
