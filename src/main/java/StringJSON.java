/*
 * Builds a fixed English-to-Korean translation table as an org.json tree for a storage management
 * UI. A root object carries a "language" string and a "text" object, and each of the eight
 * sections under "text" is a one-element array that wraps a map. Most sections map an English
 * label, button name or image file name to its Korean counterpart. The "message" section instead
 * holds two parallel arrays, "en" and "kr", whose entries pair up by index. Each call builds a new
 * tree, and a JSONException makes the method return null.
 */
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringJSON {
	/**
	 * Returns a fresh tree on every call, so a caller may change its copy without affecting later
	 * calls; callers must handle a null result.
	 */
	public JSONObject make(){

		JSONObject language = new JSONObject();
		
		JSONObject languageTextName = new JSONObject();

		// One map per section; each becomes the only element of the matching languageArr array
		// below.
		JSONObject languageTextMain = new JSONObject();
		JSONObject languageTextInfo = new JSONObject();
		JSONObject languageTextNet = new JSONObject();
		JSONObject languageTextUp = new JSONObject();
		JSONObject languageTextSt = new JSONObject();
		JSONObject languageTextDi = new JSONObject();
		JSONObject languageTextBu = new JSONObject();
		JSONObject languageTextMe = new JSONObject();
		
		// Parallel message lists: the English text at index i translates to the Korean text at
		// index i, so both arrays must always grow together.
		JSONArray languageTextMeEn = new JSONArray();
		JSONArray languageTextMeKr = new JSONArray();
		
		
		// Each of these arrays ends up holding exactly one object, so a reader takes element 0 of
		// a section to get its map.
		JSONArray languageArrMain = new JSONArray();
		JSONArray languageArrInfo = new JSONArray();
		JSONArray languageArrNet = new JSONArray();
		JSONArray languageArrUp = new JSONArray();
		JSONArray languageArrSt = new JSONArray();
		JSONArray languageArrDi = new JSONArray();
		JSONArray languageArrBu = new JSONArray();
		JSONArray languageArrMe = new JSONArray();
		try {
			// The value is one comma-separated string, not an array, so a reader must split it on
			// the comma to get "en" and "kr".
			language.put("language", "en, kr");
			language.put("text", languageTextName);
			// The empty section arrays are linked into the tree before they are filled; this works
			// because org.json's put stores the given instance, so later puts still show up under
			// "text".
			languageTextName.put("main", languageArrMain);
			languageTextName.put("info", languageArrInfo);
			languageTextName.put("network", languageArrNet);
			languageTextName.put("update", languageArrUp);
			languageTextName.put("storage", languageArrSt);
			languageTextName.put("disk", languageArrDi);
			languageTextName.put("button", languageArrBu);
			languageTextName.put("message", languageArrMe);
			
			// Keys are the English text and values the Korean text; JSONObject keys are unique per
			// map, so a repeated key would overwrite the earlier entry, while the same key in
			// another section (e.g. "Network Settings" here and under network) is a separate
			// entry.
			languageTextMain.put("Network Settings", "네트워크 설정");
			languageTextMain.put("Storage Settings", "스토리지 설정");
			languageTextMain.put("Disks Information", "디스크 정보");
			languageTextMain.put("Open Web Page", "웹페이지 연결");
			languageTextMain.put("Update Firmware", "펌웨어 업데이트");
			// Unlike the labels, these values are not Korean text but the same name with a "_kr"
			// suffix, e.g. "background.png" maps to "background_kr.png".
			languageTextMain.put("refresh", "refresh_kr");
			languageTextMain.put("background.png", "background_kr.png");
			languageTextMain.put("storagelist_table_header.png", "storagelist_table_header_kr.png");
			languageArrMain.put(languageTextMain);
			
			languageTextInfo.put("Information", "정보");
			languageTextInfo.put("Version", "버전");
			languageTextInfo.put("Language", "언어");
			languageTextInfo.put("Language Settings", "언어 설정");
			languageTextInfo.put("English", "영어");
			languageTextInfo.put("Korean", "한국어");
			languageArrInfo.put(languageTextInfo);
			
			languageTextNet.put("Network Settings", "네트워크 설정");
			languageTextNet.put("Network", "네트워크");
			languageTextNet.put("Mode", "모드");
			languageTextNet.put("Automatically", "자동");
			languageTextNet.put("Manual", "수동");
			languageTextNet.put("IP Address", "IP 주소");
			languageTextNet.put("Subnet Mask", "서브넷 마스크");
			languageTextNet.put("Gateway", "게이트웨이");
			languageTextNet.put("Default Gateway", "기본 게이트웨이");
			languageTextNet.put("Authentication", "인증");
			languageTextNet.put("Password", "비밀번호");
			languageTextNet.put("Bonding", "본딩");
			languageArrNet.put(languageTextNet);
			
			languageTextUp.put("Update Firmware", "펌웨어 업데이트");
			languageTextUp.put("Path to Update File", "업데이트 파일 경로");
			languageTextUp.put("Old Firmware Version", "이전 펌웨어 버전");
			languageTextUp.put("Authentication", "인증");
			languageTextUp.put("Password", "비밀번호");
			languageArrUp.put(languageTextUp);
			
			// Lookups are exact string matches, so a caller must pass the English label with the
			// same case and spacing as written here.
			languageTextSt.put("Storage Settings", "스토리지 설정");
			languageTextSt.put("One-Touch Settings", "원터치 설정");
			languageTextSt.put("Storage Reset", "스토리지 초기화");
			languageTextSt.put("RAID 5 Hot Standby", "RAID 5 핫 스탠바이");
			languageTextSt.put("RAID Group", "RAID 그룹");
			languageTextSt.put("RAID Level", "RAID 레벨");
			languageTextSt.put("RAID Capacity", "RAID 용량");
			languageTextSt.put("RAID Status", "RAID 상태");
			languageTextSt.put("Target Numbers", "타겟 갯수");
			languageTextSt.put("Volume Numbers", "볼륨 갯수");
			languageTextSt.put("iSCSI Targets Information", "iSCSI 타겟 정보");
			languageTextSt.put("iSCSI Target Numbers", "iSCSI 타겟 갯수");
			languageTextSt.put("Authentication", "인증");
			// Status keys are upper case and include punctuation, e.g. a lookup must use "IDLE,
			// CLEAN" with the comma and space to get "대기, 정상".
			languageTextSt.put("RAID DISAPPEARED", "RAID 없어짐");
			languageTextSt.put("REBUILDING", "리빌딩");
			languageTextSt.put("DEGRADED", "불량");
			languageTextSt.put("IDLE, CLEAN", "대기, 정상");
			languageTextSt.put("OFFLINE", "사용불가");
			languageTextSt.put("RE SYNC", "재동기화 중");
			languageTextSt.put("IN SYNC", "동기화 중");
			languageTextSt.put("SPARE", "스페어");
			languageTextSt.put("FREE", "미사용");
			languageTextSt.put("Password", "비밀번호");
			languageTextSt.put("targetinfo_table_header.png", "targetinfo_table_header_kr.png");
			languageArrSt.put(languageTextSt);
			
			// Repeats most storage status keys so the disk screen can translate them from its own
			// map, but it has no "RAID DISAPPEARED" entry.
			languageTextDi.put("Disks Information", "디스크 정보");
			languageTextDi.put("diskinfo_table_header.png", "diskinfo_table_header_kr.png");
			languageTextDi.put("smartinfo_table_header.png", "smartinfo_table_header_kr.png");
			languageTextDi.put("S.M.A.R.T. Information", "S.M.A.R.T. 정보");
			languageTextDi.put("Disk", "디스크");
			languageTextDi.put("REBUILDING", "리빌딩");
			languageTextDi.put("DEGRADED", "불량");
			languageTextDi.put("IDLE, CLEAN", "대기, 정상");
			languageTextDi.put("OFFLINE", "사용불가");
			languageTextDi.put("RE SYNC", "재동기화 중");
			languageTextDi.put("IN SYNC", "동기화 중");
			languageTextDi.put("SPARE", "스페어");
			languageTextDi.put("FREE", "미사용");
			languageArrDi.put(languageTextDi);
			
			// Button keys are lower-case names, and every value is that name with "_kr" appended,
			// e.g. "ok" maps to "ok_kr".
			languageTextBu.put("search", "search_kr");
			languageTextBu.put("update", "update_kr");
			languageTextBu.put("cancel", "cancel_kr");
			languageTextBu.put("ok", "ok_kr");
			languageTextBu.put("onetouch", "onetouch_kr");
			languageTextBu.put("reset", "reset_kr");
			languageArrBu.put(languageTextBu);
			
			// Each English put is followed at once by its Korean put, which keeps the two arrays
			// the same length and aligned; this first pair is index 0.
			languageTextMeEn.put("Unknown Error");
			languageTextMeKr.put("알 수 없는 에러");
			languageTextMeEn.put("Please restart the program.");
			languageTextMeKr.put("프로그램을 재 실행해주세요.");
			languageTextMeEn.put("The network settings is not correct.");
			languageTextMeKr.put("네트워크 설정이 올바르지 않습니다. ");
			languageTextMeEn.put("Failed to get the iSCSI targets inforamtion.");
			languageTextMeKr.put("iSCSI 타겟 정보를 얻는데 실패하였습니다.");
			// This pair is index 4; the same English and Korean sentences are added again later at
			// index 26, and arrays keep both copies.
			languageTextMeEn.put("Failed to connect to the storage.");
			languageTextMeKr.put("스토리지에 접속이 실패하였습니다.");
			languageTextMeEn.put("RAID configuration is not correct.");
			languageTextMeKr.put("RAID 설정이 올바르지 않습니다.");
			languageTextMeEn.put("Firmware update file is not correct.");
			languageTextMeKr.put("펌웨어 업데이트 파일이 올바르지 않습니다.");
			languageTextMeEn.put("Please retry to upload the file.");
			languageTextMeKr.put("파일을 다시 업로드해주세요.");
			languageTextMeEn.put("Failed to get the disk's S.M.A.R.T. inforamtion.");
			languageTextMeKr.put("디스크의 스마트 정보를 얻는데 실패하였습니다.");
			languageTextMeEn.put("The capacity of all the disks are not the same.");
			languageTextMeKr.put("장착된 디스크의 용량이 모두 같지 않습니다.");
			languageTextMeEn.put("Please check the disk.");
			languageTextMeKr.put("디스크를 확인해주세요.");
			languageTextMeEn.put("No disks");
			languageTextMeKr.put("디스크 없음");
			languageTextMeEn.put("Please insert disks.");
			languageTextMeKr.put("디스크를 삽입 해주세요.");
			languageTextMeEn.put("Please insert additional disk");
			languageTextMeKr.put("디스크를 추가해주세요.");
			// The entry ends with a colon, and its Korean counterpart does too, so the pair stays
			// consistent for any text that follows it.
			languageTextMeEn.put("Minimum number of disks required:");
			languageTextMeKr.put("최소 필요한 디스크 수:");
			languageTextMeEn.put("The response is not correct.");
			languageTextMeKr.put("응답이 올바르지 않습니다.");
			languageTextMeEn.put("Failed to reset the storage.");
			languageTextMeKr.put("스토리지 초기화에 실패하였습니다.");
			languageTextMeEn.put("Storage already has been connected to iSCSI Initiator.");
			languageTextMeKr.put("스토리지가 이미 iSCSI 초기자에 연결되어 있습니다.");
			languageTextMeEn.put("Please reset the storage.");
			languageTextMeKr.put("스토리지를 초기화 해주세요.");
			// Index 19 in both arrays, counting each put pair from "Unknown Error" at index 0.
			languageTextMeEn.put("Configure the RAID volume(s) and generate the iSCSI target(s), as follows");
			languageTextMeKr.put("아래와 같이 RAID 볼륨과 iSCSI 타겟을 설정합니다.");
			languageTextMeEn.put("Automatically, configure the RAID 5 volume(s) and generate the iSCSI target(s).");
			languageTextMeKr.put("자동으로 RAID 5 볼륨과 iSCSI 타겟을 설정합니다.");
			languageTextMeEn.put("All data stored on the disk will be erased.");
			languageTextMeKr.put("디스크에 저장된 모든 데이터가 지워집니다.");
			languageTextMeEn.put("Please check your settings.");
			languageTextMeKr.put("설정 값을 확인해주세요.");
			languageTextMeEn.put("The password is not correct.");
			languageTextMeKr.put("비밀번호가 올바르지 않습니다.");
			languageTextMeEn.put("Please retype your password.");
			languageTextMeKr.put("재 입력해주세요.");
			languageTextMeEn.put("Your configuration was successful.");
			languageTextMeKr.put("설정이 완료되었습니다.");
			languageTextMeEn.put("Failed to connect to the storage.");
			languageTextMeKr.put("스토리지에 접속이 실패하였습니다.");
			languageTextMeEn.put("If you like to update, please input your password.");
			languageTextMeKr.put("업데이트를 하려면 패스워드를 입력해주세요.");
			languageTextMeEn.put("Progress : Ready To Update");
			languageTextMeKr.put("진행상황: 업데이트 준비");
			languageTextMeEn.put("Progress : Updating Firmware...");
			languageTextMeKr.put("진행상황: 펌웨어 업데이트 중...");
			languageTextMeEn.put("Firmware Update Successful!");
			languageTextMeKr.put("펌웨어 업데이트 성공");
			languageTextMeEn.put("Start to update the firmware");
			languageTextMeKr.put("펌웨어 업데이트 시작");
			languageTextMeEn.put("Do you want to change the language?");
			languageTextMeKr.put("언어를 변경하시겠습니까?");
			languageTextMeEn.put("Automatically, this program will be shutdowned.");
			languageTextMeKr.put("자동으로 프로그램이 종료 됩니다.");
			languageTextMeEn.put("Already, RAID is running. After reset all RAID group, please retry.");
			languageTextMeKr.put("RAID 가 이미 구성되어 있습니다. 모든 RAID 그룹을 초기화 후 다시 시도해주세요.");
			languageTextMeEn.put("No RAID information to reset.");
			languageTextMeKr.put("초기화할 RAID 정보가 없습니다.");
			languageTextMeEn.put("All data stored on the volume will be erased.");
			languageTextMeKr.put("볼륨에 저장된 모든 데이터가 지워집니다.");
			// Last pair, index 34, so each message array ends with 35 entries.
			languageTextMeEn.put("If you like to continue, please input your password.");
			languageTextMeKr.put("계속하려면, 비밀번호를 입력하세요.");
			
			
			// Both arrays go into one object under "en" and "kr", which is then wrapped in the
			// one-element message array like the other sections.
			languageTextMe.put("en",languageTextMeEn);
			languageTextMe.put("kr",languageTextMeKr);
			languageArrMe.put(languageTextMe);
			
			
		// The tree is returned from inside the try, so it is returned only when every put above
		// has succeeded.
		return language;	
		} catch (JSONException e) {
			// Any JSONException abandons the whole tree: the stack trace is printed and null is
			// returned, never a half-filled result.
			e.printStackTrace();
			return null;
		} 
		

	}
}
