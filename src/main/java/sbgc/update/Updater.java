/*
 * Runs as a separate JVM in one of two roles that share a job directory: the coordinator starts
 * the installer, optionally elevated through Windows UAC, and restarts the application afterwards,
 * while the installer verifies, extracts and validates the archive and then swaps files in with
 * backup and rollback. The two roles, and the application on the other side, talk only through
 * files in the job directory: ready, go, cancel, installed, rolled-back and error.txt. The order
 * is fixed: the installer stages and signals ready, waits for go and free locks, installs, then
 * writes a status marker, which the coordinator reads once the installer process exits.
 */
package sbgc.update;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;

public final class Updater {
    /**
     * Grace period after the go marker first appears; it replaces whatever remains of the
     * ten-minute deadline in waitForExit.
     */
    private static final long WAIT_MILLIS = 120_000;

    public static void main(String[] args) {
        Path job = null;
        // Computed before the argument check so the catch block knows the role even on bad usage;
        // a malformed command line counts as coordinator, so the error dialog is shown.
        boolean install = args.length == 2 && "--install".equals(args[0]);
        int exitCode = 0;
        PrintStream originalOut = null;
        try {
            if (args.length != 2 || (!install && !"--coordinate".equals(args[0])))
                throw new IOException("Usage: updater.jar --coordinate|--install <job directory>");
            // toRealPath throws if the directory is missing, leaving job null, so no error.txt is
            // written and the dialog omits the details path.
            job = Paths.get(args[1]).toRealPath();
            // Each role appends to its own log; autoflush is on so lines survive a System.exit.
            originalOut = new PrintStream(Files.newOutputStream(job.resolve(install ? "install.log" : "updater.log"),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND), true, "UTF-8");
            // Both streams are redirected so stack traces from printStackTrace land in the same
            // log file as log() output.
            System.setOut(originalOut);
            System.setErr(originalOut);
            log("Starting " + (install ? "installer" : "coordinator") + "; job directory: " + job);
            Properties config = UpdateSupport.readProperties(job.resolve("job.properties"));
            if (install) install(job, config);
            else coordinate(job, config);
            log("Completed successfully.");
        } catch (Exception e) {
            exitCode = 1;
            log("ERROR: " + e);
            e.printStackTrace();
            if (job != null) {
                // The coordinator reads this file to build the message it reports when the
                // installer exits non-zero.
                try { Files.write(job.resolve("error.txt"), e.toString().getBytes(StandardCharsets.UTF_8)); }
                catch (IOException ignored) { }
            }
            // The dialog appears only in the coordinator role, and only when the job is unknown or
            // the go marker shows shutdown was already requested.
            if (!install && (job == null || Files.exists(job.resolve("go")))) {
                JOptionPane.showMessageDialog(null,
                        "Update failed: " + e.getMessage() + (job == null ? "" : "\nDetails: " + job),
                        "SimpleBGC update", JOptionPane.ERROR_MESSAGE);
            }
        }
        log("Exiting with code " + exitCode);
        if (originalOut != null) originalOut.close();
        // The explicit exit passes the code to the waiting coordinator and ends any AWT threads
        // started by the dialog.
        System.exit(exitCode);
    }

    private static void log(String message) { System.out.println(Instant.now() + " " + message); }

