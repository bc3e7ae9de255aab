/*
 * Shows a small modal confirmation with a message and image-based Cancel and OK buttons, and
 * reports the choice to an AboutDialog. The caller sets texts with setDialogInfo, then the
 * callback with setAboutDialog, because setDialogInfo clears it. open builds the widgets and
 * blocks in a nested event loop until either button disposes the shell. Each button sets the about
 * dialog's confirm state before closing, Cancel to false and OK to true, and skips the callback
 * when none was set.
 */
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class ConfirmDialogForLanguage extends Dialog {

	/**
	 * Defaults, replaced in createContents when osMode is OS_WINDOW.
	 */
	int textFontSize = 12;
	int menuFontSize = 14;
	int text_offset_y = 0;
	int menu_offset_y = 0;
	String font = "NanumBarunGothicOTF";

	protected Object result;
	protected Shell shlConfirmationLanguage;
	private final int osMode;
	private String oldLanguage;
	private String newLanguage;
	private String title, statusMessage, stringCancel, stringOK;

	/**
	 * Assigned in open from the parent shell's display; null before open.
	 */
	public Display display;
	private AboutDialog aboutDialog;

	/**
	 * Create the dialog.
	 * @param parent
	 */
	public ConfirmDialogForLanguage(Shell parent) {
		super(parent);
		this.osMode = RemoteManager.osMode;
	}

	/**
	 * stringCancel and stringOK also become path segments for the button images, so they must
	 * match folder names under /images/button.
	 */
	public void setDialogInfo(String oldLanguage, String newLanguage, String title,
			String statusMessage, String stringCancel, String stringOK) {
		this.oldLanguage = oldLanguage;
		this.newLanguage = newLanguage;

		this.title = title;
		this.statusMessage = statusMessage;
		this.stringCancel = stringCancel;
		this.stringOK = stringOK;

		// Clears any earlier callback, so setAboutDialog has to be called after this method.
		this.aboutDialog = null;
	}

	/**
	 * Open the dialog.
	 * @return the result
	 */
	public Object open() {
		createContents();
		shlConfirmationLanguage.open();
		shlConfirmationLanguage.layout();
		display = getParent().getDisplay();
		while (!shlConfirmationLanguage.isDisposed()) {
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
		shlConfirmationLanguage = new Shell(getParent(), SWT.CENTER | SWT.APPLICATION_MODAL | SWT.TITLE);
		shlConfirmationLanguage.setAlpha(240);
		shlConfirmationLanguage.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		shlConfirmationLanguage.setSize(490, 124);
		shlConfirmationLanguage.setText(title);

		// Only OS_WINDOW replaces the defaults; the message label takes its face and size from
		// font and menuFontSize.
		if(osMode == RemoteManager.OS_WINDOW) {
			textFontSize = 10;
			menuFontSize = 11;
			text_offset_y = 4;
			menu_offset_y = 0;
			font = "NanumBarunGothic";
		}

		Label lblActionMessage = new Label(shlConfirmationLanguage, SWT.NONE);
		lblActionMessage.setForeground(SWTResourceManager.getColor(86, 170, 251));
		lblActionMessage.setFont(SWTResourceManager.getFont(font, menuFontSize, SWT.BOLD));
		lblActionMessage.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblActionMessage.setBounds(10, 20, 470, 32);
		lblActionMessage.setText(statusMessage);

		Label lblCancelButton = new Label(shlConfirmationLanguage, SWT.NONE);
		lblCancelButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// Reports cancel before disposing, so the value is already set when the caller's
				// blocked open returns.
				if(aboutDialog != null)
					aboutDialog.setConfirmDialogState(false);
				closeDialog();
			}
		});
		lblCancelButton.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				// Image paths embed the localized button text: with stringCancel "cancel" the idle
				// image is /images/button/cancel/btn_cancel.png and the hover image is
				// btn_cancel_click.png in the same folder.
				lblCancelButton.setImage(SWTResourceManager.getImage(ConfirmDialogForLanguage.class, "/images/button/"+stringCancel+"/btn_cancel_click.png"));
			}

			@Override
			public void mouseExit(MouseEvent e) {
				lblCancelButton.setImage(SWTResourceManager.getImage(ConfirmDialogForLanguage.class, "/images/button/"+stringCancel+"/btn_cancel.png"));
			}
		});
		lblCancelButton.setImage(SWTResourceManager.getImage(ConfirmDialogForLanguage.class, "/images/button/"+stringCancel+"/btn_cancel.png"));
		// Cancel sits at x 139 and OK at x 249, both 97x23, side by side below the message.
		lblCancelButton.setBounds(139, 62, 97, 23);

		Label lblOkButton = new Label(shlConfirmationLanguage, SWT.NONE);

		lblOkButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				clickOk();
			}
		});
		lblOkButton.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				lblOkButton.setImage(SWTResourceManager.getImage(ConfirmDialogForLanguage.class, "/images/button/"+stringOK+"/btn_ok_click.png"));
			}

			@Override
			public void mouseExit(MouseEvent e) {
				lblOkButton.setImage(SWTResourceManager.getImage(ConfirmDialogForLanguage.class, "/images/button/"+stringOK+"/btn_ok.png"));
			}
		});
		lblOkButton.setImage(SWTResourceManager.getImage(ConfirmDialogForLanguage.class, "/images/button/"+stringOK+"/btn_ok.png"));
		lblOkButton.setBounds(249, 62, 97, 23);

//center Dialog
		Rectangle parentSize = getParent().getBounds();
		Rectangle shellSize = shlConfirmationLanguage.getBounds();

		int locationX, locationY;
		// Centers on the parent using the 490x124 size set above; a parent of 800x600 at (0,0)
		// gives x = 155 and y = 238.
		locationX = (parentSize.width - shellSize.width) / 2 + parentSize.x;
		locationY = (parentSize.height - shellSize.height) / 2 + parentSize.y;

		shlConfirmationLanguage.setLocation(new Point(locationX, locationY));
	}

	/**
	 * Sets the state to true before disposing, so the AboutDialog reads it once its call to open
	 * returns.
	 */
	private void clickOk() {
		if(aboutDialog != null)
			aboutDialog.setConfirmDialogState(true);

		closeDialog();
	}

	public void setAboutDialog(AboutDialog aboutDialog) {
		this.aboutDialog = aboutDialog;
	}

	private void closeDialog() {
		shlConfirmationLanguage.dispose();
	}
}
