/*
 * Performs one HTTP request on a worker thread and reports to a NetCallback. The constructor
 * gathers device headers and form pairs and posts an onLoad message to the main looper through
 * NetHandler; run then adds the session id to the url, sends the request with sendRequest and
 * hands the body to onPostExecute. Bodies can be cached on disk under a key hashed from the full
 * request url, and a non-200 reply falls back to that cache. Progress and failures travel as
 * handler messages, so those callbacks run on the main thread while onPostExecute runs on the
 * worker.
 */
package com.evladex.net;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evladex.ApplicationEx;
import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.config.AppConfig;
import com.evladex.crypto.CryptoManager;
import com.evladex.crypto.Encryptor;
import com.evladex.crypto.Hasher;
import com.evladex.log.DebugLogger;
import com.evladex.util2.AppUtils;
import com.evladex.util2.Configurable;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

public final class NetRequest implements Configurable,Runnable{
	
	/**
	 * Passed back in every callback so one listener can tell requests apart; NetHandler reads it
	 * directly.
	 */
	int requestId;

	ApplicationEx context;

	// 服务器地址和相关参数
	private String url;
	
	/**
	 * Maps a local file path to the form field name it is uploaded under; iteration follows path
	 * order, and paths that do not exist are skipped.
	 */
	private TreeMap files;

	// 数据缓存
	private boolean useCache = true;

	/**
	 * Device and app headers filled in the constructor and added to every request, multipart
	 * included.
	 */
	private HashMap headers = new HashMap();

	/**
	 * Form pairs; non-empty exactly when the constructor received strings, which is what picks
	 * POST over GET.
	 */
	private List params;

	private final AppConfig sessionManager = AppConfig.getInstance();

	private Handler handler;
	
	/**
	 * Read by NetHandler on the main looper and by run on the worker thread; when null, every
	 * event is dropped.
	 */
	NetCallback listener;
	

     

	public NetRequest(ApplicationEx context, boolean useCache, int requestId, String url, AbstractNetRequestCallback listener, TreeMap files, String... strings) {
		this.url = url;
		this.listener = listener;
		this.context = context;
		this.useCache = useCache;
		this.files = files;
		this.requestId = requestId;
		
		headers.put("lolo_imsi", AppUtils.getSubscriberId(context));
		headers.put("lolo_mdn", AppUtils.getPhoneNumber(context));
		headers.put("lolo_channel", AppUtils.getChannelInfo(context));
		headers.put("lolo_app_version", AppUtils.getVersionName(context));
		headers.put("lolo_device_model", Build.MODEL);
		headers.put("lolo_system_version", AppUtils.getOsVersion());
		headers.put("lolo_device_id", AppUtils.getDeviceId(context));
		headers.put("lolo_server_version", "1.5");
		params = new ArrayList();
		if (strings.length > 0) {
			for (int i = 0; i < strings.length; i++) {
				// The limit of 2 keeps everything after the first '=' as the value: "a=b=c" gives
				// name a and value "b=c", and "flag" gives an empty value.
				String[] vars = strings[i].toString().split("=", 2);
				if (vars.length > 2) {
					for (int j = 0; j < vars.length; j += 2) {
						if (vars.length > j + 1) {
							params.add(new BasicNameValuePair(vars[j], vars[j + 1]));
						}
					}
				} else {
					if (vars.length > 1) {
						params.add(new BasicNameValuePair(vars[0], vars[1]));
					} else {
						params.add(new BasicNameValuePair(vars[0], ""));
					}
				}

			}
			// A trailing "end" pair with an empty value is added whenever any strings were given.
			params.add(new BasicNameValuePair("end", ""));
		}
		// Created here so onLoad is posted to the main thread as soon as the request is built,
		// before run starts.
		this.handler = new NetHandler(this, Looper.getMainLooper());
		this.handler.sendEmptyMessage(3);
	}

