/*
 * Keeps a running sum of byte values and exposes only its low 8 bits, so sums 300 and 44 compare
 * equal.
 */
package sbgc.service;

public class Checksum
{
    private int sum = 0;

    public Checksum() {}

    public Checksum(byte[] data, int len)
    {
        for(int i = 0; i < len; ++i)
            sum += data[i] & 0xFF;
    }

    public void update(int b)
    {
        sum += b & 0xFF;
    }

    public boolean check(int sum)
    {
        return (this.sum & 0xFF) == (sum & 0xFF);
    }

    public int get()
    {
        return sum & 0xFF;
    }
}
