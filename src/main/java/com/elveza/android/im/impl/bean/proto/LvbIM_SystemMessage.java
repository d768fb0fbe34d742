/*
 * Holds one channel text record, a string plus a 64-bit index, and converts it to and from
 * protobuf bytes through the nested adapter. Decode fills a Builder field by field and builds
 * after the message bounds close; encode and encodedSize read the final fields in tag order and
 * must agree. Unknown tags survive the round trip as raw bytes, and CREATOR parcels through the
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
 * A system text shown in a channel (protocol 106).
 */
public final class LvbIM_SystemMessage extends AndroidMessage<LvbIM_SystemMessage, LvbIM_SystemMessage.Builder> {
    public static final ProtoAdapter<LvbIM_SystemMessage> ADAPTER = new SystemMessageAdapter();

    public static final Parcelable.Creator<LvbIM_SystemMessage> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    /**
     * Decode leaves MsgIndexID null when tag 2 is absent; this default is not filled in.
     */
    public static final Long DEFAULT_MSGINDEXID = 0L;

    @WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String Content;

    @WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long MsgIndexID;

    public LvbIM_SystemMessage(String Content, Long MsgIndexID) {
        this(Content, MsgIndexID, ByteString.EMPTY);
    }

    /**
     * Stores the given unknownFields as they are; encode appends them after the two declared tags.
     */
    public LvbIM_SystemMessage(String Content, Long MsgIndexID, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.Content = Content;
        this.MsgIndexID = MsgIndexID;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.Content = Content;
        builder.MsgIndexID = MsgIndexID;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LvbIM_SystemMessage)) return false;
        LvbIM_SystemMessage o = (LvbIM_SystemMessage) other;
        // Unknown-field bytes take part in equality, so equal Content and MsgIndexID are not
        // enough when leftover tags differ.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(Content, o.Content)
                && Internal.equals(MsgIndexID, o.MsgIndexID);
    }

    @Override
    public int hashCode() {
        // Computed once and cached; the String hash of Content and the Long hash of MsgIndexID
        // fold in with multiplier 37, a null adding 0.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (Content != null ? Content.hashCode() : 0);
            result = result * 37 + (MsgIndexID != null ? MsgIndexID.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (Content != null) builder.append(", Content=").append(Content);
        if (MsgIndexID != null) builder.append(", MsgIndexID=").append(MsgIndexID);
        // With Content hi and MsgIndexID 4 the buffer ", Content=hi, MsgIndexID=4" becomes
        // LvbIM_SystemMessage{Content=hi, MsgIndexID=4}.
        return builder.replace(0, 2, "LvbIM_SystemMessage{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<LvbIM_SystemMessage, Builder> {
        public String Content;

        public Long MsgIndexID;

        public Builder() {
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
        public LvbIM_SystemMessage build() {
            // Attaches the unknown fields collected while decoding.
            return new LvbIM_SystemMessage(Content, MsgIndexID, super.buildUnknownFields());
        }
    }

    private static final class SystemMessageAdapter extends ProtoAdapter<LvbIM_SystemMessage> {
        SystemMessageAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_SystemMessage.class);
        }

        @Override
        public int encodedSize(LvbIM_SystemMessage value) {
            // Content counts its key, a length varint and its UTF-8 bytes, so "hi" costs 1+1+2 =
            // 4, while a null Content adds 0.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.Content)
                    + ProtoAdapter.INT64.encodedSizeWithTag(2, value.MsgIndexID)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LvbIM_SystemMessage value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.Content);
            ProtoAdapter.INT64.encodeWithTag(writer, 2, value.MsgIndexID);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LvbIM_SystemMessage decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    // A repeated tag 1 overwrites the earlier string; the last one read wins.
                    case 1: builder.Content(ProtoAdapter.STRING.decode(reader)); break;
                    case 2: builder.MsgIndexID(ProtoAdapter.INT64.decode(reader)); break;
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        // Unrecognised tags are kept as unknown-field bytes so encode can write
                        // them back.
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public LvbIM_SystemMessage redact(LvbIM_SystemMessage value) {
            // Nothing is redacted except the unknown fields; Content is copied through unchanged.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
