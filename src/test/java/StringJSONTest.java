/*
 * StringJSON's English and Korean message lists must each hold 38 entries, so one index means the
 * same message in both; index 25 is the success text in each.
 */
import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

public class StringJSONTest {

	@Test
	public void bothMessageListsHold38EntriesInStep() {
		JSONObject messages = new StringJSON().make().getJSONObject("text").getJSONArray("message").getJSONObject(0);
		assertEquals(38, messages.getJSONArray("en").length());
		assertEquals(38, messages.getJSONArray("kr").length());
		assertEquals("Your configuration was successful.", messages.getJSONArray("en").getString(25));
		assertEquals("설정이 완료되었습니다.", messages.getJSONArray("kr").getString(25));
	}
}
