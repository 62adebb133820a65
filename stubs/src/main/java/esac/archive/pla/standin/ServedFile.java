// Stands in for the archive's server: one file of its data area (product, postcard, beam, reprojection).
package esac.archive.pla.standin;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import esac.archive.pla.standin.StandInData.Record;

/**
 * A file handed out as a data URL: its name, the release and record it belongs to (for the rights check), and its
 * "KEY = value" lines, rendered as a FITS header (.fits), a PNG image (.png) or plain text.
 */
class ServedFile {

	final String name;
	final Long release;
	final Record record;
	final List<String> lines;

	ServedFile(String name, Long release, Record record, List<String> lines) {
		this.name = name;
		this.release = release;
		this.record = record;
		this.lines = lines;
	}

	/** Returns the MIME type of the file. */
	String contentType() {
		return name.endsWith(".png") ? "image/png" : name.endsWith(".fits") ? "application/fits" : "text/plain; charset=UTF-8";
	}

	/** Returns the content of the file. */
	byte[] content() throws IOException {
		if (name.endsWith(".png")) {
			return image();
		}
		StringBuilder text = new StringBuilder();
		if (name.endsWith(".fits")) {
			text.append(card("SIMPLE  =                    T")).append(card("BITPIX  =                    8"));
			text.append(card("NAXIS   =                    0")).append(card("EXTEND  =                    T"));
			for (String line : lines) {
				String[] pair = line.split(" = ", 2);
				String value = pair.length < 2 ? "" : pair[1].matches("true|false") ? pair[1].substring(0, 1).toUpperCase()
						: pair[1].matches("-?[0-9.]+(E-?[0-9]+)?") ? pair[1] : "'" + pair[1].replace("'", "''") + "'";
				text.append(card(pair.length < 2 ? "COMMENT " + line : "HIERARCH " + pair[0] + " = " + value));
			}
			text.append(card("END"));
			while (text.length() % 2880 != 0) {
				text.append(' ');
			}
		} else {
			text.append("# ").append(name).append('\n');
			for (String line : lines) {
				text.append(line).append('\n');
			}
		}
		return text.toString().getBytes("UTF-8");
	}

	private static String card(String text) {
		StringBuilder card = new StringBuilder(text.length() > 80 ? text.substring(0, 80) : text);
		while (card.length() < 80) {
			card.append(' ');
		}
		return card.toString();
	}

	/** Draws the name and the lines on a plain image. */
	private byte[] image() throws IOException {
		int height = Math.max(200, 60 + 16 * lines.size());
		BufferedImage image = new BufferedImage(480, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setPaint(new GradientPaint(0, 0, new Color(10, 20, 70), 480, height, new Color(120, 40, 20)));
		g.fillRect(0, 0, 480, height);
		g.setColor(Color.WHITE);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 14));
		g.drawString(name, 12, 26);
		g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		for (int i = 0; i < lines.size(); i++) {
			g.drawString(lines.get(i), 12, 52 + 16 * i);
		}
		g.dispose();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		return bytes.toByteArray();
	}
}
