package com.rensavel.resturlbuilder;

import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Implements MethodParamsBuilder: each call fills the method's UriFormat with its arguments in
 * order, unencoded (callers pass encoded values), and puts apiPath in front.
 */
public final class MethodParamsBuilderFactory {

	private MethodParamsBuilderFactory() {
	}

	public static MethodParamsBuilder createURIBuilder(Context context, final String apiPath) {
		return (MethodParamsBuilder) Proxy.newProxyInstance(MethodParamsBuilder.class.getClassLoader(),
				new Class<?>[] { MethodParamsBuilder.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						UriFormat uriFormat = method.getAnnotation(UriFormat.class);
						String path = String.format(uriFormat.format(), args);
						// With no apiPath the URL is relative to the host, whose absolute path
						// already ends with "/".
						String url = apiPath.isEmpty() ? path.substring(1) : apiPath + path;
						return new RestRequest(url, uriFormat.requestType());
					}
				});
	}
}
