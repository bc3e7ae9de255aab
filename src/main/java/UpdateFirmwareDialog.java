/*
 * Runs a firmware update for one device: the user picks a .img file, confirms, the file is posted
 * as multipart to the device's /upgrade address, and then an update request and a reboot request
 * go out through RequestJSON. The updateStatus field decides which image-label buttons respond. It
 * is NOT_READY until a file is chosen, READY turns Update on, clickUpdate passes through START to
 * UPGRADING, and the run ends in COMPLETE or ERROR, after which closeDialog reruns device
 * discovery. The upload runs on the UI thread and the update request runs in a SwingWorker that
 * hands its result back to the SWT display. Meanwhile a separate thread animates the progress bar
 * through the shared start field until firmwareUploadHasFinished is set. Localized strings from
 * RemoteManager.languageStringJSON label the dialog and also name the image folders for the
 * buttons.
 */
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.swing.SwingWorker;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateFirmwareDialog extends Dialog {

	protected Object result;
	protected Shell shlUpdateFirmware;

	/**
	 * These are end codes for statusLabelChange. They differ from the bar widths 80, 160, 240, 320
	 * and 396 that the same method also accepts, so a width is never mistaken for an end code.
	 */
	static final int UPGRADE_PROGRESSBAR_END = 111;
	static final int UPGRADE_PROGRESSBAR_END_RESTORE = 112;
	static final int UPGRADE_PROGRESSBAR_END_BY_ERROR = 113;

	private Display display;

	public Text txtFirmwareFile;
	private Label lblProgressMsg;
	private Label lblUpgradeButton;
	private Label lblSearchButton;
	private Label lblProgressStatusImage;
	private Label lblCancelButton;
	private CLabel clblProgressBackgroundImage;
	File g_file;
	/**
	 * Created on the first search and reused on later ones.
	 */
	FileDialog g_fileDialog;

	private class DoUpgrade {
		/**
		 * Sends the update request off the UI thread once the upload has succeeded. The two fields
		 * below carry the reply from doInBackground to done.
		 */
		class Task_IntegerUpdate extends SwingWorker<Void, Integer> {
			@Override
			protected void process(List<Integer> chunks) {}

			@Override
			protected Void doInBackground() {
				// The request's only parameter is an empty string.
				JSONArray params = new JSONArray();
				params.put("");
				
				try {
					// Blocks this worker thread, not the SWT thread. Any exception here, caught or
					// not, leaves strErrorType null, and SwingWorker still calls done, so the
					// error branch runs.
					Map<String, Object> responeDataMap = requestJson.request(RequestJSON.REQ_TYPE.UPDATE_FIRMWARE_REQUEST, params, https_password);
					errorDataUpgrade = (JSONObject) responeDataMap.get("error");
					strErrorType = errorDataUpgrade.get("errorType").toString();

				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				return null;
			}

			JSONObject errorDataUpgrade;
			String strErrorType;
			/**
			 * SwingWorker calls done on the Swing event thread, so all SWT widget work is posted
			 * to the SWT display with asyncExec.
			 */
			protected void done() {
				Display display = Display.getDefault();
				display.asyncExec(new Runnable() {
					public void run() {
						// A request that threw leaves no errorType and no error object.
						if(!"OK".equals(strErrorType)){
							// Setting this flag makes the progress thread leave its loop at its
							// next check, so the animation cannot overwrite the final bar width.
							firmwareUploadHasFinished = true;
							statusLabelChange(UPGRADE_PROGRESSBAR_END_BY_ERROR);
							try{
								MessageBox messageBox = new MessageBox(shlUpdateFirmware, SWT.ICON_ERROR);
								// Uses the device's own errorMsgBox text when an error object came
								// back, and the localized message 15 when none did.
								messageBox.setMessage(errorDataUpgrade == null ? stringErrorFifteen : (String) errorDataUpgrade.get("errorMsgBox"));
								messageBox.open();
								
								errorCloseDialog();
							}catch(JSONException e){
								e.printStackTrace();
							}
							
						}else{
							// The reboot request runs on its own thread so the UI thread is not
							// blocked. The completion path below does not wait for it or read its
							// result.
							new Thread(new Runnable(){
								public void run(){
									JSONArray params = new JSONArray();
									params.put("");
									
									try {
										Map<String, Object> responeDataMap = requestJson.request(RequestJSON.REQ_TYPE.UPDATE_FIRMWARE_REBOOT, params, https_password);
										errorDataUpgrade = (JSONObject) responeDataMap.get("error");
										strErrorType = errorDataUpgrade.get("errorType").toString();
									
									} catch (JSONException e) {}
									
								}
							}).start();
							firmwareUploadHasFinished = true;
							// Shows the full bar and the completion box, then closes the dialog as
							// COMPLETE.
							statusLabelChange(UPGRADE_PROGRESSBAR_END);
						}
					}
				});

			}
		}

		/**
		 * Posts the progress animation (0 to 396 px, the width of the bar's background) to the SWT
		 * thread, then starts the worker. The two run at the same time.
		 */
		public void go() {
			Display display = Display.getDefault();
			display.asyncExec(new Runnable() {
				public void run() {
					displayUpdateStatusThread(0, 396);
				}
			});
			new Task_IntegerUpdate().execute();
		}
	}

	public enum UPDATE_STATUS {
		NOT_READY, READY, START, SENDING, UPGRADING, STOP, ERROR, COMPLETE;
	}
	
	// need for https
	private String https_password = "";
	
	private DeviceConnectThread deviceConnectThread;
	public boolean readyToOpenSocket = false;
	public boolean readyToCloseSocketByError = false;
	/**
	 * The current progress bar width in pixels. The progress thread writes it and the UI runnables
	 * it queues read it.
	 */
	public int start = 0;
	public int cnt = -1;

	public int osMode;
	public String url;
	public String addr;
	private UPDATE_STATUS updateStatus;
	private boolean confirmDialogState;
	private RequestJSON requestJson;
	/**
	 * The UI thread writes this flag and the progress thread polls it. Once it is true, the
	 * animation stops for good.
	 */
	private boolean firmwareUploadHasFinished = false;
	
	private JSONArray languageDataObj;
	private JSONArray languageDataObjButton;
	private JSONArray languageDataObjError;
	
	private String stringUpdateFirmware;
	private String stringUpdatePath;
	private String stringSearch;
	private String stringUpdate;
	private String stringCancel;
	
	private String stringErrorSix;
	private String stringErrorSeven;
	private String stringErrorTwentyNine;
	private String stringErrorFifteen;
	private String stringErrorTwentyEight;
	private String stringErrorThirty;
	
	
	/* get language DATA */
	private final JSONObject languageStringJSON = RemoteManager.languageStringJSON;
	private String current_language = RemoteManager.current_language;
	
	public void getJSONInfoErrorMessage()
	{

		try{
			// Reads text.message[0][current_language] and keeps only entries 6, 7, 15, 28, 29 and
			// 30. A missing or short array leaves all of them null.
			languageDataObjError = ((JSONObject) languageStringJSON.get("text")).getJSONArray("message").getJSONObject(0).getJSONArray(current_language);
			
			this.stringErrorSix = languageDataObjError.getString(6);
			this.stringErrorSeven = languageDataObjError.getString(7);
			this.stringErrorFifteen = languageDataObjError.getString(15);
			this.stringErrorTwentyEight = languageDataObjError.getString(28);
			this.stringErrorTwentyNine = languageDataObjError.getString(29);
			this.stringErrorThirty = languageDataObjError.getString(30);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}		
		
	}
	
	public void getJSONInfoButton()
	{

		try{
			languageDataObjButton = ((JSONObject) languageStringJSON.get("text")).getJSONArray("button");		
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
	   // For "kr", each element of the button array overwrites the three strings, so the last
	   // element wins. Any other language uses English literals. The strings also serve as the
	   // image folder names under /images/button/.
	   for(int i=0;i<languageDataObjButton.length();i++){
		    try {
		    	if(current_language.equals("kr"))
		    	{
			    	JSONObject infoJSON = (JSONObject) languageDataObjButton.get(i);
			    	this.stringCancel = infoJSON.getString ("cancel");
			    	this.stringSearch = infoJSON.getString ("search");
			    	this.stringUpdate = infoJSON.getString ("update");	
		    	}
		    	else
		    	{
			    	this.stringCancel = "cancel";
			    	this.stringSearch = "search";
			    	this.stringUpdate = "update";	
		    	}
		    	
		    	} catch (JSONException e) {
					e.printStackTrace();
				}
	   }
	}
	
	public void getJSONInfo()
	{

		try{
			// Same pattern as the button strings: "kr" reads the update entries and every other
			// language uses the English keys themselves.
			languageDataObj = ((JSONObject) languageStringJSON.get("text")).getJSONArray("update");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
	   for(int i=0;i<languageDataObj.length();i++){
		    try {
		    	if(current_language.equals("kr"))
		    	{
			    	JSONObject infoJSON = (JSONObject) languageDataObj.get(i);
			    	this.stringUpdateFirmware = infoJSON.getString ("Update Firmware");
			    	this.stringUpdatePath = infoJSON.getString ("Path to Update File");
		    	}
		    	else
		    	{
			    	this.stringUpdateFirmware = "Update Firmware";
			    	this.stringUpdatePath = "Path to Update File";	
		    	}
		    	
		    	} catch (JSONException e) {
					e.printStackTrace();
				}
	   }
	}
	
	
	public UpdateFirmwareDialog(Shell parent) {
		super(parent);
	}

	/**
	 * Supplies the base url, a RequestJSON client for it, and the NOT_READY start state that the
	 * button guards and the upload rely on.
	 */
	public void setDialogInfo(String url, String addr) {
		this.url = url;
		this.addr = addr;
		this.osMode = RemoteManager.osMode;
		this.updateStatus = UPDATE_STATUS.NOT_READY;
		this.requestJson = new RequestJSON(url);
	}

	/**
	 * Blocks in the SWT event loop until the shell is disposed. The display field is set here, and
	 * statusLabelChange and the progress thread both use it.
	 */
	public Object open() {
		createContents();
		shlUpdateFirmware.open();
		shlUpdateFirmware.layout();
		display = getParent().getDisplay();
		while (!shlUpdateFirmware.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	private void createContents() {
		// The strings must be loaded before any widget is built, because the shell title, labels
		// and every button image path use them.
		getJSONInfo();
		getJSONInfoButton();
		getJSONInfoErrorMessage();
		shlUpdateFirmware = new Shell(getParent(), SWT.CLOSE | SWT.APPLICATION_MODAL);
		shlUpdateFirmware.setAlpha(250);
		shlUpdateFirmware.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		shlUpdateFirmware.setSize(544, 204);
		shlUpdateFirmware.setText(this.stringUpdateFirmware);

		Rectangle parentSize = getParent().getBounds();
		Rectangle shellSize = shlUpdateFirmware.getBounds();

		// Centres on the parent using the 544x204 size. For a 1024x768 parent at (0,0), this gives
		// (240, 282). The OS_WINDOW resize below comes after this, so centring ignores it.
		int locationX = (parentSize.width - shellSize.width) / 2 + parentSize.x, locationY = (parentSize.height - shellSize.height) / 2 + parentSize.y;

		shlUpdateFirmware.setLocation(new Point(locationX, locationY));

		int textFontSize = 12;
		String font = "NanumBarunGothicOTF";
		// On OS_WINDOW the dialog uses a smaller font, a different family and a slightly larger
		// shell.
		if (osMode == RemoteManager.OS_WINDOW) {
			textFontSize = 10;
			font = "NanumBarunGothic";
			shlUpdateFirmware.setSize(549, 208);
		}

		Label lblPathToUpdate = new Label(shlUpdateFirmware, SWT.NONE);
		lblPathToUpdate.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblPathToUpdate.setText(this.stringUpdatePath);
		lblPathToUpdate.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.BOLD));
		lblPathToUpdate.setBounds(20, 20, 230, 20);

		txtFirmwareFile = new Text(shlUpdateFirmware, SWT.BORDER);
		txtFirmwareFile.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.NORMAL));
		// Read-only: the path can only be set through the file dialog.
		txtFirmwareFile.setEditable(false);
		txtFirmwareFile.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		txtFirmwareFile.setBounds(20, 42, 396, 23);

		// Plain labels act as buttons. mouseDown does the action, and enter and exit swap between
		// the normal and _click images.
		lblSearchButton = new Label(shlUpdateFirmware, SWT.NONE);
		lblSearchButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				if (updateStatus != UPDATE_STATUS.START) {
					openFileSearchDialog();
				}
			}
		});
		lblSearchButton.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				if (updateStatus != UPDATE_STATUS.START) {
					lblSearchButton.setImage(SWTResourceManager.getImage(UpdateFirmwareDialog.class, "/images/button/"+stringSearch+"/btn_search_click.png"));
				}
			}

			@Override
			public void mouseExit(MouseEvent e) {
				if (updateStatus != UPDATE_STATUS.START) {
					lblSearchButton.setImage(SWTResourceManager.getImage(UpdateFirmwareDialog.class, "/images/button/"+stringSearch+"/btn_search.png"));
				}
			}
		});
		lblSearchButton.setImage(SWTResourceManager.getImage(UpdateFirmwareDialog.class, "/images/button/"+stringSearch+"/btn_search.png"));
		lblSearchButton.setBounds(426, 42, 97, 23);

		lblProgressStatusImage = new Label(shlUpdateFirmware, SWT.NONE);
		lblProgressStatusImage.setImage(SWTResourceManager.getImage(UpdateFirmwareDialog.class, "/images/fwupdate/progressbar.png"));
		lblProgressStatusImage.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		// Starts at width 0 and hidden. displayUpdateStatusThread widens it over the 396 px
		// background below.
		lblProgressStatusImage.setBounds(20, 100, 0, 12);
		lblProgressStatusImage.setVisible(false);

		clblProgressBackgroundImage = new CLabel(shlUpdateFirmware, SWT.NONE);
		clblProgressBackgroundImage.setTopMargin(0);
		clblProgressBackgroundImage.setRightMargin(0);
		clblProgressBackgroundImage.setLeftMargin(0);
		clblProgressBackgroundImage.setBottomMargin(0);
		clblProgressBackgroundImage.setImage(SWTResourceManager.getImage(UpdateFirmwareDialog.class, "/images/fwupdate/progressbar_back.png"));
		clblProgressBackgroundImage.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		clblProgressBackgroundImage.setBounds(20, 100, 396, 12);
		clblProgressBackgroundImage.setVisible(false);

		lblProgressMsg = new Label(shlUpdateFirmware, SWT.NONE);
		lblProgressMsg.setLocation(20, 77);
		lblProgressMsg.setSize(396, 23);
		lblProgressMsg.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.BOLD));
		lblProgressMsg.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblProgressMsg.setForeground(SWTResourceManager.getColor(SWT.COLOR_RED));
		lblProgressMsg.setVisible(false);

		lblCancelButton = new Label(shlUpdateFirmware, SWT.NONE);
		lblCancelButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// Cancel is ignored while UPGRADING. clickUpdate switches to that state as soon as
				// the update is confirmed.
				if (updateStatus == UPDATE_STATUS.UPGRADING) {
					return;
				}
				closeDialog();
			}
		});
		lblCancelButton.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				if (updateStatus == UPDATE_STATUS.UPGRADING) {
					return;
				}
				lblCancelButton.setImage(SWTResourceManager.getImage(UpdateFirmwareDialog.class, "/images/button/"+stringCancel+"/btn_cancel_click.png"));
			}

			@Override
			public void mouseExit(MouseEvent e) {
				if (updateStatus == UPDATE_STATUS.UPGRADING) {
					return;
				}
				lblCancelButton.setImage(SWTResourceManager.getImage(UpdateFirmwareDialog.class, "/images/button/"+stringCancel+"/btn_cancel.png"));
			}
		});
		lblCancelButton.setImage(SWTResourceManager.getImage(UpdateFirmwareDialog.class, "/images/button/"+stringCancel+"/btn_cancel.png"));
		lblCancelButton.setBounds(309, 137, 97, 23);

		lblUpgradeButton = new Label(shlUpdateFirmware, SWT.NONE);
		lblUpgradeButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// Update responds only in READY, which is set once a file has been chosen.
				if (updateStatus == UPDATE_STATUS.READY) {
					clickUpdate();
				}
			}
		});
		lblUpgradeButton.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				if (updateStatus == UPDATE_STATUS.READY) {
					lblUpgradeButton.setImage(SWTResourceManager.getImage(UpdateFirmwareDialog.class, "/images/button/"+stringUpdate+"/btn_update_click.png"));
				}
			}

			@Override
			public void mouseExit(MouseEvent e) {
				if (updateStatus == UPDATE_STATUS.READY) {
					lblUpgradeButton.setImage(SWTResourceManager.getImage(UpdateFirmwareDialog.class, "/images/button/"+stringUpdate+"/btn_update.png"));
				}
			}
		});
		// Starts with the inactive image. openFileSearchDialog switches it to the active one.
		lblUpgradeButton.setImage(SWTResourceManager.getImage(UpdateFirmwareDialog.class, "/images/button/"+stringUpdate+"/btn_update_inactive.png"));
		lblUpgradeButton.setBounds(426, 137, 97, 23);
	}

	private void openFileSearchDialog() {
		if (g_fileDialog == null) {
			g_fileDialog = new FileDialog(this.shlUpdateFirmware, SWT.OPEN);
		}
		g_fileDialog.setFilterExtensions(new String[] { "*.img" });
		// open returns null if the user cancels, which leaves the path and the status unchanged.
		String name = g_fileDialog.open();
		if (name != null) {
			txtFirmwareFile.setText(name);
			updateStatus = UPDATE_STATUS.READY;
			lblUpgradeButton.setImage(SWTResourceManager.getImage(UpdateFirmwareDialog.class, "/images/button/"+stringUpdate+"/btn_update.png"));
		}

	}

	protected void clickUpdate() {
		String oldFwVersion = "";
		// The confirm dialog receives this dialog. Afterwards confirmDialogState, which only
		// setUpdateConfirmDialogState writes, decides whether the update goes ahead.
		UpdateConfirmDialog updateConfirmDialog = new UpdateConfirmDialog(shlUpdateFirmware);
		updateConfirmDialog.setDialogInfo(url, oldFwVersion, "", this);
		updateConfirmDialog.open();
		if (confirmDialogState) {
			updateStatus = UPDATE_STATUS.START;
			lblSearchButton.setImage(SWTResourceManager.getImage(UpdateFirmwareDialog.class, "/images/button/"+stringSearch+"/btn_search_inactive.png"));
			lblUpgradeButton.setImage(SWTResourceManager.getImage(UpdateFirmwareDialog.class, "/images/button/"+stringUpdate+"/btn_update_inactive.png"));
			// changeCancelButton moves the status straight from START to UPGRADING and greys out
			// Cancel.
			changeCancelButton();
			lblProgressStatusImage.setVisible(true);
			clblProgressBackgroundImage.setVisible(true);
			lblProgressMsg.setVisible(true);
			lblProgressMsg.setText(stringErrorTwentyEight);
			// The whole upload runs on the UI thread, so the dialog does not repaint until the
			// device replies. Only a successful upload starts the update request and the
			// animation.
			if (upload_upgrade_request()) {
				DoUpgrade du = new DoUpgrade();
				du.go();
			} else {
				MessageBox messageBox = new MessageBox(shlUpdateFirmware, SWT.ICON_ERROR);
				messageBox.setMessage(stringErrorSix+"\r\n"+stringErrorSeven);
				messageBox.open();
				
				errorCloseDialog();
			}
		}

	}

	private boolean upload_upgrade_request() {
		String charset = "UTF-8";

		File uploadFile = new File(txtFirmwareFile.getText());
		String requestURL = url + "/upgrade";
		
		try {
			MultipartUtility multipart = new MultipartUtility(requestURL, charset, https_password);
			
			multipart.addFilePart("file", uploadFile);

			JSONObject response = multipart.finish();
			
			// Succeeds only when "error" is JSON null or the string "null", both of which print as
			// "null". For example, {"error":null} returns true. {"error":{...}} returns false, and
			// a reply without "error" throws JSONException, which also returns false.
			if(response.get("error").toString().equals("null") ) {
				return true;
			} else {
				return false;
			}
		} catch (IOException | JSONException ex) {
			System.err.println(ex);
			return false;
		}
	}

	public void setUpdateConfirmDialogState(boolean state) {
		confirmDialogState = state;
	}

	public void setUpdateConfirmDialogPasswordForHTTPS(String https_password) {
		this.https_password = https_password;
	}

	/**
	 * Sets the progress message for end_width, then animates on a background thread. With
	 * start_width 0 each step waits 1 ms instead of 20. For (0, 396) the width runs 0, 1, …, 395;
	 * on reaching 396 it resets to 0, so the bar cycles until the flag is set or the display is
	 * disposed.
	 */
	public void displayUpdateStatusThread(final int start_width, final int end_width) {
		statusLabelChange(end_width);
		new Thread() {
			public void run() {
				int timeout = 20;

				if (start_width == 0) {
					timeout = 1;
				}
				start = start_width;
				while (start <= end_width) {
					if (start == end_width) {
						start = start_width;
					}
					try {
						Thread.sleep(timeout);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
					// Stops once the display is gone, because asyncExec cannot be used after that.
					if (display.isDisposed()) {
						break;
					}
					if (firmwareUploadHasFinished) {
						break;
					}
					// The runnable reads the shared start when it runs, not when it is queued, so
					// the drawn width can be ahead of this loop's value. A disposed label is
					// skipped in case the dialog closed first.
					display.asyncExec(new Runnable() {
						public void run() {
							if (lblProgressStatusImage.isDisposed()) {
								return;
							}
							lblProgressStatusImage.setBounds(20, 100, start, 12);
						}
					});
					start++;
				}
			}
		}.start();
	}

	/**
	 * Runs on the SWT thread through the display field, so it needs open to have set that field. A
	 * width of 80, 160, 240, 320 or 396 only sets message 29. The end codes finish the bar.
	 */
	public void statusLabelChange(final int status) {
		display.asyncExec(new Runnable() {
			public void run() {
				if (status == 80 || status == 160) {
					lblProgressMsg.setText(stringErrorTwentyNine);
				}
				if (status == 240) {
					lblProgressMsg.setText(stringErrorTwentyNine);
					
				}
				if (status == 320) {
					lblProgressMsg.setText(stringErrorTwentyNine);
				}
				if (status == 396) {
					lblProgressMsg.setText(stringErrorTwentyNine);
				}
				
				if(status == UPGRADE_PROGRESSBAR_END_BY_ERROR ){
					try {
						// This sleep runs on the SWT thread, so the UI is frozen for a second
						// before the bar is drawn at 400 px.
						Thread.sleep(1000);
						lblProgressStatusImage.setBounds(20, 100, 400, 12);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (status == UPGRADE_PROGRESSBAR_END || status == UPGRADE_PROGRESSBAR_END_RESTORE) {

					try {
						Thread.sleep(1000);
						lblProgressStatusImage.setBounds(20, 100, 400, 12);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					MessageBox messageBox = new MessageBox(shlUpdateFirmware, SWT.ICON_INFORMATION);
					messageBox.setMessage(stringErrorThirty);
					messageBox.open();
					
					// The status is set to COMPLETE before closeDialog so that closing reruns
					// device discovery.
					updateStatus = UPDATE_STATUS.COMPLETE;
					closeDialog();
				}
			}	
		});
	}

	public void setDeviceConnectThreadStatus() {
		this.deviceConnectThread.setConnectedStatus();
	}
	public void stopDeviceConnectThread() {
		this.deviceConnectThread.setStoppedStatus();
	}

	public void changeCancelButton() {
		updateStatus = UPDATE_STATUS.UPGRADING;
		lblCancelButton.setImage(SWTResourceManager.getImage(UpdateFirmwareDialog.class, "/images/button/"+stringCancel+"/btn_cancel_inactive.png"));
	}

	public void errorCloseDialog() {
		updateStatus = UPDATE_STATUS.ERROR;
		closeDialog();
	}

	/**
	 * In START the user is asked before quitting. In any other state the shell closes at once.
	 */
	public void closeDialog() {
		if (updateStatus == UPDATE_STATUS.START) {
			MessageBox messageBox = new MessageBox(shlUpdateFirmware, SWT.YES | SWT.NO | SWT.ICON_QUESTION);
			messageBox.setMessage("Do you really want to quit the firmware update?");
			int response = messageBox.open();
			if (response == SWT.YES) {
				shlUpdateFirmware.dispose();
				RemoteManager.deviceDiscovery.discovery();
			}
		} else {
			shlUpdateFirmware.dispose();
			// Discovery reruns only after a finished or failed update. Cancelling before an update
			// started just closes the dialog.
			if (updateStatus == UPDATE_STATUS.COMPLETE || updateStatus == UPDATE_STATUS.ERROR) {
				RemoteManager.deviceDiscovery.discovery();
			}
		}
	}
}
