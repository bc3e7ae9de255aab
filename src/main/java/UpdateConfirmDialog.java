/*
 * Shows a modal SWT confirmation dialog that first fetches device info in the background and then
 * asks for a password before a firmware update. setDialogInfo must run before open(), because it
 * supplies the request client, the starting version and the UpdateFirmwareDialog that receives the
 * outcome. open() shows a Swing loading frame and starts a SwingWorker that asks the device for
 * its info. It then builds the shell and runs the SWT event loop, and the worker hands its results
 * back through shared fields and display.asyncExec. Pressing OK sends a login request and, on
 * success, passes true and the typed password to UpdateFirmwareDialog; Cancel passes false.
 */
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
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

public class UpdateConfirmDialog extends Dialog {
	/**
	 * Set by the background worker; clickOk uses its own local map of the same name instead.
	 */
	private Map<String, Object> responeDataMap;
	private Label lblOldFirmware;
	private MessageBox messageBox;
	/**
	 * errorData and responseJson come from the device-info reply; the SWT runnables queued by the
	 * worker read errorData to pick the message shown.
	 */
	private JSONObject errorData;
	private JSONObject responseJson;
	protected Object result;
	protected Shell shlConfirmation;
	public JFrame frame;
	/**
	 * Read once from RemoteManager at construction; OS_WINDOW switches fonts, offsets and sizes in
	 * createContents.
	 */
	private final int osMode;
	/**
	 * Starts as the value given to setDialogInfo and is replaced by the version the device reports
	 * once the worker succeeds.
	 */
	private String oldFwVersion;
	private String newFwVersion;
	private Text txtPassword;
	private UpdateFirmwareDialog updateFirmwareDialog;
	private RequestJSON requestJson;
	private Display display;
	private JSONArray languageDataObj;
	private JSONArray languageDataObjButton;
	private JSONArray languageDataObjError;
	private String stringOld;
	private String stringAuth;
	private String stringPassword;
	private String stringCancel;
	private String stringOK;
	/**
	 * The strings from here to stringErrorTwentyThree are entries of the message array, picked by
	 * index in getJSONInfoErrorMessage.
	 */
	private String stringErrorThirtyOne;
	private String stringErrorTwentySix;
	private String stringErrorTwentySeven;
	private String stringErrorFifteen;
	private String stringErrorTwentyThree;

	private final JSONObject languageStringJSON = RemoteManager.languageStringJSON;
	/**
	 * Copied when the dialog is built, so reassigning RemoteManager.current_language later does
	 * not reach an open dialog.
	 */
	private String current_language = RemoteManager.current_language;

