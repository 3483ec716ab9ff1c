/*
 * Stand-in for the firmware server, which these machines lack; not the real server. It also stands
 * in for the host of the program's update manifest. JDK only: one SSLServerSocket per port on
 * 127.0.0.1, one request per connection (the reply ends by closing it).
 *
 * Firmware API (path --path, default /cgi-bin/main.cgi), GET <path>?act=...:
 *   sbgc.firmware_info  lists the versions held, with a new session (32 random bytes, hex)
 *   sbgc.get_firmware   the firmware of version/versionId as base64, .bin if bin_format=1 else .hex
 *                       (a version held only in the other format is converted: .hex to .bin from
 *                       its lowest address, gaps 0xFF; .bin to .hex at 0x08000000)
 *   sbgc.set_firmware   confirms an upgrade
 * --allow-reg: firmware_info also sends customer_info (allow_reg 1, board_id, and the e-mail and
 *   country that get_firmware last brought for the device), so the program asks for them.
 * Replies are the XML the program parses (error_code, error_message, result). Errors:
 *   1 unknown act, 2 unknown version, 3 missing or wrong sign. No licence keys are served.
 * Firmware folder: files <anything>v<major>.<minor>.<issue><anything>.hex|.bin, separators '.' or
 *   '_', minor two digits, e.g. fw_v2.73.4.hex or board30_v2_73_4.bin; version number and
 *   versionId are both major*1000 + minor*10 + issue (2734). Other files are skipped.
 * Program update: GET /files/GUI/version.json gives {"version","url","sha256"} for the archive
 *   (--update-archive: a .zip, or a folder zipped at start), served at /files/GUI/<name>.zip.
 *   --update-sha256 replaces the real digest (to see a wrong one refused).
 * Key pair: made with the JDK's keytool at first start in --keys (default ~/.standin-firmware):
 *   server.p12 (key pair), truststore.p12 (its certificate, for -Djavax.net.ssl.trustStore), and
 *   hosts (for -Djdk.net.hosts.file). Store password "changeit". Delete the folder to remake them.
 */
package standin.firmware;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Reads the firmware folder once, at construction, into a map from version number to its .hex and
 * .bin files, then accepts HTTPS connections on loopback and serves each one on its own thread
 * until close() shuts the sockets. Each request head is read byte by byte until a blank line or 64
 * KiB. Its request line picks one of four replies: the API, the update manifest, the archive, or a
 * 404. api() turns the decoded query into the XML reply. firmware_info adds a session to a shared
 * list, and the sign check tries every session in that list. get_firmware stores the registration
 * data per device_id, and firmware_info reads it back; the list and that data are both guarded by
 * locks because requests run at the same time. The manifest and the archive are answered only
 * after setUpdate has loaded an archive; until then their paths give a 404.
 */
public class FirmwareServer {
    public static final String PASSWORD = "changeit";
    public static final String MANIFEST_PATH = "/files/GUI/version.json";
    public static final String UPDATE_HOST = "updates.example";
    static final int ERR_UNKNOWN_ACT = 1, ERR_UNKNOWN_VERSION = 2, ERR_SIGN = 3;
    private static final Pattern VERSION = Pattern.compile("[vV](\\d{1,3})[._](\\d{2})[._](\\d)(?!\\d)");

    private final String apiPath;
    /** version -> extension ("hex"/"bin") -> file */
    private final TreeMap<Integer, Map<String, File>> firmware = new TreeMap<Integer, Map<String, File>>();
    private final List<ServerSocket> sockets = new ArrayList<ServerSocket>();
    private final SecureRandom random = new SecureRandom();
    private String updateVersion, updateSha256, archiveName;
    /** Send customer_info with allow_reg=1; the registration data (e-mail, country) received per device */
    private boolean allowReg;
    private final Map<String, String[]> registration = new HashMap<String, String[]>();
    /** Sessions handed out by sbgc.firmware_info: the board signs one of them */
    private final List<String> sessions = new ArrayList<String>();
    private byte[] archive;

