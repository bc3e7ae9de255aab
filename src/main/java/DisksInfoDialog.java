/*
 * Shows a modal SWT window that lists the disks of two adapters, fetched on a background thread
 * while a small undecorated Swing window shows a loading animation. setDialogInfo must run before
 * open(), because it supplies the request client and the OS mode. open() starts LoadingCircle,
 * builds the disabled shell with createContents and runs the SWT event loop until the shell is
 * disposed. The SwingWorker requests GET_DISKS_INFO for adapter 0 and then adapter 1 and merges
 * the results into dataObj. Its done() hands control back to the SWT thread through
 * display.asyncExec, where fillContents fills the table and the shell is resized and re-enabled,
 * or an error box opens and the dialog closes.
 */
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingWorker;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Diaplay disks information dialog 
 */
public class DisksInfoDialog extends Dialog{

	protected Object result;
	protected Shell shlDisksInformation;
	public Table tableDisksList;
	
	/**
	 * Starts as the array given to setDialogInfo and is replaced by the worker with the adapter 0
	 * rows, then with the adapter 0 and adapter 1 rows joined. When a response is JSON null, the
	 * previous value is kept.
	 */
	public JSONArray dataObj;
	public JSONArray dataObj2;
	public RequestJSON requestJson;
	
	private int osMode;
	public JFrame frame;
	public Display display;
	
	/**
	 * Coordinates three threads. The worker thread makes the requests, Swing's event thread runs
	 * done() and disposes the spinner frame, and every SWT widget access is posted to the SWT
	 * thread with display.asyncExec.
	 */
	private class LoadingCircle{

		class Task_IntegerUpdate extends SwingWorker<Void, Integer> {
			JLabel label;
			
			public Task_IntegerUpdate( JLabel label) {
				this.label = label;
			}
			
			@Override 
			protected void process(List<Integer> chunks) {
			}

			/**
			 * Runs off both UI threads, so it only stores results in the dialog's fields. Any
			 * widget work on failure is queued to the SWT thread.
			 */
			@Override protected Void doInBackground() {
				
				try {
					// Waits one second before the first request. An interrupt during this wait
					// takes the same error path as a JSON failure below.
					Thread.sleep(1000);
					
					JSONObject sObject = new JSONObject();				
					JSONArray params = new JSONArray();
					sObject.put("adapter_id", 0);
					params.put(sObject);
					
					// The returned map is read for two entries: "error", whose errorType and
					// errorMsgBox are used later, and "response", which wraps a second "response"
					// holding the disk list.
					responeDataMap = requestJson.request(RequestJSON.REQ_TYPE.GET_DISKS_INFO, params, "");
					
					
					//error message --------------------------------------------------------------------
					
					errorData = (JSONObject) responeDataMap.get("error");
					// Read again in done(), where only "OK" lets the table be filled.
					strErrorType = errorData.get("errorType").toString();
					
					JSONObject errorDataDisk1 = (JSONObject) responeDataMap.get("response");
					String strErrorTypeDataDisk1 = errorDataDisk1.get("response").toString();
					
					// A JSON null response prints as "null", so in that case dataObj stays
					// unchanged instead of a missing key raising an exception.
					if( ! strErrorTypeDataDisk1.equals("null"))
					{
						// The disk list may arrive under "data" or, failing that, under
						// "disk_info"; "data" wins when both are present.
						if(((JSONObject) responeDataMap.get("response")).getJSONObject("response").has("data"))
							dataObj = ((JSONObject) responeDataMap.get("response")).getJSONObject("response").getJSONArray("data");
						else
							dataObj = ((JSONObject) responeDataMap.get("response")).getJSONObject("response").getJSONArray("disk_info");
					}
					
					
					//second data------------------
					JSONArray params2 = new JSONArray();
					// The same sObject is reused with adapter_id changed to 1, after the first
					// request has already returned.
					sObject.put("adapter_id", 1);
					params2.put(sObject);
					responeDataMap = requestJson.request(RequestJSON.REQ_TYPE.GET_DISKS_INFO, params2, "");
					

					//error message --------------------------------------------------------------------
					
					errorData2 = (JSONObject) responeDataMap.get("error");
					strErrorType2 = errorData2.get("errorType").toString();
					
					JSONObject errorDataDisk2 = (JSONObject) responeDataMap.get("response");
					String strErrorTypeDataDisk2 = errorDataDisk2.get("response").toString();
					
					if( ! strErrorTypeDataDisk2.equals("null"))
					{
						if(((JSONObject) responeDataMap.get("response")).getJSONObject("response").has("data"))
							dataObj2 = ((JSONObject) responeDataMap.get("response")).getJSONObject("response").getJSONArray("data");
						else
							dataObj2 = ((JSONObject) responeDataMap.get("response")).getJSONObject("response").getJSONArray("disk_info");
						
						// Adapter 0 rows come first and adapter 1 rows follow, so the table shows
						// adapters in that order.
						if(dataObj2!=null)
							dataObj = concatArray(dataObj, dataObj2);
					}
					
					
				} catch (JSONException | InterruptedException e1) {
					e1.printStackTrace();
					
					// Widgets belong to the SWT thread, so the error box is queued there. After
					// this, done() still runs, and its runnable is queued behind this one.
					display.asyncExec(new Runnable() {
					    public void run() {
					    	MessageBox messageBox  = new MessageBox( shlDisksInformation, SWT.ICON_ERROR);
							try {
								// If errorData was never set, this throws a NullPointerException,
								// which this catch does not handle.
								messageBox.setMessage((String) errorData.get("errorMsgBox"));
							} catch (JSONException e) {
								e.printStackTrace();
							}

							frame.setVisible(false);
							messageBox.open();
							shlDisksInformation.close();
					    }
					});
					
				}
				return null;
			}
			
