/*
 * Carries an optional integer SingleChannel value and converts it to and from protobuf bytes with
 * the Wire library. The message is immutable, so a changed copy comes from newBuilder() followed
 * by build(). The nested adapter writes tag 1 followed by any unknown fields saved during
 * decoding, and decode() collects fields into a Builder. build() never rejects input here, so any
 * well-formed message decodes, even an empty one.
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

public final class LvbIM_SortInfo extends AndroidMessage<LvbIM_SortInfo, LvbIM_SortInfo.Builder> {
    /**
     * Created before CREATOR on the next line, which is built from it, so the order of these
     * static initialisers matters.
     */
    public static final ProtoAdapter<LvbIM_SortInfo> ADAPTER = new ProtoAdapter_SortInfo();
    public static final Parcelable.Creator<LvbIM_SortInfo> CREATOR = AndroidMessage.newCreator(ADAPTER);
    private static final long serialVersionUID = 0L;
    /**
     * Not applied anywhere shown: an unset SingleChannel stays null rather than becoming 0.
     */
    public static final Integer DEFAULT_SINGLECHANNEL = 0;

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    @Nullable
    public final Integer SingleChannel;

    /**
     * Starts with empty unknown fields. The two-argument form is the one that carries preserved
     * bytes.
     */
    public LvbIM_SortInfo(@Nullable Integer SingleChannel) {
        this(SingleChannel, ByteString.EMPTY);
    }

    public LvbIM_SortInfo(@Nullable Integer SingleChannel, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.SingleChannel = SingleChannel;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.SingleChannel = SingleChannel;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LvbIM_SortInfo)) return false;
        LvbIM_SortInfo o = (LvbIM_SortInfo) other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(SingleChannel, o.SingleChannel);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (SingleChannel != null ? SingleChannel.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (SingleChannel != null) builder.append(", SingleChannel=").append(SingleChannel);
        return builder.replace(0, 2, "LvbIM_SortInfo{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<LvbIM_SortInfo, Builder> {
        public Integer SingleChannel;

        public Builder() {
        }

        public Builder SingleChannel(Integer SingleChannel) {
            this.SingleChannel = SingleChannel;
            return this;
        }

        /**
         * No validation: the only field is optional, so an empty builder yields a message whose
         * SingleChannel is null.
         */
        @Override
        public LvbIM_SortInfo build() {
            return new LvbIM_SortInfo(SingleChannel, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_SortInfo extends ProtoAdapter<LvbIM_SortInfo> {
        public ProtoAdapter_SortInfo() {
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_SortInfo.class);
        }

        /**
         * Must match what encode() writes: the size of tag 1, zero when it is null, plus the raw
         * unknown bytes.
         */
        @Override
        public int encodedSize(LvbIM_SortInfo value) {
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.SingleChannel)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LvbIM_SortInfo value) throws IOException {
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.SingleChannel);
            writer.writeBytes(value.unknownFields());
        }

        /**
         * Loops until nextTag() gives -1. A second tag 1 replaces the first, and other tags are
         * kept raw with their encoding so they survive re-encoding.
         */
        @Override
        public LvbIM_SortInfo decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.SingleChannel(ProtoAdapter.INT32.decode(reader));
                        break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        /**
         * Drops only the unknown fields. SingleChannel is not redacted and is kept.
         */
        @Override
        public LvbIM_SortInfo redact(LvbIM_SortInfo value) {
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
