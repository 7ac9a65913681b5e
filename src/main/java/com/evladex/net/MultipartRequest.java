package com.evladex.net;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds one multipart/form-data POST over a single HttpURLConnection. Parts are written as they
 * are added, and the body is finished by readResponse(), after which the object cannot be reused.
 */
public class MultipartRequest {

	private final String boundary;
	private HttpURLConnection connection;
	private OutputStream outputStream;
	private PrintWriter writer;
	private String charset;

	public MultipartRequest(String requestURL, String _charset,
			HashMap headers) throws IOException {
		charset = _charset;

		// The boundary is the current time in milliseconds. Part content must never contain this
		// sequence, or the server will split the body there.
		boundary = System.currentTimeMillis() + "";

		URL url = new URL(requestURL);
		connection = (HttpURLConnection) url.openConnection();
		connection.setUseCaches(false);
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setRequestProperty("Content-Type",
				"multipart/form-data; boundary=" + boundary);
		// 设置http头
		Iterator iter = headers.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			String val = (String) headers.get(key);
			connection.setRequestProperty(key, val);
		}

		outputStream = connection.getOutputStream();
		// Autoflush only acts on println, so the text parts below flush by hand.
		writer = new PrintWriter(new OutputStreamWriter(outputStream, charset),
				true);
	}

	/**
	 * Completes the request and receives response from the server.
	 * 
	 * @return a list of Strings as response in case the server returned status
	 *         OK, otherwise an exception is thrown.
	 * @throws IOException
	 */
	public final List readResponse() throws IOException {
		List response = new ArrayList();

		// writes the closing boundary before reading the status code
		writer.flush();
		writer.append("--" + boundary + "--").append("\r\n");
		writer.close();

		int status = connection.getResponseCode();
		if (status == HttpURLConnection.HTTP_OK) {
			// Lines are decoded with the platform default charset and stored without their line
			// terminators.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			String line = null;
			while ((line = reader.readLine()) != null) {
				response.add(line);
			}
			reader.close();
			connection.disconnect();
		} else {
			// Any status other than 200 becomes an IOException, so callers never see the body of
			// an error response.
			connection.disconnect();
			throw new IOException("Server returned non-OK status: " + status);
		}

		return response;
	}

	/**
	 * Adds a file to the request
	 * 
	 * @param fieldName
	 *            name attribute in <input type="file" name="..." />
	 * @param uploadFile
	 *            a File to be uploaded
	 * @throws IOException
	 */
	public final void addFile(String fieldName, File uploadFile) throws IOException {
		String fileName = uploadFile.getName();
		writer.append("--" + boundary).append("\r\n");
		writer.append(
				"Content-Disposition: form-data; name=\"" + fieldName
						+ "\"; filename=\"" + fileName + "\"").append("\r\n");
		String contentType = URLConnection.guessContentTypeFromName(fileName);
		if (contentType == null) {
			contentType = "application/octet-stream";
		}
		writer.append(
				"Content-Type: "
						+ contentType)
				.append("\r\n");
		writer.append("Content-Transfer-Encoding: binary").append("\r\n");
		writer.append("\r\n");
		// The headers must be flushed before raw bytes go straight to outputStream. Without that,
		// the file bytes would land ahead of their own part headers.
		writer.flush();

		FileInputStream inputStream = new FileInputStream(uploadFile);
		try {
			byte[] buffer = new byte[4096];
			int bytesRead = -1;
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, bytesRead);
			}
			outputStream.flush();
		} finally {
			inputStream.close();
		}
		writer.append("\r\n");
		writer.flush();
	}

	/**
	 * Adds a form field to the request
	 * 
	 * @param name
	 *            field name
	 * @param value
	 *            field value
	 */
	public final void addField(String name, String value) {
		writer.append("--" + boundary).append("\r\n");
		writer.append("Content-Disposition: form-data; name=\"" + name + "\"")
				.append("\r\n");
		writer.append("Content-Type: text/plain; charset=" + charset).append(
				"\r\n");
		writer.append("\r\n");
		writer.append(value).append("\r\n");
		writer.flush();
	}
}
