package sbgc.utils.http;

public class HttpTransportFactory {

    public static IHttpTransport getTransport() throws Exception {
        // create new instance for every task
        IHttpTransport transport = new HttpTransportSslImpl();
        transport.initialize();
        return transport;
    }

}
