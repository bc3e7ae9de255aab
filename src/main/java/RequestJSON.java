import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one JSON request to the storage at url + "/json" and hands back the answer with an error
 * object the dialogs can show as it is.
 */
public class RequestJSON {

	/**
	 * The method name sent is the constant's name in lower case.
	 */
	public enum REQ_TYPE {
		GET_DEVICE_INFO, LOGIN, GET_RAID_INFO, GET_TARGETS_INFO, GET_DISKS_INFO, GET_SMART_ATTRIBUTES,
		CUSTOMSETTING_STORAGE, ONETOUCH_STORAGE, RESET_STORAGE, UPDATE_FIRMWARE_REQUEST, UPDATE_FIRMWARE_REBOOT;
	}

	private final int TIMEOUT = 30000;
	private final String url;

	private final JSONObject languageStringJSON = RemoteManager.languageStringJSON;
	private String current_language = RemoteManager.current_language;

	public RequestJSON(String url) {
		this.url = url;
	}

	/**
	 * Returns "response", the whole answer (null when none could be read), and "error", an object
	 * with errorType and errorMsgBox. The password, when not empty, goes as Basic credentials of
	 * the user admin.
	 */
	public Map<String, Object> request(REQ_TYPE type, JSONArray params, String password) {
		Map<String, Object> responeDataMap = new HashMap<String, Object>();
		JSONObject responseJson = null;
		String errorType;
		int messageIndex;

		try {
			JSONObject reqData = new JSONObject();
			reqData.put("method", type.name().toLowerCase());
			reqData.put("params", params == null ? new JSONArray() : params);

			HttpURLConnection conn = (HttpURLConnection) new URL(url + "/json").openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			if (password != null && password.length() > 0) {
				conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(("admin:" + password).getBytes(StandardCharsets.UTF_8)));
			}
			try (OutputStream output = conn.getOutputStream()) {
				output.write(reqData.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream input = conn.getInputStream()) {
				responseJson = new JSONObject(new String(input.readAllBytes(), StandardCharsets.UTF_8));
			}

			// The answer must carry both keys; error is null on success or a DeviceDiscovery code.
			responseJson.get("response");
			Object error = responseJson.get("error");
			if (error.equals(null)) {
				errorType = "OK";
				messageIndex = 25;
			} else if (responseJson.getInt("error") == DeviceDiscovery.ERROR_INCORRECT_PASSWORD) {
				errorType = "INCORRECT_PASSWORD";
				messageIndex = 23;
			} else {
				errorType = "ERROR";
				messageIndex = 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			responseJson = null;
			errorType = "DISCONNECT";
			messageIndex = 26;
		} catch (JSONException e) {
			e.printStackTrace();
			responseJson = null;
			errorType = "INVALID_RESPONSE";
			messageIndex = 15;
		}

		JSONObject errorData = new JSONObject();
		try {
			errorData.put("errorType", errorType);
			errorData.put("errorMsgBox", ((JSONObject) languageStringJSON.get("text")).getJSONArray("message").getJSONObject(0).getJSONArray(current_language).getString(messageIndex));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		responeDataMap.put("response", responseJson);
		responeDataMap.put("error", errorData);
		return responeDataMap;
	}
}
