/*
 * Shows a modal SWT dialog for editing one network interface's IPv4 settings and a password, then
 * sends the edited settings as a request. The caller passes a JSON object to setDialogInfo before
 * open(); createContents fills the widgets from that object, and clickOk validates the fields with
 * checkData and parseNumericAddress and writes the values back into the same object. A borderless
 * Swing window with a spinner then covers the parent while a SwingWorker passes the object to
 * DeviceDiscovery.sendData on a background thread. Labels and button image folders come from the
 * shared language JSON held by RemoteManager.
 */
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingWorker;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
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

public class NetworkSettingsDialog extends Dialog {
	
	// language
	private String stringNetwork;
	private String stringNetworkSettings;
	private String stringMode;
	private String stringAutomatically;
	private String stringManual;
	private String stringIPaddress;
	private String stringSubnet;
	private String stringDefault;
	private String stringGateway;
	private String stringAuth;
	private String stringPassword;
	private String stringBonding;
	
	private String stringOK;
	private String stringCancel;
	
	/**
	 * Filled by getJSONInfoErrorMessage from entries 2 and 23 of the current language's message
	 * array; clickOk shows the first for address errors and the second for password errors.
	 */
	private String stringErrorTwo;
	private String stringErrorTwentyThree;
	
	/**
	 * Returned by open() once the shell has been disposed.
	 */
	protected Object result;
	protected Shell shlNetworkSettings;
	private Text txtAddress;
	private Text txtSubnet;
	private Text txtGateway;
	public Text txtPassword;
	
	private CCombo cmbMethod;
	private Button chkDefaultGateway;
	
	/**
	 * Copied from RemoteManager's static fields in the constructor, so every get*Info method reads
	 * the language that was active when the dialog was built.
	 */
	private final JSONObject languageStringJSON;
	private String current_language;
	
	/**
	 * The interface's settings; createContents reads its ipv4_* keys, clickOk overwrites them with
	 * the edited values, and the background task sends this same object.
	 */
	private JSONObject dataObj;
	private JSONArray languageDataObj;
	private JSONArray languageDataObjButton;
	private JSONArray languageDataObjError;
	
	private DeviceDiscovery deviceDiscovery;
	
	/**
	 * Result codes of checkData, which returns OK, INVALIDDATA, INVALIDPASSWORD or
	 * CALCULATING_ERROR; clickOk chooses the message and the reset behaviour from them.
	 */
	static final int CHECKERROR_OK = 0;
	static final int CHECKERROR_INVALIDDATA = 1;
	static final int CHECKERROR_INVALID_IP = 2;
	static final int CHECKERROR_INVALIDPASSWORD = 3;
	static final int CHECKERROR_CALCULATING_ERROR = 4;
	
