/*
 * Immutable Wire message wrapping one repeated field of LvbIM_ChannelMessage under tag 1. decode()
 * appends each tag-1 occurrence to the Builder's mutable list, and build() hands that list to the
 * constructor, which stores an immutable copy. The list is never null in a built message, which is
 * why equals, hashCode and toString use it directly.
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
 * A batch of channel messages (protocol 100).
 */
public final class LvbIM_ChannelMessageList extends AndroidMessage<LvbIM_ChannelMessageList, LvbIM_ChannelMessageList.Builder> {
    public static final ProtoAdapter<LvbIM_ChannelMessageList> ADAPTER = new ChannelMessageListAdapter();

    public static final Parcelable.Creator<LvbIM_ChannelMessageList> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    /**
     * Repeated: each element is written as its own tag-1 field rather than as one packed blob,
     * since only scalar fields can be packed.
     */
    @WireField(
        tag = 1,
        adapter = "com.elveza.android.im.impl.bean.proto.LvbIM_ChannelMessage#ADAPTER",
        label = WireField.Label.REPEATED
    )
    public final List<LvbIM_ChannelMessage> MessageList;

    public LvbIM_ChannelMessageList(List<LvbIM_ChannelMessage> MessageList) {
        this(MessageList, ByteString.EMPTY);
    }

    /**
     * The immutable copy detaches this message from later changes to the caller's list and rejects
     * a null list.
     */
    public LvbIM_ChannelMessageList(List<LvbIM_ChannelMessage> MessageList, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.MessageList = Internal.immutableCopyOf("MessageList", MessageList);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        // Mutable copy, so edits made through the builder never reach this message's immutable
        // list.
        builder.MessageList = Internal.copyOf("MessageList", MessageList);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LvbIM_ChannelMessageList)) return false;
        LvbIM_ChannelMessageList o = (LvbIM_ChannelMessageList) other;
        // List equality is order-sensitive and compares each nested message with its own equals.
        return unknownFields().equals(o.unknownFields())
                && MessageList.equals(o.MessageList);
    }

    @Override
    public int hashCode() {
        // Cached like the other messages, with 0 marking not yet computed. An empty list hashes to
        // 1 under the java.util List contract, so for an unknown-field hash of u the result is
        // u*37 + 1.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + MessageList.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // An empty list is skipped, which leaves the builder empty and gives the output
        // LvbIM_ChannelMessageList{}.
        if (!MessageList.isEmpty()) builder.append(", MessageList=").append(MessageList);
        return builder.replace(0, 2, "LvbIM_ChannelMessageList{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<LvbIM_ChannelMessageList, Builder> {
        public List<LvbIM_ChannelMessage> MessageList;

        public Builder() {
            // Starts non-null so decode() can append without calling a setter.
            MessageList = Internal.newMutableList();
        }

        /**
         * Fails fast on a null list or a null element; the list is kept by reference until build()
         * copies it.
         */
        public Builder MessageList(List<LvbIM_ChannelMessage> MessageList) {
            Internal.checkElementsNotNull(MessageList);
            this.MessageList = MessageList;
            return this;
        }

        @Override
        public LvbIM_ChannelMessageList build() {
            return new LvbIM_ChannelMessageList(MessageList, super.buildUnknownFields());
        }
    }

    private static final class ChannelMessageListAdapter extends ProtoAdapter<LvbIM_ChannelMessageList> {
        ChannelMessageListAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_ChannelMessageList.class);
        }

        @Override
        public int encodedSize(LvbIM_ChannelMessageList value) {
            // asRepeated() sums the key, length prefix and body of every element; an empty list
            // costs 0 bytes.
            return LvbIM_ChannelMessage.ADAPTER.asRepeated().encodedSizeWithTag(1, value.MessageList)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LvbIM_ChannelMessageList value) throws IOException {
            LvbIM_ChannelMessage.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.MessageList);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LvbIM_ChannelMessageList decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    // Each occurrence appends one message, so wire order becomes list order; three
                    // tag-1 fields give a list of three.
                    case 1: builder.MessageList.add(LvbIM_ChannelMessage.ADAPTER.decode(reader)); break;
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            // Returns the reader to the enclosing message's limit.
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public LvbIM_ChannelMessageList redact(LvbIM_ChannelMessageList value) {
            Builder builder = value.newBuilder();
            // Redacts every element of the builder's own copy, leaving the original message's list
            // untouched.
            Internal.redactElements(builder.MessageList, LvbIM_ChannelMessage.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
