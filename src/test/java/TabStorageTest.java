/*
 * The storage dialog is opened through JobsTest.openStorage against a FakeDevice, with one answer
 * per adapter tab. The tests cover capacity per RAID level in block mode, volume counts in file
 * mode, a malformed answer closing the dialog, and levels and buttons refused when disks are too
 * few. They also check that each tab shows its own target table. Every test sets device because
 * the @After stops it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The storage dialog's capacity and volume rules per RAID level and io_mode, the levels it
 * refuses when the disks are too few, and the iSCSI targets shown for each tab.
 */
public class TabStorageTest {

	FakeDevice device;

	@BeforeClass
	public static void startProgram() throws Exception {
		Ui.start();
	}

	@After
	public void stopDevice() throws Exception {
		Ui.closeDialogs();
		device.stop();
	}

	static String noRaid(int disks, String capacity, String quad) {
		// quad is inserted raw, so callers pass a quoted string or null.
		return "{\"exists\": false, \"disk_numbers\": " + disks + ", \"disk_capacity\": \"" + capacity + "\", \"quad_model\": " + quad + "}";
	}

	static void choose(CCombo combo, String level) {
		Ui.async(() -> {
			// SWT's select sends no Selection event, so listeners are notified by hand to make the
			// dialog recompute.
			combo.select(combo.indexOf(level));
			combo.notifyListeners(SWT.Selection, new Event());
		});
	}

	/** Capacity text and the least volume count after choosing each level. */
	static String capacity(Shell storage, int tab, String level) {
		// One combo, text and scale per tab, in creation order; Ui.all does not descend into a
		// CCombo, so its inner text is not counted.
		CCombo combo = Ui.all(storage, CCombo.class).get(tab);
		choose(combo, level);
		Text text = Ui.all(storage, Text.class).get(tab);
		Scale scale = Ui.all(storage, Scale.class).get(tab);
		// asyncExec runs in posting order, so this read follows the selection posted by choose.
		return Ui.get(() -> text.getText() + " / " + scale.getSelection());
	}

	@Test
	public void capacityPerLevelInBlockMode() throws Exception {
		device = new FakeDevice();
		Shell storage = JobsTest.openStorage(device, noRaid(4, "3.6 TB", "\"quad\""), noRaid(4, "500 GB", "null"), "block");
		Ui.waitFor("storage tabs", () -> storage.getEnabled());
		List<CCombo> combos = Ui.all(storage, CCombo.class);
		// With four disks each, the quad model's combo offers one level more than the other.
		assertEquals(5, (int) Ui.get(() -> combos.get(0).getItemCount()));
		assertEquals(4, (int) Ui.get(() -> combos.get(1).getItemCount()));
		// With four disks of 3.6 TB: RAID 0 uses all four (14.4), RAID 10 uses half (7.2), and
		// RAID 5 loses one disk (10.8). Hot Standby and RAID 6 each lose two (7.2). Tab 1's RAID 5
		// over four 500 GB disks gives 3 × 0.5 = 1.5 TB.
		assertEquals("14.4 TB / 1", capacity(storage, 0, "RAID 0"));
		assertEquals("7.2 TB / 1", capacity(storage, 0, "RAID 10"));
		assertEquals("10.8 TB / 1", capacity(storage, 0, "RAID 5"));
		assertEquals("7.2 TB / 1", capacity(storage, 0, "RAID 5 Hot Standby"));
		assertEquals("7.2 TB / 1", capacity(storage, 0, "RAID 6"));
		assertEquals("1.5 TB / 1", capacity(storage, 1, "RAID 5"));
	}

	@Test
	public void volumesPerCapacityInFileMode() throws Exception {
		device = new FakeDevice();
		Shell storage = JobsTest.openStorage(device, noRaid(4, "12 TB", "null"), noRaid(4, "22 TB", "null"), "file");
		Ui.waitFor("storage tabs", () -> storage.getEnabled());
		// In these cases the volume count is the capacity divided by 12 TB, rounded down: 48 gives
		// 4, 36 gives 3, 24 gives 2, and 3 × 22 = 66 gives 5.
		assertEquals("48.0 TB / 4", capacity(storage, 0, "RAID 0"));
		assertEquals("36.0 TB / 3", capacity(storage, 0, "RAID 5"));
		assertEquals("24.0 TB / 2", capacity(storage, 0, "RAID 10"));
		// more than the scale's usual four volumes
		assertEquals("66.0 TB / 5", capacity(storage, 1, "RAID 5"));
	}

