/*
 * Immutable protobuf message on the Wire runtime: five optional fields, a Builder for assembling
 * instances, and a ProtoAdapter that converts to and from wire bytes. Decoding fills a Builder tag
 * by tag and build() freezes it, while newBuilder() goes the other way for edits. Tags not listed
 * here survive a decode-encode round trip as unknown fields. The same adapter backs Parcelable
 * through CREATOR, so parcelling is a proto encode.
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
 * A chat message in a live channel (protocols 100, 101, 102, 109).
 */
public final class LvbIM_ChannelMessage extends AndroidMessage<LvbIM_ChannelMessage, LvbIM_ChannelMessage.Builder> {
    /**
     * One shared adapter: the constructors hand it to the base class, and LvbIM_ChannelMessageList
     * names it in its field annotation.
     */
    public static final ProtoAdapter<LvbIM_ChannelMessage> ADAPTER = new ChannelMessageAdapter();

    /**
     * Parcelling writes the proto encoding of this message, and unparcelling decodes it through
     * ADAPTER.
     */
    public static final Parcelable.Creator<LvbIM_ChannelMessage> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    /**
     * Proto default for MsgID. The field itself is null, not 0, when tag 1 is absent, so readers
     * that want 0 must fall back to this.
     */
    public static final Long DEFAULT_MSGID = 0L;

    public static final Long DEFAULT_MSGINDEXID = 0L;

    /**
     * Tag numbers here must stay equal to the ones in the adapter's encode and decode; changing
     * one makes old bytes land in the wrong field or among the unknown fields.
     */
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
     * Nested message written length-delimited under tag 3; a null Sender is simply omitted on
     * encode.
     */
    @WireField(
        tag = 3,
        adapter = "com.elveza.android.im.impl.bean.proto.LvbIM_UserInfo#ADAPTER"
    )
    public final LvbIM_UserInfo Sender;

    @WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String Content;

