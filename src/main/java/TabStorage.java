/*
 * Shows a modal dialog with one tab per RAID adapter, ids 0 and 1, for viewing an existing array
 * or choosing a level and volume count for a new one, plus one-touch and reset actions. open()
 * builds the shell, then starts a loading frame whose SwingWorker fetches RAID and iSCSI target
 * data into shared fields, and runs the SWT event loop until the shell is disposed. The worker's
 * done() posts runnables to the SWT display thread. These report errors or fill each tab with a
 * settings view or a creation view. Buttons pass the chosen values to ConfirmDialog, and
 * setDialogInfo must run before open().
 */
import java.awt.Color;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingWorker;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <B>Storage Settings Dialog</B>
 */
public class TabStorage extends Dialog {

	
	/**
	 * Pairs an undecorated Swing frame showing an animated image with a SwingWorker that makes the
	 * requests. The SWT shell stays disabled, while its event loop keeps running, until the data
	 * arrives. It reads and writes the outer dialog's fields directly.
	 */
	private class LoadingCircle{
		/**
		 * doInBackground runs the RAID and target requests for both adapters on a worker thread.
		 * done() then applies the results to the widgets. Results travel through the outer fields,
		 * not through the worker's return value, which is null.
		 */
		class Task_IntegerUpdate extends SwingWorker<Void, Integer> {
			JLabel label;
			/**
			 * Set on the display thread from the last stored reply map, in the second runnable of
			 * done().
			 */
			JSONObject errorData;
			
			public Task_IntegerUpdate(JLabel label) {
				this.label = label;
			}

			/**
			 * Left empty; doInBackground does not call publish.
			 */
			@Override
			protected void process(List<Integer> chunks) {
			}

			/**
			 * Runs on a worker thread, so it touches no SWT widgets; the only UI work here is
			 * posted through display.asyncExec in the catch.
			 */
			@Override
			protected Void doInBackground() {
				// Both adapters share the params field. Adapter 0's object is appended to the
				// field's existing array. Before adapter 1, a fresh array replaces it.
				try {
					// A fixed one-second pause before the first request; the loading frame is
					// already visible from go().
					Thread.sleep(1000);
					JSONObject sObject = new JSONObject();
					sObject.put("adapter_id", 0);
					params.put(sObject);

					// The reply map is read for an "error" object, whose errorType done() compares
					// with "OK". It is also read for a "response" object, whose own "response"
					// member holds the RAID data or JSON null.
					responeDataMap = requestJson.request(RequestJSON.REQ_TYPE.GET_RAID_INFO,
							params, "");
					errorDataTab1 = (JSONObject) responeDataMap.get("error");
					errorDataDisk1 = (JSONObject) responeDataMap.get("response");
					// toString() of a JSON null member is the text "null", so this string marks an
					// adapter with no RAID data. done() then removes its tab, and
					// raidInfoDisk1Count stays at -1.
					strErrorTypeDisk1 = errorDataDisk1.get("response").toString();
					
					if(!strErrorTypeDisk1.equals("null")){
					tempRaidInfoDisk1 = (JSONObject) errorDataDisk1.get("response");

					// The disk figures come either from a nested raid_info object or from the
					// response object itself. The later code reads disk_numbers, exists, level,
					// capacity and state from whichever object is chosen.
					if (tempRaidInfoDisk1.has("raid_info")) {
						raidInfoDisk1 = (JSONObject) tempRaidInfoDisk1.get("raid_info");
						raidInfoDisk1Count = raidInfoDisk1.getInt("disk_numbers");
					} else {
						raidInfoDisk1 = tempRaidInfoDisk1;
						raidInfoDisk1Count = raidInfoDisk1.getInt("disk_numbers");
					}
					

					// Targets are fetched only when the adapter reports disks. With zero disks,
					// iscsiTargetsJsonArrayDisk1 keeps its previous value, which is null on a new
					// dialog.
					if(raidInfoDisk1Count!=0)
					{
					// #1 adapter iSCSI Target Numbers
					responeDataMap = requestJson.request(RequestJSON.REQ_TYPE.GET_TARGETS_INFO,
							params, "");
					JSONObject erroriSCSIDisk1 = (JSONObject) responeDataMap.get("response");
					String strErrorTypeiSCSIDisk1 = erroriSCSIDisk1.get("response").toString();
					// A JSON null target list is kept as null; the fill methods and the settings
					// view's column sizing check for null before reading it.
					if(strErrorTypeiSCSIDisk1.equals("null")){
						iscsiTargetsJsonArrayDisk1=null;
					}else{
					iscsiTargetsJsonArrayDisk1 = ((JSONObject) responeDataMap.get("response")).getJSONArray("response");
					errorDataDisk1iSCSI = (JSONObject) responeDataMap.get("error");
					strErrorTypeDisk1iSCSI = errorDataDisk1iSCSI.get("errorType").toString();
					}
					}
					}
					// sObject is reused with adapter_id 1, and params is rebuilt so the second
					// request carries only that object and not adapter 0's entry again.
					sObject.put("adapter_id", 1);
					params = new JSONArray();
					params.put(sObject);
					responeDataMap = requestJson.request(RequestJSON.REQ_TYPE.GET_RAID_INFO,
							params, "");
					// Same sequence as adapter 0, with the results stored in the Disk2 fields.
					errorDataTab2 = (JSONObject) responeDataMap.get("error");
					errorDataDisk2 = (JSONObject) responeDataMap.get("response");
					strErrorTypeDisk2 = errorDataDisk2.get("response").toString();
					
					if(!strErrorTypeDisk2.equals("null")){
					tempRaidInfoDisk2 = (JSONObject) errorDataDisk2.get("response");
					if (tempRaidInfoDisk2.has("raid_info")) {
						raidInfoDisk2 = (JSONObject) tempRaidInfoDisk2.get("raid_info");
						raidInfoDisk2Count = raidInfoDisk2.getInt("disk_numbers");
					} else {
						raidInfoDisk2 = tempRaidInfoDisk2;
						raidInfoDisk2Count = raidInfoDisk2.getInt("disk_numbers");
					}

					// The targets request below replaces the RAID reply in responeDataMap.
					// done()'s second runnable therefore checks the targets reply when adapter 1
					// has disks, and adapter 1's RAID reply otherwise.
					if(raidInfoDisk2Count!=0)
					{
					// #2 adapter iSCSI Target Numbers
					responeDataMap = requestJson.request(RequestJSON.REQ_TYPE.GET_TARGETS_INFO,
							params, "");
					JSONObject erroriSCSIDisk2 = (JSONObject) responeDataMap.get("response");
					String strErrorTypeiSCSIDisk2 = erroriSCSIDisk2.get("response").toString();
					
					if(strErrorTypeiSCSIDisk2.equals("null")){
						iscsiTargetsJsonArrayDisk2=null;
					}else{
					iscsiTargetsJsonArrayDisk2 = ((JSONObject) responeDataMap.get("response")).getJSONArray("response");
					errorDataDisk2iSCSI = (JSONObject) responeDataMap.get("error");
					strErrorTypeDisk2iSCSI = errorDataDisk2iSCSI.get("errorType").toString();
					}
					}
					}
				} catch (JSONException | InterruptedException e1) {
					
					// A malformed reply or an interrupt shows a generic error and disposes the
					// dialog, on the display thread. done() still runs after this.
					display.asyncExec(new Runnable() {
						public void run() {
							frame.setVisible(false);
							MessageBox messageBox = new MessageBox(shlStorageSettings, SWT.ICON_ERROR | SWT.CENTER);
			            	messageBox.setMessage("Unknown Error.");
			            	messageBox.open();
			            	shlStorageSettings.dispose();
						}
					});
					e1.printStackTrace();
				} 
			
				
				return null;
			}