    private static void coordinate(Path job, Properties config) throws Exception {
        Path root = Paths.get(config.getProperty("root")).toRealPath();
        String java = config.getProperty("java");
        Properties launcher = UpdateSupport.readProperties(job.resolve("updater.properties"));
        // The restart command is built before any installer starts, so a bad launcher
        // configuration fails while nothing has changed yet.
        List<String> restart = UpdateSupport.launchCommand(launcher, java);
        log("Installation directory: " + root + "; Java runtime: " + java);
        log("Restart configuration loaded.");

        Process installer;
        if ("true".equals(config.getProperty("elevate"))) {
            log("Requesting administrator permission via UAC.");
            // Elevation is implemented only through PowerShell, so any other platform fails here
            // before an installer is launched.
            if (!UpdateSupport.windows()) throw new IOException("Install in a directory writable by your user, or install manually.");
            String args = "-jar \"" + job.resolve("updater.jar") + "\" --install \"" + job + "\"";
            // -Wait -PassThru returns the started process, so its exit code becomes PowerShell's
            // exit code; a refused UAC prompt throws inside try, is printed, and exits 1.
            String command = "$ErrorActionPreference='Stop'; try { $p=Start-Process -FilePath " + psQuote(java)
                    + " -ArgumentList " + psQuote(args)
                    + " -Verb RunAs -WindowStyle Hidden -Wait -PassThru; exit $p.ExitCode } catch { Write-Output $_; exit 1 }";
            // -EncodedCommand expects Base64 of UTF-16LE text, which avoids quoting the script on
            // the command line.
            String encoded = Base64.getEncoder().encodeToString(command.getBytes(StandardCharsets.UTF_16LE));
            // Built from SystemRoot rather than looked up on PATH.
            Path powershell = Paths.get(System.getenv("SystemRoot"), "System32", "WindowsPowerShell", "v1.0", "powershell.exe");
            installer = new ProcessBuilder(powershell.toString(), "-NoProfile", "-NonInteractive", "-WindowStyle", "Hidden",
                    "-EncodedCommand", encoded).redirectErrorStream(true).redirectOutput(job.resolve("elevation.log").toFile()).start();
        } else {
            log("Starting installer with current user permissions.");
            installer = new ProcessBuilder(java, "-jar", job.resolve("updater.jar").toString(), "--install", job.toString())
                    .redirectErrorStream(true).redirectOutput(job.resolve("install.log").toFile()).start();
        }
        log("Waiting for installer completion.");

        // In the elevated case this is PowerShell's exit code, which mirrors the installer's exit
        // code or 1 on failure.
        int exit = installer.waitFor();
        log("Installer launcher exited with code " + exit);
        // The restart happens before the exit code is checked, so the application comes back after
        // both a completed install and a complete rollback; an incomplete rollback writes neither
        // marker and so gets no restart.
        if (Files.exists(job.resolve("installed")) || Files.exists(job.resolve("rolled-back"))) {
            log(Files.exists(job.resolve("installed"))
                    ? "Restarting updated application."
                    : "Restarting application after rollback.");
            new ProcessBuilder(restart).directory(root.toFile()).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.appendTo(job.resolve("restart.log").toFile())).start();
            log("Application process started; output: " + job.resolve("restart.log"));
        }
        if (exit != 0) {
            // error.txt is absent when the installer never reached its catch block, for example
            // when the elevation prompt was refused.
            String message = Files.exists(job.resolve("error.txt"))
                    ? new String(Files.readAllBytes(job.resolve("error.txt")), StandardCharsets.UTF_8)
                    : "Installation was cancelled or administrator permission was denied.";
            throw new IOException(message);
        }

