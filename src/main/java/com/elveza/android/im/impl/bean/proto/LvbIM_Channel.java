/*
 * Defines an immutable protobuf message on the Wire runtime with a required int32 ChannelID at tag
 * 1 and an optional int32 Type at tag 2. The nested adapter sizes, writes and reads the bytes, and
 * its decode builds the result through the Builder, whose build() rejects a missing ChannelID.
 * CREATOR parcels messages through the same adapter, and tags this class does not know are kept as
 * unknown fields so they survive decoding and re-encoding.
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

public final class LvbIM_Channel extends AndroidMessage<LvbIM_Channel, LvbIM_Channel.Builder> {
    /**
     * Must stay above CREATOR: static fields initialize in order and CREATOR is made from this
     * adapter.
     */
    public static final ProtoAdapter<LvbIM_Channel> ADAPTER = new ChannelAdapter();

    public static final Parcelable.Creator<LvbIM_Channel> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    /**
     * Not applied by this class; an absent Type stays null, and readers substitute a default
     * themselves, for example with Wire.get.
     */
    public static final Integer DEFAULT_CHANNELID = 0;

    public static final Integer DEFAULT_TYPE = 0;

    /**
     * Channel ID
     */
    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        label = WireField.Label.REQUIRED,
        tag = 1
    )
    public final Integer ChannelID;

    /**
     * Type
     */
    @Nullable
    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        tag = 2
    )
    public final Integer Type;

    public LvbIM_Channel(Integer ChannelID, @Nullable Integer Type) {
        this(ChannelID, Type, ByteString.EMPTY);
    }

    /**
     * Does no checking, so only Builder.build guarantees a non-null ChannelID.
     */
    public LvbIM_Channel(Integer ChannelID, @Nullable Integer Type, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.ChannelID = ChannelID;
        this.Type = Type;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.ChannelID = ChannelID;
        builder.Type = Type;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LvbIM_Channel)) return false;
        LvbIM_Channel o = (LvbIM_Channel) other;
        // Unknown fields count toward equality, so equal ChannelID and Type still differ if one
        // message carried extra tags; Internal.equals treats two null Types as equal.
        return unknownFields().equals(o.unknownFields())
                && ChannelID.equals(o.ChannelID)
                && Internal.equals(Type, o.Type);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, 0 meaning not yet computed; the
        // fields never change after construction, so the cached value stays correct.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + ChannelID.hashCode();
            result = result * 37 + (Type != null ? Type.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(", ChannelID=").append(ChannelID);
        if (Type != null) builder.append(", Type=").append(Type);
        // Every field is appended with a leading comma and space; replacing the first two
        // characters swaps them for the prefix, so id 7 with no Type prints
        // LvbIM_Channel{ChannelID=7}.
        return builder.replace(0, 2, "LvbIM_Channel{").append('}').toString();
    }

    private static final class ChannelAdapter extends ProtoAdapter<LvbIM_Channel> {
        ChannelAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_Channel.class);
        }

        @Override
        public int encodedSize(LvbIM_Channel value) {
            // Must equal what encode writes; a null Type adds 0 bytes, as Wire writes nothing for
            // null fields.
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.ChannelID)
                    + ProtoAdapter.INT32.encodedSizeWithTag(2, value.Type)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LvbIM_Channel value) throws IOException {
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.ChannelID);
            ProtoAdapter.INT32.encodeWithTag(writer, 2, value.Type);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LvbIM_Channel decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of this message; fields may arrive in any order and a
            // repeated tag overwrites the earlier value.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.ChannelID(ProtoAdapter.INT32.decode(reader)); break;
                    case 2: builder.Type(ProtoAdapter.INT32.decode(reader)); break;
                    default: {
                        // An unrecognized tag is decoded by its wire encoding and stored rather
                        // than dropped, so encode writes it back.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            // Throws when tag 1 never appeared, so input without ChannelID fails to decode instead
            // of yielding a partial message.
            return builder.build();
        }

        @Override
        public LvbIM_Channel redact(LvbIM_Channel value) {
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends Message.Builder<LvbIM_Channel, Builder> {
        public Integer ChannelID;

        public Integer Type;

        public Builder() {
        }

        /**
         * Channel ID
         */
        public Builder ChannelID(Integer ChannelID) {
            this.ChannelID = ChannelID;
            return this;
        }

        /**
         * Type
         */
        public Builder Type(Integer Type) {
            this.Type = Type;
            return this;
        }

        @Override
        public LvbIM_Channel build() {
            if (ChannelID == null) {
                throw Internal.missingRequiredFields(ChannelID, "ChannelID");
            }
            return new LvbIM_Channel(ChannelID, Type, super.buildUnknownFields());
        }
    }
}
