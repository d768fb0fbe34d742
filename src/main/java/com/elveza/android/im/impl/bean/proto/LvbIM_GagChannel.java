/*
 * Immutable Wire message carrying a single optional INT32 under tag 1, with the usual Builder and
 * ProtoAdapter pair. Decoding walks the tags into a Builder and keeps any tag other than 1 as
 * unknown bytes, and build() produces the frozen instance. CREATOR makes it Parcelable through the
 * same adapter.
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
 * A channel in which the user is gagged.
 */
public final class LvbIM_GagChannel extends AndroidMessage<LvbIM_GagChannel, LvbIM_GagChannel.Builder> {
    public static final ProtoAdapter<LvbIM_GagChannel> ADAPTER = new GagChannelAdapter();

    public static final Parcelable.Creator<LvbIM_GagChannel> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    /**
     * Null when tag 1 is absent. No default constant exists, so readers decide how to treat a
     * missing id.
     */
    @WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer ChannelID;

    public LvbIM_GagChannel(Integer ChannelID) {
        this(ChannelID, ByteString.EMPTY);
    }

    /**
     * unknownFields carries the bytes for tags other than 1 so that re-encoding does not drop
     * them.
     */
    public LvbIM_GagChannel(Integer ChannelID, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.ChannelID = ChannelID;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.ChannelID = ChannelID;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LvbIM_GagChannel)) return false;
        LvbIM_GagChannel o = (LvbIM_GagChannel) other;
        // Compares the unknown bytes first, so a copy that gained extra tags is not equal even
        // with the same ChannelID.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(ChannelID, o.ChannelID);
    }

    @Override
    public int hashCode() {
        // Cached in the inherited field. Example: ChannelID 7 with an unknown-field hash of u
        // gives u*37 + 7, and a null ChannelID gives u*37.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (ChannelID != null ? ChannelID.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // A null ChannelID leaves the builder empty and prints LvbIM_GagChannel{}; otherwise
        // ChannelID 7 prints LvbIM_GagChannel{ChannelID=7}.
        if (ChannelID != null) builder.append(", ChannelID=").append(ChannelID);
        return builder.replace(0, 2, "LvbIM_GagChannel{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<LvbIM_GagChannel, Builder> {
        public Integer ChannelID;

        public Builder() {
        }

        public Builder ChannelID(Integer ChannelID) {
            this.ChannelID = ChannelID;
            return this;
        }

        @Override
        public LvbIM_GagChannel build() {
            return new LvbIM_GagChannel(ChannelID, super.buildUnknownFields());
        }
    }

    private static final class GagChannelAdapter extends ProtoAdapter<LvbIM_GagChannel> {
        GagChannelAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_GagChannel.class);
        }

        @Override
        public int encodedSize(LvbIM_GagChannel value) {
            // INT32 size example: ChannelID 7 costs 2 bytes (key 0x08 plus one varint byte), while
            // a negative id costs 11 because int32 negatives are sign-extended to 10 varint bytes;
            // null costs 0.
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.ChannelID)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LvbIM_GagChannel value) throws IOException {
            // Unknown bytes are written after tag 1, so their position relative to it may differ
            // from the original input.
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.ChannelID);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LvbIM_GagChannel decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    // A repeated tag 1 overwrites, leaving the last value read.
                    case 1: builder.ChannelID(ProtoAdapter.INT32.decode(reader)); break;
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
        public LvbIM_GagChannel redact(LvbIM_GagChannel value) {
            // With no nested messages, redaction only strips the unknown fields and keeps
            // ChannelID.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
