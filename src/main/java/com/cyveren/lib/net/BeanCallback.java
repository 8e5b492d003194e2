package com.cyveren.lib.net;

import com.cyveren.bean.CyverenResult;
import com.cyveren.lib.webapi.bean.Bean;

import java.io.IOException;

public abstract class BeanCallback<T extends Bean> implements ResultListener {

	@Override
	public void onException(Exception e) {
		CyverenResult<T> dr = new CyverenResult<T>(false, null, "网络连接失败");
		onResultBean(dr);
	}

	@Override
	public void onResult(Response result) {
		CyverenResult<T> dr = null;
		try {
			if (result.isSuccess()) {
				T t = (T) ReflectUtil.getBeanClass(getClass()).newInstance();
				t.parse(result.body);
				dr = new CyverenResult<T>(true, t, "");

			} else {
				onException(new IOException(result.message));
				return;
			}

		} catch (Exception e) {
			onException(e);
			dr = new CyverenResult<T>(false, null, e.getMessage());
		}
		onResultBean(dr);
	}

	public abstract void onResultBean(CyverenResult<T> dr);

}
