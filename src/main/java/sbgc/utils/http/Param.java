package sbgc.utils.http;

/**
 * HttpParameter names
 */
public class Param {
    /**
     * Action name
     */
    public static final String ACTION = "act";
    /**
     * Firmware info listing header
     */
    public static final String SBGC_FIRMWARE_INFO = "sbgc.firmware_info";
    /**
     * Firmware upgrade data header
     */
    public static final String SBGC_GET_FIRMWARE = "sbgc.get_firmware";
    /**
     * Firmware submission header
     */
    public static final String SBGC_SET_FIRMWARE = "sbgc.set_firmware";

    /**
     * Email
     */
    public static final String EMAIL = "email";
    /**
     * ISO country code
     */
    public static final String COUNTRY = "country";
    /**
     * Password
     */
    public static final String PASSWORD = "password";

    /**
     * Session ID
     */
    public static final String SESSION = "session";
    /**
     * Device serial number
     */
    public static final String DEVICE_ID = "device_id";
    /**
     * Hardware version
     */
    public static final String BOARD_VER = "board_ver";
    /**
     * Firmware version
     */
    public static final String FIRMWARE_VER = "firmware_ver";

    /**
     * User interface language
     */
    public static final String LANG = "lang";
    /**
     * Binary file signature, submitted in binary header
     */
    public static final String SIGN = "sign";

    /**
     * MCU identification string
     */
    public static final String MCU_ID = "mcu_id";
    /**
     * Board identification string
     */
    public static final String BOARD_ID = "board_id";
    /**
     * Board version (BOARD_VER command response)
     */
    public static final String BOARD_VERSION = "board_version";

    /**
     * Board features bitmask
     */
    public static final String BOARD_FEATURES = "board_features";

    // Form names

    /**
     * Firmware version (part of the file name)
     */
    public static final String VERSION = "version";
    /**
     * Unique version identification string (alternative to version)
     */
    public static final String VERSION_ID = "versionId";

    /**
     * Firmware OS type
     */
    public static final String OS = "os";

    /**
     * '1' - with file header, '0' - without file header
     */
    public static final String BIN_FORMAT = "bin_format";

    /**
     * Beta firmware check flag
     */
    public static final String CHECK_BETA = "check_beta";

    /**
     * '1' - check experimental firmwares, '0' - check stable firmwares
     */
    public static final String EXPERIMENTAL = "experimental";

    /**
     * '1' - check for available board features
     */
    public static final String CHECK_BOARD_FEATURES = "check_board_features";

    /**
     * Flash memory size
     */
    public static final String FLASH_SIZE = "flash_size";

    /**
     * USB connection type
     */
    public static final String USB_VCP = "usb_vcp";

}
