// Stand-in for the HeavenTao audio library's long holder (native library not available).
package HeavenTao.Data;

public class HTLong {
    public long m_Val;
}
