/*
 * User preferences of the program, kept as a properties file in the user's folder. Every read
 * carries the caller's default, so a missing or damaged file just means default values.
 * All members are static; reads and writes are synchronized, as the file is also saved from
 * worker threads.
 */
package sbgc.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

public class Settings {

    private static final Log logger = Log.getLogger(Settings.class.getName());

    private static final String SETTINGS_FILE_NAME = "settings.properties";

    /** Folder name of the per-user files under the home folder. */
    private static final String USER_DIR_NAME = ".callalin";

    /** System property that points the per-user folder elsewhere (e.g. for test runs). */
    private static final String USER_DIR_PROPERTY = "callalin.userdir";

    private static final Properties props = new Properties();

    private Settings() {
    }

    /** Reads the settings file and creates the per-user folders. Never throws. */
    public static synchronized void load() {
        props.clear();
        File dir = new File(getUserDir());
        if (!new File(dir, "logs").isDirectory() && !new File(dir, "logs").mkdirs()) {
            logger.warn("Can't create user folder " + dir.getPath());
        }
        File file = new File(getPropertiesFileName(SETTINGS_FILE_NAME, true));
        if (!file.exists()) {
            logger.info("No settings file yet: " + file.getPath());
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            props.load(in);
            logger.debug("Settings loaded from " + file.getPath() + ": " + props.size());
        } catch (Exception e) {
            props.clear();
            logger.error("Error loading settings from " + file.getPath() + ": " + e);
        }
    }

