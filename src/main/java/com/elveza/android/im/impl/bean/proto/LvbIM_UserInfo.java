/*
 * An immutable Wire protobuf message with six required fields and four optional ones. The required
 * fields are a string ID, a nickname and four integers. The optional ones are two floats, an
 * integer and a nested LvbIM_SortInfo. Values are collected in the mutable Builder, and build()
 * refuses to produce an instance while any required field is null. UserInfoAdapter writes fields
 * in tag order 1 to 10, then any preserved unknown bytes; it decodes back through the Builder, so
 * parsing applies the same required-field check. Android parceling goes through CREATOR, which
 * reuses the same adapter, so the Parcel form is the protobuf encoding.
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

public final class LvbIM_UserInfo extends AndroidMessage<LvbIM_UserInfo, LvbIM_UserInfo.Builder> {
	/**
	 * Must stay declared above CREATOR: static initializers run top to bottom, so moving it below
	 * would hand newCreator a null adapter.
	 */
	public static final ProtoAdapter<LvbIM_UserInfo> ADAPTER = new UserInfoAdapter();

	public static final Parcelable.Creator<LvbIM_UserInfo> CREATOR =
			AndroidMessage.newCreator(ADAPTER);

	private static final long serialVersionUID = 0L;

	/**
	 * Empty and zero values for each field; build() never fills these in, so an unset required
	 * field still fails rather than taking its default.
	 */
	public static final String DEFAULT_INTEGRATEDSYSUSERID = "";

	public static final String DEFAULT_NICKNAME = "";

	public static final Integer DEFAULT_LEVEL = 0;

	public static final Integer DEFAULT_AUTHENTICATED = 0;

	public static final Integer DEFAULT_RELATION = 0;

	public static final Integer DEFAULT_SORTNO = 0;

	public static final Float DEFAULT_HEIGHT = 0F;

	public static final Float DEFAULT_WEIGHT = 0F;

	public static final Integer DEFAULT_ROLE = 0;

	/**
	 * Tags 1 to 6 are REQUIRED. Each tag number here must match the one used in encodedSize,
	 * encode and the decode switch, or values land in the wrong field.
	 */
	@WireField(
			tag = 1,
			adapter = "com.squareup.wire.ProtoAdapter#STRING",
			label = WireField.Label.REQUIRED
	)
	public final String IntegratedSysUserID;

	@WireField(
			tag = 2,
			adapter = "com.squareup.wire.ProtoAdapter#STRING",
			label = WireField.Label.REQUIRED
	)
	public final String Nickname;

	@WireField(
			tag = 3,
			adapter = "com.squareup.wire.ProtoAdapter#INT32",
			label = WireField.Label.REQUIRED
	)
	public final Integer Level;

	@WireField(
			tag = 4,
			adapter = "com.squareup.wire.ProtoAdapter#INT32",
			label = WireField.Label.REQUIRED
	)
	public final Integer Authenticated;

	@WireField(
			tag = 5,
			adapter = "com.squareup.wire.ProtoAdapter#INT32",
			label = WireField.Label.REQUIRED
	)
	public final Integer Relation;

	@WireField(
			tag = 6,
			adapter = "com.squareup.wire.ProtoAdapter#INT32",
			label = WireField.Label.REQUIRED
	)
	public final Integer SortNo;

	/**
	 * Optional fields may stay null; Wire's encodeWithTag writes nothing for a null value and
	 * encodedSizeWithTag counts it as 0 bytes.
	 */
	@WireField(
			tag = 7,
			adapter = "com.squareup.wire.ProtoAdapter#FLOAT"
	)
	@Nullable
	public final Float Height;

	@WireField(
			tag = 8,
			adapter = "com.squareup.wire.ProtoAdapter#FLOAT"
	)
	@Nullable
	public final Float Weight;

	@WireField(
			tag = 9,
			adapter = "com.squareup.wire.ProtoAdapter#INT32"
	)
	@Nullable
	public final Integer Role;

	/**
	 * Nested message; redact() recurses into it through its own adapter.
	 */
	@WireField(
			tag = 10,
			adapter = "com.elveza.android.im.impl.bean.proto.LvbIM_SortInfo#ADAPTER"
	)
	@Nullable
	public final LvbIM_SortInfo SortInfo;

	public LvbIM_UserInfo(String IntegratedSysUserID, String Nickname, Integer Level,
                          Integer Authenticated, Integer Relation, Integer SortNo, @Nullable Float Height, @Nullable Float Weight, @Nullable Integer Role, @Nullable LvbIM_SortInfo SortInfo) {
		// Same as the full constructor with no unknown fields attached.
		this(IntegratedSysUserID, Nickname, Level, Authenticated, Relation, SortNo, Height, Weight, Role, SortInfo, ByteString.EMPTY);
	}

	/**
	 * Stores the arguments as given without checking required fields, so callers bypassing build()
	 * must pass non-null required values: equals, hashCode and toString call methods on them
	 * directly.
	 */
	public LvbIM_UserInfo(String IntegratedSysUserID, String Nickname, Integer Level,
                          Integer Authenticated, Integer Relation, Integer SortNo, @Nullable Float Height, @Nullable Float Weight, @Nullable Integer Role, @Nullable LvbIM_SortInfo SortInfo,
                          ByteString unknownFields) {
		super(ADAPTER, unknownFields);
		this.IntegratedSysUserID = IntegratedSysUserID;
		this.Nickname = Nickname;
		this.Level = Level;
		this.Authenticated = Authenticated;
		this.Relation = Relation;
		this.SortNo = SortNo;
		this.Height = Height;
		this.Weight = Weight;
		this.Role = Role;
		this.SortInfo = SortInfo;
	}

	@Override
	public Builder newBuilder() {
		Builder builder = new Builder();
		builder.IntegratedSysUserID = IntegratedSysUserID;
		builder.Nickname = Nickname;
		builder.Level = Level;
		builder.Authenticated = Authenticated;
		builder.Relation = Relation;
		builder.SortNo = SortNo;
		builder.Height = Height;
		builder.Weight = Weight;
		builder.Role = Role;
		builder.SortInfo = SortInfo;
		// Copying the unknown fields lets a decode, edit and re-encode cycle keep tags this class
		// does not recognise.
		builder.addUnknownFields(unknownFields());
		return builder;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof LvbIM_UserInfo)) return false;
		LvbIM_UserInfo o = (LvbIM_UserInfo) other;
		// Unknown fields take part in equality, so two messages with the same known values but
		// different unparsed extras are unequal. Optional fields go through Internal.equals, which
		// accepts nulls.
		return unknownFields().equals(o.unknownFields())
				&& IntegratedSysUserID.equals(o.IntegratedSysUserID)
				&& Nickname.equals(o.Nickname)
				&& Level.equals(o.Level)
				&& Authenticated.equals(o.Authenticated)
				&& Relation.equals(o.Relation)
				&& SortNo.equals(o.SortNo)
				&& Internal.equals(Height, o.Height)
				&& Internal.equals(Weight, o.Weight)
				&& Internal.equals(Role, o.Role)
				&& Internal.equals(SortInfo, o.SortInfo);
	}

	@Override
	public int hashCode() {
		// hashCode is the cached field inherited from Message, and 0 marks it as not yet computed.
		// A message whose real hash is 0 is recomputed on each call but gives the same answer.
		int result = hashCode;
		if (result == 0) {
			result = unknownFields().hashCode();
			result = result * 37 + IntegratedSysUserID.hashCode();
			result = result * 37 + Nickname.hashCode();
			result = result * 37 + Level.hashCode();
			result = result * 37 + Authenticated.hashCode();
			result = result * 37 + Relation.hashCode();
			result = result * 37 + SortNo.hashCode();
			// A null optional field adds 0, matching the null handling in equals.
			result = result * 37 + (Height != null ? Height.hashCode() : 0);
			result = result * 37 + (Weight != null ? Weight.hashCode() : 0);
			result = result * 37 + (Role != null ? Role.hashCode() : 0);
			result = result * 37 + (SortInfo != null ? SortInfo.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Each segment starts with ", ". The replace below swaps the first two characters for the
		// class prefix, so ", IntegratedSysUserID=a, Nickname=b" becomes
		// "LvbIM_UserInfo{IntegratedSysUserID=a, Nickname=b}". That first segment is always
		// appended, so there are always two characters to replace.
		builder.append(", IntegratedSysUserID=").append(IntegratedSysUserID);
		builder.append(", Nickname=").append(Nickname);
		builder.append(", Level=").append(Level);
		builder.append(", Authenticated=").append(Authenticated);
		builder.append(", Relation=").append(Relation);
		builder.append(", SortNo=").append(SortNo);
		if (Height != null) builder.append(", Height=").append(Height);
		if (Weight != null) builder.append(", Weight=").append(Weight);
		if (Role != null) builder.append(", Role=").append(Role);
		if (SortInfo != null) builder.append(", SortInfo=").append(SortInfo);
		return builder.replace(0, 2, "LvbIM_UserInfo{").append('}').toString();
	}

	/**
	 * Mutable and not synchronized. Setters return the same builder for chaining, and the public
	 * fields may also be assigned directly, as newBuilder() and redact() do.
	 */
	public static final class Builder extends Message.Builder<LvbIM_UserInfo, Builder> {
		public String IntegratedSysUserID;

		public String Nickname;

		public Integer Level;

		public Integer Authenticated;

		public Integer Relation;

		public Integer SortNo;

		public Float Height;

		public Float Weight;

		public Integer Role;

		public LvbIM_SortInfo SortInfo;

		public Builder() {
		}

		public Builder IntegratedSysUserID(String IntegratedSysUserID) {
			this.IntegratedSysUserID = IntegratedSysUserID;
			return this;
		}

		public Builder Nickname(String Nickname) {
			this.Nickname = Nickname;
			return this;
		}

		public Builder Level(Integer Level) {
			this.Level = Level;
			return this;
		}

		public Builder Authenticated(Integer Authenticated) {
			this.Authenticated = Authenticated;
			return this;
		}

		public Builder Relation(Integer Relation) {
			this.Relation = Relation;
			return this;
		}

		public Builder SortNo(Integer SortNo) {
			this.SortNo = SortNo;
			return this;
		}

		public Builder Height(Float Height) {
			this.Height = Height;
			return this;
		}

		public Builder Weight(Float Weight) {
			this.Weight = Weight;
			return this;
		}

		public Builder Role(Integer Role) {
			this.Role = Role;
			return this;
		}

		public Builder SortInfo(LvbIM_SortInfo SortInfo) {
			this.SortInfo = SortInfo;
			return this;
		}

		@Override
		public LvbIM_UserInfo build() {
			// If any of the six required fields is null, the library builds an exception that
			// lists just the missing names; optional fields may be null.
			if (IntegratedSysUserID == null
					|| Nickname == null
					|| Level == null
					|| Authenticated == null
					|| Relation == null
					|| SortNo == null) {
				throw Internal.missingRequiredFields(IntegratedSysUserID, "IntegratedSysUserID",
						Nickname, "Nickname",
						Level, "Level",
						Authenticated, "Authenticated",
						Relation, "Relation",
						SortNo, "SortNo");
			}
			// Unknown fields gathered by addUnknownField during decode are attached here.
			return new LvbIM_UserInfo(IntegratedSysUserID, Nickname, Level, Authenticated, Relation, SortNo, Height, Weight, Role, SortInfo, super.buildUnknownFields());
		}
	}

	private static final class UserInfoAdapter extends ProtoAdapter<LvbIM_UserInfo> {
		UserInfoAdapter() {
			// Encoded as a length-delimited field, the wire type used when this message is
			// embedded in another.
			super(FieldEncoding.LENGTH_DELIMITED, LvbIM_UserInfo.class);
		}

		@Override
		public int encodedSize(LvbIM_UserInfo value) {
			// Must add up to exactly the bytes encode() writes, since callers size buffers and
			// length prefixes from it. Null optional fields and empty unknown fields each add 0.
			return ProtoAdapter.STRING.encodedSizeWithTag(1, value.IntegratedSysUserID)
					+ ProtoAdapter.STRING.encodedSizeWithTag(2, value.Nickname)
					+ ProtoAdapter.INT32.encodedSizeWithTag(3, value.Level)
					+ ProtoAdapter.INT32.encodedSizeWithTag(4, value.Authenticated)
					+ ProtoAdapter.INT32.encodedSizeWithTag(5, value.Relation)
					+ ProtoAdapter.INT32.encodedSizeWithTag(6, value.SortNo)
					+ ProtoAdapter.FLOAT.encodedSizeWithTag(7, value.Height)
					+ ProtoAdapter.FLOAT.encodedSizeWithTag(8, value.Weight)
					+ ProtoAdapter.INT32.encodedSizeWithTag(9, value.Role)
					+ LvbIM_SortInfo.ADAPTER.encodedSizeWithTag(10, value.SortInfo)
					+ value.unknownFields().size();
		}

		@Override
		public void encode(ProtoWriter writer, LvbIM_UserInfo value) throws IOException {
			// Known fields are written in ascending tag order, and the raw unknown bytes are
			// appended after them unchanged.
			ProtoAdapter.STRING.encodeWithTag(writer, 1, value.IntegratedSysUserID);
			ProtoAdapter.STRING.encodeWithTag(writer, 2, value.Nickname);
			ProtoAdapter.INT32.encodeWithTag(writer, 3, value.Level);
			ProtoAdapter.INT32.encodeWithTag(writer, 4, value.Authenticated);
			ProtoAdapter.INT32.encodeWithTag(writer, 5, value.Relation);
			ProtoAdapter.INT32.encodeWithTag(writer, 6, value.SortNo);
			ProtoAdapter.FLOAT.encodeWithTag(writer, 7, value.Height);
			ProtoAdapter.FLOAT.encodeWithTag(writer, 8, value.Weight);
			ProtoAdapter.INT32.encodeWithTag(writer, 9, value.Role);
			LvbIM_SortInfo.ADAPTER.encodeWithTag(writer, 10, value.SortInfo);
			writer.writeBytes(value.unknownFields());
		}

		@Override
		public LvbIM_UserInfo decode(ProtoReader reader) throws IOException {
			Builder builder = new Builder();
			// The token from beginMessage must be handed back to endMessage, which closes this
			// message's length-delimited region.
			long token = reader.beginMessage();
			// nextTag returns -1 once the message's bytes are used up. A tag seen twice overwrites
			// the earlier value through the setter, so the last one wins.
			for (int tag; (tag = reader.nextTag()) != -1;) {
				switch (tag) {
					case 1: builder.IntegratedSysUserID(ProtoAdapter.STRING.decode(reader)); break;
					case 2: builder.Nickname(ProtoAdapter.STRING.decode(reader)); break;
					case 3: builder.Level(ProtoAdapter.INT32.decode(reader)); break;
					case 4: builder.Authenticated(ProtoAdapter.INT32.decode(reader)); break;
					case 5: builder.Relation(ProtoAdapter.INT32.decode(reader)); break;
					case 6: builder.SortNo(ProtoAdapter.INT32.decode(reader)); break;
					case 7: builder.Height(ProtoAdapter.FLOAT.decode(reader)); break;
					case 8: builder.Weight(ProtoAdapter.FLOAT.decode(reader)); break;
					case 9: builder.Role(ProtoAdapter.INT32.decode(reader)); break;
					case 10: builder.SortInfo(LvbIM_SortInfo.ADAPTER.decode(reader)); break;
					// Any tag other than 1 to 10 is read raw in its own wire encoding and kept, so
					// encode() writes it back out.
					default: {
						FieldEncoding fieldEncoding = reader.peekFieldEncoding();
						Object value = fieldEncoding.rawProtoAdapter().decode(reader);
						builder.addUnknownField(tag, fieldEncoding, value);
					}
				}
			}
			reader.endMessage(token);
			// Input lacking any of tags 1 to 6 fails here with the missing-fields exception rather
			// than returning a partial message.
			return builder.build();
		}

		@Override
		public LvbIM_UserInfo redact(LvbIM_UserInfo value) {
			// No field here is annotated as redacted, so every scalar is kept. Only the nested
			// SortInfo is redacted through its own adapter, and unknown fields are dropped because
			// their content cannot be inspected.
			Builder builder = value.newBuilder();
			if (builder.SortInfo != null) builder.SortInfo = LvbIM_SortInfo.ADAPTER.redact(builder.SortInfo);
			builder.clearUnknownFields();
			return builder.build();
		}
	}
}
