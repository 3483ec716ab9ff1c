/*
 * Bootstraps the Swing desktop application on the Swing Application Framework. initialize reads
 * debug switches from launch arguments and the environment, builds the version, copies link
 * strings from resources, loads settings and applies the saved locale; startup then applies the
 * stored theme, creates and shows the main view, and schedules the update check. Static state
 * holds the main view, the theme name and an ordered set of profile templates persisted in
 * settings under numbered keys. Every change to that set is saved first and then broadcast to
 * registered listeners, and the main view registers itself at startup.
 */
package callalin;

import com.nilo.plaf.nimrod.NimRODLookAndFeel;
import com.nilo.plaf.nimrod.NimRODTheme;

import java.awt.Font;
import java.awt.Window;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;

import sbgc.common.IProfileTemplate;
import sbgc.common.ProfileTemplateFactory;
import sbgc.object.BoardInfo;
import sbgc.service.upgrade.VersionImpl;
import sbgc.ui.IProfileTemplatesListener;
import sbgc.update.ApplicationUpdates;
import sbgc.utils.Log;
import sbgc.utils.OSUtil;
import sbgc.utils.Settings;

/**
 * The main class of the application.
 */
public class CallaLinApp extends SingleFrameApplication {

    public static String PROJECT_URI;
    public static String PROJECT_URI_TITLE;
    public static String BUG_REPORT_URI;
    public static String SCRIPTING_REFERENCE_URI;
    public static String GUI_DOWNLOAD_URI;
    /**
     * Combined in initialize with the BUILD number from the version resource bundle to form
     * version.
     */
    public static final int VERSION = 2752;
    /**
     * Null until startup creates the view. setTheme checks for that, but TabWindow dereferences it
     * directly, so dialogs can only be built after startup.
     */
    public static CallaLinView mainView;
    protected static final Log logger = new Log(Logger.getLogger(CallaLinApp.class.getName()));

    // Current application version instance
    public static VersionImpl version;

    /**
     * Application name of the active theme, like: Classic, etc...
     */
    private static String theme = "";

    /**
     * Can only be switched on, by a launch argument or an environment variable; isDebugMode also
     * ORs in the board's own debug flag.
     */
    public static boolean debugMode;

    public static boolean serialDebug;

    /**
     * A list of templates for quick fill firmware profiles pages
     */
    private static LinkedHashSet<IProfileTemplate> profileTemplates = new LinkedHashSet<IProfileTemplate>();

    /**
     * Notified after every change to profileTemplates. Being a HashSet, a listener added twice is
     * notified once, and notification order is unspecified.
     */
    private final static HashSet<IProfileTemplatesListener> profileTemplatesListeners = new HashSet<IProfileTemplatesListener>();

    /**
     * Parses the launch arguments, loads the settings and the profile templates.
     */
    @Override
    protected void initialize(String[] args) {
        ResourceMap resourceMap = getResourceMap();

        // Arguments must match exactly: DEBUG_MODE enables debug mode, but debug_mode does not.
        for (String arg : args) {
            if (arg.equals("DEBUG_MODE")) debugMode = true;
            if (arg.equals("SERIAL_DEBUG")) serialDebug = true;
        }

        // Only the presence of the variable matters, so any value, even an empty one, enables the
        // flag.
        if (System.getenv("DEBUG_MODE") != null) debugMode = true;
        if (System.getenv("SERIAL_DEBUG") != null) serialDebug = true;

        // A BUILD value that is not a plain integer makes parseInt throw, and a missing bundle
        // makes getBundle throw; either failure aborts initialization.
        version = new VersionImpl(VERSION,
                Integer.parseInt(ResourceBundle.getBundle("callalin.resources.version").
                        getString("BUILD")));

        // Renames the thread on which the framework runs initialize and startup, so log lines from
        // UI work are easy to spot.
        Thread.currentThread().setName("EDT");

        PROJECT_URI = resourceMap.getString("PROJECT_URI", new Object[0]);
        PROJECT_URI_TITLE = resourceMap.getString("PROJECT_URI_TITLE", new Object[0]);
        BUG_REPORT_URI = resourceMap.getString("BUG_REPORT_URI", new Object[0]);
        SCRIPTING_REFERENCE_URI = resourceMap.getString("SCRIPTING_REFERENCE_URI", new Object[0]);
        GUI_DOWNLOAD_URI = resourceMap.getString("GUI_DOWNLOAD_URI", new Object[0]);

        // Load settings according resource
        Settings.load();

        // Apply the locale from settings as the default one
        Locale current = Settings.getLocale();
        logger.debug("Current locale: " + current.toString());
        // Set before any view is built, so later resource lookups and formatting use the saved
        // locale; setTheme also reads it to pick the button font size.
        Locale.setDefault(current);

        // Fills the existing static set in place rather than replacing it.
        reloadProfileTemplates(profileTemplates);
    }

