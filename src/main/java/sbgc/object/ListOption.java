/*
 * Describes a selectable list entry that is available only when the connected board meets a
 * minimum firmware version and/or has a board-feature bit.
 */
package sbgc.object;

/**
 * List option, available depending on firmware version and board features
 */
public class ListOption {

	public final int minFrwVer;
	public final int hasBoardFeature;
	public final String name;

	public ListOption(String name) {
		this(name, 0, 0);
	}

	public ListOption(String name, int minFrwVer) {
		this(name, minFrwVer, 0);
	}

	public ListOption(String name, int minFrwVer, int hasBoardFeatures) {
		this.name = name;
		this.minFrwVer = minFrwVer;
		this.hasBoardFeature = hasBoardFeatures;
	}

	/**
	 * A zero in either field means there is no requirement for that criterion; with both zero, the
	 * option is always available.
	 */
	public boolean available() {
		return (minFrwVer == 0 || BoardInfo.checkMinFirmwareVer(minFrwVer))
				&& (hasBoardFeature == 0 || BoardInfo.hasBoardFeature(hasBoardFeature));
	}
}
