/*
 * Immutable start/end pair of long values, built through a Builder. Both default to 0, and build
 * does not compare them, so start may be greater than end.
 */
package app.data;

/**
 * A range that contains long.
 */
public final class Range {
    private static final Range EMPTY = newBuilder().build();

    public static final class Builder {

        private long start;

        private long end;

        Builder() {
            this.start = 0l;
            this.end = 0l;
        }

        public Builder setStart(long start) {
            this.start = start;
            return this;
        }

        public Builder setEnd(long end) {
            this.end = end;
            return this;
        }

        /**
         * Passes end before start, matching the package-private constructor's parameter order.
         */
        public Range build() {
            return new Range(end, start);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private final long end;

    private final long start;

    /**
     * Takes end first, unlike the getters' start/end naming.
     */
    Range(long end_, long start_) {
        this.end = end_;
        this.start = start_;
    }

     public long getStart() {
         return start;
     }

     public long getEnd() {
         return end;
     }

}