			@Override
			protected void done() {
				  
				// done() runs on the Swing event thread, so every SWT widget access is posted to
				// the SWT display thread through asyncExec. The loading frame is released here.
				frame.dispose();
				// First runnable: it flags the both-empty case and shows the message of either
				// RAID reply whose errorType is not "OK", closing the dialog. asyncExec runs
				// runnables in the order they were posted, so the second runnable below finds the
				// shell disposed after such an error.
				display.asyncExec(new Runnable()
				{
						public void run()
						{
							// The runnable above, or a failed load, may have closed the dialog.
							if (shlStorageSettings.isDisposed()) return;
							// Brings the dialog to the front now that the always-on-top loading
							// frame is gone.
							shlStorageSettings.forceActive();
							try {
								// isNoDisk is set only when both adapters answered with zero
								// disks. An adapter whose response was null keeps its count at -1
								// and does not qualify. showErrorMessageBox uses the flag to show
								// one combined message.
								if(raidInfoDisk1Count==0 && raidInfoDisk2Count==0)isNoDisk=true;
							if(errorDataTab1 != null) {
								if(!errorDataTab1.get("errorType").toString().equals("OK")) {
									frame.setVisible(false);
									MessageBox messageBox = new MessageBox(shlStorageSettings, SWT.ICON_ERROR);
									messageBox.setMessage((String) errorDataTab1.get("errorMsgBox"));
									System.out.println(errorDataTab1.get("errorMsgBox"));
									messageBox.open();
									closeDialog();
								}
							}
							// Skipped once the first error has disposed the shell, so this
							// runnable opens at most one error box.
							if(errorDataTab2 != null && !shlStorageSettings.isDisposed()) {
								if(!errorDataTab2.get("errorType").toString().equals("OK")) {
									frame.setVisible(false);
									MessageBox messageBox = new MessageBox(shlStorageSettings, SWT.ICON_ERROR);
									messageBox.setMessage((String) errorDataTab2.get("errorMsgBox"));
									System.out.println(errorDataTab2.get("errorMsgBox"));
									messageBox.open();
									closeDialog();
								}
							}
							
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
			});
			
			
			
			// The tabs are filled only when both RAID replies carried a response object. The
			// loading frame is hidden before the runnable is posted.
			if(errorDataDisk1 != null && errorDataDisk2 != null) {
				frame.setVisible(false);
				display.asyncExec(new Runnable()
				{
						public void run()
						{
							// An error shown by the runnable above has closed the dialog already.
							if (shlStorageSettings.isDisposed()) return;
							try {
								// responeDataMap holds the last reply of doInBackground, which
								// comes from adapter 1: its RAID reply, or its targets reply when
								// it has disks.
								errorData = (JSONObject) responeDataMap.get("error");
								if(!errorData.get("errorType").toString().equals("OK")) {
									messageBox = new MessageBox(shlStorageSettings, SWT.ICON_ERROR);
									messageBox.setMessage((String) errorData.get("errorMsgBox"));
									messageBox.open();
									shlStorageSettings.close();
								} else {
									// Both groups are created as children of the folder, even for
									// a tab that is disposed below. Each becomes its tab's control
									// through setControl.
									Group group = new Group(folder, SWT.NONE);
									Group group2 = new Group(folder, SWT.NONE);
									// Per adapter: a null response removes the tab. An existing
									// array with zero disks, or no array at all, gets the creation
									// view and sets the raid-needs flag that getRaidStatus reads.
									// An existing array with disks gets the read-only settings
									// view.
									if (strErrorTypeDisk1.equals("null")) {
										tab1.dispose();
									} else if (raidInfoDisk1.getBoolean("exists")) {
										// In this condition, will CREATE RAID
										if (raidInfoDisk1Count == 0) {
											isAdapter_id_0_raid_needs=true;
											StorageInfoTabView sit = new StorageInfoTabView();
											tab1.setControl(sit.createStorageInfoTabView(group,iscsiTargetsJsonArrayDisk1,raidInfoDisk1Count));
											/* Set STORAGE information */
											fillContentsTabForInfo(raidInfoDisk1, sit);
											// fillContentsTabForInfo selects the default level
											// only after its own capacity check, so this call
											// recomputes capacity and volume limits for that
											// level.
											checkAvailableVolumeNumbers(sit);
										} else {
											// In this condition, will SETTINGS.
											StorageSettingsTabView sst = new StorageSettingsTabView();
											tab1.setControl(sst.createStorageSettingsTabView(group,iscsiTargetsJsonArrayDisk1));
											/* Set STORAGE information */
											fillContentsTabForSetting(raidInfoDisk1, sst, 0);
										}
									} else {
										isAdapter_id_0_raid_needs=true;//Create
										StorageInfoTabView sit = new StorageInfoTabView();
										tab1.setControl(sit.createStorageInfoTabView(group,iscsiTargetsJsonArrayDisk1,raidInfoDisk1Count));
										/* Set STORAGE information */
										fillContentsTabForInfo(raidInfoDisk1, sit);
										checkAvailableVolumeNumbers(sit);
									}
									
									// Same choice for adapter 1 in tab 2.
									if (strErrorTypeDisk2.equals("null")) {
										tab2.dispose();
									}else if (raidInfoDisk2.getBoolean("exists")) {
										// In this condition, will CREATE RAID
										if (raidInfoDisk2Count == 0) {
											isAdapter_id_1_raid_needs=true;
											StorageInfoTabView sit = new StorageInfoTabView();
											tab2.setControl(sit.createStorageInfoTabView(group2,iscsiTargetsJsonArrayDisk2,raidInfoDisk2Count));
											/* Set STORAGE information */
											fillContentsTabForInfo(raidInfoDisk2, sit);
											checkAvailableVolumeNumbers(sit);
										} else {// In this condition, will "SETTINGS" menu.
											StorageSettingsTabView sst = new StorageSettingsTabView();
											tab2.setControl(sst.createStorageSettingsTabView(group2,iscsiTargetsJsonArrayDisk2));
											/* Set STORAGE information */
											fillContentsTabForSetting(raidInfoDisk2, sst, 1);
										}
									} else {// raid is not exist!
										isAdapter_id_1_raid_needs=true;
										StorageInfoTabView sit = new StorageInfoTabView();
										tab2.setControl(sit.createStorageInfoTabView(group2,iscsiTargetsJsonArrayDisk2,raidInfoDisk2Count));
										
										fillContentsTabForInfo(raidInfoDisk2, sit);
										checkAvailableVolumeNumbers(sit);
									}
									// Enables the shell that open() disabled while loading.
									shlStorageSettings.setEnabled(true);
									
									// When neither adapter returned RAID data, both tabs are
									// already gone, so the dialog closes with the message at index
									// 4. A missing "error" key in either response makes get()
									// throw JSONException, which lands in the catch below.
									if (errorDataDisk1.get("error").toString().equals("null") && errorDataDisk2.get("error").toString().equals("null")
											&& strErrorTypeDisk1.equals("null") && strErrorTypeDisk2.equals("null")) {
										MessageBox messageBox = new MessageBox(shlStorageSettings, SWT.ICON_ERROR | SWT.CENTER);
										messageBox.setMessage(stringErrorFour);
										messageBox.open();
										closeDialog();
									} 
								}
							} catch (JSONException e2) {
								// Response was unknown.
								
								frame.setVisible(false);
								MessageBox messageBox = new MessageBox(shlStorageSettings, SWT.ICON_ERROR | SWT.CENTER);
				            	messageBox.setMessage(stringErrorFifteen);
				            	messageBox.open();
				            	closeDialog();
								e2.printStackTrace();
							}
						}
					});
			}
		}

	}
		
	/**
	 * Shows the 100 by 100 loading frame centred over the parent shell and starts the worker. For
	 * example, a parent at x 200 with width 800 gives (800 - 100) / 2 + 200 = 550. It reads the
	 * parent's SWT bounds, so it runs on the display thread, called from open().
	 */
	public void go() 
	{
		// The frame is an AWT window apart from the SWT shell; done() disposes it once the worker
		// finishes.
		frame = new JFrame();
		frame.setUndecorated(true);
		/*	loading image	*/
		ImageIcon loading = new ImageIcon(getClass().getResource("images/ajax-loader.gif"));
		frame.add( new JLabel("", loading, JLabel.CENTER) );
		frame.setSize(100, 100);
		frame.setVisible(true);
		frame.setBackground(new Color(255,0,0,0));//transparent...
		frame.setAlwaysOnTop (true ); 
		
		// Set the location of frame
		Rectangle parentSize = TabStorage.this.getParent().getBounds();
		java.awt.Rectangle shellSize = frame.getBounds();

		int locationX = ((parentSize.width - shellSize.width) / 2) + parentSize.x;
		int locationY = ((parentSize.height - shellSize.height) / 2) + parentSize.y;

		frame.setLocation(locationX, locationY);

		final JLabel label = new JLabel("");

		// execute() returns at once. The requests run on a worker thread while open() goes on to
		// show the shell.
		Task_IntegerUpdate task = new Task_IntegerUpdate(label);
		task.execute();
	}
	}
	
	private int raidStatus = -1;
	/**
	 * Font sizes and vertical offsets used by both tab views; createContents lowers the sizes for
	 * OS_WINDOW.
	 */
	private int textFontSize = 12;
	private int menuFontSize = 14;
	private int text_offset_y = 0;
	private int menu_offset_y = 0;

	private String font = "NanumBarunGothicOTF";	
	protected Object result;
    protected Shell shlStorageSettings;
    protected Shell sashForm;
	private TabFolder folder;
	private JSONObject dataObj;
	private JSONObject errorDataDisk1iSCSI;
    private JSONObject errorDataDisk2iSCSI;
    /**
     * Request parameters for the worker, rebuilt between the two adapters.
     */
    private JSONArray params = new JSONArray();
    /**
     * Target lists per adapter, or null when the adapter returned none; handed to the tab views.
     */
    private JSONArray iscsiTargetsJsonArrayDisk1;
    private JSONArray iscsiTargetsJsonArrayDisk2;
	/**
	 * Tabs for adapter 0 and adapter 1. Either may be disposed in done() when its adapter returned
	 * no RAID data.
	 */
	private TabItem tab1;
  	private TabItem tab2;
  	private String diskNo;
	private String url;
	private int osMode;
	/**
	 * Volume count from setDialogInfo, 0 when absent. When it is 0, the reset handler falls back
	 * to the selected tab's target row count.
	 */
	private int volume_numbers;
	
	private Label lblOkButton;
	private Label lblok;
	private Label lblOneTouchButton;
	private Label lblreset;
	private Label lblVolumeNumbersValue;
	private MessageBox messageBox;
	
	private JSONObject reqDataInfo;
	private JSONObject errorDataDisk1;
	private JSONObject errorDataDisk2;
	private JSONObject tempRaidInfoDisk1;
	private JSONObject raidInfoDisk1;
	private JSONObject tempRaidInfoDisk2;
	private JSONObject raidInfoDisk2;
	/**
	 * Reply map of the latest request; each request overwrites it.
	 */
	private Map<String, Object> responeDataMap;
	/**
	 * Text form of each adapter's inner response. "null" means the adapter returned no RAID data,
	 * and the one-touch and reset handlers test it for adapter 1.
	 */
	private String strErrorTypeDisk1;
	private String strErrorTypeDisk2;
	private String strErrorTypeDisk1iSCSI;
	private String strErrorTypeDisk2iSCSI;
	public RequestJSON requestJson;
	private JFrame frame;
	public Display display;
	/**
	 * Read right after ConfirmDialog.open() returns in each button handler; true closes this
	 * dialog as well.
	 */
	private boolean confirmDialogState;
	/**
	 * Starts true. When false, capacity parsing, the hover images and the OK action are skipped,
	 * and one-touch sends "N/A" as capacity.
	 */
	private boolean isSupport = true;
	
	/**
	 * Zero-based index of the selected tab, refreshed by getCurrentTabNumber.
	 */
	public int currentTabNumber = -1; 
	private boolean isAdapter_id_0_raid_needs = false;//pool1이 생성이안되어있는경우 
	private boolean isAdapter_id_1_raid_needs = false;//pool 2이 생성이 안되어있는경우 
	private JSONObject errorDataTab1;
	private JSONObject errorDataTab2;
	/**
	 * One RAID 5 settings object per creation tab whose adapter has at least two disks, in tab
	 * order. One-touch reads entry 0, or passes the whole array when both adapters need creation.
	 */
	private JSONArray raid5SettingsForTwo;
	
	
    private JSONArray languageDataObj;
    private JSONArray languageDataObjButton;
    private JSONArray languageDataObjError;
    
