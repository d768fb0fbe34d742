/*
 * Holds one decoded online-count record with three optional numeric fields and converts it to and
 * from protobuf bytes through the nested adapter. Decoding runs in the adapter, which fills a
 * Builder tag by tag and then calls build, while encoding reads the public final fields directly;
 * newBuilder turns an instance back into an editable Builder. Unrecognised tags are kept as raw
 * unknown-field bytes, so a decode followed by an encode writes them back. Android parcels go
 * through the same adapter via CREATOR.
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
 * The online count of a channel (protocol 113).
 */
public final class LvbIM_OnlineNumMessage extends AndroidMessage<LvbIM_OnlineNumMessage, LvbIM_OnlineNumMessage.Builder> {
    public static final ProtoAdapter<LvbIM_OnlineNumMessage> ADAPTER = new OnlineNumMessageAdapter();

    public static final Parcelable.Creator<LvbIM_OnlineNumMessage> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    /**
     * Decode never assigns this value: a MsgIndexID absent from the input stays null in the built
     * message.
     */
    public static final Long DEFAULT_MSGINDEXID = 0L;

    @WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer ChannelID;

    @WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer Num;

    @WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long MsgIndexID;

    /**
     * Starts with no unknown fields, so encoding writes only the declared tags that are set.
     */
    public LvbIM_OnlineNumMessage(Integer ChannelID, Integer Num, Long MsgIndexID) {
        this(ChannelID, Num, MsgIndexID, ByteString.EMPTY);
    }

    public LvbIM_OnlineNumMessage(Integer ChannelID, Integer Num, Long MsgIndexID, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.ChannelID = ChannelID;
        this.Num = Num;
        this.MsgIndexID = MsgIndexID;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.ChannelID = ChannelID;
        builder.Num = Num;
        builder.MsgIndexID = MsgIndexID;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LvbIM_OnlineNumMessage)) return false;
        LvbIM_OnlineNumMessage o = (LvbIM_OnlineNumMessage) other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(ChannelID, o.ChannelID)
                && Internal.equals(Num, o.Num)
                && Internal.equals(MsgIndexID, o.MsgIndexID);
    }

    @Override
    public int hashCode() {
        // The inherited hashCode field caches the result and 0 means not yet computed, so a result
        // that happens to equal 0 is recomputed on every call; with ChannelID 5, Num 3, MsgIndexID
        // null and unknown-field hash U the value is ((U*37+5)*37+3)*37+0.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (ChannelID != null ? ChannelID.hashCode() : 0);
            result = result * 37 + (Num != null ? Num.hashCode() : 0);
            result = result * 37 + (MsgIndexID != null ? MsgIndexID.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (ChannelID != null) builder.append(", ChannelID=").append(ChannelID);
        if (Num != null) builder.append(", Num=").append(Num);
        if (MsgIndexID != null) builder.append(", MsgIndexID=").append(MsgIndexID);
        // Each present field adds a leading ", " so the first two characters are swapped for the
        // class prefix; ChannelID 7 and Num 12 give LvbIM_OnlineNumMessage{ChannelID=7, Num=12},
        // and with no fields set the empty buffer gives LvbIM_OnlineNumMessage{}.
        return builder.replace(0, 2, "LvbIM_OnlineNumMessage{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<LvbIM_OnlineNumMessage, Builder> {
        public Integer ChannelID;

        public Integer Num;

        public Long MsgIndexID;

        public Builder() {
        }

        public Builder ChannelID(Integer ChannelID) {
            this.ChannelID = ChannelID;
            return this;
        }

        public Builder Num(Integer Num) {
            this.Num = Num;
            return this;
        }

        public Builder MsgIndexID(Long MsgIndexID) {
            this.MsgIndexID = MsgIndexID;
            return this;
        }

        @Override
        public LvbIM_OnlineNumMessage build() {
            return new LvbIM_OnlineNumMessage(ChannelID, Num, MsgIndexID, super.buildUnknownFields());
        }
    }

    private static final class OnlineNumMessageAdapter extends ProtoAdapter<LvbIM_OnlineNumMessage> {
        OnlineNumMessageAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_OnlineNumMessage.class);
        }

        @Override
        public int encodedSize(LvbIM_OnlineNumMessage value) {
            // Must stay in step with encode, because a length-delimited write uses this count as
            // the prefix; null fields add 0, and a set tag below 16 costs one key byte plus its
            // varint, so ChannelID 7 gives 2, Num 300 gives 3, and a negative int32 takes 10 value
            // bytes.
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.ChannelID)
                    + ProtoAdapter.INT32.encodedSizeWithTag(2, value.Num)
                    + ProtoAdapter.INT64.encodedSizeWithTag(3, value.MsgIndexID)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LvbIM_OnlineNumMessage value) throws IOException {
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.ChannelID);
            ProtoAdapter.INT32.encodeWithTag(writer, 2, value.Num);
            ProtoAdapter.INT64.encodeWithTag(writer, 3, value.MsgIndexID);
            // Unknown fields are written after the declared tags, keeping data this class has no
            // field for.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LvbIM_OnlineNumMessage decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // nextTag returns -1 once the bytes opened by beginMessage are used up; a tag seen
            // twice overwrites the earlier value in the builder.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.ChannelID(ProtoAdapter.INT32.decode(reader)); break;
                    case 2: builder.Num(ProtoAdapter.INT32.decode(reader)); break;
                    case 3: builder.MsgIndexID(ProtoAdapter.INT64.decode(reader)); break;
                    default: {
                        // An unrecognised tag is read with the raw adapter for its wire type and
                        // kept as unknown-field bytes instead of being dropped.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            // Pairs with beginMessage on the same token and closes this message's bounds before
            // the Builder produces the result.
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public LvbIM_OnlineNumMessage redact(LvbIM_OnlineNumMessage value) {
            // No field here is marked for redaction, so the copy keeps all three values and only
            // loses the unknown fields.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
