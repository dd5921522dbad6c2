// Stand-in for the crash reporter's entry point (the hosted crash-reporting service is not rebuilt).
// It keeps the lines and exceptions the app hands it in memory, on this device only.
package h4;

public final class b_2 {
    private static b_2 instance;

    public final l4.o_2 a = new l4.o_2();

    public static synchronized b_2 a() {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }
}
