/* Stand-in for the archive UI framework's Utils: loggers, emptiness test, settings and reflective listeners. */
package esac.archive.absi.interfaces.cl.uiskeleton.helper;

import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.Base64;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;

import org.apache.log4j.Logger;

/** General helpers of the UI framework. */
public final class Utils {

	/** Settings file at the classpath root. */
	public static final String PROPERTIES_FILE = "archive.properties";

	private static Properties properties;

	private Utils() {
	}

	/** Returns the log4j logger of the class. */
	public static Logger getLogger(Class<?> clazz) {
		return Logger.getLogger(clazz);
	}

	/** Returns true for null or for an object whose text is blank. */
	public static boolean isEmpty(Object value) {
		return value == null || value.toString().trim().length() == 0;
	}

	/** Returns the system property key if set, else the value in archive.properties, else null. */
	public static Object getProperty(String key) {
		String value = System.getProperty(key);
		if (value != null) {
			return value;
		}
		return loadProperties().getProperty(key);
	}

	/** Loads archive.properties from the classpath root once. */
	private static synchronized Properties loadProperties() {
		if (properties == null) {
			properties = new Properties();
			InputStream in = Utils.class.getClassLoader().getResourceAsStream(PROPERTIES_FILE);
			if (in != null) {
				try {
					properties.load(in);
					in.close();
				} catch (Exception e) {
					getLogger(Utils.class).error("[Utils.loadProperties] Cannot read " + PROPERTIES_FILE, e);
				}
			}
		}
		return properties;
	}

	/** Calls target.method(ActionEvent) on action and target.method(KeyEvent) when Enter is pressed. */
	public static void addKeyAndActionListeners(AbstractButton button, final Object target, final String method) {
		button.addActionListener((ActionListener) ProxyListener.makeProxy(target, method, ActionListener.class, null));
		button.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					ProxyListener.invoke(target, method, new Object[] { e });
				}
			}
		});
	}

	/** Opens a connection to the URL, with basic authentication when a user is given. */
	public static URLConnection openConnection(String url, String user, String password) throws Exception {
		URLConnection connection = new URL(url).openConnection();
		if (!isEmpty(user)) {
			String credentials = user + ":" + (password == null ? "" : password);
			connection.setRequestProperty("Authorization",
					"Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(Charset.forName("UTF-8"))));
		}
		return connection;
	}

	/** Returns true if the whole value matches the regular expression. */
	public static boolean fitsPattern(String regex, String value) {
		return value != null && Pattern.matches(regex, value);
	}
}
