/*
 * Immutable holder for a single LongPair, built through a Builder. The value defaults to null and
 * build accepts null, so getValue may return null.
 */
package app.data;

public final class Payload {
    /**
     * Holds a null value.
     */
    private static final Payload EMPTY = newBuilder().build();

    public static final class Builder {

        private LongPair value;

        Builder() {
            this.value = null;
        }

        public Builder setValue(LongPair value) {
            this.value = value;
            return this;
        }

        public Payload build() {
            return new Payload(value);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private final LongPair value;

    Payload(LongPair value_) {
        this.value = value_;
    }

    public LongPair getValue() {
        return value;
    }

}