    /**
     * Reads profile.template.0, .1 and so on until the first missing index, so a gap stops
     * loading: with keys 0, 1 and 3, only two templates load. The stored count is never consulted.
     * Items the set treats as equal collapse, and insertion order is kept. Any exception from the
     * factory ends the loop, keeping the templates read so far and logging only the message.
     */
    private static void reloadProfileTemplates(LinkedHashSet<IProfileTemplate> items) {
        try {
            items.clear();
            int i = 0;
            String value = null;
            while ((value = Settings.get("profile.template." + (i++))) != null) {
                items.add(ProfileTemplateFactory.get(value));
            }
            logger.trace("Profile templates loaded: " + items.size());
        } catch (Exception e) {
            logger.error("Error loading profile templates: " + e.getMessage());
        }
    }

    /**
     * Writes the new count, deletes indexed keys left over from a longer earlier list, rewrites
     * indices 0 to size-1 in iteration order, then saves. Example: previous count 5, now 3 items,
     * so keys 3 and 4 are removed and keys 0 to 2 are rewritten. A non-numeric stored count makes
     * parseInt throw before anything is written.
     */
    private static void saveProfileTemplates(LinkedHashSet<IProfileTemplate> items) {

        int previousProfileTemplatesCount = Integer.parseInt(
                Settings.get("profile.templates.count", "0"));

        Settings.set("profile.templates.count", Integer.toString(items.size()));

        for (int i = items.size(); i < previousProfileTemplatesCount; i++) {
            Settings.remove("profile.template." + Integer.toString(i));
        }

        int i = 0;
        for (IProfileTemplate item : items) {
            Settings.set("profile.template." + (Integer.toString(i++)), item.getPath());
        }

        Settings.save();
    }

    /**
     * Every mutator follows the same order: change the set, persist it, then pass listeners the
     * live set rather than a copy. Adding a template the set already treats as equal changes
     * nothing, but it still saves and notifies.
     */
    public static void addProfileTemplate(String profileTemplateFilePath) {
        IProfileTemplate item = ProfileTemplateFactory.get(profileTemplateFilePath);
        profileTemplates.add(item);
        saveProfileTemplates(profileTemplates);

        for (IProfileTemplatesListener listener : profileTemplatesListeners) {
            listener.onProfileTemplatesChange(profileTemplates);
        }
    }

    public static void removeProfileTemplate(IProfileTemplate item) {

        profileTemplates.remove(item);
        saveProfileTemplates(profileTemplates);

        for (IProfileTemplatesListener listener : profileTemplatesListeners) {
            listener.onProfileTemplatesChange(profileTemplates);
        }
    }

    public static void setProfileTemplates(LinkedHashSet<IProfileTemplate> items) {

        // Adopts the caller's set itself, so later changes the caller makes to it alter the
        // templates without saving or notifying anyone.
        profileTemplates = items;
        saveProfileTemplates(profileTemplates);

        for (IProfileTemplatesListener listener : profileTemplatesListeners) {
            listener.onProfileTemplatesChange(profileTemplates);
        }
    }

    public static void addProfileTemplatesListener(IProfileTemplatesListener listener) {
        profileTemplatesListeners.add(listener);
    }

    public static void removeProfileTemplatesListener(IProfileTemplatesListener listener) {
        profileTemplatesListeners.remove(listener);
    }

    public static LinkedHashSet<IProfileTemplate> getProfileTemplates() {
        // Shallow copy: callers can reorder or drop entries without touching the held set, but the
        // template objects are shared.
        return (LinkedHashSet<IProfileTemplate>) profileTemplates.clone();
    }

