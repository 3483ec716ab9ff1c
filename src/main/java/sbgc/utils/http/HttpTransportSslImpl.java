/*
 * Sends one HTTP/1.0 GET or POST over TLS and returns the parsed reply body, rejecting any status
 * other than 200. initialize builds the TLS socket factory once and must run before send, which
 * dereferences it; HttpTransportFactory does this for every new instance. Each send opens a fresh
 * socket, writes the request, reads until the stream ends, and passes the body text to
 * ResponseFactory.
 */
package sbgc.utils.http;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.log4j.Logger;

import sbgc.utils.Log;
import sbgc.utils.Settings;

/**
 * HTTP transport class for sending HTTP GET or POST requests over SSL socket
 */
public class HttpTransportSslImpl implements IHttpTransport {

    private final static Log logger = new Log(Logger.getLogger(HttpTransportSslImpl.class.getName()));
    private final static String ENCODING = "UTF-8";
    private final static String CRLF = "\r\n";
    private final static byte[] CRLF_b = {13, 10};
    /**
     * Null until initialize succeeds, then shared by every later send on this instance.
     */
    private SSLSocketFactory socketFactory = null;
    private boolean initialized = false;

    /**
     * Create socket factory
     *
     * @throws Exception
     */
    @Override
    public synchronized void initialize() throws Exception {
        try {
            // Together with synchronized, this flag turns repeat calls into a no-op, so the
            // factory is built at most once per instance.
            if (!initialized) {

                logger.trace("Creating SSL context...");
                SSLContext ctx = javax.net.ssl.SSLContext.getInstance("TLS");
                // Passing null key managers, trust managers and random source makes the context
                // use the platform defaults, including the default trust store for server
                // certificates.
                ctx.init(null, null, null);
                // Create socket factory with the default trust settings
                logger.trace(" 4. Creating socket factory...");
                socketFactory = ctx.getSocketFactory();

                initialized = true;
            }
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
            String host = Settings.get("bgc_server_host", "www.firmware-server.example");
            // The default port here is 443, unlike the plain transport. The timeout is in seconds,
            // so 30 becomes 30000 ms.
            Integer port = new Integer(Settings.get("bgc_server_port", "443"));
            String path = Settings.get("bgc_server_path", "/cgi-bin/main.cgi");
            Integer timeout = new Integer(Settings.get("bgc_server_timeout", "30"));
            logger.trace("Creating SSL socket {0}:{1}/{2}...", new Object[]{host, port, path});
            Socket socket = socketFactory.createSocket(host, port);
            logger.trace("Setting socket timeout...");
            socket.setSoTimeout(timeout * 1000);
            try {
                BufferedOutputStream out = new BufferedOutputStream(socket.getOutputStream());
                try {
                    logger.trace("Sending data...");
                    // Send data
                    String http_req;
                    // Any method code other than METHOD_GET, including unknown values, takes the
                    // POST branch.
                    if (request.getMethod() == IRequest.METHOD_GET) {
                        http_req = "GET " + path + "?" + request.getData() +
                                " HTTP/1.0" + CRLF +
                                "Host: " + host;
                        out.write(http_req.getBytes(ENCODING));
                        // The first CRLF ends the Host line, and the second is the empty line that
                        // closes the headers.
                        out.write(CRLF_b);
                        out.write(CRLF_b);
                    } else {
                        // Content-Length counts the bytes written after the blank line, so act=x
                        // gives Content-Length: 5.
                        byte[] data = request.getData().getBytes();
                        http_req = "POST " + path + " HTTP/1.0" + CRLF +
                                "Host: " + host + CRLF +
                                "Content-Type: application/x-www-form-urlencoded" + CRLF +
                                "Content-Length: " + data.length;
                        out.write(http_req.getBytes(ENCODING));
                        out.write(CRLF_b);
                        out.write(CRLF_b);
                        out.write(data);
                    }
                    // Query parameters may carry credentials, so they are not logged
                    logger.trace(request.getMethod() == IRequest.METHOD_GET ? "GET " + path + " HTTP/1.0" : http_req);
                    out.flush();
                    // Receive response
                    logger.trace("Receiving data...");
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), ENCODING));
                    try {
                        StringBuilder result = new StringBuilder();
                        // Skip header lines
                        boolean headers = true;
                        String inputLine = null;
                        String httpCode = null;
                        // HTTP/1.0 has the server close the connection after replying, so the loop
                        // ends when readLine returns null. Body lines are rejoined with CRLF, not
                        // "\n" as in the plain transport.
                        while ((inputLine = in.readLine()) != null) {
                            if (!headers) {
                                if (result.length() == 0) {
                                    result.append(inputLine);
                                } else {
                                    result.append(CRLF);
                                    result.append(inputLine);
                                }
                            } else if (inputLine.toLowerCase().startsWith("http/")) {
                                // Splitting on whitespace, HTTP/1.1 200 OK gives parts[1] = "200".
                                // A line with no second token leaves httpCode unchanged.
                                String[] parts = inputLine.split("\\s");
                                if (parts.length > 1) {
                                    httpCode = parts[1];
                                    logger.trace("HTTP status code: " + httpCode);
                                }
                            }
                            if (inputLine.equals("")) {
                                headers = false;
                            }
                        }
                        // A missing status line leaves httpCode null, which also fails here. The
                        // message carries at most the first 100 body characters.
                        if (!"200".equals(httpCode)) {
                            throw new Exception("Invalid http response code " + httpCode + ": " + result.substring(0, Math.min(result.length(),100)));
                        }
                        logger.trace("Response:\n");
                        // A 1500-character body logs its first 1000 characters followed by "...500
                        // characters left".
                        if (result.length() < 1000) {
                            logger.trace(result.toString());
                        } else {
                            logger.trace(result.substring(0, 1000) + "\n..." + (result.length() - 1000) + " characters left");
                        }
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
