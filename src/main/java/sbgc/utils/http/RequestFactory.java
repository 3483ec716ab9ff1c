package sbgc.utils.http;

/**
 *
 * Factory for creating server transport request
 */
public class RequestFactory {
    
    public static IRequest getRequest() {
        IRequest request = new RequestImpl();
        return request;
    }
    
}
