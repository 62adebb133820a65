/* Stand-in for the archive UI framework's UIConfig: palette, sizes and look and feel of the client. */
package esac.archive.absi.interfaces.cl.uiskeleton.controller;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/** Holds the UI palette and sizes; subclasses choose the look and feel. */
public abstract class UIConfig {

	/** UIManager key of the first alternating row colour. */
	public static final String PYJAMAS0_KEY = "Archive.pyjamas0";

	/** UIManager key of the second alternating row colour. */
	public static final String PYJAMAS1_KEY = "Archive.pyjamas1";

	private final ColorsArchiveModel colorsArchive = new ColorsArchiveModel();

	/** Creates the configuration with the default palette. */
	protected UIConfig() {
	}

	/** Returns the look and feel of the application. */
	public abstract LookAndFeel getSelectedLookAndFeel();

	/** Puts the base colours, including the alternating row colours, into the UIManager. */
	public void applyUIColors() {
		UIManager.put(PYJAMAS0_KEY, colorsArchive.getPyjamas0());
		UIManager.put(PYJAMAS1_KEY, colorsArchive.getPyjamas1());
		UIManager.put("ToolTip.background", colorsArchive.getPale());
		UIManager.put("ToolTip.foreground", colorsArchive.getDark());
	}

	/** Returns the palette. */
	public ColorsArchiveModel getColorsArchive() {
		return colorsArchive;
	}

	/** Returns the size of the postcard thumbnails. */
	public Dimension getSmallPostcardDimension() {
		return new Dimension(120, 120);
	}

	/** The palette of the archive: pale, medium and dark tones and two alternating row colours. */
	public static class ColorsArchiveModel {

		private Color pale = new Color(232, 238, 245);

		private Color medium = new Color(0, 119, 170);

		private Color dark = new Color(0, 48, 96);

		private final Color pyjamas0 = new Color(244, 247, 250);

		private final Color pyjamas1 = new Color(221, 230, 240);

		/** Returns the pale tone. */
		public Color getPale() {
			return pale;
		}

		/** Sets the pale tone. */
		public void setPale(Color pale) {
			this.pale = pale;
		}

		/** Returns the medium tone. */
		public Color getMedium() {
			return medium;
		}

		/** Sets the medium tone. */
		public void setMedium(Color medium) {
			this.medium = medium;
		}

		/** Returns the dark tone. */
		public Color getDark() {
			return dark;
		}

		/** Sets the dark tone. */
		public void setDark(Color dark) {
			this.dark = dark;
		}

		/** Returns the first alternating row colour. */
		public Color getPyjamas0() {
			return pyjamas0;
		}

		/** Returns the second alternating row colour. */
		public Color getPyjamas1() {
			return pyjamas1;
		}
	}
}
