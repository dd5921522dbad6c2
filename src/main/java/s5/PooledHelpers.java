package s5;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.document.IdeaProxy;
import com.brirolia.mindly.highlights.ProxySlot;

/**
 * Small helpers that the shrinker pooled in one class.
 */
public final class PooledHelpers {
    /** Fails at once on a null value. */
    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    /** Copies the whole file into the stream, which stays open. */
    public static void copyFile(File file, OutputStream output) throws IOException {
        InputStream input = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) > 0) {
                output.write(buffer, 0, count);
            }
        } finally {
            input.close();
        }
    }

    /** The four bytes of a length prefix, high byte first. */
    public static byte[] lengthPrefix(int length) {
        return new byte[]{(byte) (length >>> 24), (byte) (length >>> 16), (byte) (length >>> 8), (byte) length};
    }

    /**
     * The documents of the home list in their order, each with its place within its section (the
     * list shows each section's documents in this order).
     */
    public static List<ProxySlot> sectionSlots(List<IdeaProxy> proxies) {
        HashMap<String, Integer> counts = new HashMap<>();
        ArrayList<ProxySlot> slots = new ArrayList<>();
        for (IdeaProxy proxy : proxies) {
            String section = proxy.section == null ? "" : proxy.section;
            int position = counts.containsKey(section) ? counts.get(section) : 0;
            counts.put(section, position + 1);
            slots.add(new ProxySlot(position, proxy));
        }
        return slots;
    }
}
