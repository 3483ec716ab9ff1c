package sbgc.utils.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;

import callalin.CallaLinApp;
import sbgc.object.BoardParams;
import sbgc.object.BoardParamsSavedData;
import sbgc.service.upgrade.VersionImpl;
import sbgc.utils.FileUtil;

/**
 * A profile saved to an XML file (as File > Save profile does) loads back with its values,
 * and a profile template limits the saved file to the template's elements (File > Save using
 * template); what such a file lacks is taken from the current parameters on loading.
 */
public class ProfileXmlTest {

    @BeforeClass
    public static void appVersion() {
        if (CallaLinApp.version == null) {
            CallaLinApp.version = new VersionImpl(CallaLinApp.VERSION, 0);
        }
    }

    private static File save(BoardParams params, HashSet<String> allowed) throws Exception {
        File f = File.createTempFile("profile", ".profile");
        f.deleteOnExit();
        String xml = XmlUtils.configureXStream(allowed).toXML(new BoardParamsSavedData(params, 0, null));
        FileUtil.save(f.getAbsolutePath(), xml);
        return f;
    }

    @Test
    public void savedProfileLoadsBack() throws Exception {
        BoardParams params = new BoardParams();
        params.profiles[0].gyroTrust = 123;
        params.profiles[0].P[1] = 45;
        File f = save(params, null);

        BoardParams current = new BoardParams();
        BoardParams loaded = XmlUtils.loadProfileXML(f, current, current.profiles[0]).join(current, 0);
        assertEquals(123, loaded.profiles[0].gyroTrust);
        assertEquals(45, loaded.profiles[0].P[1]);
    }

    @Test
    public void templateRestrictsSavedElements() throws Exception {
        File template = File.createTempFile("template", ".xml");
        template.deleteOnExit();
        Files.write(template.toPath(),
                "<saved-configuration><profile><gyroTrust/><follow__roll__mix__start/></profile></saved-configuration>".getBytes("UTF-8"));
        HashSet<String> allowed = XmlUtils.parseAllowedTagsFromProfileTemplate(template.getPath());

        BoardParams params = new BoardParams();
        params.profiles[0].gyroTrust = 77;
        params.profiles[0].follow_roll_mix_start = 7;
        params.profiles[0].P[1] = 45;
        File f = save(params, allowed);
        String xml = new String(Files.readAllBytes(f.toPath()), "UTF-8");
        assertTrue(xml.contains("<gyroTrust>77</gyroTrust>"));
        // element names as XStream writes them ('_' doubled) select the field
        assertTrue(xml.contains("<follow__roll__mix__start>7</follow__roll__mix__start>"));
        assertFalse(xml.contains("<P>"));
        assertFalse(xml.contains("<board-params>"));

        // what the file lacks comes from the current parameters
        BoardParams current = new BoardParams();
        current.profiles[0].P[1] = 9;
        current.profiles[0].rcDeadband = 12;
        current.profiles[0].d_lpfFreq[0] = 30;
        BoardParams loaded = XmlUtils.loadProfileXML(f, current, current.profiles[0]).join(current, 0);
        assertEquals(77, loaded.profiles[0].gyroTrust);
        assertEquals(7, loaded.profiles[0].follow_roll_mix_start);
        assertEquals(9, loaded.profiles[0].P[1]);
        assertEquals(12, loaded.profiles[0].rcDeadband); // a number the file lacks too
        assertEquals(30, loaded.profiles[0].d_lpfFreq[0]); // not converted as if from an old version
    }
}
