/*
 * The library's one short example: it does an agent application's part. It sets up the core,
 * fetches each URL through processHttpRequest and prints the result.
 *
 * java -cp "target/classes:target/dependency/*" examples/LoginExample.java [--console] [--proxy HOST:PORT[:USER:PASSWORD]] URL...
 *
 * With --console the login form is asked on standard input (an empty user ID cancels); without it
 * the library's own Swing dialog asks.
 */
import com.siemens.pse.umsso.client.UmssoCLCoreImpl;
import com.siemens.pse.umsso.client.UmssoCLEnvironment;
import com.siemens.pse.umsso.client.UmssoCLException;
import com.siemens.pse.umsso.client.UmssoCLInput;
import com.siemens.pse.umsso.client.UmssoCLOutput;
import com.siemens.pse.umsso.client.UmssoHttpGet;
import com.siemens.pse.umsso.client.UmssoUserCredentials;
import com.siemens.pse.umsso.client.UmssoVisualizerCallback;
import com.siemens.pse.umsso.client.util.UmssoHttpResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LoginExample {

	/** Asks the user for the credentials on the console; an empty user ID cancels. */
	static class ConsoleCallback implements UmssoVisualizerCallback {
		/**
		 * One reader is kept for all prompts, because a second reader on System.in could take
		 * input that this one has already buffered.
		 */
		private final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

		public UmssoUserCredentials showLoginForm(String message, String failureMsg, String serviceName) {
			try {
				if (message != null) {
					System.out.println("Login page says: " + message);
				}
				System.out.print("User ID (empty cancels): ");
				System.out.flush();
				String user = in.readLine();
				// Null means standard input has ended. A null answer cancels the login, as an
				// empty user ID does.
				if (user == null || user.isEmpty()) {
					return null;
				}
				System.out.print("Password: ");
				System.out.flush();
				String password = in.readLine();
				// If input ends after the user ID, the password is empty. Idle and session time
				// stay null, meaning none was chosen.
				return new UmssoUserCredentials(user, password == null ? new char[0] : password.toCharArray(), null, null);
			} catch (IOException e) {
				return null;
			}
		}
	}

	public static void main(String[] args) {
		UmssoCLEnvironment env = new UmssoCLEnvironment();
		// Left null unless --console is given. The library then asks through its own Swing dialog.
		UmssoVisualizerCallback callback = null;
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--console")) {
				callback = new ConsoleCallback();
			} else if (args[i].equals("--proxy")) {
				// The limit of 4 keeps colons inside the password: "h:8080:u:p:w" gives user "u"
				// and password "p:w". With only three parts ("h:8080:u"), the user is dropped.
				String[] proxy = args[++i].split(":", 4);
				env.setProxyHost(proxy[0]);
				env.setProxyPort(Integer.parseInt(proxy[1]));
				if (proxy.length == 4) {
					env.setProxyUserName(proxy[2]);
					env.setProxyUserPasswd(proxy[3]);
				}
			} else {
				urls.add(args[i]);
			}
		}

		UmssoCLCoreImpl.getInstance().init(env);
		for (String url : urls) {
			UmssoHttpGet get = new UmssoHttpGet(url);
			try {
				UmssoCLOutput output = UmssoCLCoreImpl.getInstance().processHttpRequest(new UmssoCLInput(get, callback));
				System.out.println(url + ": status=" + output.getStatus() + " user=" + output.getUmssoId()
						+ " resourceAccessed=" + output.isResourceAccessed());
				// The response is read from the request object; the output carries only the login
				// status and the user.
				UmssoHttpResponse response = get.getHttpResponseStore().getHttpResponse();
				System.out.println("  " + response.getStatusLine() + ": " + new String(response.getBody()));
			} catch (UmssoCLException e) {
				System.out.println(url + ": failed: " + e.getMessage());
			}
		}
		// Shut down once, after the last URL, because every request goes through the one shared
		// core.
		UmssoCLCoreImpl.getInstance().getConnectionManager().shutdown();
	}
}