	@Test
	public void malformedAnswerClosesTheDialog() throws Exception {
		device = new FakeDevice();
		// A first answer lacking its fields and a null second answer lead to a box, then the
		// dialog closing.
		Shell storage = JobsTest.openStorage(device, "{\"exists\": false}", "null", "block");
		Ui.answerBox();
		Ui.waitFor("the dialog to close", () -> storage.isDisposed());
	}

	@Test
	public void tooFewDisksAreRefused() throws Exception {
		device = new FakeDevice();
		// Tab 0 has three disks and tab 1 has one; a box opens first, and tab 1's combo is then
		// disabled with N/A shown.
		Shell storage = JobsTest.openStorage(device, noRaid(3, "3.6 TB", "null"), noRaid(1, "3.6 TB", "null"), "block");
		Ui.answerBox();
		Ui.waitFor("storage tabs", () -> storage.getEnabled());
		CCombo one = Ui.all(storage, CCombo.class).get(1);
		assertFalse(Ui.get(() -> one.getEnabled()));
		List<Text> texts = Ui.all(storage, Text.class);
		assertEquals("N/A", Ui.get(() -> texts.get(1).getText()));

		CCombo three = Ui.all(storage, CCombo.class).get(0);
		// RAID 10 over three disks is refused with a box, and the combo returns to RAID 5 with two
		// of three 3.6 TB disks, which is 7.2 TB.
		choose(three, "RAID 10");
		Ui.answerBox();
		Ui.waitFor("the level put back", () -> three.getText().equals("RAID 5"));
		assertEquals("7.2 TB", Ui.get(() -> texts.get(0).getText()));

		// one-touch needs three disks on both adapters, and there is no RAID to reset
		List<org.eclipse.swt.widgets.Control> top = Ui.buttons(Ui.get(() -> (Composite) storage.getChildren()[0]));
		// The top buttons are sorted left to right; each press only raises a box.
		Ui.click(top.get(1));
		Ui.answerBox();
		Ui.click(top.get(0));
		Ui.answerBox();
		assertEquals(0, device.requests("onetouch_storage").size() + device.requests("reset_storage").size());
		// Only the storage dialog should remain visible besides the main window.
		assertEquals(1, Ui.get(() -> {
			int shells = 0;
			for (Shell s : Ui.display.getShells()) {
				if (s.isVisible() && s != Ui.window.shell) {
					shells++;
				}
			}
			return shells;
		}).intValue());
	}

	static String target(String iqn) {
		// One target with a fixed capacity and a single empty LUN entry.
		return "{\"iqn\": \"" + iqn + "\", \"capacity\": \"1.0 TB\", \"lun\": [{}]}";
	}

	/** The IQNs in the table that the pointer finds at a place of the screen. */
	static String targetsAt(Point place) throws Exception {
		// A real click, then getCursorControl reports the table under the pointer, which shows
		// which tab's table is on top at that place.
		Ui.press(place);
		return Ui.get(() -> {
			String iqns = "";
			for (TableItem item : ((Table) Ui.display.getCursorControl()).getItems()) {
				iqns += item.getText(1) + " ";
			}
			return iqns.trim();
		});
	}

	@Test
	public void eachTabShowsItsOwnTargets() throws Exception {
		device = new FakeDevice();
		// Two targets are answered for adapter 0 and one for adapter 1.
		device.answer("get_targets_info:0", "[" + target("a0.t1") + ", " + target("a0.t2") + "]");
		device.answer("get_targets_info:1", "[" + target("a1.t1") + "]");
		Shell storage = JobsTest.openStorage(device, JobsTest.RAID_5, JobsTest.RAID_5, "block");
		Ui.waitFor("storage tabs", () -> storage.getEnabled());
		Table table = Ui.all(storage, Table.class).get(0);
		// The table's bottom-right corner must lie in the dialog's client area, so a click at the
		// table's middle lands on the dialog.
		assertTrue("the targets lie inside the dialog", Ui.get(() -> storage.getClientArea()
				.contains(storage.toControl(table.toDisplay(table.getSize().x - 1, table.getSize().y - 1)))));
		Point place = Ui.get(() -> table.toDisplay(table.getSize().x / 2, table.getSize().y / 2));
		assertEquals("a0.t1 a0.t2", targetsAt(place));
		// Switching tabs and back must change which targets lie under the same point.
		JobsTest.pressTab(storage, 1);
		assertEquals("a1.t1", targetsAt(place));
		JobsTest.pressTab(storage, 0);
		assertEquals("a0.t1 a0.t2", targetsAt(place));
	}
}
