/*
 * Helpers shared by ApplicationUpdates (inside the program) and Updater (a separate JVM started
 * from updater.jar), so this class uses the JDK only: HTTPS download, the update manifest, version
 * comparison, SHA-256 check, properties files and the restart command read from
 * updater.properties.
 */
package sbgc.update;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

public final class UpdateSupport {
	private static final int CONNECT_TIMEOUT_MS = 15000;
	private static final int READ_TIMEOUT_MS = 30000;
	private static final int MAX_REDIRECTS = 5;
	private static final Pattern SHA256 = Pattern.compile("[0-9a-fA-F]{64}");
	/** Plain full version ("2752") or dotted major.minor.issue ("2.75.2"), as VersionImpl prints it. */
	private static final Pattern VERSION = Pattern.compile("(\\d{1,6})|(\\d{1,3})\\.(\\d{1,2})\\.(\\d)");

	private UpdateSupport() {}

	/** Parses the address and rejects anything that is not an https:// URL with a host. */
	public static URL httpsUrl(String address) throws IOException {
		if (address == null) throw new IOException("Missing URL");
		URL url;
		try {
			url = new URL(address.trim());
		} catch (MalformedURLException e) {
			throw new IOException("Invalid URL: " + address, e);
		}
		if (!"https".equalsIgnoreCase(url.getProtocol()) || url.getHost() == null || url.getHost().isEmpty()) {
			throw new IOException("Only https URLs are allowed: " + address);
		}
		return url;
	}