    /** Writes the settings file. Errors are logged, not thrown. */
    public static synchronized void save() {
        File file = new File(getPropertiesFileName(SETTINGS_FILE_NAME, true));
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            props.store(out, "User settings");
        } catch (IOException e) {
            logger.error("Error saving settings to " + file.getPath() + ": " + e);
        }
    }

    /** The value, or null if the key is not set. */
    public static synchronized String get(String key) {
        return props.getProperty(key);
    }

    public static synchronized String get(String key, String def) {
        return props.getProperty(key, def);
    }

    public static int getInt(String key, int def) {
        String v = get(key);
        if (v == null) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static float getFloat(String key, float def) {
        String v = get(key);
        if (v == null) {
            return def;
        }
        try {
            return Float.parseFloat(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** True for "true" (any case) and "1"; false when not set. */
    public static boolean is(String key) {
        return is(key, false);
    }

    public static boolean is(String key, boolean def) {
        String v = get(key);
        if (v == null || v.trim().isEmpty()) {
            return def;
        }
        v = v.trim();
        return v.equalsIgnoreCase("true") || v.equals("1");
    }

    /** Sets the value; null removes the key. */
    public static synchronized void set(String key, String value) {
        if (value == null) {
            props.remove(key);
        } else {
            props.setProperty(key, value);
        }
    }

    public static void set(String key, int value) {
        set(key, String.valueOf(value));
    }

    public static void set(String key, boolean value) {
        set(key, String.valueOf(value));
    }

    public static void set(String key, float value) {
        set(key, String.valueOf(value));
    }

    public static synchronized void remove(String key) {
        props.remove(key);
    }

    /** Locale from locale.language and locale.country, else the system default. */
    public static Locale getLocale() {
        String language = get("locale.language");
        if (language == null || language.trim().isEmpty()) {
            return Locale.getDefault();
        }
        return new Locale(language.trim(), get("locale.country", "").trim());
    }

    /** Writable per-user folder (no trailing separator). */
    public static String getUserDir() {
        String dir = System.getProperty(USER_DIR_PROPERTY);
        if (dir == null || dir.isEmpty()) {
            dir = System.getProperty("user.home") + File.separator + USER_DIR_NAME;
        }
        return new File(dir).getAbsolutePath();
    }

    /** Install folder holding the flashing tools: the folder of the program's jar, else user.dir. */
    public static String getWorkingDirectory() {
        try {
            File f = new File(Settings.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (f.isFile() && f.getParentFile() != null) {
                return f.getParentFile().getAbsolutePath();
            }
        } catch (Exception e) {
            logger.debug("Can't locate the program's jar: " + e);
        }
        return new File(System.getProperty("user.dir")).getAbsolutePath();
    }

    /** Path of a properties file in the per-user folder (userFile) or in the install folder. */
    public static String getPropertiesFileName(String name, boolean userFile) {
        String dir = userFile ? getUserDir() : getWorkingDirectory();
        return dir + File.separator + name;
    }

    /**
     * Key stroke stored under key, e.g. "alt 1" or "F5"; a stroke without modifiers gets
     * defaultModifiers. Null when not set or not readable.
     */
    public static KeyStroke getShortcutKey(String key, int defaultModifiers) {
        String v = get(key);
        if (v == null || v.trim().isEmpty()) {
            return null;
        }
        KeyStroke ks = KeyStroke.getKeyStroke(v.trim());
        if (ks == null) {
            logger.warn("Invalid shortcut \"" + v + "\" for " + key);
            return null;
        }
        if (ks.getModifiers() == 0 && ks.getKeyCode() != 0) {
            ks = KeyStroke.getKeyStroke(ks.getKeyCode(), defaultModifiers, ks.isOnKeyRelease());
        }
        return ks;
    }

    /** Selects the buttons by the bit mask stored under key (bit i = button i). */
    public static void selectToggleButton(String key, JToggleButton[] buttons, int defaultBits) {
        int bits = getInt(key, defaultBits);
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setSelected((bits & (1 << i)) != 0);
        }
    }

    /** Stores the selection of the buttons as a bit mask (bit i = button i). */
    public static void setToggleButton(String key, JToggleButton[] buttons) {
        set(key, sbgc.ui.Utils.getToggleButtonSelectedBits(buttons));
    }

    /** Stores each spinner's value under its name. */
    public static void saveSpinnerValues(JSpinner[] spinners) {
        for (JSpinner s : spinners) {
            if (s != null && s.getName() != null) {
                set(s.getName(), String.valueOf(s.getValue()));
            }
        }
    }

    /** Sets each spinner whose name is stored, as the number type of its current value. */
    public static void restoreSpinnerValues(JSpinner[] spinners) {
        for (JSpinner s : spinners) {
            if (s == null || s.getName() == null) {
                continue;
            }
            String v = get(s.getName());
            if (v == null) {
                continue;
            }
            try {
                Object cur = s.getValue();
                v = v.trim();
                if (cur instanceof Integer) {
                    s.setValue(Integer.valueOf((int) Double.parseDouble(v)));
                } else if (cur instanceof Float) {
                    s.setValue(Float.valueOf(v));
                } else if (cur instanceof Long) {
                    s.setValue(Long.valueOf((long) Double.parseDouble(v)));
                } else if (cur instanceof Short) {
                    s.setValue(Short.valueOf((short) Double.parseDouble(v)));
                } else if (cur instanceof Number) {
                    s.setValue(Double.valueOf(v));
                } else {
                    s.setValue(v);
                }
            } catch (IllegalArgumentException e) {
                logger.warn("Can't restore " + s.getName() + " = " + v + ": " + e);
            }
        }
    }

    public static void saveCheckBoxValues(JCheckBox[] boxes) {
        for (JCheckBox b : boxes) {
            if (b != null && b.getName() != null) {
                set(b.getName(), b.isSelected());
            }
        }
    }

    public static void restoreCheckBoxValues(JCheckBox[] boxes, boolean def) {
        for (JCheckBox b : boxes) {
            if (b != null && b.getName() != null) {
                b.setSelected(is(b.getName(), def));
            }
        }
    }

    /** One array of the elements of first followed by those of each array in rest. */
    @SafeVarargs
    @SuppressWarnings("unchecked")
    public static <T> T[] concatArrays(T[] first, T[]... rest) {
        int len = first.length;
        for (T[] a : rest) {
            len += a.length;
        }
        T[] res = (T[]) Array.newInstance(first.getClass().getComponentType(), len);
        System.arraycopy(first, 0, res, 0, first.length);
        int pos = first.length;
        for (T[] a : rest) {
            System.arraycopy(a, 0, res, pos, a.length);
            pos += a.length;
        }
        return res;
    }
}