    public FirmwareServer(File firmwareDir, String apiPath, File keyDir, int... ports) throws Exception {
        this.apiPath = apiPath;
        File[] files = firmwareDir.listFiles();
        if (files == null) throw new IOException("No firmware folder: " + firmwareDir);
        for (File f : files) {
            String name = f.getName(), ext = name.toLowerCase().endsWith(".hex") ? "hex" : name.toLowerCase().endsWith(".bin") ? "bin" : null;
            Matcher m = VERSION.matcher(name);
            if (ext == null || !f.isFile() || !m.find()) {
                log("Skipping " + name + " (not <..>v<major>.<minor>.<issue><..>.hex|.bin)");
                continue;
            }
            int version = Integer.parseInt(m.group(1)) * 1000 + Integer.parseInt(m.group(2)) * 10 + Integer.parseInt(m.group(3));
            firmware.computeIfAbsent(version, v -> new HashMap<String, File>()).put(ext, f);
            log("Holding version " + version + ": " + name);
        }
        SSLContext ctx = SSLContext.getInstance("TLS");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ensureKeys(keyDir))) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        ctx.init(kmf.getKeyManagers(), null, null);
        for (int port : ports) {
            final ServerSocket server = ctx.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
            sockets.add(server);
            log("Listening on https://127.0.0.1:" + server.getLocalPort() + apiPath);
            Thread t = new Thread(() -> accept(server), "standin-firmware-" + server.getLocalPort());
            t.setDaemon(true);
            t.start();
        }
    }

    /** Serves an update manifest of version for the archive (a .zip, or a folder to zip); sha256 null = the real one. */
    public void setUpdate(String version, File archiveFile, String sha256) throws Exception {
        if (archiveFile.isDirectory()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            Path root = archiveFile.toPath();
            try (ZipOutputStream zip = new ZipOutputStream(buf); Stream<Path> walk = Files.walk(root)) {
                for (Path p : (Iterable<Path>) walk.filter(Files::isRegularFile).sorted()::iterator) {
                    zip.putNextEntry(new ZipEntry(root.relativize(p).toString().replace(File.separatorChar, '/')));
                    zip.write(Files.readAllBytes(p));
                    zip.closeEntry();
                }
            }
            archive = buf.toByteArray();
            archiveName = "update-" + version + ".zip";
        } else {
            archive = Files.readAllBytes(archiveFile.toPath());
            archiveName = archiveFile.getName();
        }
        updateVersion = version;
        updateSha256 = sha256 != null ? sha256 : toHex(MessageDigest.getInstance("SHA-256").digest(archive));
        log("Update manifest: version " + version + ", archive " + archiveName + " (" + archive.length + " bytes), sha256 " + updateSha256);
    }

    /** Lets the program send registration data (customer_info allow_reg=1). */
    public void setAllowReg(boolean allowReg) {
        this.allowReg = allowReg;
    }

    /** Port of the first listening socket (useful when started on port 0). */
    public int getPort() {
        return sockets.get(0).getLocalPort();
    }

    public void close() throws IOException {
        for (ServerSocket s : sockets) s.close();
    }

    /**
     * Creates server.p12, truststore.p12 and hosts in keyDir with keytool unless server.p12 is
     * there; returns server.p12.
     */
    public static File ensureKeys(File keyDir) throws Exception {
        File server = new File(keyDir, "server.p12"), cert = new File(keyDir, "server.cer");
        if (server.isFile()) return server;
        if (!keyDir.isDirectory() && !keyDir.mkdirs()) throw new IOException("Can't create " + keyDir);
        String keytool = new File(new File(System.getProperty("java.home"), "bin"), "keytool").getPath();
        keytool(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=firmware server stand-in", "-ext", "SAN=ip:127.0.0.1,dns:localhost,dns:" + UPDATE_HOST,
                "-storetype", "PKCS12", "-keystore", server.getPath(), "-storepass", PASSWORD);
        keytool(keytool, "-exportcert", "-rfc", "-alias", "standin", "-keystore", server.getPath(), "-storepass", PASSWORD, "-file", cert.getPath());
        keytool(keytool, "-importcert", "-noprompt", "-alias", "standin", "-file", cert.getPath(), "-storetype", "PKCS12",
                "-keystore", new File(keyDir, "truststore.p12").getPath(), "-storepass", PASSWORD);
        Files.write(new File(keyDir, "hosts").toPath(), ("127.0.0.1 " + UPDATE_HOST + " localhost\n").getBytes(StandardCharsets.US_ASCII));
        log("Created key pair and trust store in " + keyDir);
        return server;
    }

    private static void keytool(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
    }

    private void accept(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                new Thread(() -> serve(s), "standin-firmware-request").start();
            } catch (IOException e) {
                if (!server.isClosed()) log("Accept failed: " + e);
            }
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            socket.setSoTimeout(30000);
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1 && head.size() < 65536) {
                head.write(c);
                String h = head.toString(StandardCharsets.ISO_8859_1);
                if (h.endsWith("\r\n\r\n") || h.endsWith("\n\n")) break;
            }
            String[] line = head.toString(StandardCharsets.ISO_8859_1).split("\r?\n", 2)[0].split(" ");
            String target = line.length > 1 ? line[1] : "";
            String path = target.split("\\?", 2)[0];
            OutputStream out = socket.getOutputStream();
            if (line.length < 3 || !"GET".equals(line[0])) {
                reply(out, "405 Method Not Allowed", "text/plain", "GET only\n".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(apiPath)) {
                Map<String, String> q = query(target.contains("?") ? target.substring(target.indexOf('?') + 1) : "");
                log("API " + q.get("act") + " version=" + q.get("version") + " device_id=" + q.get("device_id"));
                reply(out, "200 OK", "text/xml; charset=UTF-8", api(q).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(MANIFEST_PATH) && archive != null) {
                String host = header(head.toString(StandardCharsets.ISO_8859_1), "host");
                String json = "{\"version\": \"" + updateVersion + "\", \"url\": \"https://" + (host != null ? host : UPDATE_HOST)
                        + MANIFEST_PATH.substring(0, MANIFEST_PATH.lastIndexOf('/') + 1) + archiveName + "\", \"sha256\": \"" + updateSha256 + "\"}";
                log("Manifest: " + json);
                reply(out, "200 OK", "application/json", json.getBytes(StandardCharsets.UTF_8));
            } else if (archive != null && path.equals(MANIFEST_PATH.substring(0, MANIFEST_PATH.lastIndexOf('/') + 1) + archiveName)) {
                log("Archive " + archiveName + " sent");
                reply(out, "200 OK", "application/zip", archive);
            } else {
                log("Not found: " + path);
                reply(out, "404 Not Found", "text/plain", "Not found\n".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            log("Request failed: " + e);
        }
    }

    /** The XML reply to one API request. */
    String api(Map<String, String> q) throws Exception {
        String act = q.get("act");
        if ("sbgc.firmware_info".equals(act)) {
            byte[] session = new byte[32];
            random.nextBytes(session);
            synchronized (sessions) {
                sessions.add(toHex(session));
            }
            StringBuilder r = new StringBuilder("<session>").append(toHex(session)).append("</session>\n");
            SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (Map.Entry<Integer, Map<String, File>> e : firmware.descendingMap().entrySet()) {
                int v = e.getKey();
                File f = e.getValue().values().iterator().next();
                r.append("<firmware_info><version>").append(v).append("</version><versionId>").append(v)
                        .append("</versionId><buildNumber>0</buildNumber><title>").append(v / 1000).append('.')
                        .append(String.format("%02d", v % 1000 / 10)).append('.').append(v % 10).append("</title><description>")
                        .append(escape(String.join(", ", e.getValue().values().stream().map(File::getName).sorted().toArray(String[]::new))))
                        .append("</description><reg_date>").append(date.format(new Date(f.lastModified())))
                        .append("</reg_date><flags>0</flags></firmware_info>\n");
            }
            if (allowReg) {
                String[] reg;
                synchronized (registration) {
                    reg = registration.get(q.get("device_id"));
                }
                r.append("<customer_info><allow_reg>1</allow_reg><board_id>").append(escape(String.valueOf(q.get("device_id"))))
                        .append("</board_id>");
                if (reg != null && reg[0] != null) r.append("<email>").append(escape(reg[0])).append("</email>");
                if (reg != null && reg[1] != null) r.append("<country>").append(escape(reg[1])).append("</country>");
                r.append("</customer_info>\n");
            }
            return xml(0, null, r.toString());
        }
        if (!"sbgc.get_firmware".equals(act) && !"sbgc.set_firmware".equals(act)) {
            return xml(ERR_UNKNOWN_ACT, "Unknown action: " + act, null);
        }
        Map<String, File> files = firmware.get(number(q.get("versionId")));
        if (files == null) files = firmware.get(number(q.get("version")));
        if (files == null) {
            return xml(ERR_UNKNOWN_VERSION, "Unknown firmware version: " + q.get("version"), null);
        }
        if (!signedByBoard(q.get("sign"), q.get("device_id"), q.get("mcu_id"))) {
            return xml(ERR_SIGN, "The request is not signed by the board", null);
        }
        if ("sbgc.set_firmware".equals(act)) {
            log("Confirmed: device " + q.get("device_id") + " runs version " + q.get("version"));
            return xml(0, null, "");
        }
        if (q.containsKey("email") || q.containsKey("country")) {
            log("Registration data of device " + q.get("device_id") + ": e-mail " + q.get("email") + ", country " + q.get("country"));
            synchronized (registration) {
                registration.put(q.get("device_id"), new String[]{q.get("email"), q.get("country")});
            }
        }
        String ext = "1".equals(q.get("bin_format")) ? "bin" : "hex";
        byte[] data;
        if (files.containsKey(ext)) {
            data = Files.readAllBytes(files.get(ext).toPath());
        } else if (ext.equals("bin")) {
            data = hexToBin(Files.readAllBytes(files.get("hex").toPath()));
        } else {
            data = binToHex(Files.readAllBytes(files.get("bin").toPath()), 0x08000000);
        }
        log("Sending version " + q.get("version") + " as ." + ext + ", " + data.length + " bytes");
        return xml(0, null, "<firmware encoding=\"base64\">" + Base64.getEncoder().encodeToString(data) + "</firmware>");
    }

    /** The board stand-in's SIGN_MESSAGE type 2: SHA-256 over the type, a session handed out, device id and MCU id. */
    private boolean signedByBoard(String sign, String deviceId, String mcuId) throws Exception {
        if (sign == null || deviceId == null || mcuId == null || !(deviceId + mcuId).matches("([0-9A-Fa-f]{2})+")) return false;
        synchronized (sessions) {
            for (String session : sessions) {
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                md.update((byte) 2);
                md.update(fromHex(session));
                md.update(fromHex(deviceId));
                md.update(fromHex(mcuId));
                if (toHex(md.digest()).equalsIgnoreCase(sign.trim())) return true;
            }
        }
        return false;
    }

    private static String xml(int code, String message, String result) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>\n<error_code>" + code + "</error_code>\n"
                + (message != null ? "<error_message>" + escape(message) + "</error_message>\n" : "")
                + (result != null ? "<result>\n" + result + "</result>\n" : "") + "</response>\n";
    }

    /** Intel HEX (records 00, 01, 02, 04) to an image from its lowest address, gaps 0xFF. */
    static byte[] hexToBin(byte[] hex) throws IOException {
        TreeMap<Long, byte[]> records = new TreeMap<Long, byte[]>();
        long base = 0;
        for (String l : new String(hex, StandardCharsets.US_ASCII).split("\r?\n")) {
            l = l.trim();
            if (l.isEmpty()) continue;
            if (!l.startsWith(":")) throw new IOException("Not an Intel HEX line: " + l);
            byte[] r = fromHex(l.substring(1));
            int type = r[3] & 0xFF, addr = ((r[1] & 0xFF) << 8) | (r[2] & 0xFF);
            byte[] d = java.util.Arrays.copyOfRange(r, 4, 4 + (r[0] & 0xFF));
            if (type == 0) records.put(base + addr, d);
            else if (type == 1) break;
            else if (type == 2) base = (((d[0] & 0xFF) << 8) | (d[1] & 0xFF)) << 4;
            else if (type == 4) base = (long) (((d[0] & 0xFF) << 8) | (d[1] & 0xFF)) << 16;
        }
        if (records.isEmpty()) return new byte[0];
        long start = records.firstKey(), end = start;
        for (Map.Entry<Long, byte[]> e : records.entrySet()) end = Math.max(end, e.getKey() + e.getValue().length);
        byte[] bin = new byte[(int) (end - start)];
        java.util.Arrays.fill(bin, (byte) 0xFF);
        for (Map.Entry<Long, byte[]> e : records.entrySet()) System.arraycopy(e.getValue(), 0, bin, (int) (e.getKey() - start), e.getValue().length);
        return bin;
    }

    /** An image to Intel HEX at base: 04 records per 64 KiB, 16 data bytes a line, 01 end. */
    static byte[] binToHex(byte[] bin, long base) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bin.length; i += 16) {
            long a = base + i;
            if (i == 0 || (a & 0xFFFF) == 0) s.append(record(0, 4, new byte[]{(byte) (a >> 24), (byte) (a >> 16)}));
            s.append(record((int) (a & 0xFFFF), 0, java.util.Arrays.copyOfRange(bin, i, Math.min(bin.length, i + 16))));
        }
        return s.append(":00000001FF\r\n").toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static String record(int addr, int type, byte[] d) {
        byte[] r = new byte[d.length + 5];
        r[0] = (byte) d.length;
        r[1] = (byte) (addr >> 8);
        r[2] = (byte) addr;
        r[3] = (byte) type;
        System.arraycopy(d, 0, r, 4, d.length);
        int sum = 0;
        for (int i = 0; i < r.length - 1; i++) sum += r[i];
        r[r.length - 1] = (byte) -sum;
        return ":" + toHex(r) + "\r\n";
    }

    private static void reply(OutputStream out, String status, String type, byte[] body) throws IOException {
        out.write(("HTTP/1.0 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    private static Map<String, String> query(String query) {
        Map<String, String> q = new HashMap<String, String>();
        for (String p : query.split("&")) {
            if (p.isEmpty()) continue;
            int i = p.indexOf('=');
            q.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String header(String head, String name) {
        for (String l : head.split("\r?\n")) {
            int i = l.indexOf(':');
            if (i > 0 && l.substring(0, i).trim().equalsIgnoreCase(name)) return l.substring(i + 1).trim();
        }
        return null;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String toHex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02X", x & 0xFF));
        return s.toString();
    }

    private static byte[] fromHex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    private static void log(String text) {
        System.out.println("[firmware stand-in] " + text);
    }

    /**
     * FirmwareServer --firmware DIR [--port N[,N...]] [--path /cgi-bin/main.cgi] [--keys DIR]
     * [--update-version V --update-archive ZIP|DIR [--update-sha256 HEX]] [--allow-reg]
     */
    public static void main(String[] args) throws Exception {
        Map<String, String> o = new HashMap<String, String>();
        boolean allowReg = false;
        for (int i = 0; i < args.length; i++) {
            if ("--allow-reg".equals(args[i])) allowReg = true;
            else if (i + 1 < args.length) o.put(args[i], args[++i]);
        }
        if (!o.containsKey("--firmware") || o.containsKey("--update-archive") != o.containsKey("--update-version")) {
            System.err.println("usage: FirmwareServer --firmware DIR [--port N[,N...]] [--path /cgi-bin/main.cgi] [--keys DIR]\n"
                    + "       [--update-version V --update-archive ZIP|DIR [--update-sha256 HEX]] [--allow-reg]");
            System.exit(2);
        }
        String[] p = o.getOrDefault("--port", "8443").split(",");
        int[] ports = new int[p.length];
        for (int i = 0; i < p.length; i++) ports[i] = Integer.parseInt(p[i].trim());
        File keys = new File(o.getOrDefault("--keys", System.getProperty("user.home") + File.separator + ".standin-firmware"));
        FirmwareServer server = new FirmwareServer(new File(o.get("--firmware")), o.getOrDefault("--path", "/cgi-bin/main.cgi"), keys, ports);
        server.setAllowReg(allowReg);
        if (o.containsKey("--update-archive")) {
            server.setUpdate(o.get("--update-version"), new File(o.get("--update-archive")), o.get("--update-sha256"));
        }
        log("Program JVM options: -Djavax.net.ssl.trustStore=" + new File(keys, "truststore.p12").getAbsolutePath()
                + " -Djavax.net.ssl.trustStorePassword=" + PASSWORD + " -Djdk.net.hosts.file=" + new File(keys, "hosts").getAbsolutePath());
        Thread.currentThread().join();
    }
}
