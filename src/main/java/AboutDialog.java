/*
 * Shows a modal about box with the app icon, title, version and a language picker, and asks for
 * confirmation before switching language. The constructor copies release, OS mode,
 * localized-string JSON and current language from RemoteManager statics. setDialogInfo must then
 * supply the OS language mode and the manager before open, which builds the widgets and blocks in
 * a nested event loop until the shell is disposed. Choosing a different combo entry opens
 * ConfirmDialogForLanguage, which reports back through setConfirmDialogState; on OK the about box
 * closes and the manager is told.
 */
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class AboutDialog extends Dialog {

	protected Object result;
	protected Shell shlInformation;

	/**
	 * Written by ConfirmDialogForLanguage through setConfirmDialogState while its nested loop
	 * runs, then read in openChangeLanguageDialog once that dialog returns; true means OK.
	 */
	private boolean confirmDialogState;

	/**
	 * Localized combo label selected when the dialog was built; later selections are compared
	 * against it, so picking the original entry again opens no confirmation.
	 */
	private String oldLanguageSetting = "";
	private final int osMode;
	private final int RELEASE_VERSION;
	private String current_language;
	private String osLanguageMode;
	private CCombo comboLanguage;
	private RemoteManager remoteManager;

	private final JSONObject languageStringJSON;
	private JSONArray languageDataObj;
	private JSONArray languageDataObjError;
	private JSONArray languageDataObjButton;

	private String stringInformation = "";
	private String stringVersion = "";
	private String stringLanguage = "";
	private String stringKorean = "";
	private String stringEnglish = "";
	private String stringLanguageSettings = "";
	private String stringErrorThirtyTwo = "";
	private String stringCancel;
	private String stringOK;


	/**
	 * Create the dialog.
	 * @param parent
	 */
	public AboutDialog(Shell parent) {
		// The values are copied once here from RemoteManager's statics, so reassigning those
		// statics later does not affect this instance.
		super(parent);
		this.RELEASE_VERSION = RemoteManager.RELEASE_VERSION;
		this.osMode = RemoteManager.osMode;
		this.languageStringJSON = RemoteManager.languageStringJSON;
		this.current_language = RemoteManager.current_language;
	}

	/**
	 * Must be called before open: createContents dereferences osLanguageMode to pick the initial
	 * combo entry, and a confirmed change calls remoteManager.
	 */
	public void setDialogInfo(String osLanguageMode, RemoteManager remoteManager) {
		this.osLanguageMode = osLanguageMode;
		this.remoteManager = remoteManager;
	}


	/**
	 * Open the dialog.
	 * @return the result
	 */
	public Object open() {
		// open blocks here, dispatching events, until closeDialog disposes the shell, either from
		// the close label or after a confirmed language change.
		createContents();
		shlInformation.open();
		shlInformation.layout();
		Display display = getParent().getDisplay();
		while (!shlInformation.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	public void getJSONInfoErrorMessage(){
		try {
			// Follows text.message[0].<current_language> and takes element 32 of that array as the
			// message for the language confirmation; on a JSON error the message stays empty and
			// the trace is printed.
			languageDataObjError = ((JSONObject)languageStringJSON.get("text")).getJSONArray("message").getJSONObject(0).getJSONArray(current_language);
			stringErrorThirtyTwo = languageDataObjError.getString(32);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	public void getJSONInfoButton(){
		JSONObject infoJSON;
		try {
			languageDataObjButton = ((JSONObject)languageStringJSON.get("text")).getJSONArray("button");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Every entry of the button array is visited and each Korean iteration overwrites both
		// strings, so the last entry wins; any other language gets fixed lowercase names, which
		// ConfirmDialogForLanguage also uses as image folder names.
		for(int i=0; i < languageDataObjButton.length(); i++) {
			try {
				if(current_language.equals("kr")) {
					infoJSON = (JSONObject) languageDataObjButton.get(i);
					stringCancel = infoJSON.getString("cancel");
					stringOK = infoJSON.getString("ok");
				} else {
					stringCancel = "cancel";
					stringOK= "ok";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void getJSONInfo(){
		JSONObject infoJSON;
		try {

			languageDataObj = ((JSONObject)languageStringJSON.get("text")).getJSONArray("info");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Same pattern as the button loop: for "kr" each info entry overwrites all six labels,
		// otherwise English literals are assigned.
		for(int i=0; i < languageDataObj.length(); i++) {
			try {
				if(current_language.equals("kr")) {
					infoJSON = (JSONObject) languageDataObj.get(i);
					stringInformation = infoJSON.getString("Information");
					stringVersion = infoJSON.getString("Version");
					stringLanguage = infoJSON.getString("Language");
					stringEnglish = infoJSON.getString("English");
					stringKorean = infoJSON.getString("Korean");
					stringLanguageSettings = infoJSON.getString("Language Settings");
				} else {
					//en
					stringInformation = "Information";
					stringVersion = "Version";
					stringLanguage = "Language";
					stringEnglish = "English";
					stringKorean = "Korean";
					stringLanguageSettings = "Language Settings";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {

		// Labels must be loaded before any widget below reads them.
		getJSONInfo();
		getJSONInfoButton();
		getJSONInfoErrorMessage();

		shlInformation = new Shell(getParent(), SWT.APPLICATION_MODAL | SWT.TITLE);
		shlInformation.setAlpha(240);
		shlInformation.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		shlInformation.setSize(300, 294);
		shlInformation.setText(stringInformation);

//center Dialog
		Rectangle parentSize = getParent().getBounds();
		Rectangle shellSize = shlInformation.getBounds();

		int locationX, locationY;
		// Centers using the 300x294 size set above, before the OS_WINDOW resize. Example: a parent
		// of 800x600 at (100,50) gives x = 250+100 = 350 and y = 153+50 = 203.
		locationX = (parentSize.width - shellSize.width) / 2 + parentSize.x;
		locationY = (parentSize.height - shellSize.height) / 2 + parentSize.y;

		shlInformation.setLocation(new Point(locationX, locationY));

		int textFontSize = 12;
		int menuFontSize = 13;
		String font = "NanumBarunGothicOTF";
		// OS_WINDOW uses smaller fonts, a different font face and a smaller shell.
		if(osMode == RemoteManager.OS_WINDOW) {
			textFontSize = 10;
			menuFontSize = 11;
			font = "NanumBarunGothic";
			shlInformation.setSize(305, 258);
		}

		Label label = new Label(shlInformation, SWT.NONE);
		label.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		label.setImage(SWTResourceManager.getImage(AboutDialog.class, "/images/icon.png"));
		label.setBounds(118, 50, 64, 64);

		Label lblNewLabel_1 = new Label(shlInformation, SWT.CENTER);
		lblNewLabel_1.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblNewLabel_1.setFont(SWTResourceManager.getFont(font, menuFontSize, SWT.BOLD));
		lblNewLabel_1.setForeground(SWTResourceManager.getColor(86, 170, 251));
		lblNewLabel_1.setBounds(66, 123, 173, 48);
		lblNewLabel_1.setText("REMOTE MANAGER");

		// Release 2 shows a two-line title; the label's 48-pixel height leaves room for the second
		// line.
		if(RELEASE_VERSION == 2) {
			lblNewLabel_1.setText("REMOTE MANAGER \r\nFOR WISENET");
		}

		Label label_1 = new Label(shlInformation, SWT.SEPARATOR | SWT.HORIZONTAL | SWT.SHADOW_IN);
		label_1.setBounds(50, 172, 200, 4);
		if(osMode == RemoteManager.OS_WINDOW) {
			label_1.setBounds(50, 172, 200, 4);
		}

		Label lblVersion = new Label(shlInformation, SWT.NONE);
		lblVersion.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblVersion.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.NORMAL));
		lblVersion.setBounds(50, 184, 100, 20);
		lblVersion.setText(stringVersion);

		Label lblCloseButton = new Label(shlInformation, SWT.NONE);
		lblCloseButton.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblCloseButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				closeDialog();
			}
		});
		lblCloseButton.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				lblCloseButton.setImage(SWTResourceManager.getImage(AboutDialog.class, "/images/button/close/close_active.png"));
			}

			@Override
			public void mouseExit(MouseEvent e) {
				lblCloseButton.setImage(SWTResourceManager.getImage(AboutDialog.class, "/images/button/close/close_inactive.png"));
			}
		});
		lblCloseButton.setImage(SWTResourceManager.getImage(AboutDialog.class, "/images/button/close/close_inactive.png"));
		lblCloseButton.setBounds(274, 10, 16, 16);

		Label label_2 = new Label(shlInformation, SWT.NONE);
		label_2.setText("1.00_170508");
		if(RELEASE_VERSION == 2) {
			label_2.setText("1.00_170519");
		}
		label_2.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.NORMAL));
		label_2.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		label_2.setBounds(150, 184, 100, 20);

		Label lblLanguage = new Label(shlInformation, SWT.NONE);
		lblLanguage.setText(stringLanguage);
		lblLanguage.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.NORMAL));
		lblLanguage.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblLanguage.setBounds(50, 204, 100, 20);

		//Language
		comboLanguage = new CCombo(shlInformation, SWT.BORDER | SWT.READ_ONLY);
		comboLanguage.setFont(SWTResourceManager.getFont(font, textFontSize, SWT.NORMAL));
        // Index 0 is always the English label and index 1 the Korean one; the select call below
        // and openChangeLanguageDialog rely on that order.
        comboLanguage.setItems(new String[] {stringEnglish, stringKorean});
        comboLanguage.setBounds(150, 204, 80, 20);
        comboLanguage.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

        // Any osLanguageMode other than "en" selects Korean, so both "kr" and an unknown code give
        // index 1.
        comboLanguage.select(osLanguageMode.equals("en") ? 0 : 1);

        oldLanguageSetting = comboLanguage.getText();

        // The listener passes the displayed, localized text, not a language code, to
        // changeLaunguage.
        comboLanguage.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				changeLaunguage(comboLanguage.getText());
			}
        });
	}

	public void replaceLaunguageConfiguration(String oldL, String newL) {
		if(oldL.equals("Korean"))
			oldL = "kr";
		else
			oldL = "en";

		if(newL.equals("English"))
			newL = "en";
		else
			newL = "kr";

	}

	private void openChangeLanguageDialog(String oldL, String newL) {
		// The confirmation is parented to the about shell and its open blocks in its own event
		// loop, so confirmDialogState is settled by the check below. setAboutDialog must follow
		// setDialogInfo, which clears the back reference.
		ConfirmDialogForLanguage confirmDialog = new ConfirmDialogForLanguage(shlInformation);
		confirmDialog.setDialogInfo(oldL, newL, stringLanguageSettings, stringErrorThirtyTwo, stringCancel, stringOK);
		confirmDialog.setAboutDialog(getMyClass());
		confirmDialog.open();

		// On OK the about shell is disposed first, ending the loop in open, and the manager is
		// then flagged; on cancel the combo is reset to the entry matching osLanguageMode.
		if(confirmDialogState) {
			closeDialog();
			remoteManager.setLanguageConfirmDialogState(true);
		} else {
			if(osLanguageMode.equals("en")) {
				comboLanguage.select(0);
			} else {
				comboLanguage.select(1);
			}
		}
	}

	private void changeLaunguage(String currentLanguageSetting) {
		// Compares localized labels: with oldLanguageSetting "English", selecting "Korean" opens
		// the confirmation, while reselecting "English" does nothing.
		if(!this.oldLanguageSetting.equals(currentLanguageSetting)) {
			openChangeLanguageDialog(this.oldLanguageSetting, currentLanguageSetting);
		}
	}

	/**
	 * Callback for ConfirmDialogForLanguage: its Cancel handler passes false and its OK handler
	 * true.
	 */
	public void setConfirmDialogState(boolean state) {
		confirmDialogState = state;
	}

	private AboutDialog getMyClass() {
		return this;
	}

	/**
	 * Disposing the shell is what ends the event loop in open.
	 */
	private void closeDialog() {
		shlInformation.dispose();
	}
}
