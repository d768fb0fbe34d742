/*
 * Describes one red-packet notice in a live channel, made of an envelope id, channel, embedded
 * LvbIM_UserInfo sender, remark text and index id, and converts it to and from protobuf bytes with
 * the Wire library. Values flow from Builder through build() into the full constructor, and
 * newBuilder() copies them back for changes. The nested adapter is the only codec; it sizes,
 * writes, reads and redacts the message, delegating Sender to LvbIM_UserInfo.ADAPTER, and CREATOR
 * reuses it for Android parcels. Fields left unset stay null and are left out of the bytes.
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
 * A red packet sent in a live channel (protocol 119); GiftID is the envelope id.
 */
public final class LvbIM_MoneyGiftMessage extends AndroidMessage<LvbIM_MoneyGiftMessage, LvbIM_MoneyGiftMessage.Builder> {
    /**
     * Codec instance shared by the superclass, the WireField lookups of other messages and the
     * parcel CREATOR.
     */
    public static final ProtoAdapter<LvbIM_MoneyGiftMessage> ADAPTER = new MoneyGiftMessageAdapter();

    public static final Parcelable.Creator<LvbIM_MoneyGiftMessage> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    /**
     * Zero default for GiftID; decode does not use it, so an absent tag 1 leaves GiftID null.
     */
    public static final Long DEFAULT_GIFTID = 0L;

    /**
     * Zero default for MsgIndexID; likewise not applied when tag 5 is missing.
     */
    public static final Long DEFAULT_MSGINDEXID = 0L;

    /**
     * GiftID is an INT64 varint: the envelope id 300 takes two bytes after its key, since each
     * byte carries 7 bits.
     */
    @WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long GiftID;

    @WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer ChannelID;

    @WireField(
        tag = 3,
        adapter = "com.elveza.android.im.impl.bean.proto.LvbIM_UserInfo#ADAPTER"
    )
    public final LvbIM_UserInfo Sender;

    /**
     * Remark is written as UTF-8 with a length prefix; an empty string is still written, as key
     * plus a zero length, whereas null writes nothing.
     */
    @WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String Remark;

