/*
 * Holds one immutable sign-in payload of six strings and an int version, and converts it to and
 * from protocol buffer bytes through the Wire library. Callers fill a Builder, whose build()
 * passes the values and any buffered unknown fields to the full constructor; newBuilder() copies a
 * message back into a builder for edits. The nested adapter does sizing, encoding, decoding and
 * redaction for ADAPTER, and CREATOR reuses it so Android parcels carry the same encoded bytes.
 * Fields never set stay null and are left out of the bytes, the hash and the string form.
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
 * Integrated sign-in by cToken and uToken (protocol 6).
 */
public final class LvbIM_IntegratedToken extends AndroidMessage<LvbIM_IntegratedToken, LvbIM_IntegratedToken.Builder> {
    /**
     * Single codec for this type: the constructor hands it to the superclass, CREATOR builds on
     * it, and every encode, decode, size and redact call for these tokens goes through it.
     */
    public static final ProtoAdapter<LvbIM_IntegratedToken> ADAPTER = new IntegratedTokenAdapter();

    /**
     * Parcelling writes the bytes ADAPTER produces and reads them back with ADAPTER, so a parcel
     * follows the same tag layout as the network form.
     */
    public static final Parcelable.Creator<LvbIM_IntegratedToken> CREATOR = AndroidMessage.newCreator(ADAPTER);

    /**
     * Fixed serial version used when the message goes through Java serialization.
     */
    private static final long serialVersionUID = 0L;

    /**
     * The tag number, not the Java field name, identifies a field on the wire; renaming a field is
     * harmless, but changing a tag breaks exchange with peers that still use the old number.
     */
    @WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String CToken;

    @WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String UToken;

    @WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String UniqueID;

    @WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String IntegratedSysUserID;

