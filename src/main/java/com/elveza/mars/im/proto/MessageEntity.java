/*
 * Each message lists its fields twice, once in writeFields and once in readField, and the shared
 * Entity base turns those two methods into serialization, sizing, parsing and builders. Parsing
 * runs parser, then newEntity, then readFrom, which loops over the tags, handing each to readField
 * and skipping the ones it does not recognise. On write, empty strings and zero numbers are left
 * out. A nested message is written with a length prefix, found by serializing it once. Builders
 * wrap a live message and return that same object from build.
 */
package com.elveza.mars.im.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Protobuf messages of the Mars IM (login and the live quiz pushes). Fields are numbered from 1 in
 * the order they are declared here; the Java fields keep protobuf's trailing underscore, which is
 * what the JSON of a message (and the beans read from it) use. Unknown fields are skipped.
 */
public final class MessageEntity {

    /**
     * Never instantiated; the class only groups the message types.
     */
    private MessageEntity() {
    }

    /**
     * A message that reads and writes its own fields.
     */
    public abstract static class Entity<M extends Entity<M>> extends AbstractMessageLite<M, EntityBuilder<M>> {

        /**
         * Returns a fresh empty instance. It serves as the default instance, the parse target and
         * the starting point of every builder.
         */
        abstract M newEntity();

        abstract void writeFields(CodedOutputStream out) throws IOException;

        /**
         * @return false when the tag is no field of this message
         */
        abstract boolean readField(CodedInputStream in, int tag) throws IOException;

        /**
         * The cast holds because each subclass passes itself as M.
         */
        @SuppressWarnings("unchecked")
        final M self() {
            return (M) this;
        }

        /**
         * Merges fields into this object rather than resetting it. A string read twice keeps the
         * later value, and a repeated field appends. Tag 0 marks the end of the input, or of a
         * limit pushed by readMessage.
         */
        final void readFrom(CodedInputStream in) throws IOException {
            while (true) {
                int tag = in.readTag();
                if (tag == 0) {
                    return;
                }
                // A recognised tag is consumed by readField. An unknown one is skipped; when
                // skipField returns false, as it does for an end-group tag, reading stops.
                if (!readField(in, tag) && !in.skipField(tag)) {
                    return;
                }
            }
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            writeFields(output);
        }

        /**
         * Found by serializing the whole message into a scratch buffer, so each call costs a full
         * write.
         */
        @Override
        public int getSerializedSize() {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                CodedOutputStream out = CodedOutputStream.newInstance(bytes);
                writeFields(out);
                // CodedOutputStream buffers internally, so it is flushed before the byte count is
                // read.
                out.flush();
                return bytes.size();
            } catch (IOException e) {
                // ByteArrayOutputStream does not fail, so an IOException here is unexpected; it is
                // rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Parser<M> getParserForType() {
            // A new parser object is created on every call; it parses into a fresh instance from
            // newEntity.
            return new AbstractParser<M>() {
                @Override
                public M parsePartialFrom(CodedInputStream input, ExtensionRegistryLite registry)
                        throws InvalidProtocolBufferException {
                    M m = newEntity();
                    try {
                        // InvalidProtocolBufferException is itself an IOException, so it is caught
                        // first and rethrown as is; any other IOException is wrapped.
                        m.readFrom(input);
                    } catch (InvalidProtocolBufferException e) {
                        throw e;
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e);
                    }
                    // There are no required fields, so a partial parse is returned as a complete
                    // message.
                    return m;
                }
            };
        }

        @Override
        public EntityBuilder<M> newBuilderForType() {
            return new EntityBuilder<>(newEntity());
        }

        @Override
        public EntityBuilder<M> toBuilder() {
            // Copies by round trip: the message is serialized and read back into a new instance.
            return newBuilderForType().internalMergeFrom(self());
        }

        @Override
        public M getDefaultInstanceForType() {
            // A new empty object on every call, not a shared instance, so two default instances
            // are never the same object.
            return newEntity();
        }

