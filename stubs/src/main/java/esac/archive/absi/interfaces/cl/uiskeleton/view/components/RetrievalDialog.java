/* Stand-in for the archive UI framework's RetrievalDialog: downloads a URL to a file showing progress. */
package esac.archive.absi.interfaces.cl.uiskeleton.view.components;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;

/** Dialog that downloads a URL to a file with the user's credentials, showing progress; the download starts at once. */
public class RetrievalDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = Utils.getLogger(RetrievalDialog.class);

	private final JLabel statusLabel = new JLabel();

	private final JProgressBar progressBar = new JProgressBar(0, 100);

	private final JButton button = new JButton("Cancel");

	private volatile boolean cancelled;

	private volatile boolean done;

	/** Creates the dialog and starts downloading url to destinationPath. */
	public RetrievalDialog(final String url, final String destinationPath, final String user, final String password) {
		super(JOptionPane.getRootFrame(), "Downloading", false);
		statusLabel.setText("Downloading " + url);
		progressBar.setStringPainted(true);
		progressBar.setIndeterminate(true);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelled = !done;
				dispose();
			}
		});
		JPanel panel = new JPanel(new BorderLayout(0, 6));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(statusLabel, BorderLayout.NORTH);
		panel.add(progressBar, BorderLayout.CENTER);
		JPanel south = new JPanel();
		south.add(button);
		panel.add(south, BorderLayout.SOUTH);
		setContentPane(panel);
		pack();
		setSize(Math.max(getWidth(), 420), getHeight());
		setLocationRelativeTo(getOwner());

		Thread worker = new Thread(new Runnable() {
			public void run() {
				download(url, new File(destinationPath), user, password);
			}
		}, "retrieval");
		worker.setDaemon(true);
		worker.start();
	}

	/** Copies the URL to the file, updating the progress; a cancelled download deletes the file. */
	private void download(String url, File file, String user, String password) {
		String message;
		boolean ok = false;
		try {
			URLConnection connection = Utils.openConnection(url, user, password);
			final long length = connection.getContentLengthLong();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			long total = 0;
			try {
				byte[] buffer = new byte[8192];
				int n;
				while (!cancelled && (n = in.read(buffer)) >= 0) {
					out.write(buffer, 0, n);
					total += n;
					showProgress(total, length);
				}
			} finally {
				out.close();
				in.close();
			}
			if (cancelled) {
				file.delete();
				return;
			}
			ok = true;
			message = "Saved " + total + " bytes to " + file.getPath();
		} catch (Exception e) {
			logger.error("[RetrievalDialog.download] Error downloading " + url, e);
			message = "Download failed: " + e.getMessage();
		}
		final String text = message;
		final int value = ok ? 100 : 0;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				done = true;
				progressBar.setIndeterminate(false);
				progressBar.setValue(value);
				statusLabel.setText(text);
				button.setText("Close");
			}
		});
	}

	/** Shows the bytes read so far. */
	private void showProgress(final long total, final long length) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (length > 0) {
					progressBar.setIndeterminate(false);
					progressBar.setValue((int) (100 * total / length));
				}
				progressBar.setString(total / 1024 + " KB");
			}
		});
	}
}
