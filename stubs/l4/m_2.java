// Stand-in for the crash reporter's controller: the log lines and exceptions kept for a report.
package l4;

import java.util.ArrayList;
import java.util.List;

public final class m_2 {
    public final g_2 d = new g_2();
    public final List<String> lines = new ArrayList<>();
    public final List<Throwable> exceptions = new ArrayList<>();
}
