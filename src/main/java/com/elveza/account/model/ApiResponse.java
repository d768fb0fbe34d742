/*
 * Holds a request outcome: the code, a subCode telling callers which request it was, and optional
 * payload and extra objects.
 */
package com.elveza.account.model;

/**
 * API请求结果分析结果
 */
public class ApiResponse
{

	private int code;// 返回码，0------有效值，-1------无效
	private int subCode;
	private Object payload;// 业务数据holder
	private Object extra;// 额外信息holder

	/**
	 * Leaves payload and extra null; passing code -1 marks a failure.
	 */
	public ApiResponse(int code, int subCode)
	{
		super();
		this.code = code;
		this.subCode = subCode;
	}

	/**
	 * Always sets code 0, so results built this way never report isFailed.
	 */
	public ApiResponse(int subCode, Object payload, Object extra)
	{
		super();
		this.code = 0;
		this.subCode = subCode;
		this.payload = payload;
		this.extra = extra;
	}

	public int getCode()
	{
		return code;
	}

	public int getSubCode()
	{
		return subCode;
	}

	public Object getPayload()
	{
		return payload;
	}

	public Object getExtra()
	{
		return extra;
	}

	/**
	 * True only for code -1; any other code counts as not failed.
	 */
	public boolean isFailed()
	{
		return getCode() == -1;
	}

}
