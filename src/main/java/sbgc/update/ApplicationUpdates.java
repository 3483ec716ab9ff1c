/*
 * Checks a JSON manifest for a newer GUI version and, with the user's consent, downloads the
 * archive, checks its SHA-256 and hands it to a separate updater process before exiting. check
 * downloads the manifest on a SwingWorker, and its done method, on the event thread, passes a
 * newer version to offer. offer opens the browser, records an ignored version, or calls install.
 * install stages a temporary job directory and talks to the updater only through marker files in
 * it: it waits for ready or error.txt, then writes go to proceed or cancel to abort, while holding
 * a lock on parent.lock. The static busy flag keeps checks and installs from overlapping.
 */
package sbgc.update;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import sbgc.utils.Log;
import sbgc.utils.Settings;

import callalin.CallaLinApp;

/** Detects, downloads, verifies and coordinates installation of GUI updates. */
public final class ApplicationUpdates {
	private static final Log logger = Log.getLogger(ApplicationUpdates.class.getName());

	/**
	 * Location of the update manifest; it still passes through UpdateSupport.httpsUrl before being
	 * opened.
	 */
	public static final String VERSION_URL = "https://updates.example/files/GUI/version.json";
	/**
	 * One day in milliseconds (86,400,000), the minimum gap between automatic checks.
	 */
	private static final long DAY = TimeUnit.DAYS.toMillis(1);
	/**
	 * True from the start of a check or install until its done method runs; check refuses new
	 * requests while it is set. check's done clears it before offer, and install sets it again, so
	 * the offer dialog does not block its own install.
	 */
	private static boolean busy;
	/**
	 * These two stay non-null only from locking parent.lock until cancelPreparedUpdate; after go
	 * is written they are kept until the process exits.
	 */
	private static FileChannel parentChannel;
	private static FileLock parentLock;

	/**
	 * All members are static; the class is never instantiated.
	 */
	private ApplicationUpdates() {}

	/** Runs the automatic startup check unless it is disabled or was attempted within the last 24 hours. */
	public static void checkAtStartup() {
		// Automatic checking defaults to on when the setting is missing.
		if (!Settings.is("gui.update.autocheck", true)) {
			logger.debug("Automatic GUI update check is disabled.");
			return;
		}
		// A missing or unparsable stored value leaves last at 0, which always leads to a check.
		long last = 0;
		try {
			last = Long.parseLong(Settings.get("gui.update.last.check", "0"));
		} catch (NumberFormatException e) {
			logError("Invalid last GUI update check date; checking now.", e);
		}
		long now = System.currentTimeMillis();
		// The last <= now test means a stored time in the future does not suppress checking. With
		// last 1,000 and now 90,000,000 the gap exceeds DAY, so a check runs.
		if (last <= now && now - last < DAY) {
			logger.debug("Skipping automatic GUI update check: last attempt was less than 24 hours ago.");
			return;
		}
		// Automatic checks show no progress dialog and report failures only to the log.
		check(CallaLinApp.getApplication().getMainFrame(), false);
	}

