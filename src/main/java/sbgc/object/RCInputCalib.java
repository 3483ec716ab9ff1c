/*
 * Calibration for one RC input: the source channel, a signed offset, and separate scales for
 * positive and negative deflection, with XStream naming its XML element. readConfig and
 * writeConfig use the same four-byte order. The compareTo order moves entries with an assigned
 * channel ahead of entries with channel 0.
 */
package sbgc.object;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.IOException;

import sbgc.service.SerialCommand;

/* 
 * Use XStream annotations for serialization purpose
 */
@XStreamAlias("rc-input-calib")
public class RCInputCalib
	implements Cloneable, Comparable
{

	public int src_ch;
	public int offset;
	public int pos_scale;
	public int neg_scale;

	public RCInputCalib() {
		// reset sets the offset to 0 and both scales to 20, and leaves src_ch at its value; in the
		// constructor, that is the int default of 0.
		reset();
	}

	public void readConfig(SerialCommand cmd)
		throws IOException
	{
		src_ch = cmd.readByte();
		offset = cmd.readByteSigned();
		// The negative scale comes before the positive scale in the byte stream.
		neg_scale = cmd.readByte();
		pos_scale = cmd.readByte();
	}

	public void writeConfig(SerialCommand cmd)
		throws IOException
	{
		cmd.writeByte(src_ch);
		cmd.writeByteSigned(offset);
		cmd.writeByte(neg_scale);
		cmd.writeByte(pos_scale);
	}

	@Override
	public RCInputCalib clone()
		throws CloneNotSupportedException
	{
		// A shallow copy is enough, because all fields are primitive ints.
		RCInputCalib copy = (RCInputCalib)super.clone();
		return copy;
	}

	@Override
	public boolean equals(Object o)
	{
		if(!(o instanceof RCInputCalib)) return false;
		RCInputCalib other = (RCInputCalib)o;
		return src_ch == other.src_ch
			&& offset == other.offset
			&& pos_scale == other.pos_scale
			&& neg_scale == other.neg_scale;
	}

	public final void reset() {
		offset = 0;
		pos_scale = 20;
		neg_scale = 20;
	}

	@Override
	public int compareTo(Object t) {
		// Only channel 0 versus nonzero is compared, so two assigned channels, or two channels at
		// 0, compare as equal and a stable sort keeps their order.
		if(src_ch != 0 && ((RCInputCalib)t).src_ch == 0) return -1;
		if(src_ch == 0 && ((RCInputCalib)t).src_ch != 0) return 1;
		return 0;
	}

}
