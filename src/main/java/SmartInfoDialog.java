/*
 * Shows a modal SWT dialog that lists one disk's S.M.A.R.T. attributes (ID, name, raw value) in a
 * table. While the data loads, an undecorated Swing frame with a spinner sits over the parent, and
 * a SwingWorker fetches GET_SMART_ATTRIBUTES through requestJson. The worker stores the response
 * and error type in shared fields, then passes work back to the SWT display thread with asyncExec.
 * That work either shows error message 8 and closes the dialog, or fills the table, resizes the
 * shell to fit the rows and enables it. Callers must call setDialogInfo before open, because the
 * worker reads params and requestJson.
 */
import java.awt.Color;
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

/**
 * The dialog's shell stays disabled from open until the worker's success path enables it.
 */
public class SmartInfoDialog extends Dialog {

	/**
	 * The font size and font name are defaults; createContents overrides both on OS_WINDOW.
	 */
	private int				textFontSize                 = 12;
	private String			font                         = "NanumBarunGothicOTF";
	/**
	 * Holds the attribute rows. It starts as the array passed to setDialogInfo and is replaced by
	 * the worker when the response contains a "response" object.
	 */
	private JSONArray		dataObj;
	private JSONArray		params;
	private int				osMode;
	private String			diskNo;
	private MessageBox		messageBox;
	private JSONObject		reqDataInfo;
	private JSONObject		errorData;
	/**
	 * The map returned by the request, read under the keys "response" and "error".
	 */
	private Map<String, Object>		responeDataMap;
	/**
	 * Written on the worker thread and read in done. It stays null when the request throws before
	 * the error type is read.
	 */
	private String			strErrorType;
	protected Object		result;
	protected Shell			shlSmartInformation;
	private Table			tableSmartAttributes;
	public RequestJSON		requestJson;
	public JFrame			frame;
	public Display			display;
	private JSONArray		languageDataObj, languageDataObjButton, languageDataObjError;
	private Label			lblCancelButton;

	private String			stringSmartHeader, stringSmartInfo, stringDisk, stringCancel;
	private String			stringErrorEight, stringErrorFifteen;
	/**
	 * The language JSON and the current language are read from RemoteManager's static fields when
	 * the dialog is constructed.
	 */
	private final JSONObject 	languageStringJSON = RemoteManager.languageStringJSON;
	private String 		current_language = RemoteManager.current_language;
	/**
	 * Pairs the spinner frame with the background task that loads the attributes.
	 */
	private class LoadingCircle {
		class Task_IntegerUpdate extends SwingWorker<Void, Integer> {

			JLabel label;

			public Task_IntegerUpdate(JLabel label) {
				this.label = label;
			}

			@Override
			protected void process(List<Integer> chunks) {}

			@Override
			protected Void doInBackground() {
				try {
					Thread.sleep(1000);
					responeDataMap = requestJson.request(RequestJSON.REQ_TYPE.GET_SMART_ATTRIBUTES, params, "");
					reqDataInfo = (JSONObject)responeDataMap.get("response");

					// When the response has no "response" object, dataObj keeps the array given to
					// setDialogInfo.
					if (reqDataInfo != null) {
						dataObj =  reqDataInfo.getJSONArray("response");
					}

					errorData = (JSONObject)responeDataMap.get("error");
					strErrorType =  errorData.get("errorType").toString();
				} catch (Exception e1) {
					e1.printStackTrace();
					// The failure is reported on the SWT display thread: the spinner is hidden,
					// message 8 is shown, then the dialog closes.
					Display display = Display.getDefault();
					display.asyncExec(new Runnable() {
						@Override
						public void run() {
							frame.setVisible(false);
							MessageBox messageBox = new MessageBox(shlSmartInformation, SWT.ERROR);
							messageBox.setMessage(stringErrorEight);
							messageBox.open();
							closeDialog();
						}
					});
				}

				return null;
			}

