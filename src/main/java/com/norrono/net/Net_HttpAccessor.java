/*
 * Static HTTP helpers that send a request to a URL and return the reply as text. sendMessage opens
 * a connection with a timeout and reads the whole reply, and its two-argument form adapts the
 * shared READ_TIMEOUT after a timeout. sendPic posts either a file through the Apache HttpClient
 * or bytes through HttpURLConnection. sendMessagePost builds a multipart upload from a message
 * body and a file list, and sendVoidMessage sends a request only for its status. The static
 * READ_TIMEOUT and activeConn are shared by all callers, and disconnect aborts whichever
 * connection activeConn last recorded.
 */
package com.norrono.net;

import android.util.Log;

import com.norrono.entities.Entity_DJson;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Http访问类
 */
public final class Net_HttpAccessor {

	public static final int MIN_TIMEOUT = 30000;
	public static final int MAX_TIMEOUT = 60000;
	public static final int DEFAULT_TIMEOUT = MAX_TIMEOUT;
	/**
	 * Set by the byte-array sendPic and by sendMessagePost when they open a connection, so
	 * disconnect can abort it. The other methods do not record their connections here.
	 */
	private static HttpURLConnection activeConn;
	/**
	 * Public and mutable: each timeout in sendMessage(String, byte[]) rewrites it, and later calls
	 * through that method and sendMessagePost use the new value.
	 */
	public static int READ_TIMEOUT = DEFAULT_TIMEOUT;

	public static String sendMessage(String strUrl) throws IOException {
		return sendMessage(strUrl, null);
	}

	/**
	 * 调用到服务端（使用READ_TIMEOUT作为超时）
	 */
	public static String sendMessage(String strUrl, byte[] data)
			throws IOException {
		// 计时开始
		long startTime = System.currentTimeMillis();
		// 开始调用
		try {
			return sendMessage(strUrl, READ_TIMEOUT, data);
		} catch (SocketTimeoutException ex) {
			// 计算超时时间
			READ_TIMEOUT = (int) (System.currentTimeMillis() - startTime);
			if (READ_TIMEOUT > MAX_TIMEOUT)
				READ_TIMEOUT = MAX_TIMEOUT;
			else if (READ_TIMEOUT < MIN_TIMEOUT) {
				READ_TIMEOUT = MIN_TIMEOUT;
			}
			// The timeout is rethrown after the adjustment, so callers still see it; other non-IO
			// exceptions are wrapped in an IOException that carries only their message.
			throw ex;
		} catch (IOException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new IOException(ex.getMessage());
		}
	}

	/**
	 * 调用到服务端
	 */
	public static String sendMessage(String strUrl, final int timeout)
			throws IOException {
		return sendMessage(strUrl, timeout, null);
	}

	/**
	 * 文件上传服务端
	 */
	public static String sendPic(String strUrl, File file) {
		String result = null;
		try {

			HttpPost request = new HttpPost(strUrl);
			HttpClient httpClient = new DefaultHttpClient();

			// 文件
			FileEntity entity = new FileEntity(file, "binary/octet-stream");

			// 定义POST请求的实体
			request.setEntity(entity);
			entity.setContentEncoding("binary/octet-stream");

			HttpResponse response = httpClient.execute(request);
			// Only a 200 reply yields text. Any other status gives null, and every exception is
			// logged and also gives null, so callers cannot tell the failure kinds apart.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity(), "utf-8");

			}
			// A new client is built for each call, so its connection manager is shut down here
			// once the reply has been read.
			httpClient.getConnectionManager().shutdown();

		} catch (Exception e) {
			Log.d("ERROR", "HttpClient_sendPic(strUrl, File) " + e);

		}

