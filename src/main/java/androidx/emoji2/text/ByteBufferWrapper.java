package androidx.emoji2.text;

import java.nio.ByteBuffer;

/**
 * A byte buffer over the given bytes, which it shares: reads see the array as it is.
 */
public final class ByteBufferWrapper {
    public final ByteBuffer buffer;

    public ByteBufferWrapper(byte[] bytes) {
        this.buffer = ByteBuffer.wrap(bytes);
    }
}
