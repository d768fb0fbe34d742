/*
 * Defines an immutable protobuf message with six optional fields on tags 1 to 6: Seq, GroupID and
 * ContentType as int32, Content as a string, and Ack and Persist as booleans. It is built on the
 * Wire library's Android message base. Instances come from the constructors or from Builder, and
 * are encoded and decoded by the nested adapter held in ADAPTER, which also backs the Parcel
 * creator. Tags outside 1 to 6 are kept as unknown-field bytes during decode and written back out
 * after the known fields on encode.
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

public final class LvbIM_SendGroupMessage extends AndroidMessage<LvbIM_SendGroupMessage, LvbIM_SendGroupMessage.Builder> {
    /**
     * Codec shared by every instance for sizing, encoding and decoding; the static block at the
     * end of the class assigns it.
     */
    public static final ProtoAdapter<LvbIM_SendGroupMessage> ADAPTER;

    /**
     * Rebuilds instances from an Android Parcel by decoding through ADAPTER, so parcels carry the
     * same tagged fields as the wire form.
     */
    public static final Parcelable.Creator<LvbIM_SendGroupMessage> CREATOR;

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_SEQ = 0;

    public static final Integer DEFAULT_GROUPID = 0;

    public static final String DEFAULT_CONTENT = "";

    public static final Boolean DEFAULT_ACK = false;

    public static final Boolean DEFAULT_PERSIST = false;

    public static final Integer DEFAULT_CONTENTTYPE = 0;

    /**
     * Tag numbers on these fields must agree with encode, encodedSize and the decode switch; a
     * null field is left out of the encoded bytes altogether.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    @Nullable
    public final Integer Seq;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    @Nullable
    public final Integer GroupID;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    @Nullable
    public final String Content;

    /**
     * Ack and Persist use three states: null means absent from the bytes, which is distinct from
     * an explicit false.
     */
    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    @Nullable
    public final Boolean Ack;

    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    @Nullable
    public final Boolean Persist;

    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    @Nullable
    public final Integer ContentType;

    /**
     * For messages made in code: they start with no unknown fields.
     */
    public LvbIM_SendGroupMessage(@Nullable Integer Seq, @Nullable Integer GroupID,
                                  @Nullable String Content, @Nullable Boolean Ack, @Nullable Boolean Persist,
                                  @Nullable Integer ContentType) {
        this(Seq, GroupID, Content, Ack, Persist, ContentType, ByteString.EMPTY);
    }

    public LvbIM_SendGroupMessage(@Nullable Integer Seq, @Nullable Integer GroupID,
                                  @Nullable String Content, @Nullable Boolean Ack, @Nullable Boolean Persist,
                                  @Nullable Integer ContentType, ByteString unknownFields) {
        // The base class keeps the adapter and the unknown-field bytes; ADAPTER is ready because
        // class initialization completes before any constructor runs.
        super(ADAPTER, unknownFields);
        this.Seq = Seq;
        this.GroupID = GroupID;
        this.Content = Content;
        this.Ack = Ack;
        this.Persist = Persist;
        this.ContentType = ContentType;
    }

    /**
     * Copies all six fields into a new builder, so changing the builder leaves this immutable
     * instance untouched.
     */
    public LvbIM_SendGroupMessage.Builder newBuilder() {
        LvbIM_SendGroupMessage.Builder builder = new LvbIM_SendGroupMessage.Builder();
        builder.Seq = Seq;
        builder.GroupID = GroupID;
        builder.Content = Content;
        builder.Ack = Ack;
        builder.Persist = Persist;
        builder.ContentType = ContentType;
        // Passing the unknown bytes along lets a rebuilt message still re-encode tags this class
        // does not read.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof LvbIM_SendGroupMessage)) {
            return false;
        }
        LvbIM_SendGroupMessage o = (LvbIM_SendGroupMessage) other;
        // Unknown bytes are compared first, so messages that differ only in unrecognised tags are
        // unequal; Internal.equals counts two nulls as equal.
        return unknownFields().equals(o.unknownFields()) && Internal
                .equals(Seq, o.Seq) && Internal
                .equals(GroupID, o.GroupID) && Internal
                .equals(Content, o.Content) && Internal
                .equals(Ack, o.Ack) && Internal
                .equals(Persist, o.Persist) && Internal
                .equals(ContentType, o.ContentType);
    }

    public int hashCode() {
        // The result is cached in the inherited hashCode field, with 0 meaning not yet computed; a
        // true hash of 0 is simply recomputed each time.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each step multiplies by 37 and adds the next field's hash, with 0 for a null field,
            // so the same values in a different field still change the result.
            result = result * 37 + (Seq != null ? Seq.hashCode() : 0);
            result = result * 37 + (GroupID != null ? GroupID.hashCode() : 0);
            result = result * 37 + (Content != null ? Content.hashCode() : 0);
            result = result * 37 + (Ack != null ? Ack.hashCode() : 0);
            result = result * 37 + (Persist != null ? Persist.hashCode() : 0);
            result = result * 37 + (ContentType != null ? ContentType.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (Seq != null) {
            builder.append(", Seq=").append(Seq);
        }
        if (GroupID != null) {
            builder.append(", GroupID=").append(GroupID);
        }
        if (Content != null) {
            builder.append(", Content=").append(Content);
        }
        if (Ack != null) {
            builder.append(", Ack=").append(Ack);
        }
        if (Persist != null) {
            builder.append(", Persist=").append(Persist);
        }
        if (ContentType != null) {
            builder.append(", ContentType=").append(ContentType);
        }
        // Each present field adds a leading ", " that the replace swaps for the prefix, so
        // GroupID=7 with Ack=true gives LvbIM_SendGroupMessage{GroupID=7, Ack=true}; with every
        // field null the result is LvbIM_SendGroupMessage{}.
        return builder.replace(0, 2, "LvbIM_SendGroupMessage{").append('}').toString();
    }

    private static final class SendGroupMessageAdapter extends ProtoAdapter<LvbIM_SendGroupMessage> {
        SendGroupMessageAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_SendGroupMessage.class);
        }

        public int encodedSize(LvbIM_SendGroupMessage value) {
            // Must match what encode writes, because it sizes the length prefix when this message
            // is nested; for example Ack=true costs one tag byte plus one value byte, so 2, while
            // a negative GroupID takes a full 10-byte varint plus its tag byte.
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.Seq) + ProtoAdapter.INT32
                    .encodedSizeWithTag(2, value.GroupID) + ProtoAdapter.STRING
                    .encodedSizeWithTag(3, value.Content) + ProtoAdapter.BOOL.encodedSizeWithTag(4, value.Ack) + ProtoAdapter.BOOL
                    .encodedSizeWithTag(5, value.Persist) + ProtoAdapter.INT32
                    .encodedSizeWithTag(6, value.ContentType) + value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, LvbIM_SendGroupMessage value) throws IOException {
            // Fields are written in tag order, 1 to 6, and any null field writes nothing.
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.Seq);
            ProtoAdapter.INT32.encodeWithTag(writer, 2, value.GroupID);
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.Content);
            ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.Ack);
            ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.Persist);
            ProtoAdapter.INT32.encodeWithTag(writer, 6, value.ContentType);
            // Unknown bytes are written last, unchanged from how decode captured them.
            writer.writeBytes(value.unknownFields());
        }

        public LvbIM_SendGroupMessage decode(ProtoReader reader) throws IOException {
            LvbIM_SendGroupMessage.Builder builder = new LvbIM_SendGroupMessage.Builder();
            // The returned token delimits this message; the same token must be handed to
            // endMessage after the loop.
            long token = reader.beginMessage();
            int tag;
            // nextTag yields -1 when the message's bytes are exhausted, which ends the loop.
            while ((tag = reader.nextTag()) != -1) {
                switch (tag) {
                    case 1:
                        // A repeated tag overwrites the builder field, so the last occurrence
                        // wins.
                        builder.Seq(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 2:
                        builder.GroupID(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 3:
                        builder.Content(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 4:
                        builder.Ack(ProtoAdapter.BOOL.decode(reader));
                        break;
                    case 5:
                        builder.Persist(ProtoAdapter.BOOL.decode(reader));
                        break;
                    case 6:
                        builder.ContentType(ProtoAdapter.INT32.decode(reader));
                        break;
                    default:
                        // Any other tag is read by its wire encoding alone and kept raw as an
                        // unknown field rather than discarded.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        /**
         * Leaves all six fields as they are and strips only the unknown-field bytes.
         */
        public LvbIM_SendGroupMessage redact(LvbIM_SendGroupMessage value) {
            LvbIM_SendGroupMessage.Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Mutable counterpart of the message: the public fields start null, and each setter returns
     * the builder so calls can be chained before build.
     */
    public static final class Builder extends Message.Builder<LvbIM_SendGroupMessage, LvbIM_SendGroupMessage.Builder> {
        public Integer Seq;

        public Integer GroupID;

        public String Content;

        public Boolean Ack;

        public Boolean Persist;

        public Integer ContentType;

        public LvbIM_SendGroupMessage.Builder Seq(Integer Seq) {
            this.Seq = Seq;
            return this;
        }

        public LvbIM_SendGroupMessage.Builder GroupID(Integer GroupID) {
            this.GroupID = GroupID;
            return this;
        }

        public LvbIM_SendGroupMessage.Builder Content(String Content) {
            this.Content = Content;
            return this;
        }

        public LvbIM_SendGroupMessage.Builder Ack(Boolean Ack) {
            this.Ack = Ack;
            return this;
        }

        public LvbIM_SendGroupMessage.Builder Persist(Boolean Persist) {
            this.Persist = Persist;
            return this;
        }

        public LvbIM_SendGroupMessage.Builder ContentType(Integer ContentType) {
            this.ContentType = ContentType;
            return this;
        }

        public LvbIM_SendGroupMessage build() {
            // buildUnknownFields returns the unknown tags collected through addUnknownField or
            // copied in by newBuilder.
            return new LvbIM_SendGroupMessage(Seq, GroupID, Content, Ack, Persist, ContentType, super
                    .buildUnknownFields());
        }
    }

    static {
        // ADAPTER is assigned first because CREATOR is built from it.
        ADAPTER = new SendGroupMessageAdapter();
        CREATOR = AndroidMessage.newCreator(ADAPTER);
    }
}