    @WireField(
        tag = 5,
        adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long MsgIndexID;

    public LvbIM_ChannelMessage(Long MsgID, Integer ChannelID, LvbIM_UserInfo Sender, String Content, Long MsgIndexID) {
        this(MsgID, ChannelID, Sender, Content, MsgIndexID, ByteString.EMPTY);
    }

    /**
     * Keeps the bytes of unrecognized tags so that encode() can write them back after the known
     * fields.
     */
    public LvbIM_ChannelMessage(Long MsgID, Integer ChannelID, LvbIM_UserInfo Sender, String Content, Long MsgIndexID, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.MsgID = MsgID;
        this.ChannelID = ChannelID;
        this.Sender = Sender;
        this.Content = Content;
        this.MsgIndexID = MsgIndexID;
    }

    @Override
    public Builder newBuilder() {
        // Field values are assigned, not cloned, so the builder shares the same Sender instance.
        Builder builder = new Builder();
        builder.MsgID = MsgID;
        builder.ChannelID = ChannelID;
        builder.Sender = Sender;
        builder.Content = Content;
        builder.MsgIndexID = MsgIndexID;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LvbIM_ChannelMessage)) return false;
        LvbIM_ChannelMessage o = (LvbIM_ChannelMessage) other;
        // Unknown-field bytes count toward equality, so two messages with identical known fields
        // differ if one carried extra tags; Internal.equals treats two nulls as equal.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(MsgID, o.MsgID)
                && Internal.equals(ChannelID, o.ChannelID)
                && Internal.equals(Sender, o.Sender)
                && Internal.equals(Content, o.Content)
                && Internal.equals(MsgIndexID, o.MsgIndexID);
    }

    @Override
    public int hashCode() {
        // Memoized in the inherited hashCode field, with 0 meaning not yet computed, so a true
        // hash of 0 is recomputed on every call. Example: with only ChannelID = 5 set and an
        // unknown-field hash of u, the folds give ((u*37*37) + 5)*37*37*37, and each null field
        // adds 0.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (MsgID != null ? MsgID.hashCode() : 0);
            result = result * 37 + (ChannelID != null ? ChannelID.hashCode() : 0);
            result = result * 37 + (Sender != null ? Sender.hashCode() : 0);
            result = result * 37 + (Content != null ? Content.hashCode() : 0);
            result = result * 37 + (MsgIndexID != null ? MsgIndexID.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Each present field is prefixed with ", ", and the replace below swaps those first two
        // characters for the class name. With every field null the builder is empty, replace
        // clamps to its length, and the output is LvbIM_ChannelMessage{}.
        StringBuilder builder = new StringBuilder();
        if (MsgID != null) builder.append(", MsgID=").append(MsgID);
        if (ChannelID != null) builder.append(", ChannelID=").append(ChannelID);
        if (Sender != null) builder.append(", Sender=").append(Sender);
        if (Content != null) builder.append(", Content=").append(Content);
        if (MsgIndexID != null) builder.append(", MsgIndexID=").append(MsgIndexID);
        return builder.replace(0, 2, "LvbIM_ChannelMessage{").append('}').toString();
    }

    /**
     * Mutable counterpart used by decode() and by callers; its fields are public and each setter
     * returns this for chaining.
     */
    public static final class Builder extends Message.Builder<LvbIM_ChannelMessage, Builder> {
        public Long MsgID;

        public Integer ChannelID;

        public LvbIM_UserInfo Sender;

        public String Content;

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

        public Builder Content(String Content) {
            this.Content = Content;
            return this;
        }

        public Builder MsgIndexID(Long MsgIndexID) {
            this.MsgIndexID = MsgIndexID;
            return this;
        }

        @Override
        public LvbIM_ChannelMessage build() {
            // buildUnknownFields() gathers the tags added through addUnknownField or
            // addUnknownFields into one ByteString.
            return new LvbIM_ChannelMessage(MsgID, ChannelID, Sender, Content, MsgIndexID, super.buildUnknownFields());
        }
    }

    private static final class ChannelMessageAdapter extends ProtoAdapter<LvbIM_ChannelMessage> {
        ChannelMessageAdapter() {
            // LENGTH_DELIMITED because an embedded message is written as a byte length followed by
            // its bytes.
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_ChannelMessage.class);
        }

        @Override
        public int encodedSize(LvbIM_ChannelMessage value) {
            // Must agree byte for byte with encode(), because a parent writes this size as the
            // length prefix; each null field adds 0. Example: MsgID 300 alone costs 3 bytes, the
            // key byte 0x08 plus the varint 0xAC 0x02.
            return ProtoAdapter.INT64.encodedSizeWithTag(1, value.MsgID)
                    + ProtoAdapter.INT32.encodedSizeWithTag(2, value.ChannelID)
                    + LvbIM_UserInfo.ADAPTER.encodedSizeWithTag(3, value.Sender)
                    + ProtoAdapter.STRING.encodedSizeWithTag(4, value.Content)
                    + ProtoAdapter.INT64.encodedSizeWithTag(5, value.MsgIndexID)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LvbIM_ChannelMessage value) throws IOException {
            // Fields go out in ascending tag order, and the unknown bytes are appended after all
            // known ones.
            ProtoAdapter.INT64.encodeWithTag(writer, 1, value.MsgID);
            ProtoAdapter.INT32.encodeWithTag(writer, 2, value.ChannelID);
            LvbIM_UserInfo.ADAPTER.encodeWithTag(writer, 3, value.Sender);
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.Content);
            ProtoAdapter.INT64.encodeWithTag(writer, 5, value.MsgIndexID);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LvbIM_ChannelMessage decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // beginMessage and endMessage bound this message's bytes; the token must be passed
            // back so that a nested read ends at its own limit.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    // A tag seen twice keeps only the later value, because each setter overwrites.
                    case 1: builder.MsgID(ProtoAdapter.INT64.decode(reader)); break;
                    case 2: builder.ChannelID(ProtoAdapter.INT32.decode(reader)); break;
                    case 3: builder.Sender(LvbIM_UserInfo.ADAPTER.decode(reader)); break;
                    case 4: builder.Content(ProtoAdapter.STRING.decode(reader)); break;
                    case 5: builder.MsgIndexID(ProtoAdapter.INT64.decode(reader)); break;
                    default: {
                        // Any other tag is read by its wire encoding and retained, so fields this
                        // class does not define survive re-encoding.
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
        public LvbIM_ChannelMessage redact(LvbIM_ChannelMessage value) {
            Builder builder = value.newBuilder();
            // Redaction drops the unknown bytes and recurses into Sender; the scalar fields and
            // Content pass through unchanged.
            if (builder.Sender != null) builder.Sender = LvbIM_UserInfo.ADAPTER.redact(builder.Sender);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