	/** Checks for updates on a background thread. Manual requests always report the result and errors. */
	public static void check(final Component parent, final boolean manual) {
		// A manual request made while busy gets a message; an automatic one is dropped silently.
		if (busy) {
			logger.debug("GUI update request skipped: another check or installation is in progress.");
			if (manual) message(parent, "An update check or download is already in progress.", false);
			return;
		}
		busy = true;
		logger.info("Starting " + (manual ? "manual" : "automatic") + " GUI update check.");
		// Defer future automatic checks before network work begins.
		Settings.set("gui.update.last.check", Long.toString(System.currentTimeMillis()));
		Settings.save();
		// Only manual checks get the progress dialog; done disposes it whenever one was created.
		final JDialog progress = manual ? progress(parent, "Checking for updates...") : null;
		new SwingWorker<Map<String, String>, Void>() {
			@Override protected Map<String, String> doInBackground() throws Exception {
				logger.debug("Downloading update manifest: " + VERSION_URL);
				try (InputStream in = UpdateSupport.open(UpdateSupport.httpsUrl(VERSION_URL)); ByteArrayOutputStream data = new ByteArrayOutputStream()) {
					byte[] buffer = new byte[4096];
					// The manifest is small, so an oversized response is rejected early.
					int n;
					while ((n = in.read(buffer)) != -1) {
						// The total is tested before each write, so a 65,536-byte response passes
						// and one byte more fails.
						if (data.size() + n > 64 * 1024) throw new IOException("version.json is too large");
						data.write(buffer, 0, n);
					}
					logger.debug("Update manifest downloaded: " + data.size() + " bytes; parsing and validating.");
					// Any parse or validation failure surfaces in done through get.
					return UpdateSupport.parseManifest(new String(data.toByteArray(), StandardCharsets.UTF_8));
				}
			}

			// get rethrows a download or parse failure wrapped in an ExecutionException, which the
			// outer catch reports; reason unwraps it to the innermost cause.
			@Override protected void done() {
				if (progress != null) progress.dispose();
				busy = false;
				try {
					Map<String, String> manifest = get();
					int currentVersion = CallaLinApp.version.getFullVer();
					logger.debug("Update manifest version: " + manifest.get("version") + "; current GUI VERSION: " + currentVersion);
					// A manifest version equal to or older than the running full version ends the
					// check.
					if (UpdateSupport.compareVersion(manifest.get("version"), currentVersion) <= 0) {
						logger.info("GUI update check completed: no newer version available.");
						if (manual) message(parent, "You are using the latest version.", false);
						return;
					}
					// Ignoring only silences automatic checks; a manual check still offers the
					// ignored version.
					if (!manual && manifest.get("version").equals(Settings.get("gui.update.ignored.version"))) {
						logger.debug("Skipping previously ignored GUI version: " + manifest.get("version"));
						return;
					}
					logger.info("GUI update available: " + manifest.get("version"));
					// Errors from here on are shown even for automatic checks, since they follow
					// the user's choice in the offer dialog.
					try {
						offer(parent, manifest);
					} catch (Exception e) {
						logError("Unable to start GUI update.", e);
						message(parent, "Unable to start the update: " + reason(e), true);
					}
				} catch (Exception e) {
					logError("Unable to check for GUI updates.", e);
					if (manual) message(parent, "Unable to check for updates: " + reason(e), true);
				}
			}
		}.execute();
	}

	/**
	 * Shows three choices with Download and install preselected. Index 0 opens the archive url in
	 * the system browser, 1 starts install, and 2 stores the version so automatic checks skip it.
	 * Closing the dialog returns -1, which changes nothing.
	 */
	private static void offer(Component parent, Map<String,String> manifest) throws Exception {
		String[] options = {"Download and install manually", "Download and install", "Ignore this version"};
		int choice = JOptionPane.showOptionDialog(parent,
			"SimpleBGC GUI " + manifest.get("version") + " is available.\nInstall the update?",
			"Application update", JOptionPane.DEFAULT_OPTION,
			JOptionPane.INFORMATION_MESSAGE, null, options, options[1]);

		if (choice == 0) {
			logger.info("Manual GUI installation selected for version " + manifest.get("version"));
			Desktop.getDesktop().browse(UpdateSupport.httpsUrl(manifest.get("url")).toURI());
			logger.debug("Update download URL opened in the system browser.");
		} else if (choice == 1) {
			logger.info("Automatic GUI installation selected for version " + manifest.get("version"));
			install(parent, manifest);
		} else if (choice == 2) {
			logger.info("Ignoring GUI update version " + manifest.get("version"));
			Settings.set("gui.update.ignored.version", manifest.get("version"));
			Settings.save();
		} else {
			logger.debug("GUI update offer dismissed.");
		}
	}

