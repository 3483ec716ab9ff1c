package sbgc.utils.http;

/**
 *
 * Interface for HTTP transports
 */
public interface IHttpTransport {
    
    /**
     * Initialize http transport
     * @throws Exception
     */
    public void initialize() throws Exception;
    
    /**
     * Send request to remote server and receive response
     * @param request Transport request
     * @return Transport response
     * @throws Exception
     */
    public IResponse send(IRequest request) throws Exception;
    
}
