/*
 * Holds one gift event of eleven optional fields, two of them nested user and channel messages,
 * and converts it to and from protobuf bytes through the nested adapter. The adapter's decode
 * fills a Builder tag by tag and builds once the message bounds close, while encode and
 * encodedSize read the final fields and hand the nested values to the LvbIM_UserInfo and
 * LvbIM_ChannelInfo adapters. newBuilder and build move values between the immutable message and
 * the editable Builder, and CREATOR reuses the adapter for Android parcels. Tags the decoder does
 * not know survive as unknown-field bytes.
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
 * A super gift, shown in the channel it was sent to and announced in others (protocol 104).
 */
public final class LvbIM_SuperGiftMessage extends AndroidMessage<LvbIM_SuperGiftMessage, LvbIM_SuperGiftMessage.Builder> {
    public static final ProtoAdapter<LvbIM_SuperGiftMessage> ADAPTER = new SuperGiftMessageAdapter();

    /**
     * Parcels carry the protobuf encoding produced by ADAPTER, so a parcelled message round-trips
     * the same way as one read from bytes.
     */
    public static final Parcelable.Creator<LvbIM_SuperGiftMessage> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    /**
     * These four defaults are not applied by decode; absent fields remain null in the built
     * message.
     */
    public static final Long DEFAULT_MSGID = 0L;

    public static final Integer DEFAULT_GIFTID = 0;

    public static final Integer DEFAULT_TICKETS = 0;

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

    @WireField(
        tag = 3,
        adapter = "com.elveza.android.im.impl.bean.proto.LvbIM_UserInfo#ADAPTER"
    )
    public final LvbIM_UserInfo Sender;

    @WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer GiftID;