    /**
     * -1 until the adapter's RAID reply is parsed, and it stays -1 when the response is null. 0
     * means the adapter reports no disks.
     */
    private int raidInfoDisk1Count = -1;
    private int raidInfoDisk2Count = -1;
    /**
     * True only when both adapters report zero disks; set in done().
     */
    private boolean isNoDisk = false;
    private boolean skipTab2Response = false;
    /**
     * Incremented on every both-empty call to showErrorMessageBox; the combined message opens only
     * while it is below 2.
     */
    private int isNoDiskMessageOpenOnce=0;//nodisk메시지 한번만.
    
    /**
     *  Language INFO
     */
	private String stringStorageSettings;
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
	private String stringOnetouch;
	private String stringReset;
	
    private String stringErrorThree;
    private String stringErrorFour;
    private String stringErrorNine;
    private String stringErrorTen;
    private String stringErrorEleven;
    private String stringErrorTwelve;
    private String stringErrorThirteen;
    private String stringErrorFourteen;
    private String stringErrorFifteen;
    private String stringErrorSixteen;
    private String stringErrorThirtyFour;
    private String stringErrorThirtyFive;
    
	private String stringDisappeared;
	private String stringRebuild;
	private String stringDegraded;
	private String stringIdleClean;
	private String stringOffline;
	private String stringResync;
	private String stringInsync;
	private String stringSpare;
	private String stringFree;
    private String stringHotStandby;
    /**
     * Shared language table and language code, both taken from RemoteManager when the dialog is
     * constructed.
     */
    private final JSONObject languageStringJSON = RemoteManager.languageStringJSON;
	private String current_language =  RemoteManager.current_language;
    
