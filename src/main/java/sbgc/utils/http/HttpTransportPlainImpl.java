/*
 * Sends one HTTP/1.0 GET over a plain TCP socket and returns the parsed reply body. Each send
 * reads connection settings, opens a new socket, writes the request with the encoded parameters as
 * the query string, and reads until the server closes the stream. Lines up to the first empty line
 * are dropped, and the rest go to ResponseFactory. initialize only sets a flag, and send does not
 * read it.
 */
package sbgc.utils.http;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.text.MessageFormat;

import org.apache.log4j.Logger;

import sbgc.utils.Log;
import sbgc.utils.Settings;

/**
 * HTTP transport class for sending HTTP GET requests over plain socket
 */
public class HttpTransportPlainImpl implements IHttpTransport {

    private final static Log logger = new Log(Logger.getLogger(HttpTransportPlainImpl.class.getName()));
    private final static String ENCODING = "UTF-8";
    private final static String CRLF = "\r\n";

    private boolean initialized = false;

    /**
     * Only marks the transport as initialized; nothing else to prepare in plain implementation
     *
     * @throws Exception
     */
    @Override
    public synchronized void initialize() throws Exception {
        try {
            initialized = true;
        } catch (Exception e) {
            throw new Exception("Error initializing HTPP transport: " + e.toString());
        }

    }

    /**
     * @param request Transport request
     * @return Transport response
     * @throws Exception
     */
    @Override
    public IResponse send(IRequest request) throws Exception {
        try {
            // The second argument to each Settings.get is the fallback. Port and timeout are
            // parsed as integers, so a non-numeric setting throws here and is rewrapped by the
            // outer catch.
            String host = Settings.get("bgc_server_host", "www.firmware-server.example");
            Integer port = new Integer(Settings.get("bgc_server_port", "80"));
            String path = Settings.get("bgc_server_path", "/cgi-bin/main.cgi");
            Integer timeout = new Integer(Settings.get("bgc_server_timeout", "30"));
            logger.trace(MessageFormat.format("Creating PLAIN socket ({0}:{1})...", host, port));
            Socket socket = new Socket(host, port);
            logger.trace("Setting socket timeout...");
            // The timeout setting is in seconds and setSoTimeout takes milliseconds, so the
            // default 30 becomes 30000.
            socket.setSoTimeout(timeout * 1000);
            try {
                BufferedWriter out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), ENCODING));
                try {
                    logger.trace("Sending data...");
                    // With the default path and data act=x, this gives GET /cgi-bin/main.cgi?act=x
                    // HTTP/1.0.
                    String m = "GET " + path + "?" + request.getData() + " HTTP/1.0";
                    out.write(m);
                    out.write(CRLF);
                    m = "Host: " + host;
                    out.write(m);
                    out.write(CRLF);
                    // With Connection: close, the server ends the stream after its reply, which is
                    // what lets the read loop stop when readLine returns null.
                    m = "Connection: close";
                    out.write(m);
                    out.write(CRLF);
                    out.write(CRLF);
                    out.flush();

                    logger.trace("Receiving data...");
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), ENCODING));
                    try {
                        StringBuilder result = new StringBuilder();
                        // Skip header lines
                        boolean headers = true;
                        String inputLine = null;
                        // readLine strips line endings, and body lines are rejoined with "\n". The
                        // status line is never inspected, so a reply with any status yields a
                        // body.
                        while ((inputLine = in.readLine()) != null) {
                            if (!headers) {
                                if (result.length() == 0) {
                                    result.append(inputLine);
                                } else {
                                    result.append("\n");
                                    result.append(inputLine);
                                }
                            }
                            // The first empty line switches to body mode and is not appended
                            // itself. Later empty lines inside the body are kept.
                            if (inputLine.equals("")) headers = false;
                        }
                        logger.trace("Received response (" + result.length() + " bytes)");
                        return ResponseFactory.getResponse(result.toString());
                    } finally {
                        in.close();
                    }
                } finally {
                    out.close();
                }
            } finally {
                socket.close();
            }
        } catch (Exception e) {
            throw new Exception("Error sending HTTP request: " + e.toString());
        }
    }
}
