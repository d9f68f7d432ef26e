package com.evsara.aiyep.interfce;

/**
* 用来进行必要清理数据的接口
*/
public interface CpyInteface {

	/**
	 * 通用清理
	 */
	public abstract void clear();

}
