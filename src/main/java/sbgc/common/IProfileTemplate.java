/*
 * A profile template: a saved profile file trimmed by hand to the settings it should carry. Two
 * templates with the same path are equal, and toString gives the name for lists.
 */
package sbgc.common;

public interface IProfileTemplate {

	/** Path of the template file. */
	String getPath();

	/** Name shown to the user. */
	String getName();
}
