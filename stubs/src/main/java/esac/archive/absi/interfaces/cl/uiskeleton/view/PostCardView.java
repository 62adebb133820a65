/* Stand-in for the archive UI framework's PostCardView: a view showing one full-size postcard. */
package esac.archive.absi.interfaces.cl.uiskeleton.view;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import esac.archive.absi.interfaces.cl.uiskeleton.view.components.RetrievalDialog;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;

/** Shows one postcard at full size (showPostcard) and saves a postcard to a chosen file (savePostcard). */
public class PostCardView extends AbstractView {

	private static final long serialVersionUID = 1L;

	private String currentPostcard;

	private String user;

	private String password;

	private JLabel imageLabel;

	/** Creates the (empty) view titled "Postcard". */
	public PostCardView(Object mainObject) {
		super(mainObject, "Postcard");
	}

	/** Creates the image area. */
	public Component initViewComponent() {
		imageLabel = new JLabel("No postcard", SwingConstants.CENTER);
		return new JScrollPane(imageLabel);
	}

	/** Shows the postcard of the URL, loaded with the given credentials (null for none). */
	public void showPostcard(String postcardUrl, String user, String password) {
		this.currentPostcard = postcardUrl;
		this.user = user;
		this.password = password;
		ViewUtils.loadImageInto(imageLabel, postcardUrl, user, password, null);
	}

	/** Returns the URL of the postcard shown (null if none). */
	public String getCurrentPostcard() {
		return currentPostcard;
	}

	/** Asks for a file and downloads the postcard there, with the credentials of the postcard shown. */
	public void savePostcard(String postcard) {
		if (postcard == null) {
			return;
		}
		JFileChooser chooser = new JFileChooser();
		String name = postcard.substring(postcard.lastIndexOf('/') + 1);
		int query = name.indexOf('?');
		chooser.setSelectedFile(new File(query >= 0 ? name.substring(0, query) : name));
		if (chooser.showSaveDialog(getParentFrame()) == JFileChooser.APPROVE_OPTION) {
			new RetrievalDialog(postcard, chooser.getSelectedFile().getPath(), user, password).setVisible(true);
		}
	}
}
