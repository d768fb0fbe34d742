/*
 * Wire protobuf message with four optional fields: two int32 values, a repeated list of
 * LvbIM_UserInfo records and an int64 index. Instances are immutable. Changes go through
 * newBuilder(), which copies the state into a mutable Builder whose build() returns a new message.
 * TopUserMessageAdapter does the byte work: decode fills a Builder tag by tag, and encode and
 * encodedSize walk tags 1 to 4 in the same order. Bytes under unrecognised tags are carried as
 * unknown fields, so a decode-then-encode round trip keeps them. CREATOR reuses the same adapter
 * for Parcel transfer.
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
import java.util.List;

import okio.ByteString;

/**
 * The top viewers of a channel and its online count (protocol 111).
 */
public final class LvbIM_TopUserMessage extends AndroidMessage<LvbIM_TopUserMessage, LvbIM_TopUserMessage.Builder> {
    public static final ProtoAdapter<LvbIM_TopUserMessage> ADAPTER = new TopUserMessageAdapter();

    public static final Parcelable.Creator<LvbIM_TopUserMessage> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    /**
     * Fallback for an absent tag 4, meant to be used as Wire.get(MsgIndexID, DEFAULT_MSGINDEXID);
     * the field itself stays null when the tag is omitted.
     */
    public static final Long DEFAULT_MSGINDEXID = 0L;

    /**
     * Scalar fields are null when their tag was not in the input; no default is filled in.
     */
    @WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer ChannelID;

    /**
     * Never null: the constructor stores an unmodifiable copy, so a message with no records has an
     * empty list.
     */
    @WireField(
        tag = 2,
        adapter = "com.elveza.android.im.impl.bean.proto.LvbIM_UserInfo#ADAPTER",
        label = WireField.Label.REPEATED
    )
    public final List<LvbIM_UserInfo> List;

    @WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer OnlineNum;

    @WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long MsgIndexID;

    public LvbIM_TopUserMessage(Integer ChannelID, List<LvbIM_UserInfo> List, Integer OnlineNum, Long MsgIndexID) {
        this(ChannelID, List, OnlineNum, MsgIndexID, ByteString.EMPTY);
    }

    public LvbIM_TopUserMessage(Integer ChannelID, List<LvbIM_UserInfo> List, Integer OnlineNum, Long MsgIndexID, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.ChannelID = ChannelID;
        this.List = Internal.immutableCopyOf("List", List);
        this.OnlineNum = OnlineNum;
        this.MsgIndexID = MsgIndexID;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.ChannelID = ChannelID;
        // Internal.copyOf gives the builder its own mutable list, so edits made there leave this
        // message unchanged.
        builder.List = Internal.copyOf("List", List);
        builder.OnlineNum = OnlineNum;
        builder.MsgIndexID = MsgIndexID;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LvbIM_TopUserMessage)) return false;
        LvbIM_TopUserMessage o = (LvbIM_TopUserMessage) other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(ChannelID, o.ChannelID)
                && List.equals(o.List)
                && Internal.equals(OnlineNum, o.OnlineNum)
                && Internal.equals(MsgIndexID, o.MsgIndexID);
    }

    @Override
    public int hashCode() {
        // hashCode is a cache field inherited from Message, and 0 means not yet computed. The
        // cache stays valid because every field is final and the list cannot change.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (ChannelID != null ? ChannelID.hashCode() : 0);
            result = result * 37 + List.hashCode();
            result = result * 37 + (OnlineNum != null ? OnlineNum.hashCode() : 0);
            result = result * 37 + (MsgIndexID != null ? MsgIndexID.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Each present field is appended with a leading comma and space, and replace then swaps
        // those first two characters for the class name and brace. Example: ChannelID=5 and
        // OnlineNum=20 give LvbIM_TopUserMessage{ChannelID=5, OnlineNum=20}. With nothing set,
        // replace works on the empty buffer and yields LvbIM_TopUserMessage{}.
        StringBuilder builder = new StringBuilder();
        if (ChannelID != null) builder.append(", ChannelID=").append(ChannelID);
        if (!List.isEmpty()) builder.append(", List=").append(List);
        if (OnlineNum != null) builder.append(", OnlineNum=").append(OnlineNum);
        if (MsgIndexID != null) builder.append(", MsgIndexID=").append(MsgIndexID);
        return builder.replace(0, 2, "LvbIM_TopUserMessage{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<LvbIM_TopUserMessage, Builder> {
        public Integer ChannelID;

        public List<LvbIM_UserInfo> List;

        public Integer OnlineNum;

        public Long MsgIndexID;

        public Builder() {
            List = Internal.newMutableList();
        }

        public Builder ChannelID(Integer ChannelID) {
            this.ChannelID = ChannelID;
            return this;
        }

        /**
         * Keeps the caller's list by reference; the copy is made in build(), so changes to that
         * list before build() still reach the message.
         */
        public Builder List(List<LvbIM_UserInfo> List) {
            Internal.checkElementsNotNull(List);
            this.List = List;
            return this;
        }

        public Builder OnlineNum(Integer OnlineNum) {
            this.OnlineNum = OnlineNum;
            return this;
        }

        public Builder MsgIndexID(Long MsgIndexID) {
            this.MsgIndexID = MsgIndexID;
            return this;
        }

        @Override
        public LvbIM_TopUserMessage build() {
            return new LvbIM_TopUserMessage(ChannelID, List, OnlineNum, MsgIndexID, super.buildUnknownFields());
        }
    }

    private static final class TopUserMessageAdapter extends ProtoAdapter<LvbIM_TopUserMessage> {
        TopUserMessageAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_TopUserMessage.class);
        }

        @Override
        public int encodedSize(LvbIM_TopUserMessage value) {
            // Must agree byte for byte with encode. Null scalars and an empty list add nothing, so
            // an empty message costs only its unknown bytes.
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.ChannelID)
                    + LvbIM_UserInfo.ADAPTER.asRepeated().encodedSizeWithTag(2, value.List)
                    + ProtoAdapter.INT32.encodedSizeWithTag(3, value.OnlineNum)
                    + ProtoAdapter.INT64.encodedSizeWithTag(4, value.MsgIndexID)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LvbIM_TopUserMessage value) throws IOException {
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.ChannelID);
            LvbIM_UserInfo.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.List);
            ProtoAdapter.INT32.encodeWithTag(writer, 3, value.OnlineNum);
            ProtoAdapter.INT64.encodeWithTag(writer, 4, value.MsgIndexID);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LvbIM_TopUserMessage decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of this message, and the token from beginMessage must
            // be handed to endMessage to close the same nesting level.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    // A repeated scalar tag overwrites the earlier value, so the last one wins.
                    // Tag 2 appends instead, so two tag-2 records give a list of two.
                    case 1: builder.ChannelID(ProtoAdapter.INT32.decode(reader)); break;
                    case 2: builder.List.add(LvbIM_UserInfo.ADAPTER.decode(reader)); break;
                    case 3: builder.OnlineNum(ProtoAdapter.INT32.decode(reader)); break;
                    case 4: builder.MsgIndexID(ProtoAdapter.INT64.decode(reader)); break;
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
        public LvbIM_TopUserMessage redact(LvbIM_TopUserMessage value) {
            // Works on a copy: each user record is redacted by its own adapter and unknown fields
            // are dropped, while the scalars are kept as they are.
            Builder builder = value.newBuilder();
            Internal.redactElements(builder.List, LvbIM_UserInfo.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
