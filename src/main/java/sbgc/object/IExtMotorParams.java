package sbgc.object;

public interface IExtMotorParams {
    public int getDrvId();
    public String getFunctionName();
    
    /**
     * @param overwrite - do not keep other existing configuration data
     */
    public void write(CanDrvSoftParams p, boolean overwrite) throws Exception;
}