	/**
	 * Uses a multipart POST when there are form pairs and files, a url-encoded POST when there are
	 * only pairs, and GET otherwise; returns the body on status 200, else posts a server-error
	 * message and returns null.
	 */
	private String sendRequest() throws IOException {

		StringBuffer sb = new StringBuffer();
		HttpPost httpPost;
		DefaultHttpClient httpClient = null;
		HttpResponse response;
		HttpEntity entity;
		String r;
		BasicHttpParams params2 = new BasicHttpParams();
		// 20-second connect and socket timeouts; when they expire, the timeout exceptions reach
		// run, which maps them to message 0.
		HttpConnectionParams.setConnectionTimeout(params2, 20000);
		HttpConnectionParams.setSoTimeout(params2, 20000);
		httpClient = new DefaultHttpClient(params2);
		httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 20000);
		httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 20000);
		try {
		if (params.size() > 0) {
			if(files!=null&&files.size()>0)       //说明要上传文件  
			{
				
				 MultipartRequest multipartMessage = new MultipartRequest(this.url, HTTP.UTF_8, headers);
				 
				 Set set = files.keySet();
				 Iterator itr = set.iterator();
				 String itemstr = null;
				 while(itr.hasNext())
				 {
					 itemstr = (String)itr.next();
					 String name = (String)files.get(itemstr);
					 File file = new File(itemstr);
					 if(!file.exists())
					 {
						 continue;    //如果文件不存在，则跳过，不存在的文件不上传
					 }
					 multipartMessage.addFile(name,file);  //把文件添加进去 
					 this.publishProgress(30);
				 }
				 for (int i = 0; i < params.size(); i++) {
					 multipartMessage.addField(((NameValuePair)params.get(i)).getName(), ((NameValuePair)params.get(i)).getValue());
					 this.publishProgress(60);
				 }
				 
				 // Progress runs 30 per file, 60 per field, 80 after the reply and 90 per line;
				 // this path returns without the 100 step, the AppConfig copy or the status check,
				 // and a non-200 reply throws IOException here instead.
				 List<String> finalResult = multipartMessage.readResponse();
				 this.publishProgress(80);
				 StringBuffer rf = new StringBuffer();
				 for(String str : finalResult)
				 {
					 rf.append(str);
					 this.publishProgress(90);
				 }
				 return rf.toString();
			}
			else   //上传的只是String类型
			{
				httpPost = new HttpPost(url);
				for (Iterator iterator = headers.entrySet().iterator(); iterator
						.hasNext();) {
					Map.Entry entry = (Map.Entry) iterator.next();
					String key = (String) entry.getKey();
					String val = (String) headers.get(key);
					httpPost.addHeader(key, val);
				}
				httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				response = httpClient.execute(httpPost);
			}
		} 
		else   //没有参数时用GET请求
		{
			// params is empty on this path, so the encoded suffix is empty and the request goes to
			// the url already built by run.
			String getRequest = url + URLEncodedUtils.format(params, "utf-8");
			final HttpGet httpGet = new HttpGet(getRequest);
			for (Iterator iterator = headers.entrySet().iterator(); iterator
					.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				String key = (String) entry.getKey();
				String val = (String) headers.get(key);
				httpGet.addHeader(key, val);
			}
			response = httpClient.execute(httpGet);
		}
		DebugLogger.getInstance().debugFormat("NetReqThread", "response.statusCode: %d", new Object[] { Integer.valueOf(response.getStatusLine().getStatusCode()) });
		if (response != null && 200 == response.getStatusLine().getStatusCode()) {
			entity = response.getEntity();

			String line;
			BufferedReader in = new BufferedReader(
					new InputStreamReader(entity.getContent()));
			try {
				while ((line = in.readLine()) != null) {
					new String(line.getBytes(), "utf-8");
					sb.append(line);
				}
			} finally {
				in.close();
			}
			// Also stores the body in AppConfig keyed by the final url, which includes the session
			// query.
			AppConfig.getInstance().putParam(url, sb.toString());
			this.publishProgress(100);
			r = sb.toString();
		} else {
			// The status goes in arg1 so NetHandler can report it, e.g. 500 reaches onServerError
			// as 500; returning null then lets run try the cache.
			this.handler.obtainMessage(2, response.getStatusLine().getStatusCode(), -1).sendToTarget();
			r = null;
		}
		return r;
		} finally {
			// Runs on every return and throw, releasing the client's connections.
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Progress values travel in msg.obj as an Integer[] and reach onProgressUpdate on the main
	 * looper.
	 */
	private void publishProgress(Integer... progress) {
		this.handler.obtainMessage(4, progress).sendToTarget();
	}

	/**
	 * Changes url in place, so each instance must run only once; a second run would append another
	 * query string.
	 */
	public final void run() {
		String urlParams = "";
		String sessionid = sessionManager.getPreferenceStore().getSession();
		if (!TextUtils.isEmpty(sessionid)) {
			urlParams += "sessionid=" + sessionid;
		}
		// Example: base U with session abc and the pair k=v makes getRequest
		// U?sessionid=abc&k=v&end=; with no session it is U?k=v&end=.
		url += "?" + urlParams;
		if (this.params.size() > 0 && urlParams.length() > 0) {
			url += "&";
		}
		
		this.publishProgress(10);
		
		String getRequest = url + URLEncodedUtils.format(this.params, "utf-8");
		
		// The session id is masked as *** before logging.
		DebugLogger.getInstance().debug("NetReqThread", TextUtils.isEmpty(sessionid) ? getRequest : getRequest.replace(sessionid, "***"));

		String cacheKey = null;

		try {
			if (useCache) {
				// The key covers the whole query including the session id, so each session has its
				// own cached bodies.
				cacheKey = Encryptor.encrypt(Hasher.hash(getRequest));
			}

			String r = sendRequest();

			if (r != null) {
				if (useCache) {
					CryptoManager.init(context);
					// Bodies are stored as default-charset bytes and decoded with that same
					// charset when read back.
					CryptoManager.writeCache(AppUtils.getStorageDirectory(context) + "/cache/", cacheKey, r.getBytes());
				}
				if (this.listener != null) {
					// Called on the thread running run, not on the main looper.
					this.listener.onPostExecute(this.requestId,r, false);
				}
			} else {
				// The cache is read only when sendRequest returned null after a non-200 status;
				// thrown exceptions skip it, and with no cached entry the listener gets no result.
				if (useCache) {
					CryptoManager.init(context);
					byte[] strSessionID = CryptoManager.readCache(AppUtils.getStorageDirectory(context) + "/cache/", cacheKey);
					if (strSessionID != null) {
						String cache = new String(strSessionID);
						if (this.listener != null) {
							this.listener.onPostExecute(this.requestId,cache, true);
						}
					}
				}
			}

		} catch (HttpHostConnectException e) {
			// Codes map as 1 for unreachable hosts, 0 for timeouts and 2 for everything else,
			// which reaches onServerError as -1; HttpHostConnectException must stay above its
			// superclass ConnectException.
			handler.sendEmptyMessage(1);
		} catch (ConnectTimeoutException e) {
			handler.sendEmptyMessage(0);
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			handler.sendEmptyMessage(2);
			e.printStackTrace();
		} catch (UnknownHostException e) {
			handler.sendEmptyMessage(1);
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			handler.sendEmptyMessage(2);
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			handler.sendEmptyMessage(0);
			e.printStackTrace();
		} catch (ConnectException e) {
			handler.sendEmptyMessage(1);
		} catch (IOException e) {
			handler.sendEmptyMessage(2);
		} catch (Exception e) {
			handler.sendEmptyMessage(2);
			e.printStackTrace();
		}
	}

}
