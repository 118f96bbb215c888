/*
 * Pins edge rules of small stream, key and provider helpers, each test standing alone. The stream
 * tests trace mark limits and pooled reuse byte by byte, and the DoubleCheck tests count delegate
 * calls to show a value is computed once.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import app.scoped.DoubleCheck;
import app.stream.LimitedInputStream;
import app.stream.MultiClassKey;
import app.stream.PooledInputStream;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Provider;

public class LeafRulesTest {

    @Test
    public void limitedInputStreamCapsReadsAfterMarkUntilReset() throws IOException {
        LimitedInputStream in = new LimitedInputStream(new ByteArrayInputStream(new byte[]{1, 2, 3, 4, 5, 6}));
        // The read limit of 2 caps the 4-byte read at 2 bytes, after which read reports -1 and
        // skip 0.
        in.mark(2);
        byte[] buffer = new byte[4];
        assertEquals(2, in.read(buffer, 0, 4));
        assertEquals(-1, in.read());
        assertEquals(0, in.skip(3));
        // Reset rewinds to the mark and lifts the cap, so the four bytes 1 to 4 come back.
        in.reset();
        assertEquals(4, in.read(buffer, 0, 4));
        assertArrayEquals(new byte[]{1, 2, 3, 4}, buffer);
    }

    @Test
    public void multiClassKeyComparesANullThird() {
        assertEquals(new MultiClassKey(String.class, Integer.class, null),
                new MultiClassKey(String.class, Integer.class, null));
        assertEquals(new MultiClassKey(String.class, Integer.class, null).hashCode(),
                new MultiClassKey(String.class, Integer.class, null).hashCode());
        assertNotEquals(new MultiClassKey(String.class, Integer.class, null),
                new MultiClassKey(String.class, Integer.class, Long.class));
    }

    @Test
    public void pooledInputStreamKeepsTheFailureUntilReleased() {
        IOException failure = new IOException("broken");
        PooledInputStream in = PooledInputStream.obtain(new InputStream() {
            @Override
            public int read() throws IOException {
                throw failure;
            }
        });
        // The thrown IOException surfaces as end of stream and is kept for getException.
        assertEquals(-1, in.read());
        assertSame(failure, in.getException());
        in.release();
        PooledInputStream again = PooledInputStream.obtain(new ByteArrayInputStream(new byte[]{7}));
        // After release the next obtain hands back the same object with the new source and a
        // cleared failure.
        assertSame(in, again);
        assertEquals(null, again.getException());
        assertEquals(7, again.read());
    }

    @Test
    public void doubleCheckCallsItsDelegateOnce() {
        AtomicInteger calls = new AtomicInteger();
        Provider provider = DoubleCheck.of(() -> new Object[]{calls.incrementAndGet()});
        assertSame(provider.get(), provider.get());
        assertEquals(1, calls.get());
        // Wrapping a DoubleCheck again returns it as is.
        assertSame(provider, DoubleCheck.of(provider));
    }

    @Test
    public void doubleCheckFailsOnARecursiveDifferentResult() {
        Provider[] self = new Provider[1];
        AtomicInteger depth = new AtomicInteger();
        self[0] = DoubleCheck.of(() -> {
            // The first get re-enters get; the inner call stores one object, the outer returns
            // another, and that conflict throws IllegalStateException.
            if (depth.getAndIncrement() == 0) {
                self[0].get();
            }
            return new Object();
        });
        assertThrows(IllegalStateException.class, () -> self[0].get());
    }
}
