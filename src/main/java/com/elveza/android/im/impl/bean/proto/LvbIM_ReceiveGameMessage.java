/*
 * Holds one received game message as an immutable Wire protobuf value with five optional fields,
 * and converts it to and from the wire format. Decoding fills a Builder tag by tag and then builds
 * it. newBuilder copies a message back into a Builder so it can be edited. The shared ADAPTER does
 * the encoding, decoding and redaction, and it also backs the Parcelable CREATOR. Tags the adapter
 * does not declare are kept as unknown bytes and written back out on encode.
 */
package com.elveza.android.im.impl.bean.proto;

import android.os.Parcelable;
import android.support.annotation.Nullable;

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
 * Message 接收到的游戏消息
 */
public final class LvbIM_ReceiveGameMessage extends AndroidMessage<LvbIM_ReceiveGameMessage, LvbIM_ReceiveGameMessage.Builder> {
    /**
     * Declared before CREATOR because static fields initialise in source order; if it were moved
     * below CREATOR, newCreator would receive null.
     */
    public static final ProtoAdapter<LvbIM_ReceiveGameMessage> ADAPTER = new GameMessageAdapter();

    /**
     * Carries the message through an Android Parcel using the bytes that ADAPTER encodes.
     */
    public static final Parcelable.Creator<LvbIM_ReceiveGameMessage> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_MSGID = 0L;

    public static final String DEFAULT_CONTENT = "";

    public static final Long DEFAULT_MSGINDEXID = 0L;

    public static final Integer DEFAULT_GAMETYPE = 0;

    /**
     * 消息id
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    @Nullable
    public final Long MsgID;

    /**
     * 内容
     */
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    @Nullable
    public final String Content;

    /**
     * 发送者信息
     */
    @WireField(
            tag = 3,
            adapter = "com.elveza.android.im.impl.bean.proto.LvbIM_UserInfo#ADAPTER"
    )
    @Nullable
    public final LvbIM_UserInfo Sender;

    /**
     * 消息索引id
     */
    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    @Nullable
    public final Long MsgIndexID;

    /**
     * 游戏类型
     */
    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    @Nullable
    public final Integer GameType;

    /**
     * Supplies ByteString.EMPTY, so a message built this way carries no unknown fields.
     */
    public LvbIM_ReceiveGameMessage(@Nullable final Long msgID, @Nullable final String content, @Nullable final LvbIM_UserInfo sender, @Nullable final Long msgIndexID, @Nullable final Integer gameType) {
        this(msgID, content, sender, msgIndexID, gameType, ByteString.EMPTY);
    }

    /**
     * Stores each value as given, null included. The DEFAULT_ constants are not substituted, so an
     * absent field stays null rather than becoming 0 or an empty string.
     */
    public LvbIM_ReceiveGameMessage(@Nullable final Long msgID, @Nullable final String content, @Nullable final LvbIM_UserInfo sender, @Nullable final Long msgIndexID, @Nullable final Integer gameType, final ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        MsgID = msgID;
        Content = content;
        Sender = sender;
        MsgIndexID = msgIndexID;
        GameType = gameType;
    }

