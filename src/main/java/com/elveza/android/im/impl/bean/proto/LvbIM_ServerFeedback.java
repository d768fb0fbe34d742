/*
 * Holds a server feedback message with a required integer result code, optional result text and
 * optional sequence number, and converts it to and from protobuf bytes with the Wire library.
 * Instances are immutable, so a change means newBuilder(), an edit on the Builder, then build().
 * The nested adapter writes tags 1, 2 and 3 in order, followed by any unknown fields kept from
 * decoding. Its decode() fills a Builder, so the required-field check in build() also applies to
 * parsed bytes. CREATOR sends Android parceling through the same adapter.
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

public final class LvbIM_ServerFeedback extends AndroidMessage<LvbIM_ServerFeedback, LvbIM_ServerFeedback.Builder> {
    /**
     * Shared codec instance. It must be set before CREATOR on the next line, which is built from
     * it, because static fields initialise in order.
     */
    public static final ProtoAdapter<LvbIM_ServerFeedback> ADAPTER = new ProtoAdapter_ServerFeedback();
    public static final Parcelable.Creator<LvbIM_ServerFeedback> CREATOR = AndroidMessage.newCreator(ADAPTER);
    private static final long serialVersionUID = 0L;
    /**
     * Nothing shown applies these defaults, so the constructors and build() leave an unset
     * optional field as null rather than "" or 0.
     */
    public static final String DEFAULT_RESULTDATA = "";
    public static final Integer DEFAULT_RESULTCODE = 0;
    public static final Integer DEFAULT_SEQ = 0;

    /**
     * Tag 1 is required: build() throws when it is unset, and decode() ends in build(), so bytes
     * lacking tag 1 fail to parse.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REQUIRED
    )
    public final Integer ResultCode;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    @Nullable
    public final String ResultData;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    @Nullable
    public final Integer Seq;

    /**
     * Creates a new message with no carried-over unknown fields.
     */
    public LvbIM_ServerFeedback(Integer ResultCode, @Nullable String ResultData, @Nullable Integer Seq) {
        this(ResultCode, ResultData, Seq, ByteString.EMPTY);
    }

    /**
     * unknownFields holds the raw bytes of tags this class does not model, so re-encoding a
     * decoded message keeps them.
     */
    public LvbIM_ServerFeedback(Integer ResultCode, @Nullable String ResultData, @Nullable Integer Seq, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.ResultCode = ResultCode;
        this.ResultData = ResultData;
        this.Seq = Seq;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.ResultCode = ResultCode;
        builder.ResultData = ResultData;
        builder.Seq = Seq;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LvbIM_ServerFeedback)) return false;
        LvbIM_ServerFeedback o = (LvbIM_ServerFeedback) other;
        return unknownFields().equals(o.unknownFields())
                && ResultCode.equals(o.ResultCode)
                && Internal.equals(ResultData, o.ResultData)
                && Internal.equals(Seq, o.Seq);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + ResultCode.hashCode();
            result = result * 37 + (ResultData != null ? ResultData.hashCode() : 0);
            result = result * 37 + (Seq != null ? Seq.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(", ResultCode=").append(ResultCode);
        if (ResultData != null) builder.append(", ResultData=").append(ResultData);
        if (Seq != null) builder.append(", Seq=").append(Seq);
        return builder.replace(0, 2, "LvbIM_ServerFeedback{").append('}').toString();
    }

    /**
     * Mutable staging area whose setters return this for chaining. Its fields may also be assigned
     * directly.
     */
    public static final class Builder extends Message.Builder<LvbIM_ServerFeedback, Builder> {
        public Integer ResultCode;

        public String ResultData;

        public Integer Seq;

        public Builder() {
        }

        public Builder ResultCode(Integer ResultCode) {
            this.ResultCode = ResultCode;
            return this;
        }

        public Builder ResultData(String ResultData) {
            this.ResultData = ResultData;
            return this;
        }

        public Builder Seq(Integer Seq) {
            this.Seq = Seq;
            return this;
        }

        /**
         * Rejects a null ResultCode before constructing. The optional fields pass through
         * unchanged, including null.
         */
        @Override
        public LvbIM_ServerFeedback build() {
            if (ResultCode == null) {
                throw Internal.missingRequiredFields(ResultCode, "ResultCode");
            }
            return new LvbIM_ServerFeedback(ResultCode, ResultData, Seq, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_ServerFeedback extends ProtoAdapter<LvbIM_ServerFeedback> {
        public ProtoAdapter_ServerFeedback() {
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_ServerFeedback.class);
        }

        /**
         * Must agree byte for byte with encode(): each field's tagged size plus the length of the
         * raw unknown-field bytes, with a null optional field adding nothing.
         */
        @Override
        public int encodedSize(LvbIM_ServerFeedback value) {
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.ResultCode)
                    + ProtoAdapter.STRING.encodedSizeWithTag(2, value.ResultData)
                    + ProtoAdapter.INT32.encodedSizeWithTag(3, value.Seq)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LvbIM_ServerFeedback value) throws IOException {
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.ResultCode);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.ResultData);
            ProtoAdapter.INT32.encodeWithTag(writer, 3, value.Seq);
            writer.writeBytes(value.unknownFields());
        }

        /**
         * Reads tags until nextTag() returns -1 at the end of the message. A repeated tag
         * overwrites the earlier value in the builder, and unrecognised tags are stored raw with
         * their wire encoding.
         */
        @Override
        public LvbIM_ServerFeedback decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.ResultCode(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 2:
                        builder.ResultData(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        builder.Seq(ProtoAdapter.INT32.decode(reader));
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
         * Strips only the unknown fields. No field here is marked redacted, so all known values
         * survive.
         */
        @Override
        public LvbIM_ServerFeedback redact(LvbIM_ServerFeedback value) {
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
