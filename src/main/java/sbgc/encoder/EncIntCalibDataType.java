package sbgc.encoder;

public enum EncIntCalibDataType {

    UNDEFINED, RAW_DATA, CALIBRATION_DATA;

    /**
     * Try to find a type enum by value
     * @param val - integer value of type
     * @return type of valid value. Throws IllegalArgumentException for invalid type value
     * @throws IllegalArgumentException for invalid index
     */
    public static EncIntCalibDataType forInt(int val) throws IllegalArgumentException {
        if(val >= 0 && val < EncIntCalibDataType.values().length)
            return EncIntCalibDataType.values()[val];
        else throw new IllegalArgumentException("Invalid integer value: " + val);
    }

}
