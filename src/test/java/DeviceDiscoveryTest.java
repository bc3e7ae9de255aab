/*
 * Tests DeviceDiscovery with search answers that a FakeDevice sends over UDP, using the one
 * program window started for the class. One test sends a mix of answers and checks which become
 * rows or stored info. Another checks that an over-long answer does not stop later answers being
 * taken. A third checks the defaults checkJSonKey puts in place of null fields. The last adds
 * entries straight to the info list to test the connection, init and upgrade status lookups.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.eclipse.swt.widgets.Table;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Which search answers DeviceDiscovery takes, checkJSonKey's defaults, and its status scans.
 */
public class DeviceDiscoveryTest {

	FakeDevice device;

	@BeforeClass
	public static void startProgram() throws Exception {
		Ui.start();
	}

	@After
	public void stopDevice() {
		device.stop();
	}

	/**
	 * Calling discovery() empties the shared device list, as JobsTest.row also relies on. Each
	 * test then starts with no rows, which is what makes the row count of one below meaningful.
	 */
	static void clear() {
		Ui.get(() -> {
			RemoteManager.deviceDiscovery.discovery();
			return null;
		});
	}

	@Test
	public void answersTakenAndIgnored() throws Exception {
		device = new FakeDevice();
		clear();
		Table table = Ui.window.tblDeviceList;
		String announced = JobsTest.newMac();
		// The first answer goes through announce, so its row exists before the rest arrive; an
		// empty uuid is still accepted. A different non-empty uuid, an empty eth_name and a
		// missing ipv4_subnet are expected to be dropped.
		JobsTest.announce(device.info(announced).put("uuid", ""));
		String other = JobsTest.newMac();
		FakeDevice.send(device.info(other).put("uuid", "another-copy"));
		String incomplete = JobsTest.newMac();
		FakeDevice.send(device.info(incomplete).put("eth_name", ""));
		JSONObject partial = device.info(JobsTest.newMac());
		partial.remove("ipv4_subnet");
		FakeDevice.send(partial);
		FakeDevice.send(device.info(announced));

		// the ignored answers came before this one, a known device whose port changed
		FakeDevice.send(device.info(announced).put("httpport", 8081));
		// The answers checked as dropped were sent before this one, so once the new port shows up
		// they have been handled. The single row shows that repeats for a known MAC update its
		// entry rather than adding a row.
		Ui.waitFor("the new port", () -> RemoteManager.deviceDiscovery.getDeviceInfo(announced).getInt("httpport") == 8081);
		assertEquals(1, (int) Ui.get(() -> table.getItemCount()));
		assertNull(Ui.get(() -> JobsTest.item(table, other)));
		assertNull(RemoteManager.deviceDiscovery.getDeviceInfo(incomplete));
		assertNull(RemoteManager.deviceDiscovery.getDeviceInfo(partial.getString("mac")));
	}

	@Test
	public void cutAnswerKeepsDiscoveryRunning() throws Exception {
		device = new FakeDevice();
		clear();
		// an answer over 1024 bytes, cut there
		FakeDevice.send(device.info(JobsTest.newMac()).put("devicename", "D".repeat(1100)));
		// The test passes only if a normal answer sent after the cut one still produces a row.
		JobsTest.announce(device.info(JobsTest.newMac()));
	}

	@Test
	public void checkJSonKeyFillsDefaults() throws Exception {
		device = new FakeDevice();
		JSONObject empty = new JSONObject();
		// Each key is present but holds JSON null, the case in which checkJSonKey puts its default
		// in place.
		for (String key : new String[] { "ipv4_method", "ipv4_address", "ipv4_subnet", "ipv4_gateway", "httpport" }) {
			empty.put(key, JSONObject.NULL);
		}
		JSONObject filled = RemoteManager.deviceDiscovery.checkJSonKey(empty);
		assertEquals("dhcp", filled.getString("ipv4_method"));
		assertEquals("0.0.0.0", filled.getString("ipv4_address"));
		assertEquals("0.0.0.0", filled.getString("ipv4_subnet"));
		assertEquals("", filled.getString("ipv4_gateway"));
		assertEquals(80, filled.getInt("httpport"));
	}

	@Test
	public void statusScans() throws Exception {
		device = new FakeDevice();
		DeviceDiscovery discovery = RemoteManager.deviceDiscovery;
		clear();
		// With the list empty, any MAC gets the CHECKING values. Once an entry for that MAC exists
		// without status, init or upgradeMachine, the NO values and an upgrade status of false are
		// expected.
		assertEquals(DeviceDiscovery.CONNECTION_STATUS_CHECKING, discovery.getDeviceConnectionStatus("a"));
		assertEquals(DeviceDiscovery.INIT_STATUS_CHECKING, discovery.getDeviceInitStatus("a"));

		Vector<JSONObject> list = discovery.getDeviceInfoList();
		list.add(new JSONObject().put("mac", "a"));
		assertEquals(DeviceDiscovery.CONNECTION_STATUS_NO, discovery.getDeviceConnectionStatus("a"));
		assertEquals(DeviceDiscovery.INIT_STATUS_NO, discovery.getDeviceInitStatus("a"));
		assertFalse(discovery.getUpgradeEnableStatus("a"));

		// Entry b has all three flags set to true, which must give the YES values. The final
		// clear() leaves the shared list empty for the tests that follow.
		list.add(new JSONObject().put("mac", "b").put("status", true).put("init", true).put("upgradeMachine", true));
		assertEquals(DeviceDiscovery.CONNECTION_STATUS_YES, discovery.getDeviceConnectionStatus("b"));
		assertEquals(DeviceDiscovery.INIT_STATUS_YES, discovery.getDeviceInitStatus("b"));
		assertTrue(discovery.getUpgradeEnableStatus("b"));
		clear();
	}
}
