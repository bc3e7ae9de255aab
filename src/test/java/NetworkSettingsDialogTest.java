/*
 * The network dialog is driven against a FakeDevice. Dotted addresses must parse to ints, and
 * checkData must return the right code and mark the right fields red for the four texts. In DHCP
 * mode a second click must not start another send, and a wrong-password answer is followed by an
 * unanswered retry. open builds the dialog on the UI thread, gives it the device's info, opens it
 * without waiting, and collects its texts. The @After stops the device, so every test must set it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.util.List;

import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The network dialog's address parsing and checks, and the answers other than success.
 */
public class NetworkSettingsDialogTest {

	/**
	 * Background colour that checkData gives to a field it rejects.
	 */
	static final RGB RED = new RGB(255, 0, 0);
	FakeDevice device;
	NetworkSettingsDialog dialog;
	List<Text> texts;

	@BeforeClass
	public static void startProgram() throws Exception {
		Ui.start();
	}

	@After
	public void stop() throws Exception {
		Ui.closeDialogs();
		device.stop();
	}

	Shell open() throws Exception {
		device = new FakeDevice();
		return open(device.info(JobsTest.newMac()));
	}

	Shell open(JSONObject info) throws Exception {
		// Built inside Ui.get because SWT widgets must be created on the UI thread.
		dialog = Ui.get(() -> new NetworkSettingsDialog(Ui.window.shell));
		dialog.setDialogInfo(info, RemoteManager.deviceDiscovery);
		// Posted with async, so the test thread does not wait for open to return; Ui.shell then
		// waits until a visible window with this title exists.
		Ui.async(() -> dialog.open());
		Shell shell = Ui.shell("Network Settings");
		// Creation order gives the address, mask, gateway and password texts at indexes 0 to 3, as
		// check relies on.
		texts = Ui.all(shell, Text.class);
		return shell;
	}

	/** checkData for these texts, with the fields it marked red, then all put back to white. */
	String check(String address, String mask, String gateway, String password) {
		return Ui.get(() -> {
			String[] values = { address, mask, gateway, password };
			for (int i = 0; i < 4; i++) {
				texts.get(i).setText(values[i]);
			}
			// The code comes first, then the index of each red field; for example "4 0 2" is code
			// 4 with the address and gateway marked.
			StringBuilder result = new StringBuilder().append(dialog.checkData());
			for (int i = 0; i < 4; i++) {
				if (texts.get(i).getBackground().getRGB().equals(RED)) {
					result.append(" ").append(i);
				}
			}
			// Resetting to white keeps one call's marks from being counted by the next call on the
			// same dialog.
			dialog.changeToWhite(NetworkSettingsDialog.CHECKERROR_CALCULATING_ERROR);
			return result.toString();
		});
	}

	@Test
	public void parseNumericAddress() throws Exception {
		NetworkSettingsDialog parser = Ui.get(() -> new NetworkSettingsDialog(Ui.window.shell));
		// Only created so that the @After's device.stop has something to stop.
		device = new FakeDevice();
		// The left side overflows into a negative int, because 192 << 24 passes the sign bit, so
		// the parser's result must match it bit for bit.
		assertEquals((192 << 24) + (168 << 16) + 10, parser.parseNumericAddress("192.168.0.10"));
		// Null, too few or too many parts, an octet above 255 or below 0, and a non-digit must
		// each give 0.
		for (String bad : new String[] { null, "1.2.3", "1.2.3.4.5.6.7.8", "1.2.3.4.5", "1.2.3.256", "1.a.3.4", "1.2.3.-1" }) {
			assertEquals(bad, 0, parser.parseNumericAddress(bad));
		}
	}

	@Test
	public void checkData() throws Exception {
		open();
		assertEquals("0", check("127.0.0.1", "255.0.0.0", "127.0.0.254", "secret"));
		// An empty password and a 16-character one both give code 3, with only the password field
		// marked.
		assertEquals("3 3", check("127.0.0.1", "255.0.0.0", "127.0.0.254", ""));
		assertEquals("3 3", check("127.0.0.1", "255.0.0.0", "127.0.0.254", "0123456789abcdef"));
		// A short address with a non-address gateway gives 1. A gateway equal to the address, the
		// /8 broadcast address, or a gateway outside the subnet each give 4, with different fields
		// marked.
		assertEquals("1 0 2", check("127.0.0", "255.0.0.0", "x", "secret"));
		assertEquals("4 0 2", check("127.0.0.1", "255.0.0.0", "127.0.0.1", "secret"));
		assertEquals("4 0 1", check("127.255.255.255", "255.0.0.0", "127.0.0.254", "secret"));
		assertEquals("4 0 1 2", check("127.0.0.1", "255.0.0.0", "10.0.0.1", "secret"));
	}

	@Test
	public void automaticModeSendsOnce() throws Exception {
		device = new FakeDevice();
		// a device on DHCP without an address, as checkJSonKey fills it
		Shell shell = open(device.info(JobsTest.newMac()).put("ipv4_method", "dhcp").put("ipv4_address", "0.0.0.0")
				.put("ipv4_subnet", "0.0.0.0").put("ipv4_gateway", ""));
		JobsTest.type(texts.get(3), "secret");
		FakeDevice.drain();
		// Clicking the rightmost button sends the request. The frame seen after the first click
		// must be the same object after the second, so the second press started nothing new.
		Ui.click(JobsTest.rightmost(shell));
		Object loading = Ui.get(() -> dialog.frame);
		Ui.click(JobsTest.rightmost(shell));
		assertSame(loading, Ui.get(() -> dialog.frame));
		JSONObject request = FakeDevice.receive(DeviceDiscovery.CMD_SET_NETWORK_REQUEST);
		assertNotNull(request);
		assertEquals("dhcp", request.getString("ipv4_method"));
		// answered, so that no wait for it runs on into the next test
		FakeDevice.send(new JSONObject().put("command", DeviceDiscovery.CMD_SET_NETWORK_RESPONSE).put("error", 0).put("uuid", DeviceDiscovery.uuid));
		Ui.answerBox();
	}

	@Test
	public void wrongPasswordThenNoAnswer() throws Exception {
		Shell shell = open();
		JobsTest.type(texts.get(3), "secret");
		FakeDevice.drain();
		Ui.click(JobsTest.rightmost(shell));
		JSONObject request = FakeDevice.receive(DeviceDiscovery.CMD_SET_NETWORK_REQUEST);
		assertNotNull(request);
		FakeDevice.send(new JSONObject().put("command", DeviceDiscovery.CMD_SET_NETWORK_RESPONSE)
				.put("error", DeviceDiscovery.ERROR_INCORRECT_PASSWORD).put("uuid", DeviceDiscovery.uuid));
		// The wrong-password answer opens a box; after it the password text turns red and the
		// dialog stays open.
		Ui.answerBox();
		assertEquals(RED, Ui.get(() -> texts.get(3).getForeground().getRGB()));
		assertFalse(Ui.get(() -> shell.isDisposed()));

		// This second request is left unanswered, and the test expects a box and then the dialog
		// closing.
		Ui.click(JobsTest.rightmost(shell));
		assertNotNull(FakeDevice.receive(DeviceDiscovery.CMD_SET_NETWORK_REQUEST));
		Ui.answerBox();
		Ui.waitFor("the dialog to close", () -> shell.isDisposed());
	}
}