			/**
			 * Runs on Swing's event thread after doInBackground returns, both after success and
			 * after the error path.
			 */
			@Override protected void done() {
				
				// The loading frame is released here on the Swing event thread.
				frame.dispose();
				display.asyncExec(new Runnable() {
				    public void run() {
				    	
				    	// The error runnable above may have closed the dialog already.
				    	if (shlDisksInformation.isDisposed()) return;
				    	shlDisksInformation.forceActive();
				    	frame.setVisible(false);
				    	
				    	try {
							
				    		messageBox  = new MessageBox( shlDisksInformation, SWT.ICON_ERROR);
				    		// The message is prepared before branching, so both failure branches
				    		// below can open it. A null errorData, or a null dataObj at the length
				    		// check, lands in the NullPointerException branch.
				    		messageBox.setMessage((String) errorData.get("errorMsgBox"));
								
				    		if(dataObj.length() > 0)
				    		{
					    	// Only a non-empty list with errorType "OK" is shown. A non-empty list
					    	// with any other error type shows the server message and closes the
					    	// dialog.
					    	if( strErrorType.equals("OK"))
							{
					    		display.asyncExec(new Runnable() {
								    public void run() {
								    	fillContents();
								    	
										//============== Change size dynamically
										int dynamic_table_size = tableDisksList.getItemCount()*17+4;
										
										// OS_WINDOW needs a 10 px wider shell for the same 840 px
										// table.
										if(osMode==RemoteManager.OS_WINDOW)
										{
											shlDisksInformation.setSize(890, dynamic_table_size + 141);
										
										}
										else
										{
											shlDisksInformation.setSize(880, dynamic_table_size + 141);
										}
										// Each row counts as 17 px, plus 4 px for borders. For
										// example, 5 disks give a table 89 px high, a shell 230 px
										// high and the cancel label at y 171.
										tableDisksList.setSize(840, dynamic_table_size);
										lblCancelButton.setBounds( 763, dynamic_table_size + 82, 97, 23);
										
										// Re-enables the shell that open() disabled while loading.
										shlDisksInformation.setEnabled(true);
								    }
								});
							}
					    	else
							{
					    		messageBox.open();
								shlDisksInformation.close();
							}
				    		}
				    		else
				    		{
				    			// An empty list still goes through fillContents, so its zero-row
				    			// branch shows the "no disks" message and closes the dialog.
				    			display.asyncExec(new Runnable() {
								    public void run() {
								    	fillContents();
								    }
								});
				    		}
				    		
						} catch (JSONException e) {
							e.printStackTrace();
						}catch (java.lang.NullPointerException e)
				    	{
							display.asyncExec(new Runnable() {
							    public void run() {
									messageBox.open();
									shlDisksInformation.close();
							    }
							});
				    	}
				    	
				    }
				});
			}
		}

