package com.elveza.android.sdk.net.socket.protocol.permission;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.net.socket.SocketMessage;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ByteArrayParser;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parsers.ByteParser;
import com.elveza.android.sdk.net.socket.parsers.DoubleParser;
import com.elveza.android.sdk.net.socket.parsers.FloatParser;
import com.elveza.android.sdk.net.socket.parsers.LongParser;
import com.elveza.android.sdk.net.socket.parsers.ShortParser;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5065.dto.LoginResult;
import com.elveza.android.sdk.net.socket.protocol.p5065.dto.PermissionForRequest;
import com.elveza.android.sdk.net.socket.protocol.p5065.dto.PermissionHK;
import com.elveza.android.sdk.net.socket.protocol.p5065.dto.PermissionHS;
import com.elveza.android.sdk.net.socket.protocol.p5065.dto.RequestType;

/**
 * 登录权限<br>
 */
@Nature
public class LoginPermissionProtocol extends SocketMessage<DataBundle, byte[]> {

    /**
     * 请求类型
     */
    public final static SocketField<RequestType, EnumParser<RequestType, Short>> requestType = SocketField.of("$requestType", EnumParser.of(RequestType.class, FloatParser.instance));

    /**
     * 客户端版本
     */
    public final static SocketField<Long, DoubleParser> clientVersion = SocketField.of("$clientVersion", DoubleParser.instance);
    /**
     * 权限数据包版本
     */
    public final static SocketField<Short, ShortParser> permissionVersion = SocketField.of("$permissionVersion", ShortParser.instance);
    /**
     * 本地权限
     */
    public final static SocketField<PermissionForRequest, EnumParser<PermissionForRequest, Byte>> localPermission = SocketField.of("$localPermission", EnumParser.of(PermissionForRequest.class, ByteParser.instance));

    /**
     * 权限附加数据
     */
    public final static SocketField<Long, LongParser> permissionExtraData = SocketField.of("$permissionExtraData", LongParser.instance);

    /**
     * Passport数据
     */
    public final static SocketField<String, StringParser> passportData = SocketField.of("$passportData", StringParser.UTF8);

    /**
     * 登录结果
     */
    public final static SocketField<LoginResult, EnumParser<LoginResult, Byte>> loginResult = SocketField.of("$loginResult", EnumParser.of(LoginResult.class, ByteParser.instance));

    /**
     * 沪深授权
     */
    public final static SocketField<PermissionHS, EnumParser<PermissionHS, Byte>> permissionHS = SocketField.of("$permissionHS", EnumParser.of(PermissionHS.class, ByteParser.instance));

    /**
     * 港股授权
     */
    public final static SocketField<PermissionHK, EnumParser<PermissionHK, Byte>> permissionHK = SocketField.of("$permissionHK", EnumParser.of(PermissionHK.class, ByteParser.instance));

    /**
     * 预留3个字节
     */
    public final static SocketField<byte[], ByteArrayParser> reservedField = SocketField.of("$reservedField", ByteArrayParser.of(3));
}
