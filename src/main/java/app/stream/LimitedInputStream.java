/*
 * Wraps another stream so that, after mark(n), reads and skips are capped at n bytes until reset
 * is called. The field limit counts the bytes still allowed since the last mark, with
 * NO_MARK_LIMIT meaning no cap. clampToLimit shrinks each request and reports -1 once the count
 * reaches zero, and consumeLimit subtracts the bytes actually transferred.
 */
package app.stream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends FilterInputStream {
    private static final int NO_MARK_LIMIT = Integer.MIN_VALUE;
    private int limit = NO_MARK_LIMIT;

    public LimitedInputStream(InputStream toWrap) {
        super(toWrap);
    }

    /**
     * Returns -1 only when the count is exactly zero; otherwise a request of 100 bytes with 30
     * left becomes 30.
     */
    private long clampToLimit(long toRead) {
        if (limit == 0)
            return -1;
        if (limit == NO_MARK_LIMIT)
            return toRead;
        if (toRead > limit)
            return limit;
        return toRead;
    }

    private void consumeLimit(long read) {
        if (limit == NO_MARK_LIMIT || read == -1)
            return;
        // A clamped request never exceeds the remaining limit, so the result stays in int range:
        // 30 left and 12 read leaves 18.
        this.limit = (int) (this.limit - read);
    }

    @Override
    public int available() throws IOException {
        if (limit == NO_MARK_LIMIT)
            return super.available();
        return Math.min(limit, super.available());
    }

    @Override
    public synchronized void mark(int readLimit) {
        super.mark(readLimit);
        this.limit = readLimit;
    }

    @Override
    public int read() throws IOException {
        if (clampToLimit(1) == -1)
            return -1;
        int result = super.read();
        consumeLimit(1);
        return result;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        byteCount = (int) clampToLimit(byteCount);
        if (byteCount == -1)
            return -1;
        int result = super.read(buffer, byteOffset, byteCount);
        consumeLimit(result);
        return result;
    }

    @Override
    public synchronized void reset() throws IOException {
        super.reset();
        this.limit = NO_MARK_LIMIT;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        byteCount = clampToLimit(byteCount);
        // Once the cap is used up, skip reports 0 bytes skipped rather than -1.
        if (byteCount == -1)
            return 0;
        long result = super.skip(byteCount);
        consumeLimit(result);
        return result;
    }
}