        @Override
        public boolean isInitialized() {
            return true;
        }
    }

    /**
     * Builds a message by merging fields into it.
     */
    public static class EntityBuilder<M extends Entity<M>> extends AbstractMessageLite.Builder<M, EntityBuilder<M>> {

        /**
         * The message being built, mutated in place. Package-private so a concrete Builder, such
         * as the one of App275IM_Login, can set its fields directly.
         */
        M message;

        EntityBuilder(M message) {
            this.message = message;
        }

        @Override
        public EntityBuilder<M> mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
            // Reads straight into the wrapped message, so build returns the merged result.
            message.readFrom(input);
            return this;
        }

        @Override
        protected EntityBuilder<M> internalMergeFrom(M other) {
            try {
                // Fields that writeFields leaves out, empty strings and zero numbers, do not
                // overwrite values already here. For example, merging a notice whose placeId_ is
                // "" keeps the current placeId_, while question items append.
                message.readFrom(CodedInputStream.newInstance(other.toByteArray()));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        @Override
        public EntityBuilder<M> clone() {
            // Starts from a fresh empty message and copies the current one into it, so the clone
            // does not share the message object with this builder.
            return new EntityBuilder<>(message.newEntity()).internalMergeFrom(message);
        }

        @Override
        public M build() {
            // Returns the builder's own message, not a copy, so setters called on the builder
            // later also change the message already built.
            return message;
        }

        @Override
        public M buildPartial() {
            return message;
        }

        @Override
        public EntityBuilder<M> clear() {
            // Replaces the message instead of resetting it, so messages built earlier keep their
            // values.
            message = message.newEntity();
            return this;
        }

        @Override
        public M getDefaultInstanceForType() {
            return message.newEntity();
        }

        @Override
        public boolean isInitialized() {
            return true;
        }
    }

    private static int tag(int field, int wireType) {
        // Field number shifted left three bits, with the wire type in the low bits. Field 2
        // length-delimited (type 2) gives (2 << 3) | 2 = 18; field 3 varint (type 0) gives 24.
        return (field << 3) | wireType;
    }

    private static void writeString(CodedOutputStream out, int field, String value) throws IOException {
        // Null and "" are both left out; a reader then keeps its "" default, so the two cannot be
        // told apart after a round trip.
        if (value != null && !value.isEmpty()) {
            out.writeString(field, value);
        }
    }

    private static void writeInt64(CodedOutputStream out, int field, long value) throws IOException {
        // Zero is left out and reads back as the 0 default.
        if (value != 0) {
            out.writeInt64(field, value);
        }
    }

    private static void writeInt32(CodedOutputStream out, int field, int value) throws IOException {
        if (value != 0) {
            out.writeInt32(field, value);
        }
    }

    private static void writeMessage(CodedOutputStream out, int field, Entity<?> value) throws IOException {
        if (value != null) {
            // Tag, then the length, then the body. The length comes from getSerializedSize, so a
            // nested message is serialized twice: once to measure it, once to write it.
            out.writeTag(field, WireFormat.WIRETYPE_LENGTH_DELIMITED);
            out.writeUInt32NoTag(value.getSerializedSize());
            value.writeFields(out);
        }
    }

    private static <T extends Entity<T>> T readMessage(CodedInputStream in, T into) throws IOException {
        // The length prefix is read first. pushLimit then confines reading to the nested message's
        // bytes, so readFrom sees tag 0 at its end instead of running into the outer fields.
        // popLimit restores the outer limit.
        int limit = in.pushLimit(in.readRawVarint32());
        into.readFrom(in);
        in.popLimit(limit);
        return into;
    }

    /** 1: IMToken */
    public static final class App275IM_Login extends Entity<App275IM_Login> {

        /**
         * Starts as "", the same value a message without field 1 reads back as.
         */
        private String iMToken_ = "";

        public static Builder newBuilder() {
            return new Builder();
        }

        public String getIMToken() {
            return iMToken_;
        }

        @Override
        App275IM_Login newEntity() {
            return new App275IM_Login();
        }

        @Override
        void writeFields(CodedOutputStream out) throws IOException {
            writeString(out, 1, iMToken_);
        }

        @Override
        boolean readField(CodedInputStream in, int t) throws IOException {
            // tag(1, length-delimited) is 10.
            if (t == tag(1, WireFormat.WIRETYPE_LENGTH_DELIMITED)) {
                // readStringRequireUtf8 fails with InvalidProtocolBufferException on bytes that
                // are not valid UTF-8.
                iMToken_ = in.readStringRequireUtf8();
                return true;
            }
            return false;
        }

        public static final class Builder extends EntityBuilder<App275IM_Login> {

            Builder() {
                super(new App275IM_Login());
            }

            public Builder setIMToken(String token) {
                // Null is stored as "", which writeString leaves out just like an unset token.
                message.iMToken_ = token == null ? "" : token;
                return this;
            }
        }
    }

    /** 1: resultCode (1 logged in, 0 token refused) */
    public static final class App275IM_LoginFeedback extends Entity<App275IM_LoginFeedback> {

        private int resultCode_;

        /**
         * A plain EntityBuilder, since this message has no field setter of its own.
         */
        public static EntityBuilder<App275IM_LoginFeedback> newBuilder() {
            return new EntityBuilder<>(new App275IM_LoginFeedback());
        }

        public int getResultCode() {
            return resultCode_;
        }

        @Override
        App275IM_LoginFeedback newEntity() {
            return new App275IM_LoginFeedback();
        }

        @Override
        void writeFields(CodedOutputStream out) throws IOException {
            writeInt32(out, 1, resultCode_);
        }

        @Override
        boolean readField(CodedInputStream in, int t) throws IOException {
            // tag(1, varint) is 8.
            if (t == tag(1, WireFormat.WIRETYPE_VARINT)) {
                resultCode_ = in.readInt32();
                return true;
            }
            return false;
        }

        @Override
        public String toString() {
            return "resultCode = " + resultCode_;
        }
    }

    /** 1: placeId, 2: channelId */
    public static final class EMLiveIM_LiveNotice extends Entity<EMLiveIM_LiveNotice> {

        private String placeId_ = "";
        private String channelId_ = "";

        /**
         * Malformed input throws InvalidProtocolBufferException; fields missing from the data keep
         * their "" defaults.
         */
        public static EMLiveIM_LiveNotice parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new EMLiveIM_LiveNotice().getParserForType().parseFrom(data);
        }

        @Override
        EMLiveIM_LiveNotice newEntity() {
            return new EMLiveIM_LiveNotice();
        }

        @Override
        void writeFields(CodedOutputStream out) throws IOException {
            writeString(out, 1, placeId_);
            writeString(out, 2, channelId_);
        }

        @Override
        boolean readField(CodedInputStream in, int t) throws IOException {
            if (t == tag(1, WireFormat.WIRETYPE_LENGTH_DELIMITED)) {
                placeId_ = in.readStringRequireUtf8();
            } else if (t == tag(2, WireFormat.WIRETYPE_LENGTH_DELIMITED)) {
                channelId_ = in.readStringRequireUtf8();
            } else {
                return false;
            }
            return true;
        }
    }

    /** 1: itemId, 2: itemContent, 3: selectCount */
    public static final class EMLiveIM_QuestionItem extends Entity<EMLiveIM_QuestionItem> {

        private String itemId_ = "";
        private String itemContent_ = "";
        /**
         * int64 on the wire, and long in the QuestionItem bean that mirrors this message.
         */
        private long selectCount_;

        @Override
        EMLiveIM_QuestionItem newEntity() {
            return new EMLiveIM_QuestionItem();
        }

        @Override
        void writeFields(CodedOutputStream out) throws IOException {
            writeString(out, 1, itemId_);
            writeString(out, 2, itemContent_);
            writeInt64(out, 3, selectCount_);
        }

        @Override
        boolean readField(CodedInputStream in, int t) throws IOException {
            if (t == tag(1, WireFormat.WIRETYPE_LENGTH_DELIMITED)) {
                itemId_ = in.readStringRequireUtf8();
            } else if (t == tag(2, WireFormat.WIRETYPE_LENGTH_DELIMITED)) {
                itemContent_ = in.readStringRequireUtf8();
            } else if (t == tag(3, WireFormat.WIRETYPE_VARINT)) {
                selectCount_ = in.readInt64();
            } else {
                return false;
            }
            return true;
        }
    }

    /** 1: id, 2: questionId, 3: content, 4: time, 5: items (repeated) */
    public static final class EMLiveIM_Question extends Entity<EMLiveIM_Question> {

        private String id_ = "";
        private String questionId_ = "";
        private String content_ = "";
        private long time_;
        /**
         * Never null: it starts empty, and each field-5 entry read appends one item.
         */
        private List<EMLiveIM_QuestionItem> items_ = new ArrayList<>();

        public static EMLiveIM_Question parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new EMLiveIM_Question().getParserForType().parseFrom(data);
        }

        @Override
        EMLiveIM_Question newEntity() {
            return new EMLiveIM_Question();
        }

        @Override
        void writeFields(CodedOutputStream out) throws IOException {
            writeString(out, 1, id_);
            writeString(out, 2, questionId_);
            writeString(out, 3, content_);
            writeInt64(out, 4, time_);
            // Each item is written as its own field-5 entry; an empty list writes nothing.
            for (EMLiveIM_QuestionItem item : items_) {
                writeMessage(out, 5, item);
            }
        }

        @Override
        boolean readField(CodedInputStream in, int t) throws IOException {
            if (t == tag(1, WireFormat.WIRETYPE_LENGTH_DELIMITED)) {
                id_ = in.readStringRequireUtf8();
            } else if (t == tag(2, WireFormat.WIRETYPE_LENGTH_DELIMITED)) {
                questionId_ = in.readStringRequireUtf8();
            } else if (t == tag(3, WireFormat.WIRETYPE_LENGTH_DELIMITED)) {
                content_ = in.readStringRequireUtf8();
            } else if (t == tag(4, WireFormat.WIRETYPE_VARINT)) {
                time_ = in.readInt64();
            } else if (t == tag(5, WireFormat.WIRETYPE_LENGTH_DELIMITED)) {
                // Every occurrence of field 5 adds a new item, read within its own length limit.
                items_.add(readMessage(in, new EMLiveIM_QuestionItem()));
            } else {
                return false;
            }
            return true;
        }
    }

    /** 1: correctItem, 2: questionInfo */
    public static final class EMLiveIM_QuestionResult extends Entity<EMLiveIM_QuestionResult> {

        private String correctItem_ = "";
        /**
         * Null until field 2 is read; writeMessage leaves a null message out.
         */
        private EMLiveIM_Question questionInfo_;

        public static EMLiveIM_QuestionResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new EMLiveIM_QuestionResult().getParserForType().parseFrom(data);
        }

        @Override
        EMLiveIM_QuestionResult newEntity() {
            return new EMLiveIM_QuestionResult();
        }

        @Override
        void writeFields(CodedOutputStream out) throws IOException {
            writeString(out, 1, correctItem_);
            writeMessage(out, 2, questionInfo_);
        }

        @Override
        boolean readField(CodedInputStream in, int t) throws IOException {
            if (t == tag(1, WireFormat.WIRETYPE_LENGTH_DELIMITED)) {
                correctItem_ = in.readStringRequireUtf8();
            } else if (t == tag(2, WireFormat.WIRETYPE_LENGTH_DELIMITED)) {
                // A second field 2 merges into the question already read, as protobuf does for
                // embedded messages: its strings overwrite, and its items append.
                questionInfo_ = readMessage(in, questionInfo_ != null ? questionInfo_ : new EMLiveIM_Question());
            } else {
                return false;
            }
            return true;
        }
    }

    /** 1: playId, 2: time */
    public static final class EMLiveIM_PlayFinishNotice extends Entity<EMLiveIM_PlayFinishNotice> {

        private long playId_;
        private long time_;

        public static EMLiveIM_PlayFinishNotice parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new EMLiveIM_PlayFinishNotice().getParserForType().parseFrom(data);
        }

        @Override
        EMLiveIM_PlayFinishNotice newEntity() {
            return new EMLiveIM_PlayFinishNotice();
        }

        @Override
        void writeFields(CodedOutputStream out) throws IOException {
            writeInt64(out, 1, playId_);
            writeInt64(out, 2, time_);
        }

        @Override
        boolean readField(CodedInputStream in, int t) throws IOException {
            // Both fields are varints; the tags are 8 and 16.
            if (t == tag(1, WireFormat.WIRETYPE_VARINT)) {
                playId_ = in.readInt64();
            } else if (t == tag(2, WireFormat.WIRETYPE_VARINT)) {
                time_ = in.readInt64();
            } else {
                return false;
            }
            return true;
        }
    }

    /** 1: cardCount, 2: time */
    public static final class EMLiveIM_ResurrectionCardInfo extends Entity<EMLiveIM_ResurrectionCardInfo> {

        /**
         * int32 on the wire, written with writeInt32, unlike the int64 time field.
         */
        private int cardCount_;
        private long time_;

        public static EMLiveIM_ResurrectionCardInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new EMLiveIM_ResurrectionCardInfo().getParserForType().parseFrom(data);
        }

        @Override
        EMLiveIM_ResurrectionCardInfo newEntity() {
            return new EMLiveIM_ResurrectionCardInfo();
        }

        @Override
        void writeFields(CodedOutputStream out) throws IOException {
            writeInt32(out, 1, cardCount_);
            writeInt64(out, 2, time_);
        }

        @Override
        boolean readField(CodedInputStream in, int t) throws IOException {
            if (t == tag(1, WireFormat.WIRETYPE_VARINT)) {
                cardCount_ = in.readInt32();
            } else if (t == tag(2, WireFormat.WIRETYPE_VARINT)) {
                time_ = in.readInt64();
            } else {
                return false;
            }
            return true;
        }
    }

    /** 1: pCUCount, 2: playId, 3: time */
    public static final class EMLiveIM_WealthSummitPCU extends Entity<EMLiveIM_WealthSummitPCU> {

        private long pCUCount_;
        private long playId_;
        private long time_;

        public static EMLiveIM_WealthSummitPCU parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new EMLiveIM_WealthSummitPCU().getParserForType().parseFrom(data);
        }

        @Override
        EMLiveIM_WealthSummitPCU newEntity() {
            return new EMLiveIM_WealthSummitPCU();
        }

        @Override
        void writeFields(CodedOutputStream out) throws IOException {
            writeInt64(out, 1, pCUCount_);
            writeInt64(out, 2, playId_);
            writeInt64(out, 3, time_);
        }

        @Override
        boolean readField(CodedInputStream in, int t) throws IOException {
            // All three fields are int64 varints; the tags are 8, 16 and 24.
            if (t == tag(1, WireFormat.WIRETYPE_VARINT)) {
                pCUCount_ = in.readInt64();
            } else if (t == tag(2, WireFormat.WIRETYPE_VARINT)) {
                playId_ = in.readInt64();
            } else if (t == tag(3, WireFormat.WIRETYPE_VARINT)) {
                time_ = in.readInt64();
            } else {
                return false;
            }
            return true;
        }
    }
}
