/*
 * Immutable pair of two long values, created through a mutable Builder. Both fields default to 0
 * and can be set in any order before build.
 */
package app.data;

/**
 * A pair of long.
 */
public final class LongPair {
    /**
     * Both values are 0.
     */
    private static final LongPair EMPTY = newBuilder().build();

    public static final class Builder {

        private long first;

        private long second;

        /**
         * Package-private, so code outside app.data must obtain a builder through newBuilder.
         */
        Builder() {
            this.first = 0l;
            this.second = 0l;
        }

        public Builder setFirst(long first) {
            this.first = first;
            return this;
        }

        public Builder setSecond(long second) {
            this.second = second;
            return this;
        }

        public LongPair build() {
            return new LongPair(first, second);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private final long first;

    private final long second;

    LongPair(long first_, long second_) {
        this.first = first_;
        this.second = second_;
    }

     public long getFirst() {
         return first;
     }

     public long getSecond() {
         return second;
     }

}
