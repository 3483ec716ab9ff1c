/*
 * Parameters go out through getData, and getMethod selects GET or, in the SSL transport, POST.
 */
package sbgc.utils.http;

/**
 * Interface for transport request
 */
public interface IRequest {

    public static final int METHOD_GET = 1;
    public static final int METHOD_POST = 2;

    public void addParameter(String name, String value);

    public String getData();

    public int getMethod();

    public void setMethod(int method);
}
