/*
 * Keeps a fixed-size ring buffer of float samples with time stamps for one chart trace, together
 * with its name, hint, color, scale and enabled flag. Producers call addData, which advances
 * curPos and overwrites the oldest slot once the buffer wraps. The chart reads the buffer in one
 * of two ways. It can pull new segments one at a time through displayLastData, which moves
 * lastDisplayedPos forward until it meets curPos. It can also walk the whole buffer backward from
 * the newest sample through the iterator. Both yield TraceDataPoint segments that join two
 * neighbouring samples, with values multiplied by scale. An optional IUpdateGroup is told whenever
 * the enabled flag changes.
 */
package sbgc.ui.chart;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.Iterator;

import sbgc.object.IUpdateGroup;

public class JRealTrace implements Iterable<TraceDataPoint>{
	
	/** Counter used to pick the next default color. */
	private static int colorCnt = 0;
	
	/** The color. */
	private Color color = null;
	
	/** The data array. */
	private float[] data;
	
	/** The time stamp array. */
	private long[] timeStamp;
	
	/** The current position. */
	protected int curPos = 0;

	/** The name. */
	private String name;

	/** The hint. */
	private String hint;
	
	/** Enabled state flag */
	private boolean enabled = true;
	
	/** The scale multiplier for chart output. */
	private float scale;
	
	/** The format used to draw the data point in chart. */
	private DecimalFormat df;
	
	/** Update group this trace reports its enabled state to. */
	public IUpdateGroup updateGroup;

	/** The last displayed position. */
	private int lastDisplayedPos = 0;
	public int id = 0;	
	/**
	 * Slot count for both arrays at construction; setBufSize can only enlarge the buffer beyond
	 * it.
	 */
	public static final int DEFAULT_BUF_SIZE = 100;
	/** Colors sequence to use for trace color by default */
	public static final Color DEFAULT_COLORS[] = {
		new Color(77, 77, 77),
		new Color(247, 148, 32),
		new Color(236, 27, 59),
		new Color(92, 47, 9),
		new Color(6, 115, 186),
		new Color(43, 179, 75),
		
		new Color(252, 184, 21),
		new Color(243, 110, 36),
		new Color(162, 36, 142),
		new Color(16, 91, 170),
		new Color(25, 171, 173),
		new Color(165, 206, 58),
		
		new Color(127, 127, 127),
		new Color(165, 64, 80),
		new Color(84, 63, 110),
		new Color(81, 151, 152),
		new Color(88, 154, 104),
		new Color(219, 186, 108),

		new Color(192, 129, 92),
		new Color(126, 65, 116),
		new Color(51, 87, 126),
		new Color(173, 192, 122),
		new Color(255, 132, 5),
		new Color(255, 5, 23),
		
		new Color(120, 23, 234),
		new Color(5, 147, 255),
		new Color(5, 243, 19),
		new Color(27, 27, 27),
		new Color(201, 145, 0),
		new Color(201, 43, 0),
		
		new Color(201, 0, 201),
		new Color(0, 94, 201),
		new Color(0, 201, 201),
		new Color(108, 201, 0)		
	};
	
	/**
	 * JRealTrace constructor
	 * @param name
	 * @param enabled
	 */
	public JRealTrace(String name, boolean enabled){
		// A scale of 1.0 also selects the integer "0" format pattern.
		this(name, enabled, 1.0f);
	}	
	
	/**
	 * JRealTrace constructor
	 * @param name
	 * @param enabled
	 * @param scale
	 */
	public JRealTrace(String name, boolean enabled, float scale){
		this.name = name;
		this.enabled = enabled;
		// The scale also picks the df pattern below: under 10 gives "0", 10 up to under 100 gives
		// "0.0", and 100 or more gives "0.00". For example, scale 25 formats 3.14159 as "3.1".
		this.scale = scale;
		// Final formatter for output (depends on scale)
		this.df = new DecimalFormat((scale < 100) ? ((scale < 10) ? "0" : "0.0") : "0.00");
		// Buffer initialization
		data = new float[DEFAULT_BUF_SIZE];
		// Both arrays share indices, so slot i holds the value and the time stamp of the same
		// sample; unwritten slots read as value 0 at time 0.
		timeStamp = new long[DEFAULT_BUF_SIZE];
		// Next color from the default sequence.
		color = getNextColor();
	}	
	