    @WireField(
        tag = 5,
        adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer GiftNum;

    @WireField(
        tag = 6,
        adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer ClickCount;

    @WireField(
        tag = 7,
        adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer BustsID;

    @WireField(
        tag = 8,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    public final Boolean IsContinuity;

    @WireField(
        tag = 9,
        adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer Tickets;

    @WireField(
        tag = 10,
        adapter = "com.elveza.android.im.impl.bean.proto.LvbIM_ChannelInfo#ADAPTER"
    )
    public final LvbIM_ChannelInfo FromChannel;

    @WireField(
        tag = 11,
        adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long MsgIndexID;

    /**
     * Convenience form with no unknown fields; the parameters follow tag order 1 to 11, so
     * adjacent Integer arguments are told apart only by position.
     */
    public LvbIM_SuperGiftMessage(Long MsgID, Integer ChannelID, LvbIM_UserInfo Sender, Integer GiftID, Integer GiftNum, Integer ClickCount, Integer BustsID, Boolean IsContinuity, Integer Tickets, LvbIM_ChannelInfo FromChannel, Long MsgIndexID) {
        this(MsgID, ChannelID, Sender, GiftID, GiftNum, ClickCount, BustsID, IsContinuity, Tickets, FromChannel, MsgIndexID, ByteString.EMPTY);
    }

    /**
     * Full constructor used by build; the given unknownFields bytes are stored as they are and
     * rewritten after the declared tags on encode.
     */
    public LvbIM_SuperGiftMessage(Long MsgID, Integer ChannelID, LvbIM_UserInfo Sender, Integer GiftID, Integer GiftNum, Integer ClickCount, Integer BustsID, Boolean IsContinuity, Integer Tickets, LvbIM_ChannelInfo FromChannel, Long MsgIndexID, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.MsgID = MsgID;
        this.ChannelID = ChannelID;
        this.Sender = Sender;
        this.GiftID = GiftID;
        this.GiftNum = GiftNum;
        this.ClickCount = ClickCount;
        this.BustsID = BustsID;
        this.IsContinuity = IsContinuity;
        this.Tickets = Tickets;
        this.FromChannel = FromChannel;
        this.MsgIndexID = MsgIndexID;
    }

    @Override
    public Builder newBuilder() {
        // Sender and FromChannel are passed to the Builder as the same instances, not copies.
        Builder builder = new Builder();
        builder.MsgID = MsgID;
        builder.ChannelID = ChannelID;
        builder.Sender = Sender;
        builder.GiftID = GiftID;
        builder.GiftNum = GiftNum;
        builder.ClickCount = ClickCount;
        builder.BustsID = BustsID;
        builder.IsContinuity = IsContinuity;
        builder.Tickets = Tickets;
        builder.FromChannel = FromChannel;
        builder.MsgIndexID = MsgIndexID;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LvbIM_SuperGiftMessage)) return false;
        LvbIM_SuperGiftMessage o = (LvbIM_SuperGiftMessage) other;
        // Unknown fields are compared first, then each field with a null-aware check, so two
        // messages with equal values but different leftover tags are unequal; nested messages
        // compare through their own equals.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(MsgID, o.MsgID)
                && Internal.equals(ChannelID, o.ChannelID)
                && Internal.equals(Sender, o.Sender)
                && Internal.equals(GiftID, o.GiftID)
                && Internal.equals(GiftNum, o.GiftNum)
                && Internal.equals(ClickCount, o.ClickCount)
                && Internal.equals(BustsID, o.BustsID)
                && Internal.equals(IsContinuity, o.IsContinuity)
                && Internal.equals(Tickets, o.Tickets)
                && Internal.equals(FromChannel, o.FromChannel)
                && Internal.equals(MsgIndexID, o.MsgIndexID);
    }

    @Override
    public int hashCode() {
        // Cached in the inherited hashCode field with 0 meaning unset; the eleven fields fold in
        // tag order, each step multiplying by 37 and adding the field hash or 0 for null, so with
        // only GiftID 9 and GiftNum 2 set the value comes from the unknown-field hash and those
        // two terms.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (MsgID != null ? MsgID.hashCode() : 0);
            result = result * 37 + (ChannelID != null ? ChannelID.hashCode() : 0);
            result = result * 37 + (Sender != null ? Sender.hashCode() : 0);
            result = result * 37 + (GiftID != null ? GiftID.hashCode() : 0);
            result = result * 37 + (GiftNum != null ? GiftNum.hashCode() : 0);
            result = result * 37 + (ClickCount != null ? ClickCount.hashCode() : 0);
            result = result * 37 + (BustsID != null ? BustsID.hashCode() : 0);
            result = result * 37 + (IsContinuity != null ? IsContinuity.hashCode() : 0);
            result = result * 37 + (Tickets != null ? Tickets.hashCode() : 0);
            result = result * 37 + (FromChannel != null ? FromChannel.hashCode() : 0);
            result = result * 37 + (MsgIndexID != null ? MsgIndexID.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (MsgID != null) builder.append(", MsgID=").append(MsgID);
        if (ChannelID != null) builder.append(", ChannelID=").append(ChannelID);
        if (Sender != null) builder.append(", Sender=").append(Sender);
        if (GiftID != null) builder.append(", GiftID=").append(GiftID);
        if (GiftNum != null) builder.append(", GiftNum=").append(GiftNum);
        if (ClickCount != null) builder.append(", ClickCount=").append(ClickCount);
        if (BustsID != null) builder.append(", BustsID=").append(BustsID);
        if (IsContinuity != null) builder.append(", IsContinuity=").append(IsContinuity);
        if (Tickets != null) builder.append(", Tickets=").append(Tickets);
        if (FromChannel != null) builder.append(", FromChannel=").append(FromChannel);
        if (MsgIndexID != null) builder.append(", MsgIndexID=").append(MsgIndexID);
        // The leading ", " of the first present field is replaced by the class prefix; Sender and
        // FromChannel print through their own toString.
        return builder.replace(0, 2, "LvbIM_SuperGiftMessage{").append('}').toString();
    }

    /**
     * Fields are public and mutable, so values can be set directly or through the chained setters;
     * nothing checks them before build.
     */
    public static final class Builder extends Message.Builder<LvbIM_SuperGiftMessage, Builder> {
        public Long MsgID;

        public Integer ChannelID;

        public LvbIM_UserInfo Sender;

        public Integer GiftID;

        public Integer GiftNum;

        public Integer ClickCount;

        public Integer BustsID;

        public Boolean IsContinuity;

        public Integer Tickets;

        public LvbIM_ChannelInfo FromChannel;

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

        public Builder GiftID(Integer GiftID) {
            this.GiftID = GiftID;
            return this;
        }

        public Builder GiftNum(Integer GiftNum) {
            this.GiftNum = GiftNum;
            return this;
        }

        public Builder ClickCount(Integer ClickCount) {
            this.ClickCount = ClickCount;
            return this;
        }

        public Builder BustsID(Integer BustsID) {
            this.BustsID = BustsID;
            return this;
        }

        public Builder IsContinuity(Boolean IsContinuity) {
            this.IsContinuity = IsContinuity;
            return this;
        }

        public Builder Tickets(Integer Tickets) {
            this.Tickets = Tickets;
            return this;
        }

        public Builder FromChannel(LvbIM_ChannelInfo FromChannel) {
            this.FromChannel = FromChannel;
            return this;
        }

        public Builder MsgIndexID(Long MsgIndexID) {
            this.MsgIndexID = MsgIndexID;
            return this;
        }

        @Override
        public LvbIM_SuperGiftMessage build() {
            // Unknown fields gathered by addUnknownField during decode are attached here, so a
            // decoded-then-built message keeps them.
            return new LvbIM_SuperGiftMessage(MsgID, ChannelID, Sender, GiftID, GiftNum, ClickCount, BustsID, IsContinuity, Tickets, FromChannel, MsgIndexID, super.buildUnknownFields());
        }
    }

    /**
     * LENGTH_DELIMITED means a parent writes this message as key, length, then body.
     */
    private static final class SuperGiftMessageAdapter extends ProtoAdapter<LvbIM_SuperGiftMessage> {
        SuperGiftMessageAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_SuperGiftMessage.class);
        }

        @Override
        public int encodedSize(LvbIM_SuperGiftMessage value) {
            // The sum must match what encode writes, since a parent writing this message
            // length-delimited uses it as the length prefix; Sender and FromChannel each count
            // their key, a length varint and their own size, null fields count 0, and a set
            // IsContinuity costs 2 bytes.
            return ProtoAdapter.INT64.encodedSizeWithTag(1, value.MsgID)
                    + ProtoAdapter.INT32.encodedSizeWithTag(2, value.ChannelID)
                    + LvbIM_UserInfo.ADAPTER.encodedSizeWithTag(3, value.Sender)
                    + ProtoAdapter.INT32.encodedSizeWithTag(4, value.GiftID)
                    + ProtoAdapter.INT32.encodedSizeWithTag(5, value.GiftNum)
                    + ProtoAdapter.INT32.encodedSizeWithTag(6, value.ClickCount)
                    + ProtoAdapter.INT32.encodedSizeWithTag(7, value.BustsID)
                    + ProtoAdapter.BOOL.encodedSizeWithTag(8, value.IsContinuity)
                    + ProtoAdapter.INT32.encodedSizeWithTag(9, value.Tickets)
                    + LvbIM_ChannelInfo.ADAPTER.encodedSizeWithTag(10, value.FromChannel)
                    + ProtoAdapter.INT64.encodedSizeWithTag(11, value.MsgIndexID)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LvbIM_SuperGiftMessage value) throws IOException {
            // Tags go out in ascending order 1 to 11 and null fields are skipped, so an empty
            // builder encodes only the unknown-field bytes.
            ProtoAdapter.INT64.encodeWithTag(writer, 1, value.MsgID);
            ProtoAdapter.INT32.encodeWithTag(writer, 2, value.ChannelID);
            // The nested adapter writes tag 3 with a length prefix followed by the user message's
            // own fields.
            LvbIM_UserInfo.ADAPTER.encodeWithTag(writer, 3, value.Sender);
            ProtoAdapter.INT32.encodeWithTag(writer, 4, value.GiftID);
            ProtoAdapter.INT32.encodeWithTag(writer, 5, value.GiftNum);
            ProtoAdapter.INT32.encodeWithTag(writer, 6, value.ClickCount);
            ProtoAdapter.INT32.encodeWithTag(writer, 7, value.BustsID);
            ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.IsContinuity);
            ProtoAdapter.INT32.encodeWithTag(writer, 9, value.Tickets);
            LvbIM_ChannelInfo.ADAPTER.encodeWithTag(writer, 10, value.FromChannel);
            // MsgIndexID is a 64-bit varint; a value of 300 takes 2 bytes after its one-byte key.
            ProtoAdapter.INT64.encodeWithTag(writer, 11, value.MsgIndexID);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LvbIM_SuperGiftMessage decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // Reads until nextTag reports -1 at the end of this message's bounds; fields may
            // arrive in any order, and a repeated tag replaces the earlier value, a whole nested
            // message included rather than merged.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.MsgID(ProtoAdapter.INT64.decode(reader)); break;
                    case 2: builder.ChannelID(ProtoAdapter.INT32.decode(reader)); break;
                    // The nested decode consumes the length-delimited bytes of tag 3 and returns a
                    // complete LvbIM_UserInfo.
                    case 3: builder.Sender(LvbIM_UserInfo.ADAPTER.decode(reader)); break;
                    case 4: builder.GiftID(ProtoAdapter.INT32.decode(reader)); break;
                    case 5: builder.GiftNum(ProtoAdapter.INT32.decode(reader)); break;
                    case 6: builder.ClickCount(ProtoAdapter.INT32.decode(reader)); break;
                    case 7: builder.BustsID(ProtoAdapter.INT32.decode(reader)); break;
                    case 8: builder.IsContinuity(ProtoAdapter.BOOL.decode(reader)); break;
                    case 9: builder.Tickets(ProtoAdapter.INT32.decode(reader)); break;
                    case 10: builder.FromChannel(LvbIM_ChannelInfo.ADAPTER.decode(reader)); break;
                    case 11: builder.MsgIndexID(ProtoAdapter.INT64.decode(reader)); break;
                    default: {
                        // Unknown tags are read with the raw adapter for their wire type and
                        // stored so that a later encode writes them back.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            // Pairs with beginMessage on the same token before build runs.
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public LvbIM_SuperGiftMessage redact(LvbIM_SuperGiftMessage value) {
            // Redaction recurses into the two nested messages through their adapters, leaving null
            // ones alone, then drops unknown fields; scalar fields are kept as they are.
            Builder builder = value.newBuilder();
            if (builder.Sender != null) builder.Sender = LvbIM_UserInfo.ADAPTER.redact(builder.Sender);
            if (builder.FromChannel != null) builder.FromChannel = LvbIM_ChannelInfo.ADAPTER.redact(builder.FromChannel);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
