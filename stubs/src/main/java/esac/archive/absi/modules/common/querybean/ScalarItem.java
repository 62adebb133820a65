// Stand-in for the archive framework's ScalarItem.
package esac.archive.absi.modules.common.querybean;

/** A selection item yielding one value per row: an attribute, a literal or a function. */
public interface ScalarItem extends SelectionItem {
}
