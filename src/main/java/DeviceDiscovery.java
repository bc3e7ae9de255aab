/*
 * Finds devices on the local network by broadcasting JSON search requests over UDP and collecting
 * the replies, and also carries network-settings and firmware-upgrade requests and their answers.
 * The constructor loads localized error strings, binds a send socket and a receive socket, and
 * starts a DeviceMonitoring thread. run() then loops on the receive socket and routes each reply
 * through checkDeviceInfoList by its "command" field. Search replies are kept in deviceInfoList,
 * shown as rows of the SWT table and queued for reachability pings, whose results come back
 * through setDeviceConnectionStatus. setTableModelInstance must be called before discovery() or
 * before replies arrive, since every table update is posted to that Display.
 */
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.UUID;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DeviceDiscovery extends Thread {
	final int SEND_PORT = 33306;
	final int RECV_PORT = 33305;

	/**
	 * One id per process; every request is stamped with it, and replies carrying a different
	 * non-empty id are dropped.
	 */
	final static String uuid = UUID.randomUUID().toString();

	/**
	 * Row number shown in column 1; reset by discovery() and incremented on the UI thread as each
	 * new device row is added.
	 */
	static int deviceCnt = 0;

	/**
	 * Counts one-second receive timeouts while a network-settings request awaits its answer; see
	 * run().
	 */
	private int waitCnt = 0;
	private Boolean isSendedNetworkInfo = false;

	final static int CMD_SEARCH_REQUEST = 1;
	final static int CMD_SEARCH_RESPONSE = 2;
	final static int CMD_SET_NETWORK_REQUEST = 10;
	final static int CMD_SET_NETWORK_RESPONSE = 11;
	final static int CMD_LOGIN_REQUEST = 12;
	final static int CMD_LOGIN_RESPONSE = 13;
	final static int CMD_UPGRADE_REQUEST = 14;
	final static int CMD_UPGRADE_RESPONSE = 15;
	final static int CMD_UPGRADING_ERROR_STATUS = 16;
	final static int CMD_ACTIVATE_PROGRESSBAR_REQ = 17;
	final static int CMD_UPGRADING_STATUS_OK = 18;

	final static int ERROR_NONE = 0x0;
	final static int ERROR_UNKNOWN = 0x1;
	final static int ERROR_DISCONNECT = 0x2;
	final static int ERROR_INCORRECT_PASSWORD = 0x3;
	final static int ERROR_INVALID_JSON = 0x4;
	final static int ERROR_NOT_MATCH_MODEL_NAME = 4444;
	final static int ERROR_PACMAN_RESTORE = 5555;
	final static int ERROR_CRITICAL_ERROR = 6666;
	final static int ERROR_ALREADY_OCCUPIED_UPGRADE_DAEMON = 7777;
	final static int ERROR_SOCKET_TIMEOUT = 8888;
	final static int ERROR_TRANSFER_STOP = 8889;
	final static int ERROR_TAR_ERROR = 9999;

	/**
	 * Values that arrive in the "error" field of CMD_ACTIVATE_PROGRESSBAR_REQ as progress steps
	 * rather than as errors.
	 */
	final static int ACTIVE_PROGRESSBAR = 7;
	final static int UPGRADE_PROGRESSBAR_FIRST = 25;
	final static int UPGRADE_PROGRESSBAR_SECOND = 50;
	final static int UPGRADE_PROGRESSBAR_THIRD = 75;
	final static int UPGRADE_PROGRESSBAR_FORTH = 100;
	final static int UPGRADE_PROGRESSBAR_END = 111;
	final static int UPGRADE_PROGRESSBAR_END_RESTORE = 112;

	final static int STORAGE_STATUS_ERROR = -1;
	final static int STORAGE_STATUS_RESET = 0;
	final static int STORAGE_STATUS_ONETOUCH = 1;

	final static boolean UPGRADE_STATUS_DISABLE = false;

	final static int CONNECTION_STATUS_NO = 0;
	final static int CONNECTION_STATUS_YES = 1;
	final static int CONNECTION_STATUS_CHECKING = 2;

	final static int INIT_STATUS_NO = 0;
	final static int INIT_STATUS_YES = 1;
	final static int INIT_STATUS_CHECKING = 2;

	private Display display;
	private Table table;
	/**
	 * Reused by every new-row runnable, and touched only on the UI thread.
	 */
	private TableItem item;
	private DatagramSocket sendSocket = null;
	private DatagramSocket recvSocket = null;

	private JSONObject reqDataInfo;
	private final Vector<JSONObject> deviceInfoList;
	private final DeviceMonitoring deviceMonitoring;

	private UpdateFirmwareDialog updateFirmwareDialog;
	private NetworkSettingsDialog networkSettingsDialog;

	private LanguageMode lm;
	private final RemoteManager remoteManager;

	private final JSONObject languageStringJSON;
	private String stringErrorZero, stringErrorTwentySix, stringErrorTwo, stringErrorTwentyTwo, stringErrorTwentyThree,
			stringErrorTwentyFour, stringErrorTwentyFive;
	private JSONArray languageDataObjError;
	private String current_language;

	// Get String Value from JSON [Language Setting]
	public void getJSONInfoErrorMessage() {
		try {
			// Path is text.message[0].<language>, an array indexed by message number; only entries
			// 0, 2 and 22 to 26 are used. On a JSONException the strings not yet read stay null.
			languageDataObjError = ((JSONObject) languageStringJSON.get("text")).getJSONArray("message").getJSONObject(0)
					.getJSONArray(current_language);
			stringErrorZero = languageDataObjError.getString(0);
			stringErrorTwo = languageDataObjError.getString(2);
			stringErrorTwentyTwo = languageDataObjError.getString(22);
			stringErrorTwentyThree = languageDataObjError.getString(23);
			stringErrorTwentyFour = languageDataObjError.getString(24);
			stringErrorTwentyFive = languageDataObjError.getString(25);
			stringErrorTwentySix = languageDataObjError.getString(26);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The error strings need the language JSON and language code read first, and the search
	 * request is built before anything can call discovery().
	 */
	public DeviceDiscovery(RemoteManager remoteManager) {
		this.remoteManager = remoteManager;
		languageStringJSON = remoteManager.getLanguageJSON();
		lm = new LanguageMode();
		current_language = lm.readFile();
		getJSONInfoErrorMessage();
		deviceInfoList = new Vector<JSONObject>();
		createSendSocket();
		createRecvSocket();
		initDataInfo();
		deviceMonitoring = new DeviceMonitoring(this);
		deviceMonitoring.start();
	}

	/**
	 * send socket :33306
	 */
	private void createSendSocket() {
		try {
			if (sendSocket != null) {
				sendSocket.close();
			}
			// Binds local port 33306; requests leave from this port and are also addressed to it
			// on the receiving devices.
			sendSocket = new DatagramSocket(SEND_PORT);
		} catch (IOException ex) {
			// A failed bind closes whichever sockets are open, then shows a notice and quits the
			// whole program.
			terminateWithException(ex);
			exitProgram();
		}
	}

	/**
	 * recv socket:33305
	 */
	private void createRecvSocket() {
		try {
			if (recvSocket != null) {
				recvSocket.close();
			}
			recvSocket = new DatagramSocket(RECV_PORT);
			// The one-second timeout lets run() wake periodically to count missing
			// network-settings answers.
			recvSocket.setSoTimeout(1000);
		} catch (IOException ex) {
			terminateWithException(ex);
			exitProgram();
		}
	}

	/**
	 * MessageBox.open() blocks until the notice is dismissed; the JVM then ends with status 0.
	 */
	private void exitProgram() {
		MessageBox msgBox = new MessageBox(new Shell());
		msgBox.setMessage("Program is running");
		msgBox.open();
		System.exit(0);
	}

	public void setTableModelInstance(Display display, Table table) {
		this.display = display;
		this.table = table;
	}

	private void initDataInfo() {
		try {
			reqDataInfo = new JSONObject();
			reqDataInfo.put("command", CMD_SEARCH_REQUEST);
			reqDataInfo.put("error", ERROR_NONE);
			reqDataInfo.put("uuid", uuid);
		} catch (JSONException ex) {
			terminateWithException(ex);
		}
	}

	public void discovery() {
		// The list and counter are reset first; syncExec then waits until the UI thread has
		// emptied the table, so the table is empty before the search request goes out.
		deviceInfoList.clear();
		deviceCnt = 0;
		display.syncExec(new Runnable() {

			@Override
			public void run() {
				table.removeAll();
				remoteManager.displayInitWindow();
			}
		});
		// Passing the current networkSettingsDialog leaves that field unchanged.
		sendData(reqDataInfo, networkSettingsDialog);
	}

	/**
	 * Stops the timeout counting in run(); called on the UI thread whenever a result box is shown.
	 */
	public void initSendVar() {
		isSendedNetworkInfo = false;
		waitCnt = 0;
	}

	@Override
	public void run() {
		DatagramPacket reqPacket = null;
		JSONObject recvData = null;
		try {
			while (true) {
				// A fresh 1024-byte buffer per packet; longer datagrams are truncated and then
				// fail JSON parsing.
				byte[] buf = new byte[1024];
				reqPacket = new DatagramPacket(buf, buf.length);
				
				try {		
					recvSocket.receive(reqPacket);
					recvData = new JSONObject(new String(reqPacket.getData(), 0, reqPacket.getLength()));
					System.out.println(reqPacket.getSocketAddress() + " " + "recvData : " + " " + recvData);
				} catch (SocketTimeoutException ste) {
					// Counts only while a network-settings request is outstanding: the fourth
					// timeout since the request (waitCnt 4 > 3) reports a disconnect, and counting
					// goes on until the UI thread runs initSendVar.
					if (isSendedNetworkInfo) {
						waitCnt++;
						if (waitCnt > 3) {
							showNetworkMessageBox(DeviceDiscovery.ERROR_DISCONNECT);
						}
					}
					continue;
				}catch(SocketException se){
					// Raised once terminateWithException has closed the socket; the port is
					// rebound and listening resumes.
					createRecvSocket();
					continue;
				}catch(JSONException je){
					// A datagram that is not JSON, such as a reply cut at 1024 bytes, is dropped.
					je.printStackTrace();
					continue;
				}
				
				// Held so that discovery() cannot clear the list while a reply is matched in it.
				synchronized (deviceInfoList) {
					checkDeviceInfoList(recvData);
				}
			}
		} catch (Exception ex) {
			// Any other failure closes both sockets and ends the loop, and with it this thread.
			terminateWithException(ex);
		}
	}

	/**
	 * Returns the index of the stored device with the same MAC whose address, method, subnet,
	 * gateway or port differ; returns deviceInfoList.size() when no stored device shares the MAC.
	 * Returns -1 when the reply lacks a key, has a non-string address, repeats an unchanged
	 * device, or a stored entry fails to parse. Example: with two stored devices and a reply for
	 * an unknown MAC, the loop finishes and 2 is returned, which the caller treats as a new
	 * device. With an empty list the key checks never run and 0 is returned.
	 */
	private int findMatching(JSONObject dataObj) {
		String[] checkList;
		int i = 0;
		for (i = 0; i < deviceInfoList.size(); i++) {
			try {
				checkList = new String[] { "mac", "ipv4_address", "httpport", "ipv4_method", "ipv4_subnet", "ipv4_gateway" };
				for (String key : checkList) {
					if (!dataObj.has(key)) {
						return -1;
					}
				}
				if (!(dataObj.get("ipv4_address") instanceof String)) {
					System.out.println("[Warning] IPv4 address value is empty");
					return -1;
				} else if (dataObj.getString("mac").equals(deviceInfoList.get(i).getString("mac"))) {
					if (!dataObj.getString("ipv4_address").equals(deviceInfoList.get(i).getString("ipv4_address"))
							|| !dataObj.getString("ipv4_method").equals(deviceInfoList.get(i).getString("ipv4_method"))
							|| !dataObj.getString("ipv4_subnet").equals(deviceInfoList.get(i).getString("ipv4_subnet"))
							|| !dataObj.get("ipv4_gateway").toString()
									.equals(deviceInfoList.get(i).get("ipv4_gateway").toString())
							|| dataObj.getInt("httpport") != deviceInfoList.get(i).getInt("httpport")) {
						break;
					} else {
						return -1;
					}
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
				return -1;
			}
		}
		return i;
	}

	private void checkDeviceInfoList(final JSONObject dataObj) {
		try {
			int command = dataObj.getInt("command");
			final int error = dataObj.getInt("error");
			String tempUuid = dataObj.getString("uuid");
			int ret;
			if (command == CMD_SEARCH_RESPONSE) {
				// An empty uuid is accepted as well as this instance's own; any other id is
				// dropped.
				if (tempUuid.length() != 0 && !tempUuid.equals(uuid)) {
					return;
				} else {
					ret = findMatching(dataObj);
					if (ret == -1){
						return;
					}else if (!(dataObj.get("ipv4_address") instanceof String)) {
						System.out.println("[Warning] IPv4 address value is empty");
						return;
					} else if((dataObj.getString("ipv4_address").length() == 0) || (dataObj.getString("eth_name").length() == 0)){
						// incomplete response, ignore it
						return;
					} else {				
						// ret equal to the list size means no stored device has this MAC, so a new
						// row is appended.
						if (ret >= deviceInfoList.size()) {
							deviceInfoList.add(dataObj);
							display.asyncExec(new Runnable() {

								@Override
								public void run() {

									try {
										item = new TableItem(table, SWT.NONE);
										item.setText(0, "");
										// deviceCnt is read and incremented here on the UI thread,
										// so the numbering follows the order in which rows are
										// actually added.
										item.setText(1, String.valueOf(++deviceCnt));
										item.setText(2, dataObj.getString("devicename"));
										item.setText(RemoteManager.COLUMN_ID_IPADDRESS, dataObj.getString("ipv4_address"));
										item.setText(RemoteManager.COLUMN_ID_MACADDRESS, dataObj.getString("mac"));
										item.setText(5, dataObj.getString("serial"));
									} catch (JSONException ex) {
										ex.printStackTrace();
										System.out.println("Error JSON : " + dataObj);
										return;
									}
									if (table.getItemCount() > 12) {
										// resize Serial_Column Dynamically
										remoteManager.changeSerialColumnWidth();
									}
								}
							});
						} else {
							// The stored entry is replaced by the new reply, so a "status" written
							// earlier by setDeviceConnectionStatus is gone until the monitor pings
							// again. The table row is touched only when the address or port
							// changed, and then only its address cell, found by MAC, is rewritten.
							JSONObject tempObj = deviceInfoList.get(ret);
							deviceInfoList.set(ret, dataObj);
							if (!tempObj.getString("ipv4_address").equals(dataObj.getString("ipv4_address"))
									|| tempObj.getInt("httpport") != dataObj.getInt("httpport")) {
								display.asyncExec(new Runnable() {
									public void run() {
										for (int i = 0; i < table.getItemCount(); i++) {
											try {
												if (table.getItem(i).getText(RemoteManager.COLUMN_ID_MACADDRESS).equals(dataObj.getString("mac"))) {
													table.getItem(i).setText(RemoteManager.COLUMN_ID_IPADDRESS, dataObj.getString("ipv4_address"));
													break;
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}
								});
							}
						}
						// Both new and changed devices are queued for a reachability ping.
						deviceMonitoring.addDeviceInfo(dataObj);
					}
				}
			} else if (command == CMD_SET_NETWORK_RESPONSE) {
				// Replies other than search replies must carry exactly this instance's uuid.
				if (!tempUuid.equals(uuid))
					return;

				showNetworkMessageBox(error);

			} else if (command == CMD_UPGRADE_RESPONSE) {
				if (!tempUuid.equals(uuid))
					return;

				// Relies on the dialog set by the last sendData call that took an
				// UpdateFirmwareDialog.
				updateFirmwareDialog.setDeviceConnectThreadStatus();

			} else if (command == CMD_UPGRADING_ERROR_STATUS) {
				if (!tempUuid.equals(uuid))
					return;

				showUpdateMessageBox(error);

			} else if (command == CMD_UPGRADING_STATUS_OK) {
				if (!tempUuid.equals(uuid))
					return;

			} else if (command == CMD_ACTIVATE_PROGRESSBAR_REQ) {

				// For this command "error" carries either an error code or a progress step. Other
				// values are ignored.
				if (tempUuid.equals(uuid)) {

					// Codes 6666, 5555 and 4444 open the error box; 50, 75 and 100 each advance
					// the firmware dialog over successive ranges (160–240, 240–320, 320–396); 111
					// and 112 go to the status label. Steps 25 and 7 fall to default and do
					// nothing.
					switch (error) {
					case ERROR_CRITICAL_ERROR:
						showUpdateMessageBox(error);
						break;

					case ERROR_PACMAN_RESTORE:
						showUpdateMessageBox(error);
						break;

					case ERROR_NOT_MATCH_MODEL_NAME:
						showUpdateMessageBox(error);
						break;
					case UPGRADE_PROGRESSBAR_SECOND:
						updateFirmwareDialog.displayUpdateStatusThread(160, 240);
						break;

					case UPGRADE_PROGRESSBAR_THIRD:
						updateFirmwareDialog.displayUpdateStatusThread(240, 320);
						break;

					case UPGRADE_PROGRESSBAR_FORTH:
						updateFirmwareDialog.displayUpdateStatusThread(320, 396);
						break;

					case UPGRADE_PROGRESSBAR_END:
						updateFirmwareDialog.statusLabelChange(error);
						break;

					case UPGRADE_PROGRESSBAR_END_RESTORE:
						updateFirmwareDialog.statusLabelChange(error);
						break;

					default:
						break;
					}
				}
			} else
				return;

		} catch (JSONException ex) {
			// A reply without a field it needs is dropped; the sockets stay open.
			ex.printStackTrace();
			return;
		}
	}
	
	public void showNetworkMessageBox(final int error) {
		// Posted to the UI thread because run() calls it. initSendVar first stops further
		// disconnect counting. Success and disconnect close the network dialog; any other code
		// leaves it open for another try.
		display.asyncExec(new Runnable() {
			@Override
			public void run() {
				initSendVar();
				MessageBox messageBox;

				if (error == ERROR_NONE) {
					messageBox = new MessageBox(new Shell(), SWT.ICON_INFORMATION);
					messageBox.setMessage(stringErrorTwentyFive);
					messageBox.open();
					networkSettingsDialog.closeDialog();
				} else if (error == ERROR_DISCONNECT) {
					messageBox = new MessageBox(new Shell(), SWT.ICON_ERROR);
					messageBox.setMessage(stringErrorTwentySix);
					messageBox.open();
					networkSettingsDialog.closeDialog();
				} else {
					messageBox = new MessageBox(new Shell(), SWT.ICON_ERROR);
					if (error == ERROR_INCORRECT_PASSWORD) {

						// mark the password field red
						Display invalidPasswordDisplay = Display.getCurrent();
						Color red = invalidPasswordDisplay.getSystemColor(SWT.COLOR_RED);

						networkSettingsDialog.txtPassword.setForeground(red);

						messageBox.setMessage(stringErrorTwentyThree + "\r\n" + stringErrorTwentyFour);
					} else if (error == ERROR_INVALID_JSON) {
						messageBox.setMessage(stringErrorTwo + "\r\n" + stringErrorTwentyTwo);
					} else {
						messageBox.setMessage(stringErrorZero);
					}
					messageBox.open();
					// MessageBox.open() blocks until the box is dismissed, so this runs only after
					// the user has read the message.
					networkSettingsDialog.changeToWhite(ERROR_INCORRECT_PASSWORD);
				}
			}
		});
	}
	public void showUpdateMessageBox(final int error) {

		// ERROR_TRANSFER_STOP is swallowed without a box. Only ERROR_DISCONNECT gets a text; any
		// other code opens an error box with no message set, and the firmware dialog is closed
		// either way.
		if (error == ERROR_TRANSFER_STOP) {
			return;
		}
		display.asyncExec(new Runnable() {

			@Override
			public void run() {
				initSendVar();
				MessageBox messageBox;
				messageBox = new MessageBox(new Shell(), SWT.ICON_ERROR);

				if (error == ERROR_DISCONNECT) {

					messageBox.setMessage(stringErrorTwentySix);
				}
				messageBox.open();
				updateFirmwareDialog.errorCloseDialog();
			}
		});
	}

	/**
	 * Linear search by MAC; the match has defaults filled in by checkJSonKey before it is
	 * returned. A JSONException, including one for a missing network key, closes both sockets and
	 * the scan goes on; null means no device has that MAC.
	 */
	protected JSONObject getDeviceInfo(String mac) {
		JSONObject tempData;
		for (int i = 0; i < deviceInfoList.size(); i++) {
			tempData = deviceInfoList.get(i);
			try {
				if (mac.equals(tempData.getString("mac"))) {
					return checkJSonKey(tempData);
				}
			} catch (JSONException ex) {
				terminateWithException(ex);
			}
		}
		return null;
	}

	/**
	 * Returns the live list, not a copy, so callers share the entries that run() updates.
	 */
	public Vector<JSONObject> getDeviceInfoList() {
		return deviceInfoList;
	}

	/**
	 * Called from the monitor thread. The flag is written into the stored JSON object itself, and
	 * the row with the same MAC is recoloured on the UI thread: RGB 10,66,189 when reachable,
	 * light grey 204,204,204 when not. Only the first matching entry is changed.
	 */
	public void setDeviceConnectionStatus(final String mac, final boolean status) {
		try {
			for (int i = 0; i < deviceInfoList.size(); i++) {
				JSONObject tempData = deviceInfoList.get(i);
				if (mac.equals(tempData.getString("mac"))) {
					tempData.put("status", status);
					deviceInfoList.set(i, tempData);
					display.asyncExec(new Runnable() {
						@Override
						public void run() {
							for (int i = 0; i < table.getItemCount(); i++) {
								TableItem item = table.getItem(i);
								if (mac.equals(item.getText(RemoteManager.COLUMN_ID_MACADDRESS))) {
									if (status) {
										item.setForeground(SWTResourceManager.getColor(10, 66, 189));
									} else {
										item.setForeground(SWTResourceManager.getColor(204, 204, 204));
									}
									break;
								}
							}
						}
					});

					break;
				}
			}
		} catch (JSONException ex) {
			terminateWithException(ex);
		}
	}

	/**
	 * The result comes from the entry with this MAC if it has a "status" key. Otherwise it is
	 * CONNECTION_STATUS_NO when any scanned entry lacked the key, and CHECKING only when the list
	 * is empty or every entry has the key. Example: entries [A without status, B with status
	 * true]; asking for B gives YES, asking for C gives NO.
	 */
	public int getDeviceConnectionStatus(String mac) {
		int status = CONNECTION_STATUS_CHECKING;

		for (int i = 0; i < deviceInfoList.size(); i++) {
			JSONObject tempData = deviceInfoList.get(i);

			try {
				if (tempData.has("status")) {
					if (mac.equals(tempData.getString("mac"))) {
						status = tempData.getBoolean("status") ? CONNECTION_STATUS_YES : CONNECTION_STATUS_NO;
						break;
					}
				} else {
					status = CONNECTION_STATUS_NO;
				}
			} catch (JSONException ex) {
				terminateWithException(ex);
			}
		}
		return status;
	}

	/**
	 * Same scan as getDeviceConnectionStatus, reading the "init" key instead.
	 */
	public int getDeviceInitStatus(String mac) {
		int status = INIT_STATUS_CHECKING;

		for (int i = 0; i < deviceInfoList.size(); i++) {
			JSONObject tempData = deviceInfoList.get(i);

			try {
				if (tempData.has("init")) {
					if (mac.equals(tempData.getString("mac"))) {
						status = tempData.getBoolean("init") ? INIT_STATUS_YES : INIT_STATUS_NO;
						break;
					}
				} else {
					status = INIT_STATUS_NO;
				}
			} catch (JSONException ex) {
				terminateWithException(ex);
			}
		}
		return status;
	}

	/**
	 * Same scan on "upgradeMachine"; missing keys, no match and parse errors all give false, so
	 * true comes only from a matching entry whose flag is true.
	 */
	public boolean getUpgradeEnableStatus(String mac) {
		boolean status = UPGRADE_STATUS_DISABLE;

		for (int i = 0; i < deviceInfoList.size(); i++) {
			JSONObject tempData = deviceInfoList.get(i);
			try {
				if (tempData.has("upgradeMachine")) {
					if (mac.equals(tempData.getString("mac"))) {
						status = tempData.getBoolean("upgradeMachine");
						break;
					}
				} else {
					status = UPGRADE_STATUS_DISABLE;
				}
			} catch (JSONException ex) {
				terminateWithException(ex);
				status = UPGRADE_STATUS_DISABLE;
			}
		}
		return status;
	}

	protected void sendData(JSONObject dataObj, UpdateFirmwareDialog updateFirmwareDialog) {
		this.updateFirmwareDialog = updateFirmwareDialog;
		sendData(dataObj);
	}

	protected void sendData(JSONObject dataObj, NetworkSettingsDialog networkSettingsDialog) {
		this.networkSettingsDialog = networkSettingsDialog;
		sendData(dataObj);
	}

	/*
	 * @return 0 : Fail (SEND) 1: success (SEND)
	 */
	protected int sendData(JSONObject dataObj) {
		try {
			dataObj.put("uuid", uuid);
			System.out.println("Send Data : " + dataObj.toString());
			byte[] reqBytes = dataObj.toString().getBytes();
			DatagramPacket sendPacket = new DatagramPacket(reqBytes, reqBytes.length,
					InetAddress.getByName(System.getProperty("discovery.address", "255.255.255.255")), SEND_PORT);
			sendSocket.send(sendPacket);
			if (dataObj.getInt("command") == CMD_SET_NETWORK_REQUEST) {
				// Starts the timeout counting in run() that reports a disconnect if no answer
				// comes.
				isSendedNetworkInfo = true;
			}
			return 1;
		} catch (IOException ex) {
			ex.printStackTrace();
			// On an I/O failure the send socket is rebound, and a failed network or upgrade
			// request is reported to its dialog as a disconnect.
			createSendSocket();
				try {
					if (dataObj.getInt("command") == CMD_SET_NETWORK_REQUEST) {
						showNetworkMessageBox(ERROR_DISCONNECT);
						
					} else if (dataObj.getInt("command") == CMD_UPGRADE_REQUEST) {
						showUpdateMessageBox(ERROR_DISCONNECT);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			return 0;
		} catch (Exception ex) {
			// Any other exception, such as a missing "command", closes both sockets; the next send
			// then fails with an I/O error and rebinds.
			terminateWithException(ex);
		}
		return 0;
	}

	/**
	 * Closes both sockets without ending the program. run() rebinds the receive socket on its next
	 * SocketException, and sendData rebinds the send socket after its next failed send.
	 */
	protected void terminateWithException(Exception e) {
		e.printStackTrace();
		if (sendSocket != null) {
			sendSocket.close();
		}
		if (recvSocket != null) {
			recvSocket.close();
		}
	}

	public JSONObject checkJSonKey(JSONObject networkDataObj) throws JSONException {
		JSONArray list = new JSONArray();
		list.put(networkDataObj);

		String keyList[] = { "ipv4_method", "ipv4_address", "ipv4_subnet", "ipv4_gateway", "httpport" };
		// The list holds only the given object, so this loop runs once.
		for (int i = 0; i < list.length(); i++) {
			JSONObject event = (JSONObject) list.get(i);
			for (String token : keyList) {
				// JSONObject.NULL prints as "null", so both a JSON null and the string "null" are
				// replaced.
				if (event.get(token).toString().equals("null")) {
					if (token == "ipv4_method") {
						networkDataObj.put("ipv4_method", "dhcp");
					}
					if (token == "ipv4_address") {
						networkDataObj.put("ipv4_address", "0.0.0.0");
					}
					if (token == "ipv4_subnet") {
						networkDataObj.put("ipv4_subnet", "0.0.0.0");
					}
					if (token == "ipv4_gateway") {
						networkDataObj.put("ipv4_gateway", "");
					}
					if (token == "httpport") {
						networkDataObj.put("httpport", 80);
					}
				}
			}
		}

		return networkDataObj;
	}
}
