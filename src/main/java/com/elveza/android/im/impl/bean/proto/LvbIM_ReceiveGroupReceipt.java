/*
 * An immutable Wire protobuf message with five optional fields: an int32 group id, a receipt-type
 * enum, a nested user-info message, an int64 message id and an int32 send time. Instances come
 * from the Builder or from ADAPTER.decode. ADAPTER also serializes them and backs the Parcelable
 * CREATOR, so parceling goes through the protobuf encoding. Fields absent on the wire stay null.
 * Tags or enum numbers the adapter does not recognize are kept as unknown fields, so re-encoding
 * writes them back after the known fields.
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

public final class LvbIM_ReceiveGroupReceipt extends AndroidMessage<LvbIM_ReceiveGroupReceipt, LvbIM_ReceiveGroupReceipt.Builder> {
  /**
   * ADAPTER must stay above CREATOR because static initializers run in textual order, and CREATOR
   * is built from ADAPTER; swapping them would hand null to newCreator.
   */
  public static final ProtoAdapter<LvbIM_ReceiveGroupReceipt> ADAPTER = new ReceiveGroupReceiptAdapter();

  public static final Parcelable.Creator<LvbIM_ReceiveGroupReceipt> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  /**
   * These DEFAULT_ constants are never substituted by the constructors, the builder or decode, so
   * a field missing from the input stays null rather than becoming 0 or Receive.
   */
  public static final Integer DEFAULT_GROUPID = 0;

  public static final LvbIM_ReceiptType DEFAULT_RECEIPTTYPE = LvbIM_ReceiptType.Receive;

  public static final Long DEFAULT_MSGID = 0L;

  public static final Integer DEFAULT_SENDDATETIME = 0;

  /**
   * Values are identified on the wire by the tag numbers, not by field names; renumbering a tag
   * breaks decoding of data already encoded.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  @Nullable
  public final Integer GroupID;

  @WireField(
      tag = 2,
      adapter = "com.elveza.android.im.impl.bean.proto.LvbIM_ReceiptType#ADAPTER"
  )
  @Nullable
  public final LvbIM_ReceiptType ReceiptType;

  /**
   * Receiver is the only nested message here and the only field that redact recurses into.
   */
  @WireField(
      tag = 3,
      adapter = "com.elveza.android.im.impl.bean.proto.LvbIM_UserInfo#ADAPTER"
  )
  @Nullable
  public final LvbIM_UserInfo Receiver;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  @Nullable
  public final Long MsgID;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  @Nullable
  public final Integer SendDateTime;

  /**
   * Shorthand for a message with no unknown fields attached.
   */
  public LvbIM_ReceiveGroupReceipt(@Nullable Integer GroupID,
      @Nullable LvbIM_ReceiptType ReceiptType, @Nullable LvbIM_UserInfo Receiver,
      @Nullable Long MsgID, @Nullable Integer SendDateTime) {
    this(GroupID, ReceiptType, Receiver, MsgID, SendDateTime, ByteString.EMPTY);
  }

  public LvbIM_ReceiveGroupReceipt(@Nullable Integer GroupID,
      @Nullable LvbIM_ReceiptType ReceiptType, @Nullable LvbIM_UserInfo Receiver,
      @Nullable Long MsgID, @Nullable Integer SendDateTime, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.GroupID = GroupID;
    this.ReceiptType = ReceiptType;
    this.Receiver = Receiver;
    this.MsgID = MsgID;
    this.SendDateTime = SendDateTime;
  }

  /**
   * The copy is shallow (Receiver is the same instance) but includes unknown fields, so build() on
   * an unchanged builder yields an equal message.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.GroupID = GroupID;
    builder.ReceiptType = ReceiptType;
    builder.Receiver = Receiver;
    builder.MsgID = MsgID;
    builder.SendDateTime = SendDateTime;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LvbIM_ReceiveGroupReceipt)) return false;
    LvbIM_ReceiveGroupReceipt o = (LvbIM_ReceiveGroupReceipt) other;
    // Unknown field bytes take part in equality, so two receipts differing only in unrecognized
    // data are not equal; Internal.equals treats two nulls as equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(GroupID, o.GroupID)
        && Internal.equals(ReceiptType, o.ReceiptType)
        && Internal.equals(Receiver, o.Receiver)
        && Internal.equals(MsgID, o.MsgID)
        && Internal.equals(SendDateTime, o.SendDateTime);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, which is sound because every field is
    // final; 0 means not yet computed, so a hash that truly is 0 is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (GroupID != null ? GroupID.hashCode() : 0);
      result = result * 37 + (ReceiptType != null ? ReceiptType.hashCode() : 0);
      result = result * 37 + (Receiver != null ? Receiver.hashCode() : 0);
      result = result * 37 + (MsgID != null ? MsgID.hashCode() : 0);
      result = result * 37 + (SendDateTime != null ? SendDateTime.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (GroupID != null) builder.append(", GroupID=").append(GroupID);
    if (ReceiptType != null) builder.append(", ReceiptType=").append(ReceiptType);
    if (Receiver != null) builder.append(", Receiver=").append(Receiver);
    if (MsgID != null) builder.append(", MsgID=").append(MsgID);
    if (SendDateTime != null) builder.append(", SendDateTime=").append(SendDateTime);
    // Each present field is appended with a leading ", " and replace(0, 2, ...) swaps the first
    // separator for the class name: only MsgID=7 gives "LvbIM_ReceiveGroupReceipt{MsgID=7}", and
    // with every field null the result is "LvbIM_ReceiveGroupReceipt{}".
    return builder.replace(0, 2, "LvbIM_ReceiveGroupReceipt{").append('}').toString();
  }

  /**
   * A mutable builder whose setters do no validation and return this for chaining; build() can be
   * called repeatedly.
   */
  public static final class Builder extends Message.Builder<LvbIM_ReceiveGroupReceipt, Builder> {
    public Integer GroupID;

    public LvbIM_ReceiptType ReceiptType;

    public LvbIM_UserInfo Receiver;

    public Long MsgID;

    public Integer SendDateTime;

    public Builder() {
    }

    public Builder GroupID(Integer GroupID) {
      this.GroupID = GroupID;
      return this;
    }

    public Builder ReceiptType(LvbIM_ReceiptType ReceiptType) {
      this.ReceiptType = ReceiptType;
      return this;
    }

    public Builder Receiver(LvbIM_UserInfo Receiver) {
      this.Receiver = Receiver;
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

    @Override
    public LvbIM_ReceiveGroupReceipt build() {
      return new LvbIM_ReceiveGroupReceipt(GroupID, ReceiptType, Receiver, MsgID, SendDateTime, super.buildUnknownFields());
    }
  }

  private static final class ReceiveGroupReceiptAdapter extends ProtoAdapter<LvbIM_ReceiveGroupReceipt> {
    public ReceiveGroupReceiptAdapter() {
      // LENGTH_DELIMITED because, when nested in another message, this message is written as a
      // length-prefixed block.
      super(FieldEncoding.LENGTH_DELIMITED, LvbIM_ReceiveGroupReceipt.class);
    }

    @Override
    public int encodedSize(LvbIM_ReceiveGroupReceipt value) {
      // Must match encode byte for byte, and null fields add 0; with only GroupID=5 set this is 1
      // key byte plus 1 varint byte, so 2 bytes, plus the unknown bytes.
      return ProtoAdapter.INT32.encodedSizeWithTag(1, value.GroupID)
          + LvbIM_ReceiptType.ADAPTER.encodedSizeWithTag(2, value.ReceiptType)
          + LvbIM_UserInfo.ADAPTER.encodedSizeWithTag(3, value.Receiver)
          + ProtoAdapter.INT64.encodedSizeWithTag(4, value.MsgID)
          + ProtoAdapter.INT32.encodedSizeWithTag(5, value.SendDateTime)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, LvbIM_ReceiveGroupReceipt value) throws IOException {
      // Fields are written in tag order and null ones are skipped; the raw unknown bytes go last.
      ProtoAdapter.INT32.encodeWithTag(writer, 1, value.GroupID);
      LvbIM_ReceiptType.ADAPTER.encodeWithTag(writer, 2, value.ReceiptType);
      LvbIM_UserInfo.ADAPTER.encodeWithTag(writer, 3, value.Receiver);
      ProtoAdapter.INT64.encodeWithTag(writer, 4, value.MsgID);
      ProtoAdapter.INT32.encodeWithTag(writer, 5, value.SendDateTime);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public LvbIM_ReceiveGroupReceipt decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be handed to endMessage, and nextTag returns -1 once this
      // message's bounds are reached; if a tag repeats, the later value overwrites the earlier
      // one.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.GroupID(ProtoAdapter.INT32.decode(reader)); break;
          case 2: {
            try {
              builder.ReceiptType(LvbIM_ReceiptType.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 3: builder.Receiver(LvbIM_UserInfo.ADAPTER.decode(reader)); break;
          case 4: builder.MsgID(ProtoAdapter.INT64.decode(reader)); break;
          case 5: builder.SendDateTime(ProtoAdapter.INT32.decode(reader)); break;
          default: {
            // The peeked encoding selects a raw adapter that consumes exactly this field, which
            // keeps the reader aligned and keeps the value.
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
    public LvbIM_ReceiveGroupReceipt redact(LvbIM_ReceiveGroupReceipt value) {
      Builder builder = value.newBuilder();
      // Only the nested Receiver is redacted, through its own adapter, and unknown fields are
      // dropped; the scalar fields pass through unchanged.
      if (builder.Receiver != null) builder.Receiver = LvbIM_UserInfo.ADAPTER.redact(builder.Receiver);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