		public void go() {
			// Builds the spinner window on the calling SWT thread and then starts the worker that
			// later disposes it.
			frame = new JFrame();
			frame.setUndecorated(true);
				
			ImageIcon loading = new ImageIcon(
					getClass().getResource("images/ajax-loader.gif"));
	        
			frame.add(new JLabel("", loading, JLabel.CENTER));
			frame.setSize(100, 100);
			frame.setVisible(true);
			frame.setBackground( new Color(255, 0, 0, 0) );
			frame.setAlwaysOnTop( true );
			
			Rectangle parentSize = DisksInfoDialog.this.getParent().getBounds();
			java.awt.Rectangle shellSize = frame.getBounds();

			// Centres the 100x100 spinner over the parent shell. For example, a parent at (100,
			// 50) sized 1000x800 gives (550, 400).
			int locationX = (parentSize.width - shellSize.width)/2  + parentSize.x;
			int locationY = (parentSize.height - shellSize.height)/2  + parentSize.y;
			
			frame.setLocation( locationX, locationY );
			
			JLabel label = new JLabel("");
			Task_IntegerUpdate task = new Task_IntegerUpdate(label);
			task.execute();
		}
		
	}
	
	/**
	 * Layout defaults for modes other than OS_WINDOW. createContents replaces all four values for
	 * OS_WINDOW before any widget uses them.
	 */
	private int menu_offset_y = 0; //default: 0
	private int textFontSize = 12;
	private int menuFontSize = 14;
	private String font = "NanumBarunGothicOTF";
	private MessageBox messageBox; 