	private static void install(Component parent, final Map<String,String> manifest) throws Exception {
		// Resolves where the GUI classes were loaded from, and toRealPath follows links so root is
		// the actual install folder. Running from a class directory or a renamed jar fails the
		// check below.
		Path app = Paths.get(CallaLinApp.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toRealPath();
		if (!Files.isRegularFile(app) || !app.getFileName().toString().equals("CallaLin.jar")) {
			throw new IOException("Automatic installation is available only when running the packaged CallaLin.jar");
		}
		final Path root = app.getParent();
		// An unwritable folder sets elevate, which is accepted only on Windows; elsewhere install
		// stops with an error before anything is downloaded.
		final boolean elevate = !UpdateSupport.writableDirectory(root);
		logger.debug("GUI installation directory: " + root + "; elevation required: " + elevate);
		if (elevate && !UpdateSupport.windows()) {
			throw new IOException("No write access to " + root + ". Download and install manually, or move the application to a directory owned by your user.");
		}
		if (!Files.isRegularFile(root.resolve("updater.jar")) || !Files.isRegularFile(root.resolve("updater.properties"))) {
			throw new IOException("updater.jar and updater.properties must be installed next to CallaLin.jar");
		}
		// Validate the updater launch configuration before preparing the job so a bad installation fails here.
		UpdateSupport.launchCommand(UpdateSupport.readProperties(root.resolve("updater.properties")), UpdateSupport.javaExecutable());
		logger.debug("Updater files and restart configuration validated.");

		// check cleared busy before offer, so it is set again here; the worker's done clears it in
		// its finally block.
		busy = true;
		final JDialog progress = progress(parent, "Downloading and verifying the update. Please wait...");
		new SwingWorker<Path, Void>() {
			private Path job; private Process updater;
			@Override protected Path doInBackground() throws Exception {
				// Verify before saving tab settings or launching the updater, so network/hash errors leave the app unchanged.
				job = Files.createTempDirectory("simplebgc-update-");
				logger.debug("GUI update temporary directory: " + job);
				try {
					logger.info("Downloading GUI update " + manifest.get("version"));
					// The download goes to archive.zip inside job, so root is untouched until the
					// updater runs.
					try (InputStream in = UpdateSupport.open(UpdateSupport.httpsUrl(manifest.get("url")))) {
						// 1 GiB is a defensive limit; SHA-256 is checked before anything can replace the app.
						try (OutputStream out = Files.newOutputStream(job.resolve("archive.zip"))) {
							byte[] buffer = new byte[65536];
							long size = 0; int n;
							while ((n = in.read(buffer)) != -1) {
								size += n;
								// Because the total is checked before each write, at most
								// 1,073,741,824 bytes reach the file.
								if (size > 1024L * 1024L * 1024L) throw new IOException("Update archive exceeds 1 GiB");
								out.write(buffer, 0, n);
							}
						}
					}
					logger.debug("Archive downloaded: " + Files.size(job.resolve("archive.zip")) + " bytes.");
					logger.debug("Verifying downloaded archive SHA256.");
					// A verify failure reaches the catch below, which cancels the job.
					UpdateSupport.verify(job.resolve("archive.zip"), manifest.get("sha256"));
					logger.info("GUI update downloaded and SHA256 verified.");
					// The updater is launched from this copy in job, not from the updater.jar
					// inside root.
					Files.copy(root.resolve("updater.jar"), job.resolve("updater.jar"));
					Files.copy(root.resolve("updater.properties"), job.resolve("updater.properties"));
					// job.properties records the install root, the Java executable, the expected
					// hash and the elevate flag for the updater.
					Properties p = new Properties();
					p.setProperty("root", root.toString()); p.setProperty("java", UpdateSupport.javaExecutable());
					p.setProperty("sha256", manifest.get("sha256")); p.setProperty("elevate", Boolean.toString(elevate));
					UpdateSupport.writeProperties(job.resolve("job.properties"), p);
					logger.debug("Updater job prepared; awaiting restart confirmation.");

					// The restart prompt is shown before settings are saved, so cancellation leaves the user state untouched.
					final boolean[] confirmed = {false};
					// invokeAndWait blocks the worker until the user answers on the event thread,
					// and the one-element array carries the answer out of the Runnable. The
					// progress dialog is hidden during the prompt and reshown only on
					// confirmation.
					SwingUtilities.invokeAndWait(new Runnable() { public void run() {
						progress.setVisible(false);
						String[] options = {"Restart and install", "Cancel"};
						confirmed[0] = JOptionPane.showOptionDialog(parent,
							"The update has been downloaded and verified.\nThe application will restart to install the update.",
							"Application update", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null,
							options, options[0]) == 0;
						if (confirmed[0]) progress.setVisible(true);
					}});
					// Cancelling deletes the four staged files and then the empty directory, and
					// returning null tells done to stop there.
					if (!confirmed[0]) {
						logger.info("GUI update cancelled before updater launch; removing temporary files.");
						for (String f : Arrays.asList("archive.zip", "updater.jar", "updater.properties", "job.properties")) Files.deleteIfExists(job.resolve(f));
						Files.delete(job); logger.debug("Cancelled update temporary directory removed: " + job); return null;
					}
					logger.info("GUI update restart confirmed.");

					// The channel stays open for GUI lifetime; its OS lock disappears if the process dies for any reason.
					parentChannel = FileChannel.open(job.resolve("parent.lock"), StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE);
					// lock waits until an exclusive lock is granted; CREATE_NEW would fail on an
					// existing file, but job is newly created.
					parentLock = parentChannel.lock();
					logger.debug("GUI lifetime lock acquired; starting updater with Java: " + UpdateSupport.javaExecutable());
					// The updater receives the job directory as its --coordinate argument and runs
					// with job as its working directory, and both of its output streams go to
					// updater.log there.
					updater = new ProcessBuilder(UpdateSupport.javaExecutable(), "-jar", job.resolve("updater.jar").toString(),
						"--coordinate", job.toString()).directory(job.toFile()).redirectErrorStream(true)
						.redirectOutput(job.resolve("updater.log").toFile()).start();
					logger.info("Updater launched. Installation logs: " + job);
					logger.debug("Waiting for updater readiness (up to 5 minutes).");

					// The loop ends once ready exists. Before that, an error.txt file, a dead
					// updater or the five-minute deadline ends it with an IOException, whose
					// message for error.txt is the file's UTF-8 text.
					long deadline = System.nanoTime() + TimeUnit.MINUTES.toNanos(5);
					while (!Files.exists(job.resolve("ready"))) {
						if (Files.exists(job.resolve("error.txt"))) throw new IOException(new String(Files.readAllBytes(job.resolve("error.txt")), StandardCharsets.UTF_8));
						if (!updater.isAlive()) throw new IOException("Updater stopped before installation. See " + job);
						if (System.nanoTime() > deadline) throw new IOException("Timed out starting the updater.");
						Thread.sleep(250);
					}
					logger.info("Updater is ready to install the GUI update.");
					return job;
				} catch(Exception e) {
					// Signal cancellation to the updater and remove the downloaded archive.
					try { cancelPreparedUpdate(job); } catch (IOException cleanupError) { e.addSuppressed(cleanupError); }
					// Only the archive is removed, and the job directory with updater.log stays.
					// Cleanup failures are attached as suppressed exceptions, and the original is
					// rethrown for done.
					try { Files.deleteIfExists(job.resolve("archive.zip")); } catch (IOException cleanupError) { e.addSuppressed(cleanupError); }
					throw e;
				}
			}

			// This is the only place that creates go. If get throws, the worker has already
			// cancelled, so cancelling again only rewrites the cancel file.
			@Override protected void done() {
				progress.dispose();
				try {
					Path prepared = get();
					// null means the user cancelled at the restart prompt, and the staged files
					// are already gone.
					if (prepared == null) return;
					if (parent instanceof JDialog) ((JDialog) parent).dispose();
					logger.debug("Saving GUI tab state before update shutdown.");
					// Vetoes are converted to cancellation before the updater is told to proceed.
					if (!CallaLinApp.mainView.prepareForClose()) {
						logger.info("GUI update shutdown cancelled by a tab.");
						cancelPreparedUpdate(prepared); return;
					}
					// Re-checked after prepareForClose, because the updater may have stopped or
					// failed after signalling ready.
					if (!updater.isAlive() || Files.exists(prepared.resolve("error.txt"))) {
						throw new IOException("Updater stopped while waiting for the application to close. Please retry.");
					}
					// Settings are saved before go is created, so they are on disk once the
					// updater may proceed.
					Settings.save(); Files.createFile(prepared.resolve("go"));
					logger.info("Closing GUI to install the update; updater will restart the application.");
					// If exit returns, shutdown did not happen, so the job is cancelled and the
					// lock released while the GUI keeps running.
					CallaLinApp.getApplication().exit();
					logger.info("GUI shutdown vetoed; cancelling the update.");
					cancelPreparedUpdate(prepared);
				} catch (Exception e) {
					logError("Unable to install GUI update" + (job == null ? "." : "; job directory: " + job), e);
					// job is null if createTempDirectory failed, so cancellation is attempted only
					// with a directory.
					if (job != null) try { cancelPreparedUpdate(job); } catch (IOException cleanupError) { logError("Unable to cancel prepared GUI update: " + job, cleanupError); }
					message(parent, "Unable to install the update: " + reason(e), true);
				} finally { busy = false; }
			}
		}.execute();
	}

	/**
	 * Files.write creates cancel or empties an existing one. Nulling the fields after release
	 * means a second call only rewrites cancel, so both the worker and done can call it.
	 */
	private static void cancelPreparedUpdate(Path job) throws IOException {
		logger.debug("Cancelling updater job and releasing GUI lifetime lock: " + job);
		Files.write(job.resolve("cancel"), new byte[0]);
		if (parentLock != null) { parentLock.release(); parentLock = null; }
		if (parentChannel != null) { parentChannel.close(); parentChannel = null; }
	}

	/**
	 * Modeless, so the event thread keeps running during the work. The owner is parent itself when
	 * it is a window, otherwise its enclosing window. The user cannot close it, and callers
	 * dispose it.
	 */
	private static JDialog progress(Component parent, String text) {
		Window owner = parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
		JDialog dialog = new JDialog(owner, "Application update", Dialog.ModalityType.MODELESS);
		JPanel panel = new JPanel(new BorderLayout(10,10));
		panel.setBorder(BorderFactory.createEmptyBorder(16,16,16,16));
		panel.add(new JLabel(text), BorderLayout.NORTH);
		JProgressBar bar = new JProgressBar(); bar.setIndeterminate(true);
		panel.add(bar, BorderLayout.CENTER); dialog.setContentPane(panel);
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE); dialog.pack();
		dialog.setLocationRelativeTo(parent); dialog.setVisible(true); return dialog;
	}

	private static void message(Component parent, String text, boolean error) {
		JOptionPane.showMessageDialog(parent, text, "Application update", error ? JOptionPane.ERROR_MESSAGE : JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Follows getCause to the innermost throwable, so an ExecutionException from get reports the
	 * underlying exception, such as the IOException carrying error.txt's text.
	 */
	private static String reason(Exception e) {
		Throwable cause = e;
		while (cause.getCause() != null) cause = cause.getCause();
		return cause.toString();
	}

	/**
	 * Puts the message and the full stack trace into a single error log entry.
	 */
	private static void logError(String message, Throwable error) {
		StringWriter trace = new StringWriter();
		error.printStackTrace(new PrintWriter(trace));
		logger.error(message + "\n" + trace);
	}
}
