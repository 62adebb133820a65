// Stand-in for the archive framework's UserTO (user identity sent with every call).
package esac.archive.absi.interfaces.common.transferobjects.controls;

import java.io.Serializable;

/** User name, password and client origin passed with every service call. */
public class UserTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userName;
	private String password;
	private String origin;

	/** Creates an empty user. */
	public UserTO() {
	}

	/** Creates a user with credentials. */
	public UserTO(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	/** Returns the login name. */
	public String getUserName() {
		return userName;
	}

	/** Returns the password. */
	public String getPassword() {
		return password;
	}

	/** Returns the client origin, e.g. "UI". */
	public String getOrigin() {
		return origin;
	}

	/** Sets the client origin. */
	public void setOrigin(String origin) {
		this.origin = origin;
	}

	@Override
	public String toString() {
		return "UserTO[" + userName + ", origin=" + origin + "]";
	}
}
