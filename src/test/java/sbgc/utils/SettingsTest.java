package sbgc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Settings saved on exit are there after a restart (Settings.save, then Settings.load
 * reading the user folder named by -Dcallalin.userdir); a damaged settings file gives defaults.
 */
public class SettingsTest {
    private String oldDir;
    private File dir;

    @Before
    public void tempUserFolder() throws Exception {
        oldDir = System.getProperty("callalin.userdir");
        dir = Files.createTempDirectory("callalin-settings").toFile();
        System.setProperty("callalin.userdir", dir.getPath());
    }

    @After
    public void restoreUserFolder() {
        new File(dir, "settings.properties").delete();
        new File(dir, "logs").delete();
        dir.delete();
        if (oldDir == null) {
            System.clearProperty("callalin.userdir");
        } else {
            System.setProperty("callalin.userdir", oldDir);
            Settings.load(); // the other tests' settings again
        }
    }

    @Test
    public void savedValuesAreLoadedAfterRestart() {
        Settings.load();
        assertEquals(7, Settings.getInt("frw_update.baud.normal", 7)); // no file yet
        Settings.set("frw_update.baud.normal", 115200);
        Settings.set("gui.update.autocheck", true);
        Settings.save();
        Settings.set("frw_update.baud.normal", 9600); // changed but not saved
        Settings.load();
        assertEquals(115200, Settings.getInt("frw_update.baud.normal", 0));
        assertTrue(Settings.is("gui.update.autocheck"));
    }

    @Test
    public void damagedFileGivesDefaults() throws Exception {
        Files.write(new File(dir, "settings.properties").toPath(),
                "gui.update.autocheck=true\nfrw_update.baud.normal=\\uZZZZ\n".getBytes("ISO-8859-1")); // bad escape
        Settings.load();
        assertEquals(57600, Settings.getInt("frw_update.baud.normal", 57600));
        assertEquals("def", Settings.get("gui.update.autocheck", "def"));
    }
}
