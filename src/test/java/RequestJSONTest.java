/*
 * RequestJSON is checked against a FakeDevice. A successful answer gives errorType OK with message
 * 25 and the body under response. Error 3 gives INCORRECT_PASSWORD with message 23, and another
 * error gives ERROR with message 0. An unparsable body gives INVALID_RESPONSE, and a closed port
 * gives DISCONNECT, both with no response. A file sent with MultipartUtility must reach the
 * device, and a 401 from it must throw IOException. message reads the English list by index from
 * the shared language JSON.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * RequestJSON's answers for each outcome, and MultipartUtility's accepted and refused uploads.
 */
public class RequestJSONTest {

	FakeDevice device;

	@BeforeClass
	public static void language() {
		// Filled only when no earlier class in the same JVM has done it, so this class also runs
		// alone, with English messages.
		if (RemoteManager.languageStringJSON == null) {
			RemoteManager.languageStringJSON = new StringJSON().make();
			RemoteManager.current_language = "en";
		}
	}

	@After
	public void stopDevice() {
		if (device != null) {
			device.stop();
		}
	}

	static JSONObject error(Map<String, Object> answer) {
		return (JSONObject) answer.get("error");
	}

	static String message(int index) {
		// Path taken: text, then message, then the first object, then the "en" array, then the
		// entry at index.
		return RemoteManager.languageStringJSON.getJSONObject("text").getJSONArray("message").getJSONObject(0).getJSONArray("en").getString(index);
	}

	@Test
	public void answeredRequests() throws Exception {
		device = new FakeDevice();
		device.answer("get_device_info", "{\"fwversion\": \"1.0\"}");
		device.answers.put("login", "{\"response\": null, \"error\": 3}");
		device.answers.put("reset_storage", "{\"response\": null, \"error\": 4}");
		RequestJSON request = new RequestJSON(device.url());

		Map<String, Object> ok = request.request(RequestJSON.REQ_TYPE.GET_DEVICE_INFO, null, "");
		assertEquals("OK", error(ok).getString("errorType"));
		assertEquals(message(25), error(ok).getString("errorMsgBox"));
		assertEquals("1.0", ((JSONObject) ok.get("response")).getJSONObject("response").getString("fwversion"));
		JSONObject sent = device.requests.get(0);
		assertEquals("get_device_info", sent.getString("method"));
		// A null parameter list is sent as an empty params array, and an empty password sends no
		// auth field.
		assertEquals(0, sent.getJSONArray("params").length());
		assertFalse(sent.has("auth"));

		Map<String, Object> wrong = request.request(RequestJSON.REQ_TYPE.LOGIN, new JSONArray().put(new JSONObject().put("password", "x")), "pw");
		assertEquals("INCORRECT_PASSWORD", error(wrong).getString("errorType"));
		assertEquals(message(23), error(wrong).getString("errorMsgBox"));
		// A non-empty password adds an auth field in Basic form.
		assertEquals("Basic YWRtaW46cHc=", device.requests.get(1).getString("auth"));

		// Error 4 has no type of its own here, so it falls into ERROR.
		Map<String, Object> other = request.request(RequestJSON.REQ_TYPE.RESET_STORAGE, new JSONArray(), "");
		assertEquals("ERROR", error(other).getString("errorType"));
		assertEquals(message(0), error(other).getString("errorMsgBox"));
	}

	@Test
	public void unreadableAndMissingAnswers() throws Exception {
		device = new FakeDevice();
		device.answers.put("get_device_info", "not json");
		Map<String, Object> unreadable = new RequestJSON(device.url()).request(RequestJSON.REQ_TYPE.GET_DEVICE_INFO, null, "");
		assertEquals("INVALID_RESPONSE", error(unreadable).getString("errorType"));
		assertEquals(message(15), error(unreadable).getString("errorMsgBox"));
		assertNull(unreadable.get("response"));

		int port;
		// Port 0 gets a free port from the system, and the socket closes at once, so nothing is
		// expected to listen there.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Map<String, Object> none = new RequestJSON("http://127.0.0.1:" + port).request(RequestJSON.REQ_TYPE.GET_DEVICE_INFO, null, "");
		assertEquals("DISCONNECT", error(none).getString("errorType"));
		assertEquals(message(26), error(none).getString("errorMsgBox"));
		assertNull(none.get("response"));
	}

	@Test
	public void uploads() throws Exception {
		device = new FakeDevice();
		File file = File.createTempFile("firmware", ".img");
		file.deleteOnExit();
		Files.write(file.toPath(), "2.0\nbody".getBytes(StandardCharsets.UTF_8));

		MultipartUtility accepted = new MultipartUtility(device.url() + "/upgrade", "UTF-8", "pw");
		accepted.addFilePart("file", file);
		// An accepted upload returns JSON whose error is null, and the device saw the field name
		// and the raw file content.
		assertTrue(accepted.finish().isNull("error"));
		assertTrue(device.uploads.get(0).contains("name=\"file\""));
		assertTrue(device.uploads.get(0).contains("2.0\nbody"));

		// With status 401 from the device, finish must throw IOException.
		device.uploadStatus = 401;
		MultipartUtility refused = new MultipartUtility(device.url() + "/upgrade", "UTF-8", "bad");
		refused.addFilePart("file", file);
		try {
			refused.finish();
			fail("a refused upload must throw");
		} catch (IOException e) {
			// refused
		}
	}
}
