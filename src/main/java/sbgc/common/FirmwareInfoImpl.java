/*
 * Firmware release read from a server response. The id is the server's version id and the name,
 * also shown in combo boxes, is the title, or the version number when the title is missing.
 */
package sbgc.common;

import java.util.Date;

import sbgc.service.upgrade.VersionImpl;

public class FirmwareInfoImpl implements IFirmwareInfo {
	/** Bit of the flags field that marks an experimental (not yet stable) release. */
	public static final int FLAG_EXPERIMENTAL = 0x01;

	private final int version;
	private final int versionId;
	private final int buildNumber;
	private final String title;
	private final String description;
	private final Date regDate;
	private final int guiVersion;
	private final String guiUrl;
	private final int flags;

	public FirmwareInfoImpl(int version, int versionId, int buildNumber, String title, String description,
			Date regDate, int guiVersion, String guiUrl, int flags) {
		this.version = version;
		this.versionId = versionId;
		this.buildNumber = buildNumber;
		this.title = title;
		this.description = description;
		this.regDate = regDate;
		this.guiVersion = guiVersion;
		this.guiUrl = guiUrl;
		this.flags = flags;
	}

	@Override
	public Integer getId() {
		return versionId;
	}

	@Override
	public String getName() {
		return toString();
	}

	@Override
	public int getVersion() {
		return version;
	}

	@Override
	public int getVersionId() {
		return versionId;
	}

	@Override
	public Date getRegDate() {
		return regDate;
	}

	@Override
	public String getDescription() {
		return description != null ? description : "";
	}

	@Override
	public boolean isExperimental() {
		return (flags & FLAG_EXPERIMENTAL) != 0;
	}

	@Override
	public int getGUIVersion() {
		return guiVersion;
	}

	@Override
	public String getGUIUrl() {
		return guiUrl;
	}

	@Override
	public VersionImpl getVersionImpl() {
		return new VersionImpl(version, buildNumber);
	}

	@Override
	public String toString() {
		return title != null && title.length() > 0 ? title : new VersionImpl(version).toString();
	}
}
