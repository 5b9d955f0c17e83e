/*
 * Posts form parameters as a UTF-8 URL-encoded body with a new DefaultHttpClient and returns the
 * response body as text.
 */
package com.seldevex.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class NetWorkUtil {
	// 出错时返回错误说明文字
	public static String httpPost(String url, List<NameValuePair> params) {
		// 具体一条请求需要发送什么数据
		HttpPost httpRequest = new HttpPost(url);
		// Callers get either the response body or one of three fixed messages. This default
		// remains if encoding the parameters fails; protocol errors and other I/O errors set the
		// other two.
		String result = "URL有误";
		try {
			HttpEntity httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
			httpRequest.setEntity(httpEntity);
			// 发送
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// 拿到响应对象的内容转成文字
			HttpEntity entity = httpResponse.getEntity();
			// 从entity里取出字符串，从字节数组转换成字符串
			result = EntityUtils.toString(entity);
			// Shuts down the client's connections after the body has been read.
			httpClient.getConnectionManager().shutdown();
		} catch (UnsupportedEncodingException e) {
		} catch (ClientProtocolException e) {
			result = "连接失败";
		} catch (IOException e) {
			result = "服务器有误";
		}
		return result;
	}
}
