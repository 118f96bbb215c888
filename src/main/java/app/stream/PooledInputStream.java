/*
 * Reusable wrapper that forwards to another stream but turns IOExceptions from read and skip into
 * end-of-stream results, -1 or 0, and keeps the exception for getException. obtain takes an
 * instance from the shared POOL, or makes a new one, and attaches the stream; release clears both
 * fields and puts the instance back. After release wrapped is null, so any further call on that
 * instance throws NullPointerException. available, mark, reset and close still let IOExceptions
 * through, and close does not return the instance to the pool.
 */
package app.stream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

public class PooledInputStream extends InputStream {
    private static final Queue POOL = Utils.createQueue(0);
    private IOException exception;
    private InputStream wrapped;

    PooledInputStream() {
    }

    public static PooledInputStream obtain(InputStream toWrap) {
        PooledInputStream result;
        // Only the queue access is locked; when the pool is empty a new instance is created
        // outside the lock.
        synchronized (POOL) {
            result = (PooledInputStream) POOL.poll();
        }
        if (result == null)
            result = new PooledInputStream();
        result.setWrapped(toWrap);
        return result;
    }

    public IOException getException() {
        return exception;
    }

    @Override
    public int available() throws IOException {
        return this.wrapped.available();
    }

    @Override
    public void close() throws IOException {
        this.wrapped.close();
    }

    void setWrapped(InputStream toWrap) {
        this.wrapped = toWrap;
    }

    @Override
    public void mark(int readLimit) {
        this.wrapped.mark(readLimit);
    }

    @Override
    public boolean markSupported() {
        return this.wrapped.markSupported();
    }

    @Override
    public int read() {
        try {
            return this.wrapped.read();
        } catch (IOException e) {
            // A -1 from a failure looks like end of stream, so callers must check getException; a
            // later failure overwrites an earlier one.
            this.exception = e;
            return -1;
        }
    }

    @Override
    public int read(byte[] b) {
        try {
            return this.wrapped.read(b);
        } catch (IOException e) {
            this.exception = e;
            return -1;
        }
    }

    @Override
    public int read(byte[] b, int offset, int len) {
        try {
            return this.wrapped.read(b, offset, len);
        } catch (IOException e) {
            this.exception = e;
            return -1;
        }
    }

    public void release() {
        this.exception = null;
        this.wrapped = null;
        synchronized (POOL) {
            POOL.offer(this);
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        this.wrapped.reset();
    }

    @Override
    public long skip(long byteCount) {
        try {
            return this.wrapped.skip(byteCount);
        } catch (IOException e) {
            this.exception = e;
            return 0L;
        }
    }
}
