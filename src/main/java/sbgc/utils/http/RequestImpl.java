/*
 * Collects name/value parameters in a HashMap and serializes them as a URL-encoded query or form
 * body through getData. The method code defaults to GET and is only stored.
 */
package sbgc.utils.http;

import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Set;

import org.apache.log4j.Logger;

import sbgc.utils.Log;

/**
 * An implementation of IRequest
 */
public class RequestImpl implements IRequest {

    private final static Log logger = new Log(Logger.getLogger(RequestImpl.class.getName()));
    /**
     * Keyed by name, so adding a name again replaces its value. HashMap iteration gives no fixed
     * parameter order.
     */
    private HashMap<String, String> parameters;
    private int method = IRequest.METHOD_GET;

    public RequestImpl() {
        parameters = new HashMap<String, String>();
    }

    /**
     * Add parameter to request
     * @param name Parameter name
     * @param value Parameter value
     */
    @Override
    public void addParameter(String name, String value) {
        parameters.put(name, value);
    }

    /**
     * Get query parameters as single string
     * @return Query parameters
     */
    @Override
    public String getData() {
        StringBuilder data = new StringBuilder();
        Set<String> names = parameters.keySet();
        // Names are written as given and only values are URL-encoded, so act="a b" becomes
        // act=a+b. Pairs are joined with &.
        for (String name: names) {
            if (data.length() > 0) data.append('&');
            data.append(name);
            data.append('=');
            try {
                if (parameters.get(name) != null) {
                    data.append(URLEncoder.encode(parameters.get(name), "UTF-8"));
                } else {
                    // A null value is only logged: "name=" is already appended, so the pair goes
                    // out with an empty value.
                    throw new Exception(MessageFormat.format("Parameter \"{0}\" is null!", name));
                }
            } catch (Exception e) {
                logger.error(e.toString());
            }
        }
        return data.toString();
    }

    @Override
    public int getMethod() {
        return method;
    }

    @Override
    public void setMethod(int method) {
        this.method = method;
    }

}
