/*
 * Wire protobuf message with five optional fields: an int32 type, a string, an int32 level, a
 * boolean flag and a repeated list of LvbIM_GagChannel records. The immutable message, its mutable
 * Builder and the private UserInfoMessageAdapter form one cycle. decode collects tags into a
 * Builder, build() freezes it, and newBuilder() turns a message back into a Builder for edits.
 * encode writes tags 1 to 5 in order and then the unknown bytes kept from decoding, and
 * encodedSize sums the same parts.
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

/**
 * The state of the current user: level, gag state and the gagged channels (protocol 112).
 */
public final class LvbIM_UserInfoMessage extends AndroidMessage<LvbIM_UserInfoMessage, LvbIM_UserInfoMessage.Builder> {
    public static final ProtoAdapter<LvbIM_UserInfoMessage> ADAPTER = new UserInfoMessageAdapter();

    public static final Parcelable.Creator<LvbIM_UserInfoMessage> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    @WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer Type;

    @WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String Content;

    @WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer Level;

    /**
     * Three states: true, false, or null when tag 4 was absent. Unboxing it into a boolean without
     * a null check throws NullPointerException.
     */
    @WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    public final Boolean IsGaged;

    /**
     * Never null; the constructor stores an unmodifiable copy, which is empty when no tag-5
     * records arrived.
     */
    @WireField(
        tag = 5,
        adapter = "com.elveza.android.im.impl.bean.proto.LvbIM_GagChannel#ADAPTER",
        label = WireField.Label.REPEATED
    )
    public final List<LvbIM_GagChannel> GagChannel;

    /**
     * Same as the six-argument constructor with no unknown fields.
     */
    public LvbIM_UserInfoMessage(Integer Type, String Content, Integer Level, Boolean IsGaged, List<LvbIM_GagChannel> GagChannel) {
        this(Type, Content, Level, IsGaged, GagChannel, ByteString.EMPTY);
    }

