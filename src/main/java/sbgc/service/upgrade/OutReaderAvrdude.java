/*
 * Reads one avrdude output stream byte by byte on its own thread and splits it into lines at CR or
 * LF. Each non-empty line, decoded as Cp1252, is passed to the writer's onOutWrite. Each '#' byte
 * raises a counter sent to the optional progress listener, and 100 is sent at end of stream. The
 * join method returns at once if start was never called.
 */
package sbgc.service.upgrade;

import java.io.InputStream;

import org.apache.log4j.Logger;

import sbgc.utils.Log;

class OutReaderAvrdude implements Runnable {
	
	public static final String ENCODING_FROM = "Cp1252";
	
	private String label = null;
	private InputStream in = null;
	private FirmwareWriterAvrdudeImpl firmwareWriter = null;
	private static final Log logger = new Log(Logger.getLogger(OutReaderAvrdude.class.getName()));
	private Thread thread = null;
	private IProgressListener progressListener = null;
	
	public OutReaderAvrdude(String name, InputStream in, FirmwareWriterAvrdudeImpl firmwareWriter, IProgressListener progressListener) {
		label = name;
		this.in = in;
		this.firmwareWriter = firmwareWriter;
		this.progressListener = progressListener;
	}
	public void start() {
		thread = new Thread(this, "Firmware Upgrade (" + label + ")");
		thread.start();
	}
	public void join() {
		if (thread != null) {
			try {
				thread.join();
			} catch (InterruptedException ie) {
				logger.error("Waiting is interrupted!");
			}
		}
	}
	@Override
	public void run() {
		int b = -1;
		try {
			// Bytes beyond 1024 in one line are dropped until the next line break.
			byte[] line = new byte[1024];
			int size = 0;
			int progress = 0;
			while ((b = in.read()) > -1) {
				if (b == '#') {
					// The raw count is passed on: after 25 hashes the listener receives 25.
					progress++;
					if (progressListener != null) {
						progressListener.onProgressChange(progress);
					}
				}
				// A CRLF pair produces an empty second line, which the size check skips.
				if (b == '\n' || b == '\r') {
					//end of line
					if (size > 0) {
						String chars = new String(line, 0, size, ENCODING_FROM);
						firmwareWriter.onOutWrite(chars);
						
						size = 0;
					}
				} else if (size < line.length) {
					line[size++] = (byte)b;
				}
			}
			// Sends any text left over when the stream ends without a line break.
			if (size > 0) {
				String chars = new String(line, 0, size, ENCODING_FROM);
				firmwareWriter.onOutWrite(chars);
			}
			if (progressListener != null) {
				progressListener.onProgressChange(100);
			}
			logger.trace("End of reading " + label + ": ");
		} catch (Exception e) {
			logger.error("Error reading " + label + ": " + e.toString());
		}
	}
}