    @WireField(
        tag = 5,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String Device;

    @WireField(
        tag = 6,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String ProductType;

    /**
     * Version travels as an INT32 varint, so a small positive number takes one byte after its key,
     * while a negative one is sign-extended to ten bytes.
     */
    @WireField(
        tag = 7,
        adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer Version;

    /**
     * Convenience constructor for messages built in code: it supplies an empty unknown-field
     * buffer, so encoding emits only the seven known fields.
     */
    public LvbIM_IntegratedToken(String CToken, String UToken, String UniqueID, String IntegratedSysUserID, String Device, String ProductType, Integer Version) {
        this(CToken, UToken, UniqueID, IntegratedSysUserID, Device, ProductType, Version, ByteString.EMPTY);
    }

    public LvbIM_IntegratedToken(String CToken, String UToken, String UniqueID, String IntegratedSysUserID, String Device, String ProductType, Integer Version, ByteString unknownFields) {
        // The superclass keeps the adapter and the unknown bytes; unknownFields() later returns
        // those bytes to encode, equals, hashCode and newBuilder.
        super(ADAPTER, unknownFields);
        this.CToken = CToken;
        this.UToken = UToken;
        this.UniqueID = UniqueID;
        this.IntegratedSysUserID = IntegratedSysUserID;
        this.Device = Device;
        this.ProductType = ProductType;
        this.Version = Version;
    }

    @Override
    public Builder newBuilder() {
        // Copying all seven fields and the unknown bytes means build() on an untouched builder
        // yields a message equal to this one.
        Builder builder = new Builder();
        builder.CToken = CToken;
        builder.UToken = UToken;
        builder.UniqueID = UniqueID;
        builder.IntegratedSysUserID = IntegratedSysUserID;
        builder.Device = Device;
        builder.ProductType = ProductType;
        builder.Version = Version;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LvbIM_IntegratedToken)) return false;
        LvbIM_IntegratedToken o = (LvbIM_IntegratedToken) other;
        // Unknown bytes are compared first, so two tokens with identical known fields but
        // different preserved unknown fields are not equal; Internal.equals counts two nulls as
        // equal.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(CToken, o.CToken)
                && Internal.equals(UToken, o.UToken)
                && Internal.equals(UniqueID, o.UniqueID)
                && Internal.equals(IntegratedSysUserID, o.IntegratedSysUserID)
                && Internal.equals(Device, o.Device)
                && Internal.equals(ProductType, o.ProductType)
                && Internal.equals(Version, o.Version);
    }

    @Override
    public int hashCode() {
        // hashCode is a cache field inherited from Message where 0 means not yet computed, so a
        // result that happens to be 0 is recomputed on each call. Example: with unknown-field hash
        // u, CToken hash c and all other fields null, each later step multiplies by 37 and adds 0,
        // giving (u*37 + c) * 37^6 with int overflow wrapping.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (CToken != null ? CToken.hashCode() : 0);
            result = result * 37 + (UToken != null ? UToken.hashCode() : 0);
            result = result * 37 + (UniqueID != null ? UniqueID.hashCode() : 0);
            result = result * 37 + (IntegratedSysUserID != null ? IntegratedSysUserID.hashCode() : 0);
            result = result * 37 + (Device != null ? Device.hashCode() : 0);
            result = result * 37 + (ProductType != null ? ProductType.hashCode() : 0);
            result = result * 37 + (Version != null ? Version.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Each present field is prefixed with ", " and the replace call swaps the first two
        // characters for the opening text. With only Device = "x" set, ", Device=x" becomes
        // "LvbIM_IntegratedToken{Device=x}"; with nothing set the buffer is empty, replace clamps
        // its end to 0, and the result is "LvbIM_IntegratedToken{}".
        StringBuilder builder = new StringBuilder();
        if (CToken != null) builder.append(", CToken=").append(CToken);
        if (UToken != null) builder.append(", UToken=").append(UToken);
        if (UniqueID != null) builder.append(", UniqueID=").append(UniqueID);
        if (IntegratedSysUserID != null) builder.append(", IntegratedSysUserID=").append(IntegratedSysUserID);
        if (Device != null) builder.append(", Device=").append(Device);
        if (ProductType != null) builder.append(", ProductType=").append(ProductType);
        if (Version != null) builder.append(", Version=").append(Version);
        return builder.replace(0, 2, "LvbIM_IntegratedToken{").append('}').toString();
    }

    /**
     * Mutable staging object: its public fields may be assigned directly or through the chained
     * setters, and each build() call creates a new immutable message from the current values.
     */
    public static final class Builder extends Message.Builder<LvbIM_IntegratedToken, Builder> {
        public String CToken;

        public String UToken;

        public String UniqueID;

        public String IntegratedSysUserID;

        public String Device;

        public String ProductType;

        public Integer Version;

        public Builder() {
        }

        public Builder CToken(String CToken) {
            this.CToken = CToken;
            return this;
        }

        public Builder UToken(String UToken) {
            this.UToken = UToken;
            return this;
        }

        public Builder UniqueID(String UniqueID) {
            this.UniqueID = UniqueID;
            return this;
        }

        public Builder IntegratedSysUserID(String IntegratedSysUserID) {
            this.IntegratedSysUserID = IntegratedSysUserID;
            return this;
        }

        public Builder Device(String Device) {
            this.Device = Device;
            return this;
        }

        public Builder ProductType(String ProductType) {
            this.ProductType = ProductType;
            return this;
        }

        public Builder Version(Integer Version) {
            this.Version = Version;
            return this;
        }

        @Override
        public LvbIM_IntegratedToken build() {
            // buildUnknownFields returns whatever addUnknownField or addUnknownFields collected,
            // which is how unrecognized tags met during decode survive into the built message.
            return new LvbIM_IntegratedToken(CToken, UToken, UniqueID, IntegratedSysUserID, Device, ProductType, Version, super.buildUnknownFields());
        }
    }

    private static final class IntegratedTokenAdapter extends ProtoAdapter<LvbIM_IntegratedToken> {
        IntegratedTokenAdapter() {
            // LENGTH_DELIMITED marks this as a message type, so when another message embeds it the
            // writer puts the size from encodedSize in front of its bytes.
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_IntegratedToken.class);
        }

        @Override
        public int encodedSize(LvbIM_IntegratedToken value) {
            // Must add up exactly the fields that encode writes, in the same encodings; Wire
            // counts 0 for a null value, and any mismatch would give an enclosing message a wrong
            // length prefix.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.CToken)
                    + ProtoAdapter.STRING.encodedSizeWithTag(2, value.UToken)
                    + ProtoAdapter.STRING.encodedSizeWithTag(3, value.UniqueID)
                    + ProtoAdapter.STRING.encodedSizeWithTag(4, value.IntegratedSysUserID)
                    + ProtoAdapter.STRING.encodedSizeWithTag(5, value.Device)
                    + ProtoAdapter.STRING.encodedSizeWithTag(6, value.ProductType)
                    + ProtoAdapter.INT32.encodedSizeWithTag(7, value.Version)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LvbIM_IntegratedToken value) throws IOException {
            // Fields are written in tag order 1 to 7 and skipped when null; the raw unknown bytes
            // go last, so tags this class does not know pass through a decode and re-encode
            // unchanged.
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.CToken);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.UToken);
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.UniqueID);
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.IntegratedSysUserID);
            ProtoAdapter.STRING.encodeWithTag(writer, 5, value.Device);
            ProtoAdapter.STRING.encodeWithTag(writer, 6, value.ProductType);
            ProtoAdapter.INT32.encodeWithTag(writer, 7, value.Version);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LvbIM_IntegratedToken decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // beginMessage returns a token that must be passed back to endMessage; nextTag returns
            // -1 once this message's bytes are used up, which ends the loop.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    // Each case just calls a setter, so a repeated tag overwrites the earlier
                    // value and a tag that never appears leaves its field null.
                    case 1: builder.CToken(ProtoAdapter.STRING.decode(reader)); break;
                    case 2: builder.UToken(ProtoAdapter.STRING.decode(reader)); break;
                    case 3: builder.UniqueID(ProtoAdapter.STRING.decode(reader)); break;
                    case 4: builder.IntegratedSysUserID(ProtoAdapter.STRING.decode(reader)); break;
                    case 5: builder.Device(ProtoAdapter.STRING.decode(reader)); break;
                    case 6: builder.ProductType(ProtoAdapter.STRING.decode(reader)); break;
                    case 7: builder.Version(ProtoAdapter.INT32.decode(reader)); break;
                    default: {
                        // An unrecognized tag is read with the raw adapter for its wire type so
                        // its bytes are consumed, then stored under its tag number so it can be
                        // written out again.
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
        public LvbIM_IntegratedToken redact(LvbIM_IntegratedToken value) {
            // No field here is marked for redaction, so the result keeps all seven values and only
            // drops the unknown bytes.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
