/*
 * Replaces HTML character entities in a text with their characters in one regex scan: named ones
 * come from a fixed table, numeric ones are parsed as decimal or hexadecimal code points.
 */
package esac.archive.pla.cl.ui.helper;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decodes the HTML character entities of a text (named ones such as &amp;amp; and numeric ones
 * such as &amp;#233; or &amp;#xE9;).
 */
public class HtmlManipulator {

	/**
	 * Group 1 is the entity without its & and ;, such as "#x41", "#65" or "amp"; a name must start
	 * with a letter.
	 */
	private static final Pattern ENTITY = Pattern.compile("&(#[xX][0-9a-fA-F]+|#[0-9]+|[a-zA-Z][a-zA-Z0-9]*);");

	private static final Map<String, String> NAMED = new HashMap<String, String>();

	static {
		String[][] entities = { { "amp", "&" }, { "lt", "<" }, { "gt", ">" }, { "quot", "\"" }, { "apos", "'" },
				{ "nbsp", "\u00a0" }, { "deg", "\u00b0" }, { "plusmn", "\u00b1" }, { "micro", "\u00b5" },
				{ "times", "\u00d7" }, { "ndash", "\u2013" }, { "mdash", "\u2014" }, { "lsquo", "\u2018" },
				{ "rsquo", "\u2019" }, { "ldquo", "\u201c" }, { "rdquo", "\u201d" }, { "hellip", "\u2026" } };
		for (String[] entity : entities) {
			NAMED.put(entity[0], entity[1]);
		}
	}

	/**
	 * Returns the text with its entities decoded; unknown entities are kept, null gives null.
	 */
	public static String decode(final String text) {
		if (text == null || text.indexOf('&') < 0) {
			return text;
		}
		final Matcher matcher = ENTITY.matcher(text);
		final StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			final String entity = matcher.group(1);
			String replacement;
			try {
				if (entity.startsWith("#x") || entity.startsWith("#X")) {
					// For "&#x41;", "41" is parsed in base 16 to 65, giving "A".
					replacement = new String(Character.toChars(Integer.parseInt(entity.substring(2), 16)));
				} else if (entity.startsWith("#")) {
					replacement = new String(Character.toChars(Integer.parseInt(entity.substring(1))));
				} else {
					replacement = NAMED.get(entity);
				}
			} catch (IllegalArgumentException e) {
				replacement = null;
			}
			// Quoting stops a $ or \ in the replacement from being read as a group reference.
			matcher.appendReplacement(result, Matcher.quoteReplacement(replacement == null ? matcher.group() : replacement));
		}
		matcher.appendTail(result);
		return result.toString();
	}
}
