/*
 * Defines an immutable protobuf message with four optional fields (Seq, ReceiverID, Content,
 * GameType) on tags 1 to 4, built on the Wire library's Android message base. Instances are made
 * through the constructors or through Builder. They are turned into bytes and back by the nested
 * adapter held in ADAPTER, which also backs the Parcel creator. Tags the adapter does not know are
 * kept as unknown-field bytes, so a decode followed by an encode passes them through unchanged.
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

public final class LvbIM_SendGameMessage extends AndroidMessage<LvbIM_SendGameMessage, LvbIM_SendGameMessage.Builder> {
    /**
     * Codec shared by every instance for sizing, encoding and decoding; it is assigned in the
     * static block at the end of the class.
     */
    public static final ProtoAdapter<LvbIM_SendGameMessage> ADAPTER;

    /**
     * Rebuilds instances from an Android Parcel by decoding through ADAPTER, so the parcel form
     * follows the same tags as the wire form.
     */
    public static final Parcelable.Creator<LvbIM_SendGameMessage> CREATOR;

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_SEQ = 0;

    public static final String DEFAULT_RECEIVERID = "";

    public static final String DEFAULT_CONTENT = "";

    public static final Integer DEFAULT_GAMETYPE = 0;

    /**
     * Each tag here must match the tag used in encode, encodedSize and the decode switch; a null
     * field is simply left out of the encoded bytes.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    @Nullable
    public final Integer Seq;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    @Nullable
    public final String ReceiverID;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    @Nullable
    public final String Content;

    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    @Nullable
    public final Integer GameType;

    /**
     * For messages made in code: they carry no unknown fields.
     */
    public LvbIM_SendGameMessage(@Nullable Integer Seq, @Nullable String ReceiverID,
                                 @Nullable String Content, @Nullable Integer GameType) {
        this(Seq, ReceiverID, Content, GameType, ByteString.EMPTY);
    }

    public LvbIM_SendGameMessage(@Nullable Integer Seq, @Nullable String ReceiverID,
                                 @Nullable String Content, @Nullable Integer GameType,
                                 ByteString unknownFields) {
        // The base class stores the adapter and the unknown-field bytes; ADAPTER is already set
        // because class initialization finishes before any constructor can run.
        super(ADAPTER, unknownFields);
        this.Seq = Seq;
        this.ReceiverID = ReceiverID;
        this.Content = Content;
        this.GameType = GameType;
    }

    /**
     * Copies every field into a fresh builder, so edits to the builder never touch this immutable
     * instance.
     */
    public LvbIM_SendGameMessage.Builder newBuilder() {
        LvbIM_SendGameMessage.Builder builder = new LvbIM_SendGameMessage.Builder();
        builder.Seq = Seq;
        builder.ReceiverID = ReceiverID;
        builder.Content = Content;
        builder.GameType = GameType;
        // Carrying the unknown bytes across means a rebuilt message still re-encodes tags this
        // class does not know.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof LvbIM_SendGameMessage)) {
            return false;
        }
        LvbIM_SendGameMessage o = (LvbIM_SendGameMessage) other;
        // Unknown bytes count too: two messages with the same four fields but different unknown
        // tags are unequal; Internal.equals treats two nulls as equal.
        return unknownFields().equals(o.unknownFields()) && Internal.equals(Seq, o.Seq) && Internal.equals(ReceiverID, o.ReceiverID) && Internal.equals(Content, o.Content) && Internal.equals(GameType, o.GameType);
    }

    public int hashCode() {
        // The hash is cached in the inherited hashCode field, where 0 means not yet computed; a
        // result that really is 0 is just recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Null fields add 0, so with all four null the result is the unknown-bytes hash times
            // 37 four times over.
            result = result * 37 + (Seq != null ? Seq.hashCode() : 0);
            result = result * 37 + (ReceiverID != null ? ReceiverID.hashCode() : 0);
            result = result * 37 + (Content != null ? Content.hashCode() : 0);
            result = result * 37 + (GameType != null ? GameType.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (Seq != null) {
            builder.append(", Seq=").append(Seq);
        }
        if (ReceiverID != null) {
            builder.append(", ReceiverID=").append(ReceiverID);
        }
        if (Content != null) {
            builder.append(", Content=").append(Content);
        }
        if (GameType != null) {
            builder.append(", GameType=").append(GameType);
        }
        // Each present field adds a leading ", "; replacing the first two characters swaps it for
        // the prefix, so Seq=5 alone gives LvbIM_SendGameMessage{Seq=5}, and with every field null
        // the empty buffer becomes LvbIM_SendGameMessage{}.
        return builder.replace(0, 2, "LvbIM_SendGameMessage{").append('}').toString();
    }

    private static final class SendGameMessageAdapter extends ProtoAdapter<LvbIM_SendGameMessage> {
        SendGameMessageAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_SendGameMessage.class);
        }

        /**
         * Must equal the bytes encode writes, since it sizes the length prefix when this message
         * is nested; Seq=300 costs one tag byte plus a two-byte varint, so 3 bytes.
         */
        public int encodedSize(LvbIM_SendGameMessage value) {
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.Seq) + ProtoAdapter.STRING.encodedSizeWithTag(2, value.ReceiverID) + ProtoAdapter.STRING
                    .encodedSizeWithTag(3, value.Content) + ProtoAdapter.INT32
                    .encodedSizeWithTag(4, value.GameType) + value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, LvbIM_SendGameMessage value) throws IOException {
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.Seq);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.ReceiverID);
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.Content);
            ProtoAdapter.INT32.encodeWithTag(writer, 4, value.GameType);
            // Unknown bytes go last, after the known fields, exactly as they were captured during
            // decode.
            writer.writeBytes(value.unknownFields());
        }

        public LvbIM_SendGameMessage decode(ProtoReader reader) throws IOException {
            LvbIM_SendGameMessage.Builder builder = new LvbIM_SendGameMessage.Builder();
            // The token marks this message's bounds; endMessage must receive the same token once
            // all fields are read.
            long token = reader.beginMessage();
            int tag;
            // nextTag returns -1 once the message's bytes are used up.
            while ((tag = reader.nextTag()) != -1) {
                switch (tag) {
                    case 1:
                        // A tag that appears more than once overwrites the builder field, so the
                        // last value read wins.
                        builder.Seq(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 2:
                        builder.ReceiverID(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        builder.Content(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 4:
                        builder.GameType(ProtoAdapter.INT32.decode(reader));
                        break;
                    default:
                        // Unrecognised tags are decoded by their wire encoding alone and stored
                        // raw, so they survive into the built message.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        /**
         * Keeps all four fields as they are and drops only the unknown-field bytes.
         */
        public LvbIM_SendGameMessage redact(LvbIM_SendGameMessage value) {
            LvbIM_SendGameMessage.Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends Message.Builder<LvbIM_SendGameMessage, LvbIM_SendGameMessage.Builder> {
        public Integer Seq;

        public String ReceiverID;

        public String Content;

        public Integer GameType;

        public LvbIM_SendGameMessage.Builder Seq(Integer Seq) {
            this.Seq = Seq;
            return this;
        }

        public LvbIM_SendGameMessage.Builder ReceiverID(String ReceiverID) {
            this.ReceiverID = ReceiverID;
            return this;
        }

        public LvbIM_SendGameMessage.Builder Content(String Content) {
            this.Content = Content;
            return this;
        }

        public LvbIM_SendGameMessage.Builder GameType(Integer GameType) {
            this.GameType = GameType;
            return this;
        }

        public LvbIM_SendGameMessage build() {
            // buildUnknownFields gathers the unknown tags added through addUnknownField or copied
            // in by newBuilder.
            return new LvbIM_SendGameMessage(Seq, ReceiverID, Content, GameType, super
                    .buildUnknownFields());
        }
    }

    static {
        // ADAPTER must be set before CREATOR, because the creator is built from it.
        ADAPTER = new SendGameMessageAdapter();
        CREATOR = AndroidMessage.newCreator(ADAPTER);
    }
}
