/* Stand-in for the archive UI framework's LoginModel: bound user name and password of the login form. */
package esac.archive.absi.interfaces.cl.uiskeleton.model;

/** Bean with the bound properties "username" and "password". */
public class LoginModel extends AbstractModel {

	private static final long serialVersionUID = 1L;

	/** Property name of the user name. */
	public static final String USERNAME = "username";

	/** Property name of the password. */
	public static final String PASSWORD = "password";

	private String username = "";

	private String password = "";

	/** Returns the user name. */
	public String getUsername() {
		return username;
	}

	/** Sets the user name. */
	public void setUsername(String username) {
		String old = this.username;
		this.username = username;
		firePropertyChange(USERNAME, old, username);
	}

	/** Returns the password. */
	public String getPassword() {
		return password;
	}

	/** Sets the password. */
	public void setPassword(String password) {
		String old = this.password;
		this.password = password;
		firePropertyChange(PASSWORD, old, password);
	}

	/** Clears both fields. */
	public void reset() {
		setUsername("");
		setPassword("");
	}
}