    public LvbIM_UserInfoMessage(Integer Type, String Content, Integer Level, Boolean IsGaged, List<LvbIM_GagChannel> GagChannel, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.Type = Type;
        this.Content = Content;
        this.Level = Level;
        this.IsGaged = IsGaged;
        this.GagChannel = Internal.immutableCopyOf("GagChannel", GagChannel);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.Type = Type;
        builder.Content = Content;
        builder.Level = Level;
        builder.IsGaged = IsGaged;
        // The builder gets its own mutable copy of the list, so adding to it cannot alter this
        // message.
        builder.GagChannel = Internal.copyOf("GagChannel", GagChannel);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LvbIM_UserInfoMessage)) return false;
        LvbIM_UserInfoMessage o = (LvbIM_UserInfoMessage) other;
        // Internal.equals treats two nulls as equal, so an absent IsGaged matches only another
        // absent one, and absent compared with false is unequal.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(Type, o.Type)
                && Internal.equals(Content, o.Content)
                && Internal.equals(Level, o.Level)
                && Internal.equals(IsGaged, o.IsGaged)
                && GagChannel.equals(o.GagChannel);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Absent fields contribute 0, so null and false also differ here, since
            // Boolean.FALSE.hashCode() is 1237. The result is cached in hashCode, where 0 means
            // not yet computed.
            result = unknownFields().hashCode();
            result = result * 37 + (Type != null ? Type.hashCode() : 0);
            result = result * 37 + (Content != null ? Content.hashCode() : 0);
            result = result * 37 + (Level != null ? Level.hashCode() : 0);
            result = result * 37 + (IsGaged != null ? IsGaged.hashCode() : 0);
            result = result * 37 + GagChannel.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Lists only the fields that are present, and the list only when it is non-empty. The
        // final replace turns the leading comma and space into the class name and brace.
        StringBuilder builder = new StringBuilder();
        if (Type != null) builder.append(", Type=").append(Type);
        if (Content != null) builder.append(", Content=").append(Content);
        if (Level != null) builder.append(", Level=").append(Level);
        if (IsGaged != null) builder.append(", IsGaged=").append(IsGaged);
        if (!GagChannel.isEmpty()) builder.append(", GagChannel=").append(GagChannel);
        return builder.replace(0, 2, "LvbIM_UserInfoMessage{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<LvbIM_UserInfoMessage, Builder> {
        public Integer Type;

        public String Content;

        public Integer Level;

        public Boolean IsGaged;

        public List<LvbIM_GagChannel> GagChannel;

        public Builder() {
            // Starts empty and mutable so decode can append records one by one.
            GagChannel = Internal.newMutableList();
        }

        public Builder Type(Integer Type) {
            this.Type = Type;
            return this;
        }

        public Builder Content(String Content) {
            this.Content = Content;
            return this;
        }

        public Builder Level(Integer Level) {
            this.Level = Level;
            return this;
        }

        public Builder IsGaged(Boolean IsGaged) {
            this.IsGaged = IsGaged;
            return this;
        }

        /**
         * Rejects null elements but stores the list itself without copying; build() takes the
         * copy.
         */
        public Builder GagChannel(List<LvbIM_GagChannel> GagChannel) {
            Internal.checkElementsNotNull(GagChannel);
            this.GagChannel = GagChannel;
            return this;
        }

        @Override
        public LvbIM_UserInfoMessage build() {
            // The unknown bytes gathered by addUnknownField during decode, or copied in by
            // newBuilder(), go into the new message.
            return new LvbIM_UserInfoMessage(Type, Content, Level, IsGaged, GagChannel, super.buildUnknownFields());
        }
    }

    private static final class UserInfoMessageAdapter extends ProtoAdapter<LvbIM_UserInfoMessage> {
        UserInfoMessageAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_UserInfoMessage.class);
        }

        @Override
        public int encodedSize(LvbIM_UserInfoMessage value) {
            // Each present field costs a tag byte plus its value. Example: IsGaged=true is 2
            // bytes, and Type=300 is 3 bytes because 300 needs a two-byte varint. A negative Type
            // or Level takes 11 bytes because int32 sign-extends to ten varint bytes.
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.Type)
                    + ProtoAdapter.STRING.encodedSizeWithTag(2, value.Content)
                    + ProtoAdapter.INT32.encodedSizeWithTag(3, value.Level)
                    + ProtoAdapter.BOOL.encodedSizeWithTag(4, value.IsGaged)
                    + LvbIM_GagChannel.ADAPTER.asRepeated().encodedSizeWithTag(5, value.GagChannel)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LvbIM_UserInfoMessage value) throws IOException {
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.Type);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.Content);
            ProtoAdapter.INT32.encodeWithTag(writer, 3, value.Level);
            ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.IsGaged);
            LvbIM_GagChannel.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.GagChannel);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LvbIM_UserInfoMessage decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // Reads until nextTag returns -1. beginMessage and endMessage must pair on the same
            // token so that a nested reader stops at this message's end.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.Type(ProtoAdapter.INT32.decode(reader)); break;
                    case 2: builder.Content(ProtoAdapter.STRING.decode(reader)); break;
                    case 3: builder.Level(ProtoAdapter.INT32.decode(reader)); break;
                    case 4: builder.IsGaged(ProtoAdapter.BOOL.decode(reader)); break;
                    // Each tag-5 occurrence appends one record and keeps their order, while scalar
                    // tags overwrite, so the last value seen wins.
                    case 5: builder.GagChannel.add(LvbIM_GagChannel.ADAPTER.decode(reader)); break;
                    // Unknown tags are read with the raw adapter for their wire type and stored,
                    // so encode writes them back unchanged.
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
        public LvbIM_UserInfoMessage redact(LvbIM_UserInfoMessage value) {
            // Each gag-channel record is redacted by its own adapter and the unknown bytes are
            // cleared; Type, Content, Level and IsGaged pass through untouched.
            Builder builder = value.newBuilder();
            Internal.redactElements(builder.GagChannel, LvbIM_GagChannel.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
