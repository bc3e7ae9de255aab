/*
 * Builds and runs the main SWT window of a desktop tool that lists devices found by
 * DeviceDiscovery in a table and opens a dialog per device. The constructor creates the discovery
 * object, detects the OS, loads the language JSON and reads the saved language code. open() then
 * calls createContents(), which loads the localized strings first and then lays out image buttons,
 * the device table and a right-click menu with absolute bounds, before handing the display and
 * table to discovery and running the event loop. A mouse press on a row sets the shared
 * selectedTableItem and the static selectedMacAddress, which every action (network, storage,
 * disks, web page, firmware) uses to look up device info and build the device URL. The storage,
 * disks and firmware actions set selectedReqType and then call displayMenuDialog, which picks the
 * dialog from it.
 */
import java.util.Map;

import javax.swing.JFrame;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Widgets, localized strings and the current selection are instance fields, so the anonymous
 * listeners built in createContents read their values when an event fires, not when the listener
 * is created.
 */
public class RemoteManager {

	/**
	 * Localized labels and image file names, filled by getJSONInfo; createContents reads them once
	 * while building the menu and images, so they must be set before any widget is made.
	 */
	private String stringNetwork;
	private String stringStorage;
	private String stringDisk;
	private String stringOpenWeb;
	private String stringUpdate;
	private String stringRefresh;
	private String stringBackground;
	private String stringMainTable;

	private MessageBox messageBox;
	/**
	 * languageDataObj holds the "main" array of the language JSON; languageDataObjError holds the
	 * per-language message array that getJSONInfoErrorMessage reads by index.
	 */
	private JSONArray languageDataObj;
	private JSONArray languageDataObjError;
	private Map<String, Object> responeDataMap;
	private String strErrorType;
	private String url;
	private boolean isSupport = false;

	//language mode
	private boolean languageConfirmDialogState = false;

	//request json
	public RequestJSON requestJson;

	public  JFrame frame;
	protected Shell shell;

	/**
	 * Table filled by the discovery object once open() hands it over; its column indexes follow
	 * the creation order in createContents.
	 */
	protected Table tblDeviceList;	
	/**
	 * Null means no row is selected; each image button's listeners return early on null, so the
	 * buttons stay inert until a row is pressed.
	 */
	protected TableItem selectedTableItem;	

	/**
	 * Static, so each new RemoteManager replaces it; the constructor passes the new window into
	 * it.
	 */
	public static DeviceDiscovery deviceDiscovery;

	private CLabel clblNetworkButton;
	private CLabel clblStorageButton;
	private CLabel clblDisksButton;
	private CLabel clblWebPageButton;
	private CLabel clblUpdateFwButton;
	/**
	 * Kept as a field so displayInitWindow and changeSerialColumnWidth can resize the serial
	 * column after construction.
	 */
	private TableColumn tblclmnSerialNo;

	/**
	 * Reads the stored language code in the constructor and writes the new one in
	 * writeLanguagePropertiesFromOldToNew.
	 */
	private LanguageMode lm;


	
	public static final int OS_WINDOW = 1;
	public static final int OS_MAC = 2;
	/**
	 * Picks the title and background: 2 sets the longer title and loads the background from
	 * /images/, while 0 or 1 loads it from a separate image folder.
	 */
	public static int RELEASE_VERSION = 2;

	/**
	 * Either "block" or "file"; set from the device info on each storage request and passed to
	 * TabStorage.
	 */
	private String io_mode = "block";

	//set column IDs
	public static final int COLUMN_ID_IPADDRESS = 3;
	/**
	 * Table column indexes: 0 is the zero-width hidden column, then 1 NO, 2 device name, 3 IP, 4
	 * MAC, 5 serial, so these constants must match the column creation order in createContents.
	 */
	public static final int COLUMN_ID_MACADDRESS = 4;

	/**
	 * Assigned in open() before createContents, which needs it to center the shell on the primary
	 * monitor.
	 */
	public static Display display = null;

	//os osMode(1:windows, 2:mac osMode)
	public static int osMode = OS_WINDOW;

	//get language
	public static String current_language = "";
	/**
	 * Built once by getLanguageJSON in the constructor and read by both language loaders.
	 */
	public static JSONObject languageStringJSON;

	//selected MAC Address
	public static String selectedMacAddress = "";

	/**
	 * Set by a button or menu listener immediately before displayMenuDialog, which branches on it;
	 * network settings and web page bypass it.
	 */
	private RequestJSON.REQ_TYPE selectedReqType;

	/**
	 * Messages taken from the current language's message array at indexes 0, 1, 26 and 33.
	 */
	private String stringErrorZero;
	private String stringErrorOne;
	private String stringErrorTwentySix;
	private String stringErrorThirtyThree;

