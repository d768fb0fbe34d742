/*
 * Wire protobuf message with two required fields, ResultCode as int32 on tag 1 and ResultData as
 * string on tag 2. Instances are immutable and are made either directly or through Builder, whose
 * build throws if either field is null. The nested adapter encodes, sizes and decodes the wire
 * form. It keeps unrecognised tags as unknown fields so they survive a re-encode. CREATOR lets the
 * message travel through a Parcel via that same adapter.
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

public final class LvbIM_ServerFeedback extends AndroidMessage<LvbIM_ServerFeedback, LvbIM_ServerFeedback.Builder> {
    /**
     * Single adapter instance shared by the constructors, CREATOR and callers that encode or
     * decode this type.
     */
    public static final ProtoAdapter<LvbIM_ServerFeedback> ADAPTER = new ServerFeedbackAdapter();

    public static final Parcelable.Creator<LvbIM_ServerFeedback> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    /**
     * Default values declared for the fields; build does not apply them, so a message lacking a
     * field still fails to build.
     */
    public static final Integer DEFAULT_RESULTCODE = 0;

    public static final String DEFAULT_RESULTDATA = "";

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REQUIRED
    )
    public final Integer ResultCode;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    public final String ResultData;

    public LvbIM_ServerFeedback(Integer ResultCode, String ResultData) {
        // Convenience form with no unknown fields, used when the message is created in code rather
        // than decoded.
        this(ResultCode, ResultData, ByteString.EMPTY);
    }

    public LvbIM_ServerFeedback(Integer ResultCode, String ResultData, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.ResultCode = ResultCode;
        this.ResultData = ResultData;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.ResultCode = ResultCode;
        builder.ResultData = ResultData;
        // Unknown fields are carried over too, so a rebuilt copy re-encodes the same extra bytes.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LvbIM_ServerFeedback)) return false;
        LvbIM_ServerFeedback o = (LvbIM_ServerFeedback) other;
        // Unknown fields take part in equality, so two messages with equal code and data but
        // different extra tags are not equal; the field calls assume non-null values as build
        // enforces.
        return unknownFields().equals(o.unknownFields())
                && ResultCode.equals(o.ResultCode)
                && ResultData.equals(o.ResultData);
    }

    @Override
    public int hashCode() {
        // Caches the result in the inherited hashCode field; 0 means not yet computed, so a hash
        // that really is 0 is recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + ResultCode.hashCode();
            result = result * 37 + ResultData.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(", ResultCode=").append(ResultCode);
        builder.append(", ResultData=").append(ResultData);
        // Each field is appended with a leading comma and space, and the first two characters are
        // swapped for the class prefix, e.g. LvbIM_ServerFeedback{ResultCode=0, ResultData=ok}.
        return builder.replace(0, 2, "LvbIM_ServerFeedback{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<LvbIM_ServerFeedback, Builder> {
        public Integer ResultCode;

        public String ResultData;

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

        @Override
        public LvbIM_ServerFeedback build() {
            if (ResultCode == null
                    || ResultData == null) {
                throw Internal.missingRequiredFields(ResultCode, "ResultCode",
                        ResultData, "ResultData");
            }
            return new LvbIM_ServerFeedback(ResultCode, ResultData, super.buildUnknownFields());
        }
    }

    private static final class ServerFeedbackAdapter extends ProtoAdapter<LvbIM_ServerFeedback> {
        public ServerFeedbackAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_ServerFeedback.class);
        }

        @Override
        public int encodedSize(LvbIM_ServerFeedback value) {
            // Must match what encode writes: e.g. ResultCode 0 takes 2 bytes (tag plus varint) and
            // ResultData "ok" takes 4 (tag, length, two bytes), 6 in all plus any unknown bytes.
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.ResultCode)
                    + ProtoAdapter.STRING.encodedSizeWithTag(2, value.ResultData)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LvbIM_ServerFeedback value) throws IOException {
            // Fields are written in tag order, then the preserved unknown bytes are appended
            // verbatim.
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.ResultCode);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.ResultData);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LvbIM_ServerFeedback decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage marks this message's bounds; nextTag returns -1 at its
            // end and endMessage closes the bounds.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.ResultCode(ProtoAdapter.INT32.decode(reader)); break;
                    case 2: builder.ResultData(ProtoAdapter.STRING.decode(reader)); break;
                    default: {
                        // Any unrecognised tag is read with its own wire encoding and stored, so
                        // it is not lost when the message is written out again.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            // Throws if the input lacked tag 1 or tag 2; the last value wins when a tag repeats.
            return builder.build();
        }

        @Override
        public LvbIM_ServerFeedback redact(LvbIM_ServerFeedback value) {
            // Drops only the unknown fields; neither known field is marked redacted, so code and
            // data stay as they are.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