		return result;
	}

	/**
	 * 调用到服务端
	 */
	public static String sendPic(String strUrl, final int timeout, byte[] data)
			throws IOException {
		StringBuffer buffer = new StringBuffer();
		boolean isConnected = false;
		HttpURLConnection conn = null;
		boolean isReaded = false;
		InputStreamReader in = null;
		boolean isWrote = false;
		OutputStream out = null;
		String s = null;
		try {
			URL url = new URL(strUrl);
			// url.openConnection()将根据url来查找USER首先设置的工厂类,
			// 和连接对应的特性发生所需要的文件类型
			conn = (HttpURLConnection) url.openConnection();

			// Accept字段用于指定客户端要接收的信息类型
			conn.setRequestProperty("Accept", "text/xml;text/html;*/*");

			// Content-Type用于指定接收端已那种MIME方式去读取输出流的数据
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			// 能读取服务器端的流信息
			conn.setDoInput(true);
			// 允许写入输出流
			conn.setDoOutput(true);
			conn.setDefaultUseCaches(false);

			// Only a read timeout is set; the connect phase uses the connection's default.
			conn.setReadTimeout(timeout);

			// 已经连接客户端标志量
			isConnected = true;
			activeConn = conn;

			// With null data nothing is written, and the request goes out when the input stream is
			// requested.
			if (data != null) {
				// 发送参数到服务端
				out = conn.getOutputStream();
				isWrote = true;
				out.write(data);
				out.flush();
			}
			// 从服务器端得到响应信息
			in = new InputStreamReader(conn.getInputStream(), "utf-8");
			isReaded = true;
			BufferedReader rd = new BufferedReader(in);
			String line = null;
			// readLine drops line breaks, so the lines are joined with nothing between them and
			// the result is trimmed: a reply of the two lines "a" and "b" comes back as "ab".
			while ((line = rd.readLine()) != null) {
				buffer.append(line);
			}

			rd.close();

			// 得到服务器端返回信息

			s = buffer.toString().trim();
		} catch (IOException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new IOException(ex.getMessage());
		} finally {
			// 关闭
			if (isWrote) {
				out.close();
			}
			if (isReaded) {
				in.close();
			}
			if (isConnected) {
				conn.disconnect();
			}
		}
		return s;
	}

	public static String sendMessage(String strUrl, final int timeout,
			byte[] data) throws IOException {
		StringBuffer buffer = new StringBuffer();
		boolean isConnected = false;
		HttpURLConnection conn = null;
		boolean isReaded = false;
		InputStreamReader in = null;
		boolean isWrote = false;
		OutputStream out = null;
		try {
			URL url = new URL(strUrl);
			// A plain GET with the timeout for connecting and reading; the data argument is not
			// sent on this path (the server reads the query only).
			conn = (HttpURLConnection) url.openConnection();
			isConnected = true;
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			InputStream is = conn.getInputStream(); // <==== Checked Exception !

			// The reply is read in 1 KB chunks, decoded as UTF-8 as a whole and returned without
			// trimming.
			byte[] bbuf = new byte[1024]; // 1K

			// read
			ByteArrayOutputStream received = new ByteArrayOutputStream();
			while (true) {

				// Bytes are gathered first and decoded only at the end, so a multi-byte UTF-8
				// character split across two 1 KB reads still decodes intact. A read of -1 ends
				// the loop.
				int hasRead = is.read(bbuf);
				if (hasRead <= 0)
					break; //end

				received.write(bbuf, 0, hasRead);
			}
			is.close();

			return received.toString("utf-8");
		} catch (IOException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new IOException(ex.getMessage());
		} finally {
			// 关闭
			if (isWrote) {
				out.close();
			}
			if (isReaded) {
				in.close();
			}
			if (isConnected) {
				conn.disconnect();
			}

		}
	}

	/**
	 * 带多图片上传
	 * 
	 * @param filekey
	 *            表单中用于标识文件的Key值
	 * @param files
	 *            上传文件列表
	 * @param json
	 *            除文件外，其余数据
	 * */

	public static String sendMessagePost(String strUrl, String filekey,
			List<File> files, Entity_DJson json) throws IOException {
		// A random UUID as the boundary makes it unlikely to occur inside any field value or file
		// bytes.
		String BOUNDARY = UUID.randomUUID().toString();
		StringBuffer buffer = new StringBuffer();
		boolean isConnected = false;
		HttpURLConnection conn = null;
		boolean isReaded = false;
		InputStreamReader in = null;
		boolean isWrote = false;
		DataOutputStream out = null;
		String s = null;
		try {
			URL url = new URL(strUrl);
			// url.openConnection()将根据url来查找USER首先设置的工厂类,
			// 和连接对应的特性发生所需要的文件类型
			conn = (HttpURLConnection) url.openConnection();

			conn.setRequestProperty("Charset", "utf-8");

			conn.setRequestProperty("connection", "keep-alive");
			// Accept字段用于指定客户端要接收的信息类型
			conn.setRequestProperty("Accept", "text/xml;text/html;*/*");

			// Content-Type用于指定接收端已那种MIME方式去读取输出流的数据

			// multipart/form-data用于上传数据
			conn.setRequestProperty("Content-Type", "multipart/form-data;"
					+ "boundary=" + BOUNDARY);
			// 需要在消息正文（body）中发送的文件数据
			conn.setRequestMethod("POST");

			conn.setDoInput(true);
			// 设置是否向HttpURLConnection输出
			conn.setDoOutput(true);
			// Post 请求不能使用缓存
			conn.setDefaultUseCaches(false);

			// The read timeout comes from the shared READ_TIMEOUT, which sendMessage(String,
			// byte[]) may have raised or lowered.
			conn.setReadTimeout(READ_TIMEOUT);

			// 已经连接客户端标志量
			isConnected = true;
			activeConn = conn;

			// 发送参数到服务端
			out = new DataOutputStream(conn.getOutputStream());
			// 已经打开输出流
			isWrote = true;
			// DataOutputStream:封装了一个底层输出流或者筛选输出流
			// 用于发送数据到http服务端

			// 发送请求到http服务端

			Iterator<String> it = json.getBody().keys();

			// Every body key becomes one text part. getString turns each value into text, and
			// getBytes encodes it in the platform default charset.
			while (it.hasNext()) {
				StringBuffer sb = new StringBuffer();
				String key = it.next();

				sb.append("--").append(BOUNDARY).append("\r\n");
				sb.append("Content-Disposition: form-data; " + "name=\"" + key
						+ "\"" + "\r\n" + "\r\n");
				sb.append(json.getBody().getString(key)).append("\r\n");

				out.write(sb.toString().getBytes());
			}

			StringBuffer sb = new StringBuffer();

			// 文件列表
			for (int i = 0; i < files.size(); i++) {
				// content[0]与content[1]与content[2]这样

				File file = files.get(i);
				String realfilekey = filekey;
				// Only the key "content" is indexed, giving content[0], content[1] and so on; any
				// other key is repeated unchanged for every file. Each file part is labelled
				// image/jpeg whatever its real type.
				if (filekey.equals("content"))
					realfilekey = filekey + "[" + i + "]";
				sb = new StringBuffer();
				sb.append("--").append(BOUNDARY).append("\r\n");
				sb.append("Content-Disposition:" + "form-data; name=" + "\""
						+ realfilekey + "\"; filename=" + "\"" + file.getName()
						+ "\"" + "\r\n");

				sb.append("Content-Type:" + "image/jpeg" + "\r\n");
				sb.append("\r\n");

				out.write(sb.toString().getBytes());

				InputStream is = new FileInputStream(file);
				// 将数据写到http服务端
				byte[] bytes = new byte[1024];
				int len = 0;
				try {
					// The file is streamed in 1 KB chunks and closed in finally, even when writing
					// to the server fails.
					while ((len = is.read(bytes)) != -1) {
						out.write(bytes, 0, len);
					}
				} finally {
					is.close();
				}
				out.write("\r\n".getBytes());
			}

			// The closing boundary ends with an extra "--", which marks that no more parts follow.
			byte[] end_data = ("--" + BOUNDARY + "--" + "\r\n").getBytes();

			out.write(end_data);
			out.flush();

			// 从服务器端得到响应信息
			in = new InputStreamReader(conn.getInputStream(), "utf-8");
			isReaded = true;
			BufferedReader rd = new BufferedReader(in);
			String line = null;
			while ((line = rd.readLine()) != null) {
				buffer.append(line);
			}

			rd.close();

			// 得到服务器端返回信息

			s = buffer.toString().trim();
		} catch (IOException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new IOException(ex.getMessage());
		} finally {
			// 关闭
			if (isWrote) {
				out.close();
			}
			if (isReaded) {
				in.close();
			}
			if (isConnected) {
				conn.disconnect();
			}
		}
		return s;
	}

	/**
	 * Sends the request and reads only its status; the reply is dropped and the connection closed.
	 * Any failure becomes an IOException carrying the exception's toString().
	 */
	public static void sendVoidMessage(String strUrl) throws IOException {
		try {

			URL url = new URL(strUrl);
			// url.openConnection()将根据url来查找USER首先设置的工厂类,
			// 和连接对应的特性发生所需要的文件类型
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			// Asking for the status code makes the request complete before the connection is
			// closed.
			conn.getResponseCode();
			conn.disconnect();

		}

		catch (Exception ex) {
			throw new IOException(ex.toString());
		}

	}

	/** 断开当前活动连接 */
	public static void disconnect() {
		// Clearing the field after disconnecting means a second call does nothing until another
		// upload records a new connection.
		if (Net_HttpAccessor.activeConn != null) {
			Net_HttpAccessor.activeConn.disconnect();
			Net_HttpAccessor.activeConn = null;
		}
	}

}