	/**
	 * Opens an HTTPS GET with timeouts. Redirects are followed by hand, at most MAX_REDIRECTS, and
	 * only to https URLs; any status other than 200 fails.
	 */
	public static InputStream open(URL url) throws IOException {
		for (int hop = 0; hop <= MAX_REDIRECTS; hop++) {
			url = httpsUrl(url.toString());
			HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
			connection.setInstanceFollowRedirects(false);
			connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
			connection.setReadTimeout(READ_TIMEOUT_MS);
			connection.setRequestMethod("GET");
			int code = connection.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) return connection.getInputStream();
			String location = connection.getHeaderField("Location");
			connection.disconnect();
			if (code >= 300 && code < 400 && location != null) {
				url = new URL(url, location);
				continue;
			}
			throw new IOException("HTTP " + code + " from " + url);
		}
		throw new IOException("Too many redirects");
	}

	/**
	 * Reads a flat JSON object of string, number or literal values. version (see compareVersion),
	 * url (https) and sha256 (64 hex digits) must be present and valid.
	 */
	public static Map<String, String> parseManifest(String json) throws IOException {
		Map<String, String> result = new JsonReader(json).readFlatObject();
		String version = result.get("version");
		if (version == null || !VERSION.matcher(version).matches()) throw new IOException("Invalid version in manifest: " + version);
		httpsUrl(result.get("url"));
		String sha = result.get("sha256");
		if (sha == null || !SHA256.matcher(sha).matches()) throw new IOException("Invalid sha256 in manifest");
		return result;
	}

	/**
	 * Compares the manifest version with the running full version (major*1000 + minor*10 +
	 * issue): negative, zero or positive as the manifest one is older, equal or newer.
	 */
	public static int compareVersion(String manifestVersion, int currentFullVer) {
		Matcher m = VERSION.matcher(manifestVersion == null ? "" : manifestVersion.trim());
		if (!m.matches()) throw new IllegalArgumentException("Invalid version: " + manifestVersion);
		int version = m.group(1) != null ? Integer.parseInt(m.group(1))
				: Integer.parseInt(m.group(2)) * 1000 + Integer.parseInt(m.group(3)) * 10 + Integer.parseInt(m.group(4));
		return Integer.compare(version, currentFullVer);
	}

	/** True when a file can be created (and removed again) in the directory. */
	public static boolean writableDirectory(Path dir) {
		if (dir == null || !Files.isDirectory(dir)) return false;
		try {
			Path probe = Files.createTempFile(dir, ".write-test-", ".tmp");
			Files.delete(probe);
			return true;
		} catch (IOException | SecurityException e) {
			return false;
		}
	}

	public static boolean windows() {
		return System.getProperty("os.name", "").startsWith("Windows");
	}

	public static Properties readProperties(Path file) throws IOException {
		Properties p = new Properties();
		try (InputStream in = Files.newInputStream(file)) {
			p.load(in);
		}
		return p;
	}

	public static void writeProperties(Path file, Properties p) throws IOException {
		try (OutputStream out = Files.newOutputStream(file)) {
			p.store(out, null);
		}
	}

	/**
	 * Builds the command that restarts the program, run in the install folder, from
	 * updater.properties: jar (required, a .jar path relative to the install folder), jvm.args and
	 * args (optional, split at whitespace). Gives [java, jvm.args..., -jar, jar, args...].
	 */
	public static List<String> launchCommand(Properties updaterProps, String java) throws IOException {
		if (java == null || java.trim().isEmpty()) throw new IOException("No Java executable");
		String jar = updaterProps.getProperty("jar", "").trim();
		if (jar.isEmpty() || !jar.toLowerCase().endsWith(".jar")) throw new IOException("updater.properties: 'jar' must name a .jar file");
		Path jarPath = Paths.get(jar);
		if (jarPath.isAbsolute() || jar.startsWith("/") || jar.startsWith("\\") || jar.contains(":") || !jarPath.normalize().equals(jarPath)
				|| jarPath.normalize().startsWith("..")) {
			throw new IOException("updater.properties: 'jar' must be a plain path inside the installation directory: " + jar);
		}
		List<String> cmd = new ArrayList<String>();
		cmd.add(java);
		addArgs(cmd, updaterProps.getProperty("jvm.args", ""), "jvm.args");
		cmd.add("-jar");
		cmd.add(jar);
		addArgs(cmd, updaterProps.getProperty("args", ""), "args");
		return cmd;
	}

	private static void addArgs(List<String> cmd, String value, String key) throws IOException {
		for (String arg : value.trim().split("\\s+")) {
			if (arg.isEmpty()) continue;
			for (char c : arg.toCharArray()) {
				if (Character.isISOControl(c)) throw new IOException("updater.properties: control character in '" + key + "'");
			}
			cmd.add(arg);
		}
	}

	/** The java launcher of the running JVM. */
	public static String javaExecutable() {
		return Paths.get(System.getProperty("java.home"), "bin", windows() ? "java.exe" : "java").toString();
	}

	/** Fails unless the file's SHA-256 equals the expected 64 hex digits (any case). */
	public static void verify(Path file, String sha256Hex) throws IOException {
		if (sha256Hex == null || !SHA256.matcher(sha256Hex.trim()).matches()) throw new IOException("Invalid expected SHA256");
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		try (InputStream in = Files.newInputStream(file)) {
			byte[] buffer = new byte[65536];
			int n;
			while ((n = in.read(buffer)) != -1) digest.update(buffer, 0, n);
		}
		if (!MessageDigest.isEqual(digest.digest(), HexFormat.of().parseHex(sha256Hex.trim().toLowerCase()))) {
			throw new IOException("SHA256 mismatch: " + file.getFileName());
		}
	}

	/** Just enough JSON for the manifest: one object whose values are strings, numbers or literals. */
	private static final class JsonReader {
		private final String s;
		private int i;

		JsonReader(String s) {
			this.s = s == null ? "" : s;
		}

		Map<String, String> readFlatObject() throws IOException {
			Map<String, String> map = new LinkedHashMap<String, String>();
			expect('{');
			if (peek() == '}') {
				i++;
			} else {
				while (true) {
					String key = readString();
					expect(':');
					String value = peek() == '"' ? readString() : readLiteral();
					if (map.put(key, value) != null) throw error("duplicate key " + key);
					char c = next();
					if (c == '}') break;
					if (c != ',') throw error("',' or '}' expected");
				}
			}
			if (peek() != 0) throw error("trailing data");
			return map;
		}

		private String readString() throws IOException {
			expect('"');
			StringBuilder b = new StringBuilder();
			while (i < s.length()) {
				char c = s.charAt(i++);
				if (c == '"') return b.toString();
				if (c == '\\') {
					if (i >= s.length()) break;
					char e = s.charAt(i++);
					switch (e) {
						case '"': case '\\': case '/': b.append(e); break;
						case 'b': b.append('\b'); break;
						case 'f': b.append('\f'); break;
						case 'n': b.append('\n'); break;
						case 'r': b.append('\r'); break;
						case 't': b.append('\t'); break;
						case 'u':
							if (i + 4 > s.length()) throw error("bad \\u escape");
							try {
								b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
							} catch (NumberFormatException ex) {
								throw error("bad \\u escape");
							}
							i += 4;
							break;
						default: throw error("bad escape");
					}
				} else if (c < 0x20) {
					throw error("control character in string");
				} else {
					b.append(c);
				}
			}
			throw error("unterminated string");
		}

		/** Numbers and true/false/null, kept as their text. */
		private String readLiteral() throws IOException {
			int start = i;
			while (i < s.length() && "+-.0123456789eEtrufalsn".indexOf(s.charAt(i)) >= 0) i++;
			String v = s.substring(start, i);
			if (v.isEmpty()) throw error("value expected (nested values are not supported)");
			if (!v.equals("true") && !v.equals("false") && !v.equals("null") && !v.matches("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?")) {
				throw error("bad value " + v);
			}
			return v;
		}

		private char peek() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
			return i < s.length() ? s.charAt(i) : 0;
		}

		private char next() throws IOException {
			char c = peek();
			if (c == 0) throw error("unexpected end");
			i++;
			return c;
		}

		private void expect(char c) throws IOException {
			if (next() != c) throw error("'" + c + "' expected");
		}

		private IOException error(String what) {
			return new IOException("Invalid manifest JSON at " + i + ": " + what);
		}
	}
}
