// Stand-in for the crash reporter's core: its start time and its controller.
package l4;

public final class o_2 {
    public final long c = System.currentTimeMillis();
    public final m_2 f = new m_2();
}
