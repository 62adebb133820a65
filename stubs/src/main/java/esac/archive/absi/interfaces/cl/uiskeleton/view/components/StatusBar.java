/* Stand-in for the archive UI framework's StatusBar: bottom bar with the user and the current error text. */
package esac.archive.absi.interfaces.cl.uiskeleton.view.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;

/** Status bar showing the user and the current error message; notifies its observers after each message. */
public class StatusBar extends JPanel implements Observable {

	private static final long serialVersionUID = 1L;

	private final List<Observer> observers = new ArrayList<Observer>();

	private final JLabel userLabel = new JLabel();

	private final JLabel errorLabel = new JLabel(" ");

	/** Creates the bar for the user. */
	public StatusBar(UserTO user) {
		super(new BorderLayout(10, 0));
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY),
				BorderFactory.createEmptyBorder(2, 6, 2, 6)));
		errorLabel.setForeground(Color.RED.darker());
		add(errorLabel, BorderLayout.CENTER);
		add(userLabel, BorderLayout.EAST);
		setUser(user);
	}

	/** Shows the user. */
	public void setUser(UserTO user) {
		userLabel.setText(user == null ? "" : "User: " + user.getUserName());
	}

	/** Returns the message shown ("" for none). */
	public String getErrorMsg() {
		return Utils.isEmpty(errorLabel.getText()) ? "" : errorLabel.getText();
	}

	/** Shows the message (blank: no error) and notifies the observers. */
	public void updateErrorMsg(String msg) {
		errorLabel.setText(Utils.isEmpty(msg) ? " " : msg);
		doNotify();
	}

	/** Attaches an observer (duplicates are notified once per registration). */
	public void attach(Observer observer) {
		observers.add(observer);
	}

	/** Detaches an observer. */
	public void detach(Observer observer) {
		observers.remove(observer);
	}

	/** Notifies the observers in attach order. */
	public void doNotify() {
		for (Observer o : new ArrayList<Observer>(observers)) {
			o.update(this);
		}
	}
}
