/*
 * Checks what ConfirmDialog.getParams builds, using one dialog opened over the program's main
 * window. For a storage-settings request, each RAID label must turn into its lower-case level
 * name, sent with the adapter, the volume count and the SHA-256 of the typed password. A reset
 * request must carry only the hashed password and no level.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ConfirmDialog.getParams: the level sent for each RAID label, and the password alone for the
 * other requests.
 */
public class ConfirmDialogTest {

	@BeforeClass
	public static void startProgram() throws Exception {
		Ui.start();
	}

	@Test
	public void levelNamesSentForEachLabel() throws Exception {
		ConfirmDialog dialog = Ui.get(() -> new ConfirmDialog(Ui.window.shell));
		// The URL names a port with no server behind it. The test only calls getParams and never
		// presses OK.
		dialog.setDialogInfo("http://127.0.0.1:1", RequestJSON.REQ_TYPE.CUSTOMSETTING_STORAGE, -1);
		dialog.setStorageSettingsData("RAID 5", "7.2 TB", 2, 2, 1);
		Ui.async(() -> dialog.open());
		// The password goes into the dialog's last text field, which getParams is expected to hash
		// before putting it in the parameters.
		JobsTest.type(JobsTest.lastText(Ui.shell("Storage Settings")), "pw");
		String[][] levels = { { "RAID 0", "raid0" }, { "RAID 10", "raid10" }, { "RAID 5", "raid5" }, { "RAID 6", "raid6" },
				{ "RAID 5 Hot Standby", "raid5h" } };
		for (String[] level : levels) {
			JSONObject params = Ui.get(() -> {
				dialog.setStorageSettingsData(level[0], "7.2 TB", 2, 2, 1);
				return dialog.getParams(RequestJSON.REQ_TYPE.CUSTOMSETTING_STORAGE, 1).getJSONObject(0);
			});
			assertEquals(level[1], params.getString("raid_level"));
			assertEquals(1, params.getInt("adapter_id"));
			assertEquals(2, params.getInt("volume_numbers"));
			assertEquals(JobsTest.sha("pw"), params.getString("password"));
		}
		JSONObject reset = Ui.get(() -> dialog.getParams(RequestJSON.REQ_TYPE.RESET_STORAGE, 0).getJSONObject(0));
		assertEquals(JobsTest.sha("pw"), reset.getString("password"));
		assertFalse(reset.has("raid_level"));
		Ui.closeDialogs();
	}
}