        log("Removing temporary job files; diagnostic logs are retained.");
        // Only control files and the archive are removed; the logs stay, and the installer has
        // already deleted stage and backup on success.
        for (String file : Arrays.asList("archive.zip", "parent.lock", "ready", "go", "installed", "job.properties", "updater.properties"))
            Files.deleteIfExists(job.resolve(file));
        // The running JVM is executing from updater.jar, so deletion is deferred to JVM exit.
        job.resolve("updater.jar").toFile().deleteOnExit();
    }

    /**
     * Produces a single-quoted PowerShell literal with embedded quotes doubled, e.g. O'Brien
     * becomes 'O''Brien'.
     */
    private static String psQuote(String value) { return "'" + value.replace("'", "''") + "'"; }

    static void install(Path job, Properties config) throws Exception {
        Path root = Paths.get(config.getProperty("root")).toRealPath();
        log("Preparing installation in " + root);
        Path parentJar = root.resolve("CallaLin.jar");
        // NOFOLLOW_LINKS rejects a symlink standing in for the application JAR.
        if (!Files.isRegularFile(parentJar, LinkOption.NOFOLLOW_LINKS)) throw new IOException("Application JAR not found: " + parentJar);
        Path archive = job.resolve("archive.zip");
        log("Verifying archive SHA256: " + archive);
        // The hash is checked before anything is extracted.
        UpdateSupport.verify(archive, config.getProperty("sha256", ""));
        log("SHA256 verified.");
        // createDirectory fails if stage already exists, so a job directory left over from an
        // earlier run stops here.
        Path stage = Files.createDirectory(job.resolve("stage"));
        log("Extracting and validating archive in " + stage);
        List<Path> entries = extract(archive, stage);
        log("Archive extracted: " + entries.size() + " files.");
        // Entries are normalized relative paths, so this matches only a JAR at the archive root.
        if (!entries.contains(Paths.get("CallaLin.jar"))) throw new IOException("Archive has no root CallaLin.jar");
        // Destinations are checked before ready is signalled, so the application is not asked to
        // shut down for an update that would be refused.
        for (Path entry : entries) safeTarget(root, entry);
        if (!UpdateSupport.writableDirectory(root)) throw new IOException("No write access to " + root);
        log("Destination validation and write-access check passed.");
        Files.createFile(job.resolve("ready"));
        log("Installer ready; waiting for GUI shutdown request (up to 10 minutes).");
        waitForExit(job, parentJar);
        // Checked again after the wait because the installation directory may have changed while
        // the installer was waiting.
        for (Path entry : entries) safeTarget(root, entry);

        Path backup = Files.createDirectory(job.resolve("backup"));
        log("Installing files; backup directory: " + backup);
        List<Path> changed = new ArrayList<>();
        int preserved = 0;
        try {
            for (Path entry : entries) {
                Path target = safeTarget(root, entry);
                // A first path segment of conf, in any case, keeps existing files:
                // conf/app.properties is skipped if present but installed if new, and skipped
                // files never enter changed.
                if (entry.getName(0).toString().equalsIgnoreCase("conf") && Files.exists(target)) {
                    preserved++;
                    log("Preserving configuration: " + entry);
                    continue;
                }
                log("Installing: " + entry);
                // Only existing files get a backup copy; rollback uses the presence of that copy
                // to tell replaced files from new ones.
                if (Files.exists(target)) {
                    // Refuses to overwrite directories or symlinks in place.
                    if (!Files.isRegularFile(target, LinkOption.NOFOLLOW_LINKS)) throw new IOException("Not a regular file: " + target);
                    Path original = backup.resolve(entry);
                    Files.createDirectories(original.getParent());
                    Files.copy(target, original, StandardCopyOption.COPY_ATTRIBUTES);
                }
                Files.createDirectories(target.getParent());
                // Recorded before replace so a file whose replacement failed partway is still
                // rolled back.
                changed.add(entry);
                replace(stage.resolve(entry), target);
            }
        } catch (Exception e) {
            log("Installation failed: " + e + "; rolling back " + changed.size() + " files.");
            // Undo runs newest first, mirroring the install order.
            Collections.reverse(changed);
            boolean complete = true;
            for (Path entry : changed) {
                try {
                    log("Rolling back: " + entry);
                    Path original = backup.resolve(entry);
                    // A backup means the file existed and is restored; no backup means the update
                    // added it, so it is removed.
                    if (Files.exists(original)) replace(original, safeTarget(root, entry));
                    else Files.deleteIfExists(safeTarget(root, entry));
                } catch (Exception rollbackFailure) {
                    log("ERROR restoring " + entry + ": " + rollbackFailure);
                    // Rollback failures stay attached to the original exception and are shown in
                    // its stack trace.
                    e.addSuppressed(rollbackFailure);
                    complete = false;
                }
            }
            // rolled-back is written only when every file was restored, which is the coordinator's
            // signal that a restart is safe.
            if (complete) Files.createFile(job.resolve("rolled-back"));
            log(complete ? "Rollback completed; previous files restored."
                    : "Rollback incomplete; backup retained at " + backup);
            throw new IOException("Installation failed; "
                    + (complete ? "previous files restored." : "restore backup manually from " + backup), e);
        }
        // Written before cleanup, so if a later delete fails the installer exits 1 yet the
        // coordinator still restarts the updated application and then reports the error.
        Files.createFile(job.resolve("installed"));
        log("Installation completed: " + changed.size() + " files installed, " + preserved + " configuration files preserved.");
        log("Removing downloaded archive, staging directory and backup.");
        Files.delete(archive);
        deleteTree(stage);
        deleteTree(backup);
        log("Installation cleanup completed.");
    }

    private static void waitForExit(Path job, Path jar) throws Exception {
        // Ten-minute limit for the go marker to appear.
        long deadline = System.nanoTime() + TimeUnit.MINUTES.toNanos(10);
        boolean reported = false;
        while (System.nanoTime() < deadline) {
            // Cancel is honoured on every poll, including during the grace period after go.
            if (Files.exists(job.resolve("cancel"))) throw new IOException("Update cancelled before application exit.");
            if (Files.exists(job.resolve("go"))) {
                if (!reported) {
                    log("GUI shutdown requested; waiting for process and JAR locks (up to 120 seconds).");
                    // Reset only once, on the first poll that sees go.
                    deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(WAIT_MILLIS);
                    reported = true;
                }
                // The GUI holds parent.lock for its lifetime; both locks must be free before installing.
                try (FileChannel lifetime = FileChannel.open(job.resolve("parent.lock"), StandardOpenOption.WRITE);
                     FileLock process = lifetime.tryLock()) {
                    // tryLock returns null when another process holds the lock and throws
                    // OverlappingFileLockException when this JVM does; both mean the application
                    // is not yet gone, so polling continues.
                    if (process != null) {
                        // The JAR must also open for writing and lock in the same pass; an open
                        // failure is an IOException and is ignored like a held lock.
                        try (FileChannel app = FileChannel.open(jar, StandardOpenOption.WRITE);
                             FileLock jarLock = app.tryLock()) {
                            if (jarLock != null) {
                                log("GUI lifetime lock released; application JAR is writable.");
                                return;
                            }
                        }
                    }
                } catch (IOException | OverlappingFileLockException ignored) { }
            }
            // Polls every 500 ms, about 1200 times over ten minutes.
            Thread.sleep(500);
        }
        throw new IOException("Timed out waiting for CallaLin.jar to become writable. Close other running copies and retry.");
    }

    static Path safeTarget(Path root, Path entry) throws IOException {
        // Normalizes before the prefix test: with root /app, entry a/../../x becomes /x and is
        // rejected; an entry that normalizes to root itself is rejected too.
        Path target = root.resolve(entry).normalize();
        if (entry.isAbsolute() || !target.startsWith(root) || target.equals(root)) throw new IOException("Unsafe ZIP path: " + entry);
        Path current = root;
        // Each prefix is checked on disk, e.g. /app/lib then /app/lib/x.jar, so a symlinked or
        // otherwise redirected directory anywhere along the path is refused; the comparison
        // assumes root is already a real path, as both callers supply.
        for (Path part : root.relativize(target)) {
            current = current.resolve(part);
            if (Files.isSymbolicLink(current) || !current.toFile().getCanonicalFile().toPath().startsWith(root))
                throw new IOException("Symlink or redirected destination: " + current);
        }
        return target;
    }

    static List<Path> extract(Path archive, Path stage) throws IOException {
        List<Path> files = new ArrayList<>();
        Set<Path> targets = new HashSet<>();
        long expanded = 0;
        try (ZipFile zip = new ZipFile(archive.toFile())) {
            for (Enumeration<? extends ZipEntry> it = zip.entries(); it.hasMoreElements();) {
                ZipEntry item = it.nextElement();
                // Backslash separators are treated as slashes so Windows-style names get the same
                // checks.
                String name = item.getName().replace('\\', '/');
                // A leading slash or any colon, which covers drive letters, is rejected.
                if (name.startsWith("/") || name.contains(":")) throw new IOException("Unsafe ZIP path: " + name);
                // Segments ending in a dot or space are rejected because Windows drops such
                // trailing characters, which would let different names alias one file; a lone .
                // segment is caught as well.
                for (String segment : name.split("/"))
                    if (segment.equals("..") || segment.endsWith(".") || segment.endsWith(" "))
                        throw new IOException("Unsafe ZIP path: " + name);
                Path relative = Paths.get(name).normalize();
                Path unpacked = safeTarget(stage, relative);
                // Duplicates are detected after normalization, so a/b and a//b collide; the set
                // also caps the archive at 100,000 entries.
                if (!targets.add(unpacked) || targets.size() > 100_000) throw new IOException("Duplicate or excessive ZIP entries");
                if (item.isDirectory()) { Files.createDirectories(unpacked); continue; }
                Files.createDirectories(unpacked.getParent());
                try (InputStream input = zip.getInputStream(item);
                     OutputStream output = Files.newOutputStream(unpacked, StandardOpenOption.CREATE_NEW)) {
                    byte[] buffer = new byte[65536];
                    CRC32 crc = new CRC32();
                    long size = 0, read;
                    while ((read = input.read(buffer)) != -1) {
                        // expanded sums all entries, size counts this entry only; the 2 GiB cap
                        // (2147483648 bytes) is applied to bytes actually read, not to sizes
                        // declared in the archive.
                        expanded += read;
                        size += read;
                        if (expanded > 2L * 1024 * 1024 * 1024) throw new IOException("Expanded archive exceeds 2 GiB");
                        crc.update(buffer, 0, (int) read);
                        output.write(buffer, 0, (int) read);
                    }
                    // The bytes written must match the CRC and size recorded in the archive for
                    // that entry.
                    if (crc.getValue() != item.getCrc() || size != item.getSize())
                        throw new IOException("Corrupt ZIP entry: " + name);
                }
                // Only files are returned, as paths relative to the archive root; directories are
                // created but not listed.
                files.add(relative);
            }
        }
        return files;
    }

    private static void replace(Path source, Path target) throws IOException {
        // The temporary file sits in the target's directory so the move below is a rename on the
        // same filesystem.
        Path temp = Files.createTempFile(target.getParent(), ".update-", ".tmp");
        try {
            Files.copy(source, temp, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            if (!UpdateSupport.windows()) {
                try {
                    // Keeps the existing target's permissions, or the source's for new files, and
                    // makes .sh files owner-executable.
                    Set<PosixFilePermission> permissions = Files.getPosixFilePermissions(Files.exists(target) ? target : source);
                    if (target.toString().endsWith(".sh")) permissions.add(PosixFilePermission.OWNER_EXECUTE);
                    Files.setPosixFilePermissions(temp, permissions);
                }
                catch (UnsupportedOperationException ignored) { }
            }
            try {
                Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException ignored) {
                // Falls back to a non-atomic replace where atomic rename is unsupported.
                Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING);
            }
        } finally {
            // After a successful move the temporary file no longer exists, so this only cleans up
            // after a failure.
            Files.deleteIfExists(temp);
        }
    }

    private static void deleteTree(Path root) throws IOException {
        // Deletes files as they are visited and each directory after its contents; a directory
        // traversal error is rethrown, aborting the walk.
        Files.walkFileTree(root, new SimpleFileVisitor<Path>() {
            @Override public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                Files.delete(file);
                return FileVisitResult.CONTINUE;
            }
            @Override public FileVisitResult postVisitDirectory(Path dir, IOException error) throws IOException {
                if (error != null) throw error;
                Files.delete(dir);
                return FileVisitResult.CONTINUE;
            }
        });
    }
}
