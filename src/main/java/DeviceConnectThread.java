/*
 * Runs off the UI thread to wait for a storage connection, then streams a firmware file to it.
 * Another thread sets isConnected or isStopped through the setters; run polls them once a second
 * for at most 20 seconds. It then either shows an error box or opens a socket to port 3307 at the
 * dialog's address and sends the file. Progress and widget changes go back through
 * UpdateFirmwareDialog calls and Display.asyncExec.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.Socket;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;

class DeviceConnectThread extends Thread{

	private final String addr;
	private final String text;
	/**
	 * Volatile so changes made by the setters from other threads are seen by the polling loop and
	 * the upload loop.
	 */
	private volatile boolean isStopped;
	private volatile boolean isConnected;

	private final UpdateFirmwareDialog updateFirmwareDialog;

	public DeviceConnectThread(UpdateFirmwareDialog updateFirmwareDialog) {
		this.updateFirmwareDialog = updateFirmwareDialog;
		this.addr = updateFirmwareDialog.addr;
		// Widget text is read here, so the constructor must run on the UI thread; run uses only
		// this copied path.
		this.text = updateFirmwareDialog.txtFirmwareFile.getText();

		this.isConnected = false;
		this.isStopped = false;
	}

	public void setStoppedStatus() {
		this.isStopped = true;
	}

	public void setConnectedStatus() {
		this.isConnected = true;
	}

	private void showErrorMessageBox() {
		Display display = Display.getDefault();

		// asyncExec queues the box on the UI thread because run executes on this worker thread;
		// the dialog is then closed through errorCloseDialog.
		display.asyncExec(new Runnable() {
			public void run() {
				MessageBox messageBox = new MessageBox(updateFirmwareDialog.shlUpdateFirmware, SWT.ICON_ERROR);
		        messageBox.setMessage("Failed to connect to the storage.");
		        messageBox.open();
		        updateFirmwareDialog.errorCloseDialog();
			}
		});
	}

	public void run() {
		// Wait till the storage is connected.

		int cnt =0;
		while (!this.isConnected) {
			// Allows 20 one-second waits.
			if((cnt++ > 19) || this.isStopped)
				break;
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// A stop skips both the error box and the upload. A connection in the last wait still counts.
		if(!this.isStopped) {
			if(!this.isConnected)
				showErrorMessageBox();
			else {
				updateFirmwareDialog.displayUpdateStatusThread(0, 80);

				int timeout = 3000;
				// Update to the storage is delayed after the storage connection is completed.
				try {
					Thread.sleep(1000);
					Socket sock = new Socket(addr, 3307);
					sock.setSoTimeout(timeout);
					DataInputStream dis = new DataInputStream(new FileInputStream(new File(text)));
					DataOutputStream dos = new DataOutputStream(sock.getOutputStream());

					int b = 0;

					// Sends one byte per write with a flush after each, and checks isStopped
					// before every byte, so a stop ends the transfer mid-file.
					while((b = dis.read()) != -1){
						if(this.isStopped)
							break;
						dos.writeByte(b);
						dos.flush();
					}

					dis.close();
					dos.close();
					sock.close();

					dis = null;
					dos = null;
					sock = null;

					// A stop during the transfer skips the second progress call and the button
					// change.
					if(!this.isStopped) {
						updateFirmwareDialog.displayUpdateStatusThread(80, 160);

						Display display = Display.getDefault();
						display.asyncExec(new Runnable() {
							public void run() {
								updateFirmwareDialog.changeCancelButton();
							}
						});
					}
				}catch(Exception ex) {
					ex.printStackTrace();
					showErrorMessageBox();
				}
			}
		}
	}
}
