package sbgc.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.Test;

/**
 * Program update, as ApplicationUpdates and Updater use UpdateSupport: the manifest is read and
 * its version compared with the running one; the downloaded archive must match the manifest's
 * SHA-256, and only https addresses are taken.
 */
public class UpdateSupportTest {
    private static final String SHA_ABC = "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad"; // SHA-256 of "abc"

    private static String manifest(String url) {
        return "{\"version\": \"2.75.2\", \"url\": \"" + url + "\", \"sha256\": \"" + SHA_ABC + "\", \"size\": 3}";
    }

    @Test
    public void manifestIsReadAndNewerVersionDetected() throws Exception {
        Map<String, String> m = UpdateSupport.parseManifest(manifest("https://127.0.0.1/app.zip"));
        assertEquals("https://127.0.0.1/app.zip", m.get("url"));
        assertTrue(UpdateSupport.compareVersion(m.get("version"), 2751) > 0);
        assertEquals(0, UpdateSupport.compareVersion(m.get("version"), 2752)); // same version: no update
    }

    @Test(expected = IOException.class)
    public void plainHttpUrlIsRefused() throws Exception {
        UpdateSupport.parseManifest(manifest("http://127.0.0.1/app.zip"));
    }

    @Test
    public void archiveMustMatchSha256() throws Exception {
        Path archive = Files.createTempFile("archive", ".zip");
        try {
            Files.write(archive, "abc".getBytes("US-ASCII"));
            UpdateSupport.verify(archive, SHA_ABC.toUpperCase());
            try {
                UpdateSupport.verify(archive, SHA_ABC.replace('b', 'c'));
                fail("accepted a wrong SHA-256");
            } catch (IOException expected) {
            }
        } finally {
            Files.delete(archive);
        }
    }
}