	//////////////////////////////////////////////////////////
	//Handling error messages
	private JSONObject errorData;
	private JSONObject errorData2;
	private Map<String, Object> responeDataMap;
	private String strErrorType;
	private String strErrorType2;
	private Label lblCancelButton;
	// LanguageData
	private JSONArray languageDataObj; 
	private JSONArray languageDataObjButton; 
	private JSONArray languageDataObjError; 
	private String stringDisappeared;
	private String stringRebuild;
	private String stringDegraded;
	private String stringIdleClean;
	private String stringOffline;
	private String stringResync;
	private String stringInsync;
	private String stringSpare;
	private String stringFree;
	private String stringDiskInfo;
	private String stringDiskHeader;
	private String stringCancel;
	private String stringErrorEight;
	private String stringErrorEleven;
	private String stringErrorTwelve;
	/**
	 * Shared language data and the selected language are taken from RemoteManager when the dialog
	 * object is created, so a later language change does not reach an open dialog.
	 */
	private final JSONObject languageStringJSON = RemoteManager.languageStringJSON;
	private String current_language = RemoteManager.current_language;
	public void getJSONInfoErrorMessage(){
		
		try {
			// Error texts come from text.message[0], keyed by language code. Entries 8, 11 and 12
			// are kept, and 11 and 12 form the "no disks" message in fillContents.
			languageDataObjError = ((JSONObject) languageStringJSON.get("text")).getJSONArray("message").getJSONObject(0).getJSONArray(current_language);
			
			stringErrorEight = languageDataObjError.getString(8);
			stringErrorEleven = languageDataObjError.getString(11);
			stringErrorTwelve = languageDataObjError.getString(12);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	public void getJSONInfoButton(){

		try {
			languageDataObjButton = ((JSONObject) languageStringJSON.get("text")).getJSONArray("button");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		for(int i = 0 ; i < languageDataObjButton.length() ; i++)
		{

			try {
				// Only "kr" reads a translation. Each array entry overwrites stringCancel, so the
				// last entry with a "cancel" key wins. The value names the image folder for the
				// cancel button.
				if( current_language.equals("kr")){  
					
					JSONObject infoJSON = (JSONObject) languageDataObjButton.get(i);
					stringCancel = infoJSON.getString("cancel");
				}
				else{
					stringCancel = "cancel";
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	public void getJSONInfo(){
		
		try {
			languageDataObj = ((JSONObject) languageStringJSON.get("text")).getJSONArray("disk");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		for(int i = 0 ; i < languageDataObj.length() ; i++)
		{

			try {
				// For "kr", the English label is the key into each entry. The last entry in the
				// array wins, as with the button strings. stringDiskHeader names an image file
				// under /images/disks/, not display text.
				if( current_language.equals("kr")){  
					JSONObject infoJSON = (JSONObject) languageDataObj.get(i);

					stringDiskInfo = infoJSON.getString("Disks Information");
					stringDiskHeader = infoJSON.getString("diskinfo_table_header.png");
					stringRebuild = infoJSON.getString("REBUILDING");
					stringDegraded = infoJSON.getString("DEGRADED");
					stringIdleClean = infoJSON.getString("IDLE, CLEAN");
					stringOffline = infoJSON.getString("OFFLINE");
					stringResync = infoJSON.getString("RE SYNC");
					stringInsync = infoJSON.getString("IN SYNC");
					stringSpare = infoJSON.getString("SPARE");
					stringFree = infoJSON.getString("FREE");
				}
				else{
					stringDiskInfo = "Disks Information";
					stringDiskHeader = "diskinfo_table_header.png";
					stringRebuild = "REBUILDING";
					stringDegraded = "DEGRADED";
					stringIdleClean = "IDLE, CLEAN";
					stringOffline = "OFFLINE";
					stringResync = "RE SYNC";
					stringInsync = "IN SYNC";
					stringSpare = "SPARE";
					stringFree = "FREE";
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Copies the elements of arr1 and then arr2 into a new array and leaves both inputs unchanged.
	 * For example, 2 rows and 3 rows give 5 rows in that order.
	 */
	private JSONArray concatArray(JSONArray arr1, JSONArray arr2)
		    throws JSONException {
		    JSONArray result = new JSONArray();
		    for (int i = 0, l = arr1.length(); i < l; i++){
		        result.put(arr1.get(i));
		    }
		    for (int i = 0, l = arr2.length(); i < l; i++){
		        result.put(arr2.get(i));
		    }
		    return result;
		}
	
	 /**
	 * Create the dialog.
	 * @param parent
	 */
	public DisksInfoDialog(Shell parent) {
		super(parent);
	}
	
	/**
	 * Must be called before open(). requestJson is used by the worker and by SmartInfoDialog, and
	 * osMode drives every layout choice in createContents.
	 */
	public void setDialogInfo(JSONArray dataObj, String url)
	{
		this.dataObj = dataObj;
		requestJson = new RequestJSON(url);
		
		osMode = RemoteManager.osMode;
	}

	/**
	 * Open the dialog.
	 * @return the result
	 */
	public Object open() {
		
		// The display is taken from the parent shell so the worker can post runnables to it.
		display = getParent().getDisplay();
		
		LoadingCircle lc = new LoadingCircle();
		// The worker starts before the shell exists, but its results reach the shell only through
		// asyncExec runnables. Those run inside the event loop below, after createContents has
		// finished.
		lc.go();
		
		createContents();
		
		shlDisksInformation.open();
		shlDisksInformation.layout();	
		
		// The shell stays disabled until the loaded table is sized, or until the dialog closes on
		// an error.
		shlDisksInformation.setEnabled(false);
		shlDisksInformation.forceFocus();
		
		// Blocks the caller until the shell is disposed by the cancel label, an error path or the
		// window's close.
		while (!shlDisksInformation.isDisposed()) 
		{
			if (!display.readAndDispatch()) 
			{
				display.sleep();
			}
		}
		return result;
	}

	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {
		
		// The strings must be loaded before any widget below uses them for titles, image paths or
		// state labels.
		getJSONInfo();
		getJSONInfoButton();
		getJSONInfoErrorMessage();
		
		// APPLICATION_MODAL blocks input to other windows of the application while this dialog is
		// open.
		shlDisksInformation = new Shell(getParent(), SWT.TITLE | SWT.APPLICATION_MODAL);
		shlDisksInformation.setAlpha(240);
		shlDisksInformation.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		shlDisksInformation.setMinimumSize(new Point(800, 69));
		shlDisksInformation.setSize(880, 280);
		shlDisksInformation.setText(stringDiskInfo);
		
		Rectangle parentSize = DisksInfoDialog.this.getParent().getBounds();
		Rectangle shellSize = shlDisksInformation.getBounds();

		// Centred using the initial 880x280 size. The OS_WINDOW resize below does not re-centre the
		// shell.
		int locationX = (parentSize.width - shellSize.width)/2  + parentSize.x;
		int locationY = (parentSize.height - shellSize.height)/2  + parentSize.y;
		
		shlDisksInformation.setLocation( new Point(locationX, locationY ));
		
		if(osMode == RemoteManager.OS_WINDOW) {
			// OS_WINDOW uses smaller fonts, a different font family and a 4 px lower title.
			menu_offset_y = 4;
			textFontSize = 10;
			menuFontSize = 11;
			
			shlDisksInformation.setSize(890, 284);
			
			font = "NanumBarunGothic";
		}
		
		Label lblDisksList = new Label(shlDisksInformation, SWT.NONE);
		lblDisksList.setText(stringDiskInfo);
		lblDisksList.setForeground(SWTResourceManager.getColor(86, 170, 251));
		lblDisksList.setFont(SWTResourceManager.getFont(font, menuFontSize, SWT.BOLD));
		lblDisksList.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblDisksList.setBounds(30, 23+menu_offset_y, 321, 23);

		
		Label label_1 = new Label(shlDisksInformation, SWT.NONE);
		label_1.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		// The header image is chosen by language through stringDiskHeader, so column titles come
		// from the image rather than the table.
		label_1.setImage(SWTResourceManager.getImage(DisksInfoDialog.class, "/images/disks/"+stringDiskHeader));
		label_1.setBounds(20, 50, 840, 23);
		
		tableDisksList = new Table(shlDisksInformation, SWT.FULL_SELECTION|SWT.BORDER);
		tableDisksList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// getItem returns null for a click below the last row, which the next line guards
				// against.
				TableItem selectedItem = tableDisksList.getItem(new Point(e.x, e.y));
				if (selectedItem == null) return;
				// Text 1 holds the chassis number and text 6 the hidden device file; both are
				// passed to SmartInfoDialog.
				displaySmartInfoDialog(selectedItem.getText(1), selectedItem.getText(6));
			}
		});
		
		tableDisksList.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.NORMAL));
		tableDisksList.setBounds(20, 73, 840, 139);
		
		//table column 1 =================================================================
		TableColumn tableColumn_temp = new TableColumn(tableDisksList, SWT.CENTER);
		tableColumn_temp.setWidth(-1);
		tableColumn_temp.setResizable(false);
		
		//table column 2 =================================================================
		TableColumn tableColumn = new TableColumn(tableDisksList, SWT.CENTER);
		tableColumn.setWidth(40);
		tableColumn.setResizable(false);
		//table column 3 =================================================================
		TableColumn tableColumn_1 = new TableColumn(tableDisksList, SWT.CENTER);
		tableColumn_1.setWidth(232);
		if(osMode == RemoteManager.OS_WINDOW)
			tableColumn_1.setWidth(233);
		tableColumn_1.setText("MODEL");
		tableColumn_1.setResizable(false);
		
		//table column 4 =================================================================
		TableColumn tableColumn_2 = new TableColumn(tableDisksList, SWT.CENTER);
		tableColumn_2.setWidth(215);
		if(osMode == RemoteManager.OS_WINDOW)
			tableColumn_2.setWidth(214);
		tableColumn_2.setText("SERIAL NO");
		tableColumn_2.setResizable(false);
		//table column 5 =================================================================
		TableColumn tableColumn_3 = new TableColumn(tableDisksList, SWT.CENTER);
		tableColumn_3.setWidth(105);
		if(osMode == RemoteManager.OS_WINDOW)
			tableColumn_3.setWidth(103);
		tableColumn_3.setText("CAPACITY");
		tableColumn_3.setResizable(false);
		//table column 6 =================================================================
		TableColumn tableColumn_4 = new TableColumn(tableDisksList, SWT.CENTER);
		tableColumn_4.setWidth(244);
		if(osMode == RemoteManager.OS_WINDOW)
			tableColumn_4.setWidth(244);
		tableColumn_4.setText("STATE");
		tableColumn_4.setResizable(false);
		
		//For devicefile
		TableColumn tableColumn_5 = new TableColumn(tableDisksList, SWT.NONE);
		// A width of 0 hides the device file column, but its text stays readable through
		// getText(6) for the click handler.
		tableColumn_5.setWidth(0);
		tableColumn_5.setText("DEVICE FILE");
		tableColumn_5.setResizable(false);
		
		lblCancelButton = new Label(shlDisksInformation, SWT.NONE);
		lblCancelButton.setBounds(763, 223, 97, 23);
		lblCancelButton.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				// The hover image and the normal image live in a folder named by stringCancel, so
				// each language has its own button images.
				lblCancelButton.setImage(SWTResourceManager.getImage(NetworkSettingsDialog.class, "/images/button/"+stringCancel+"/btn_cancel_click.png"));
			}

			@Override
			public void mouseExit(MouseEvent e) {
				lblCancelButton.setImage(SWTResourceManager.getImage(NetworkSettingsDialog.class, "/images/button/"+stringCancel+"/btn_cancel.png"));
			}
		});
		lblCancelButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				
				closeDialog();
			}
		});
		lblCancelButton.setImage(SWTResourceManager.getImage(DisksInfoDialog.class, "/images/button/"+stringCancel+"/btn_cancel.png"));
		
		if(tableDisksList.getItemCount() > 8)
		{
			if(osMode == RemoteManager.OS_MAC)
				tableColumn_4.setWidth(229);
			else
				tableColumn_4.setWidth(226);
		}
	}
	
	/*
	 * Put data from JSONArray into Table
	 */
	private void fillContents() {

		// Runs on the SWT thread and adds one row per disk entry. Column 0 is left empty, and
		// columns 1 to 6 hold chassis number, model, serial, capacity, state and device file.
		for(int i = 0 ; i < dataObj.length() ; i++)
		{
			TableItem item = new TableItem(tableDisksList, SWT.CENTER);
			
			try {
				
				JSONObject tableItemJSON = (JSONObject) dataObj.get(i);

				item.setText(1, tableItemJSON.getString("chassisnum"));
				item.setText(2, tableItemJSON.getString("model"));
				item.setText(3, tableItemJSON.getString("serialnumber"));
				item.setText(4, tableItemJSON.getString("capacity"));
				String state = tableItemJSON.getString("state");
				String temp = "";
				
				// An unrecognised state keeps temp empty, so the state cell shows only the leading
				// spaces.
				if(state.equals("REBUILDING"))
					temp = stringRebuild;
				else if(state.equals("DEGRADED"))
					temp = stringDegraded;
				else if(state.equals("IDLE, CLEAN"))
					temp = stringIdleClean;
				else if(state.equals("OFFLINE"))
					temp = stringOffline;
				else if(state.equals("RE SYNC"))
					temp = stringResync;
				else if(state.equals("IN SYNC"))
					temp = stringInsync;
				else if(state.equals("SPARE"))
					temp = stringSpare;
				else if(state.equals("FREE"))
					temp = stringFree;
				
				item.setText(5, "  "+temp);
				item.setText(6, tableItemJSON.getString("devicefile"));
				
			}  catch (JSONException e) {
				e.printStackTrace();
				// A disk entry without one of these fields leaves no partial row.
				item.dispose();
			}
		}
		
		// With more than eight rows the state column makes room for the scrollbar.
		if(tableDisksList.getItemCount() > 8)
			tableDisksList.getColumn(5).setWidth(osMode == RemoteManager.OS_MAC ? 229 : 226);
		
		// Zero rows happens both when no disks came back and when every entry lacked a field. In
		// either case the message is shown and the dialog closes.
		if(tableDisksList.getItemCount() == 0){
			
			display.asyncExec(new Runnable() {
			    public void run() {
			    	MessageBox messageBox  = new MessageBox( shlDisksInformation, SWT.ICON_ERROR);
			    	messageBox.setMessage( stringErrorEleven + "\r\n" + stringErrorTwelve);
					messageBox.open();
					frame.setVisible(false);
					closeDialog();
					
			    }
			});
				
		}
		
	}
	
	 
	/*
	 * Run S.M.A.R.T Info Dialog 
	 */
	private void displaySmartInfoDialog(String diskNo, String deviceFile){
		// The S.M.A.R.T. dialog gets this shell as its parent and shares requestJson. Its
		// parameters are a one-element JSON array holding the device file.
		SmartInfoDialog smartInfoDialog = new SmartInfoDialog(shlDisksInformation);
		try {
			ArrayList<String> list = new ArrayList<String>();
			list.add(deviceFile);
			JSONArray params = new JSONArray(list);
			smartInfoDialog.setDialogInfo(null, diskNo, params, requestJson);
			smartInfoDialog.open();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Closing disposes the shell, which ends the event loop in open().
	 */
	private void closeDialog() { 
		shlDisksInformation.close();
	}
}
