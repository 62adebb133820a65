/* Stand-in for the archive UI framework's DateRangeItem: two date editors that notify on each edit. */
package esac.archive.absi.interfaces.cl.uiskeleton.view.components;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;

/** A begin/end date pair that notifies its observers on every edit and on setDates. */
public class DateRangeItem extends JPanel implements Observable {

	private static final long serialVersionUID = 1L;

	/** Date format of the editors (UTC). */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private final List<Observer> observers = new ArrayList<Observer>();

	private final boolean beginRequired;

	private final boolean endRequired;

	private final JFormattedTextField beginEditor = createEditor();

	private final JFormattedTextField endEditor = createEditor();

	private boolean adjusting;

	/** Creates the editors under the title; the observer is attached. The flags make begin or end required. */
	public DateRangeItem(Observer observer, boolean beginRequired, boolean endRequired, String title) {
		super(new FormLayout("right:pref, 4dlu, fill:pref:grow", "pref, 3dlu, pref"));
		this.beginRequired = beginRequired;
		this.endRequired = endRequired;
		if (!Utils.isEmpty(title)) {
			setBorder(ViewUtils.createThinPanelBorder(getFont(), title));
		}
		setOpaque(false);
		CellConstraints cc = new CellConstraints();
		add(new JLabel("From (UTC)"), cc.xy(1, 1));
		add(beginEditor, cc.xy(3, 1));
		add(new JLabel("To (UTC)"), cc.xy(1, 3));
		add(endEditor, cc.xy(3, 3));
		PropertyChangeListener listener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (!adjusting) {
					doNotify();
				}
			}
		};
		beginEditor.addPropertyChangeListener("value", listener);
		endEditor.addPropertyChangeListener("value", listener);
		if (observer != null) {
			attach(observer);
		}
	}

	/** Returns the begin date (null if none). */
	public Date getBeginDate() {
		return (Date) beginEditor.getValue();
	}

	/** Returns the end date (null if none). */
	public Date getEndDate() {
		return (Date) endEditor.getValue();
	}

	/** Returns the current problem, or "". */
	public String getErrorMsg() {
		if (beginRequired && getBeginDate() == null) {
			return "The begin date is required";
		} else if (endRequired && getEndDate() == null) {
			return "The end date is required";
		} else if (getBeginDate() != null && getEndDate() != null && getBeginDate().after(getEndDate())) {
			return "The begin date must not be after the end date";
		}
		return "";
	}

	/** Sets both dates and notifies once. */
	public void setDates(Date begin, Date end) {
		adjusting = true;
		try {
			beginEditor.setValue(begin);
			endEditor.setValue(end);
		} finally {
			adjusting = false;
		}
		doNotify();
	}

	/** Enables or disables both editors. */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		beginEditor.setEnabled(enabled);
		endEditor.setEnabled(enabled);
	}

	/** Creates a date editor that commits every valid edit; an empty text means no date. */
	private static JFormattedTextField createEditor() {
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		DateFormatter formatter = new DateFormatter(format) {
			private static final long serialVersionUID = 1L;

			public Object stringToValue(String text) throws java.text.ParseException {
				return Utils.isEmpty(text) ? null : super.stringToValue(text);
			}
		};
		formatter.setCommitsOnValidEdit(true);
		JFormattedTextField field = new JFormattedTextField(new DefaultFormatterFactory(formatter));
		field.setColumns(16);
		return field;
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
