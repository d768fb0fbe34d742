/*
 * Defines a Wire protobuf message carrying a list of 64-bit message ids, with an Android
 * Parcelable creator, a builder and an adapter that encodes, decodes and redacts it. Callers fill
 * the Builder's list and call build(), which stores it through Internal.immutableCopyOf. Decoding
 * appends one id per tag-1 value into a fresh builder and keeps unrecognized tags as unknown
 * fields. encode writes those unknown fields back after the ids.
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

public final class LvbIM_Receipt extends AndroidMessage<LvbIM_Receipt, LvbIM_Receipt.Builder> {
    /**
     * Must precede CREATOR, which reads ADAPTER during static initialization.
     */
    public static final ProtoAdapter<LvbIM_Receipt> ADAPTER = new ReceiptAdapter();

    public static final Parcelable.Creator<LvbIM_Receipt> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            label = WireField.Label.REPEATED
    )
    public final List<Long> MsgIDs;

    public LvbIM_Receipt(List<Long> MsgIDs) {
        this(MsgIDs, ByteString.EMPTY);
    }

    public LvbIM_Receipt(List<Long> MsgIDs, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // equals and the cached hashCode depend on this list, so it must not change after
        // construction.
        this.MsgIDs = Internal.immutableCopyOf("MsgIDs", MsgIDs);
    }

    @Override
    public Builder newBuilder() {
        LvbIM_Receipt.Builder builder = new LvbIM_Receipt.Builder();
        builder.MsgIDs = Internal.copyOf("MsgIDs", MsgIDs);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LvbIM_Receipt)) return false;
        LvbIM_Receipt o = (LvbIM_Receipt) other;
        return unknownFields().equals(o.unknownFields())
                && MsgIDs.equals(o.MsgIDs);
    }

    @Override
    public int hashCode() {
        // 0 marks the cache as empty. On first use the value is computed from the unknown fields
        // and the ids with multiplier 37.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + MsgIDs.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // An empty id list prints as "LvbIM_Receipt{}", because replace then inserts into an empty
        // builder.
        if (!MsgIDs.isEmpty()) builder.append(", MsgIDs=").append(MsgIDs);
        return builder.replace(0, 2, "LvbIM_Receipt{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<LvbIM_Receipt, LvbIM_Receipt.Builder> {
        public List<Long> MsgIDs;

        public Builder() {
            MsgIDs = Internal.newMutableList();
        }

        public LvbIM_Receipt.Builder MsgIDs(List<Long> MsgIDs) {
            // Null ids are rejected here, and the list is kept by reference until build().
            Internal.checkElementsNotNull(MsgIDs);
            this.MsgIDs = MsgIDs;
            return this;
        }

        @Override
        public LvbIM_Receipt build() {
            return new LvbIM_Receipt(MsgIDs, super.buildUnknownFields());
        }
    }

    private static final class ReceiptAdapter extends ProtoAdapter<LvbIM_Receipt> {
        public ReceiptAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_Receipt.class);
        }

        @Override
        public int encodedSize(LvbIM_Receipt value) {
            return ProtoAdapter.INT64.asRepeated().encodedSizeWithTag(1, value.MsgIDs)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LvbIM_Receipt value) throws IOException {
            ProtoAdapter.INT64.asRepeated().encodeWithTag(writer, 1, value.MsgIDs);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LvbIM_Receipt decode(ProtoReader reader) throws IOException {
            LvbIM_Receipt.Builder builder = new LvbIM_Receipt.Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        // One id per tag-1 value, in the order read; duplicate ids are kept as
                        // separate entries.
                        builder.MsgIDs.add(ProtoAdapter.INT64.decode(reader));
                        break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public LvbIM_Receipt redact(LvbIM_Receipt value) {
            // Ids are scalars with nothing to redact, so redaction only drops the unknown fields.
            LvbIM_Receipt.Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
