/*
 * Makes profile templates from file paths. The file is not checked here: the menus check that it
 * exists when they are built.
 */
package sbgc.common;

public class ProfileTemplateFactory {

	private ProfileTemplateFactory() {
	}

	public static IProfileTemplate get(String path) {
		if (path == null) throw new IllegalArgumentException("Profile template path is null");
		return new ProfileTemplateImpl(path);
	}
}