	/**
	 * Builds a new JSON object on every call; the constructor calls it once and keeps the result
	 * in languageStringJSON.
	 */
	public JSONObject getLanguageJSON() {
		return new StringJSON().make();
	}

	/**
	 * The constructor sets static fields, so the last instance built decides osMode,
	 * languageStringJSON, current_language and deviceDiscovery for the whole class.
	 */
	public RemoteManager() {
		// Discovery gets a reference to this window now, but it gets the table only in open(),
		// after createContents has built it.
		deviceDiscovery = new DeviceDiscovery(this);
		selectedTableItem = null;
		osMode = checkOS();
		languageStringJSON = getLanguageJSON();
		lm = new LanguageMode();
		// current_language later serves as a key into the language JSON, so the stored code must
		// name an array under "text" → "message".
		current_language = lm.readFile();
	}

	/**
	 * Launch the application.
	 * @param args
	 */
	public static void main(String[] args) {

		// Any exception thrown while building the window or running its event loop is printed, and
		// main then returns.
		try {
			RemoteManager window = new RemoteManager();
			window.open();			
		} catch (Exception e) {
			e.printStackTrace();
		}				
	}

	/**
	 * get error messages of the current language from the language JSON Object
	 */
	public void getJSONInfoErrorMessage() {
		try {
			// Path is "text" → "message" → first element → array named by current_language; an
			// unknown language or a short array throws, and strings read before the failure keep
			// their values, e.g. with 30 entries indexes 0, 1 and 26 are read and the read for 33
			// throws, leaving stringErrorThirtyThree null.
			languageDataObjError = ((JSONObject) languageStringJSON.get("text")).getJSONArray("message").getJSONObject(0).getJSONArray(current_language);
			stringErrorZero = languageDataObjError.getString(0);
			stringErrorOne = languageDataObjError.getString(1);
			stringErrorTwentySix = languageDataObjError.getString(26);
			stringErrorThirtyThree = languageDataObjError.getString(33);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Get the information through JSONObject.
	 */
	public void getJSONInfo() {

		try {
			// The "main" array holds the localized labels for "kr"; for any other language it is
			// only walked by the loop below.
			languageDataObj = ((JSONObject) languageStringJSON.get("text")).getJSONArray("main");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Every entry of "main" is visited, and each pass overwrites the same fields, so for "kr"
		// the last entry that parses supplies the labels; when an entry lacks a key the exception
		// is printed and fields set earlier in that pass keep their values.
		for(int i = 0; i < languageDataObj.length(); i++) {

			try {
				// Only "kr" reads from the JSON; every other code gets the English literals below,
				// which are also the keys used for lookup.
				if(current_language.equals("kr")){
					JSONObject infoJSON = (JSONObject) languageDataObj.get(i);
					stringNetwork = infoJSON.getString("Network Settings");
					stringStorage = infoJSON.getString("Storage Settings");
					stringDisk = infoJSON.getString("Disks Information");
					stringOpenWeb = infoJSON.getString("Open Web Page");
					stringUpdate = infoJSON.getString("Update Firmware");
					stringRefresh = infoJSON.getString("refresh");
					// Image names are localized too, so the background and table header image
					// files change with the language.
					stringBackground = infoJSON.getString("background.png");
					stringMainTable = infoJSON.getString("storagelist_table_header.png");
				} else {
					stringNetwork = "Network Settings";
					stringStorage = "Storage Settings";
					stringDisk = "Disks Information";
					stringOpenWeb = "Open Web Page";
					stringUpdate = "Update Firmware";
					// stringRefresh is used as a folder name under /images/button/ for the refresh
					// button images, not as visible text.
					stringRefresh = "refresh";
					stringBackground = "background.png";
					stringMainTable = "storagelist_table_header.png";
				}				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * Open the window.
	 * @wbp.parser.entryPoint
	 */
	public void open() {

		// Display.getDefault returns the display of this thread, creating it if needed; it must be
		// set before createContents, which reads it for the monitor bounds.
		display = Display.getDefault();		    	
		createContents();
		shell.open();
		shell.layout();

		// Replaces the normal close: setting doit to false stops SWT disposing the shell, and
		// System.exit ends the JVM whatever other threads are running.
		shell.addListener(SWT.Close, new Listener() {
			public void handleEvent(Event event) {

				// closeDialog calls shell.close(), so it also ends up here and exits the process.
				event.doit = false;
				System.exit(0);
			}
		});
		
		// Must come after createContents, because the table passed here only exists once that
		// method has run.
		deviceDiscovery.setTableModelInstance(display, tblDeviceList);
		deviceDiscovery.discovery();
		deviceDiscovery.start();

		// The standard SWT dispatch loop; because the Close listener exits the JVM, this loop does
		// not return through a normal close.
		while (!shell.isDisposed()) {						
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		
	}

	/**
	 * Create contents of the window.
	 */
	protected void createContents() {

		//init JSON data
		getJSONInfo();
		// Both language loaders run before any widget is built, so labels, menu texts and image
		// file names are already set.
		getJSONInfoErrorMessage();

		// With a null layout every widget below is placed by setBounds, so all positions and sizes
		// are fixed pixels.
		shell = new Shell(SWT.TRANSPARENT | SWT.BORDER | SWT.TITLE | SWT.CLOSE | SWT.MIN);
		shell.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/icon_144x144.png"));
		shell.setMinimumSize(new Point(82, 64));
		shell.setBackgroundMode(SWT.INHERIT_FORCE);
		shell.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

		//set dialog size
		shell.setSize(683, 532);
		// Windows gets a taller shell here and a taller table below (232 instead of 194).
		if(osMode == OS_WINDOW) shell.setSize(688, 577);			
		// Title is set first and then overridden below when RELEASE_VERSION is 2.
		shell.setText("REMOTE MANAGER");
		shell.setLayout(null);

		if(RELEASE_VERSION == 2) {
			shell.setText("REMOTE MANAGER FOR WISENET");	
		}

		//center positioning
		Monitor primary = display.getPrimaryMonitor ();
		Rectangle bounds = primary.getBounds ();
		Rectangle rect = shell.getBounds ();		
		// Centers the shell on the primary monitor, e.g. a 1920x1080 monitor at (0,0) with the
		// 688x577 Windows shell gives x = (1920-688)/2 = 616 and y = (1080-577)/2 = 251.
		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;		
		shell.setLocation (x, y);

		//set text size
		int textFontSize = 12; //windows : 10, mac osMode : 12
		// The font family name differs per OS, with size 10 on Windows and 12 elsewhere.
		String font = "NanumBarunGothicOTF";
		if(osMode == OS_WINDOW) {
			textFontSize = 10;
			font = "NanumBarunGothic";
		}

		//set device header image
		Label lblHeaderImage = new Label(shell, SWT.NONE);
		// The header image sits right above the table: it starts at y 278 and is 23 px high,
		// ending at y 301 where the table begins.
		lblHeaderImage.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/"+stringMainTable));
		lblHeaderImage.setBounds(16, 278, 650, 23);

		TableViewer tableViewer = new TableViewer(shell, SWT.FULL_SELECTION | SWT.BORDER);
		tableViewer.setColumnProperties(new String[] {});

		//device list table
		tblDeviceList = tableViewer.getTable();
		// Table height is 194 px by default and 232 px on Windows, matching the taller Windows
		// shell.
		tblDeviceList.setBounds(16, 301, 650, 194);
		if(osMode == OS_WINDOW) tblDeviceList.setBounds(16, 301, 650, 232); //windows size
		tblDeviceList.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.NONE));		

		TableViewerColumn tableViewerColumn_temp = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnTemp = tableViewerColumn_temp.getColumn();
		// A zero-width first column shifts the visible columns to indexes 1 through 5, which the
		// COLUMN_ID constants count on.
		tblclmnTemp.setWidth(0);

		TableViewerColumn tableViewerColumn = new TableViewerColumn(tableViewer, SWT.CENTER);
		TableColumn tblclmnNo = tableViewerColumn.getColumn();
		tblclmnNo.setResizable(false);
		tblclmnNo.setAlignment(SWT.CENTER);
		tblclmnNo.setText("NO");
		// 47 plus four 150-px columns is 647 px inside the 650-px table; on Windows it is 46 plus
		// 600, 646 px.
		tblclmnNo.setWidth(47);
		if(osMode == OS_WINDOW) tblclmnNo.setWidth(46);

		TableViewerColumn tableViewerColumn_1 = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnDeviceName = tableViewerColumn_1.getColumn();
		tblclmnDeviceName.setResizable(false);
		tblclmnDeviceName.setAlignment(SWT.CENTER);
		tblclmnDeviceName.setWidth(150);
		tblclmnDeviceName.setText("DEVICE NAME");

		TableViewerColumn tableViewerColumn_2 = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnIPAddress = tableViewerColumn_2.getColumn();
		tblclmnIPAddress.setResizable(false);
		tblclmnIPAddress.setAlignment(SWT.CENTER);
		tblclmnIPAddress.setWidth(150);
		tblclmnIPAddress.setText("IP ADDRESS");

		TableViewerColumn tableViewerColumn_3 = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnMACAddress = tableViewerColumn_3.getColumn();
		tblclmnMACAddress.setAlignment(SWT.CENTER);
		tblclmnMACAddress.setWidth(150);
		tblclmnMACAddress.setText("MAC ADDRESS");

		TableViewerColumn tableViewerColumn_4 = new TableViewerColumn(tableViewer, SWT.NONE);
		// Stored in a field, unlike the other columns, so its width can be changed later.
		tblclmnSerialNo = tableViewerColumn_4.getColumn();
		tblclmnSerialNo.setAlignment(SWT.CENTER);
		tblclmnSerialNo.setResizable(false);
		tblclmnSerialNo.setWidth(150);
		tblclmnSerialNo.setText("SERIAL NO");	
		
		//network setting button
		clblNetworkButton = new CLabel(shell, SWT.NONE);
		// Each button is a CLabel with zero margins so its 66x65 image fills it; the image shows
		// its state: inactive, active, over (hover) or click.
		clblNetworkButton.setTopMargin(0);
		clblNetworkButton.setBottomMargin(0);
		clblNetworkButton.setRightMargin(0);
		clblNetworkButton.setLeftMargin(0);
		clblNetworkButton.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		clblNetworkButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/network/network_inactive.png"));
		// The five buttons share y 111 and are spaced 121 px apart: x = 67, 188, 309, 430 and 551.
		clblNetworkButton.setBounds(67, 111, 66, 65);
		clblNetworkButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {

				// With no row selected the press is ignored and the button keeps its inactive
				// image.
				if(selectedTableItem == null) return;

				clblNetworkButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/network/network_click.png"));
				// Network settings open their dialog directly and do not set selectedReqType.
				runNetworkSettings();
			}
		});

		//mouse track lister
		clblNetworkButton.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {

				// Hover images only appear once a row has been selected.
				if(selectedTableItem == null) return;                

				clblNetworkButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/network/network_over.png"));
			}

			@Override
			public void mouseExit(MouseEvent e) {

				if(selectedTableItem == null) return;                

				// Leaving the button restores the active image, whatever image it showed before.
				clblNetworkButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/network/network_active.png"));
			}
		});

		clblStorageButton = new CLabel(shell, SWT.NONE);
		clblStorageButton.setTopMargin(0);
		clblStorageButton.setBottomMargin(0);
		clblStorageButton.setRightMargin(0);
		clblStorageButton.setLeftMargin(0);
		clblStorageButton.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		clblStorageButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/storage/storage_inactive.png"));
		clblStorageButton.setBounds(188, 111, 66, 65);
		clblStorageButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {

				if(selectedTableItem == null) return;

				clblStorageButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/storage/storage_click.png"));
				// The request type must be set before displayMenuDialog, which reads it to choose
				// the storage dialog.
				selectedReqType = RequestJSON.REQ_TYPE.GET_RAID_INFO;
				displayMenuDialog();
			}
		});