	/**
	 * Reads error texts from text.message[0] under the current language code, as a JSON array
	 * indexed by message number. Each field takes the entry at the index in its name, so the array
	 * needs at least 36 entries. A JSONException leaves that field and all later ones unset.
	 */
	public void getJSONInfoErrorMessage() {
	    try {
	    	this.languageDataObjError = ((JSONObject) languageStringJSON.get("text")).getJSONArray("message").getJSONObject(0).getJSONArray(current_language);
		  	this.stringErrorThree = languageDataObjError.getString(3);
			this.stringErrorFour = languageDataObjError.getString(4);
			this.stringErrorNine = languageDataObjError.getString(9);
			this.stringErrorTen = languageDataObjError.getString(10);
			this.stringErrorEleven = languageDataObjError.getString(11);
			this.stringErrorTwelve = languageDataObjError.getString(12);
			this.stringErrorThirteen = languageDataObjError.getString(13);
			this.stringErrorFourteen = languageDataObjError.getString(14);
			this.stringErrorFifteen = languageDataObjError.getString(15);
			this.stringErrorSixteen = languageDataObjError.getString(16);
			this.stringErrorThirtyFour = languageDataObjError.getString(34);
			this.stringErrorThirtyFive = languageDataObjError.getString(35);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
    
	/**
	 * Sets the four button names, which also serve as folder names in the /images/button/ resource
	 * paths. For "kr", every element of text.button is read in turn, so the last element's values
	 * remain. Any other language uses the English names.
	 */
	public void getJSONInfoButton() {
		try {
			this.languageDataObjButton = ((JSONObject) languageStringJSON.get("text")).getJSONArray("button");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		for (int i = 0; i < languageDataObjButton.length(); i++) {
			try {
				if (current_language.equals("kr")) {
					JSONObject infoJSON = (JSONObject) languageDataObjButton.get(i);
					this.stringOK = infoJSON.getString("ok");
					this.stringCancel = infoJSON.getString("cancel");
					this.stringOnetouch = infoJSON.getString("onetouch");
					this.stringReset = infoJSON.getString("reset");
				} else  {
					this.stringOK = "ok";
					this.stringCancel = "cancel";
					this.stringOnetouch = "onetouch";
					this.stringReset = "reset"; 
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
    
    /**
     * Same pattern for text.storage: "kr" takes the localized labels and state names, while other
     * languages use the English keys as text. stringiSCSITable is an image file name under
     * /images/storage/, not display text.
     */
    public void getJSONInfo() {
    	try {
			this.languageDataObj = ((JSONObject) languageStringJSON.get("text")).getJSONArray("storage");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
    	for(int i=0;i<languageDataObj.length();i++) {
    		try {
				if(current_language.equals("kr")) {
					JSONObject infoJSON = (JSONObject) languageDataObj.get(i);
					this.stringStorageSettings = infoJSON.getString("Storage Settings");
					this.stringRAIDGroup = infoJSON.getString("RAID Group");
					this.stringRAIDLevel = infoJSON.getString("RAID Level");
					this.stringRAIDCapacity = infoJSON.getString("RAID Capacity");
					this.stringRAIDStatus = infoJSON.getString("RAID Status");
					this.stringVolume = infoJSON.getString("Target Numbers");
					this.stringiSCSIInfo = infoJSON.getString("iSCSI Targets Information");
					this.stringiSCSINumb = infoJSON.getString("iSCSI Target Numbers");
					this.stringiSCSITable = infoJSON.getString("targetinfo_table_header.png");
					
					this.stringDisappeared = infoJSON.getString("RAID DISAPPEARED");
					this.stringRebuild = infoJSON.getString("REBUILDING");
					this.stringDegraded = infoJSON.getString("DEGRADED");
					this.stringIdleClean = infoJSON.getString("IDLE, CLEAN");
					this.stringOffline = infoJSON.getString("OFFLINE");
					this.stringResync = infoJSON.getString("RE SYNC");
					this.stringInsync = infoJSON.getString("IN SYNC");
					this.stringSpare = infoJSON.getString("SPARE");
					this.stringFree = infoJSON.getString("FREE");
					this.stringHotStandby = infoJSON.getString("RAID 5 Hot Standby");
				}
				else {
					this.stringStorageSettings = "Storage Settings";
					this.stringRAIDGroup = "RAID Group";
					this.stringRAIDLevel = "RAID Level";
					this.stringRAIDCapacity = "RAID Capacity";
					this.stringRAIDStatus = "RAID Status";
					this.stringVolume = "Target Numbers";
					this.stringiSCSIInfo = "iSCSI Targets Information";
					this.stringiSCSINumb = "iSCSI Target Numbers";
					this.stringiSCSITable = "targetinfo_table_header.png";
					

					this.stringDisappeared = "RAID DISAPPEARED";
					this.stringRebuild = "REBUILDING";
					this.stringDegraded = "DEGRADED";
					this.stringIdleClean = "IDLE, CLEAN";
					this.stringOffline = "OFFLINE";
					this.stringResync = "RE SYNC";
					this.stringInsync = "IN SYNC";
					this.stringSpare = "SPARE";
					this.stringFree = "FREE";
					this.stringHotStandby = "RAID 5 Hot Standby";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    }
    
    private String io_mode;
	private Table tableISCSITargets;
    
	/**
	 * The flags are set in done() whenever a tab gets the creation view, so -1 means neither
	 * adapter got one. ConfirmDialog receives the code, and the one-touch and reset handlers
	 * branch on it.
	 */
	private int getRaidStatus() {
		if(isAdapter_id_0_raid_needs && isAdapter_id_1_raid_needs){
			return 0;	//둘다 Raid 설정이 없는상태.
		}else if((!isAdapter_id_0_raid_needs) && isAdapter_id_1_raid_needs){
			 return 1;	//첫번째 계정은 Raid 설정이되어잇는상태.
		}else if(isAdapter_id_0_raid_needs && (!isAdapter_id_1_raid_needs)){
			 return 2;	//두번째 계정은 Raid 설정이 되어있는상태
		}else{
			 return -1;	
		}
	}

	public boolean setSkipTab2Response() {
    	skipTab2Response=true;
    	return skipTab2Response;
    }

	/**
     * Create the dialog.
     * 
     * @param parent
     */
    public TabStorage(Shell parent) {
		super(parent);
	}
    /**
     * Set dialog information.
     * @param dataObj  Information of the currently open menu
     * @param url  The URL requests are sent to
     */
    public void setDialogInfo(JSONObject dataObj, String url, boolean isError, String io_mode) {
        // Must run before open(): the worker uses requestJson, and the capacity checks call
        // io_mode.equals, so io_mode must not be null.
        this.url = url;
        this.dataObj = dataObj;
        this.io_mode = io_mode;
        requestJson = new RequestJSON(url);
        osMode = RemoteManager.osMode;
		// Emptied here, then filled by fillContentsTabForInfo as the tabs are built.
		raid5SettingsForTwo = new JSONArray();
        // With isError set, volume_numbers keeps its earlier value, 0 on a new dialog. A missing
        // or non-integer key also gives 0.
        if(!isError) {
        	try {
        		volume_numbers = dataObj.getInt("volume_numbers");
			} catch (JSONException e) {
				volume_numbers = 0;
			}
        }
    }
    /**
     * Open the dialog.
     * @return the result
     */
    public Object open() {
        // createContents builds the shell, folder and empty tabs, which done() fills, before the
        // worker starts.
        display = getParent().getDisplay();
		
		
    	createContents();
    	LoadingCircle lc = new LoadingCircle();
    	lc.go();
        shlStorageSettings.open();
        shlStorageSettings.layout();
        shlStorageSettings.setEnabled(false);
        // done() posts its work through asyncExec, so those runnables run only inside this loop,
        // after setEnabled(false) above. The loop ends when an error path or a button handler
        // closes the shell.
        while (!shlStorageSettings.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        return result;
    }
    
    /**
     * Fills the read-only settings view of an existing array and appends its targets to
     * tableISCSITargets. At this point that table is the one just created by
     * createStorageSettingsTabView for the same tab.
     */
    private void fillContentsTabForSetting(JSONObject dataObj, StorageSettingsTabView sst, int adapter_id) {
    	try {
    		sst.getRaidText().setText(dataObj.getString("level"));
    		// A RAID 5 array with one spare device is shown under the hot standby label instead of
    		// its raw level.
    		if (dataObj.getString("level").equals("RAID 5") && dataObj.get("num_spare_devices").toString().equals("1")) {
    			sst.getRaidText().setText(this.stringHotStandby);
    		}
    		sst.getCapacityText().setText(dataObj.get("capacity").toString());
    		String stateData = dataObj.getString("state").toUpperCase();
    		
    		// States longer than 40 characters are split at ", " over the two status lines, and
    		// only the first two parts are shown.
    		if(stateData.length() > 40) {
	    		String[] stateDataArray = dataObj.getString("state").toUpperCase().split(", ");
	    		sst.getStatusText1().setText(stateDataArray[0]);
	    		sst.getStatusText2().setText(stateDataArray[1]);
    		} else {
	    		String percentNumber;
	    		String temp = "";
	    		if(stateData.equals("RAID DISAPPEARED")) {
	       			temp = this.stringDisappeared;
	       		}
	    		// For REBUILDING, the token after the first space is appended, so "REBUILDING 12%"
	    		// shows stringRebuild + " 12%". A state matching none of the names leaves the line
	    		// empty.
	    		if(stateData.startsWith("REBUILDING")) {
	         		percentNumber = stateData.split(" ")[1];
	         		temp = this.stringRebuild + " " + percentNumber; 
	         	} else if(stateData.equals("DEGRADED")) {
	       			temp = this.stringDegraded;
	       		} else if(stateData.equals("IDLE, CLEAN")) {
	       			temp = this.stringIdleClean;
	       		} else if(stateData.equals("OFFLINE")) {
	       			temp = this.stringOffline;
	       		}  else if(stateData.equals("RE SYNC")) {
	       			temp = this.stringResync;
	       		}  else if(stateData.equals("IN SYNC")) {
	       			temp = this.stringInsync;
	       		}  else if(stateData.equals("SPARE")) {
	       			temp = this.stringSpare;
	       		}  else if(stateData.equals("FREE")) {
	       			temp = this.stringFree;
	       		}
	    		sst.getStatusText1().setText(temp);
	    		// A single status line gets a 23-pixel-high box, and the second line is hidden.
	    		sst.getStatusText1().setBounds(145,106,330,23);
	    		sst.getStatusText2().setVisible(false);
    		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	try{
    	// Each target's first LUN is read only as a check. The first target without one stops the
    	// loop, leaving earlier rows in place, and the catch posts the message at index 3.
    	if(sst.getIscsiTargetsJsonArrayDisk() != null) {
    		for(int i=0; i<sst.getIscsiTargetsJsonArrayDisk().length(); i++) {
    			// fails when the target has no LUN
    			sst.getIscsiTargetsJsonArrayDisk().getJSONObject(i).getJSONArray("lun").getJSONObject(0);
        		JSONObject tableItemJSON = (JSONObject)sst.getIscsiTargetsJsonArrayDisk().get(i);
        		TableItem item = new TableItem(tableISCSITargets, SWT.CENTER);
        		// Column 0 has zero width, so only columns 1 and 2 carry text.
        		item.setText(1, tableItemJSON.getString("iqn"));
        		item.setText(2,tableItemJSON.getString("capacity"));
        	}
    	}
    	}catch(Exception ex){
    		ex.printStackTrace();
			Display display = Display.getDefault();
	         display.asyncExec(new Runnable() {
				public void run() {
					MessageBox messageBox = new MessageBox(shlStorageSettings, SWT.ICON_ERROR);
					messageBox.setMessage(stringErrorThree);
					messageBox.open();
	            }
	    	});
		}
    	shlStorageSettings.pack();
    }

    /**
     * Prepares a creation view. It parses disk capacity into TB and the disk count, sets the level
     * list and default level, records one-touch RAID 5 settings, and lists the adapter's targets
     * in the table just created for this tab.
     */
    private void fillContentsTabForInfo(JSONObject dataObj, StorageInfoTabView sit) {
    	String[] temp;
    	if(isSupport) {
    		try {
    			// disk_capacity is "<number> <unit>". TB is taken as is and any other unit is
    			// divided by 1024, so "930 GB" gives about 0.91 TB. A single token reading "error"
    			// marks the view as failed.
    			temp = dataObj.getString("disk_capacity").split(" ");
    			if(temp.length > 1) {
	    			if(temp[1].equals("TB")) {
	    				sit.diskCapacity = Double.parseDouble(temp[0]);
	    			} else {
	    				sit.diskCapacity = Double.parseDouble(temp[0]) / 1024;
	    			}
    			} else {
    				if(dataObj.getString("disk_capacity").equals("error")) {
    					sit.isError = true;
    				}
    			}
    			sit.diskNumbers = dataObj.getInt("disk_numbers");

			} catch (JSONException e) {
				e.printStackTrace();
				// Unreadable data counts as zero disks with zero capacity.
				sit.diskCapacity = 0;
				sit.diskNumbers=0;
			}
			// No level is selected yet, so checkAvailableVolumeNumbers matches no level branch and
			// uses capacity times disk count.
			if(sit.isError) {
				showErrorMessageBox(sit);
			} else {
				checkAvailableVolumeNumbers(sit);
			}
		}
		try {
			// org.json's NULL equals null, so a JSON-null quad_model gives four levels and any
			// other value adds RAID 6. A missing key throws and also gives four.
			if(dataObj.get("quad_model").equals(null)){
				sit.getRaidText().setItems(new String[] {"RAID 0", "RAID 10", "RAID 5", this.stringHotStandby});
			}else{
				sit.getRaidText().setItems(new String[] {"RAID 0", "RAID 10", "RAID 5", this.stringHotStandby, "RAID 6"});
			}
			shlStorageSettings.pack();
		} catch (JSONException e1) {
				sit.getRaidText().setItems(new String[] {"RAID 0", "RAID 10", "RAID 5", this.stringHotStandby});
		}finally {
			// Fewer than three disks selects RAID 0; otherwise RAID 5, index 2, is selected.
			// select() fires no selection event, which is why done() runs the capacity check
			// itself afterwards. The selection becomes oldRaidLevel.
			if(sit.diskNumbers < 3) {
				sit.getRaidText().select(0);
			} else {
				sit.getRaidText().select(2);
			}
			sit.oldRaidLevel = sit.getRaidText().getText();
		}
		
		// Initialize raid5Settings
		JSONObject raid5Settings = getRaid5SettingsForOnetouch(sit);		
		// The settings use this view's disk figures. They are kept only when the adapter's disk
		// count, passed in as minimunRaidDiskCount, is at least 2, so entry 0 belongs to the first
		// such tab.
		if(sit.minimunRaidDiskCount>=2)
		{
			raid5SettingsForTwo.put(raid5Settings);
		}
		
		try{
    	if(sit.getIscsiTargetsJsonArrayDisk() != null) {
    		for(int i=0; i<sit.getIscsiTargetsJsonArrayDisk().length(); i++) {
    			// fails when the target has no LUN
    			sit.getIscsiTargetsJsonArrayDisk().getJSONObject(i).getJSONArray("lun").getJSONObject(0);
    			JSONObject tableItemJSON = (JSONObject)sit.getIscsiTargetsJsonArrayDisk().get(i);
        		TableItem item = new TableItem(tableISCSITargets, SWT.CENTER);
        		item.setText(1, tableItemJSON.getString("iqn"));
        		item.setText(2,tableItemJSON.getString("capacity"));
        	}
    	}
    	}catch(Exception ex){
    		ex.printStackTrace();
			Display display = Display.getDefault();
	         display.asyncExec(new Runnable() {
				public void run() {
					MessageBox messageBox = new MessageBox(shlStorageSettings, SWT.ICON_ERROR);
					messageBox.setMessage(stringErrorThree);
					messageBox.open();
	            }
	    	});
		}
    }
    
    /**
     * Takes the third space-separated word of the selected tab's label, built in createContents as
     * stringRAIDGroup plus " 1" or " 2", and subtracts one. "RAID Group 2" gives 1. The group name
     * must therefore be exactly two words.
     */
    private int getCurrentTabNumber() {
    	currentTabNumber = Integer.parseInt(folder.getSelection()[0].getText().split(" ")[2]) - 1;
    	return currentTabNumber; 
    }
    
    /**
     * Create contents of the dialog.
     */
    private void createContents() {
    	// Strings load first, because the shell title, tab labels and button image paths are built
    	// from them.
    	getJSONInfo();
    	getJSONInfoButton();
    	getJSONInfoErrorMessage();
        shlStorageSettings = new Shell(getParent(), SWT.APPLICATION_MODAL|SWT.TITLE);
        shlStorageSettings.setAlpha(240);
        shlStorageSettings.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        // Default size, replaced below for OS_WINDOW. Centring uses this size: for a parent 1000
        // wide at x 0, (1000 - 520) / 2 = 240.
        shlStorageSettings.setSize(520, 626);
        shlStorageSettings.setText(this.stringStorageSettings);
        Rectangle parentSize = getParent().getBounds();
        Rectangle shellSize = shlStorageSettings.getBounds();
        int locationX = ((parentSize.width - shellSize.width) / 2) + parentSize.x;
        int locationY = ((parentSize.height - shellSize.height) / 2) + parentSize.y;
        shlStorageSettings.setLocation(new Point(locationX, locationY));
        // OS_WINDOW uses smaller fonts and a shorter shell.
        if(osMode == RemoteManager.OS_WINDOW) {
        	textFontSize = 10;
        	menuFontSize = 11;
        	text_offset_y = 0;
        	font = "NanumBarunGothic";
        	shlStorageSettings.setSize(526, 410);
        }
        // Three stacked areas. composite_1 is the 73-pixel top strip holding reset and one-touch.
        // The tab folder sits 6 pixels below it. composite is the shared iSCSI area from y 335 to
        // 19 pixels above the bottom, and the folder's bottom edge stays 6 pixels above it.
        shlStorageSettings.setLayout(new FormLayout());

        composite_1 = new Composite(shlStorageSettings, SWT.NONE);
        FormData fd_composite_1 = new FormData();
        fd_composite_1.bottom = new FormAttachment(0, 73);
        fd_composite_1.right = new FormAttachment(0, 531);
        fd_composite_1.top = new FormAttachment(0);
        fd_composite_1.left = new FormAttachment(0);
        composite_1.setLayoutData(fd_composite_1);
        composite_1.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

        folder = new TabFolder(shlStorageSettings, SWT.NONE);
        FormData fd_folder = new FormData();
        fd_folder.top = new FormAttachment(composite_1, 6);
        fd_folder.left = new FormAttachment(0, 2);
        fd_folder.right = new FormAttachment(0, 521);
        folder.setLayoutData(fd_folder);
        folder.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        folder.setLocation(0, 0);
        folder.addSelectionListener(new SelectionAdapter() {
            @Override
			public void widgetSelected(SelectionEvent event)
          {
             // Get the TabItem selected by the user
             TabItem selected = folder.getSelection()[0];
             System.out.println(selected.getText() + " selected");
             // GTK stacks a group first shown by a tab switch in creation order, which puts its
             // background label on top; the group's own order is set again, and the tab's own
             // targets table is raised in the shared iSCSI area.
             if (selected.getControl() != null) {
                Control[] children = ((Composite) selected.getControl()).getChildren();
                for (int i = children.length - 1; i >= 0; i--)
                   children[i].moveAbove(null);
                ((Control) selected.getControl().getData()).moveAbove(null);
             }
          }
       });
        
        // Tab labels end in " 1" and " 2"; getCurrentTabNumber parses that number back out.
        tab1 = new TabItem(folder, SWT.NONE);
        tab1.setText(this.stringRAIDGroup + " 1");
        
		tab2 = new TabItem(folder, SWT.NONE);
        tab2.setText(this.stringRAIDGroup + " 2");   
       
        composite = new Composite(shlStorageSettings, SWT.NONE);
        fd_folder.bottom = new FormAttachment(composite, -6);
        composite.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        FormData fd_composite = new FormData();
        fd_composite.top = new FormAttachment(0, 335);
        fd_composite.bottom = new FormAttachment(100, -19);
        fd_composite.right = new FormAttachment(0, 531);
        fd_composite.left = new FormAttachment(0);
        composite.setLayoutData(fd_composite);

        // Image labels act as buttons: hovering and pressing swap the image, whose path contains
        // the localized button name.
        lblOneTouchButton = new Label(composite_1, SWT.NONE);
        lblOneTouchButton.addMouseTrackListener(new MouseTrackAdapter() {
        	@Override
        	public void mouseEnter(MouseEvent e) {
        		 lblOneTouchButton.setImage(SWTResourceManager.getImage(TabStorage.class, "/images/button/" + stringOnetouch + "/onetouch_over.png"));
        	}
        	
             @Override
             public void mouseExit(MouseEvent e) {
                lblOneTouchButton.setImage(SWTResourceManager.getImage(TabStorage.class, "/images/button/" + stringOnetouch + "/onetouch_active.png"));
            }
        });
		// The press handler swaps to the pressed image first, then checks the RAID state before
		// opening ConfirmDialog; each refusal shows a message and returns.
		lblOneTouchButton.addMouseListener(new MouseAdapter() {
		    @Override
		    public void mouseDown(MouseEvent e) 
		    {
		    	lblOneTouchButton.setImage(SWTResourceManager.getImage(TabStorage.class, "/images/button/" + stringOnetouch + "/onetouch_click.png"));
		   
				ConfirmDialog confirmDialog = new ConfirmDialog(shlStorageSettings);
				confirmDialog.setDialogInfo(url, RequestJSON.REQ_TYPE.ONETOUCH_STORAGE, getRaidStatus());
				confirmDialog.setIsOnetouchClicked(true);
				confirmDialog.setStorageSettingsDialog(getMyClass());
				// getRaidStatus is 0 only when both tabs show the creation view. One-touch then
				// needs more than two disks on each adapter and sends the whole
				// raid5SettingsForTwo array. Three disks each pass; two on either side show the
				// three-disk minimum.
				if(getRaidStatus() == 0 ) {
					if(raidInfoDisk1Count>2 && raidInfoDisk2Count>2)
					{
					confirmDialog.setStorageSettingsDataForOneTouch("RAID 5", raid5SettingsForTwo, getCurrentTabNumber());	// CREATE							
					}else{
						MessageBox messageBox = new MessageBox(shlStorageSettings, SWT.ICON_ERROR);
						 messageBox.setMessage(stringErrorThirteen + "\r\n" + stringErrorFourteen+"3");
						 messageBox.open();
						 return;
					}
				} else {
					// Otherwise one-touch is refused when adapter 1 returned RAID data, when
					// adapter 0 has two or fewer disks, or when adapter 0's array already exists.
					// It proceeds only with adapter 1 absent and adapter 0 needing creation.
					if(!strErrorTypeDisk2.equals("null"))
					{
						MessageBox messageBox = new MessageBox(shlStorageSettings, SWT.ICON_ERROR);
						messageBox.setMessage(stringErrorThirtyFour);
						messageBox.open();
						return;
					}
					if(raidInfoDisk1Count<=2)
					{
						MessageBox messageBox = new MessageBox(shlStorageSettings, SWT.ICON_ERROR);
						 messageBox.setMessage(stringErrorThirteen + "\r\n" + stringErrorFourteen+"3");
						 messageBox.open();
						 return;
					}
					
					try {
						if(raidInfoDisk1.getBoolean("exists"))
						{
								MessageBox messageBox = new MessageBox(shlStorageSettings, SWT.ICON_ERROR);
								messageBox.setMessage(stringErrorThirtyFour);
								messageBox.open();
								return;
						}
					} catch (JSONException e2) {
						e2.printStackTrace();
					}
					
					try {
						// Entry 0 holds adapter 0's settings when its tab added one. The same
						// minimum volume count is passed for both volume arguments.
						String capa = raid5SettingsForTwo.getJSONObject(0).getString("fullCapacity");//첫번째자식가져옴
						int minumVolNum = raid5SettingsForTwo.getJSONObject(0).getInt("minimumVolumeNumbers");
						if(isSupport)
						{
							confirmDialog.setStorageSettingsData("RAID 5",capa, minumVolNum, minumVolNum, getCurrentTabNumber());
						}
						else
						{
							confirmDialog.setStorageSettingsData("RAID 5","N/A", minumVolNum, minumVolNum, getCurrentTabNumber());
						}
						
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			
				// confirmDialogState is read once open() returns; true closes this dialog too.
				confirmDialog.open();
				if(confirmDialogState) {
					shlStorageSettings.close();
				}

		    }

		});
		lblOneTouchButton.setImage(SWTResourceManager.getImage(TabStorage.class, "/images/button/" + stringOnetouch + "/onetouch_active.png"));
        lblOneTouchButton.setBounds(429,17,86,46);
        
        // Reset button: it sits left of one-touch in the same top strip.
        lblreset = new Label(composite_1, SWT.NONE);
        lblreset.addMouseTrackListener(new MouseTrackAdapter() {
        	@Override
    		public void mouseEnter(MouseEvent e) {
    		// Hover images change only while isSupport holds, but the press handler does not check
    		// it.
    		if(!isSupport) {
    			return;
    		}
    		lblreset.setImage(SWTResourceManager.getImage(TabStorage.class, "/images/button/" + stringReset + "/reset_over.png"));
    		}
    		@Override
    		public void mouseExit(MouseEvent e) {
    		if(!isSupport) {
    			return;
    		}
    		lblreset.setImage(SWTResourceManager.getImage(TabStorage.class, "/images/button/" + stringReset + "/reset_active.png"));
    		}
        });
        lblreset.addMouseListener(new MouseAdapter() {
        	@Override
            public void mouseDown(MouseEvent e) {
        		lblreset.setImage(SWTResourceManager.getImage(TabStorage.class, "/images/button/" + stringReset + "/reset_click.png"));
        		ConfirmDialog confirmDialog = new ConfirmDialog(shlStorageSettings);
    			confirmDialog.setDialogInfo(url, RequestJSON.REQ_TYPE.RESET_STORAGE, getRaidStatus());
    			// The selected tab's own targets table.
    			tableISCSITargets = (Table) folder.getSelection()[0].getControl().getData();
    			confirmDialog.setStorageSettingsDialog(getMyClass());
    			// A zero volume count from setDialogInfo falls back to the number of target rows
    			// in the selected tab.
    			if(volume_numbers == 0 && tableISCSITargets.getItemCount()!=0) {
    				volume_numbers = tableISCSITargets.getItemCount();
    			}
    			// Reset is refused when no adapter has an array to reset: status 0, or status 2
    			// with adapter 1 returning no RAID data. Otherwise the stored and table-derived
    			// volume counts go to ConfirmDialog with an empty level and capacity.
    			if(getRaidStatus() == 0 ) {
    				MessageBox messageBox = new MessageBox(shlStorageSettings, SWT.ICON_ERROR);
    				messageBox.setMessage(stringErrorSixteen + "\r\n" + stringErrorThirtyFive);
    	    		messageBox.open();
    	    		return;
    			} else {
    				if(getRaidStatus() == 2 && strErrorTypeDisk2.equals("null")) {
    					MessageBox messageBox = new MessageBox(shlStorageSettings, SWT.ICON_ERROR);
    	    			messageBox.setMessage(stringErrorSixteen + "\r\n" + stringErrorThirtyFive);
    	    			messageBox.open();
    	    			return;
    				} else {
        				confirmDialog.setStorageSettingsData("", "", volume_numbers, tableISCSITargets.getItemCount(), getCurrentTabNumber());
    				}
    			}
				confirmDialog.open();
				if(confirmDialogState) {
					shlStorageSettings.close();
				}

            }

        });
        lblreset.setImage(SWTResourceManager.getImage(TabStorage.class, "/images/button/" + stringReset + "/reset_active.png"));
        lblreset.setBounds(325, 17, 86, 46);
        
        
    }

    /**
     * close() disposes the shell by default, which ends open()'s event loop.
     */
    private void closeDialog() {
		shlStorageSettings.close();
	}
	/**
	 * Lets anonymous listeners, where this refers to the listener, hand the outer dialog to
	 * ConfirmDialog.
	 */
	private TabStorage getMyClass() {
		return this;
	}
	/**
	 * Set from outside this file; the button handlers read the value after ConfirmDialog.open()
	 * returns.
	 */
	public void setConfirmDialogState(boolean confirmDialogState) {
		TabStorage.this.confirmDialogState = confirmDialogState;
	}
	/**
	 * RAID 5 figures for one-touch. Capacity is one disk fewer than the total, rounded to one
	 * decimal: 4 disks of 3.6 TB give 10.8 TB. The volume minimum is 1, or in "file" mode total /
	 * 16 rounded down plus 1, so 10.8 TB gives 1 and 40 TB gives 3.
	 */
	private JSONObject getRaid5SettingsForOnetouch(StorageInfoTabView sit) {
		double totalDiskCapacity = sit.diskCapacity * (sit.diskNumbers - 1);
		totalDiskCapacity = (double)Math.round(totalDiskCapacity * 10) / 10;
		int minimumVolumeNumbers = 1;
		if(io_mode.equals("file")) {
			minimumVolumeNumbers = (int)(totalDiskCapacity / 16) + 1;
		}
		String fullCapacity = totalDiskCapacity + " TB";
		JSONObject raid5Settings = new JSONObject();
		try {
			raid5Settings.put("minimumVolumeNumbers", minimumVolumeNumbers);
			raid5Settings.put("fullCapacity", fullCapacity);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return raid5Settings;
	}
	/**
	 * Recomputes usable capacity and the volume-count range for the level in the combo. RAID 0
	 * needs two disks, RAID 5 three, and RAID 10, RAID 6 and hot standby four; below that,
	 * showErrorMessageBox restores the previous level. For 5 disks of 2 TB, RAID 0 gives 10, RAID
	 * 5 8, RAID 6 and hot standby 6, and RAID 10 2 * (5 / 2) = 4 TB through integer division.
	 */
	private void checkAvailableVolumeNumbers(StorageInfoTabView sit) {
		String raidLevel = sit.getRaidText().getText();
		// An empty or unrecognised level keeps this plain total.
		double totalDiskCapacity = sit.diskCapacity * sit.diskNumbers;
		if(raidLevel.equals("RAID 5")) {
			if(sit.diskNumbers < 3) {
				showErrorMessageBox(sit);
				return;
			} else {
				totalDiskCapacity = sit.diskCapacity * (sit.diskNumbers - 1);
			}
		} else if(raidLevel.equals(this.stringHotStandby) || raidLevel.equals("RAID 6")) {
			if(sit.diskNumbers < 4) {
				showErrorMessageBox(sit);
				return;
			} else {
				totalDiskCapacity = sit.diskCapacity * (sit.diskNumbers - 2);
			}
		} else if(raidLevel.equals("RAID 0")) {
			if(sit.diskNumbers < 2) {
				showErrorMessageBox(sit);
				return;
			} else {
				totalDiskCapacity = sit.diskCapacity * sit.diskNumbers;
			}
		} else if(raidLevel.equals("RAID 10")) {
			if(sit.diskNumbers < 4) {
				showErrorMessageBox(sit);
				return;
			}else {
				totalDiskCapacity = sit.diskCapacity * (sit.diskNumbers / 2);
			}
		}
		// Rounded to one decimal, so 10.84 gives 10.8. In "file" mode 40.0 TB yields a minimum of
		// 3 volumes; in other modes the minimum is 1.
		totalDiskCapacity = (double)Math.round(totalDiskCapacity * 10) / 10;
		sit.minimumVolumeNumbers = 1;
		if(io_mode.equals("file")) {
			sit.minimumVolumeNumbers = (int)(totalDiskCapacity / 16) + 1;
		}
		sit.fullCapacity = totalDiskCapacity + " TB";
		sit.getCapacityText().setText(sit.fullCapacity);
		// The scale's maximum is 4, set in createStorageInfoTabView, and is raised above a larger
		// minimum, which the scale would otherwise ignore. The minimum is raised first, the
		// selection is moved to it, and the label mirrors the scale.
		sit.getScaleVolumeNumbers().setMinimum(1);
		sit.getScaleVolumeNumbers().setMaximum(Math.max(4, sit.minimumVolumeNumbers + 1));
		sit.getScaleVolumeNumbers().setMinimum(sit.minimumVolumeNumbers);
		sit.getScaleVolumeNumbers().setSelection(sit.minimumVolumeNumbers);
		sit.getLblVolumeNumbersValue().setText(sit.getScaleVolumeNumbers().getSelection()+"");
		// Records the accepted level, which showErrorMessageBox restores after a later rejected
		// choice.
		sit.oldRaidLevel = raidLevel;
	}
	/**
	 * Explains why the current choice cannot be used and puts oldRaidLevel back in the combo. A
	 * capacity error or zero disks disables the combo and the scale and shows N/A. Too few disks
	 * for RAID 0 does the same, while too few for other levels only shows the required minimum.
	 */
	private void showErrorMessageBox(StorageInfoTabView sit) {
		String raidLevel = sit.getRaidText().getText();
		MessageBox messageBox = new MessageBox(shlStorageSettings, SWT.ICON_ERROR);
		if(sit.isError) {
			messageBox.setMessage(stringErrorNine + "\r\n" + stringErrorTen);
			sit.getRaidText().setEnabled(false);
			messageBox.open();
		} else if(sit.diskNumbers == 0) {
			/*사용가능한 pool 값이 없는경우.*/
			if(isNoDisk){
				// Both empty tabs pass through here, each raising the count, so only the first
				// opens the combined message.
				isNoDiskMessageOpenOnce++;
				messageBox.setMessage(this.stringRAIDGroup + " 1" + " / " + this.stringRAIDGroup + " 2 " + stringErrorEleven + "\r\n" + stringErrorTwelve);
				if(isNoDiskMessageOpenOnce<2)
				{
					messageBox.open();//한번만 딱 메시지를 연다.
				}
			}else{
				// With only one adapter empty, group 1 is named when adapter 0 has zero disks;
				// otherwise group 2 is named.
				if(raidInfoDisk1Count==0){
					messageBox.setMessage(this.stringRAIDGroup + " 1 " + stringErrorEleven + "\r\n" + stringErrorTwelve);
					messageBox.open();
				}else if(raidInfoDisk2Count==0){
					messageBox.setMessage(this.stringRAIDGroup + " 2 " + stringErrorEleven + "\r\n" + stringErrorTwelve);
					messageBox.open();
				}
			}
			sit.getRaidText().setEnabled(false);
			sit.isError = true;
		} else {
			// The minimum appended to the message is 2 for RAID 0, 3 for RAID 5 and 4 for other
			// levels. Only the RAID 0 case marks the view failed; RAID 0 needs the fewest disks,
			// so no other listed level could pass either.
			if(raidLevel.equals("RAID 0")) {
				messageBox.setMessage(stringErrorThirteen + "\r\n" + stringErrorFourteen+"2");
				sit.getRaidText().setEnabled(false);
				sit.isError = true;
			} else if(raidLevel.equals("RAID 5")) {
				messageBox.setMessage(stringErrorThirteen + "\r\n" + stringErrorFourteen+"3");
			} else {
				messageBox.setMessage(stringErrorThirteen + "\r\n" + stringErrorFourteen+"4");
			}
			messageBox.open();
		}
		// A failed view keeps its scale at 1 and disabled, and its OK handler returns early on
		// isError.
		if(sit.isError) {
			sit.getCapacityText().setText("N/A");
			sit.getScaleVolumeNumbers().setMinimum(1);
			sit.getScaleVolumeNumbers().setSelection(1);
			sit.getLblVolumeNumbersValue().setText(sit.getScaleVolumeNumbers().getSelection() + "");
			sit.getScaleVolumeNumbers().setEnabled(false);
			sit.getLblVolumeNumbersValue().setEnabled(false);
		}
		// On the call from fillContentsTabForInfo, oldRaidLevel is still empty.
		sit.getRaidText().setText(sit.oldRaidLevel);
	}
	/**
	 * Read-only view of an existing array. It shows the level, capacity and up to two status
	 * lines, an OK and a Cancel button that both close the dialog, and the tab's target table in
	 * the shared lower area.
	 */
	private class StorageSettingsTabView {
		private boolean isError = false;
		private Text textLevelInfo;
		private Text textCapacityInfo;
		private Text textState1Info;
		private Text textState2Info;
		
		private JSONArray iscsiTargetsJsonArrayDisk;
		
		/**
		 * Builds the widgets inside the tab's group, except the iSCSI heading, header image and
		 * table, which go into the shared composite below the folder. Each tab adds its own set
		 * there, and the folder listener raises the selected tab's table through the group's data.
		 */
		public Group createStorageSettingsTabView(Group group,JSONArray iscsiTargetsJsonArrayDisk) {
			this.iscsiTargetsJsonArrayDisk = iscsiTargetsJsonArrayDisk;
			Label label;
		  	Label label_1;
		  	Label lblFullCapacity;
		  	Label lblRaidState;
		  	Label lblCancelButton;
		  	Label label_3;
		  	Label lblStorageInformations = new Label(group, SWT.NONE);
		  	lblStorageInformations.setText(TabStorage.this.stringStorageSettings);
		  	lblStorageInformations.setForeground(SWTResourceManager.getColor(86, 170, 251));
		  	lblStorageInformations.setFont(SWTResourceManager.getFont(TabStorage.this.font, menuFontSize, SWT.BOLD));
		  	lblStorageInformations.setBounds(30, 5+menu_offset_y, 250, 23);
		  	
		  	label_1 = new Label(group, SWT.NONE);
		  	label_1.setText(TabStorage.this.stringRAIDLevel);
		  	label_1.setFont(SWTResourceManager.getFont(TabStorage.this.font, textFontSize, SWT.BOLD));
		  	label_1.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		  	label_1.setBounds(40, 45+text_offset_y, 100, 23);
		  	
		  	lblFullCapacity = new Label(group, SWT.NONE);
		  	lblFullCapacity.setText(TabStorage.this.stringRAIDCapacity);
		  	lblFullCapacity.setFont(SWTResourceManager.getFont(TabStorage.this.font, textFontSize, SWT.BOLD));
		  	lblFullCapacity.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		  	lblFullCapacity.setBounds(40, 75+text_offset_y, 100, 23);
		  	
		  	lblRaidState = new Label(group, SWT.NONE);
		  	lblRaidState.setText(TabStorage.this.stringRAIDStatus);
		  	lblRaidState.setFont(SWTResourceManager.getFont(TabStorage.this.font, textFontSize, SWT.BOLD));
		  	lblRaidState.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		  	lblRaidState.setBounds(40, 105+text_offset_y, 100, 23);

		  	textLevelInfo = new Text(group, SWT.READ_ONLY);
		  	textLevelInfo.setEnabled(false);
		  	textLevelInfo.setFont(SWTResourceManager.getFont(TabStorage.this.font, textFontSize, SWT.BOLD));
		  	textLevelInfo.setEditable(false);
		  	textLevelInfo.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		  	textLevelInfo.setBounds(145, 45, 145, 23);
		  	
		  	textCapacityInfo = new Text(group, SWT.READ_ONLY);
		  	textCapacityInfo.setEnabled(false);
		  	textCapacityInfo.setFont(SWTResourceManager.getFont(TabStorage.this.font, textFontSize, SWT.BOLD));
		  	textCapacityInfo.setEditable(false);
		  	textCapacityInfo.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		  	textCapacityInfo.setBounds(145, 75, 145, 23);
		  	
		  	textState1Info = new Text(group, SWT.READ_ONLY);
		  	textState1Info.setEnabled(false);
		  	textState1Info.setFont(SWTResourceManager.getFont(TabStorage.this.font, textFontSize-1, SWT.BOLD));
		  	textState1Info.setEditable(false);
		  	textState1Info.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		  	textState1Info.setBounds(145, 106, 330, 19);

		  	textState2Info = new Text(group, SWT.READ_ONLY);
		  	textState2Info.setEnabled(false);
		  	textState2Info.setFont(SWTResourceManager.getFont(TabStorage.this.font, textFontSize-1, SWT.BOLD));
		  	textState2Info.setEditable(false);
		  	textState2Info.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		  	textState2Info.setBounds(145, 125, 330, 19);

			lblCancelButton = new Label(group, SWT.NONE);
			lblCancelButton.addMouseTrackListener(new MouseTrackAdapter() {
				public void mouseEnter(MouseEvent e) {
					lblCancelButton.setImage(SWTResourceManager.getImage(TabStorage.class, "/images/button/" + stringCancel + "/btn_cancel_click.png"));
				}

				@Override
				public void mouseExit(MouseEvent e) {
					lblCancelButton.setImage(SWTResourceManager.getImage(TabStorage.class, "/images/button/" + stringCancel + "/btn_cancel.png"));
				}
			});
			lblCancelButton.addMouseListener(new MouseAdapter() {
			    @Override
			    public void mouseDown(MouseEvent e) {
					closeDialog();
			    }
			});
			lblCancelButton.setImage(SWTResourceManager.getImage(TabStorage.class, "/images/button/" + stringCancel + "/btn_cancel.png"));
		  	lblCancelButton.setBounds(273, 119, 97, 23);

			Label lblok = new Label(group, SWT.NONE);
			lblok.addMouseTrackListener(new MouseTrackAdapter() {
				public void mouseEnter(MouseEvent e) {
					if(isSupport) {
						if(!isError) {
							lblok.setImage(SWTResourceManager.getImage(TabStorage.class, "/images/button/" + stringOK + "/btn_ok_click.png"));
						}
					}
				}

				@Override
				public void mouseExit(MouseEvent e) {
					if(isSupport) {
						if(!isError) {
							lblok.setImage(SWTResourceManager.getImage(TabStorage.class, "/images/button/" + stringOK + "/btn_ok.png"));
						}
					}
				}
			});
			lblok.addMouseListener(new MouseAdapter() {
			    @Override
			    public void mouseDown(MouseEvent e) {
					// OK in this view only closes the dialog; no request is made.
					closeDialog();
			    	}
			});

			lblok.setImage(SWTResourceManager.getImage(TabStorage.class, "/images/button/" + stringOK + "/btn_ok.png"));
		  	lblok.setBounds(391, 119, 97, 23);
		  	
		  	//iSCSI information
		  	Label lblIscsiTargets = new Label(composite, SWT.NONE);
		  	lblIscsiTargets.setText(TabStorage.this.stringiSCSIInfo);
		  	lblIscsiTargets.setFont(SWTResourceManager.getFont(TabStorage.this.font, textFontSize, SWT.BOLD));
		  	lblIscsiTargets.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		  	lblIscsiTargets.setBounds(40, 16, 210, 18);
		  	Label lblNewLabel = new Label(composite, SWT.NONE);
		  	lblNewLabel.setImage(SWTResourceManager.getImage(TabStorage.class, "/images/storage/" + stringiSCSITable));
		  	lblNewLabel.setBounds(5, 40, 507, 23);
		  	// Replaces the dialog-wide tableISCSITargets. The fill methods use whichever table was
		  	// created last; the reset button takes the selected tab's.
		  	tableISCSITargets=new Table(composite, SWT.FULL_SELECTION | SWT.BORDER);
		  	tableISCSITargets.setFont(SWTResourceManager.getFont(TabStorage.this.font, textFontSize, SWT.NONE));
		  	// Kept with the tab, so a tab switch can raise its own table in the shared iSCSI area.
		  	group.setData(tableISCSITargets);
		  	tableISCSITargets.setBounds(24, 63, 470, 160);
		  	
		    // Column 0 has zero width; rows write only columns 1 and 2.
		    TableColumn tempColumn = new TableColumn(tableISCSITargets, SWT.CENTER);
		    tempColumn.setWidth(0);
		    
		  	TableColumn tblclmnIqnName = new TableColumn(tableISCSITargets, SWT.CENTER);
		  	tblclmnIqnName.setWidth(325);
		  	tblclmnIqnName.setText("IQN Name");
		  	
		    TableColumn tblclmnCapacity = new TableColumn(tableISCSITargets, SWT.CENTER);
		    tblclmnCapacity.setText("Capacity");
		    tblclmnCapacity.setWidth(122);
		    
		    // The capacity column is narrower on OS_WINDOW, and narrower still when more than four
		    // targets are listed.
		    if(osMode == RemoteManager.OS_WINDOW) {
		    	tblclmnCapacity.setWidth(121);
		    }
		    if(iscsiTargetsJsonArrayDisk != null && iscsiTargetsJsonArrayDisk.length() > 4)
	    	{
		    	if(osMode==RemoteManager.OS_MAC)
		    	{
		    		tblclmnCapacity.setWidth(107);
		    	}
		    	else
		    	{
		    			tblclmnCapacity.setWidth(103);
		    	}
	    	}
		    
		    // iSCSI information end
			
			label = new Label(group, SWT.NONE);
	        // The frame and background images are created after the fields. In SWT, later siblings
	        // lie below earlier ones, so they stay behind the fields; the folder listener restores
	        // this order on a tab switch.
	        label.setImage(SWTResourceManager.getImage(TabStorage.class, "/images/storage/storage_bg11.png"));
	        label.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
	        label.setBounds(18, 14, 470, 120);

			label_3 = new Label(group, SWT.NONE);
			label_3.setImage(SWTResourceManager.getImage(TabStorage.class, "/images/storage/storage_bg3.jpg"));
			label_3.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			label_3.setBounds(0, 0, 502, 373);

			// OS_MAC moves the buttons and the frame image down.
			if(osMode == RemoteManager.OS_MAC) {
				lblok.setBounds(383, 160, 97, 23);
				lblCancelButton.setBounds(265, 160, 97, 23);
				label.setBounds(10,34,470,120);
			}
			return group;
		}
		public Text getRaidText() {
			return textLevelInfo;
		}
		public Text getCapacityText() {
			return textCapacityInfo;
		}
		public Text getStatusText1() {
			return textState1Info;
		}
		public Text getStatusText2() {
			return textState2Info;
		}
		/**
		 * Returns the dialog-wide field, which holds the table created most recently by either
		 * view.
		 */
		public Table getTableISCSITargets() {
			return tableISCSITargets;
		}
	
		
		public JSONArray getIscsiTargetsJsonArrayDisk() {
			return iscsiTargetsJsonArrayDisk;
		}
	}
	/**
	 * Creation view for an adapter without a usable array: a level combo, the computed capacity,
	 * and a volume-count scale whose value label is what OK sends. The outer methods fill its disk
	 * figures and keep isError, fullCapacity, minimumVolumeNumbers and oldRaidLevel current as the
	 * level changes.
	 */
	private class StorageInfoTabView {
		private boolean isError = false;
		private int minimumVolumeNumbers = 0;
		private String fullCapacity = "";
		private String oldRaidLevel = "";
		/**
		 * Per-disk capacity in TB and the disk count, set by fillContentsTabForInfo;
		 * checkAvailableVolumeNumbers multiplies them.
		 */
		private double diskCapacity;
		private int diskNumbers;
		private Text textCapacity;
		private Label lblVolumeNumbersValue;
		private JSONArray iscsiTargetsJsonArrayDisk;
		private CCombo cmbRaidLevel;
		private Scale scaleVolumeNumbers;
		/**
		 * The adapter's disk count as passed in; 2 or more makes fillContentsTabForInfo keep this
		 * view's one-touch settings.
		 */
		private int minimunRaidDiskCount=-1;
		private Label lblOneTouchButton;
		
		/**
		 * Builds the creation widgets in the group and the tab's target table in the shared
		 * composite, as the settings view does.
		 */
		public Group createStorageInfoTabView(Group group,JSONArray iscsiTargetsJsonArrayDisk,int minimunRaidDiskCount) {
			Label label;
			Label label_3;
			Label label_right_space;
			Label label_bottom_space;
			this.iscsiTargetsJsonArrayDisk = iscsiTargetsJsonArrayDisk;
			this.minimunRaidDiskCount =minimunRaidDiskCount;
			Label lblStorageSettings = new Label(group, SWT.NONE);
		  	lblStorageSettings.setText(TabStorage.this.stringStorageSettings);
		  	lblStorageSettings.setForeground(SWTResourceManager.getColor(86, 170, 251));
		  	lblStorageSettings.setFont(SWTResourceManager.getFont(TabStorage.this.font, menuFontSize, SWT.BOLD));
		  	lblStorageSettings.setBounds(30, 5+menu_offset_y, 250, 23);
		  	
		  	Label label_2 = new Label(group, SWT.NONE);
		  	label_2.setText(TabStorage.this.stringRAIDLevel);
		  	label_2.setFont(SWTResourceManager.getFont(TabStorage.this.font, textFontSize, SWT.BOLD));
		  	label_2.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		  	label_2.setBounds(40, 44+text_offset_y, 120, 23);
		  	
		  	cmbRaidLevel = new CCombo(group, SWT.READ_ONLY | SWT.BORDER);
		  	cmbRaidLevel.setFont(SWTResourceManager.getFont(TabStorage.this.font, textFontSize, SWT.BOLD));
		  	cmbRaidLevel.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		  	cmbRaidLevel.setBounds(170, 41, 200, 23);		    
		    Label lblFullCapacity = new Label(group, SWT.NONE);
		  	lblFullCapacity.setText(TabStorage.this.stringRAIDCapacity);
		  	lblFullCapacity.setFont(SWTResourceManager.getFont(TabStorage.this.font, textFontSize, SWT.BOLD));
		  	lblFullCapacity.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		  	lblFullCapacity.setBounds(40, 84+text_offset_y, 120, 23);
		  	textCapacity = new Text(group, SWT.READ_ONLY);
		  	textCapacity.setEnabled(false);
		  	textCapacity.setFont(SWTResourceManager.getFont(TabStorage.this.font, textFontSize, SWT.BOLD));
		  	textCapacity.setEditable(false);
		  	textCapacity.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		  	textCapacity.setBounds(170, 84+text_offset_y, 120, 23);
		  	textCapacity.setText("N/A"); // capacity initial data value
		  	Label lblVolumeNumbers = new Label(group, SWT.NONE);
		  	lblVolumeNumbers.setText(TabStorage.this.stringVolume);
		  	lblVolumeNumbers.setFont(SWTResourceManager.getFont(TabStorage.this.font, textFontSize, SWT.BOLD));
		  	lblVolumeNumbers.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		  	lblVolumeNumbers.setBounds(40, 124+text_offset_y, 120, 23);
		  	lblVolumeNumbersValue = new Label(group, SWT.NONE);
		  	lblVolumeNumbersValue.setAlignment(SWT.RIGHT);
		  	lblVolumeNumbersValue.setFont(SWTResourceManager.getFont(TabStorage.this.font, textFontSize, SWT.BOLD));
		  	lblVolumeNumbersValue.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		  	lblVolumeNumbersValue.setBounds(346, 124+text_offset_y, 24, 23);
		  	
		    // The scale starts at 1 to 4 with step 1; checkAvailableVolumeNumbers raises both ends
		    // for large file-mode capacities.
		    scaleVolumeNumbers = new Scale(group, SWT.NONE);
		  	scaleVolumeNumbers.setPageIncrement(1);
		  	scaleVolumeNumbers.setIncrement(1);
		  	scaleVolumeNumbers.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		  	scaleVolumeNumbers.addSelectionListener(new SelectionAdapter() {
		  		@Override
				public void widgetSelected(SelectionEvent e) {
		  			// The label mirrors the scale and is the value the OK handler parses.
		  			lblVolumeNumbersValue.setText(scaleVolumeNumbers.getSelection() + "");
		  		}
		    	});
			// A second selection listener, which writes the current selection back to the scale.
			scaleVolumeNumbers.addListener(SWT.Selection, new Listener() {
				@Override
				public void handleEvent(Event event) {
					scaleVolumeNumbers.setSelection(scaleVolumeNumbers.getSelection());
				}
			});
		  	scaleVolumeNumbers.setFont(SWTResourceManager.getFont(TabStorage.this.font, textFontSize, SWT.BOLD));
		  	scaleVolumeNumbers.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		  	scaleVolumeNumbers.setMinimum(1);
		  	scaleVolumeNumbers.setMaximum(4);
		  	scaleVolumeNumbers.setBounds(170, 126, 176, 23);
			if(osMode==RemoteManager.OS_WINDOW){
				scaleVolumeNumbers.setBounds(162, 117, 190, 40);
			}
			// Each user choice of level recomputes capacity and limits, or reverts the choice
			// through showErrorMessageBox.
			cmbRaidLevel.addSelectionListener(new SelectionAdapter() {
		  		@Override
				public void widgetSelected(SelectionEvent e) {
		  			checkAvailableVolumeNumbers(StorageInfoTabView.this);
		  		}
		    	});
		    
		  	
		   //iSCSI information
		  	Label lblIscsiTargets = new Label(composite, SWT.NONE);
		  	lblIscsiTargets.setText(TabStorage.this.stringiSCSIInfo);
		  	lblIscsiTargets.setFont(SWTResourceManager.getFont(TabStorage.this.font, textFontSize, SWT.BOLD));
		  	lblIscsiTargets.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		  	lblIscsiTargets.setBounds(40, 16, 210, 18);
		  	Label lblNewLabel = new Label(composite, SWT.NONE);
		  	lblNewLabel.setImage(SWTResourceManager.getImage(TabStorage.class, "/images/storage/" + stringiSCSITable));
		  	lblNewLabel.setBounds(5, 40, 507, 23);
		  	// Again replaces the dialog-wide table; fillContentsTabForInfo fills it right after
		  	// this method returns.
		  	tableISCSITargets=new Table(composite, SWT.FULL_SELECTION | SWT.BORDER);
		  	tableISCSITargets.setFont(SWTResourceManager.getFont(TabStorage.this.font, textFontSize, SWT.NONE));
		  	group.setData(tableISCSITargets);
		  	tableISCSITargets.setBounds(24, 63, 470, 160);
		  	
		    TableColumn tempColumn = new TableColumn(tableISCSITargets, SWT.CENTER);
		    tempColumn.setWidth(0);
		    
		  	TableColumn tblclmnIqnName = new TableColumn(tableISCSITargets, SWT.CENTER);
		  	tblclmnIqnName.setWidth(325);
		  	tblclmnIqnName.setText("IQN Name");
		  	
		    TableColumn tblclmnCapacity = new TableColumn(tableISCSITargets, SWT.CENTER);
		    tblclmnCapacity.setText("Capacity");
		    tblclmnCapacity.setWidth(122);
		    
		    if(osMode == RemoteManager.OS_WINDOW) {
		    	tblclmnCapacity.setWidth(121);
		    }
		    
		    // ok button start
		  	Label lblOkButton = new Label(group, SWT.NONE);
		  	lblOkButton.addMouseTrackListener(new MouseTrackAdapter() {
		  		@Override
				public void mouseEnter(MouseEvent e) {
		  			if(isSupport) {
		  				if(!isError) {
		  					lblOkButton.setImage(SWTResourceManager.getImage(TabStorage.class, "/images/button/" + stringOK + "/btn_ok_click.png"));
		  				}
					}
		  		}
		  		@Override
		    	public void mouseExit(MouseEvent e) {
		  			if(isSupport) {
		  				if(!isError) {
		  					lblOkButton.setImage(SWTResourceManager.getImage(TabStorage.class, "/images/button/" + stringOK + "/btn_ok.png"));
		  				}
		  			}
		  		}
		  	});
		  	lblOkButton.addMouseListener(new MouseAdapter() {
		  		@Override
		  		public void mouseDown(MouseEvent e) {
		  			
		  			// isError here is this view's own field, set by showErrorMessageBox; a failed
		  			// view sends nothing.
		  			if (!isSupport || isError) {
		  				return;
		  			}
		  			ConfirmDialog confirmDialog = new ConfirmDialog(shlStorageSettings);
					confirmDialog.setDialogInfo(url, RequestJSON.REQ_TYPE.CUSTOMSETTING_STORAGE, getRaidStatus());
					// The count is parsed from the value label, so that label must hold an
					// integer. The same number goes to both volume arguments, and fullCapacity is
					// the text from the last successful capacity check.
					int volume_numbers = Integer.parseInt(lblVolumeNumbersValue.getText());
					confirmDialog.setStorageSettingsData(cmbRaidLevel.getText(), fullCapacity, volume_numbers, volume_numbers, getCurrentTabNumber());
					confirmDialog.setStorageSettingsDialog(getMyClass());
					confirmDialog.open();
					if(confirmDialogState) {
						shlStorageSettings.close();
					}
		  		}
		  	});
		  	lblOkButton.setImage(SWTResourceManager.getImage(TabStorage.class, "/images/button/" + stringOK + "/btn_ok.png"));
		  	lblOkButton.setBounds(391, 119, 97, 23);
		  	// ok button end
		  	
			Label lblCancelButton = new Label(group, SWT.NONE);
			lblCancelButton.addMouseTrackListener(new MouseTrackAdapter() {
				public void mouseEnter(MouseEvent e) {
					lblCancelButton.setImage(SWTResourceManager.getImage(TabStorage.class, "/images/button/" + stringCancel + "/btn_cancel_click.png"));
				}

				@Override
				public void mouseExit(MouseEvent e) {
					lblCancelButton.setImage(SWTResourceManager.getImage(TabStorage.class, "/images/button/" + stringCancel + "/btn_cancel.png"));
				}
			});
			lblCancelButton.addMouseListener(new MouseAdapter() {
			    @Override
			    public void mouseDown(MouseEvent e) {
					closeDialog();
			    }
			});
			lblCancelButton.setImage(SWTResourceManager.getImage(TabStorage.class, "/images/button/" + stringCancel + "/btn_cancel.png"));
		  	lblCancelButton.setBounds(273, 119, 97, 23);
			
			// Background images come after the fields, as in the settings view, so they lie
			// beneath them.
			label = new Label(group, SWT.NONE);
	        label.setImage(SWTResourceManager.getImage(TabStorage.class, "/images/storage/storage_bg11.png"));
	        label.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
	        label.setBounds(18, 14, 470, 120);

			label_3 = new Label(group, SWT.NONE);
			label_3.setImage(SWTResourceManager.getImage(TabStorage.class, "/images/storage/storage_bg3.jpg"));
			label_3.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			label_3.setBounds(0, 0, 502, 373);
			
			label_right_space = new Label(group, SWT.NONE);
			label_right_space.setText(" ");
			label_bottom_space = new Label(group, SWT.NONE);
			label_bottom_space.setText(" ");
			if(osMode == RemoteManager.OS_MAC) {
				lblOkButton.setBounds(383, 160, 97, 23);
				lblCancelButton.setBounds(265, 160, 97, 23);
				label.setBounds(10,34,470,120);
			}
			
			return group;
		}
		public CCombo getRaidText() {
			return cmbRaidLevel;
		}
		public Text getCapacityText() {
			return textCapacity;
		}
		public Label getLblVolumeNumbersValue() {
			return lblVolumeNumbersValue;
		}
		public JSONArray getIscsiTargetsJsonArrayDisk() {
			return iscsiTargetsJsonArrayDisk;
		}
		public Scale getScaleVolumeNumbers() {
			return scaleVolumeNumbers;
		}
	}

	/**
	 * Shared lower area holding every tab's iSCSI heading, header image and target table.
	 */
	private Composite composite;
	/**
	 * Top strip holding the reset and one-touch buttons.
	 */
	private Composite composite_1;
	
}
