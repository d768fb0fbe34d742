/*
 * Models a private receipt as an immutable Wire protobuf message with optional Seq and
 * ReceiptType, a repeated list of 64-bit MsgID values, and a buffer of unrecognized bytes. The
 * constructor stores an immutable copy of the list, and newBuilder() hands out a mutable copy, so
 * editing a Builder never alters an existing message. PrivateReceiptAdapter maps the fields to
 * tags 1 to 3: on encode it writes one tag-3 entry per list element, and on decode it appends
 * elements one at a time. CREATOR reuses that adapter for Parcel transport.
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
import java.util.List;

import okio.ByteString;

public final class LvbIM_SendPrivateReceipt extends AndroidMessage<LvbIM_SendPrivateReceipt, LvbIM_SendPrivateReceipt.Builder> {
    /**
     * Must stay above CREATOR, which captures ADAPTER during static initialization.
     */
    public static final ProtoAdapter<LvbIM_SendPrivateReceipt> ADAPTER = new PrivateReceiptAdapter();
    public static final Parcelable.Creator<LvbIM_SendPrivateReceipt> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_SEQ = 0;

    /**
     * Neither default is applied here; an absent Seq or ReceiptType decodes as null, not as these
     * values.
     */
    public static final LvbIM_ReceiptType DEFAULT_RECEIPTTYPE = LvbIM_ReceiptType.Receive;

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    @Nullable
    public final Integer Seq;

    @WireField(
            tag = 2,
            adapter = "com.elveza.android.im.impl.bean.proto.LvbIM_ReceiptType#ADAPTER"
    )
    @Nullable
    public final LvbIM_ReceiptType ReceiptType;

    /**
     * Unlike the scalar fields, MsgID is never null: the constructor rejects a null list, and an
     * absent field decodes as an empty list.
     */
    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            label = WireField.Label.REPEATED
    )
    public final List<Long> MsgID;

    public LvbIM_SendPrivateReceipt(@Nullable Integer Seq, @Nullable LvbIM_ReceiptType ReceiptType, List<Long> MsgID) {
        this(Seq, ReceiptType, MsgID, ByteString.EMPTY);
    }

    public LvbIM_SendPrivateReceipt(@Nullable Integer Seq, @Nullable LvbIM_ReceiptType ReceiptType, List<Long> MsgID, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.Seq = Seq;
        this.ReceiptType = ReceiptType;
        // immutableCopyOf throws on a null list, which lets equals, hashCode and toString use
        // MsgID without null checks. It also keeps later changes to the caller's list from
        // reaching this message.
        this.MsgID = Internal.immutableCopyOf("MsgID", MsgID);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.Seq = Seq;
        builder.ReceiptType = ReceiptType;
        // The builder gets a mutable copy because it appends to its list, while the message's own
        // list is immutable.
        builder.MsgID = Internal.copyOf("MsgID", MsgID);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LvbIM_SendPrivateReceipt)) return false;
        LvbIM_SendPrivateReceipt o = (LvbIM_SendPrivateReceipt) other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(Seq, o.Seq)
                && Internal.equals(ReceiptType, o.ReceiptType)
                && MsgID.equals(o.MsgID);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (Seq != null ? Seq.hashCode() : 0);
            result = result * 37 + (ReceiptType != null ? ReceiptType.hashCode() : 0);
            // MsgID needs no null guard here because the constructor guarantees a list; an empty
            // list still contributes its own hash.
            result = result * 37 + MsgID.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (Seq != null) builder.append(", Seq=").append(Seq);
        if (ReceiptType != null) builder.append(", ReceiptType=").append(ReceiptType);
        // An empty list is skipped just like a null scalar. For example, Seq=3 and MsgID [7, 8]
        // give "LvbIM_SendPrivateReceipt{Seq=3, MsgID=[7, 8]}".
        if (!MsgID.isEmpty()) builder.append(", MsgID=").append(MsgID);
        return builder.replace(0, 2, "LvbIM_SendPrivateReceipt{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<LvbIM_SendPrivateReceipt, Builder> {
        public Integer Seq;

        public LvbIM_ReceiptType ReceiptType;

        public List<Long> MsgID;

        public Builder() {
            // Starting with an empty mutable list lets decode call MsgID.add directly, and a
            // builder that never sets MsgID still builds.
            MsgID = Internal.newMutableList();
        }

        public Builder Seq(Integer Seq) {
            this.Seq = Seq;
            return this;
        }

        public Builder ReceiptType(LvbIM_ReceiptType ReceiptType) {
            this.ReceiptType = ReceiptType;
            return this;
        }

        public Builder MsgID(List<Long> MsgID) {
            // Throws if the list or any of its elements is null. The list is kept by reference
            // until build() copies it, so later changes to it before build() show up in the
            // result.
            Internal.checkElementsNotNull(MsgID);
            this.MsgID = MsgID;
            return this;
        }

        @Override
        public LvbIM_SendPrivateReceipt build() {
            return new LvbIM_SendPrivateReceipt(Seq, ReceiptType, MsgID, super.buildUnknownFields());
        }
    }

    private static final class PrivateReceiptAdapter extends ProtoAdapter<LvbIM_SendPrivateReceipt> {
        public PrivateReceiptAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_SendPrivateReceipt.class);
        }

        @Override
        public int encodedSize(LvbIM_SendPrivateReceipt value) {
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.Seq)
                    + LvbIM_ReceiptType.ADAPTER.encodedSizeWithTag(2, value.ReceiptType)
                    + ProtoAdapter.INT64.asRepeated().encodedSizeWithTag(3, value.MsgID)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LvbIM_SendPrivateReceipt value) throws IOException {
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.Seq);
            LvbIM_ReceiptType.ADAPTER.encodeWithTag(writer, 2, value.ReceiptType);
            // Field order and adapters here must stay in step with encodedSize, or length prefixes
            // computed from it will be wrong.
            ProtoAdapter.INT64.asRepeated().encodeWithTag(writer, 3, value.MsgID);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LvbIM_SendPrivateReceipt decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.Seq(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 2:
                        try {
                            builder.ReceiptType(LvbIM_ReceiptType.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            // An unrecognized enum number leaves ReceiptType null and is kept as
                            // an unknown varint, so it is re-encoded rather than lost.
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 3:
                        // Each tag-3 occurrence appends one ID, so entries accumulate in wire
                        // order instead of overwriting each other.
                        builder.MsgID.add(ProtoAdapter.INT64.decode(reader));
                        break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        // Tags other than 1 to 3 are decoded by their wire encoding and stored as
                        // unknown fields.
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public LvbIM_SendPrivateReceipt redact(LvbIM_SendPrivateReceipt value) {
            // Only unknown fields are removed; Seq, ReceiptType and every MsgID entry are kept.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
