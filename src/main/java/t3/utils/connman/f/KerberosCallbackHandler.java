/*
 * Answers login callbacks for Kerberos. Text messages and confirmations are shown in dialogs, and
 * the user name comes from a static field. The password comes from a static cache or, when that is
 * empty, from a credential dialog whose answer is then cached. Because these fields are static,
 * every handler instance and every thread sees the same values. Each dialog runs on the SWT UI
 * thread through syncExec, which blocks the login thread until the dialog closes.
 */
package t3.utils.connman.f;

import com.google.common.base.Strings;

import java.io.IOException;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.ConfirmationCallback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

import t3.utils.AppContext;
import t3.utils.gui.a.CredentialDialog;
import t3.utils.gui.a.CredentialType;

public class KerberosCallbackHandler implements CallbackHandler {

	/**
	 * Serializes password handling in handle, so a second request waits while the first one
	 * prompts and then finds the password cached.
	 */
	private static final Object passwordLock = new Object();
	private static String username = null;
	/**
	 * Holds a private copy. Any array that is replaced or cleared is overwritten with '0'
	 * characters before it is dropped.
	 */
	private static char[] password = null;

	public static void setPassword(char[] password) {
		Logger.debug("On thread ID {0} setting password",
				describeCurrentThread());
		// The old array is wiped first. A copy is stored so the caller can wipe its own array, and
		// passing null empties the cache.
		if (KerberosCallbackHandler.password != null) {
			Arrays.fill(KerberosCallbackHandler.password, '0');
		}

		if (password == null) {
			KerberosCallbackHandler.password = null;
		} else {
			KerberosCallbackHandler.password = Arrays.copyOf(password, password.length);
		}
	}

	public static void setUsername(String username) {
		Logger.debug("On thread ID {0} username={1}",
				describeCurrentThread(), username);
		KerberosCallbackHandler.username = username;
	}

	protected static String getUsername() {

		Logger.debug("Username: {0}", username);
		return username;
	}

	protected static char[] getPassword() {
		Logger.debug("Password char array: {0}", password == null ? "null" : "***");
		return password;
	}

	public static void clearPassword() {
		Logger.debug("On Thread ID {0} : Deleting passwords from memory",
				describeCurrentThread());

		// Wipes and drops the cached array, so the next password request prompts the user again.
		if (password != null) {
			Arrays.fill(password, '0');
		}

		password = null;
	}

	private static String describeCurrentThread() {
		return String.format("%d (%s)", Thread.currentThread().getId(), Thread.currentThread().getName());
	}

	@Override
	public void handle(Callback[] callbacks)
			throws IOException, UnsupportedCallbackException {

		Logger.debug("On thread ID {0} with callbacks {1}",
				describeCurrentThread(),
				Arrays.asList(callbacks).stream().map(callback -> callback.getClass().toString()).collect(Collectors.toList()));

		// Callbacks are answered in order. An unsupported callback throws and leaves the remaining
		// callbacks unanswered.
		for (int i = 0; i < callbacks.length; i++) {

			if (callbacks[i] instanceof TextOutputCallback) {

				TextOutputCallback textCallback = (TextOutputCallback) callbacks[i];
				String message = "";
				// ERROR and WARNING messages get a prefix and INFORMATION messages get none. Any
				// other type is rejected.
				switch (textCallback.getMessageType()) {
					case TextOutputCallback.ERROR:
						message += "Error: ";

						break;
					case TextOutputCallback.WARNING:
						message += "Warning: ";

						break;
					case TextOutputCallback.INFORMATION:
						break;
					default:
						throw new UnsupportedCallbackException(callbacks[i],
								"Unrecognized message type");
				}
				String s = textCallback.getMessage();
				if (s != null) {
					message += s;
				}
				final String fMessage = message;

				// Every message, whatever its type, is shown in an information dialog and is then
				// logged at error level.
				Display.getDefault().syncExec(
						() -> MessageDialog.openInformation(Display.getDefault().getActiveShell(),
								"Kerberos Authentication", fMessage));
				Logger.error(message);

			} else if (callbacks[i] instanceof NameCallback) {
				NameCallback nameCallback = (NameCallback) callbacks[i];

				// A missing user name is sent as an empty string instead of null.
				final String username = Strings.nullToEmpty(getUsername());
				nameCallback.setName(username);
				Logger.debug("On Thread ID {0} handled the username request and set to {1}",
						describeCurrentThread(), username);


			} else if (callbacks[i] instanceof PasswordCallback) {
				PasswordCallback passwordCallback = (PasswordCallback) callbacks[i];

				synchronized (passwordLock) {
					final char[] userPassword = getPassword();

					// An empty cached array counts as no password, so the user is prompted
					// instead.
					if (userPassword != null && userPassword.length > 0) {
						passwordCallback.setPassword(userPassword);
						Logger.debug("On Thread ID {0} handled the password request, returned cached password.",
								describeCurrentThread());
					} else {

						final String username = getUsername();

						Display.getDefault().syncExec(
								() -> {

									CredentialDialog dialog = null;
									try {
										dialog = new CredentialDialog(
												Display.getDefault().getActiveShell(),
												"Kerberos (GSSAPI) Authentication: Password",
												String.format("Please provide the authentication details to connect to your MongoDB server.%n%s will obtain the Kerberos Service Ticket from your local KDC.", AppContext.getAppName()),
												username,
												CredentialType.KERBEROS);

										int response = dialog.open();
										// Zero is the JFace OK code. On cancel, or if the dialog
										// fails, the callback's password stays unset and nothing
										// is cached.
										if (0 == response) {
											// Caching the password first lets the next password
											// request reuse it without prompting.
											KerberosCallbackHandler.setPassword(dialog.getPassword());
											passwordCallback.setPassword(dialog.getPassword());
										}
									} catch (Exception e) {
										Logger.error(e, "Failed to prompt for credentials");
									} finally {
										if (null != dialog) {
											dialog.dispose();
										}
									}
								});

						Logger.debug("On Thread ID {0} handled the password request by asking the user for the password",
								describeCurrentThread());
					}
				}
			} else if (callbacks[i] instanceof ConfirmationCallback) {
				final ConfirmationCallback confirmationCallback = (ConfirmationCallback) callbacks[i];

				// A failure while showing the confirmation is logged, not thrown, so the login
				// goes on with whatever selection the callback already holds.
				try {
					Display.getDefault().syncExec(
							() -> {
										ConfirmationDialog confirmationDlg = new ConfirmationDialog(
												this,
												Display.getDefault().getActiveShell(),
												"Confirm",
												null,
												confirmationCallback.getPrompt(),
												MessageDialog.CONFIRM,
												confirmationCallback.getOptions(),
												confirmationCallback.getDefaultOption(),
												confirmationCallback);
										confirmationDlg.open();
									}
							);
				} catch (Exception e) {
					Logger.error(e,
							"Error asking user confirmation "
									+ "through UI MessageDialog on Thread ID {0}",
							describeCurrentThread());
				}
			} else {
				// Any other callback type, such as a choice callback, stops handling with this
				// exception.
				throw new UnsupportedCallbackException(callbacks[i],
						"Unrecognized Callback");
			}
		}
	}
}