    /**
     * Copies every field and the unknown bytes, so build() on an unchanged builder gives a message
     * equal to this one. Sender is shared by reference.
     */
    @Override
    public Builder newBuilder() {
        final Builder builder = new Builder();
        builder.MsgID = MsgID;
        builder.Content = Content;
        builder.Sender = Sender;
        builder.MsgIndexID = MsgIndexID;
        builder.GameType = GameType;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Unknown bytes count toward equality, so two messages with the same five fields differ if one
     * carries extra undeclared tags. Two nulls compare equal.
     */
    @Override
    public boolean equals(final Object other) {
        if (other == this) return true;
        if (!(other instanceof LvbIM_ReceiveGameMessage)) return false;
        final LvbIM_ReceiveGameMessage o = (LvbIM_ReceiveGameMessage) other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(MsgID, o.MsgID)
                && Internal.equals(Content, o.Content)
                && Internal.equals(Sender, o.Sender)
                && Internal.equals(MsgIndexID, o.MsgIndexID)
                && Internal.equals(GameType, o.GameType);
    }

    /**
     * Caches the result in the inherited hashCode field, where 0 means not yet computed, so a hash
     * that really is 0 is recomputed on each call. Field order matters because each step
     * multiplies the running result by 37.
     */
    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (MsgID != null ? MsgID.hashCode() : 0);
            result = result * 37 + (Content != null ? Content.hashCode() : 0);
            result = result * 37 + (Sender != null ? Sender.hashCode() : 0);
            result = result * 37 + (MsgIndexID != null ? MsgIndexID.hashCode() : 0);
            result = result * 37 + (GameType != null ? GameType.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * Each present field is appended with a leading comma and space, and then the first two
     * characters are replaced by the class prefix. For MsgID 5 and GameType 2, ", MsgID=5,
     * GameType=2" becomes "LvbIM_ReceiveGameMessage{MsgID=5, GameType=2}". With every field null
     * the buffer is empty, replace clamps its end, and the text is "LvbIM_ReceiveGameMessage{}".
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        if (MsgID != null) builder.append(", MsgID=").append(MsgID);
        if (Content != null) builder.append(", Content=").append(Content);
        if (Sender != null) builder.append(", Sender=").append(Sender);
        if (MsgIndexID != null) builder.append(", MsgIndexID=").append(MsgIndexID);
        if (GameType != null) builder.append(", GameType=").append(GameType);
        return builder.replace(0, 2, "LvbIM_ReceiveGameMessage{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<LvbIM_ReceiveGameMessage, Builder> {
        public Long MsgID;

        public String Content;

        public LvbIM_UserInfo Sender;

        public Long MsgIndexID;

        public Integer GameType;

        public Builder() {
        }

        /**
         * 消息id
         */
        public Builder MsgID(@Nullable final Long msgID) {
            this.MsgID = msgID;
            return this;
        }

        /**
         * 内容
         */
        public Builder Content(@Nullable final String content) {
            this.Content = content;
            return this;
        }

        /**
         * 发送者信息
         */
        public Builder Sender(@Nullable final LvbIM_UserInfo sender) {
            this.Sender = sender;
            return this;
        }

        /**
         * 消息索引id
         */
        public Builder MsgIndexID(@Nullable final Long msgIndexID) {
            this.MsgIndexID = msgIndexID;
            return this;
        }

        /**
         * 游戏类型
         */
        public Builder GameType(@Nullable final Integer gameType) {
            this.GameType = gameType;
            return this;
        }

        /**
         * Attaches the unknown fields gathered by decode or newBuilder, so they survive a decode
         * and re-encode round trip.
         */
        @Override
        public LvbIM_ReceiveGameMessage build() {
            return new LvbIM_ReceiveGameMessage(MsgID, Content, Sender, MsgIndexID, GameType, super.buildUnknownFields());
        }
    }

    private static final class GameMessageAdapter extends ProtoAdapter<LvbIM_ReceiveGameMessage> {
        GameMessageAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_ReceiveGameMessage.class);
        }

        /**
         * Must equal the byte count that encode writes, since an enclosing message writes this
         * size as the length prefix of the LENGTH_DELIMITED value. A null field adds 0.
         */
        @Override
        public int encodedSize(final LvbIM_ReceiveGameMessage value) {
            return ProtoAdapter.INT64.encodedSizeWithTag(1, value.MsgID)
                    + ProtoAdapter.STRING.encodedSizeWithTag(2, value.Content)
                    + LvbIM_UserInfo.ADAPTER.encodedSizeWithTag(3, value.Sender)
                    + ProtoAdapter.INT64.encodedSizeWithTag(4, value.MsgIndexID)
                    + ProtoAdapter.INT32.encodedSizeWithTag(5, value.GameType)
                    + value.unknownFields().size();
        }

        /**
         * Writes known fields in ascending tag order, then the unknown bytes. Only null is
         * skipped, so a field set to 0 is still written.
         */
        @Override
        public void encode(final ProtoWriter writer, final LvbIM_ReceiveGameMessage value) throws IOException {
            ProtoAdapter.INT64.encodeWithTag(writer, 1, value.MsgID);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.Content);
            LvbIM_UserInfo.ADAPTER.encodeWithTag(writer, 3, value.Sender);
            ProtoAdapter.INT64.encodeWithTag(writer, 4, value.MsgIndexID);
            ProtoAdapter.INT32.encodeWithTag(writer, 5, value.GameType);
            writer.writeBytes(value.unknownFields());
        }

        /**
         * Loops until nextTag returns -1 at the end of this message. Fields may arrive in any
         * order, and a tag seen twice keeps its last value, Sender included.
         */
        @Override
        public LvbIM_ReceiveGameMessage decode(final ProtoReader reader) throws IOException {
            final Builder builder = new Builder();
            final long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.MsgID(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 2:
                        builder.Content(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        builder.Sender(LvbIM_UserInfo.ADAPTER.decode(reader));
                        break;
                    case 4:
                        builder.MsgIndexID(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 5:
                        builder.GameType(ProtoAdapter.INT32.decode(reader));
                        break;
                    // Any undeclared tag is read raw, using the encoding peeked from the wire, and
                    // is stored as an unknown field instead of being discarded.
                    default: {
                        final FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        final Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        /**
         * Returns a copy with the sender redacted by its own adapter and all unknown fields
         * dropped; the other four fields are kept.
         */
        @Override
        public LvbIM_ReceiveGameMessage redact(final LvbIM_ReceiveGameMessage value) {
            final Builder builder = value.newBuilder();
            if (builder.Sender != null) builder.Sender = LvbIM_UserInfo.ADAPTER.redact(builder.Sender);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