	/**
	 * 
	 * @param name
	 * @param enabled
	 * @param scale
	 * @param updateGroup UpdateGroup, takes care of this trace
	 */
	public JRealTrace(String name, boolean enabled, float scale, IUpdateGroup updateGroup){
		// updateGroup must not be null here, because it is used unconditionally below, unlike in
		// setEnabled.
		this(name, enabled, scale);
		this.updateGroup = updateGroup;
		// Register the enabled state of this trace with the update group.
		this.updateGroup.setMemberEnabled(this, enabled);
	}	

	/**
	 * JRealTrace constructor
	 * @param name
	 * @param enabled
	 * @param hint
	 * @param scale
	 */
	public JRealTrace(String name, boolean enabled, String hint, float scale){
		// The hint is only stored here; getHint is the only reader in this class.
		this(name, enabled, scale);
		this.hint = hint;
	}

	/**
	 * @return Next default color, used by system for the trace color by default
	 */
	public static Color getNextColor(){	
		// colorCnt is shared by every trace, so each new trace takes the next of the 34 colors and
		// the sequence wraps; the 35th trace created gets the same color as the first.
		return DEFAULT_COLORS[(colorCnt++ % DEFAULT_COLORS.length)];
	}

	/**
	 * Only grows the buffer; a size at or below the current length does nothing. Old samples are
	 * copied newest first, from curPos backward, into indices newPos down to 0. Growing 100 slots
	 * to 200 with curPos 5 puts old slot 5 at 99, slot 0 at 94 and old slot 99 at 93. curPos then
	 * points at 99, and the display position is reset to it so no stored sample is reported as
	 * new.
	 */
	public synchronized void setBufSize(int size){
		if(data == null || data.length < size){ // if actual array is smaller than requested
			float prevData[] = data;
			long prevTimeStamp[] = timeStamp;
			data = new float[size];
			timeStamp = new long[size];					
			if(prevData != null && prevTimeStamp != null){
				// Since the new array is larger, this is always the old length minus one, and the
				// slots above it stay empty until addData fills them.
				int newPos = Math.min(data.length, prevData.length) - 1;					
				for(int idx = newPos; idx >= 0; idx--){
					data[idx] = prevData[curPos];
					timeStamp[idx] = prevTimeStamp[curPos];
					curPos--;
					// Adding prevData.length before the modulo keeps the index non-negative when
					// curPos steps back from 0 to the last slot.
					curPos = (curPos + prevData.length) % prevData.length;
				}
				curPos = newPos;
				resetLastDisplayPos();
			}
		}
	}

	/**
	 * Claim that a data point is available with given coordinates
	 * @param x
	 * @param time
	 * @return false if a point with the same time stamp was already added
	 */
	public synchronized boolean addData(float x, long time){	
		// Only the newest time stamp is compared, so a repeat of an older time is still stored. A
		// new trace starts with curPos 0 and every stamp 0, so a first sample at time 0 is
		// refused.
		if(this.timeStamp[curPos] == time){
			return false;
		}
		// Advancing before writing keeps curPos on the newest sample; when it wraps, the oldest
		// sample is overwritten.
		curPos++;
		curPos %= data.length;		
		timeStamp[curPos] = time;
		data[curPos] = x;
		return true;
	}

	/**
	 * Get latest data point
	 * @return
	 */
	public synchronized float getLastData(){
		// Returns the raw value, not multiplied by scale; on a new trace this is the 0 in slot 0.
		return data[curPos]; 
	}

	/**
	 * Applies only the df pattern; the value is not multiplied by scale here.
	 */
	public String formatData(float val){
		return df.format(val);
	}
	
	/**
	 * Update the last displayed position from outside of synchronized method
	 * @param offset
	 */
	public void rollbackDisplayedPos(int offset){
		// Assumes 0 <= offset <= data.length so the sum stays non-negative. With 100 slots,
		// position 3 and offset 5 give (3 + 100 - 5) % 100 = 98.
		lastDisplayedPos = (lastDisplayedPos + data.length - offset) % data.length;
	}

