/*
 * Drives the running program end to end through its own windows, one test per job, each against a
 * FakeDevice that answers /json requests and search datagrams on 127.0.0.1. The tests run in name
 * order on the single program started once for the class. State left in the main window, the
 * discovery list and the language file therefore carries over between tests. After each test, any
 * open dialogs are closed and the device is stopped. Static helpers find rows by MAC, select
 * reachable rows, find dialogs by title, type into text fields and open the storage and disks
 * dialogs. Assertions then read what the device recorded: request parameters, Basic credentials
 * and uploaded bodies.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * One test for each job in ../shared/JOBS.md, run through the program's own window against a
 * device played by the test.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {

	/**
	 * Holds the last MAC byte. Each newMac call takes the next value, so MACs are not reused
	 * within one run, and DeviceDiscoveryTest draws from the same counter. Starting at 16, the
	 * first MAC is 02:00:00:00:00:11.
	 */
	static final AtomicInteger macs = new AtomicInteger(16);
	FakeDevice device;

	@BeforeClass
	public static void startProgram() throws Exception {
		Ui.start();
	}

	@After
	public void stopDevice() throws Exception {
		// Dialogs are closed before the device stops, so no window opened by this test stays on
		// screen into the next one.
		Ui.closeDialogs();
		if (device != null) {
			device.stop();
		}
	}

	static String newMac() {
		return String.format("02:00:00:00:00:%02x", macs.incrementAndGet());
	}

	/** Empties the list, announces the device and returns its row. */
	static TableItem row(JSONObject info) throws Exception {
		Ui.get(() -> {
			RemoteManager.deviceDiscovery.discovery();
			return null;
		});
		return announce(info);
	}

	/**
	 * Sends the datagram and waits until the table shows the MAC. The row found then is returned,
	 * and later checks compare against that same object.
	 */
	static TableItem announce(JSONObject info) throws Exception {
		FakeDevice.send(info);
		Table table = Ui.window.tblDeviceList;
		Ui.waitFor("row of " + info.getString("mac"), () -> item(table, info.getString("mac")) != null);
		return Ui.get(() -> item(table, info.getString("mac")));
	}

	/**
	 * Matches on the COLUMN_ID_MACADDRESS column. It returns null when no row matches, which tests
	 * use to show that an answer was dropped.
	 */
	static TableItem item(Table table, String mac) {
		for (TableItem item : table.getItems()) {
			if (item.getText(RemoteManager.COLUMN_ID_MACADDRESS).equals(mac)) {
				return item;
			}
		}
		return null;
	}

	static void clickRow(TableItem item, int button) {
		// Clicks the centre of the row's column 2 cell. Button 1 selects the row, and button 3 is
		// the right click used in job03 to open the menu.
		Rectangle r = Ui.get(() -> item.getBounds(2));
		Ui.click(Ui.window.tblDeviceList, r.x + r.width / 2, r.y + r.height / 2, button);
	}

	/** Selects the row once its device is known to be reachable. */
	static void select(TableItem item, String mac) throws Exception {
		// The connection status must reach 1 before the click. The selection is then confirmed
		// through the window's selectedTableItem field, not from the click itself.
		Ui.waitFor("reachability of " + mac, () -> RemoteManager.deviceDiscovery.getDeviceConnectionStatus(mac) == 1);
		clickRow(item, 1);
		Ui.waitFor("selection", () -> Ui.window.selectedTableItem == item);
	}

	static CLabel toolbar(String name) throws Exception {
		// The toolbar buttons are CLabel fields of the window, reached by their field names
		// through Ui.field.
		return (CLabel) Ui.field(Ui.window, name);
	}

	static Shell dialog(String title, Shell besides) throws Exception {
		// Shells passed in as besides are skipped. A second window with the same title, such as
		// the confirm window over the storage dialog, is therefore found instead of its parent.
		// Disposed and hidden shells are also ignored.
		Ui.waitFor("window " + title, () -> find(title, besides) != null);
		return Ui.get(() -> find(title, besides));
	}

	private static Shell find(String title, Shell besides) {
		for (Shell s : Ui.display.getShells()) {
			if (s != besides && !s.isDisposed() && s.isVisible() && s.getText().equals(title)) {
				return s;
			}
		}
		return null;
	}

	static void type(Text text, String value) {
		Ui.get(() -> {
			text.setText(value);
			return null;
		});
	}

	static Text lastText(Shell shell) {
		// The last Text in a shell is taken to be the password field of the confirm windows.
		List<Text> texts = Ui.all(shell, Text.class);
		return texts.get(texts.size() - 1);
	}

	static Control rightmost(Shell shell) {
		// The last of Ui.buttons is taken to be the OK button of the confirm windows.
		List<Control> buttons = Ui.buttons(shell);
		return buttons.get(buttons.size() - 1);
	}

	static String sha(String text) throws Exception {
		// Expected passwords are hashed the same way the program hashes them before sending:
		// SHA-256 written as 64 hex digits.
		return new ShaPasswordEncoder().doEncode(text);
	}

	/** Opens the storage dialog for a new device row. */
	static Shell openStorage(FakeDevice device, String raid0, String raid1, String ioMode) throws Exception {
		// FakeDevice looks up "method:adapter_id" before the bare method name, so adapters 0 and 1
		// get different RAID info.
		device.answer("get_raid_info:0", raid0);
		device.answer("get_raid_info:1", raid1);
		String mac = newMac();
		select(row(device.info(mac).put("io_mode", ioMode)), mac);
		Ui.click(toolbar("clblStorageButton"));
		return Ui.shell("Storage Settings");
	}

	/** The storage dialog once its tabs are built. */
	Shell openStorage(String raid0, String raid1) throws Exception {
		device = new FakeDevice();
		Shell storage = openStorage(device, raid0, raid1, "block");
		// The storage shell stays disabled until its tabs are built. Waiting on getEnabled keeps
		// the tests from reading half-built widgets.
		Ui.waitFor("storage tabs", () -> storage.getEnabled());
		return storage;
	}

	/** Clicks a storage tab with the pointer and waits for it to be selected. */
	static void pressTab(Shell storage, int index) throws Exception {
		// Presses at the tab's centre in display coordinates, so a real pointer event picks the
		// tab, then waits for the selection index to change.
		TabFolder folder = Ui.all(storage, TabFolder.class).get(0);
		Ui.press(Ui.get(() -> {
			Rectangle tab = folder.getItem(index).getBounds();
			return folder.toDisplay(tab.x + tab.width / 2, tab.y + tab.height / 2);
		}));
		Ui.waitFor("the tab", () -> folder.getSelectionIndex() == index);
	}

	static Group group(Shell storage) {
		return Ui.all(storage, Group.class).get(0);
	}

	/** Types the password in a ConfirmDialog and presses its OK. */
	static void confirm(Shell confirm, String password) {
		type(lastText(confirm), password);
		Ui.click(rightmost(confirm));
	}

	/**
	 * Prepared get_raid_info payloads. When exists is false, only the disk count and capacity are
	 * used. RAID_5 also carries the level, capacity and state that job05 reads back.
	 */
	static final String NO_RAID_4 = "{\"exists\": false, \"disk_numbers\": 4, \"disk_capacity\": \"3.6 TB\", \"quad_model\": null}";
	static final String NO_RAID_3 = "{\"exists\": false, \"disk_numbers\": 3, \"disk_capacity\": \"1.8 TB\", \"quad_model\": null}";
	static final String RAID_5 = "{\"exists\": true, \"disk_numbers\": 4, \"disk_capacity\": \"3.6 TB\", \"quad_model\": null,"
			+ " \"level\": \"RAID 5\", \"num_spare_devices\": 0, \"capacity\": \"10.8 TB\", \"state\": \"IDLE, CLEAN\"}";

	@Test
	public void job01_startAndDiscovery() throws Exception {
		device = new FakeDevice();
		String mac = newMac();
		JSONObject info = device.info(mac);
		TableItem item = row(info);
		// Column 1 shows 1 for the only row; columns 2, 3 and 5 must match the name, address and
		// serial in the answer.
		assertEquals("1", Ui.get(() -> item.getText(1)));
		assertEquals(info.getString("devicename"), Ui.get(() -> item.getText(2)));
		assertEquals("127.0.0.1", Ui.get(() -> item.getText(3)));
		assertEquals(info.getString("serial"), Ui.get(() -> item.getText(5)));
		// The row's text colour reaches this RGB only some time after the row appears, so the test
		// waits for it rather than asserting it at once.
		Ui.waitFor("a blue row", () -> item.getForeground().getRGB().equals(new RGB(10, 66, 189)));

		// A repeat answer and then one with a new address. The same row must change its address in
		// place, and the table must still hold one row.
		FakeDevice.send(info);
		info.put("ipv4_address", "127.0.0.2");
		FakeDevice.send(info);
		Ui.waitFor("the new address", () -> item.getText(3).equals("127.0.0.2"));
		assertEquals(1, (int) Ui.get(() -> Ui.window.tblDeviceList.getItemCount()));
	}

	@Test
	public void job02_refresh() throws Exception {
		device = new FakeDevice();
		row(device.info(newMac()));
		CLabel refresh = null;
		for (CLabel label : Ui.all(Ui.window.shell, CLabel.class)) {
			// The refresh label is picked by its x position in the main window.
			if (Ui.get(() -> label.getBounds().x) == 576) {
				refresh = label;
			}
		}
		// Draining first means receive sees only the search request sent by this click, not older
		// datagrams on the send socket.
		FakeDevice.drain();
		Ui.click(refresh);
		JSONObject search = FakeDevice.receive(DeviceDiscovery.CMD_SEARCH_REQUEST);
		assertNotNull(search);
		assertEquals(DeviceDiscovery.uuid, search.getString("uuid"));
		// Refresh must leave the table empty. FakeDevice never answers a search on its own, so the
		// count stays at 0.
		assertEquals(0, (int) Ui.get(() -> Ui.window.tblDeviceList.getItemCount()));
	}

	@Test
	public void job03_selectingRow() throws Exception {
		device = new FakeDevice();
		String ready = newMac();
		String fresh = newMac();
		TableItem readyRow = row(device.info(ready));
		// The second row is added without clearing the list. With init set to true, this device
		// must enable the network button but not the storage or firmware buttons.
		TableItem freshRow = announce(device.info(fresh).put("init", true));

		select(readyRow, ready);
		for (String name : new String[] { "clblNetworkButton", "clblStorageButton", "clblDisksButton", "clblWebPageButton", "clblUpdateFwButton" }) {
			CLabel label = toolbar(name);
			assertTrue(name, Ui.get(() -> label.getEnabled()));
		}
		select(freshRow, fresh);
		assertTrue(Ui.get(() -> toolbar("clblNetworkButton").getEnabled()));
		assertFalse(Ui.get(() -> toolbar("clblStorageButton").getEnabled()));
		assertFalse(Ui.get(() -> toolbar("clblUpdateFwButton").getEnabled()));

		// The main shell's menus array in SWT's Decorations is read by reflection. Its first entry
		// is the menu whose items the right clicks below are expected to enable or disable for
		// each kind of device.
		Menu menu = ((Menu[]) Ui.get(() -> {
			java.lang.reflect.Field f = org.eclipse.swt.widgets.Decorations.class.getDeclaredField("menus");
			f.setAccessible(true);
			return f.get(Ui.window.shell);
		}))[0];
		clickRow(freshRow, 3);
		Ui.waitFor("menu for the new device", () -> !menu.getItem(2).getEnabled() && menu.getItem(0).getEnabled());
		clickRow(readyRow, 3);
		Ui.waitFor("menu for the ready device", () -> menu.getItem(2).getEnabled() && menu.getItem(8).getEnabled());

		// A click at (5, 180) in the table hits no row. It must clear the selection and hide the
		// menu.
		Ui.click(Ui.window.tblDeviceList, 5, 180, 1);
		Ui.waitFor("no selection", () -> Ui.window.selectedTableItem == null && !menu.isVisible());
	}

	@Test
	public void job03_actionsOnRowWhoseDeviceIsGone() throws Exception {
		device = new FakeDevice();
		String mac = newMac();
		select(row(device.info(mac)), mac);
		// as when a new search has emptied the list before the row went
		Ui.get(() -> {
			RemoteManager.deviceDiscovery.getDeviceInfoList().clear();
			return null;
		});
		Ui.click(toolbar("clblStorageButton"));
		// Only the storage button is expected to bring up a message box here. The web-page and
		// firmware clicks are given no box answer.
		Ui.answerBox();
		Ui.click(toolbar("clblWebPageButton"));
		Ui.click(toolbar("clblUpdateFwButton"));
		// The empty Ui.get waits until the queued clicks have been handled before checking that
		// Ui.ended is still null.
		Ui.get(() -> null);
		assertNull(Ui.ended);
	}

	@Test
	public void job04_networkSettings() throws Exception {
		device = new FakeDevice();
		String mac = newMac();
		select(row(device.info(mac)), mac);
		Ui.click(toolbar("clblNetworkButton"));
		Shell dialog = Ui.shell("Network Settings");
		List<Text> texts = Ui.all(dialog, Text.class);
		assertEquals("127.0.0.1", Ui.get(() -> texts.get(0).getText()));
		assertEquals("255.0.0.0", Ui.get(() -> texts.get(1).getText()));
		// The fourth text field in the network dialog takes the password.
		type(texts.get(3), "secret");
		FakeDevice.drain();
		// The loading circle's end waits on the Swing thread until the answer has closed the dialog.
		CountDownLatch closed = new CountDownLatch(1);
		SwingUtilities.invokeLater(() -> {
			try {
				closed.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
		});
		Ui.click(rightmost(dialog));

		// The network settings go out as a datagram, not over HTTP. The password arrives hashed,
		// and the method and gateway are those from the announced info.
		JSONObject request = FakeDevice.receive(DeviceDiscovery.CMD_SET_NETWORK_REQUEST);
		assertNotNull(request);
		assertEquals(sha("secret"), request.getString("password"));
		assertEquals("static", request.getString("ipv4_method"));
		assertEquals("127.0.0.254", request.getString("ipv4_gateway"));
		// The message box takes the keys only once the loading circle is hidden.
		Arrays.stream(Frame.getFrames()).forEach(frame -> frame.setVisible(false));
		// The test sends the device's reply datagram itself. After the box is answered, the dialog
		// must close and a new search request must follow.
		FakeDevice.send(new JSONObject().put("command", DeviceDiscovery.CMD_SET_NETWORK_RESPONSE).put("error", 0).put("uuid", DeviceDiscovery.uuid));
		Ui.answerBox();
		Ui.waitFor("the dialog to close", () -> dialog.isDisposed());
		assertNotNull(FakeDevice.receive(DeviceDiscovery.CMD_SEARCH_REQUEST));
		// Releases the waiting Swing task. invokeAndWait then returns only after the Swing queue
		// has run, so the loading circle has finished before the device is announced again.
		closed.countDown();
		SwingUtilities.invokeAndWait(() -> {
		});
		// Announcing the same MAC again shows that discovery still fills the list after the
		// network change.
		announce(device.info(mac));
		assertNull(Ui.ended);
	}

	@Test
	public void job05_storageSettingsView() throws Exception {
		device = new FakeDevice();
		// Targets are given for adapter 0 only. Adapter 1's RAID info is null, so the dialog is
		// expected to show a single tab.
		device.answer("get_targets_info:0", "[{\"iqn\": \"iqn.test:t1\", \"capacity\": \"10.8 TB\", \"lun\": [{}]}]");
		Shell storage = openStorage(device, RAID_5, "null", "block");
		Ui.waitFor("storage tabs", () -> storage.getEnabled());
		TabFolder folder = Ui.all(storage, TabFolder.class).get(0);
		assertEquals(1, (int) Ui.get(() -> folder.getItemCount()));
		List<Text> texts = Ui.all(storage, Text.class);
		assertEquals("RAID 5", Ui.get(() -> texts.get(0).getText()));
		assertEquals("10.8 TB", Ui.get(() -> texts.get(1).getText()));
		assertEquals("IDLE, CLEAN", Ui.get(() -> texts.get(2).getText()));
		Table targets = Ui.all(storage, Table.class).get(0);
		assertEquals("iqn.test:t1", Ui.get(() -> targets.getItem(0).getText(1)));
		// The first button of the first group closes the dialog without any request.
		Ui.click(Ui.buttons(group(storage)).get(0));
		Ui.waitFor("the dialog to close", () -> storage.isDisposed());
	}

	@Test
	public void job06_customRaidCreation() throws Exception {
		Shell storage = openStorage(NO_RAID_4, NO_RAID_3);
		// Text 1 is the capacity of the first tab's group; NO_RAID_4 gives 3.6 TB.
		Text capacity = Ui.all(storage, Text.class).get(1);
		assertEquals("3.6 TB", Ui.get(() -> capacity.getText()));
		// The second tab and its OK are clicked with the pointer, so what is on top there counts.
		pressTab(storage, 1);
		// The second tab's group; its button 1 is used as the OK.
		Control ok = Ui.buttons(Ui.all(storage, Group.class).get(1)).get(1);
		Ui.press(Ui.get(() -> ok.toDisplay(ok.getSize().x / 2, ok.getSize().y / 2)));
		// The confirm window has the same title as the storage dialog, so the storage shell is
		// excluded. Its labels must name RAID Group 2 and RAID 5.
		Shell confirm = dialog("Storage Settings", storage);
		for (String text : new String[] { "RAID Group 2", "RAID 5" }) {
			assertTrue(text, Ui.all(confirm, Label.class).stream().anyMatch(l -> Ui.get(() -> l.getText()).equals(text)));
		}

		// First attempt: the device answers with this error value. After the box is answered, the
		// password field must turn red and the confirm window must stay open.
		device.answers.put("customsetting_storage", "{\"response\": null, \"error\": 3}");
		confirm(confirm, "wrong");
		Ui.answerBox();
		Text password = lastText(confirm);
		Ui.waitFor("a red password", () -> password.getForeground().getRGB().equals(new RGB(255, 0, 0)));
		assertFalse(Ui.get(() -> confirm.isDisposed()));

		// Second attempt: the device answers with no error, and both windows must close.
		device.answer("customsetting_storage", "null");
		confirm(confirm, "pw");
		Ui.answerBox();
		Ui.waitFor("both dialogs to close", () -> confirm.isDisposed() && storage.isDisposed());
		// Index 1 is the successful request, because the failed attempt was recorded first.
		// Adapter 1 is the second tab's group.
		JSONObject params = device.requests("customsetting_storage").get(1).getJSONArray("params").getJSONObject(0);
		assertEquals(sha("pw"), params.getString("password"));
		assertEquals(1, params.getInt("adapter_id"));
		assertEquals("raid5", params.getString("raid_level"));
		assertEquals(1, params.getInt("volume_numbers"));
	}

	/** Presses one of the storage dialog's top buttons and confirms it with a password. */
	void storageAction(Shell storage, int button, String title, String method) throws Exception {
		// The storage shell's first child holds its top buttons. Index 0 is used for reset and
		// index 1 for one-touch, matching the two jobs below.
		Composite top = Ui.get(() -> (Composite) storage.getChildren()[0]);
		Ui.click(Ui.buttons(top).get(button));
		Shell confirm = dialog(title, storage);
		confirm(confirm, "pw");
		Ui.answerBox();
		Ui.waitFor("both dialogs to close", () -> confirm.isDisposed() && storage.isDisposed());
		assertEquals(sha("pw"), device.requests(method).get(0).getJSONArray("params").getJSONObject(0).getString("password"));
	}

	@Test
	public void job07_oneTouchSettings() throws Exception {
		Shell storage = openStorage(NO_RAID_4, NO_RAID_3);
		storageAction(storage, 1, "One-Touch Settings", "onetouch_storage");
	}

	@Test
	public void job08_storageReset() throws Exception {
		storageAction(openStorage(RAID_5, "null"), 0, "Storage Reset", "reset_storage");
	}

	/**
	 * Two disks on adapter 0 and one on adapter 1 give the three rows the disks table must reach,
	 * in adapter order.
	 */
	static final String DISKS = "{\"data\": [{\"chassisnum\": \"1\", \"model\": \"HDD-A\", \"serialnumber\": \"S1\", \"capacity\": \"3.6 TB\","
			+ " \"state\": \"FREE\", \"devicefile\": \"/dev/sda\"}, {\"chassisnum\": \"2\", \"model\": \"HDD-A\", \"serialnumber\": \"S2\","
			+ " \"capacity\": \"3.6 TB\", \"state\": \"IDLE, CLEAN\", \"devicefile\": \"/dev/sdb\"}]}";

	Shell openDisks() throws Exception {
		device.answer("get_disks_info:0", DISKS);
		device.answer("get_disks_info:1", "{\"data\": [{\"chassisnum\": \"5\", \"model\": \"HDD-B\", \"serialnumber\": \"S5\","
				+ " \"capacity\": \"1.8 TB\", \"state\": \"SPARE\", \"devicefile\": \"/dev/sde\"}]}");
		String mac = newMac();
		select(row(device.info(mac)), mac);
		Ui.click(toolbar("clblDisksButton"));
		Shell disks = Ui.shell("Disks Information");
		Table table = Ui.all(disks, Table.class).get(0);
		Ui.waitFor("the disks", () -> table.getItemCount() == 3 && disks.getEnabled());
		return disks;
	}

	@Test
	public void job09_disksInformation() throws Exception {
		device = new FakeDevice();
		Shell disks = openDisks();
		Table table = Ui.all(disks, Table.class).get(0);
		assertEquals("HDD-A", Ui.get(() -> table.getItem(0).getText(2)));
		assertEquals("S2", Ui.get(() -> table.getItem(1).getText(3)));
		// The state column shows each state with two leading spaces.
		assertEquals("  IDLE, CLEAN", Ui.get(() -> table.getItem(1).getText(5)));
		assertEquals("5", Ui.get(() -> table.getItem(2).getText(1)));
		assertEquals("  SPARE", Ui.get(() -> table.getItem(2).getText(5)));
		Ui.click(Ui.buttons(disks).get(0));
		Ui.waitFor("the dialog to close", () -> disks.isDisposed());
	}

	@Test
	public void job10_smartInformation() throws Exception {
		device = new FakeDevice();
		device.answer("get_smart_attributes", "[{\"id\": 5, \"attrname\": \"Reallocated_Sector_Ct\", \"rawvalue\": 20},"
				+ " {\"id\": 9, \"attrname\": \"Power_On_Hours\", \"rawvalue\": 20}, {\"id\": 197, \"attrname\": \"Current_Pending_Sector\", \"rawvalue\": 15}]");
		Shell disks = openDisks();
		Table table = Ui.all(disks, Table.class).get(0);
		// Clicking the second row's model cell opens S.M.A.R.T. for /dev/sdb. The device must
		// receive that path as the first parameter, as a plain string.
		Rectangle r = Ui.get(() -> table.getItem(1).getBounds(2));
		Ui.click(table, r.x + 2, r.y + 2, 1);
		Shell smart = Ui.shell("S.M.A.R.T. Information");
		Table attributes = Ui.all(smart, Table.class).get(0);
		Ui.waitFor("the attributes", () -> attributes.getItemCount() == 3);
		assertEquals("/dev/sdb", device.requests("get_smart_attributes").get(0).getJSONArray("params").getString(0));
		assertEquals("Power_On_Hours", Ui.get(() -> attributes.getItem(1).getText(2)));
		// Only the first attribute (id 5, raw 20) is expected in red. Id 9 has the same raw value
		// and id 197 has 15, yet neither is red, so the colour depends on the attribute and not
		// only on the raw number.
		RGB red = new RGB(255, 0, 0);
		assertEquals(red, Ui.get(() -> attributes.getItem(0).getForeground(1).getRGB()));
		assertFalse(red.equals(Ui.get(() -> attributes.getItem(1).getForeground(1).getRGB())));
		assertFalse(red.equals(Ui.get(() -> attributes.getItem(2).getForeground(1).getRGB())));
		Ui.click(Ui.buttons(smart).get(0));
		Ui.waitFor("the dialog to close", () -> smart.isDisposed());
		Ui.click(Ui.buttons(disks).get(0));
	}

	@Test
	public void job11_openWebPage() throws Exception {
		device = new FakeDevice();
		// The browser launch is seen through the file named by EXPLORER_LOG. The file is deleted
		// first, so only this test's line counts.
		File log = new File(System.getenv("EXPLORER_LOG"));
		log.delete();
		String mac = newMac();
		TableItem item = row(device.info(mac));
		select(item, mac);
		Ui.click(toolbar("clblWebPageButton"));
		Ui.waitFor("the browser", () -> log.exists() && Files.readString(log.toPath()).trim().equals(device.url()));

		// With the device marked unreachable, a double click must bring up a box instead of
		// opening the browser again. The log therefore still holds one line.
		RemoteManager.deviceDiscovery.setDeviceConnectionStatus(mac, false);
		Rectangle r = Ui.get(() -> item.getBounds(2));
		Ui.async(() -> {
			Event e = new Event();
			e.button = 1;
			e.x = r.x + 2;
			e.y = r.y + 2;
			Ui.window.tblDeviceList.notifyListeners(SWT.MouseDoubleClick, e);
		});
		Ui.answerBox();
		assertEquals(1, Files.readAllLines(log.toPath()).size());
	}

	@Test
	public void job12_firmwareUpdate() throws Exception {
		device = new FakeDevice();
		device.answer("get_device_info", "{\"fwversion\": \"1.2.3\"}");
		// The image starts with a version line. FakeDevice reads the upload body as ISO-8859-1,
		// and the body must contain the file's text unchanged.
		File image = new File(System.getProperty("java.io.tmpdir"), "firmware" + System.nanoTime() % 100000 + ".img");
		Files.write(image.toPath(), "2.0.0\nimage".getBytes(StandardCharsets.UTF_8));
		String mac = newMac();
		select(row(device.info(mac)), mac);
		Ui.click(toolbar("clblUpdateFwButton"));
		Shell update = Ui.shell("Update Firmware");
		List<Control> buttons = Ui.buttons(update);
		// The two buttons are told apart by vertical position: the higher one is taken as search,
		// the other as start.
		Control search = Ui.get(() -> buttons.get(1).getBounds().y < buttons.get(2).getBounds().y) ? buttons.get(1) : buttons.get(2);
		Control start = search == buttons.get(1) ? buttons.get(2) : buttons.get(1);

		Ui.click(search);
		// Waits while Ui.responsive(400) holds, then types the path as key presses, with '/' and
		// '.' mapped to their key codes, and presses Enter.
		while (Ui.responsive(400)) {
			Thread.sleep(100);
		}
		Thread.sleep(1000);
		for (char c : image.getPath().toUpperCase().toCharArray()) {
			Ui.key(c == '/' ? KeyEvent.VK_SLASH : c == '.' ? KeyEvent.VK_PERIOD : c);
			Thread.sleep(20);
		}
		Thread.sleep(500);
		Ui.key(KeyEvent.VK_ENTER);
		Text file = Ui.all(update, Text.class).get(0);
		Ui.waitFor("the chosen file", () -> file.getText().equals(image.getPath()));

		Ui.click(start);
		// The confirm window has an empty title. It must show the current version 1.2.3, taken
		// from get_device_info, before the password is typed.
		Shell confirm = dialog("", Ui.window.shell);
		List<Label> labels = Ui.all(confirm, Label.class);
		Ui.waitFor("the current version", () -> labels.stream().anyMatch(l -> l.getText().equals("1.2.3")));
		type(lastText(confirm), "pw");
		Ui.click(rightmost(confirm));
		// Two boxes are answered in turn before the update dialog closes.
		Ui.answerBox();
		Ui.answerBox();
		Ui.waitFor("the dialog to close", () -> update.isDisposed());

		// Login must get the SHA-256 of the password, while the upload-related requests carry
		// Basic credentials of admin with the plain password. The reboot request arrives later, so
		// the test waits for it.
		String auth = "Basic " + java.util.Base64.getEncoder().encodeToString("admin:pw".getBytes(StandardCharsets.UTF_8));
		assertEquals(sha("pw"), device.requests("login").get(0).getJSONArray("params").getJSONObject(0).getString("password"));
		assertTrue(device.uploads.get(0).contains("2.0.0\nimage"));
		assertEquals(auth, device.requests("update_firmware_request").get(0).getString("auth"));
		Ui.waitFor("the reboot", () -> device.requests("update_firmware_reboot").size() == 1);
		assertEquals(auth, device.requests("update_firmware_reboot").get(0).getString("auth"));
	}

	@Test
	public void job13_aboutAndLanguage() throws Exception {
		CLabel info = null;
		for (CLabel label : Ui.all(Ui.window.shell, CLabel.class)) {
			// The information label is picked by its x position, in the same way as the refresh
			// label.
			if (Ui.get(() -> label.getBounds().x) == 629) {
				info = label;
			}
		}
		Ui.click(info);
		Shell about = Ui.shell("Information");
		CCombo combo = Ui.all(about, CCombo.class).get(0);
		// Selecting index 1 and firing Selection acts as the user choosing the second language.
		Runnable korean = () -> {
			combo.select(1);
			combo.notifyListeners(SWT.Selection, new Event());
		};
		Ui.async(korean);
		Shell ask = Ui.shell("Language Settings");
		// Button 0 declines, and the combo must go back to index 0. Pressing the rightmost button
		// later accepts: the program must save kr and exit with status 0.
		Ui.click(Ui.buttons(ask).get(0));
		Ui.waitFor("the combo put back", () -> ask.isDisposed() && combo.getSelectionIndex() == 0);

		Ui.exitStatus = null;
		Ui.async(korean);
		Shell again = Ui.shell("Language Settings");
		Ui.click(rightmost(again));
		Ui.answerBox();
		Ui.waitFor("the exit", () -> Ui.exitStatus != null);
		assertEquals(0, (int) Ui.exitStatus);
		assertTrue(about.isDisposed());
		assertEquals("kr", new LanguageMode().readFile());
		// Writes en back, so later runs read en from the language file.
		new LanguageMode().writeFile("en");
	}

	@Test
	public void job14_secondCopy() throws Exception {
		DeviceDiscovery running = RemoteManager.deviceDiscovery;
		Ui.exitStatus = null;
		// A second RemoteManager must bring up a box and exit with status 0, while the running
		// discovery object stays the same.
		Ui.async(() -> new RemoteManager());
		Ui.answerBox();
		Ui.waitFor("the exit", () -> Ui.exitStatus != null);
		assertEquals(0, (int) Ui.exitStatus);
		assertTrue(RemoteManager.deviceDiscovery == running);
	}
}
