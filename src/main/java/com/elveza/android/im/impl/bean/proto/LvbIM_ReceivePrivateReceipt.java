/*
 * An immutable Wire protobuf message with four optional fields: a receipt-type enum, an int64
 * message id, an int32 send time and a string sender id. Messages are made through the Builder or
 * ADAPTER.decode, and ADAPTER also encodes them and backs the Parcelable CREATOR. Its tag numbers
 * differ from the group receipt: here MsgID is tag 2 and ReceiptType is tag 1. Unrecognized tags
 * and enum numbers survive a decode-encode round trip as unknown fields.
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

public final class LvbIM_ReceivePrivateReceipt extends AndroidMessage<LvbIM_ReceivePrivateReceipt, LvbIM_ReceivePrivateReceipt.Builder> {
  /**
   * Declared before CREATOR because static initializers run top to bottom and CREATOR is built
   * from ADAPTER.
   */
  public static final ProtoAdapter<LvbIM_ReceivePrivateReceipt> ADAPTER = new ReceivePrivateReceiptAdapter();

  public static final Parcelable.Creator<LvbIM_ReceivePrivateReceipt> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  /**
   * These defaults are not applied anywhere in this class, so absent fields decode to null.
   */
  public static final LvbIM_ReceiptType DEFAULT_RECEIPTTYPE = LvbIM_ReceiptType.Receive;

  public static final Long DEFAULT_MSGID = 0L;

  public static final Integer DEFAULT_SENDDATETIME = 0;

  public static final String DEFAULT_SENDERID = "";

  @WireField(
      tag = 1,
      adapter = "com.elveza.android.im.impl.bean.proto.LvbIM_ReceiptType#ADAPTER"
  )
  @Nullable
  public final LvbIM_ReceiptType ReceiptType;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  @Nullable
  public final Long MsgID;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  @Nullable
  public final Integer SendDateTime;

  /**
   * Null is omitted from the output, but an empty string is written: SenderID="" costs 2 bytes
   * (key plus a zero length). The text is stored as UTF-8.
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @Nullable
  public final String SenderID;

  /**
   * Shorthand for a message with no unknown fields.
   */
  public LvbIM_ReceivePrivateReceipt(@Nullable LvbIM_ReceiptType ReceiptType, @Nullable Long MsgID,
      @Nullable Integer SendDateTime, @Nullable String SenderID) {
    this(ReceiptType, MsgID, SendDateTime, SenderID, ByteString.EMPTY);
  }

  public LvbIM_ReceivePrivateReceipt(@Nullable LvbIM_ReceiptType ReceiptType, @Nullable Long MsgID,
      @Nullable Integer SendDateTime, @Nullable String SenderID, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.ReceiptType = ReceiptType;
    this.MsgID = MsgID;
    this.SendDateTime = SendDateTime;
    this.SenderID = SenderID;
  }

  /**
   * This is a shallow copy that carries the unknown fields, so an unchanged builder rebuilds an
   * equal message.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.ReceiptType = ReceiptType;
    builder.MsgID = MsgID;
    builder.SendDateTime = SendDateTime;
    builder.SenderID = SenderID;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LvbIM_ReceivePrivateReceipt)) return false;
    LvbIM_ReceivePrivateReceipt o = (LvbIM_ReceivePrivateReceipt) other;
    // Unknown bytes count toward equality; Internal.equals treats two nulls as equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(ReceiptType, o.ReceiptType)
        && Internal.equals(MsgID, o.MsgID)
        && Internal.equals(SendDateTime, o.SendDateTime)
        && Internal.equals(SenderID, o.SenderID);
  }

  @Override
  public int hashCode() {
    // The cached hash relies on every field being final; a computed value of 0 is recomputed on
    // each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (ReceiptType != null ? ReceiptType.hashCode() : 0);
      result = result * 37 + (MsgID != null ? MsgID.hashCode() : 0);
      result = result * 37 + (SendDateTime != null ? SendDateTime.hashCode() : 0);
      result = result * 37 + (SenderID != null ? SenderID.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (ReceiptType != null) builder.append(", ReceiptType=").append(ReceiptType);
    if (MsgID != null) builder.append(", MsgID=").append(MsgID);
    if (SendDateTime != null) builder.append(", SendDateTime=").append(SendDateTime);
    if (SenderID != null) builder.append(", SenderID=").append(SenderID);
    // The leading ", " of the first present field is replaced by the class name, and with all
    // fields null the output is "LvbIM_ReceivePrivateReceipt{}".
    return builder.replace(0, 2, "LvbIM_ReceivePrivateReceipt{").append('}').toString();
  }

  /**
   * The setters store values without checks and return this; build() can be called repeatedly.
   */
  public static final class Builder extends Message.Builder<LvbIM_ReceivePrivateReceipt, Builder> {
    public LvbIM_ReceiptType ReceiptType;

    public Long MsgID;

    public Integer SendDateTime;

    public String SenderID;

    public Builder() {
    }

    public Builder ReceiptType(LvbIM_ReceiptType ReceiptType) {
      this.ReceiptType = ReceiptType;
      return this;
    }

    public Builder MsgID(Long MsgID) {
      this.MsgID = MsgID;
      return this;
    }

    public Builder SendDateTime(Integer SendDateTime) {
      this.SendDateTime = SendDateTime;
      return this;
    }

    public Builder SenderID(String SenderID) {
      this.SenderID = SenderID;
      return this;
    }

    @Override
    public LvbIM_ReceivePrivateReceipt build() {
      // buildUnknownFields gathers anything added through addUnknownField or addUnknownFields,
      // such as unmatched enum numbers from decode.
      return new LvbIM_ReceivePrivateReceipt(ReceiptType, MsgID, SendDateTime, SenderID, super.buildUnknownFields());
    }
  }

  private static final class ReceivePrivateReceiptAdapter extends ProtoAdapter<LvbIM_ReceivePrivateReceipt> {
    public ReceivePrivateReceiptAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, LvbIM_ReceivePrivateReceipt.class);
    }

    @Override
    public int encodedSize(LvbIM_ReceivePrivateReceipt value) {
      // This must agree with encode; for MsgID=300 alone: 1 key byte plus 2 varint bytes, so 3
      // bytes.
      return LvbIM_ReceiptType.ADAPTER.encodedSizeWithTag(1, value.ReceiptType)
          + ProtoAdapter.INT64.encodedSizeWithTag(2, value.MsgID)
          + ProtoAdapter.INT32.encodedSizeWithTag(3, value.SendDateTime)
          + ProtoAdapter.STRING.encodedSizeWithTag(4, value.SenderID)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, LvbIM_ReceivePrivateReceipt value) throws IOException {
      // Fields are written in tag order and null ones are skipped, followed by the unknown bytes.
      LvbIM_ReceiptType.ADAPTER.encodeWithTag(writer, 1, value.ReceiptType);
      ProtoAdapter.INT64.encodeWithTag(writer, 2, value.MsgID);
      ProtoAdapter.INT32.encodeWithTag(writer, 3, value.SendDateTime);
      ProtoAdapter.STRING.encodeWithTag(writer, 4, value.SenderID);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public LvbIM_ReceivePrivateReceipt decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // beginMessage and endMessage must be paired with the same token; a repeated tag overwrites
      // the earlier value.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: {
            try {
              builder.ReceiptType(LvbIM_ReceiptType.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 2: builder.MsgID(ProtoAdapter.INT64.decode(reader)); break;
          case 3: builder.SendDateTime(ProtoAdapter.INT32.decode(reader)); break;
          case 4: builder.SenderID(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // The raw adapter for the peeked encoding reads exactly one field, so unknown tags are
            // skipped in step and retained.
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
    public LvbIM_ReceivePrivateReceipt redact(LvbIM_ReceivePrivateReceipt value) {
      // With no nested message, redacting only removes unknown fields; every declared field is
      // kept as is.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