	/**
	 * Rolls back display position past points that were set after the specified time. 
	 * Note: Use rollbackDisplayedPos() first to bring last position back to roughly appropriate value.
	 * @param time
	 */
	public synchronized void rollbackToTime(long time){  
		// Steps back one slot at a time. It stops at the first slot stamped at or before time, or
		// on reaching curPos, which bounds the loop to under one lap of the buffer.
		while(lastDisplayedPos != curPos && timeStamp[lastDisplayedPos] > time){
			lastDisplayedPos = (lastDisplayedPos + data.length - 1) % data.length;				
		}		
	}	

	/**
	 * Each call hands out one segment, from the slot just before the new lastDisplayedPos up to
	 * it, so a caller loops until null to catch up. With lastDisplayedPos 4 and curPos 6, two
	 * calls return segments 4-5 and 5-6, and a third returns null.
	 */
	public synchronized TraceDataPoint displayLastData(){			
		if(lastDisplayedPos != curPos){
			lastDisplayedPos++;
			lastDisplayedPos %= data.length;

			int pos1 = (lastDisplayedPos + data.length - 1) % data.length;
			int pos2 = lastDisplayedPos;
			return new TraceDataPoint(timeStamp[pos1], data[pos1]*scale, timeStamp[pos2], data[pos2]*scale);
		}else{
			return null;
		}						
	}

	/**
	 * Marks everything stored as displayed, so displayLastData returns null until addData adds a
	 * sample.
	 */
	public synchronized void resetLastDisplayPos(){
		lastDisplayedPos = curPos;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the hint
	 */
	public String getHint() {
		return hint;
	}

	/**
	 * @param hint the hint to set
	 */
	public void setHint(String hint) {
		this.hint = hint;
	}

	/**
	 * @return the color
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * @param color the color to set
	 */
	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * @return the enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @param enabled the enabled to set
	 */
	public void setEnabled(boolean enabled) {
		// Keeps the group's record in step with the flag; without a group only the local flag
		// changes.
		this.enabled = enabled;
		// Report to update group if there is some
		if(updateGroup != null){
			updateGroup.setMemberEnabled(this, enabled);
		}
	}	

	/**
	 * @return true if the update group has no fresh data
	 */
	public boolean isDataExpired() {
		// A trace with no group is never reported as expired.
		return updateGroup != null && !updateGroup.hasFreshData(); // Not fresh when updateGroup has smth and does not have fresh data.
	}

	/**
	 * @param scale the scale to set
	 */
	public void setScale(float scale) {
		// Affects values produced by displayLastData and the iterator from now on; the df pattern
		// chosen in the constructor is not rebuilt.
		this.scale = scale;
	}

	/**
	 * @return the scale
	 */
	public float getScale() {
		return scale;
	}	
	

	/**
	 * @param updateGroup the update group to set
	 */
	public void setUpdateGroup(IUpdateGroup updateGroup) {
		// Unlike the four-argument constructor, this does not report the current enabled state to
		// the new group; the group next hears of it on setEnabled.
		this.updateGroup = updateGroup;
	}

	/**
	 * Walks backward from the newest sample. Each next returns the segment from pos - 1 to pos,
	 * then steps pos down with wrap-around. A full pass yields data.length - 2 segments, newest
	 * first (98 with 100 slots), and slots never written appear as zero points.
	 */
	@Override
	public synchronized Iterator<TraceDataPoint> iterator() {
		return new Iterator<TraceDataPoint>(){
			// Only this starting index is taken under the lock; later hasNext and next calls read
			// the arrays directly.
			private int pos = curPos;
			
			@Override
			public boolean hasNext() {
				// For pos = curPos - k this reduces to (data.length - k - 2) % data.length, which
				// stays positive until k reaches data.length - 2.
				return ((pos + data.length - curPos - 2) % (data.length)) > 0;
			}

			@Override
			public TraceDataPoint next() {
				int pos1 = (pos + data.length - 1) % data.length;
				int pos2 = pos;				
				if(pos > 0){
					pos--;
				}else{
					pos = data.length - 1;
				}
				return new TraceDataPoint(timeStamp[pos1], data[pos1]*scale, timeStamp[pos2], data[pos2]*scale);
			}

			@Override
			public void remove() {				
				// Segments are views over a fixed-size buffer, so removal is refused.
				throw new UnsupportedOperationException();
			}
			
		};
	}
}
