/*
 * An entry of a reference list shown in a combo box: a numeric id to select it by and a name to
 * match and show it by. Combo boxes render items through toString.
 */
package sbgc.common;

public interface IReferenceItem {

	/** Id the item is selected by; never null. */
	Integer getId();

	/** Name the item is matched by (ignoring case); never null. */
	String getName();
}
