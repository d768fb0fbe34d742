/*
 * Models a batch of private chat messages as Wire protobuf messages: an outer immutable list of
 * LvbIM_CommMessage entries, each holding MsgID, Content, ContentType, Sender, SendDateTime and an
 * optional ProcessType. Builders collect the fields, and build() produces the immutable message.
 * The nested adapters encode fields in tag order with preserved unknown fields appended after
 * them. They decode by reading tags into a fresh Builder until the message ends. Decoding the
 * outer bag calls the inner adapter once per tag-1 record, so each entry's required-field check
 * runs inside the outer decode.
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

public final class LvbIM_PrivateMessageBag extends AndroidMessage<LvbIM_PrivateMessageBag, LvbIM_PrivateMessageBag.Builder> {
    /**
     * Declared before CREATOR because static fields initialize in textual order; CREATOR is built
     * from ADAPTER, which would still be null if the two swapped places.
     */
    public static final ProtoAdapter<LvbIM_PrivateMessageBag> ADAPTER = new PrivateMessageBagAdapter();

    /**
     * Parcelable support built from ADAPTER, so parcelling a bag goes through the same protobuf
     * encoding as the wire form.
     */
    public static final Parcelable.Creator<LvbIM_PrivateMessageBag> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    /**
     * Tag 1 is the wire field number; changing it stops this class from reading bytes written with
     * the old number. The adapter string names the nested class by its binary name with $ and then
     * its static ADAPTER field.
     */
    @WireField(
            tag = 1,
            label = WireField.Label.REPEATED,
            adapter = "com.elveza.android.im.impl.bean.proto.LvbIM_PrivateMessageBag$LvbIM_CommMessage#ADAPTER"
    )
    public final List<LvbIM_CommMessage> CommMessages;

    public LvbIM_PrivateMessageBag(List<LvbIM_PrivateMessageBag.LvbIM_CommMessage> CommMessages) {
        this(CommMessages, ByteString.EMPTY);
    }

    public LvbIM_PrivateMessageBag(List<LvbIM_PrivateMessageBag.LvbIM_CommMessage> CommMessages, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // hashCode caches a value derived from this list, so the stored list has to stay unchanged
        // for the message's lifetime.
        this.CommMessages = Internal.immutableCopyOf("CommMessages", CommMessages);
    }

    @Override
    public LvbIM_PrivateMessageBag.Builder newBuilder() {
        LvbIM_PrivateMessageBag.Builder builder = new LvbIM_PrivateMessageBag.Builder();
        // redact later edits this builder list in place, entry by entry, so the builder must hold
        // its own list rather than the message's.
        builder.CommMessages = Internal.copyOf("CommMessages", CommMessages);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LvbIM_PrivateMessageBag)) return false;
        LvbIM_PrivateMessageBag o = (LvbIM_PrivateMessageBag) other;
        // Unknown fields count toward equality, so two bags with the same entries but different
        // preserved unknown tags are not equal.
        return unknownFields().equals(o.unknownFields())
                && CommMessages.equals(o.CommMessages);
    }

    @Override
    public int hashCode() {
        // hashCode is the cached value inherited from the message base class; 0 means not yet
        // computed, so a hash that really comes out as 0 is recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // For example, an unknown-field hash of 5 and a list hash of 2 give 5 * 37 + 2 = 187.
            result = result * 37 + CommMessages.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Each part starts with ", " and the replace below swaps those first two characters for
        // the class name. With an empty list nothing is appended, and replace on the empty builder
        // just inserts, giving "LvbIM_PrivateMessageBag{}".
        if (!CommMessages.isEmpty()) builder.append(", CommMessages=").append(CommMessages);
        return builder.replace(0, 2, "LvbIM_PrivateMessageBag{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<LvbIM_PrivateMessageBag, LvbIM_PrivateMessageBag.Builder> {
        /**
         * Mutable list owned by the builder; decode appends to it directly, and the setter
         * replaces it with the caller's list.
         */
        public List<LvbIM_CommMessage> CommMessages;

        public Builder() {
            CommMessages = Internal.newMutableList();
        }

        public LvbIM_PrivateMessageBag.Builder CommMessages(List<LvbIM_CommMessage> CommMessages) {
            // Null elements are rejected up front. The list itself is stored as given, so later
            // edits by the caller still reach this builder until build().
            Internal.checkElementsNotNull(CommMessages);
            this.CommMessages = CommMessages;
            return this;
        }

        @Override
        public LvbIM_PrivateMessageBag build() {
            // No field is required here, so an empty builder yields an empty bag.
            return new LvbIM_PrivateMessageBag(CommMessages, super.buildUnknownFields());
        }
    }

    private static final class PrivateMessageBagAdapter extends ProtoAdapter<LvbIM_PrivateMessageBag> {
        public PrivateMessageBagAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_PrivateMessageBag.class);
        }

        @Override
        public int encodedSize(LvbIM_PrivateMessageBag value) {
            // Must add up to exactly what encode writes: the size of every tag-1 entry plus the
            // raw unknown-field bytes.
            return LvbIM_CommMessage.ADAPTER.asRepeated().encodedSizeWithTag(1, value.CommMessages)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LvbIM_PrivateMessageBag value) throws IOException {
            LvbIM_CommMessage.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.CommMessages);
            // Unknown fields go out after the known ones, so fields this class cannot read still
            // survive a decode followed by a re-encode.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LvbIM_PrivateMessageBag decode(ProtoReader reader) throws IOException {
            LvbIM_PrivateMessageBag.Builder builder = new LvbIM_PrivateMessageBag.Builder();
            // The token from beginMessage must be handed back to endMessage once the tag loop
            // finishes.
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of this message; tags may arrive in any order and may
            // repeat.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        // Each tag-1 record decodes one whole CommMessage and appends it, so three
                        // tag-1 records give a three-element list. A record missing a required
                        // field makes that inner build() throw and aborts the whole bag.
                        builder.CommMessages.add(LvbIM_CommMessage.ADAPTER.decode(reader));
                        break;
                    default:
                        // Unrecognized tags are read with the raw adapter for their wire type and
                        // kept, not dropped, so encode writes them back out.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public LvbIM_PrivateMessageBag redact(LvbIM_PrivateMessageBag value) {
            LvbIM_PrivateMessageBag.Builder builder = value.newBuilder();
            // Replaces each entry with its redacted form, which in turn redacts that entry's
            // Sender.
            Internal.redactElements(builder.CommMessages, LvbIM_CommMessage.ADAPTER);
            // Unknown fields are dropped because their content cannot be inspected here.
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * One entry within a bag: five required fields and an optional ProcessType, with the same
     * builder and adapter pattern as the outer bag.
     */
    public static final class LvbIM_CommMessage extends AndroidMessage<LvbIM_CommMessage, LvbIM_CommMessage.Builder> {
        public static final ProtoAdapter<LvbIM_CommMessage> ADAPTER = new CommMessageAdapter();

        public static final Parcelable.Creator<LvbIM_CommMessage> CREATOR = AndroidMessage.newCreator(ADAPTER);

        private static final long serialVersionUID = 0L;

        /**
         * Schema defaults for the scalar fields. build() does not substitute them, so the five
         * required fields must still be set explicitly.
         */
        public static final Long DEFAULT_MSGID = 0L;

        public static final String DEFAULT_CONTENT = "";

        public static final Integer DEFAULT_CONTENTTYPE = 0;

        public static final Integer DEFAULT_SENDDATETIME = 0;

        public static final Integer DEFAULT_PROCESSTYPE = 0;

        /**
         * REQUIRED here means the builder's build() refuses a null value for this field.
         */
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
        public final Integer ContentType;

        @WireField(
                tag = 4,
                adapter = "com.elveza.android.im.impl.bean.proto.LvbIM_UserInfo#ADAPTER",
                label = WireField.Label.REQUIRED
        )
        public final LvbIM_UserInfo Sender;

        @WireField(
                tag = 5,
                adapter = "com.squareup.wire.ProtoAdapter#INT32",
                label = WireField.Label.REQUIRED
        )
        public final Integer SendDateTime;

        /**
         * The only optional field. It may be null, and a null value adds no bytes when encoding.
         */
        @WireField(
                tag = 6,
                adapter = "com.squareup.wire.ProtoAdapter#INT32"
        )
        @Nullable
        public final Integer ProcessType;

        /**
         * Unlike the builder, this constructor does not check for nulls. Callers must pass
         * non-null values for every field but ProcessType, since equals, hashCode and toString use
         * them directly.
         */
        public LvbIM_CommMessage(Long MsgID, String Content, Integer ContentType, LvbIM_UserInfo Sender, Integer SendDateTime, @Nullable Integer ProcessType) {
            this(MsgID, Content, ContentType, Sender, SendDateTime, ProcessType, ByteString.EMPTY);
        }

        public LvbIM_CommMessage(Long MsgID, String Content, Integer ContentType, LvbIM_UserInfo Sender, Integer SendDateTime, @Nullable Integer ProcessType, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.MsgID = MsgID;
            this.Content = Content;
            this.ContentType = ContentType;
            this.Sender = Sender;
            this.SendDateTime = SendDateTime;
            this.ProcessType = ProcessType;
        }

        @Override
        public Builder newBuilder() {
            LvbIM_CommMessage.Builder builder = new LvbIM_CommMessage.Builder();
            builder.MsgID = MsgID;
            builder.Content = Content;
            builder.ContentType = ContentType;
            builder.Sender = Sender;
            builder.SendDateTime = SendDateTime;
            builder.ProcessType = ProcessType;
            builder.addUnknownFields(unknownFields());
            return builder;
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) return true;
            if (!(other instanceof LvbIM_CommMessage)) return false;
            LvbIM_CommMessage o = (LvbIM_CommMessage) other;
            // Required fields are compared with plain equals; only ProcessType goes through the
            // null-aware Internal.equals.
            return unknownFields().equals(o.unknownFields())
                    && MsgID.equals(o.MsgID)
                    && Content.equals(o.Content)
                    && ContentType.equals(o.ContentType)
                    && Sender.equals(o.Sender)
                    && SendDateTime.equals(o.SendDateTime)
                    && Internal.equals(ProcessType, o.ProcessType);
        }

        @Override
        public int hashCode() {
            int result = hashCode;
            if (result == 0) {
                result = unknownFields().hashCode();
                result = result * 37 + MsgID.hashCode();
                result = result * 37 + Content.hashCode();
                result = result * 37 + ContentType.hashCode();
                result = result * 37 + Sender.hashCode();
                result = result * 37 + SendDateTime.hashCode();
                // ProcessType contributes 0 when null, matching its null-aware comparison in
                // equals.
                result = result * 37 + (ProcessType != null ? ProcessType.hashCode() : 0);
                hashCode = result;
            }
            return result;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            // The required fields are always printed, and ProcessType only when present, so this
            // builder is never empty when replace runs.
            builder.append(", MsgID=").append(MsgID);
            builder.append(", Content=").append(Content);
            builder.append(", ContentType=").append(ContentType);
            builder.append(", Sender=").append(Sender);
            builder.append(", SendDateTime=").append(SendDateTime);
            if (ProcessType != null) builder.append(", ProcessType=").append(ProcessType);
            return builder.replace(0, 2, "LvbIM_CommMessage{").append('}').toString();
        }

        public static final class Builder extends Message.Builder<LvbIM_CommMessage, LvbIM_CommMessage.Builder> {
            public Long MsgID;

            public String Content;

            public Integer ContentType;

            public LvbIM_UserInfo Sender;

            public Integer SendDateTime;

            public Integer ProcessType;

            public Builder() {
            }

            public LvbIM_CommMessage.Builder MsgID(Long MsgID) {
                this.MsgID = MsgID;
                return this;
            }

            public LvbIM_CommMessage.Builder Content(String Content) {
                this.Content = Content;
                return this;
            }

            public LvbIM_CommMessage.Builder ContentType(Integer ContentType) {
                this.ContentType = ContentType;
                return this;
            }

            public LvbIM_CommMessage.Builder Sender(LvbIM_UserInfo Sender) {
                this.Sender = Sender;
                return this;
            }

            public LvbIM_CommMessage.Builder SendDateTime(Integer SendDateTime) {
                this.SendDateTime = SendDateTime;
                return this;
            }

            public LvbIM_CommMessage.Builder ProcessType(Integer ProcessType) {
                this.ProcessType = ProcessType;
                return this;
            }

            @Override
            public LvbIM_CommMessage build() {
                // Any null required field fails the build. The exception from
                // Internal.missingRequiredFields names each field still null, for example just
                // Sender when only it was never set.
                if (MsgID == null
                        || Content == null
                        || ContentType == null
                        || Sender == null
                        || SendDateTime == null) {
                    throw Internal.missingRequiredFields(MsgID, "MsgID",
                            Content, "Content",
                            ContentType, "ContentType",
                            Sender, "Sender",
                            SendDateTime, "SendDateTime");
                }
                return new LvbIM_CommMessage(MsgID, Content, ContentType, Sender, SendDateTime, ProcessType, super.buildUnknownFields());
            }
        }

        private static final class CommMessageAdapter extends ProtoAdapter<LvbIM_CommMessage> {
            public CommMessageAdapter() {
                super(FieldEncoding.LENGTH_DELIMITED, LvbIM_CommMessage.class);
            }

            @Override
            public int encodedSize(LvbIM_CommMessage value) {
                // Sums one tagged size per field plus the unknown-field bytes; it has to stay in
                // step with encode, field for field.
                return ProtoAdapter.INT64.encodedSizeWithTag(1, value.MsgID)
                        + ProtoAdapter.STRING.encodedSizeWithTag(2, value.Content)
                        + ProtoAdapter.INT32.encodedSizeWithTag(3, value.ContentType)
                        + LvbIM_UserInfo.ADAPTER.encodedSizeWithTag(4, value.Sender)
                        + ProtoAdapter.INT32.encodedSizeWithTag(5, value.SendDateTime)
                        + ProtoAdapter.INT32.encodedSizeWithTag(6, value.ProcessType)
                        + value.unknownFields().size();
            }

            @Override
            public void encode(ProtoWriter writer, LvbIM_CommMessage value) throws IOException {
                // Writes fields in tag order 1 to 6, then the preserved unknown fields.
                ProtoAdapter.INT64.encodeWithTag(writer, 1, value.MsgID);
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.Content);
                ProtoAdapter.INT32.encodeWithTag(writer, 3, value.ContentType);
                LvbIM_UserInfo.ADAPTER.encodeWithTag(writer, 4, value.Sender);
                ProtoAdapter.INT32.encodeWithTag(writer, 5, value.SendDateTime);
                ProtoAdapter.INT32.encodeWithTag(writer, 6, value.ProcessType);
                writer.writeBytes(value.unknownFields());
            }

            @Override
            public LvbIM_CommMessage decode(ProtoReader reader) throws IOException {
                LvbIM_CommMessage.Builder builder = new LvbIM_CommMessage.Builder();
                long token = reader.beginMessage();
                // Each known tag goes through its builder setter, so a repeated tag overwrites the
                // earlier value and the last occurrence wins.
                for (int tag; (tag = reader.nextTag()) != -1; ) {
                    switch (tag) {
                        case 1:
                            builder.MsgID(ProtoAdapter.INT64.decode(reader));
                            break;
                        case 2:
                            builder.Content(ProtoAdapter.STRING.decode(reader));
                            break;
                        case 3:
                            builder.ContentType(ProtoAdapter.INT32.decode(reader));
                            break;
                        case 4:
                            // Sender is a nested message read by its own adapter from the same
                            // reader.
                            builder.Sender(LvbIM_UserInfo.ADAPTER.decode(reader));
                            break;
                        case 5:
                            builder.SendDateTime(ProtoAdapter.INT32.decode(reader));
                            break;
                        case 6:
                            builder.ProcessType(ProtoAdapter.INT32.decode(reader));
                            break;
                        default:
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                            builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
                reader.endMessage(token);
                // build() enforces the required fields, so bytes lacking any of tags 1 to 5 fail
                // to decode.
                return builder.build();
            }

            @Override
            public LvbIM_CommMessage redact(LvbIM_CommMessage value) {
                LvbIM_CommMessage.Builder builder = value.newBuilder();
                // Only Sender is passed through redaction. MsgID, Content and the other scalars
                // carry over unchanged.
                builder.Sender = LvbIM_UserInfo.ADAPTER.redact(builder.Sender);
                builder.clearUnknownFields();
                return builder.build();
            }
        }
    }
}
