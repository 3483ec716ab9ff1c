/*
 * One firmware release as the vendor server lists it: version, server id, release date,
 * description, the matching GUI version and where to get it.
 */
package sbgc.common;

import java.util.Date;

import sbgc.service.upgrade.VersionImpl;

public interface IFirmwareInfo extends IReferenceItem {

	/** Firmware version as an integer, e.g. 2752 for 2.75.2. */
	int getVersion();

	/** Server id of this release. */
	int getVersionId();

	/** Release date, or null when the server gave none. */
	Date getRegDate();

	/** Release notes; never null. */
	String getDescription();

	boolean isExperimental();

	/** GUI version that goes with this firmware, or -1 when unknown. */
	int getGUIVersion();

	/** Where the matching GUI can be downloaded, or null. */
	String getGUIUrl();

	VersionImpl getVersionImpl();
}