	/**
	 * Owns the loading frame and the worker that fetches device info while the dialog is being
	 * built.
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
					// The one-second pause comes before the request, so the loading frame stays up
					// at least that long.
					Thread.sleep(1000);
					responeDataMap = requestJson.request(RequestJSON.REQ_TYPE.GET_DEVICE_INFO, null,""); /* device 정보 */
					errorData = (JSONObject) responeDataMap.get("error");
					// The device reply nests its payload twice, response inside response; a
					// missing fwversion throws JSONException and reaches the catch below.
					responseJson = ((JSONObject) responeDataMap.get("response")).getJSONObject("response");
					oldFwVersion = responseJson.getString("fwversion");
				} catch (InterruptedException | JSONException e1) {
					e1.printStackTrace();
					// MessageBox 띄우기
					// An answer without the version shows message 15, not the text of its OK.
					display.asyncExec(new Runnable() {
						@Override
						public void run() {
							// This runs on the SWT thread, where the MessageBox must be created;
							// the worker thread only queues it.
							MessageBox messageBox = new MessageBox(shlConfirmation, SWT.ICON_ERROR);
							try {
								messageBox.setMessage(errorData.get("errorType").equals("OK") ? stringErrorFifteen : (String) errorData.get("errorMsgBox"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							frame.setVisible(false);
							messageBox.open();
							// Closing disposes the shell, which ends the loop in open() and makes
							// the runnable queued by done() return early.
							shlConfirmation.close();
						}
					});
				}
				return null;
			}

			@Override
			protected void done() {
				// done() runs even after doInBackground caught an exception, so this runnable can
				// follow the error runnable above. The loading frame is released here on the Swing
				// event thread.
				frame.dispose();
				// Queued to the SWT thread, which runs it when it next dispatches events; in
				// open() that happens only after createContents has built shlConfirmation and
				// lblOldFirmware.
				display.asyncExec(new Runnable() {
					@Override
					public void run() {
						// The error runnable above may have closed the dialog already.
						if (shlConfirmation.isDisposed()) return;
						shlConfirmation.forceActive();
						frame.setVisible(false);
						try {
							// A non-OK errorType means the device refused the info request, so its
							// message is shown and the dialog closes without asking for a
							// password.
							if (!errorData.get("errorType").toString().equals("OK")) // ok가 아닌 경우
							{
								MessageBox messageBox = new MessageBox(shlConfirmation, SWT.ICON_ERROR);
								messageBox.setMessage((String) errorData.get("errorMsgBox"));
								messageBox.open();
								closeDialog();
								return ;
							}
							// On success the label shows the version the device reported,
							// replacing the one set from setDialogInfo.
							lblOldFirmware.setText(oldFwVersion);

						} catch (JSONException e) {
							// A reply missing errorType lands here; message 15 is shown but the
							// dialog stays open.
							e.printStackTrace();
							MessageBox messageBox = new MessageBox(shlConfirmation, SWT.ICON_ERROR);
							messageBox.setMessage(stringErrorFifteen);
							messageBox.open();
							return;
						}
					}
				});
			}
		}

		/**
		 * Creates the loading frame on the calling thread and starts the worker; the frame is
		 * later disposed in done().
		 */
		public void go() {
			frame = new JFrame();
			frame.setUndecorated(true);
			ImageIcon loading = new ImageIcon(getClass().getResource("images/ajax-loader.gif")); // 로딩
			frame.add(new JLabel("", loading, SwingConstants.CENTER));
			frame.setSize(100, 100);
			frame.setVisible(true);
			frame.setBackground(new java.awt.Color(255, 0, 0, 0));
			frame.setAlwaysOnTop(true);
			
			Rectangle parentSize = getParent().getBounds();
			java.awt.Rectangle shellSize = frame.getBounds();
			int locationX, locationY; // x, y 좌표 저장 변수
			// Centers the 100x100 frame over the parent shell. For parent bounds x=100, y=50,
			// 800x600 this gives (800-100)/2+100 = 450 and (600-100)/2+50 = 300.
			locationX = (parentSize.width - shellSize.width) / 2 + parentSize.x;
			locationY = (parentSize.height - shellSize.height) / 2 + parentSize.y;
			frame.setLocation(locationX, locationY);

			JLabel label = new JLabel("");
			new Task_IntegerUpdate(label).execute();
		}
	}

	/**
	 * Picks the message strings for current_language from text.message[0] by fixed index. Lookups
	 * run in the order 15, 26, 27, 31, 23, so one failing lookup leaves that string and every
	 * later one null.
	 */
	public void getJSONInfoErrorMessage() {
		try {
			languageDataObjError = ((JSONObject) languageStringJSON.get("text")).getJSONArray("message").getJSONObject(0).getJSONArray(current_language);
			stringErrorFifteen = languageDataObjError.getString(15);
			stringErrorTwentySix = languageDataObjError.getString(26);
			stringErrorTwentySeven = languageDataObjError.getString(27);
			stringErrorThirtyOne = languageDataObjError.getString(31);
			stringErrorTwentyThree = languageDataObjError.getString(23);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Loads the button captions, which also name the image folder for the button images in
	 * createContents. For kr every entry of the button array is read in turn, so the last entry's
	 * cancel and ok are kept; for any other language the literals cancel and ok are used.
	 */
	public void getJSONInfoButton() {
		JSONObject infoJSON;
		
		try {
			languageDataObjButton = ((JSONObject) languageStringJSON.get("text")).getJSONArray("button");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// An empty button array runs no pass, which leaves both strings null even for languages
		// other than kr.
		for (int i = 0; i < languageDataObjButton.length(); i++) {
			try {
				if (current_language.equals("kr")) {
					infoJSON = (JSONObject) languageDataObjButton.get(i);
					stringCancel = infoJSON.getString("cancel");
					stringOK = infoJSON.getString("ok");
				}
				else {
					stringCancel = "cancel";
					stringOK = "ok";
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Same pattern as getJSONInfoButton for the update section: for kr the last entry's three
	 * captions are kept, otherwise English literals are used, and an empty array leaves all three
	 * null.
	 */
	public void getJSONInfo() {
		JSONObject infoJSON;
		
		try {
			languageDataObj = ((JSONObject) languageStringJSON.get("text")).getJSONArray("update");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		for (int i = 0; i < languageDataObj.length(); i++) {
			try {
				if (current_language.equals("kr")) {
					infoJSON = (JSONObject) languageDataObj.get(i);
					stringOld = infoJSON.getString("Old Firmware Version");
					stringAuth = infoJSON.getString("Authentication");
					stringPassword = infoJSON.getString("Password");
				}
				else {
					stringOld = "Old Firmware Version";
					stringAuth = "Authentication";
					stringPassword = "Password";
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	

	/**
	 * Create the dialog.
	 * 
	 * @param parent
	 */
	public UpdateConfirmDialog(Shell parent) {
		super(parent);
		// osMode is fixed here, so createContents uses the mode in force when the dialog was
		// constructed.
		this.osMode = RemoteManager.osMode;
	}

	public void setDialogInfo(String url, String oldFwVersion, String newFwVersion,
			UpdateFirmwareDialog updateFirmwareDialog) {
		// Must be called before open(): it supplies the UpdateFirmwareDialog that receives the
		// outcome and the RequestJSON client, built from url, that both the worker and clickOk
		// use.
		this.updateFirmwareDialog = updateFirmwareDialog;
		this.oldFwVersion = oldFwVersion;
		this.newFwVersion = newFwVersion;
		this.requestJson = new RequestJSON(url);
	}

	/**
	 * Open the dialog.
	 * 
	 * @return the result
	 */
	public Object open() {
		// display must be set before lc.go(), because the worker's callbacks queue their work
		// through it.
		display = getParent().getDisplay();
		UpdateConfirmDialog.LoadingCircle lc = new UpdateConfirmDialog.LoadingCircle();
		lc.go();
		// The shell is built after the worker starts; the worker's runnables still find it because
		// they run only from the event loop below.
		createContents();
		shlConfirmation.open();
		shlConfirmation.layout();
		// The loop ends once the shell is disposed, whether by Cancel, by OK success or by the
		// worker's error paths.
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
		
		// The language strings must be loaded first, because every label text and button image
		// path below reads them.
		getJSONInfo();
		getJSONInfoButton();
		getJSONInfoErrorMessage();
		
		shlConfirmation = new Shell(getParent(), SWT.TITLE | SWT.APPLICATION_MODAL);
		shlConfirmation.setAlpha(250);
		shlConfirmation.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		shlConfirmation.setSize(380, 252);

		// For parent bounds x=100, y=50, 800x600 the 380x252 shell lands at (800-380)/2+100 = 310
		// and (600-252)/2+50 = 224.
		Rectangle parentSize = getParent().getBounds();
		Rectangle shellSize = shlConfirmation.getBounds();

		int locationX, locationY; // x, y 좌표 저장 변수
		// Centering uses the 380x252 size; the OS_WINDOW resize afterwards does not move the shell.
		locationX = (parentSize.width - shellSize.width) / 2 + parentSize.x;
		locationY = (parentSize.height - shellSize.height) / 2 + parentSize.y;
		shlConfirmation.setLocation(new Point(locationX, locationY));

		int textFontSize = 12;
		int menuFontSize = 14;
		int text_offset_y = 0;
		int menu_offset_y = 0;
		String font = "NanumBarunGothicOTF";
		// On OS_WINDOW smaller fonts are used and the password caption moves 4 pixels down;
		// menu_offset_y stays 0 in both modes.
		if (osMode == RemoteManager.OS_WINDOW) {
			textFontSize = 10;
			menuFontSize = 11;
			text_offset_y = 4;
			menu_offset_y = 0;
			font = "NanumBarunGothic";
			// This width is replaced again at the end of createContents, where OS_WINDOW also moves
			// both buttons.
			shlConfirmation.setSize(355, 252);
			
		}
				
		
		Label label4 = new Label(shlConfirmation, SWT.NONE);
		// The heading text is message 27 from the message array, not one of the update captions.
		label4.setText(stringErrorTwentySeven);

		label4.setForeground(SWTResourceManager.getColor(86, 170, 251));
		label4.setFont(SWTResourceManager.getFont(font, menuFontSize, SWT.BOLD));
		label4.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		label4.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		label4.setBounds(20, 20, 530, 23);

		Label label2 = new Label(shlConfirmation, SWT.NONE);
		label2.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.BOLD));
		label2.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		label2.setBounds(30, 50, 160, 20);
		label2.setText(stringOld);

		lblOldFirmware = new Label(shlConfirmation, SWT.NONE);
		lblOldFirmware.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
		lblOldFirmware.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.BOLD));
		lblOldFirmware.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblOldFirmware.setBounds(190, 50, 140, 20);
		// Shows the version from setDialogInfo until the worker's done() replaces it.
		lblOldFirmware.setText(oldFwVersion);


		Label lblCancelButton = new Label(shlConfirmation, SWT.NONE);
		lblCancelButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// Cancel reports false to UpdateFirmwareDialog before disposing the shell.
				updateFirmwareDialog.setUpdateConfirmDialogState(false);
				closeDialog();
			}
		});
		lblCancelButton.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				// Image paths are built from the button caption, e.g.
				// /images/button/cancel/btn_cancel_click.png when the language is not kr; hovering
				// swaps to the _click image and leaving restores the plain one.
				lblCancelButton.setImage(SWTResourceManager.getImage(ConfirmDialog.class, "/images/button/" + stringCancel + "/btn_cancel_click.png"));
			}
			
			@Override
			public void mouseExit(MouseEvent e) {
				lblCancelButton.setImage(SWTResourceManager.getImage(ConfirmDialog.class, "/images/button/" + stringCancel + "/btn_cancel.png"));
			}
		});
		lblCancelButton.setImage(SWTResourceManager.getImage(ConfirmDialog.class, "/images/button/" + stringCancel + "/btn_cancel.png"));
		lblCancelButton.setBounds(91, 185, 97, 23);
		Label lblOkButton = new Label(shlConfirmation, SWT.NONE);
		lblOkButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// clickOk runs on the SWT thread and waits for the login reply before returning.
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
		lblOkButton.setBounds(208, 185, 97, 23);
		Label label = new Label(shlConfirmation, SWT.NONE);
		label.setText(stringAuth);
		label.setForeground(SWTResourceManager.getColor(86, 170, 251));
		label.setFont(SWTResourceManager.getFont(font, menuFontSize, SWT.BOLD));
		label.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		label.setBounds(20, 110 + menu_offset_y, 250, 23);

		Label label_1 = new Label(shlConfirmation, SWT.NONE);
		label_1.setText(stringPassword);
		label_1.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.BOLD));
		label_1.setBackground(SWTResourceManager.getColor(255, 255, 255));
		label_1.setBounds(30, 140 + text_offset_y, 80, 23);

		// SWT.PASSWORD masks the typed characters; clickOk reads the text both for encoding and as
		// the raw password.
		txtPassword = new Text(shlConfirmation, SWT.BORDER | SWT.PASSWORD);
		txtPassword.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.BOLD));
		txtPassword.setBounds(115, 140, 175, 23);
		txtPassword.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent keyEvent) {
				
				// 이전에 에러가 나 글씨폰트가 빨간색을 만들었던 것을(위치：invalidPassword) 검은색으로 변경
				Display tempDisplay = Display.getCurrent();
				org.eclipse.swt.graphics.Color red = tempDisplay.getSystemColor(SWT.COLOR_RED);
				// Comparing with the same system red that clickOk sets tells whether the field is
				// still marked as wrong.
				if(txtPassword.getForeground().equals(red) )
				{
					org.eclipse.swt.graphics.Color black = tempDisplay.getSystemColor(SWT.COLOR_BLACK);
					txtPassword.setForeground(black);
				}
			}
		});

		// These bounds override the ones set above for OS_WINDOW.
		if (osMode == RemoteManager.OS_WINDOW) {
			// Width returns to 380 and height grows to 260; since the shell was centered for
			// 380x252, it now extends 8 pixels further down.
			shlConfirmation.setSize(380, 260);
			lblCancelButton.setBounds(83, 185, 97, 23);
			lblOkButton.setBounds(200, 185, 97, 23);
		}
	}

	/**
	 * Builds params as [{password: encoded text}] and sends a LOGIN request that also carries the
	 * raw text. If encoding throws, the error is printed and the request still goes out with an
	 * empty array.
	 */
	private void clickOk() {
		Map<String, Object> responeDataMap = null;

		// JSON Request
		JSONArray array = new JSONArray();
		JSONObject params = new JSONObject();
		
		try {
			ShaPasswordEncoder spe = new ShaPasswordEncoder();
			String hashedPassword = spe.doEncode(txtPassword.getText());
			 
			params.put("password", hashedPassword);
			array.put(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		responeDataMap = requestJson.request(RequestJSON.REQ_TYPE.LOGIN, array, txtPassword.getText()); // login
		// This local errorData shadows the field filled by the worker.
		JSONObject errorData = (JSONObject) responeDataMap.get("error");
		try {
			// On OK, message 31 is shown, then UpdateFirmwareDialog gets true and the typed
			// password before the shell is disposed.
			if (errorData.get("errorType").toString().equals("OK")) { // ok인 경우
				MessageBox messageBox = new MessageBox(shlConfirmation, SWT.ICON_INFORMATION);
				messageBox.setMessage(stringErrorThirtyOne);
				messageBox.open();
				updateFirmwareDialog.setUpdateConfirmDialogState(true);
				updateFirmwareDialog.setUpdateConfirmDialogPasswordForHTTPS(txtPassword.getText());
				closeDialog();
			} else { // ok가 아닌 경우
				// Any other errorType shows message 23 and leaves the dialog open so the user can
				// retry.
				MessageBox messageBox = new MessageBox(shlConfirmation, SWT.ICON_INFORMATION);
				messageBox.setMessage(stringErrorTwentyThree);
				messageBox.open();
				if (errorData.get("errorType").toString().equals("INCORRECT_PASSWORD")) {
					// 글씨 폰트 빨간색으로 나타냄
					Display invalidPasswordDisplay = Display.getCurrent();
					org.eclipse.swt.graphics.Color red = invalidPasswordDisplay.getSystemColor(SWT.COLOR_RED);
					txtPassword.setForeground(red);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while reading the reply, such as a missing errorType, shows message 26
			// and keeps the dialog open.
			MessageBox messageBox = new MessageBox(shlConfirmation, SWT.ICON_ERROR);
			messageBox.setMessage(stringErrorTwentySix);
			displayMessageBox(messageBox);
		}
	}

	private void displayMessageBox(MessageBox messageBox) {
		messageBox.open();
	}

	private void closeDialog() {
		// Disposing the shell ends the event loop in open(), which then returns.
		shlConfirmation.dispose();
	}
}
