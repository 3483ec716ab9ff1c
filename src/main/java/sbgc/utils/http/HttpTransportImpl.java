/*
 * Performs an HTTP/1.1 GET over a plain socket and returns the response body as bytes. The
 * constructor fixes the host, port and an optional progress listener that send reuses on each
 * call. send writes the request, scans the headers byte by byte for the status code and
 * Content-Length, then reads the body into memory. Progress is reported at fixed points (5, 10, 20
 * to 94 while reading the body, then 96, 98 and 100 as the streams and socket close), and the
 * nested finally blocks make the 100 report happen even when the request fails.
 */
package sbgc.utils.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

import org.apache.log4j.Logger;

import sbgc.service.upgrade.IProgressListener;
import sbgc.utils.Log;

public class HttpTransportImpl {
    private static final Log logger = new Log(Logger.getLogger(HttpTransportImpl.class.getName()));

    private String host = null;
    private Integer port = null;
    private IProgressListener progressListener = null;

    public HttpTransportImpl(String host, Integer port, IProgressListener progressListener) {
        this.port = port;
        this.host = host;
        this.progressListener = progressListener;
    }

    public ByteArrayOutputStream send(String query) throws Exception {
        ByteArrayOutputStream ret = null;
        Socket socket = new Socket(host, port.intValue());
        // Each blocking read waits at most 30 seconds, so a stalled server raises a timeout
        // instead of hanging the caller.
        socket.setSoTimeout(30000);
        try {
            logger.trace("Sending request...");
            PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()));
            if (progressListener != null) {
                progressListener.onProgressChange(5);
            }

            try {
                // Sending request
                out.write("GET " + query + " HTTP/1.1\n");
                out.write("Host: " + host + "\n");
                out.write("\n");
                out.flush();

                ByteArrayOutputStream data = new ByteArrayOutputStream(1024);
                // Reading response
                InputStream in = socket.getInputStream();
                logger.trace("Reading answer...");

                try {
                    logger.trace("Skipping headers...");
                    ByteArrayOutputStream headers = new ByteArrayOutputStream(1024);
                    // Skip headers
                    int previousByte = -1;
                    int currentByte = -1;

                    boolean firstRow = true;
                    String httpResult = null;
                    Integer contentLength = null;
                    // Bytes collect in headers until a CR or LF arrives; the buffered line is then
                    // inspected and cleared, so each header line is examined once.
                    while ((currentByte = in.read()) > -1) {
                        if (firstRow) {
                            if (currentByte == '\r' || currentByte == '\n') {
                                firstRow = false;
                                // reading http result status
                                if (headers.size() > 0) {
                                    String[] parts = headers.toString().split("\\s");
                                    if (parts.length > 1) {
                                        httpResult = parts[1];
                                    }
                                }
                            }
                        }
                        if (currentByte == '\r' || currentByte == '\n') {
                            if (headers.size() > 0) {
                                String header = new String(headers.toByteArray());
                                logger.trace("[H] " + new String(headers.toByteArray()));
                                headers.reset();
                                // The match is case-insensitive and the value is the text after
                                // the first colon; a value that fails to parse is only logged,
                                // leaving contentLength null unless an earlier header had set it.
                                if (header.toLowerCase().indexOf("content-length") > -1) {
                                    String parts[] = header.split(":");
                                    if (parts.length > 1 && parts[1] != null && parts[1].trim().length() > 0) {
                                        try {
                                            contentLength = new Integer(parts[1].trim());
                                            logger.trace("Content length is: " + contentLength.intValue());
                                        } catch (Exception ex) {
                                            logger.error("Error parsing content length header (" + header + "/" + parts[1].trim() + "): " + ex.toString());
                                        }
                                    }
                                }
                            }
                        }
                        // previousByte never records a CR, so both "\n\n" and "\r\n\r\n" count as
                        // the blank line that ends the headers.
                        if (previousByte == '\n' && currentByte == '\n') {
                            break;
                        }
                        if (currentByte != '\r' && currentByte != '\n') {
                            headers.write(currentByte);
                            previousByte = currentByte;
                        }
                        if (currentByte != '\r') {
                            previousByte = currentByte;
                        }
                    }

                    logger.trace("Headers:\n" + headers.toString());

                    logger.debug("Http: " + httpResult);
                    if (progressListener != null) {
                        progressListener.onProgressChange(10);
                    }

                    // A missing status line or any code other than 200 throws, and the finally
                    // blocks still close everything and report 100.
                    if (!"200".equals(httpResult)) {
                        throw new Exception("Invalid http return code: " + httpResult);
                    }
                    // Without a length the body is read until the server closes the connection or
                    // the read times out.
                    if (contentLength == null) {
                        logger.warn("No content length header at response!");
                    }

                    logger.trace("Reading content...");
                    byte buf[] = new byte[1024];
                    int length = -1;
                    // The size check runs before each read, so the last chunk can carry bytes past
                    // the declared length.
                    while ((contentLength == null || data.size() < contentLength.intValue()) && (length = in.read(buf, 0, buf.length)) > -1) {
                        data.write(buf, 0, length);
                        if (contentLength != null && progressListener != null) {
                            // Maps body progress onto 20..94, e.g. 512 of 1024 bytes gives 20 +
                            // 74*512/1024 = 57.
                            progressListener.onProgressChange(20 + (74 * data.size() / contentLength.intValue()));
                        }
                        logger.trace("Read: " + data.size());
                    }
                    if (progressListener != null) {
                        progressListener.onProgressChange(94);
                    }

                    logger.debug("Read: " + data.size() + " bytes.");
                    ret = data;
                } finally {
                    // Closing happens innermost first: input stream, then writer, then socket.
                    in.close();
                    if (progressListener != null) {
                        progressListener.onProgressChange(96);
                    }
                }
            } finally {
                out.close();
                if (progressListener != null) {
                    progressListener.onProgressChange(98);
                }
            }
        } finally {
            socket.close();
            if (progressListener != null) {
                progressListener.onProgressChange(100);
            }
        }
        return ret;
    }
}
