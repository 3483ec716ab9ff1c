package sbgc.adj_var_parser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import sbgc.service.DataInputStreamLE;
import sbgc.service.DataOutputStreamLE;

/** Adjustable variables LUT (board file 1280): AdjVarSource records one after another */
public class AdjVarData {
	final public ArrayList<AdjVarSource> sources = new ArrayList<AdjVarSource>();

	public static AdjVarData fromByteArray(byte[] data) throws Exception {
		AdjVarData avd = new AdjVarData();
		ByteArrayInputStream bin = new ByteArrayInputStream(data);
		DataInputStreamLE in = new DataInputStreamLE(bin);
		while(bin.available() > 0) {
			int avail = bin.available();
			AdjVarSource src = AdjVarSource.read(in);
			int varsNum = src.points.isEmpty() ? 0 : src.points.get(0).vars.size();
			// the reader does not notice the end of data, so check the record fitted in
			if(avail < 5 + varsNum + src.points.size() * (2 + 4 * varsNum))
				throw new Exception("Data is truncated");
			avd.sources.add(src);
		}
		return avd;
	}

	public byte[] toByteArray() throws Exception {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStreamLE out = new DataOutputStreamLE(bout);
		for(AdjVarSource src : sources)
			src.write(out);
		return bout.toByteArray();
	}
}
