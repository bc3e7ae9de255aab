/*
 * An SWT modal dialog that shows the RAID settings about to be applied, asks for a password, and
 * on OK sends a storage request in the background while a borderless Swing frame shows a loading
 * animation. Callers set it up with setDialogInfo, then optionally the tab reference, and then one
 * of the setStorageSettingsData methods, before calling open. open builds the widgets in
 * createContents, which loads localized strings and picks the visible groups, size and button
 * positions from the request type and OS, then pumps SWT events until the shell is disposed.
 * clickOk starts LoadingCircle. Its SwingWorker's done() hands the outcome back to the SWT thread
 * with display.asyncExec, which re-enables the shell, reports to tabStorage through
 * setConfirmDialogState and then closes the dialog or marks the password red.
 */
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingWorker;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmDialog extends Dialog {

	/**
	 * Default font sizes and vertical offsets for non-Windows systems; createContents replaces
	 * them on Windows, and the relocate methods add the offsets to the authentication labels' y
	 * positions.
	 */
	int textFontSize = 12;
	int menuFontSize = 14;
	int text_offset_y = 0;
	int menu_offset_y = 0;
	String font = "NanumBarunGothicOTF";
	protected Object result;
	protected Shell shlConfirmation;
	private int volume_numbers;
	private int target_numbers;
	/**
	 * Selected adapter; createContents shows it one-based, so 0 displays as group 1, and
	 * LoadingCircle.go sends the other one (0 or 1) in params2.
	 */
	private int adapter_id; // 0, 1
	private int raidStatus;
	private final int osMode;
	private String raid_level;
	private String capacity;
	private RequestJSON.REQ_TYPE reqType;
	private RequestJSON requestJson;
	private TabStorage tabStorage;
	private Text txtPassword;

	private JSONArray languageDataObj;
	private JSONArray languageDataObjButton;
	private JSONArray languageDataObjError;

	public JSONArray dataObj;

	public JSONArray params;
	public JSONArray params2;
	public JSONArray tabInfo;

	public JFrame frame;
	public Display display;
	private JSONObject errorDataTab1;
	private JSONObject errorDataTab2;
	/**
	 * Written by the background worker thread and read in done(), so these hold the last request's
	 * outcome.
	 */
	private Map<String, Object> responeDataMap;

	private Label lblActionMessage;

	private Label lblRaidLevelText;
	private Label lblRaidLevelValue;
	private Label lblCapacityText;
	private Label lblCapacityValue;
	private Label lblVolumesText;
	private Label lblVolumesValue;
	private Label lblTargetsText;
	private Label lblTargetsValue;

	private Label lblRaidGroupOne;
	private Label lblRaidGroupTwo;
	private Label lblRaidLevelText2;
	private Label lblCapacityValue2;
	private Label lblRaidLevelValue2;
	private Label lblCapacityText2;
	private Label lblVolumesText2;
	private Label lblVolumesValue2;
	private Label lblTargetsText2;
	private Label lblTargetsValue2;
	private Label label;
	private Label label_1;
	private boolean isOnetouchClicked = false;

	/*******STRINGS********/
	private String stringStorageSettings;
	private String stringOneTouchSettings;
	private String stringStorageReset;
	private String stringRAIDGroup;
	private String stringRAIDLevel;
	private String stringRAIDCapacity;
	private String stringRAIDStatus;
	private String stringVolume;
	private String stringiSCSIInfo;
	private String stringiSCSINumb;
	private String stringiSCSITable;
	private String stringOK;
	private String stringCancel;
	private String stringErrorNineteen;
	private String stringErrorTwenty;
	private String stringErrorTwentyOne;
	private String stringErrorTwentySix;
	private String stringErrorThirtySix;
	private String stringErrorThirtySeven;
	private String stringAuth;
	private String stringPassword;
	private final JSONObject languageStringJSON = RemoteManager.languageStringJSON;
	private String current_language = RemoteManager.current_language;

	private String https_password;

	/**
	 * Reads one language's array from text.message[0][current_language] and keeps six entries by
	 * fixed index; a JSONException leaves later entries null, and those nulls then appear as label
	 * text or message text.
	 */
	public void getJSONInfoErrorMessage() {
		try {
			languageDataObjError = ((JSONObject) languageStringJSON.get("text")).getJSONArray("message")
					.getJSONObject(0).getJSONArray(current_language);
			stringErrorNineteen = languageDataObjError.getString(19);
			stringErrorTwenty = languageDataObjError.getString(20);
			stringErrorTwentyOne = languageDataObjError.getString(21);
			stringErrorTwentySix = languageDataObjError.getString(26);
			stringErrorThirtySix = languageDataObjError.getString(36);
			stringErrorThirtySeven = languageDataObjError.getString(37);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * For "kr" each array element overwrites stringOK and stringCancel, so the last element wins,
	 * and an empty array leaves both null; any other language uses the literals "ok" and "cancel".
	 * Both values are used as folder names in the button image paths.
	 */
	public void getJSONInfoButton() {
		try {
			languageDataObjButton = ((JSONObject) languageStringJSON.get("text")).getJSONArray("button");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		for (int i = 0; i < languageDataObjButton.length(); i++) {
			try {
				if (current_language.equals("kr")) {
					final JSONObject infoJSON = (JSONObject) languageDataObjButton.get(i);
					stringOK = infoJSON.getString("ok");
					stringCancel = infoJSON.getString("cancel");
				} else {
					stringOK = "ok";
					stringCancel = "cancel";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Same pattern as getJSONInfoButton: Korean strings are looked up by their English text as
	 * keys, the last array element wins, and every other language gets the English literals. The
	 * loop runs once per array element even on the non-kr path, so an empty array leaves every
	 * string null.
	 */
	public void getJSONInfo() {
		try {
			languageDataObj = ((JSONObject) languageStringJSON.get("text")).getJSONArray("storage");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		for (int i = 0; i < languageDataObj.length(); i++) {
			try {
				if (current_language.equals("kr")) {
					final JSONObject infoJSON = (JSONObject) languageDataObj.get(i);
					stringStorageSettings = infoJSON.getString("Storage Settings");
					stringOneTouchSettings = infoJSON.getString("One-Touch Settings");
					stringStorageReset = infoJSON.getString("Storage Reset");
					stringRAIDGroup = infoJSON.getString("RAID Group");
					stringRAIDLevel = infoJSON.getString("RAID Level");
					stringRAIDCapacity = infoJSON.getString("RAID Capacity");
					stringRAIDStatus = infoJSON.getString("RAID Status");
					stringVolume = infoJSON.getString("Volume Numbers");
					stringiSCSIInfo = infoJSON.getString("iSCSI Targets Information");
					stringiSCSINumb = infoJSON.getString("Target Numbers");
					stringiSCSITable = infoJSON.getString("targetinfo_table_header.png");
					stringAuth = infoJSON.getString("Authentication");
					stringPassword = infoJSON.getString("Password");

				} else {
					stringStorageSettings = "Storage Settings";
					stringOneTouchSettings = "One-Touch Settings";
					stringStorageReset = "Storage Reset";
					stringRAIDGroup = "RAID Group";
					stringRAIDLevel = "RAID Level";
					stringRAIDCapacity = "RAID Capacity";
					stringRAIDStatus = "RAID Status";
					stringVolume = "Volume Numbers";
					stringiSCSIInfo = "iSCSI Targets Information";
					stringiSCSINumb = "Target Numbers";
					stringiSCSITable = "targetinfo_table_header.png";
					stringAuth = "Authentication";
					stringPassword = "Password";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	public ConfirmDialog(Shell parent) {
		super(parent);
		// The OS mode is captured once here, so later changes to RemoteManager.osMode do not
		// affect this dialog.
		osMode = RemoteManager.osMode;
	}

	public void setDialogInfo(String url, RequestJSON.REQ_TYPE reqType, int raidStatus) {
		this.reqType = reqType;
		this.raidStatus = raidStatus;
		// A new RequestJSON is built for every call, and tabStorage is cleared, so
		// setStorageSettingsDialog or setStorageInfoDialog must be called after this method or the
		// tab reference is lost.
		requestJson = new RequestJSON(url);
		// set reference as null
		tabStorage = null;
	}

	public void setStorageSettingsDialog(TabStorage storageSettingsDialog) {
		tabStorage = storageSettingsDialog;
	}

	public void setStorageInfoDialog(TabStorage storageInfoDialog) {
		tabStorage = storageInfoDialog;
	}

	/**
	 * Open the dialog.
	 * 
	 * @return the result
	 */
	public Object open() {
		// Widgets must exist before the shell opens. display is assigned before the loop starts,
		// and no click handler can run until the loop dispatches events, so the worker's done()
		// always finds it set.
		createContents();
		shlConfirmation.open();
		shlConfirmation.layout();
		display = getParent().getDisplay();

		// Blocks here until closeDialog or the window system disposes the shell.
		while (!shlConfirmation.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {

		/*** StringMap ****/
		getJSONInfo();
		// The strings must be loaded first because every label and image path below reads them.
		getJSONInfoButton();
		getJSONInfoErrorMessage();

		shlConfirmation = new Shell(getParent(), SWT.CENTER | SWT.APPLICATION_MODAL | SWT.TITLE);
		shlConfirmation.setAlpha(240);
		shlConfirmation.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		// 590x413 fits both RAID groups plus the authentication block; the request-type branches
		// below shrink it when a group is hidden.
		shlConfirmation.setSize(590, 413);

		// Windows gets smaller fonts, a different font name and a 4 pixel text offset.
		if (osMode == RemoteManager.OS_WINDOW) {
			textFontSize = 10;
			menuFontSize = 11;
			text_offset_y = 4;
			menu_offset_y = 0;
			font = "NanumBarunGothic";
		}

		lblActionMessage = new Label(shlConfirmation, SWT.NONE);
		lblActionMessage.setForeground(SWTResourceManager.getColor(86, 170, 251));
		lblActionMessage.setFont(SWTResourceManager.getFont(font, menuFontSize, SWT.BOLD));
		lblActionMessage.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblActionMessage.setBounds(20, 20, 550, 23);

		lblRaidGroupOne = new Label(shlConfirmation, SWT.NONE);
		lblRaidGroupOne.setBounds(20, 44, 160, 20);
		// Uses adapter_id + 1, so adapter 0 shows as "RAID Group 1"; setTextGroup2 later forces "
		// 1" when both groups are shown.
		lblRaidGroupOne.setText(stringRAIDGroup + " " + (adapter_id + 1));
		lblRaidGroupOne.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.BOLD));
		lblRaidGroupOne.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

		lblRaidLevelText = new Label(shlConfirmation, SWT.NONE);
		lblRaidLevelText.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.BOLD));
		lblRaidLevelText.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblRaidLevelText.setBounds(30, 65, 160, 20);
		lblRaidLevelText.setText(stringRAIDLevel);


		lblRaidLevelValue = new Label(shlConfirmation, SWT.NONE);
		lblRaidLevelValue.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
		lblRaidLevelValue.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.BOLD));
		lblRaidLevelValue.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblRaidLevelValue.setBounds(190, 65, 140, 20);
		lblRaidLevelValue.setText(raid_level);



		lblCapacityText = new Label(shlConfirmation, SWT.NONE);
		lblCapacityText.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.BOLD));
		lblCapacityText.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblCapacityText.setBounds(30, 85, 160, 20);
		lblCapacityText.setText(stringRAIDCapacity);


		lblCapacityValue = new Label(shlConfirmation, SWT.NONE);
		lblCapacityValue.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
		lblCapacityValue.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.BOLD));
		lblCapacityValue.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblCapacityValue.setBounds(190, 85, 140, 20);
		lblCapacityValue.setText(capacity);



		lblVolumesText = new Label(shlConfirmation, SWT.NONE);
		lblVolumesText.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.BOLD));
		lblVolumesText.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblVolumesText.setBounds(30, 105, 160, 20);
		lblVolumesText.setText(stringVolume);


		lblVolumesValue = new Label(shlConfirmation, SWT.NONE);
		lblVolumesValue.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
		lblVolumesValue.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.BOLD));
		lblVolumesValue.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblVolumesValue.setBounds(190, 105, 140, 20);
		lblVolumesValue.setText(volume_numbers + "");


		lblTargetsText = new Label(shlConfirmation, SWT.NONE);
		lblTargetsText.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.BOLD));
		lblTargetsText.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblTargetsText.setBounds(30, 125, 160, 20);

		lblTargetsText.setText(stringiSCSINumb);

		lblTargetsValue = new Label(shlConfirmation, SWT.NONE);
		lblTargetsValue.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
		lblTargetsValue.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.BOLD));
		lblTargetsValue.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblTargetsValue.setBounds(190, 125, 140, 20);
		lblTargetsValue.setText(target_numbers + "");




		/****GROUP 2**********/

		lblRaidGroupTwo = new Label(shlConfirmation, SWT.NONE);
		// The group 2 labels start with "" or "null" placeholders; setTextGroup2 fills them in the
		// two-group one-touch case, and otherwise disableViewGroup2 hides them.
		lblRaidGroupTwo.setText(stringRAIDGroup + " 2");
		lblRaidGroupTwo.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.BOLD));
		lblRaidGroupTwo.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblRaidGroupTwo.setBounds(20, 151, 160, 20);

		lblRaidLevelText2 = new Label(shlConfirmation, SWT.NONE);
		lblRaidLevelText2.setText(stringRAIDLevel);
		lblRaidLevelText2.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.BOLD));
		lblRaidLevelText2.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblRaidLevelText2.setBounds(30, 172, 160, 20);

		lblCapacityValue2 = new Label(shlConfirmation, SWT.NONE);
		lblCapacityValue2.setText("");
		lblCapacityValue2.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
		lblCapacityValue2.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.BOLD));
		lblCapacityValue2.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblCapacityValue2.setBounds(190, 192, 140, 20);

		lblRaidLevelValue2 = new Label(shlConfirmation, SWT.NONE);
		lblRaidLevelValue2.setText("");
		lblRaidLevelValue2.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
		lblRaidLevelValue2.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.BOLD));
		lblRaidLevelValue2.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblRaidLevelValue2.setBounds(190, 172, 140, 20);

		lblCapacityText2 = new Label(shlConfirmation, SWT.NONE);
		lblCapacityText2.setText(stringRAIDCapacity);
		lblCapacityText2.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.BOLD));
		lblCapacityText2.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblCapacityText2.setBounds(30, 192, 160, 20);

		lblVolumesText2 = new Label(shlConfirmation, SWT.NONE);
		lblVolumesText2.setText(stringVolume);
		lblVolumesText2.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.BOLD));
		lblVolumesText2.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblVolumesText2.setBounds(30, 212, 160, 20);

		lblVolumesValue2 = new Label(shlConfirmation, SWT.NONE);
		lblVolumesValue2.setText("null");
		lblVolumesValue2.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
		lblVolumesValue2.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.BOLD));
		lblVolumesValue2.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblVolumesValue2.setBounds(190, 212, 140, 20);

		lblTargetsText2 = new Label(shlConfirmation, SWT.NONE);
		lblTargetsText2.setText(stringiSCSINumb);
		lblTargetsText2.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.BOLD));
		lblTargetsText2.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblTargetsText2.setBounds(30, 232, 160, 20);

		lblTargetsValue2 = new Label(shlConfirmation, SWT.NONE);
		lblTargetsValue2.setText("null");
		lblTargetsValue2.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
		lblTargetsValue2.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.BOLD));
		lblTargetsValue2.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblTargetsValue2.setBounds(190, 232, 140, 20);

		/****GROUP 2**********/

		/****BUTTONS**********/
		Label lblCancelButton = new Label(shlConfirmation, SWT.NONE);
		// Labels with images act as buttons: mouseDown triggers the action and mouse enter and
		// exit swap between the normal and "click" images.
		lblCancelButton.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent e) {
				// Cancel reports false to the tab, if one is set, before disposing the shell,
				// which ends the loop in open.
				if (tabStorage != null) {
					tabStorage.setConfirmDialogState(false);
				}
				closeDialog();
			}
		});
		lblCancelButton.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				lblCancelButton.setImage(SWTResourceManager.getImage(ConfirmDialog.class, "/images/button/" + stringCancel + "/btn_cancel_click.png"));
			}

			@Override
			public void mouseExit(MouseEvent e) {
				lblCancelButton.setImage(SWTResourceManager.getImage(ConfirmDialog.class, "/images/button/" + stringCancel + "/btn_cancel.png"));
			}
		});
		lblCancelButton.setImage(SWTResourceManager.getImage(ConfirmDialog.class, "/images/button/" + stringCancel + "/btn_cancel.png"));
		lblCancelButton.setBounds(190, 348, 97, 23);

		Label lblOkButton = new Label(shlConfirmation, SWT.NONE);
		lblOkButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				clickOk();
			}
		});
		lblOkButton.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				lblOkButton.setImage(SWTResourceManager.getImage(ConfirmDialog.class, "/images/button/" + stringOK + "/btn_ok_click.png"));
			}

			@Override
			public void mouseExit(MouseEvent e) {
				lblOkButton.setImage(SWTResourceManager.getImage(ConfirmDialog.class, "/images/button/" + stringOK + "/btn_ok.png"));
			}
		});
		lblOkButton.setImage(SWTResourceManager.getImage(ConfirmDialog.class, "/images/button/" + stringOK + "/btn_ok.png"));
		lblOkButton.setBounds(300, 348, 97, 23);

		/****BUTTONS**********/

		/**********Password Dialog *******/
		{
			label = new Label(shlConfirmation, SWT.NONE);
			label.setText(stringAuth);
			label.setForeground(SWTResourceManager.getColor(86, 170, 251));
			label.setFont(SWTResourceManager.getFont(font, menuFontSize, SWT.BOLD));
			label.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			label.setBounds(20, 274, 250, 23);

			label_1 = new Label(shlConfirmation, SWT.NONE);
			label_1.setText(stringPassword);
			label_1.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.BOLD));
			label_1.setBackground(SWTResourceManager.getColor(255, 255, 255));
			label_1.setBounds(30, 304, 80, 23);

		}

		{
			txtPassword = new Text(shlConfirmation, SWT.BORDER | SWT.PASSWORD);
			txtPassword.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.BOLD));
			txtPassword.setBounds(116, 303, 175, 23);
			// Any key resets the red colour left by an INCORRECT_PASSWORD reply, so the next
			// attempt looks normal; Enter submits like the OK button.
			txtPassword.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent keyEvent) {
					final Display tempDisplay = Display.getCurrent();
					Color red = tempDisplay.getSystemColor(SWT.COLOR_RED);
					Color black = tempDisplay.getSystemColor(SWT.COLOR_BLACK);

					// reset the colour set after an incorrect password
					if (txtPassword.getForeground().equals(red))
						txtPassword.setForeground(black);

					switch (keyEvent.keyCode) {
					case SWT.CR:
						clickOk();
						break;

					}
				}
			});

		}



		/**********Password Dialog *******/

		if (reqType == RequestJSON.REQ_TYPE.CUSTOMSETTING_STORAGE) {
			shlConfirmation.setText(stringStorageSettings);
			lblActionMessage.setText(stringErrorNineteen);
			// Custom settings show only group 1; disableViewGroup2 also moves the password block
			// up to y=150.
			disableViewGroup2();
			if (osMode == RemoteManager.OS_MAC) {
				shlConfirmation.setSize(590, 294);
				lblCancelButton.setBounds(198, 224, 97, 23);
				lblOkButton.setBounds(305, 224, 97, 23);
			} else {
				shlConfirmation.setSize(570, 294);
				lblCancelButton.setBounds(198, 225, 97, 23);
				lblOkButton.setBounds(305, 225, 97, 23);
			}
		} else if (reqType == RequestJSON.REQ_TYPE.ONETOUCH_STORAGE) {

			shlConfirmation.setText(stringOneTouchSettings);
			lblActionMessage.setText(stringErrorTwenty);

			// Group 2 is shown only when raidStatus is 0 and tabInfo has at least two entries.
			// tabInfo is set only by setStorageSettingsDataForOneTouch, so that setter must run
			// before open for this request type.
			if (raidStatus == 0 && tabInfo.length() > 1) {
				setTextGroup2();
				// A capacity of "N/A" is shown as AUTO for capacity, volumes and targets; capacity
				// must be non-null here.
				if (capacity.equals("N/A")) {
					lblCapacityValue.setText("AUTO");
					lblVolumesValue.setText("AUTO");
					lblTargetsValue.setText("AUTO");
				}
				// On Mac the initial 590x413 size and the button positions from above are kept;
				// elsewhere the buttons move to x=198 and x=305.
				if (osMode != RemoteManager.OS_MAC) {
					shlConfirmation.setSize(590, 413);
					lblCancelButton.setBounds(198, 348, 97, 23);
					lblOkButton.setBounds(305, 348, 97, 23);
				}

			} else {
				disableViewGroup2();
				shlConfirmation.setSize(590, 294);
				lblCancelButton.setBounds(198, 224, 97, 23);
				lblOkButton.setBounds(305, 224, 97, 23);
				if (capacity.equals("N/A")) {
					lblCapacityValue.setText("AUTO");
					lblVolumesValue.setText("AUTO");
					lblTargetsValue.setText("AUTO");
				}
				// Windows repeats the size and moves the buttons one pixel lower, to y=225.
				if (osMode == RemoteManager.OS_WINDOW) {
					shlConfirmation.setSize(590, 294);
					lblCancelButton.setBounds(198, 225, 97, 23);
					lblOkButton.setBounds(305, 225, 97, 23);
				}

			}
		} else if (reqType == RequestJSON.REQ_TYPE.RESET_STORAGE) {
			shlConfirmation.setText(stringStorageReset);
			// Order matters: disableViewGroup2 places the password block for one group, then
			// disableViewGroup1 moves it again to the top, so the reset layout is the one that
			// remains.
			disableViewGroup2();
			disableViewGroup1();
			lblActionMessage.setText("" + stringErrorThirtySix + "\n" + stringErrorThirtySeven);
			lblActionMessage.setForeground(SWTResourceManager.getColor(SWT.COLOR_RED));
			if (osMode == RemoteManager.OS_MAC) {
				shlConfirmation.setSize(390, 230);
				lblCancelButton.setBounds(85, 145, 97, 23);
				lblOkButton.setBounds(202, 145, 97, 23);
			} else {
				shlConfirmation.setSize(340, 194);
				lblCancelButton.setBounds(63, 125, 97, 23);
				lblOkButton.setBounds(180, 125, 97, 23);
			}

		}

		/**** Position ****/

		Rectangle parentSize = getParent().getBounds();
		Rectangle shellSize = shlConfirmation.getBounds();
		int locationX = (parentSize.width - shellSize.width) / 2 + parentSize.x;
		int locationY = (parentSize.height - shellSize.height) / 2 + parentSize.y;
		shlConfirmation.setLocation(new Point(locationX, locationY));
	}

	/**
	 * Shows the loading frame and runs the request off the SWT thread so the event loop in open
	 * keeps running.
	 */
	private class LoadingCircle {

		class Task_IntegerUpdate extends SwingWorker<Void, Integer> {
			JLabel label;

			public Task_IntegerUpdate(JLabel label) {
				this.label = label;
			}

			@Override
			protected void process(List<Integer> chunks) {

			}

			@Override
			protected Void doInBackground() {
				try {
					Thread.sleep(1000);
					responeDataMap = requestJson.request(reqType, params, https_password);
					errorDataTab1 = (JSONObject) responeDataMap.get("error");

				} catch (InterruptedException e) {
					e.printStackTrace();
				}


				return null;
			}

			@Override
			protected void done() {
				System.out.println("DONE");
				if (errorDataTab1 != null)
					frame.dispose();

				display.asyncExec(new Runnable() {
					@Override
					public void run() {
						// The shell is re-enabled before any message is shown, so the user can act
						// again whatever the outcome.
						shlConfirmation.forceActive();
						shlConfirmation.setEnabled(true);
						try {
							// errorType "OK" reports true to the tab, closes the dialog and starts
							// device discovery. Any other type reports false. INCORRECT_PASSWORD
							// keeps the dialog open with red text so the user can retry, and every
							// other error closes it and starts discovery.
							if (errorDataTab1.get("errorType").toString().equals("OK")) {
								if (tabStorage != null) {
									tabStorage.setConfirmDialogState(true);
								}
								MessageBox messageBox = new MessageBox(shlConfirmation, SWT.ICON_INFORMATION | SWT.CENTER);
								messageBox.setMessage((String) errorDataTab1.get("errorMsgBox"));
								messageBox.open();
								closeDialog();

								RemoteManager.deviceDiscovery.discovery();

							} else {
								MessageBox messageBox = new MessageBox(shlConfirmation, SWT.ICON_ERROR | SWT.CENTER);
								messageBox.setMessage((String) errorDataTab1.get("errorMsgBox"));
								messageBox.open();
								if (tabStorage != null) {
									tabStorage.setConfirmDialogState(false);
								}
								if (errorDataTab1.get("errorType").toString().equals("INCORRECT_PASSWORD")) {
									final Display invalidPasswordDisplay = Display.getCurrent();
									Color red = invalidPasswordDisplay.getSystemColor(SWT.COLOR_RED);
									txtPassword.setForeground(red);
								} else {
									closeDialog();

									RemoteManager.deviceDiscovery.discovery();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							MessageBox messageBox = new MessageBox(shlConfirmation, SWT.ICON_ERROR);
							messageBox.setMessage(stringErrorTwentySix);
							messageBox.open();
						}
					}
				});

			}

		}

		/**
		 * Builds a 100x100 undecorated, always-on-top frame with the loader GIF and centres it on
		 * the SWT parent with the same formula as createContents. It then builds both parameter
		 * arrays on the calling SWT thread, where reading txtPassword is allowed, and starts the
		 * worker.
		 */
		public void go() {
			frame = new JFrame();
			frame.setUndecorated(true);

			ImageIcon loading = new ImageIcon(this.getClass().getResource("images/ajax-loader.gif"));

			frame.add(new JLabel("", loading, JLabel.CENTER));

			frame.setSize(100, 100);
			frame.setVisible(true);

			// Sets a fully transparent background colour (alpha 0) on the frame.
			frame.setBackground(new java.awt.Color(255, 0, 0, 0));
			frame.setAlwaysOnTop(true);

			System.out.println("frame !!!!");

			Rectangle parentSize = getParent().getBounds();
			java.awt.Rectangle shellSize = frame.getBounds();
			int locationX = (parentSize.width - shellSize.width) / 2 + parentSize.x;
			int locationY = (parentSize.height - shellSize.height) / 2 + parentSize.y;
			frame.setLocation(locationX, locationY);

			JLabel label = new JLabel("");

			params = getParams(reqType, adapter_id);
			if (adapter_id == 0)
				params2 = getParams(reqType, 1);
			else
				params2 = getParams(reqType, 0);
			new Task_IntegerUpdate(label).execute();

		}
	}

	/**
	 * Disabling the shell blocks further clicks and Enter presses until done() re-enables it, so
	 * only one request runs at a time. The password is read here because the worker thread may not
	 * access the Text widget.
	 */
	private void clickOk() {
		shlConfirmation.setEnabled(false);
		https_password = txtPassword.getText();

		// start to progress
		LoadingCircle lc = new LoadingCircle();
		lc.go();
	}

	/**
	 * Returns a one-element array holding an object with the hashed password, plus adapter_id,
	 * raid_level and volume_numbers for custom settings. If an exception is thrown before
	 * array.put, the array is returned empty.
	 */
	public JSONArray getParams(RequestJSON.REQ_TYPE type, int adapter_id) {
		JSONArray array = new JSONArray();

		JSONObject params = new JSONObject();
		try {
			ShaPasswordEncoder spe = new ShaPasswordEncoder();
			String hashedPassword = spe.doEncode(txtPassword.getText());

			params.put("password", hashedPassword);

			if (type == RequestJSON.REQ_TYPE.CUSTOMSETTING_STORAGE) {
				String level = raid_level;
				// Maps display names to request values. For example "RAID 10" becomes "raid10",
				// and any text not listed, including another level name, becomes "raid5h".
				// raid_level must be non-null.
				if (level.equals("RAID 0"))
					level = "raid0";
				else if (level.equals("RAID 10"))
					level = "raid10";
				else if (level.equals("RAID 5"))
					level = "raid5";
				else if (level.equals("RAID 6"))
					level = "raid6";
				else
					level = "raid5h";

				params.put("adapter_id", adapter_id);
				params.put("raid_level", level);
				params.put("volume_numbers", volume_numbers);
			}

			array.put(params);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return array;
	}

	/**
	 * Fills group 2 from tabInfo entry 1 with a fixed level of "RAID 5"; the local variables
	 * shadow the fields, so group 1's data is unchanged. The target count is read from
	 * "minimumVolumeNumbers", the same key as the volume count.
	 */
	public void setTextGroup2() {
		try {
			String raid_level = "RAID 5";
			String capacity = tabInfo.getJSONObject(1).getString("fullCapacity");
			int volume_numbers = tabInfo.getJSONObject(1).getInt("minimumVolumeNumbers");
			int target_numbers = tabInfo.getJSONObject(1).getInt("minimumVolumeNumbers");

			// Both groups are shown, so group 1 is labelled " 1" regardless of adapter_id.
			lblRaidGroupOne.setText(stringRAIDGroup + " 1");
			lblRaidLevelValue2.setText(raid_level);
			lblCapacityValue2.setText(capacity);
			lblVolumesValue2.setText(volume_numbers + "");
			lblTargetsValue2.setText(target_numbers + "");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides every group 2 label and moves the authentication block up to sit under group 1.
	 */
	public void disableViewGroup2() {
		lblRaidGroupTwo.setVisible(false);
		lblRaidLevelText2.setVisible(false);
		lblCapacityValue2.setVisible(false);
		lblRaidLevelValue2.setVisible(false);
		lblCapacityText2.setVisible(false);
		lblVolumesText2.setVisible(false);
		lblVolumesValue2.setVisible(false);
		lblTargetsText2.setVisible(false);
		lblTargetsValue2.setVisible(false);

		relocateAuthView();

	}

	/**
	 * Hides every group 1 label and moves the authentication block directly under the action
	 * message, which is made 46 pixels tall for its two lines.
	 */
	public void disableViewGroup1() {
		lblRaidGroupOne.setVisible(false);
		lblRaidLevelText.setVisible(false);
		lblCapacityValue.setVisible(false);
		lblRaidLevelValue.setVisible(false);
		lblCapacityText.setVisible(false);
		lblVolumesText.setVisible(false);
		lblVolumesValue.setVisible(false);
		lblTargetsText.setVisible(false);
		lblTargetsValue.setVisible(false);

		relocateAuthViewForRest();
	}

	public void relocateAuthViewForRest() {
		lblActionMessage.setBounds(20, 20, 550, 46);
		// The label offsets come from createContents: 0 and 4 on Windows, 0 and 0 elsewhere. The
		// password field does not use them, so on Windows its label sits 4 pixels lower than the
		// field.
		label.setBounds(20, 70 + menu_offset_y, 250, 23);
		label_1.setBounds(30, 100 + text_offset_y, 80, 23);
		txtPassword.setBounds(115, 100, 175, 23);
	}

	public void relocateAuthView() {
		label.setBounds(20, 150 + menu_offset_y, 250, 23);
		label_1.setBounds(30, 180 + text_offset_y, 80, 23);
		txtPassword.setBounds(115, 180, 175, 23);
	}

	/**
	 * Plain setters for the custom-settings case; they must run before open, because
	 * createContents copies the values into labels.
	 */
	public void setStorageSettingsData(String raid_level, String capacity, int volume_numbers, int target_numbers,
									   int adapter_id) {
		this.raid_level = raid_level;
		this.volume_numbers = volume_numbers;
		this.capacity = capacity;
		this.target_numbers = target_numbers;
		this.adapter_id = adapter_id;
	}

	/**
	 * Takes group 1 values from tabInfo entry 0 and reads the target count from
	 * "minimumVolumeNumbers". Fields assigned before a failed read keep their new values, while
	 * tabInfo and adapter_id are stored only when every read succeeds.
	 */
	public void setStorageSettingsDataForOneTouch(String raid_level, JSONArray tabInfo, int adapter_id) {
		try {
			this.raid_level = raid_level;
			volume_numbers = tabInfo.getJSONObject(0).getInt("minimumVolumeNumbers");
			capacity = tabInfo.getJSONObject(0).getString("fullCapacity");
			target_numbers = tabInfo.getJSONObject(0).getInt("minimumVolumeNumbers");
			this.tabInfo = tabInfo;
			this.adapter_id = adapter_id;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setIsOnetouchClicked(boolean isOnetouchClicked) {
		this.isOnetouchClicked = isOnetouchClicked;
	}

	/**
	 * Disposing the shell ends the event loop in open and releases its child widgets.
	 */
	private void closeDialog() {
		shlConfirmation.dispose();
	}
}