			@Override
			protected void done() {
				display.asyncExec(new Runnable() {
					@Override
					public void run() {
						// The error runnable in doInBackground may have closed the dialog already.
						if (!shlSmartInformation.isDisposed())
							shlSmartInformation.forceActive();
					}
				});
				// The spinner frame is disposed in every outcome before the error type is checked.
				frame.dispose();
				// Without an errorType the catch in doInBackground has reported the failure. Any
				// errorType other than "OK" shows error message 8 and closes the dialog.
				if(strErrorType == null) return;
				if(!strErrorType.equals("OK")){
					Display display = Display.getDefault();
					display.asyncExec(new Runnable() {
						@Override
						public void run() {
							messageBox = new MessageBox (shlSmartInformation, SWT.ERROR);
							messageBox.setMessage(stringErrorEight);
							messageBox.open();
							closeDialog();
						}
					});
				} else{
					display.asyncExec(new Runnable() {
						@Override
						public void run() {
							fillContents();
							// Resize the table and dialog to fit the loaded rows
							int dynamic_table_size = 17 * tableSmartAttributes.getItemCount() + 4;
							// For example, 10 rows give a table height of 17*10+4 = 174. The shell
							// becomes 312x315 (320 wide on OS_WINDOW), and Cancel moves to y = 254.
							shlSmartInformation.setSize(312, dynamic_table_size + 141);
							if (osMode == RemoteManager.OS_WINDOW) {
								shlSmartInformation.setSize(320, dynamic_table_size + 141);
							}
							tableSmartAttributes.setSize(271, dynamic_table_size);
							lblCancelButton.setBounds(194, dynamic_table_size + 80, 97, 23);

							shlSmartInformation.setEnabled(true);
						}
					});
				}
			}
		}

		/**
		 * Builds a 100x100 undecorated frame with the animated GIF and centres it on the parent
		 * shell. For example, a parent at x=100 and 800 wide gives locationX = (800-100)/2+100 =
		 * 450. It then starts the worker and returns at once, so open can build the shell while
		 * the data loads.
		 */
		public void go() {
			frame = new JFrame();
			frame.setUndecorated(true);
			ImageIcon loading = new ImageIcon(getClass().getResource("images/ajax-loader.gif"));
			frame.add(new JLabel("", loading, JLabel.CENTER));
			frame.setSize(100,100);

			frame.setVisible(true);
			frame.setBackground(new Color(255, 0, 0, 0));
			frame.setAlwaysOnTop(true);

			Rectangle parentSize = getParent().getBounds();
			java.awt.Rectangle shellSize = frame.getBounds();
			int locationX = (parentSize.width - shellSize.width)/2 + parentSize.x;
			int locationY = (parentSize.height - shellSize.height)/2 + parentSize.y;
			frame.setLocation(locationX, locationY);

			JLabel label = new JLabel("");
			new Task_IntegerUpdate(label).execute();
		}
	}


