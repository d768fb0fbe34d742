/*
 * Models a group receipt as an immutable Wire protobuf message with four optional fields (Seq,
 * ReceiptType, MsgID, GroupID) and a buffer of unrecognized bytes. To change a value, call
 * newBuilder(), which copies every field and the unknown bytes into a mutable Builder; build()
 * then creates a fresh instance. GroupReceiptAdapter converts between instances and wire bytes
 * using tags 1 to 4, and CREATOR reuses that adapter to carry the same bytes through an Android
 * Parcel. equals and hashCode include the unknown bytes as well as the known fields.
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

public final class LvbIM_SendGroupReceipt extends AndroidMessage<LvbIM_SendGroupReceipt, LvbIM_SendGroupReceipt.Builder> {
    /**
     * Declared before CREATOR because static fields initialize in textual order, and newCreator
     * reads ADAPTER at that moment; with the order reversed it would receive null.
     */
    public static final ProtoAdapter<LvbIM_SendGroupReceipt> ADAPTER = new GroupReceiptAdapter();
    public static final Parcelable.Creator<LvbIM_SendGroupReceipt> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    /**
     * None of the DEFAULT_ constants is applied by the constructors or the decoder, so an absent
     * field stays null and callers must substitute the default themselves.
     */
    public static final Integer DEFAULT_SEQ = 0;

    public static final LvbIM_ReceiptType DEFAULT_RECEIPTTYPE = LvbIM_ReceiptType.Receive;

    public static final Long DEFAULT_MSGID = 0L;

    public static final Integer DEFAULT_GROUPID = 0;

    /**
     * The tag numbers here must match the ones hard-coded in GroupReceiptAdapter; the tag, not the
     * Java name, identifies the field in encoded data.
     */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    @Nullable
    public final Integer Seq;

    @WireField(tag = 2, adapter = "com.elveza.android.im.impl.bean.proto.LvbIM_ReceiptType#ADAPTER")
    @Nullable
    public final LvbIM_ReceiptType ReceiptType;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    @Nullable
    public final Long MsgID;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    @Nullable
    public final Integer GroupID;

    public LvbIM_SendGroupReceipt(@Nullable Integer Seq, @Nullable LvbIM_ReceiptType ReceiptType, @Nullable Long MsgID, @Nullable Integer GroupID) {
        this(Seq, ReceiptType, MsgID, GroupID, ByteString.EMPTY);
    }

    /**
     * unknownFields holds encoded fields this class does not model, so re-encoding a decoded
     * message keeps them; pass ByteString.EMPTY when there are none.
     */
    public LvbIM_SendGroupReceipt(@Nullable Integer Seq, @Nullable LvbIM_ReceiptType ReceiptType, @Nullable Long MsgID, @Nullable Integer GroupID, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.Seq = Seq;
        this.ReceiptType = ReceiptType;
        this.MsgID = MsgID;
        this.GroupID = GroupID;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.Seq = Seq;
        builder.ReceiptType = ReceiptType;
        builder.MsgID = MsgID;
        builder.GroupID = GroupID;
        // Carrying the unknown bytes into the builder means a message rebuilt from it still
        // encodes them.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LvbIM_SendGroupReceipt)) return false;
        LvbIM_SendGroupReceipt o = (LvbIM_SendGroupReceipt) other;
        // Unknown bytes take part in equality, so two messages with identical known fields but
        // different unrecognized data are not equal.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(Seq, o.Seq)
                && Internal.equals(ReceiptType, o.ReceiptType)
                && Internal.equals(MsgID, o.MsgID)
                && Internal.equals(GroupID, o.GroupID);
    }

    @Override
    public int hashCode() {
        // hashCode is a cache field inherited from Message where 0 means not yet computed; reusing
        // it is sound because every field is final.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (Seq != null ? Seq.hashCode() : 0);
            result = result * 37 + (ReceiptType != null ? ReceiptType.hashCode() : 0);
            result = result * 37 + (MsgID != null ? MsgID.hashCode() : 0);
            result = result * 37 + (GroupID != null ? GroupID.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (Seq != null) builder.append(", Seq=").append(Seq);
        if (ReceiptType != null) builder.append(", ReceiptType=").append(ReceiptType);
        if (MsgID != null) builder.append(", MsgID=").append(MsgID);
        if (GroupID != null) builder.append(", GroupID=").append(GroupID);
        // Each present field appends ", name=value", and replace(0, 2, ...) swaps the leading
        // comma and space for the class prefix. For example, Seq=5 and GroupID=9 give
        // "LvbIM_SendGroupReceipt{Seq=5, GroupID=9}", and with no fields set the empty buffer
        // becomes "LvbIM_SendGroupReceipt{}".
        return builder.replace(0, 2, "LvbIM_SendGroupReceipt{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<LvbIM_SendGroupReceipt, Builder> {
        public Integer Seq;

        public LvbIM_ReceiptType ReceiptType;

        public Long MsgID;

        public Integer GroupID;

        public Builder() {
        }

        public Builder Seq(Integer Seq) {
            this.Seq = Seq;
            return this;
        }

        public Builder ReceiptType(LvbIM_ReceiptType ReceiptType) {
            this.ReceiptType = ReceiptType;
            return this;
        }

        public Builder MsgID(Long MsgID) {
            this.MsgID = MsgID;
            return this;
        }

        public Builder GroupID(Integer GroupID) {
            this.GroupID = GroupID;
            return this;
        }

        @Override
        public LvbIM_SendGroupReceipt build() {
            // buildUnknownFields gathers whatever arrived through addUnknownField or
            // addUnknownFields, so unknown data survives both the decode path and the newBuilder
            // path.
            return new LvbIM_SendGroupReceipt(Seq, ReceiptType, MsgID, GroupID, super.buildUnknownFields());
        }
    }

    private static final class GroupReceiptAdapter extends ProtoAdapter<LvbIM_SendGroupReceipt> {
        public GroupReceiptAdapter() {
            // LENGTH_DELIMITED because an embedded message is written as a length prefix followed
            // by its bytes.
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_SendGroupReceipt.class);
        }

        @Override
        public int encodedSize(LvbIM_SendGroupReceipt value) {
            // Must agree exactly with encode, because writers rely on this size for length
            // prefixes. A null field contributes 0 bytes; for example, Seq=5 alone costs 2 bytes,
            // one key byte for tag 1 and one varint byte for 5.
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.Seq)
                    + LvbIM_ReceiptType.ADAPTER.encodedSizeWithTag(2, value.ReceiptType)
                    + ProtoAdapter.INT64.encodedSizeWithTag(3, value.MsgID)
                    + ProtoAdapter.INT32.encodedSizeWithTag(4, value.GroupID)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LvbIM_SendGroupReceipt value) throws IOException {
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.Seq);
            LvbIM_ReceiptType.ADAPTER.encodeWithTag(writer, 2, value.ReceiptType);
            ProtoAdapter.INT64.encodeWithTag(writer, 3, value.MsgID);
            ProtoAdapter.INT32.encodeWithTag(writer, 4, value.GroupID);
            // Unknown bytes are written after the known fields so data from a decoded message is
            // not dropped on re-encode.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LvbIM_SendGroupReceipt decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of this message's bytes; if a tag appears twice, the
            // later value overwrites the earlier one.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.Seq(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 2:
                        try {
                            builder.ReceiptType(LvbIM_ReceiptType.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            // An enum number with no matching ReceiptType constant does not fail
                            // the decode. ReceiptType stays null, and the raw number is kept as an
                            // unknown varint so it is written back out later.
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 3:
                        builder.MsgID(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 4:
                        builder.GroupID(ProtoAdapter.INT32.decode(reader));
                        break;
                    default:
                        // Tags outside 1 to 4 are read generically by their wire encoding and kept
                        // as unknown fields rather than discarded.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            // endMessage takes the token from beginMessage to close this message's scope in the
            // reader.
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public LvbIM_SendGroupReceipt redact(LvbIM_SendGroupReceipt value) {
            // Redaction only strips unknown fields; none of the four known fields is marked
            // redacted, so their values pass through unchanged.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