		//mouse track lister
		clblStorageButton.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {

				if(selectedTableItem == null) return;                

				clblStorageButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/storage/storage_over.png"));
			}

			@Override
			public void mouseExit(MouseEvent e) {

				if(selectedTableItem == null) return;                

				clblStorageButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/storage/storage_active.png"));
			}
		});

		clblDisksButton = new CLabel(shell, SWT.NONE);
		clblDisksButton.setTopMargin(0);
		clblDisksButton.setRightMargin(0);
		clblDisksButton.setLeftMargin(0);
		clblDisksButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/disks/disks_inactive.png"));
		clblDisksButton.setBottomMargin(0);
		clblDisksButton.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		clblDisksButton.setBounds(309, 111, 66, 65);
		clblDisksButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {

				if(selectedTableItem == null) return;

				clblDisksButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/disks/disks_click.png"));
				// Same pattern as the storage button, with the disks request type.
				selectedReqType = RequestJSON.REQ_TYPE.GET_DISKS_INFO;
				displayMenuDialog();
			}
		});

		//mouse track lister
		clblDisksButton.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {

				if(selectedTableItem == null) return;                

				clblDisksButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/disks/disks_over.png"));
			}

			@Override
			public void mouseExit(MouseEvent e) {

				if(selectedTableItem == null) return;                

				clblDisksButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/disks/disks_active.png"));
			}
		});

		clblWebPageButton = new CLabel(shell, SWT.NONE);
		clblWebPageButton.setTopMargin(0);
		clblWebPageButton.setBottomMargin(0);
		clblWebPageButton.setRightMargin(0);
		clblWebPageButton.setLeftMargin(0);
		clblWebPageButton.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		clblWebPageButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/webpage/webpage_inactive.png"));
		clblWebPageButton.setBounds(430, 111, 66, 65);
		clblWebPageButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {

				if(selectedTableItem == null) return;

				clblWebPageButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/webpage/webpage_click.png"));
				runWebPage();
			}
		});

		//mouse track lister
		clblWebPageButton.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {

				if(selectedTableItem == null) return;             

				clblWebPageButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/webpage/webpage_over.png"));
			}

			@Override
			public void mouseExit(MouseEvent e) {

				if(selectedTableItem == null) return;             

				clblWebPageButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/webpage/webpage_active.png"));
			}
		});

		clblUpdateFwButton = new CLabel(shell, SWT.NONE);
		clblUpdateFwButton.setTopMargin(0);
		clblUpdateFwButton.setBottomMargin(0);
		clblUpdateFwButton.setRightMargin(0);
		clblUpdateFwButton.setLeftMargin(0);
		clblUpdateFwButton.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		clblUpdateFwButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/fwupdate/fwupdate_inactive.png"));
		clblUpdateFwButton.setBounds(551, 111, 66, 65);
		clblUpdateFwButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {

				if(selectedTableItem == null) return;

				clblUpdateFwButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/fwupdate/fwupdate_click.png"));
				// Firmware update also goes through displayMenuDialog, which handles this type in
				// its first branch.
				selectedReqType = RequestJSON.REQ_TYPE.UPDATE_FIRMWARE_REQUEST;
				displayMenuDialog();
			}
		});

		//mouse track lister
		clblUpdateFwButton.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {

				if(selectedTableItem == null) return;             

				clblUpdateFwButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/fwupdate/fwupdate_over.png"));
			}

			@Override
			public void mouseExit(MouseEvent e) {

				if(selectedTableItem == null) return;             

				clblUpdateFwButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/fwupdate/fwupdate_active.png"));
			}
		});

		// Refresh and info work without a selected row, so their listeners have no null check.
		final CLabel clblRefreshButton = new CLabel(shell, SWT.NONE);
		clblRefreshButton.setAlignment(SWT.CENTER);
		clblRefreshButton.setTopMargin(0);
		clblRefreshButton.setBottomMargin(0);
		clblRefreshButton.setBounds(576, 236, 90, 23);
		clblRefreshButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/"+stringRefresh+"/refresh.png"));
		clblRefreshButton.setRightMargin(0);
		clblRefreshButton.setLeftMargin(0);
		clblRefreshButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {

				// Each press starts a new discovery; mouseUp then restores the normal image.
				clblRefreshButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/"+stringRefresh+"/refresh_click.png"));
				deviceDiscovery.discovery();
			}

			@Override
			public void mouseUp(MouseEvent e) {

				clblRefreshButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/"+stringRefresh+"/refresh.png"));

			}
		});

		//mouse track lister
		clblRefreshButton.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {

				clblRefreshButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/"+stringRefresh+"/refresh_over.png"));

			}

			@Override
			public void mouseExit(MouseEvent e) {

				clblRefreshButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/"+stringRefresh+"/refresh.png"));

			}
		});

		// Info button sits in the top-right corner at (629, 0).
		final CLabel clblInfoButton = new CLabel(shell, SWT.NONE);
		clblInfoButton.setTopMargin(0);
		clblInfoButton.setRightMargin(0);
		clblInfoButton.setLeftMargin(0);
		clblInfoButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/info/info.png"));
		clblInfoButton.setBottomMargin(0);
		clblInfoButton.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		clblInfoButton.setBounds(629, 0, 54, 54);
		clblInfoButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {

				clblInfoButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/info/info_click.png"));
				// AboutDialog receives this window through getMyClass; languageConfirmDialogState
				// is checked right after aboutDialog.open(), so it only takes effect if it is set
				// by the time that call returns.
				AboutDialog aboutDialog = new AboutDialog(shell);
				aboutDialog.setDialogInfo(current_language, getMyClass());
				aboutDialog.open();

				// When the flag is set, the stored language is switched to the other code,
				// messages 33 and 1 are shown, and the shell is closed, which the Close listener
				// turns into a process exit.
				if(languageConfirmDialogState) {
					writeLanguagePropertiesFromOldToNew(current_language);
					MessageBox messageBox = new MessageBox(shell, SWT.ICON_INFORMATION);
					messageBox.setMessage(stringErrorThirtyThree+"\r\n"+stringErrorOne);
					messageBox.open();
					closeDialog();
				}


			}

			@Override
			public void mouseUp(MouseEvent e) {

				clblInfoButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/info/info.png"));

			}
		});

		//mouse track lister
		clblInfoButton.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {

				clblInfoButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/info/info_over.png"));

			}

			@Override
			public void mouseExit(MouseEvent e) {

				clblInfoButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/info/info.png"));

			}
		});


		//set background image
		CLabel clblBackgroundImage = new CLabel(shell, SWT.TRANSPARENT);
		// Background label spans 683x278 from the top-left, covering the button row and ending at
		// y 278 where the header image starts.
		clblBackgroundImage.setTopMargin(0);
		clblBackgroundImage.setRightMargin(0);
		clblBackgroundImage.setLeftMargin(0);
		clblBackgroundImage.setBottomMargin(0);
		clblBackgroundImage.setAlignment(SWT.CENTER);
		clblBackgroundImage.setBounds(0, 0, 683, 278);
		//wisenet background
		if(RELEASE_VERSION == 0 || RELEASE_VERSION == 1) {
			clblBackgroundImage.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/nottechwin/"+stringBackground));	
		} else {
			clblBackgroundImage.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/"+stringBackground));	
		}

		/*
		 * Create menu dialog.
		 */
		final Menu menu = new Menu(tblDeviceList);

		// Menu texts come from the localized strings; the menu is never attached to the table with
		// setMenu and is shown by hand on a right click in mouseDown.
		MenuItem mntmDeviceConfiguration = new MenuItem(menu, SWT.PUSH);
		mntmDeviceConfiguration.setText(stringNetwork);
		// No selection check here because the menu is only shown after a row press has set the
		// selection.
		mntmDeviceConfiguration.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				//show network settings
				runNetworkSettings();
			}
		});

		// Separators sit between all five action items.
		new MenuItem(menu, SWT.SEPARATOR);

		MenuItem mntmStorageSettings = new MenuItem(menu, SWT.NONE);
		mntmStorageSettings.setText(stringStorage);
		mntmStorageSettings.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				selectedReqType = RequestJSON.REQ_TYPE.GET_RAID_INFO;
				displayMenuDialog();
			}
		});


		new MenuItem(menu, SWT.SEPARATOR);

		MenuItem mntmDisksInfo = new MenuItem(menu, SWT.NONE);
		mntmDisksInfo.setText(stringDisk);
		mntmDisksInfo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				selectedReqType = RequestJSON.REQ_TYPE.GET_DISKS_INFO;
				displayMenuDialog();
			}
		});

		new MenuItem(menu, SWT.SEPARATOR);

		MenuItem mntmMoveToWeb = new MenuItem(menu, SWT.NONE);
		mntmMoveToWeb.setText(stringOpenWeb);
		mntmMoveToWeb.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				//show web page
				runWebPage();
			}
		});

		new MenuItem(menu, SWT.SEPARATOR);

		MenuItem mntmUpdate = new MenuItem(menu, SWT.NONE);
		mntmUpdate.setText(stringUpdate);
		mntmUpdate.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				//update firmware
				selectedReqType = RequestJSON.REQ_TYPE.UPDATE_FIRMWARE_REQUEST;
				displayMenuDialog();
			}
		});


		// mouseDown updates the selection and the enabled state of the buttons or menu;
		// mouseDoubleClick handles the double-click action.
		tblDeviceList.addMouseListener(new MouseAdapter() {

			public void mouseDoubleClick(MouseEvent e) {

				try {
					// getItem returns null outside any row, so getText throws and the catch
					// ignores the click; selectedTableItem has already been set to null by then,
					// which disables the image buttons' listeners.
					selectedTableItem = tblDeviceList.getItem(new Point(e.x, e.y));
					selectedMacAddress = selectedTableItem.getText(COLUMN_ID_MACADDRESS);

					int connection_status = deviceDiscovery.getDeviceConnectionStatus(selectedMacAddress);
										
					// A disconnected device shows message 26; a connected one opens its web page,
					// but only for a left-button double click.
					if(connection_status == DeviceDiscovery.CONNECTION_STATUS_NO) { //disconnect
						// the message box image
						MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR);
						messageBox.setMessage(stringErrorTwentySix);
						// open the modal dialog
						messageBox.open();
					} else { //connect
						if(e.button == 1) {
							runWebPage();
						}						
					}

				} catch (Exception ex) {
					//no row under the cursor
				}
			}

			public void mouseDown(MouseEvent e) {

				try {
					// Same lookup as the double click; a miss throws and the catch hides the menu.
					selectedTableItem = tblDeviceList.getItem(new Point(e.x, e.y));
					selectedMacAddress = selectedTableItem.getText(COLUMN_ID_MACADDRESS);

					//checking device url                    
					if(getDeviceUrl().length() == 0) return;
					// Reached only when getDeviceUrl is non-empty; an empty URL returns earlier,
					// after selectedTableItem and selectedMacAddress were already updated but
					// before any button or menu state changes.
					int connection_status = deviceDiscovery.getDeviceConnectionStatus(selectedMacAddress);
					int init_status = deviceDiscovery.getDeviceInitStatus(selectedMacAddress);
					

					// upgrade_status is true here, so the firmware item and button follow the same
					// enable rule as the other device actions.
					boolean upgrade_status = true;

					// Button 3 is the right button: it sets the menu items' enabled state and
					// shows the menu; any other button updates the image buttons instead.
					if(e.button == 3) {

						// INIT_STATUS_YES is handled like a lost connection, so every item that needs
						// the device is disabled. The network settings entry is never disabled here.
						if(connection_status == DeviceDiscovery.CONNECTION_STATUS_NO || init_status == DeviceDiscovery.INIT_STATUS_YES) {

							mntmStorageSettings.setEnabled(false);
							mntmMoveToWeb.setEnabled(false);
							mntmDisksInfo.setEnabled(false);
							mntmUpdate.setEnabled(false);
						} else {

							mntmStorageSettings.setEnabled(true);
							mntmMoveToWeb.setEnabled(true);
							mntmDisksInfo.setEnabled(true);

							if(!upgrade_status) {
								mntmUpdate.setEnabled(false);
							} else {
								mntmUpdate.setEnabled(true);
							}
						}
						menu.setVisible(true);

					} else {

						// A disconnected device or INIT_STATUS_YES disables the four device
						// buttons and shows their inactive images.
						if(connection_status == DeviceDiscovery.CONNECTION_STATUS_NO || init_status == DeviceDiscovery.INIT_STATUS_YES) {

							clblStorageButton.setEnabled(false);
							clblDisksButton.setEnabled(false);
							clblWebPageButton.setEnabled(false);
							clblUpdateFwButton.setEnabled(false);

							clblStorageButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/storage/storage_inactive.png"));
							clblDisksButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/disks/disks_inactive.png"));
							clblWebPageButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/webpage/webpage_inactive.png"));
							clblUpdateFwButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/fwupdate/fwupdate_inactive.png"));
						} else {

							clblStorageButton.setEnabled(true);
							clblDisksButton.setEnabled(true);
							clblWebPageButton.setEnabled(true);

							clblStorageButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/storage/storage_active.png"));
							clblDisksButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/disks/disks_active.png"));
							clblWebPageButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/webpage/webpage_active.png"));

							if(!upgrade_status) {

								clblUpdateFwButton.setEnabled(false);
								clblUpdateFwButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/fwupdate/fwupdate_inactive.png"));
							} else {

								clblUpdateFwButton.setEnabled(true);
								clblUpdateFwButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/fwupdate/fwupdate_active.png"));
							}							
						}

						// The network button is enabled for any row that reaches this point,
						// whatever its connection or init status.
						clblNetworkButton.setEnabled(true);
						clblNetworkButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/network/network_active.png"));
					}

				} catch(Exception ex) {
					//unselected row
					menu.setVisible(false);
				}
			}
		});		
	}

	/*
	 * display init window.
	 */
	public void displayInitWindow() {

		//clear selected item
		selectedTableItem = null;

		//button setting
		clblNetworkButton.setEnabled(false);
		// All five buttons are disabled here, including network, which mouseDown always re-enables
		// on the next row press.
		clblStorageButton.setEnabled(false);
		clblDisksButton.setEnabled(false);     
		clblWebPageButton.setEnabled(false);
		clblUpdateFwButton.setEnabled(false);

		clblNetworkButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/network/network_inactive.png"));
		clblStorageButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/storage/storage_inactive.png"));
		clblDisksButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/disks/disks_inactive.png"));
		clblWebPageButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/webpage/webpage_inactive.png"));
		clblUpdateFwButton.setImage(SWTResourceManager.getImage(RemoteManager.class, "/images/button/fwupdate/fwupdate_inactive.png"));

		// Restores the default 150-px serial width; changeSerialColumnWidth narrows it.
		tblclmnSerialNo.setWidth(150);
	}

	/*
	 * change serial no's column width.
	 */
	public void changeSerialColumnWidth() {
		//set default size
		tblclmnSerialNo.setWidth(135);
		// 135 px by default and 133 px on Windows, e.g. 47 + 450 + 135 = 632 px of columns in the
		// 650-px table.
		if(osMode == OS_WINDOW) tblclmnSerialNo.setWidth(133);
	}

	/*
	 * run network settings dialog.
	 */
	private void runNetworkSettings(){		

		// Device info is looked up by the MAC address of the last pressed row; null gives messages
		// 0 and 1 joined and no dialog.
		JSONObject dataObject  = deviceDiscovery.getDeviceInfo(selectedMacAddress);

		if(dataObject == null) {
			MessageBox msgBox = new MessageBox(shell, SWT.ICON_ERROR);
			msgBox.setMessage(stringErrorZero+stringErrorOne);
			msgBox.open();
			return;
		}

		// The dialog gets both the device info and the discovery object.
		NetworkSettingsDialog networkSettingsDialog = new NetworkSettingsDialog(shell);
		networkSettingsDialog.setDialogInfo(dataObject, deviceDiscovery);
		networkSettingsDialog.open();
	}

	/*
	 * run side menu dialog (storage info, disks info, firmware_update).
	 */
	private void displayMenuDialog() {
		// The firmware branch passes the device URL and the IP column text of the selected row
		// without checking device info first, so an empty URL can reach the dialog.
		if(selectedReqType == RequestJSON.REQ_TYPE.UPDATE_FIRMWARE_REQUEST) {

			// get DIALOG INSTANCE 
			UpdateFirmwareDialog updateFirmwareDialog = new UpdateFirmwareDialog(shell);
			updateFirmwareDialog.setDialogInfo(getDeviceUrl(), selectedTableItem.getText(COLUMN_ID_IPADDRESS));
			updateFirmwareDialog.open();

		} else {

			//generate url
			url = getDeviceUrl();

			//get request JSON Object
			requestJson = new RequestJSON(url);

			// Storage needs the device info to decide io_mode; the disks branch opens with the URL
			// only.
			if(selectedReqType == RequestJSON.REQ_TYPE.GET_RAID_INFO) {				

				//get infomation
				JSONObject dataObject  = deviceDiscovery.getDeviceInfo(selectedMacAddress);
				// As in runNetworkSettings, a row whose device info is gone opens no dialog.
				if(dataObject == null) {
					MessageBox msgBox = new MessageBox(shell, SWT.ICON_ERROR);
					msgBox.setMessage(stringErrorZero+stringErrorOne);
					msgBox.open();
					return;
				}
				//checking io mode
				if(dataObject.has("io_mode")) {
					try {
						if(dataObject.getString("io_mode").equals("file")) {
							io_mode = "file";
						} else {
							io_mode = "block";
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else {
					io_mode = "block";					
				}

				// TabStorage gets null, the device URL, true and the io mode.
				TabStorage storageInfo = new TabStorage(shell);                
				storageInfo.setDialogInfo(null, url, true, io_mode);
				storageInfo.open();								

			} else if(selectedReqType == RequestJSON.REQ_TYPE.GET_DISKS_INFO) {				

				// The disks dialog gets null and the device URL.
				DisksInfoDialog disksInfo = new DisksInfoDialog(shell);
				disksInfo.setDialogInfo(null, url);
				disksInfo.open();
			}
		}
	}

	/*
	 * run web_page.
	 */
	private void runWebPage(){
		// The URL can be empty when the device info is gone, and it is still passed to the
		// launcher.
		String strlUrl = getDeviceUrl();

		try {
			//windows
			if(osMode == OS_WINDOW) {
				// Windows hands the URL to explorer; macOS uses "open -a" with a named browser; no
				// other osMode value launches anything, but checkOS only returns these two.
				Runtime.getRuntime().exec(new String[]{"explorer", strlUrl});  // show url
			}
			// mac os
			else if(osMode == OS_MAC) {
				Runtime.getRuntime().exec(new String[]{"open", "-a", "Safari", strlUrl}); // open URL with Safari browser
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * checking current osMode.
	 */
	private static int checkOS() {
		// "Mac OS X" contains "Mac" and gives OS_MAC, while "Linux" or any other name falls back
		// to OS_WINDOW; a null os.name makes contains throw, which is caught and also gives
		// OS_WINDOW.
		try {

			String currentOS = System.getProperty ("os.name");

			//windows
			if (currentOS.contains ("Window")) {
				return OS_WINDOW;
			}
			//Mac osMode
			else if (currentOS.contains ("Mac")) {
				return OS_MAC;
			}
			else{
				return OS_WINDOW;	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return OS_WINDOW;
	}

	/*
	 * get url.
	 */
	private String getDeviceUrl() {

		String url = "";

		try {
			JSONObject dataObject = deviceDiscovery.getDeviceInfo(selectedMacAddress);
			// No device info for the selected address gives the empty URL.
			if(dataObject == null) return url;
			String stringHTTP = "http://";
			if(dataObject.has("https")) {
				if(dataObject.getBoolean("https")) {
					stringHTTP = "https://";
				}
			}
			url = stringHTTP+dataObject.getString("ipv4_address");
			// A missing httpport throws after the url is set, so the caught exception leaves the
			// url without a port; a missing ipv4_address leaves it empty.
			if(dataObject.getInt("httpport") != 80) {
				url += ":"+dataObject.getInt("httpport");
			}			
		} catch (JSONException e) {

			e.printStackTrace();
		}


		return url;
	}

	/**
	 * "en" switches to "kr" and every other code switches to "en"; only the stored file changes,
	 * while current_language and the loaded strings stay as they are, since the constructor is
	 * where the file is read.
	 */
	public void writeLanguagePropertiesFromOldToNew(String oldL) {
		String newL = "en";
		
		if(oldL.equals("en")) {
			newL = "kr";
		} else {
			newL = "en";
		}
		
		lm.writeFile(newL);
	}

	/**
	 * shell.close() fires the Close listener, which exits the process.
	 */
	private void closeDialog() {
		shell.close();
	}

	/**
	 * Inside the anonymous listener "this" means the listener, so this method supplies the window
	 * itself to AboutDialog.
	 */
	private RemoteManager getMyClass() {
		return this;
	}

	/**
	 * The info button handler reads this flag right after AboutDialog.open() to decide whether to
	 * switch language and close.
	 */
	public void setLanguageConfirmDialogState(boolean state) {
		languageConfirmDialogState = state;
	}        
}
