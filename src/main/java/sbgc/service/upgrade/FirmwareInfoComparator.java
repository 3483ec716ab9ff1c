/*
 * Sorts firmware entries newest first by version. Equal versions fall back to the later
 * registration date first, but only when both dates exist.
 */
package sbgc.service.upgrade;

import java.util.Comparator;

import sbgc.common.IFirmwareInfo;

class FirmwareInfoComparator implements Comparator<IFirmwareInfo> {

	@Override
	public int compare(IFirmwareInfo info1, IFirmwareInfo info2) {
		int cmp = info2.getVersion() - info1.getVersion();
		if (cmp == 0 && info1.getRegDate() != null && info2.getRegDate() != null) {
			cmp = info2.getRegDate().compareTo(info1.getRegDate());
		}
		return cmp;
	}

}
