package com.sydetro.caifu.util;

import com.lidroid.xutils.http.RequestParams;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 把请求 Bean（ReqRelayPut、ReqAddTopic、ReqaddBusiness、ReqFinishRelay ...）转为表单参数：
 * 每个非空的字符串字段按字段名作为一个参数。bean 为 null 时返回 null。
 */
public class BusinessParams {

	public static RequestParams toRequestParams(Object bean) {
		if (bean == null) {
			return null;
		}
		RequestParams params = new RequestParams();
		for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || field.getType() != String.class) {
					continue;
				}
				try {
					field.setAccessible(true);
					String value = (String) field.get(bean);
					if (value != null && value.length() > 0) {
						params.addBodyParameter(field.getName(), value);
					}
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		return params;
	}

	public static RequestParams build(Object bean) {
		return toRequestParams(bean);
	}

	public static RequestParams buildParams(Object bean) {
		return toRequestParams(bean);
	}

	public static RequestParams toParams(Object bean) {
		return toRequestParams(bean);
	}
}
