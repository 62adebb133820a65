package esac.archive.pla.cl.ui.helper;

import com.jgoodies.binding.value.ValueModel;

import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Writes the selection of a JList into a value model once the selection settles: the selected
 * value for a single-selection list, the array of selected values otherwise.
 */
public class PlaListSelectionListenerForJlist implements ListSelectionListener {

	private final ValueModel attribute;

	/**
	 * Creates the listener for the given value model.
	 */
	public PlaListSelectionListenerForJlist(final ValueModel attribute) {
		this.attribute = attribute;
	}

	/**
	 * Copies the list selection into the value model.
	 */
	public void valueChanged(final ListSelectionEvent e) {
		if (e.getValueIsAdjusting() || !(e.getSource() instanceof JList)) {
			return;
		}
		final JList list = (JList) e.getSource();
		attribute.setValue(list.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION ? list.getSelectedValue() : list.getSelectedValues());
	}
}
