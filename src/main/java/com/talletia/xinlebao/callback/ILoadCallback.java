package com.talletia.xinlebao.callback;

/**
 * run supplies the data; loadedCallback receives a result object.
 */
public interface ILoadCallback {
	
	/**
	 * 获取数据
	 * @return {@link Object}
	 */
	public Object run();

	/**
	 * 结果回调
	 * @param result {@link Object}
	 */
	public void loadedCallback(Object result);
}