	// error message strings
	public void getJSONInfoErrorMessage() {
		try {
			// Takes the first object of the text.message array and, inside it, the array keyed by
			// the language code; messages are then read by position.
			languageDataObjError = ((JSONObject) languageStringJSON.get("text")).getJSONArray("message").getJSONObject(0).getJSONArray(current_language);
			stringErrorTwo = languageDataObjError.getString(2);
			stringErrorTwentyThree = languageDataObjError.getString(23);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	// button strings
	public void getJSONInfoButton() {
		try {
			languageDataObjButton = ((JSONObject) languageStringJSON.get("text")).getJSONArray("button");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// For "kr" each array entry overwrites both strings, so the last entry's values win; for
		// any other language the English words are assigned. These strings also name the folder
		// that the button images are loaded from.
		for(int i=0;i<languageDataObjButton.length();i++) {
			try {
				if(current_language.equals("kr")) {
					JSONObject infoJSON = (JSONObject) languageDataObjButton.get(i);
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
	
	// network strings
	public void getJSONInfo() {
		try {
			languageDataObj = ((JSONObject) languageStringJSON.get("text")).getJSONArray("network");
			languageDataObjButton = ((JSONObject) languageStringJSON.get("text")).getJSONArray("button");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Same pattern as the button strings: with "kr" the keys of the last entry of text.network
		// win, and for any other language the English literals are used.
		for(int i=0;i<languageDataObj.length();i++) {
			try {
				if(current_language.equals("kr")) {
					JSONObject infoJSON = (JSONObject) languageDataObj.get(i);
					stringNetworkSettings = infoJSON.getString("Network Settings");
					stringNetwork = infoJSON.getString("Network");
					stringMode = infoJSON.getString("Mode");
					stringAutomatically = infoJSON.getString("Automatically");
					stringManual = infoJSON.getString("Manual");
					stringIPaddress = infoJSON.getString("IP Address");
					stringSubnet = infoJSON.getString("Subnet Mask");
					stringGateway = infoJSON.getString("Gateway");
					stringDefault = infoJSON.getString("Default Gateway");
					stringAuth = infoJSON.getString("Authentication");
					stringPassword = infoJSON.getString("Password");
					stringBonding = infoJSON.getString("Bonding");
				} else {
					stringNetworkSettings = "Network Settings";
					stringNetwork = "Network";
					stringMode = "Mode";
					stringAutomatically = "Automatically";
					stringManual = "Manual";
					stringIPaddress = "IP Address";
					stringSubnet = "Subnet Mask";
					stringGateway = "Gateway";
					stringDefault = "Default Gateway";
					stringAuth = "Authentication";
					stringPassword = "Password";
					stringBonding = "Bonding";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public NetworkSettingsDialog(Shell parent) {
		super(parent);
		
		// import language
		languageStringJSON = RemoteManager.languageStringJSON;
		// Language data is read here, once per dialog; createContents reads it again through the
		// three get*Info calls.
		current_language = RemoteManager.current_language;
	}
	

	/**
	 * Must be called before open(), because createContents reads dataObj and clickOk and the
	 * background task use both fields. The DeviceDiscovery is taken from RemoteManager.
	 */
	public void setDialogInfo(JSONObject dataObj, DeviceDiscovery deviceDiscovery){
		
		this.deviceDiscovery = RemoteManager.deviceDiscovery;
		this.dataObj = dataObj;
		
	}

	
	/**
	 * Keeps a reference to this dialog for the background task, builds the widgets, then runs the
	 * SWT event loop until the shell is disposed by clickCancel or closeDialog.
	 */
	public Object open() {
		networkSettingsDialog = this;
	
		createContents();
		shlNetworkSettings.open();
		shlNetworkSettings.layout();
		Display display = getParent().getDisplay();
		// This loop blocks the caller until the dialog closes; sleeping when no event is waiting
		// keeps the loop from spinning.
		while (!shlNetworkSettings.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}
	
	private Boolean enCryptMachine = false;
	private final Boolean enCryptRM = true;
	private final int osMode = RemoteManager.osMode;
	public JFrame frame;
	private Label label_6;
	/**
	 * Set in open() and handed to DeviceDiscovery.sendData, so the receiver can call back into
	 * this dialog, for example through closeDialog.
	 */
	private NetworkSettingsDialog networkSettingsDialog;
	
	//JFrame for loading-circle
	private class LoadingCircle{
		
		/**
		 * Runs the request off the SWT thread so the dialog's event loop keeps running while
		 * sendData works; the generic types and the label are not used by the shown methods.
		 */
		class Task_IntegerUpdate extends SwingWorker<Void, Integer> {
	        JLabel label;
	        
	        // Constructor that assigns the label value
	        public Task_IntegerUpdate(JLabel label){
	            this.label = label;
	        }
	        
	        // doInBackground() : Perform the background task
	        @Override
	        protected Void doInBackground(){
	        	try {
	        		// input some wait time
	        		Thread.sleep(1000);
	        		// Called on the worker thread after a one-second pause; an interruption during
	        		// the pause is printed and sendData is skipped.
	        		deviceDiscovery.sendData(dataObj, networkSettingsDialog);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	        	
	        	return null;
	        }
	        
	        @Override
	        protected void process(List<Integer> chunks){
	            
	        }

	        // done() : Executes after completion of all the processing
	        @Override
	        protected void done(){
	        	
				// done() runs on the Swing event thread, but SWT widgets may only be touched on
				// their own display thread, so reactivating the shell is queued there with
				// asyncExec. The disposed check covers a dialog that was closed while the request
				// was running.
				Display display = getParent().getDisplay();
				display.asyncExec(new Runnable() {
					@Override
					public void run() {
						if (!shlNetworkSettings.isDisposed())
							shlNetworkSettings.forceActive();
					}
				});
	        	
	           // Disposing the frame also makes clickOk accept a new OK, since its guard tests the
	           // frame's visibility.
	           frame.dispose();
	        }
	}

	    //Method that builds the frame
	    public void go(){
	    	// An undecorated, always-on-top 100x100 window showing the animated GIF; its
	    	// background colour has zero alpha.
	    	frame = new JFrame();
	    	frame.setUndecorated(true);
	        ImageIcon loading = new ImageIcon(getClass().getResource("images/ajax-loader.gif"));
	        
	        frame.add(new JLabel("",loading,JLabel.CENTER));
	        frame.setSize(100,100);
	        frame.setVisible(true);
	        frame.setBackground(new java.awt.Color(255,0,0,0));
	        frame.setAlwaysOnTop(true);
	        
	        Rectangle parentSize = getParent().getBounds();
			java.awt.Rectangle shellSize = frame.getBounds();
			
			// Centres the spinner over the SWT parent, mixing SWT and AWT rectangles; for example
			// a parent at x=100 with width 800 and the 100-pixel frame gives (800-100)/2+100 =
			// 450.
			int locationX = (parentSize.width - shellSize.width)/2 + parentSize.x;
			int locationY = (parentSize.height - shellSize.height)/2 + parentSize.y;
			
	    	frame.setLocation(locationX, locationY);
	    	  
	        JLabel label = new JLabel("");
	        Task_IntegerUpdate task = new Task_IntegerUpdate(label);
	        // execute() starts doInBackground on a Swing worker thread and returns at once, so
	        // clickOk returns while the request is sent.
	        task.execute();
	    }
	    
	}
	
	
	private void createContents() {
		// language string
		getJSONInfo();
		getJSONInfoErrorMessage();
		getJSONInfoButton();
		// end language string
		
		shlNetworkSettings = new Shell(getParent(), SWT.CLOSE | SWT.APPLICATION_MODAL);
		shlNetworkSettings.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		shlNetworkSettings.setAlpha(240);
		shlNetworkSettings.setSize(342, 421);
		shlNetworkSettings.setText(stringNetworkSettings);
		
		// centre the window over the parent
		Rectangle parentSize = getParent().getBounds();
		Rectangle shellSize = shlNetworkSettings.getBounds();
		
		// Centres the dialog on the parent: with the parent at x=100 and width 800 and the dialog
		// 342 wide, locationX = (800-342)/2+100 = 329.
		int locationX = (parentSize.width - shellSize.width)/2 + parentSize.x;
		int locationY = (parentSize.height - shellSize.height)/2 + parentSize.y;
		
		shlNetworkSettings.setLocation(new Point(locationX, locationY));
		
		int text_offset_y = 0;
		int menu_offset_y = 0;
		int textFontSize = 12;
		int menuFontSize = 14;
		String font = "NanumBarunGothicOTF";
		// On Windows smaller fonts, a 4-pixel vertical shift for labels and a slightly larger
		// shell are used.
		if(osMode == RemoteManager.OS_WINDOW) {
			textFontSize = 10;
			menuFontSize = 11;
			text_offset_y = 4;
			menu_offset_y = 4;
			font = "NanumBarunGothic";
			shlNetworkSettings.setSize(347, 425);
		}
		
		Label lblNetwork = new Label(shlNetworkSettings, SWT.NONE);
		lblNetwork.setText(stringNetwork + " 1");
		lblNetwork.setForeground(SWTResourceManager.getColor(86, 170, 251));
		lblNetwork.setFont(SWTResourceManager.getFont(font, menuFontSize, SWT.BOLD));
		lblNetwork.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblNetwork.setBounds(30, 23+menu_offset_y, 250, 23);
		
		Label label_1 = new Label(shlNetworkSettings, SWT.NONE);
		label_1.setText(stringMode);
		label_1.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.BOLD));
		label_1.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		label_1.setBounds(40, 65+text_offset_y, 80, 23);
		
		Label label_2 = new Label(shlNetworkSettings, SWT.NONE);
		label_2.setText(stringIPaddress);
		label_2.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.BOLD));
		label_2.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		label_2.setBounds(40, 100+text_offset_y, 80, 23);
		
		Label label_3 = new Label(shlNetworkSettings, SWT.NONE);
		label_3.setText(stringSubnet);
		label_3.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.BOLD));
		label_3.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		label_3.setBounds(40, 135+text_offset_y, 80, 23);
		
		Label label_4 = new Label(shlNetworkSettings, SWT.NONE);
		label_4.setText(stringGateway);
		label_4.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.BOLD));
		label_4.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		label_4.setBounds(40, 170+text_offset_y, 80, 23);
		
		cmbMethod = new CCombo(shlNetworkSettings, SWT.BORDER);
		cmbMethod.setEditable(false);
		// Item order matters: index 0 is manual and index 1 automatic, which the select call
		// during initialisation relies on.
		cmbMethod.setItems(new String[] {stringManual, stringAutomatically});
		cmbMethod.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.BOLD));
		cmbMethod.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		cmbMethod.setBounds(125, 63, 175, 23);
		
		txtAddress = new Text(shlNetworkSettings, SWT.BORDER);
		txtAddress.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.BOLD));
		txtAddress.setBounds(125, 98, 175, 23);

		txtSubnet = new Text(shlNetworkSettings, SWT.BORDER);
		txtSubnet.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.BOLD));
		txtSubnet.setBounds(125, 133, 175, 23);
		
		txtGateway = new Text(shlNetworkSettings, SWT.BORDER);
		txtGateway.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.BOLD));
		txtGateway.setBounds(125, 168, 175, 23);
		
		chkDefaultGateway = new Button(shlNetworkSettings, SWT.CHECK);
		chkDefaultGateway.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.BOLD));
		chkDefaultGateway.setBounds(123, 200, 18, 24);
		
		if(osMode == RemoteManager.OS_WINDOW) {
			chkDefaultGateway.setBounds(125, 206, 14, 14);
		}
		
		label_6 = new Label(shlNetworkSettings, SWT.NONE);
		label_6.setText(stringDefault);
		label_6.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.BOLD));
		label_6.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		label_6.setBounds(144, 202, 133, 23);
		
		if(osMode == RemoteManager.OS_WINDOW) {
			label_6.setBounds(144, 206, 133, 23);
		}
		
		// Korean labels are wider, so for "kr" the input column moves 20 pixels right and becomes
		// 10 pixels narrower, and the subnet label is widened to 100.
		if(current_language.equals("kr")) {
			cmbMethod.setBounds(145, 63, 165, 23);
			txtAddress.setBounds(145, 98, 165, 23);
			txtSubnet.setBounds(145, 133, 165, 23);
			txtGateway.setBounds(145, 168, 165, 23);
			chkDefaultGateway.setBounds(143, 200, 18, 24);
			label_6.setBounds(164, 202, 123, 23);
			label_3.setBounds(40, 135+text_offset_y, 100, 23);
		}
			
		Label lblLogin = new Label(shlNetworkSettings, SWT.NONE);
		lblLogin.setText(stringAuth);
		lblLogin.setForeground(SWTResourceManager.getColor(86, 170, 251));
		lblLogin.setFont(SWTResourceManager.getFont(font, menuFontSize, SWT.BOLD));
		lblLogin.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblLogin.setBounds(30, 258+menu_offset_y, 250, 23);
		
		Label label_7 = new Label(shlNetworkSettings, SWT.NONE);
		label_7.setText(stringPassword);
		label_7.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.BOLD));
		label_7.setBackground(SWTResourceManager.getColor(255, 255, 255));
		label_7.setBounds(40, 303+text_offset_y, 80, 23);

		txtPassword = new Text(shlNetworkSettings, SWT.BORDER | SWT.PASSWORD);
		txtPassword.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.BOLD));
		txtPassword.setBounds(125, 301, 175, 23);
		txtPassword.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// restore the normal text colour after a red warning.
				Display tempDisplay = Display.getCurrent();
				Color red = tempDisplay.getSystemColor(SWT.COLOR_RED);
				// Only the text colour is compared here; checkData marks errors through the
				// background colour, which changeToWhite resets.
				if(txtPassword.getForeground().equals(red)) {
					Color black = tempDisplay.getSystemColor(SWT.COLOR_BLACK);
					txtPassword.setForeground(black);
				}
				
				// when press the enter key after writing password.
				if(e.keyCode == SWT.CR) {
					clickOk();
				}
			}
		});
		
		Label label_9 = new Label(shlNetworkSettings, SWT.NONE);
		label_9.setImage(SWTResourceManager.getImage(NetworkSettingsDialog.class, "/images/network/network_bg1.png"));
		label_9.setBounds(20, 50, 302, 188);
		
		Label label_10 = new Label(shlNetworkSettings, SWT.NONE);
		label_10.setImage(SWTResourceManager.getImage(NetworkSettingsDialog.class, "/images/network/network_bg2.png"));
		label_10.setBounds(20, 285, 302, 53);
		
		// language
		final Label lblOkButton = new Label(shlNetworkSettings, SWT.NONE);
		lblOkButton.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				// Hover swaps to the pressed-look image from the same language folder; leaving
				// restores the normal image.
				lblOkButton.setImage(SWTResourceManager.getImage(NetworkSettingsDialog.class, "/images/button/"+stringOK+"/btn_ok_click.png"));
			}
			@Override
			public void mouseExit(MouseEvent e) {
				lblOkButton.setImage(SWTResourceManager.getImage(NetworkSettingsDialog.class, "/images/button/"+stringOK+"/btn_ok.png"));
			}
		});
		lblOkButton.setImage(SWTResourceManager.getImage(NetworkSettingsDialog.class, "/images/button/"+stringOK+"/btn_ok.png"));
		lblOkButton.setBounds(181, 357, 97, 23);
		// OK and Cancel are image labels rather than buttons, so a mouse-down is taken as the
		// click.
		lblOkButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				clickOk();
			}
		});
		
		final Label lblCancelButton = new Label(shlNetworkSettings, SWT.NONE);
		lblCancelButton.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				lblCancelButton.setImage(SWTResourceManager.getImage(NetworkSettingsDialog.class, "/images/button/"+stringCancel+"/btn_cancel_click.png"));
			}
			@Override
			public void mouseExit(MouseEvent e) {
				lblCancelButton.setImage(SWTResourceManager.getImage(NetworkSettingsDialog.class, "/images/button/"+stringCancel+"/btn_cancel.png"));
			}
		});
		lblCancelButton.setImage(SWTResourceManager.getImage(NetworkSettingsDialog.class, "/images/button/"+stringCancel+"/btn_cancel.png"));
		lblCancelButton.setBounds(64, 357, 97, 23);
		lblCancelButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				clickCancel();
			}
		});
		// end language
		
		// initialize UI
		try {
			// Any missing key or wrong type throws and skips the remaining initialisation steps;
			// the exception is printed, and the listener and checkMethod below still run.
			String methodStr = dataObj.getString("ipv4_method");
			
			cmbMethod.setText(methodStr);
			// "static" selects Manual (index 0); any other value, such as "dhcp", selects
			// Automatically, which replaces the raw text set just above.
			cmbMethod.select(methodStr.equals("static") ? 0 : 1);
			
			txtAddress.setText(dataObj.getString("ipv4_address"));
			txtSubnet.setText(dataObj.getString("ipv4_subnet"));
			txtGateway.setText(dataObj.getString("ipv4_gateway"));
			
			if(dataObj.getBoolean("ipv4_defaultgateway")){
				chkDefaultGateway.setSelection(true);
			} else {
				chkDefaultGateway.setSelection(false);
			}
			
			// The checkbox is disabled when the device reports fewer than two connected ports;
			// without the key it stays enabled.
			if(dataObj.has("connected_network_port")){
				if(dataObj.getInt("connected_network_port") < 2){
					chkDefaultGateway.setEnabled(false);
				}
			}
			
			// eth0 to eth3 are shown as Network 1 to 4; any other interface name gets the bonding
			// label.
			if(dataObj.getString("eth_name").equals("eth0")){
				lblNetwork.setText(stringNetwork + " 1");
			} else if(dataObj.getString("eth_name").equals("eth1")){
				lblNetwork.setText(stringNetwork + " 2");
			} else if(dataObj.getString("eth_name").equals("eth2")){
				lblNetwork.setText(stringNetwork + " 3");
			} else if(dataObj.getString("eth_name").equals("eth3")){
				lblNetwork.setText(stringNetwork + " 4");
				
			} else {
				lblNetwork.setText(stringBonding);
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
		cmbMethod.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				checkMethod();
			}
		});
		
		// Applies the enabled state once for the loaded method, because the listener only fires on
		// later user changes.
		checkMethod();
	}
	
	/**
	 * Enables the three address fields only while Manual is selected; with Automatically they are
	 * disabled, and checkData skips them.
	 */
	private void checkMethod() {
		if(cmbMethod.getText().equals(stringManual)) {
			txtAddress.setEnabled(true);
			txtSubnet.setEnabled(true);
			txtGateway.setEnabled(true);	
		} else {
			txtAddress.setEnabled(false);
			txtSubnet.setEnabled(false);
			txtGateway.setEnabled(false);
		}
	}
	
	private void clickOk() {
		// A second OK while the loading circle is up would send the request again.
		if(frame != null && frame.isVisible()) return;
		// Validation also marks bad fields red; nothing is written to dataObj unless every check
		// passes.
		int checkError = checkData();
		if(checkError == CHECKERROR_OK) {
			try {
				// The dialog's data object is turned into the request in place: the command key,
				// the method mapped to "dhcp" or "static", and the three addresses. The addresses
				// are copied even in automatic mode.
				dataObj.put("command", DeviceDiscovery.CMD_SET_NETWORK_REQUEST);
				
				if(cmbMethod.getText().equals(stringAutomatically)) {
					dataObj.put("ipv4_method", "dhcp");
				} else {
					dataObj.put("ipv4_method", "static");
				}
				
				dataObj.put("ipv4_address", txtAddress.getText());
				dataObj.put("ipv4_subnet", txtSubnet.getText());
				dataObj.put("ipv4_gateway", txtGateway.getText());
				
				
				String hashedPassword;
				enCryptMachine = true;
				
				// The typed password is replaced by the string that ShaPasswordEncoder.doEncode
				// returns before it is put into the request.
				ShaPasswordEncoder spe = new ShaPasswordEncoder();
				hashedPassword = spe.doEncode(txtPassword.getText());
				
				dataObj.put("password", hashedPassword);
				dataObj.put("ipv4_defaultgateway", chkDefaultGateway.getSelection());
				
				// Shows the spinner and starts the background send; the dialog stays open.
				LoadingCircle lc = new LoadingCircle();
				lc.go();
			}
			catch(Exception ex) {
				ex.printStackTrace();
				// If building the request fails the dialog is closed, which ends open()'s event
				// loop.
				shlNetworkSettings.close();
				return;
			}
		} else {
			// INVALIDDATA and CALCULATING_ERROR share one message; any other code is a password
			// error. changeToWhite then resets the red fields.
			MessageBox msgBox = new MessageBox(shlNetworkSettings, SWT.ICON_ERROR);
			
			if(checkError == CHECKERROR_INVALIDDATA) {
				msgBox.setMessage(stringErrorTwo);
				msgBox.open();
				changeToWhite(CHECKERROR_INVALIDDATA);
			} else if(checkError == CHECKERROR_CALCULATING_ERROR) {
				msgBox.setMessage(stringErrorTwo);
				msgBox.open();
				changeToWhite(CHECKERROR_CALCULATING_ERROR);
			} else {
				msgBox.setMessage(stringErrorTwentyThree);
				msgBox.open();
				changeToWhite(CHECKERROR_INVALIDPASSWORD);
			}
		}
	}

	/**
	 * Disposes the shell, which ends open()'s loop, and then starts a new device discovery.
	 */
	public void closeDialog(){
		// close the network setting dialog
		clickCancel();
		deviceDiscovery.discovery();
	}
	
	
	private void clickCancel() {
		shlNetworkSettings.dispose();
	}
	
	/**
	 * Password length is checked first and returns at once, so address errors are reported only
	 * after the password has 1 to 15 characters.
	 */
	public int checkData() {
		int checkError = CHECKERROR_OK;
		
		Display display = Display.getCurrent();
		Color red = display.getSystemColor(SWT.COLOR_RED);		
		
		// check the password string length.
		if(txtPassword.getText().length() >= 1 && txtPassword.getText().length() <= 15) {
			// no need to change color.
		} else {
			// Red backgrounds mark the failing fields; changeToWhite later clears exactly those
			// fields.
			txtPassword.setBackground(red);
			checkError = CHECKERROR_INVALIDPASSWORD;
			return checkError;
		}
		
		// All three addresses are parsed before returning, so every unparsable field is marked red
		// at once. In automatic mode the disabled fields are not checked.
		if(cmbMethod.getText().equals(stringAutomatically)) {
			return checkError;
		}
		int ipaddrInt, subnetInt, gatewayInt;
		ipaddrInt = parseNumericAddress(txtAddress.getText());
		if(ipaddrInt == 0){
			txtAddress.setBackground(red);
			checkError = CHECKERROR_INVALIDDATA;
		}
		
		subnetInt = parseNumericAddress(txtSubnet.getText());
		if(subnetInt == 0){
			txtSubnet.setBackground(red);
			checkError = CHECKERROR_INVALIDDATA;
		}
		
		gatewayInt = parseNumericAddress(txtGateway.getText());
		if(gatewayInt == 0){
			txtGateway.setBackground(red);
			checkError = CHECKERROR_INVALIDDATA;
		}
		
		if(checkError != CHECKERROR_OK){
			return checkError;
		}
		
		// ip, subnet, and gateway validity calculation
		// ip and gateway compare and calculate.
		if((ipaddrInt==gatewayInt)){
			// The host and the gateway may not share the same address.
			txtAddress.setBackground(red);
			txtGateway.setBackground(red);
			checkError = CHECKERROR_CALCULATING_ERROR;
		}
		// mask and subnet compare and calculate.
		if((ipaddrInt & ~subnetInt) == ~subnetInt || (ipaddrInt & ~subnetInt) == 0 
				|| (ipaddrInt & subnetInt) == 0){
			txtAddress.setBackground(red);
			txtSubnet.setBackground(red);
			checkError = CHECKERROR_CALCULATING_ERROR;
		}
		// The same host-part and network-part rules are applied to the gateway.
		if((gatewayInt & ~subnetInt) == ~subnetInt || (gatewayInt & ~subnetInt) == 0 
				|| (gatewayInt & subnetInt) == 0){
			txtSubnet.setBackground(red);
			txtGateway.setBackground(red);
			checkError = CHECKERROR_CALCULATING_ERROR;
		}
		
		if((ipaddrInt & subnetInt) != (gatewayInt & subnetInt)){
			txtAddress.setBackground(red);
			txtSubnet.setBackground(red);
			txtGateway.setBackground(red);
			checkError = CHECKERROR_CALCULATING_ERROR;
		}
		
		// All four calculation checks run before returning, so every field involved in any failed
		// rule is left red.
		return checkError;
	}
	
	// parseNumericAddress
	// return Numeric IP Address(int)
	// return 0 if ipAddress is invalid
	public int parseNumericAddress(String ipaddr) {
		// Holds the four octets packed big-endian into 32 bits; an address whose first octet is
		// 128 or more becomes a negative int, which the callers' bit masks and equality tests
		// handle the same way.
		int ipInt = 0;
		
		// Check if a valid numeric IP address
		if (ipaddr == null || ipaddr.length() < 7 || ipaddr.length() > 15)
			return 0;
		
		StringTokenizer token = new StringTokenizer(ipaddr, ".");
		if (token.countTokens() != 4)
			return 0;
		
		while (token.hasMoreTokens()) {

			String ipNum = token.nextToken();
			try {
				int ipVal = Integer.valueOf(ipNum);
				if (ipVal < 0 || ipVal > 255)
					return 0;
				
				// Add to the integer address
				ipInt = (ipInt << 8) + ipVal;
			}
			catch (NumberFormatException ex) {
				return 0;
			}
		}
		return ipInt;
	}
	
	/**
	 * Resets every red input to white. Unless the error came from the address calculations, it
	 * also empties those fields, so a bad password or unparsable address must be typed again.
	 */
	public void changeToWhite(int checkErrorNumb) {
		Display display = Display.getCurrent();
		Color red = display.getSystemColor(SWT.COLOR_RED);
		Color white = display.getSystemColor(SWT.COLOR_WHITE);
		
		// The password field is included because checkData marks it red when its length is out of
		// range.
		Text[] txtList = {txtAddress, txtSubnet, txtGateway, txtPassword};
		for(int i=0;i<txtList.length;i++) {
			if(txtList[i].getBackground().equals(red)) {
				txtList[i].setBackground(white);
				
				// keep the entered values on a calculation error
				if(checkErrorNumb != CHECKERROR_CALCULATING_ERROR){
					txtList[i].setText("");
				}
				
			}
		}
	}
}
