/*
 * Downloads a URL into a local file on a daemon thread that the constructor starts, showing
 * progress with Cancel and a SAMP Send button. The worker reads 16 KB chunks, writes them to the
 * file and posts every progress update and the final outcome to the event thread through
 * invokeLater. The cancelled flag is the only state the event thread writes for the worker. SAMP
 * menus added through addMenuItemsToSendButton before the download ends decide whether Send
 * becomes usable.
 */
package esac.archive.pla.cl.ui.view.component;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;
import esac.archive.absi.modules.cl.samp.MessageSenderMenu;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import net.infonode.docking.View;

import org.apache.log4j.Logger;

/**
 * Dockable download of a URL to a file, started on construction (with basic authentication), with progress,
 * Cancel and a SAMP Send button enabled once the file is complete.
 */
public class PlaRetrievalDataComponent extends AbstractView {

	private static final long serialVersionUID = 5470950380722106012L;
	private static final Logger logger = Utils.getLogger(PlaRetrievalDataComponent.class);
	private static CellConstraints cc = new CellConstraints();

	private final List<MessageSenderMenu> sendMenus = new ArrayList<MessageSenderMenu>();
	private JProgressBar progress;
	private JLabel status;
	private JButton cancelButton;
	private JButton sendButton;
	/**
	 * Volatile so that the worker thread sees a Cancel click made on the event thread.
	 */
	private volatile boolean cancelled;

	/** Creates the view and starts downloading url to targetFilePath. */
	public PlaRetrievalDataComponent(final String url, final String targetFilePath, final String userName, final String password,
			UIPla mainObject, View parentView) {
		// The view is built before the thread starts, because the progress and finish callbacks
		// use its widgets.
		super(mainObject, "Download " + new File(targetFilePath).getName(), false);
		buildView();
		Thread download = new Thread(new Runnable() {
			public void run() {
				download(url, new File(targetFilePath), userName, password);
			}
		}, "download " + targetFilePath);
		// A daemon thread does not keep the JVM running at exit while a download is still going.
		download.setDaemon(true);
		download.start();
	}

	/** Status, progress bar and the Cancel and Send buttons. */
	public Component initViewComponent() {
		JPanel panel = new JPanel(new FormLayout("4dlu, pref:grow, 4dlu, pref, 4dlu, pref, 4dlu", "4dlu, pref, 4dlu, pref, 4dlu"));
		status = new JLabel("Connecting...");
		progress = new JProgressBar();
		cancelButton = new JButton("Cancel");
		sendButton = new JButton("Send");
		sendButton.setEnabled(false);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelled = true;
			}
		});
		sendButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (sendButton.isEnabled()) {
					JPopupMenu popup = new JPopupMenu();
					for (MessageSenderMenu menu : sendMenus) {
						PlaUtils.refreshSampMenu(menu, popup);
					}
					popup.show(sendButton, e.getX(), e.getY());
				}
			}
		});
		panel.add(status, cc.xyw(2, 2, 5));
		panel.add(progress, cc.xy(2, 4));
		panel.add(cancelButton, cc.xy(4, 4));
		panel.add(sendButton, cc.xy(6, 4));
		return panel;
	}

	/** Adds SAMP menus to the Send button. */
	public void addMenuItemsToSendButton(List<MessageSenderMenu> items) {
		sendMenus.addAll(items);
	}

	/** Hides (TRUE) or shows the Send button. */
	public void doHideSendButton(Boolean hide) {
		// Null and FALSE both show the button; only TRUE hides it.
		sendButton.setVisible(hide == null || !hide.booleanValue());
	}

	private void download(String url, File target, String userName, String password) {
		long done = 0;
		try {
			URLConnection connection = new URL(url).openConnection();
			if (userName != null) {
				// A null password is sent as an empty one, e.g. "user:" before Base64 encoding.
				String credentials = userName + ":" + (password == null ? "" : password);
				connection.setRequestProperty("Authorization",
						"Basic " + java.util.Base64.getEncoder().encodeToString(credentials.getBytes("UTF-8")));
			}
			// This is -1 when the server sends no length, which makes the bar indeterminate in
			// showProgress.
			final long total = connection.getContentLengthLong();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[16384];
				int read;
				// The flag is checked before each read, so a cancel stops the copy at the next
				// chunk.
				while (!cancelled && (read = in.read(buffer)) >= 0) {
					out.write(buffer, 0, read);
					done += read;
					// One event-thread update is queued per chunk read.
					showProgress(done, total, "Downloading " + target.getName() + " (" + PlaUtils.formatSize(Long.valueOf(done)) + ")");
				}
			} finally {
				in.close();
				out.close();
			}
			// Both streams are already closed here, so the partial file is deleted while it is no
			// longer open.
			if (cancelled) {
				target.delete();
				finished("Download cancelled", false);
			} else {
				finished("Downloaded to " + target.getAbsolutePath(), true);
			}
		} catch (Exception e) {
			logger.error("[PlaRetrievalDataComponent.download] Error downloading " + url, e);
			finished("Download failed: " + e.getMessage(), false);
		}
	}

	private void showProgress(final long done, final long total, final String text) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progress.setIndeterminate(total <= 0);
				if (total > 0) {
					// The product is taken as a long, so large files cannot overflow it; e.g. done
					// 8,192,000 of total 16,384,000 gives 50.
					progress.setValue((int) (100 * done / total));
				}
				status.setText(text);
			}
		});
	}

	private void finished(final String text, final boolean ok) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progress.setIndeterminate(false);
				progress.setValue(ok ? 100 : 0);
				status.setText(text);
				cancelButton.setEnabled(false);
				// Send is enabled only after a successful download, and only if menus were added
				// before it finished.
				sendButton.setEnabled(ok && !sendMenus.isEmpty());
			}
		});
	}
}
