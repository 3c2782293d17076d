/*
 * Abstract base for XML requests. Each request runs an HTTP GET on a pool thread, and the request
 * type picks the base URL. The URL is that base plus getCmdString() plus the query pairs, and the
 * reply is parsed with SAX into a Result: retcode becomes code, err_msg becomes message, and
 * object holds the values of the requested keys. The parser's end-of-document handler reports
 * success. A null stream, an I/O error or a parse error fills the instance's result with a message
 * and one of the FAILED_ codes and reports failure instead. A DOM4J parse path and a URLConnection
 * GET helper are also present.
 */
package com.zalvirio.app.net;

import android.util.Log;

import com.zalvirio.app.JocApplication;
import com.zalvirio.app.config.MyPreferences;
import com.zalvirio.app.entity.FourSShopInfo;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.https.CustomHttpClient;
import com.zalvirio.app.https.HttpUtils;
import com.zalvirio.app.net.listener.CallBackListener;
import com.zalvirio.app.util.MLogUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class BaseRequestDom extends BaseNetInerface
{
	protected Result result = new Result();

	/**
	 * Shared by all instances and used by the DOM4J parse path.
	 */
	public static SAXReader reader = new SAXReader();
	protected static HttpURLConnection conn;

	/**
	 * Request types accepted by onExecutor; each one selects where the base URL comes from in
	 * hand.
	 */
	public static final int METHOD_GET = 1;
	public static final int METHOD_UPDATE_APP = 2;
	public static final int METHOD_FOURSHOP = 3;

	/**
	 * Values placed in result.code when a request fails before or during parsing.
	 */
	public static final String FAILED_NULL = "null_failed";
	public static final String FAILED_IO = "io failed";
	public static final String FAILED_PARSE = "parse failed";

	public BaseRequestDom(CallBackListener callBackListener)
	{
		super(callBackListener);
	}

	/**
	 * childName and childkeys describe what to extract. With only childkeys, the result is one
	 * String[] of those elements' texts. With both, the result is a list with one String[] per
	 * childName element.
	 */
	public void onExecutor(final int type,final String childName,
			final String[] childkeys)
	{
		ThreadPoolHelper.newInstance().execute(new Runnable()
		{
			@Override
			public void run()
			{
				hand(type,childName,childkeys);
			}
		});
	}
	
	private void hand(int type,String childName,String[] childkeys)
	{
		
		// There is no default branch, so an unknown type sends no request and calls no callback.
		switch (type)
		{
			case METHOD_FOURSHOP:
				{
					// Base URL from the stored preference, or the built-in default when none is
					// stored.
					String baseHttp = MyPreferences.getString("central_server_url", "http://203.0.113.10:5244/");
					List<NameValuePair> parmas = getNameValuePairs();


					doGetNow(childName, childkeys, baseHttp, parmas);
				}
				break;
			case METHOD_UPDATE_APP:
				{
					String baseHttp = MyPreferences.getString("update_server_url", "http://www.update-server.example/buick/dx/");
					List<NameValuePair> parmas = getNameValuePairs();

					doGetNow(childName, childkeys, baseHttp, parmas);
				}
				break;
			case METHOD_GET:
				{
					// Uses the current shop's ip and httpPort, and falls back to the default host
					// when there is no shop or either value is missing or blank.
					FourSShopInfo shopInfo = JocApplication.getApplication().getCurrentShop();
					String baseHttp ="http://203.0.113.10:5244/";
					if (null == shopInfo || null == shopInfo.ip || null == shopInfo.httpPort||shopInfo.ip.trim().equals("")||shopInfo.httpPort.trim().equals(""))
					{
						baseHttp  = MyPreferences.getString("central_server_url", "http://203.0.113.10:5244/");
					}else{
						baseHttp = "http://"+JocApplication.getApplication().getCurrentShop().ip+":"+JocApplication.getApplication().getCurrentShop().httpPort +"/";
					}
					List<NameValuePair> parmas = getNameValuePairs();


					doGetNow(childName, childkeys, baseHttp, parmas);
				}
				break;
		}
	}

	private void doGetNow(String childName, String[] childkeys, String baseHttp,
			List<NameValuePair> parmas)
	{
		try
		{
			// The command string is appended with no separator, so base URLs are expected to end
			// in "/", as the defaults do.
			InputStream in = getFromWebByHttpClient(baseHttp + getCmdString(),
					parmas);
			if (in != null)
			{
				parseXmlFromSAX(in, childName, childkeys);
			}else{
				// A null stream means the server answered with a status other than 200.
				result.message = "请重试";
				result.code = FAILED_NULL;
				onFailed(result);
			}
		}
		catch (IOException e)
		{
			result.message = "网络连接失败，请重试";
			result.code = FAILED_IO;
			e.printStackTrace();
			onFailed(result);
		}
		catch (SAXException e)
		{
			result.message = "网络连接失败，请重试";
			result.code = FAILED_PARSE;
			onFailed(result);
			e.printStackTrace();
		}
		catch (ParserConfigurationException e)
		{
			result.message = "网络连接失败，请重试";
			result.code = FAILED_PARSE;
			onFailed(result);
			e.printStackTrace();
		}
	}

	// ----------------------------http请求--------------------------------
	public static InputStream getFromWebByHttpClient(String url,
			List<NameValuePair> parmas) throws ClientProtocolException,
			IOException
	{
		// The full request URL, query included, goes to the log.
		StringBuilder sb = buildUrlStr(url, parmas);

		MLogUtils.printEMsg(sb.toString());
		HttpGet httpRequest = new HttpGet(sb.toString());

		InputStream inStream = null;
		HttpClient httpclient = CustomHttpClient.getHttpClient();
		HttpResponse httpResponse = httpclient.execute(httpRequest);
		if (httpResponse.getStatusLine().getStatusCode() == 200)
		{
			inStream = httpResponse.getEntity().getContent();
		}
		else
		{
			// The unread reply is released, else its connection stays taken from the pool.
			EntityUtils.consume(httpResponse.getEntity());
		}
		return inStream;
	}

	/**
	 * Joins the pairs as name=value with "&" after a "?", values as given. For example, ("u",
	 * [k=1, m=2]) gives "u?k=1&m=2". A null or empty list leaves the url unchanged.
	 */
	private static StringBuilder buildUrlStr(String url,
			List<NameValuePair> parmas)
	{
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
		return sb;
	}

	// ----------------------------数据组装--------------------------------

	public abstract String getCmdString();

	public abstract List<NameValuePair> getNameValuePairs();

	// ----------------------------数据解析--------------------------------

	private static Result parseXmlFromDom4J(InputStream in,
			String childName, String[] childkeys) throws DocumentException,
			UnsupportedEncodingException
	{
		// Builds its own Result. A missing retcode or err_msg element becomes "".
		Result result = new Result();

		InputStreamReader streamReader = new InputStreamReader(in, "utf-16");
		InputSource source = new InputSource(streamReader);
		source.setEncoding("utf-16");
		
		BufferedInputStream bis = new BufferedInputStream(in);
		
		int len;

		byte[] buf = new byte[1024];

		String tempStr = "";
		try
		{
			while ((len = bis.read(buf, 0, buf.length)) != -1)
			{
				tempStr += new String(buf,0,len);
			}
			MLogUtils.printIMsg(tempStr);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		Element rootElm = reader.read(source).getRootElement();

		Element retcodeElm = rootElm.element("retcode");
		String retcode = "";
		if (null != retcodeElm)
		{
			retcode = retcodeElm.getText();
		}
		result.code = retcode;

		Element msgElm = rootElm.element("err_msg");
		String message = "";
		if (null != msgElm)
		{
			message = msgElm.getText();
		}
		result.message = message;

		// Values are extracted only when retcode is "1"; otherwise object is left unset.
		if (retcode.equals("1"))
		{
			// When childName is given, childkeys must be non-null, since its length sizes each
			// array. Keys missing from an element stay null in that element's array.
			if (null != childName)
			{
				ArrayList<String[]> objList = new ArrayList<String[]>();

				List<Element> elemList = rootElm.elements(childName);
				for (Element element : elemList)
				{
					String[] childValus = new String[childkeys.length];
					for (int i = 0; i < childkeys.length; i++)
					{
						Element childElm = element.element(childkeys[i]);
						if (null != childElm)
							childValus[i] = childElm.getText();
					}
					objList.add(childValus);
				}
				result.object = objList;
			}else if (null != childkeys)
			{
				String[] values = new String[childkeys.length];
				for (int i = 0; i < childkeys.length; i++)
				{
					String value = null;
					Element tempElem = rootElm.element(childkeys[i]);

					if (tempElem != null)
						value = tempElem.getText();
					values[i] = value;
				}
				result.object = values;
			}
		}

		return result;
	}

	/**
	 * A new parser is built for each call with external entities disabled; a failure to set those
	 * features is only logged. The handler fills a fresh Result rather than the instance field and
	 * reports success itself when the document ends.
	 */
	private void parseXmlFromSAX(InputStream inStream, String childName,
			String[] childkeys) throws SAXException, IOException,
			ParserConfigurationException
	{
		Result result = new Result();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// 不解析外部实体
		try
		{
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (ParserConfigurationException | SAXException e)
		{
			e.printStackTrace();
		}
		SAXParser parser = factory.newSAXParser();

		SAXHanlder handler = new SAXHanlder(childName,childkeys,result);
		// 开始解析，使用inputstream读取数据解析
		parser.parse(inStream, handler);
	}

	/**
	 * Collects the text of the current element in data and assigns it when that element ends: to
	 * code for retcode, to message for err_msg, and to the matching slot of values for each child
	 * key.
	 */
	private class SAXHanlder extends DefaultHandler
	{
		private String data = "";

		private Result result;

		private String childName;
		private String[] childkeys;

		private ArrayList<String[]> list;
		private String[] values;

		public SAXHanlder(String childName, String[] childkeys, Result result)
		{
			this.childkeys = childkeys;
			this.childName = childName;
			this.result = result;
		}

		@Override
		public void startDocument() throws SAXException
		{
			super.startDocument();
			// The list exists only when childName is given, and the values array only when
			// childkeys is given.
			if(childName!= null)
			list = new ArrayList<String[]>();
			
			if (null != childkeys)
				values = new String[childkeys.length];
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException
		{
			super.startElement(uri, localName, qName, attributes);
			// Text is reset at each start tag, so data holds the correct text for leaf elements
			// such as retcode and the key elements.
			data = "";
			if (null != childName && null != childkeys)
			{
				if (qName.equals(childName))
				{
					// A fresh array for each childName element keeps list entries separate;
					// without it every entry would be the same array.
					values = new String[childkeys.length];
				}
			}
			
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException
		{
			super.characters(ch, start, length);
			// characters may be called several times for one text node, so the pieces are
			// appended.
			data += new String(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException
		{
			super.endElement(uri, localName, qName);
			// Matching uses qName, so retcode and err_msg are picked up wherever they appear in
			// the document.
			if (qName.equals("retcode"))
			{
				result.code = data;
			}
			else if (qName.equals("err_msg"))
			{
				result.message = data;
			}
			
			if (null != childName)
			{
				if (qName.equals(childName))
				{
					// The key elements inside this element have already ended, so values is filled
					// by the time it is added.
					list.add(values);
				}
			}

			if (null != childkeys)
			{
				for (int i = 0; i < childkeys.length; i++)
				{
					if (qName.equals(childkeys[i]))
					{
						values[i] = data;
					}
				}
			}
		}

		@Override
		public void endDocument() throws SAXException
		{
			super.endDocument();
			// With keys but no childName, object is the single values array. With both, object is
			// the list. With childName but no keys, object stays unset.
			if (null == childName &&null != childkeys)
			{
				result.object = values;
			}else if (null != childName)
			{
				if (null != childkeys)
				result.object = list;
			}else if (null == childName)
			{
			}
			
			// Called at every document end whatever retcode holds, so listeners must check code
			// themselves.
			onSuccess(result);
		}
	}

	/**
	 * Builds the same URL as the GET helper and logs it, then returns the response text from
	 * HttpUtils.
	 */
	public static String getFromWebByURLConnection(String url,
			List<NameValuePair> parmas) throws ClientProtocolException,
			IOException
	{
		StringBuilder sb = buildUrlStr(url, parmas);

		Log.e("url", sb.toString());
		return HttpUtils.getByHttpURLConnection(sb.toString(), null);
	}
}
