/*
 * Turns a raw ResultListener callback into a typed result. A 2xx response has its body parsed into
 * a new instance of the bean class that ReflectUtil finds for the concrete subclass. Success and
 * failure both reach the subclass through onResultBean, as a CyverenResult that holds either the
 * bean or an error message.
 */
package com.cyveren.lib.net;

import com.cyveren.bean.CyverenResult;
import com.cyveren.lib.webapi.bean.Bean;

import java.io.IOException;

public abstract class BeanCallback<T extends Bean> implements ResultListener {

	@Override
	public void onException(Exception e) {
		CyverenResult<T> beanResult = new CyverenResult<T>(false, null, "网络连接失败");
		onResultBean(beanResult);
	}

	@Override
	public void onResult(Response result) {
		CyverenResult<T> beanResult = null;
		try {
			if (result.isSuccess()) {
				// newInstance needs the bean class to have an accessible no-argument constructor;
				// if it does not, the exception goes to the catch below.
				T t = (T) ReflectUtil.getBeanClass(getClass()).newInstance();
				t.parse(result.body);
				beanResult = new CyverenResult<T>(true, t, "");

			} else {
				// onException already delivers a failed result, so the return prevents a second
				// delivery here.
				onException(new IOException(result.message));
				return;
			}

		} catch (Exception e) {
			onException(e);
			beanResult = new CyverenResult<T>(false, null, e.getMessage());
		}
		onResultBean(beanResult);
	}

	public abstract void onResultBean(CyverenResult<T> beanResult);

}