	/**
	 * Reads text.message[0][current_language] and takes entries 8 and 15. If a JSONException
	 * occurs, the strings it has not reached yet stay null.
	 */
	public void getJSONInfoErrorMessage() {

		try {
			// Used by every error path in the dialog.
			languageDataObjError = ((JSONObject)languageStringJSON.get("text")).getJSONArray("message").getJSONObject(0).getJSONArray(current_language);
			stringErrorEight = languageDataObjError.getString(8);
			stringErrorFifteen = languageDataObjError.getString(15);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}


	}
	/**
	 * For "kr", each array element overwrites stringCancel, so the last element's "cancel" value
	 * is kept. Other languages use the literal "cancel". The result names the image folder under
	 * /images/button/.
	 */
	public void getJSONInfoButton() {
		try {
			languageDataObjButton = ((JSONObject)languageStringJSON.get("text")).getJSONArray("button");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		for (int i=0; i < languageDataObjButton.length(); i++) {
			JSONObject uiTextJSON;

			try {
				if (current_language.equals("kr")) {
					uiTextJSON = (JSONObject) languageDataObjButton.get(i);

					stringCancel = uiTextJSON.getString("cancel");

				} else {
					stringCancel = "cancel";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Works like getJSONInfoButton for the "disk" array. In the non-"kr" case the lookup keys
	 * double as the texts, and stringSmartHeader becomes the header image file name.
	 */
	public void getJSONInfo() {

		try {
			languageDataObj = ((JSONObject)languageStringJSON.get("text")).getJSONArray("disk");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}


		for (int i=0; i < languageDataObj.length(); i++) {
			JSONObject uiTextJSON;

			try {
				if (current_language.equals("kr")) {
					uiTextJSON = (JSONObject) languageDataObj.get(i);

					stringSmartHeader = uiTextJSON.getString("smartinfo_table_header.png");

					stringSmartInfo = uiTextJSON.getString("S.M.A.R.T. Information");
					stringDisk = uiTextJSON.getString("Disk");

				} else{
					stringSmartHeader = "smartinfo_table_header.png";
					stringSmartInfo = "S.M.A.R.T. Information";
					stringDisk = "Disk";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public SmartInfoDialog(Shell parent) {
		super(parent);
	}

	/**
	 * Stores the inputs the worker and createContents need, and takes a snapshot of
	 * RemoteManager.osMode.
	 */
	public void setDialogInfo (JSONArray dataObj, String diskNo, JSONArray params, RequestJSON requestJson) {
		this.dataObj = dataObj;
		this.diskNo = diskNo;
		this.params = params;
		this.requestJson = requestJson;
		this.osMode = RemoteManager.osMode;
	}
	/**
	 * Starts the spinner and worker first, then builds and opens the shell. The event loop blocks
	 * until the shell is disposed, by Cancel or by an error path.
	 */
	public Object open() {
		display = getParent().getDisplay();
		LoadingCircle lc = new LoadingCircle();
		lc.go();

		createContents();
		shlSmartInformation.open();
		shlSmartInformation.layout();
		// Keeps the user from interacting until done has filled the table and enabled the shell
		// again.
		shlSmartInformation.setEnabled(false);

		while (!shlSmartInformation.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}
	/**
	 * The language strings are loaded first because the title, the label text and the image paths
	 * below depend on them.
	 */
	private void createContents() {
		getJSONInfo();
		getJSONInfoButton();
		getJSONInfoErrorMessage();
		shlSmartInformation = new Shell(getParent(), SWT.TITLE | SWT.APPLICATION_MODAL);
		shlSmartInformation.setAlpha(240);
		shlSmartInformation.setBackground(SWTResourceManager
				.getColor(SWT.COLOR_WHITE));
		shlSmartInformation.setSize(320, 434);
		shlSmartInformation.setText(stringSmartInfo);

		Rectangle parentSize = getParent().getBounds();
		Rectangle shellSize = shlSmartInformation.getBounds();
		// Centres the shell on the parent the same way go centres the spinner frame.
		int locationX = (parentSize.width - shellSize.width)/2 + parentSize.x;
		int locationY = (parentSize.height - shellSize.height)/2 + parentSize.y;
		shlSmartInformation.setLocation(new Point(locationX, locationY));
		int menu_offset_y = 0;
		int menuFontSize = 14;
		// OS_WINDOW uses smaller fonts, a different font name, and moves the title 4px down.
		if (osMode == RemoteManager.OS_WINDOW) {
			textFontSize = 10;
			menuFontSize = 11;
			menu_offset_y = 4;
			font = "NanumBarunGothic";
			shlSmartInformation.setSize(320, 434);
		}
		Label lblDisksList = new Label(shlSmartInformation, SWT.NONE);
		lblDisksList.setText(stringSmartInfo +"- " + stringDisk + " " + diskNo);
		lblDisksList.setForeground(SWTResourceManager.getColor(86, 170, 251));
		lblDisksList.setFont(SWTResourceManager.getFont(font,
				menuFontSize, SWT.BOLD));
		lblDisksList.setBackground(SWTResourceManager
				.getColor(SWT.COLOR_WHITE));
		lblDisksList.setBounds(30, 23 + menu_offset_y, 400, 23);

		Label label_4 = new Label(shlSmartInformation, SWT.NONE);
		label_4.setImage(SWTResourceManager.getImage(SmartInfoDialog.class,
				"/images/disks/" + stringSmartHeader));
		if (osMode == RemoteManager.OS_MAC) {
			label_4.setImage(SWTResourceManager.getImage(DisksInfoDialog.class,
					"/images/disks/" + stringSmartHeader));
		} else{
			label_4.setImage(SWTResourceManager.getImage(DisksInfoDialog.class,
					"/images/disks/" + stringSmartHeader));
		}
		label_4.setBounds(20, 50, 271, 23);

		tableSmartAttributes = new Table(shlSmartInformation, SWT.FULL_SELECTION | SWT.BORDER);
		tableSmartAttributes.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.NORMAL));
		tableSmartAttributes.setBounds(20, 73, 270, 293);

		// A zero-width, fixed first column, so fillContents writes the data into columns 1 to 3.
		TableColumn tableColumn_temp2 = new TableColumn(tableSmartAttributes, SWT.CENTER);
		tableColumn_temp2.setWidth(0);
		tableColumn_temp2.setResizable(false);

		TableColumn tableColumn_6 = new TableColumn(tableSmartAttributes, SWT.CENTER);
		tableColumn_6.setWidth(38);
		tableColumn_6.setText("ID");
		tableColumn_6.setResizable(false);

		TableColumn tableColumn_7 = new TableColumn(tableSmartAttributes, SWT.CENTER);
		if (osMode == RemoteManager.OS_MAC) {
			tableColumn_7.setWidth(168);
		} else {
			tableColumn_7.setWidth(161);
		}
		tableColumn_7.setText("Attribute Name");
		tableColumn_7.setResizable(false);

		TableColumn tableColumn_9 = new TableColumn(tableSmartAttributes, SWT.CENTER);
		if (osMode == RemoteManager.OS_MAC) {
			tableColumn_9.setWidth(56);
		} else {
			tableColumn_9.setWidth(66);
		}
		tableColumn_9.setText("Value");
		tableColumn_9.setResizable(false);

		// The label acts as an image button: hovering swaps in the click image, and a mouse press
		// closes the dialog.
		lblCancelButton = new Label(shlSmartInformation, SWT.NONE);
		lblCancelButton.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				lblCancelButton.setImage(SWTResourceManager.getImage(
						NetworkSettingsDialog.class,
						"/images/button/" + stringCancel + "/btn_cancel_click.png"));
			}

			@Override
			public void mouseExit(MouseEvent e) {
				lblCancelButton.setImage(SWTResourceManager.getImage(
						NetworkSettingsDialog.class,
						"/images/button/" + stringCancel + "/btn_cancel.png"));
			}
		});

		lblCancelButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
			}
		});

		lblCancelButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				closeDialog();
			}
		});
		lblCancelButton.setImage(SWTResourceManager.getImage(
				DisksInfoDialog.class,
				"/images/button/" + stringCancel + "/btn_cancel.png"));
		lblCancelButton.setBounds(194, 373, 97, 23);
	}

	/**
	 * Adds one TableItem per element of dataObj and fills the ID, name and raw value columns. Any
	 * exception shows error message 8 and closes the dialog.
	 */
	private void fillContents() {
		try {
			for (int i = 0; i < dataObj.length(); i++) {
				TableItem item = new TableItem(tableSmartAttributes, SWT.CENTER);
				JSONObject tableItemJSON = (JSONObject) dataObj.get(i);
				item.setText(1, tableItemJSON.get("id").toString());
				item.setText(2, tableItemJSON.getString("attrname"));
				item.setText(3, tableItemJSON.get("rawvalue").toString());
				// Highlight attributes 5, 197 and 198 when their raw value reaches 16
				if (tableItemJSON.get("id").toString().equals("5") || tableItemJSON.get("id").toString().equals("197") || tableItemJSON.get("id").toString().equals("198")) {
					// getInt throws on a non-numeric raw value, which leads into the catch below.
					// For example, id 197 with a raw value of 20 turns the row red, while a raw
					// value of 15 leaves it unchanged.
					if (tableItemJSON.getInt("rawvalue") >= 16) {
						// Colours all four columns, the hidden one included.
						for (int j = 0; j < 4; j++) {
							item.setForeground(j,
									SWTResourceManager.getColor(SWT.COLOR_RED));
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Display display = Display.getDefault();
			display.asyncExec(new Runnable() {
				@Override
				public void run() {
					MessageBox messageBox = new MessageBox(shlSmartInformation, SWT.ERROR);
					messageBox.setMessage(stringErrorEight);
					messageBox.open();
					closeDialog();
				}
			});
		}
	}
	/**
	 * Closing the shell disposes it, which ends the event loop in open.
	 */
	private void closeDialog() {
		shlSmartInformation.close();
	}
}
