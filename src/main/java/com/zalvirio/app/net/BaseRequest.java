/*
 * Abstract base for network requests that run on a pool thread and fetch data over HTTP through
 * the shared CustomHttpClient. The GET and POST helpers both return the response body stream when
 * the status is 200 and null otherwise. Subclasses supply the command string, the name/value pairs
 * and a SAX handler for parsing. A static SAX parser with external entity loading turned off is
 * built once, when the class loads.
 */
package com.zalvirio.app.net;

import com.zalvirio.app.entity.Result;
import com.zalvirio.app.https.CustomHttpClient;
import com.zalvirio.app.net.listener.CallBackListener;
import com.zalvirio.app.util.MLogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class BaseRequest extends BaseNetInerface
{
	protected Result result = new Result();

	/**
	 * Shared by every instance. It stays null if the factory cannot create a parser.
	 */
	private static SAXParser parser;
	protected static HttpURLConnection conn;

	public static final int METHOD_GET = 1;
	public static final int METHOD_POST = 2;

	public static final int CODE_FAILED_NET = 17;
	public static final int CODE_FAILED_PASER_DATA = 18;

	public BaseRequest(CallBackListener callBackListener)
	{
		super(callBackListener);
	}

	/**
	 * Failures to set the entity features are caught on their own, so a parser is still created
	 * without those settings. A failure in newSAXParser leaves parser null.
	 */
	static
	{
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// 不解析外部实体
			try
			{
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			}
			catch (ParserConfigurationException | SAXException e)
			{
				e.printStackTrace();
			}
			parser = factory.newSAXParser();
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns at once; the command string and type dispatch run later on a ThreadPoolHelper
	 * thread.
	 */
	public void onExecutor(final int type)
	{
		ThreadPoolHelper.newInstance().execute(new Runnable()
		{
			@Override
			public void run()
			{
				getCmdString();
				
				hand(type);
			}
		});
	}
	
	private void hand(int type)
	{
		switch (type)
		{
		}
	}

	// ----------------------------http请求--------------------------------
	public InputStream getFromWebByHttpClient(String url,List<NameValuePair> parmas)
		throws ClientProtocolException, IOException
	{
		// 定义HttpGet请求对象
		StringBuilder sb = new StringBuilder();
		sb.append(url);

		if (parmas != null && parmas.size() > 0)
		{
			sb.append("?");
			for (int i = 0; i < parmas.size(); i++)
			{
				if (i > 0)
					sb.append("&");
				sb.append(String.format("%s=%s", parmas.get(i).getName(), parmas
						.get(i).getValue()));
			}
		}

		HttpGet httpRequest = new HttpGet(sb.toString());
		MLogUtils.printEMsg("httpServer:"+sb.toString());
		InputStream inStream = null;
		HttpClient httpclient = CustomHttpClient.getHttpClient();
		HttpResponse httpResponse = httpclient.execute(httpRequest);
		// Any status other than 200 returns null, so callers must treat null as a failed request.
		// On 200 the caller owns the open content stream.
		if (httpResponse.getStatusLine().getStatusCode() == 200)
		{
			inStream = httpResponse.getEntity().getContent();
		}

		return inStream;
	}

	public InputStream postFromWebByHttpClient(String url,
			List<NameValuePair> params) throws IllegalStateException,
			IOException
	{
		// 创建HttpPost对象
		if (params == null)
			params = new ArrayList<>();
		InputStream inStream = null;
		// The pairs go into the POST body form-encoded as UTF-8. A null list was replaced with an
		// empty one, so the body is then empty.
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(entity);

		HttpClient httpClient = CustomHttpClient.getHttpClient();
		HttpResponse httpResponse = httpClient.execute(httpPost);

		// Same contract as the GET helper: the body stream on 200, null on any other status.
		if (httpResponse.getStatusLine().getStatusCode() == 200)
		{
			HttpEntity entityRes = httpResponse.getEntity();
			inStream = entityRes.getContent();
		}
		return inStream;
	}

	// ----------------------------数据组装--------------------------------

	public abstract String getCmdString();

	public abstract List<NameValuePair> getNameValuePairs();

	// ----------------------------数据解析--------------------------------

	public abstract DefaultHandler getHandler();

}
