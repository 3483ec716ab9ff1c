/*
 * Holds a version encoded as one integer, splits it into major, minor and issue parts for display,
 * and compares versions by the raw number.
 */
package sbgc.service.upgrade;

public class VersionImpl {
	private Integer version = null;
	private int major = 0;
	private int minor = 0;
	private int issue = 0;
	private int buildNumber = 0;

	public VersionImpl(int ver) {
		version = ver;
		// Example: 2705 gives major 2, minor 70 and issue 5, which toString shows as "2.70.5".
		major = ver / 1000;
		minor = (ver % 1000) / 10;
		issue = ver % 10;
	}
	
	public VersionImpl(int ver, int buildNumber) {
		this(ver);
		this.buildNumber = buildNumber;
	}
	
	public static VersionImpl getVerBase100(int ver, int buildNumber) {
		VersionImpl v = new VersionImpl(ver, buildNumber);
		// Base-100 split: 1234 gives major 12 and minor 34, while issue keeps the constructor's
		// ver % 10, here 4.
		v.major = ver / 100;
		v.minor = ver % 100;
		return v;
	}
	
	public int getMajorVer() {
		return major;
	}
	
	public int getMinorVer() {
		return minor;
	}
	
	public int getBuildNum() {
		return buildNumber;
	}
	
	public Integer getFullVer() {
		return version;
	}

	public int getComparableVersion() {
		return version != null ? version : 0;
	}
	
	public int compareTo(VersionImpl version) {
		return Integer.compare(getComparableVersion(), version.getComparableVersion());
	}
	
	public int compareToIgnoringIssue(VersionImpl version) {
		// Dividing by 10 drops the issue digit, so 2705 and 2709 compare as equal.
		return Integer.compare(getComparableVersion() / 10, version.getComparableVersion() / 10);
	}

	@Override
	public String toString() {
		if (version != null) {
			String res = major + "." + String.format("%02d", minor) + "." + issue;
			// The build number is appended only when positive, for example "2.70.5_3".
			if (buildNumber > 0) res += "_" + buildNumber;
			return res;
		}
		return "--";
	}
	
	public String toStringOmitIssueNum() {
		if (version != null) {
			return major + "." + String.format("%02d", minor) + ".x";
		}
		return "--";
	}
	
	
}
