/*
 * A named PID triple for the roll axis with value-based equality and a cached hash code. The
 * setters for the three gains clear the cache, so the next hashCode call recomputes it. The name
 * takes no part in equality or hashing.
 */
package sbgc.object;

/** 
 * PID Profile
 * 
 */
public class Profile {

	private String name = "";
	private Integer RollP = 0;
	private Integer RollI = 0;
	private Integer RollD = 0;
	/**
	 * Zero means "not computed"; a real hash that happens to be 0 is simply recomputed each time.
	 */
	private volatile int hashCode = 0;

	public Integer getRollD() {
		return RollD;
	}

	public void setRollD(Integer RollD) {
		this.RollD = RollD;
		hashCode = 0;
	}

	public Integer getRollI() {
		return RollI;
	}

	public void setRollI(Integer RollI) {
		this.RollI = RollI;
		hashCode = 0;
	}

	public Integer getRollP() {
		return RollP;
	}

	public void setRollP(Integer RollP) {
		this.RollP = RollP;
		hashCode = 0;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int hashCode() {
		if(hashCode == 0) {
			int result = 17;
			// The hash is 17, then 37*result plus each gain's hash, in P, I, D order; with all
			// gains 0, the result is 17*37*37*37 = 861101.
			result = 37 * result + RollP.hashCode();
			result = 37 * result + RollI.hashCode();
			result = 37 * result + RollD.hashCode();
			hashCode = result;
		}
		return hashCode;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == null) {
			return false;
		}
		if(getClass() != obj.getClass()) {
			return false;
		}
		final Profile other = (Profile) obj;
		// The gains are equal if they are the same reference (including both null) or if
		// Integer.equals holds.
		if(this.RollP != other.RollP && (this.RollP == null || !this.RollP.equals(other.RollP))) {
			return false;
		}
		if(this.RollI != other.RollI && (this.RollI == null || !this.RollI.equals(other.RollI))) {
			return false;
		}
		if(this.RollD != other.RollD && (this.RollD == null || !this.RollD.equals(other.RollD))) {
			return false;
		}
		if(this.hashCode() != other.hashCode()) {
			return false;
		}
		return true;
	}

}
