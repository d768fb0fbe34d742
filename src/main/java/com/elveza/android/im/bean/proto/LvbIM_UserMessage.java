/*
 * Wire protobuf message for a user message with three required fields: MsgID as int64 on tag 1,
 * Content as string on tag 2 and Type as int32 on tag 3. Builder gathers the values and build
 * refuses to produce a message while any field is null. The nested adapter turns instances into
 * bytes and back, keeping unknown tags in unknownFields so a decode-then-encode round trip keeps
 * them. CREATOR parcels the message through the same adapter, so Parcel and wire forms match.
 */
package com.elveza.android.im.bean.proto;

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

public final class LvbIM_UserMessage extends AndroidMessage<LvbIM_UserMessage, LvbIM_UserMessage.Builder> {
    /**
     * Shared adapter used by the constructors for encoding and by CREATOR for parcelling.
     */
    public static final ProtoAdapter<LvbIM_UserMessage> ADAPTER = new UserMessageAdapter();

    public static final Parcelable.Creator<LvbIM_UserMessage> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    /**
     * Declared defaults for the three fields; build never fills them in, so each field must be set
     * explicitly or be present in decoded input.
     */
    public static final Long DEFAULT_MSGID = 0L;

    public static final String DEFAULT_CONTENT = "";

    public static final Integer DEFAULT_TYPE = 0;

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            label = WireField.Label.REQUIRED
    )
    public final Long MsgID;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    public final String Content;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REQUIRED
    )
    public final Integer Type;

    public LvbIM_UserMessage(Long MsgID, String Content, Integer Type) {
        // Builds a message with an empty unknown-field set, as when the message is created
        // locally.
        this(MsgID, Content, Type, ByteString.EMPTY);
    }

    public LvbIM_UserMessage(Long MsgID, String Content, Integer Type, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.MsgID = MsgID;
        this.Content = Content;
        this.Type = Type;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.MsgID = MsgID;
        builder.Content = Content;
        builder.Type = Type;
        // Copying unknownFields into the builder keeps any extra decoded tags through a newBuilder
        // and build round trip.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LvbIM_UserMessage)) return false;
        LvbIM_UserMessage o = (LvbIM_UserMessage) other;
        // Equality covers unknownFields as well as all three fields, and it calls equals on the
        // fields directly, assuming they are non-null as build guarantees.
        return unknownFields().equals(o.unknownFields())
                && MsgID.equals(o.MsgID)
                && Content.equals(o.Content)
                && Type.equals(o.Type);
    }

    @Override
    public int hashCode() {
        // Lazily computed and stored in the inherited hashCode field; since 0 marks "not
        // computed", a hash of exactly 0 is recalculated each call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + MsgID.hashCode();
            result = result * 37 + Content.hashCode();
            result = result * 37 + Type.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(", MsgID=").append(MsgID);
        builder.append(", Content=").append(Content);
        builder.append(", Type=").append(Type);
        // The leading comma and space of the first field are replaced by the class prefix, e.g.
        // LvbIM_UserMessage{MsgID=5, Content=hi, Type=1}.
        return builder.replace(0, 2, "LvbIM_UserMessage{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<LvbIM_UserMessage, Builder> {
        public Long MsgID;

        public String Content;

        public Integer Type;

        public Builder() {
        }

        public Builder MsgID(Long MsgID) {
            this.MsgID = MsgID;
            return this;
        }

        public Builder Content(String Content) {
            this.Content = Content;
            return this;
        }

        public Builder Type(Integer Type) {
            this.Type = Type;
            return this;
        }

        @Override
        public LvbIM_UserMessage build() {
            // All three checks run before construction, and missingRequiredFields names every
            // field that is null, not just the first.
            if (MsgID == null
                    || Content == null
                    || Type == null) {
                throw Internal.missingRequiredFields(MsgID, "MsgID",
                        Content, "Content",
                        Type, "Type");
            }
            return new LvbIM_UserMessage(MsgID, Content, Type, super.buildUnknownFields());
        }
    }

    private static final class UserMessageAdapter extends ProtoAdapter<LvbIM_UserMessage> {
        public UserMessageAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_UserMessage.class);
        }

        @Override
        public int encodedSize(LvbIM_UserMessage value) {
            // Sizes must agree with encode: e.g. MsgID 5 gives 2 bytes, Content "hi" gives 4 and
            // Type 1 gives 2, 8 in all before unknown bytes; a negative Type takes a 10-byte
            // varint.
            return ProtoAdapter.INT64.encodedSizeWithTag(1, value.MsgID)
                    + ProtoAdapter.STRING.encodedSizeWithTag(2, value.Content)
                    + ProtoAdapter.INT32.encodedSizeWithTag(3, value.Type)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LvbIM_UserMessage value) throws IOException {
            // Writes tags 1 to 3 in order, followed by the raw unknown bytes kept from decoding.
            ProtoAdapter.INT64.encodeWithTag(writer, 1, value.MsgID);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.Content);
            ProtoAdapter.INT32.encodeWithTag(writer, 3, value.Type);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LvbIM_UserMessage decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // beginMessage scopes reading to this message's length; the loop ends when nextTag
            // reports -1 and endMessage checks the scope is consumed.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.MsgID(ProtoAdapter.INT64.decode(reader)); break;
                    case 2: builder.Content(ProtoAdapter.STRING.decode(reader)); break;
                    case 3: builder.Type(ProtoAdapter.INT32.decode(reader)); break;
                    default: {
                        // An unexpected tag, e.g. a tag 4, is decoded by its wire encoding and
                        // saved as an unknown field rather than dropped.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            // A payload missing any of tags 1 to 3 makes build throw here, so decode fails instead
            // of returning a partial message.
            return builder.build();
        }

        @Override
        public LvbIM_UserMessage redact(LvbIM_UserMessage value) {
            // Returns a copy without unknown fields; MsgID, Content and Type are kept because none
            // is marked as redacted.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