    /**
     * A convenient static getter for the application instance.
     * @return the instance of CallaLinApp
     */
    public static CallaLinApp getApplication() {
        return Application.getInstance(CallaLinApp.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        launch(CallaLinApp.class, args);
    }

    /**
     * Returns resource map for indicated class from application scope.
     *
     * @param cls A class of which need take resource map
     * @return ResourceMap for input class
     */
    public static ResourceMap getResourceMap(Class cls) {
        // Looks up the running instance on each call, so this works only after launch has created
        // the application.
        return ((CallaLinApp) Application.getInstance(CallaLinApp.class)).
                getContext().getResourceMap(cls);
    }

    /**
     * Returns resource map for current class (for CallaLinApp.class) from application scope.
     *
     * @return ResourceMap for CallaLinApp.class
     */
    public static ResourceMap getResourceMap() {
        return ((CallaLinApp) Application.getInstance(CallaLinApp.class)).
                getContext().getResourceMap(CallaLinApp.class);
    }

    public static String getTheme() {
        return theme;
    }

    /**
     * Apply the specified application theme
     *
     * @param _theme the application name of the theme
     * @param save save the theme to the user profile
     */
    public static void setTheme(String _theme, boolean save) {
        // Passing the current name does nothing, even when save is true; a null name throws here.
        // The name is recorded before loading, so after a failed load, a second call with the same
        // name is skipped.
        if (!_theme.equals(theme)) {
            theme = _theme;
            try {
                NimRODLookAndFeel lookAndFeel = new NimRODLookAndFeel();
                // Loaded from the classpath as /callalin/resources/<name>.theme; the startup
                // default Classic resolves to Classic.theme.
                NimRODTheme nt = new NimRODTheme(
                        CallaLinApp.class.getResource("/callalin/resources/" + theme + ".theme"));
                NimRODLookAndFeel.setCurrentTheme(nt);
                UIManager.setLookAndFeel(lookAndFeel);

                final String ln = Locale.getDefault().getLanguage();
                // Japanese and Chinese get button fonts two points larger: for example, 12 becomes
                // 14.
                if (ln.equals("ja") || ln.equals("zh")) {
                    // Increase text size for Asian languages
                    Font bFont = UIManager.getLookAndFeelDefaults().getFont("Button.font");
                    final Font newFont = new Font(
                            bFont.getName(), bFont.getStyle(), bFont.getSize() + 2);
                    UIManager.put("Button.font", newFont);
                    UIManager.put("ToggleButton.font", newFont);
                }

                UIManager.put("ComboBox.background", nt.getPrimaryControlHighlight());
                UIManager.put("Spinner.background", nt.getPrimaryControlHighlight());

                // During startup the view does not exist yet; on later theme changes the existing
                // view is refreshed.
                if (mainView != null) {
                    mainView.applyTheme();
                }

                // Persisted only on request; startup passes false because it has just read the
                // stored value.
                if (save) {
                    Settings.set("view.theme", theme);
                    Settings.save();
                }

            } catch (Exception e) {
                // Failures, including a missing theme resource, are logged and not rethrown, so
                // callers cannot tell that the theme was not applied.
                logger.error("Failed to set theme "
                        + theme + ": " + e.getMessage());
            }
        }
    }

    /**
     * Getter for application static logger
     *
     * @return static logger
     */
    public static Log getLogger() {
        return logger;
    }

    public static boolean isDebugMode() {
        // True if either the local flag or the board reports debug mode.
        return debugMode || BoardInfo.isDebugMode();
    }

    /**
     * This method is to initialize the specified window by injecting resources.
     * Windows shown in our application come fully initialized from the GUI
     * builder, so this additional configuration is not needed.
     * @param root
     */
    @Override
    protected void configureWindow(java.awt.Window root) {
    }

    /**
     * This method is called to initialize and show the GUI of the application,
     * which, in CallaLin, is the application's main frame.
     */
    @Override
    protected void startup() {
        // On macOS these properties take effect only if set before the first window exists. The
        // application name is kept if it was already supplied on the command line.
        if (OSUtil.isMacOS()) {
            if (System.getProperty("apple.awt.application.name") == null) {
                System.setProperty("apple.awt.application.name", "SimpleBGC GUI");
            }
            System.setProperty("apple.laf.useScreenMenuBar", "true");
            UIManager.put("MenuBarUI", "com.apple.laf.AquaMenuBarUI");
        }

        // Apply the theme before creating mainView
        setTheme(Settings.get("view.theme", "Classic"), false);

        // Built after the theme is applied, so its components are created under the new look and
        // feel.
        mainView = new CallaLinView(this);

        // Registered before the view is shown, so every later template change reaches it.
        addProfileTemplatesListener(mainView);
        show(mainView);
        mainView.onAfterShow();

        // Deferred so the update check runs after pending events, once the main window is up.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                ApplicationUpdates.checkAtStartup();
            }
        });
    }

}