    @WireField(
        tag = 5,
        adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long MsgIndexID;

    /**
     * Builds a message with no unknown fields; the six-argument form takes preserved bytes from a
     * decode or builder.
     */
    public LvbIM_MoneyGiftMessage(Long GiftID, Integer ChannelID, LvbIM_UserInfo Sender, String Remark, Long MsgIndexID) {
        this(GiftID, ChannelID, Sender, Remark, MsgIndexID, ByteString.EMPTY);
    }

    public LvbIM_MoneyGiftMessage(Long GiftID, Integer ChannelID, LvbIM_UserInfo Sender, String Remark, Long MsgIndexID, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.GiftID = GiftID;
        this.ChannelID = ChannelID;
        this.Sender = Sender;
        this.Remark = Remark;
        this.MsgIndexID = MsgIndexID;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.GiftID = GiftID;
        builder.ChannelID = ChannelID;
        // Sender is copied by reference, so the builder and the message share the same
        // LvbIM_UserInfo object.
        builder.Sender = Sender;
        builder.Remark = Remark;
        builder.MsgIndexID = MsgIndexID;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LvbIM_MoneyGiftMessage)) return false;
        LvbIM_MoneyGiftMessage o = (LvbIM_MoneyGiftMessage) other;
        // Equality needs matching unknown bytes plus all five fields; Sender is compared by its
        // own equals.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(GiftID, o.GiftID)
                && Internal.equals(ChannelID, o.ChannelID)
                && Internal.equals(Sender, o.Sender)
                && Internal.equals(Remark, o.Remark)
                && Internal.equals(MsgIndexID, o.MsgIndexID);
    }

    @Override
    public int hashCode() {
        // Cached after the first non-zero result. Example: unknown hash u, GiftID = 300L (Long
        // hash 300) and the rest null give (u*37 + 300) * 37^4.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (GiftID != null ? GiftID.hashCode() : 0);
            result = result * 37 + (ChannelID != null ? ChannelID.hashCode() : 0);
            result = result * 37 + (Sender != null ? Sender.hashCode() : 0);
            result = result * 37 + (Remark != null ? Remark.hashCode() : 0);
            result = result * 37 + (MsgIndexID != null ? MsgIndexID.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // GiftID = 300 and Remark = "ok" give "LvbIM_MoneyGiftMessage{GiftID=300, Remark=ok}"; the
        // first ", " is overwritten by the opening text.
        StringBuilder builder = new StringBuilder();
        if (GiftID != null) builder.append(", GiftID=").append(GiftID);
        if (ChannelID != null) builder.append(", ChannelID=").append(ChannelID);
        if (Sender != null) builder.append(", Sender=").append(Sender);
        if (Remark != null) builder.append(", Remark=").append(Remark);
        if (MsgIndexID != null) builder.append(", MsgIndexID=").append(MsgIndexID);
        return builder.replace(0, 2, "LvbIM_MoneyGiftMessage{").append('}').toString();
    }

    /**
     * Mutable staging object; each build() call produces a new immutable message from the current
     * values.
     */
    public static final class Builder extends Message.Builder<LvbIM_MoneyGiftMessage, Builder> {
        public Long GiftID;

        public Integer ChannelID;

        public LvbIM_UserInfo Sender;

        public String Remark;

        public Long MsgIndexID;

        public Builder() {
        }

        public Builder GiftID(Long GiftID) {
            this.GiftID = GiftID;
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

        public Builder Remark(String Remark) {
            this.Remark = Remark;
            return this;
        }

        public Builder MsgIndexID(Long MsgIndexID) {
            this.MsgIndexID = MsgIndexID;
            return this;
        }

        @Override
        public LvbIM_MoneyGiftMessage build() {
            // Attaches the unknown fields collected while decoding or copied by newBuilder.
            return new LvbIM_MoneyGiftMessage(GiftID, ChannelID, Sender, Remark, MsgIndexID, super.buildUnknownFields());
        }
    }

    private static final class MoneyGiftMessageAdapter extends ProtoAdapter<LvbIM_MoneyGiftMessage> {
        MoneyGiftMessageAdapter() {
            // LENGTH_DELIMITED means an enclosing message writes a length from encodedSize before
            // these bytes.
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_MoneyGiftMessage.class);
        }

        @Override
        public int encodedSize(LvbIM_MoneyGiftMessage value) {
            // Example: GiftID = 300 alone gives 1 key byte plus a 2-byte varint, 3 bytes, plus the
            // unknown bytes; every field encode writes must be counted here, or a length prefix
            // around this message would be wrong.
            return ProtoAdapter.INT64.encodedSizeWithTag(1, value.GiftID)
                    + ProtoAdapter.INT32.encodedSizeWithTag(2, value.ChannelID)
                    + LvbIM_UserInfo.ADAPTER.encodedSizeWithTag(3, value.Sender)
                    + ProtoAdapter.STRING.encodedSizeWithTag(4, value.Remark)
                    + ProtoAdapter.INT64.encodedSizeWithTag(5, value.MsgIndexID)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LvbIM_MoneyGiftMessage value) throws IOException {
            // Tag order 1 to 5, nulls skipped, Sender as an embedded length-prefixed block, then
            // the unknown bytes untouched.
            ProtoAdapter.INT64.encodeWithTag(writer, 1, value.GiftID);
            ProtoAdapter.INT32.encodeWithTag(writer, 2, value.ChannelID);
            LvbIM_UserInfo.ADAPTER.encodeWithTag(writer, 3, value.Sender);
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.Remark);
            ProtoAdapter.INT64.encodeWithTag(writer, 5, value.MsgIndexID);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LvbIM_MoneyGiftMessage decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // Runs until nextTag returns -1; a second tag 3 replaces the earlier Sender instead of
            // merging, and unrecognized tags are kept by the default branch.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.GiftID(ProtoAdapter.INT64.decode(reader)); break;
                    case 2: builder.ChannelID(ProtoAdapter.INT32.decode(reader)); break;
                    case 3: builder.Sender(LvbIM_UserInfo.ADAPTER.decode(reader)); break;
                    case 4: builder.Remark(ProtoAdapter.STRING.decode(reader)); break;
                    case 5: builder.MsgIndexID(ProtoAdapter.INT64.decode(reader)); break;
                    default: {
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
        public LvbIM_MoneyGiftMessage redact(LvbIM_MoneyGiftMessage value) {
            Builder builder = value.newBuilder();
            // Sender is passed through its own adapter's redaction when present; GiftID,
            // ChannelID, Remark and MsgIndexID are kept, and the unknown bytes are cleared.
            if (builder.Sender != null) builder.Sender = LvbIM_UserInfo.ADAPTER.redact(builder.Sender);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
