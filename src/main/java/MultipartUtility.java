import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Uploads a file to the storage as one multipart/form-data POST and returns the device's JSON
 * answer.
 */
public class MultipartUtility {

	private static final String LINE_FEED = "\r\n";

	private final String boundary;
	private final String charset;
	private final HttpURLConnection httpConn;
	private final OutputStream outputStream;

	/**
	 * Opens the connection. The password, when not empty, goes as Basic credentials of the user
	 * admin, as with RequestJSON.
	 */
	public MultipartUtility(String requestURL, String charset, String password) throws IOException {
		this.charset = charset;
		boundary = "----" + UUID.randomUUID().toString().replace("-", "");

		httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
		httpConn.setUseCaches(false);
		httpConn.setDoOutput(true);
		httpConn.setRequestMethod("POST");
		httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		if (password != null && password.length() > 0) {
			httpConn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(("admin:" + password).getBytes(charset)));
		}
		outputStream = httpConn.getOutputStream();
	}

	public void addFilePart(String fieldName, File uploadFile) throws IOException {
		String header = "--" + boundary + LINE_FEED
				+ "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + uploadFile.getName() + "\"" + LINE_FEED
				+ "Content-Type: application/octet-stream" + LINE_FEED + LINE_FEED;
		outputStream.write(header.getBytes(charset));
		Files.copy(uploadFile.toPath(), outputStream);
		outputStream.write(LINE_FEED.getBytes(charset));
	}

	/**
	 * Ends the body and reads the answer. A status other than 200 throws IOException.
	 */
	public JSONObject finish() throws IOException {
		outputStream.write(("--" + boundary + "--" + LINE_FEED).getBytes(charset));
		outputStream.close();

		int status = httpConn.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK) {
			httpConn.disconnect();
			throw new IOException("Server returned non-OK status: " + status);
		}
		try (InputStream input = httpConn.getInputStream()) {
			return new JSONObject(new String(input.readAllBytes(), charset));
		} finally {
			httpConn.disconnect();
		}
	}
}
