/*
 * Holds one received group message as an immutable Wire protobuf value with eight optional fields,
 * and converts it to and from the wire format. GroupMessageAdapter.decode feeds each tag into a
 * Builder and builds it at the end, while newBuilder turns a message back into a Builder so a
 * changed copy can be made. ADAPTER is shared by size calculation, encoding, decoding, redaction
 * and the Parcelable CREATOR. The tag numbers differ from LvbIM_ReceiveGameMessage, where
 * MsgIndexID is tag 4 and Content is tag 2, so bytes of one type decode into the wrong fields of
 * the other.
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

public final class LvbIM_ReceiveGroupMessage extends AndroidMessage<LvbIM_ReceiveGroupMessage, LvbIM_ReceiveGroupMessage.Builder> {
    /**
     * Must stay above CREATOR, because static fields initialise in source order and newCreator
     * needs a non-null adapter.
     */
    public static final ProtoAdapter<LvbIM_ReceiveGroupMessage> ADAPTER = new GroupMessageAdapter();

    /**
     * Makes the message Parcelable by writing the bytes that ADAPTER encodes into the Parcel and
     * decoding them back.
     */
    public static final Parcelable.Creator<LvbIM_ReceiveGroupMessage> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_MSGID = 0L;

    public static final Long DEFAULT_MSGINDEXID = 0L;

    public static final Integer DEFAULT_GROUPID = 0;

    public static final String DEFAULT_CONTENT = "";

    public static final Boolean DEFAULT_ACK = false;

    public static final Integer DEFAULT_SENDDATETIME = 0;

    public static final Integer DEFAULT_CONTENTTYPE = 0;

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
     * 消息索引id
     */
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    @Nullable
    public final Long MsgIndexID;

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
     * 群id
     */
    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    @Nullable
    public final Integer GroupID;

    /**
     * 内容
     */
    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    @Nullable
    public final String Content;

    /**
     * Encoded as a BOOL varint under tag 6. Null means the tag is absent, which is distinct from
     * false.
     */
    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    @Nullable
    public final Boolean Ack;

    /**
     * 发送时间
     */
    @WireField(
            tag = 7,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    @Nullable
    public final Integer SendDateTime;

    /**
     * 消息内容类型
     */
    @WireField(
            tag = 8,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    @Nullable
    public final Integer ContentType;

    /**
     * Passes ByteString.EMPTY, so the message has no unknown fields. Parameters follow tag order 1
     * to 8, and because GroupID, SendDateTime and ContentType are all Integer, swapping any two of
     * them still compiles.
     */
    public LvbIM_ReceiveGroupMessage(@Nullable final Long msgID, @Nullable final Long msgIndexID, @Nullable final LvbIM_UserInfo sender, @Nullable final Integer groupID, @Nullable final String content, @Nullable final Boolean ack, @Nullable final Integer sendDateTime, @Nullable final Integer contentType) {
        this(msgID, msgIndexID, sender, groupID, content, ack, sendDateTime, contentType, ByteString.EMPTY);
    }

    /**
     * Assigns each value unchanged, null included. The DEFAULT_ constants are not applied, so
     * readers must handle null for any field.
     */
    public LvbIM_ReceiveGroupMessage(@Nullable final Long msgID, @Nullable final Long msgIndexID, @Nullable final LvbIM_UserInfo sender, @Nullable final Integer groupID, @Nullable final String content, @Nullable final Boolean ack, @Nullable final Integer sendDateTime, @Nullable final Integer contentType, final ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        MsgID = msgID;
        MsgIndexID = msgIndexID;
        Sender = sender;
        GroupID = groupID;
        Content = content;
        Ack = ack;
        SendDateTime = sendDateTime;
        ContentType = contentType;
    }

    /**
     * Copies all eight fields and the unknown bytes, so an unmodified builder rebuilds an equal
     * message. The Sender object is shared, not copied.
     */
    @Override
    public Builder newBuilder() {
        final Builder builder = new Builder();
        builder.MsgID = MsgID;
        builder.MsgIndexID = MsgIndexID;
        builder.Sender = Sender;
        builder.GroupID = GroupID;
        builder.Content = Content;
        builder.Ack = Ack;
        builder.SendDateTime = SendDateTime;
        builder.ContentType = ContentType;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Equal only when the unknown bytes and all eight fields match under null-safe comparison, so
     * a null Ack differs from Ack false.
     */
    @Override
    public boolean equals(final Object other) {
        if (other == this) return true;
        if (!(other instanceof LvbIM_ReceiveGroupMessage)) return false;
        final LvbIM_ReceiveGroupMessage o = (LvbIM_ReceiveGroupMessage) other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(MsgID, o.MsgID)
                && Internal.equals(MsgIndexID, o.MsgIndexID)
                && Internal.equals(Sender, o.Sender)
                && Internal.equals(GroupID, o.GroupID)
                && Internal.equals(Content, o.Content)
                && Internal.equals(Ack, o.Ack)
                && Internal.equals(SendDateTime, o.SendDateTime)
                && Internal.equals(ContentType, o.ContentType);
    }

    /**
     * Caches the result in the inherited hashCode field, with 0 meaning not yet computed. Starting
     * from the hash of the unknown bytes, each field is folded in tag order as result * 37 +
     * fieldHash, with null adding 0, so reordering these lines changes every hash.
     */
    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (MsgID != null ? MsgID.hashCode() : 0);
            result = result * 37 + (MsgIndexID != null ? MsgIndexID.hashCode() : 0);
            result = result * 37 + (Sender != null ? Sender.hashCode() : 0);
            result = result * 37 + (GroupID != null ? GroupID.hashCode() : 0);
            result = result * 37 + (Content != null ? Content.hashCode() : 0);
            result = result * 37 + (Ack != null ? Ack.hashCode() : 0);
            result = result * 37 + (SendDateTime != null ? SendDateTime.hashCode() : 0);
            result = result * 37 + (ContentType != null ? ContentType.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * Appends ", Name=value" for each present field and replaces the leading two characters with
     * the prefix. GroupID 7 and Ack true give "LvbIM_ReceiveGroupMessage{GroupID=7, Ack=true}".
     * Sender is printed with its own toString.
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        if (MsgID != null) builder.append(", MsgID=").append(MsgID);
        if (MsgIndexID != null) builder.append(", MsgIndexID=").append(MsgIndexID);
        if (Sender != null) builder.append(", Sender=").append(Sender);
        if (GroupID != null) builder.append(", GroupID=").append(GroupID);
        if (Content != null) builder.append(", Content=").append(Content);
        if (Ack != null) builder.append(", Ack=").append(Ack);
        if (SendDateTime != null) builder.append(", SendDateTime=").append(SendDateTime);
        if (ContentType != null) builder.append(", ContentType=").append(ContentType);
        return builder.replace(0, 2, "LvbIM_ReceiveGroupMessage{").append('}').toString();
    }

    /**
     * Mutable builder used by decode and newBuilder. Its public fields can be set directly, as
     * redact does for Sender, or through the chaining setters that return this.
     */
    public static final class Builder extends Message.Builder<LvbIM_ReceiveGroupMessage, Builder> {
        public Long MsgID;

        public Long MsgIndexID;

        public LvbIM_UserInfo Sender;

        public Integer GroupID;

        public String Content;

        public Boolean Ack;

        public Integer SendDateTime;

        public Integer ContentType;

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
         * 消息索引id
         */
        public Builder MsgIndexID(@Nullable final Long msgIndexID) {
            this.MsgIndexID = msgIndexID;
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
         * 群id
         */
        public Builder GroupID(@Nullable final Integer groupID) {
            this.GroupID = groupID;
            return this;
        }

        /**
         * 内容
         */
        public Builder Content(@Nullable final String content) {
            this.Content = content;
            return this;
        }

        public Builder Ack(@Nullable final Boolean ack) {
            this.Ack = ack;
            return this;
        }

        /**
         * 发送时间
         */
        public Builder SendDateTime(@Nullable final Integer sendDateTime) {
            this.SendDateTime = sendDateTime;
            return this;
        }

        /**
         * 消息内容类型
         */
        public Builder ContentType(@Nullable final Integer contentType) {
            this.ContentType = contentType;
            return this;
        }

        /**
         * Passes the unknown fields collected by the base builder, so undeclared tags read by
         * decode are written again on encode.
         */
        @Override
        public LvbIM_ReceiveGroupMessage build() {
            return new LvbIM_ReceiveGroupMessage( MsgID, MsgIndexID, Sender, GroupID, Content, Ack, SendDateTime, ContentType, super.buildUnknownFields());
        }
    }

    /**
     * With LENGTH_DELIMITED encoding, this message is written as a length prefix followed by the
     * bytes that encode produces whenever it is nested in another message.
     */
    private static final class GroupMessageAdapter extends ProtoAdapter<LvbIM_ReceiveGroupMessage> {
        GroupMessageAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_ReceiveGroupMessage.class);
        }

        /**
         * Must add up to exactly what encode writes, because that total becomes the length prefix.
         * GroupID 7 alone costs 2 bytes: one for the tag-4 key and one for the varint 7. A
         * negative INT32 costs 11 bytes, because it is sign-extended to ten varint bytes.
         */
        @Override
        public int encodedSize(final LvbIM_ReceiveGroupMessage value) {
            return ProtoAdapter.INT64.encodedSizeWithTag(1, value.MsgID)
                    + ProtoAdapter.INT64.encodedSizeWithTag(2, value.MsgIndexID)
                    + LvbIM_UserInfo.ADAPTER.encodedSizeWithTag(3, value.Sender)
                    + ProtoAdapter.INT32.encodedSizeWithTag(4, value.GroupID)
                    + ProtoAdapter.STRING.encodedSizeWithTag(5, value.Content)
                    + ProtoAdapter.BOOL.encodedSizeWithTag(6, value.Ack)
                    + ProtoAdapter.INT32.encodedSizeWithTag(7, value.SendDateTime)
                    + ProtoAdapter.INT32.encodedSizeWithTag(8, value.ContentType)
                    + value.unknownFields().size();
        }

        /**
         * Emits fields in tag order 1 to 8 and appends the unknown bytes last. Null fields are
         * skipped, but Ack false or a 0 value is still written.
         */
        @Override
        public void encode(final ProtoWriter writer, final LvbIM_ReceiveGroupMessage value) throws IOException {
            ProtoAdapter.INT64.encodeWithTag(writer, 1, value.MsgID);
            ProtoAdapter.INT64.encodeWithTag(writer, 2, value.MsgIndexID);
            LvbIM_UserInfo.ADAPTER.encodeWithTag(writer, 3, value.Sender);
            ProtoAdapter.INT32.encodeWithTag(writer, 4, value.GroupID);
            ProtoAdapter.STRING.encodeWithTag(writer, 5, value.Content);
            ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.Ack);
            ProtoAdapter.INT32.encodeWithTag(writer, 7, value.SendDateTime);
            ProtoAdapter.INT32.encodeWithTag(writer, 8, value.ContentType);
            writer.writeBytes(value.unknownFields());
        }

        /**
         * Reads until nextTag returns -1, routing each known tag to its setter, and a repeated tag
         * overwrites the earlier value. The case numbers and adapters must mirror those in encode
         * exactly.
         */
        @Override
        public LvbIM_ReceiveGroupMessage decode(final ProtoReader reader) throws IOException {
            final Builder builder = new Builder();
            final long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.MsgID(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 2:
                        builder.MsgIndexID(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 3:
                        builder.Sender(LvbIM_UserInfo.ADAPTER.decode(reader));
                        break;
                    case 4:
                        builder.GroupID(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 5:
                        builder.Content(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 6:
                        builder.Ack(ProtoAdapter.BOOL.decode(reader));
                        break;
                    case 7:
                        builder.SendDateTime(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 8:
                        builder.ContentType(ProtoAdapter.INT32.decode(reader));
                        break;
                    // Unknown tags are decoded raw with the peeked wire encoding and kept on the
                    // builder, so re-encoding this message reproduces them.
                    default: {
                        final FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        final Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            // Ends the nested read that beginMessage started, returning the reader to the limit of
            // the enclosing message.
            reader.endMessage(token);
            return builder.build();
        }

        /**
         * Produces a copy whose Sender is redacted by its own adapter and whose unknown fields are
         * cleared; the other seven fields stay as they were.
         */
        @Override
        public LvbIM_ReceiveGroupMessage redact(final LvbIM_ReceiveGroupMessage value) {
            final Builder builder = value.newBuilder();
            if (builder.Sender != null) builder.Sender = LvbIM_UserInfo.ADAPTER.redact(builder.Sender);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
