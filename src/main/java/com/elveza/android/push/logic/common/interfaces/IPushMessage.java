package com.elveza.android.push.logic.common.interfaces;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * One push instruction type. parse() splits the raw text by divide(), and parseOk() reports the
 * result. The other methods decide whether the push shows, what text it shows and what a tap
 * opens.
 */
public interface IPushMessage extends Serializable {

	/**
	 * 区分默认的指令对象的分割符号
	 * 
	 * @return
	 */
	public String divide();

	/**
	 * 单独解析指令
	 * 
	 * @param instruction
	 * @return
	 */
	public IPushMessage parse(String instruction);

	/**
	 * 指令是否解析正确
	 * 
	 * @return
	 */
	public boolean parseOk();

	/**
	 * 填充跳转Intent，用于跳转回调
	 * 
	 * @param context
	 * @return
	 */
	public Intent fillIntent(Context context);

	/**
	 * 是否需要显示这条推送(开关状态)
	 * 
	 * @param context
	 * @return
	 */
	public boolean isSwitchOn(Context context);

	/**
	 * 获取展示给用户的标题
	 * 
	 * @param context
	 * @return
	 */
	public String getPushTitle(Context context);

	/**
	 * 展示给用户的详细内容
	 * 
	 * @return
	 */
	public String getShowDetail(boolean multi);

	public void changeMsg(String msg);

	/**
	 * 记录事件
	 * 
	 * @param context
	 */
	public void logEvent(Context context);

}
