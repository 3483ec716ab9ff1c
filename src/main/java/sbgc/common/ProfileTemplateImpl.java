/*
 * Profile template identified by its file path; the name is the file name without extension.
 */
package sbgc.common;

import java.io.File;

class ProfileTemplateImpl implements IProfileTemplate {
	private final String path;
	private final String name;

	ProfileTemplateImpl(String path) {
		this.path = path;
		String n = new File(path).getName();
		int dot = n.lastIndexOf('.');
		this.name = dot > 0 ? n.substring(0, dot) : n;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof IProfileTemplate && path.equals(((IProfileTemplate) o).getPath());
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
