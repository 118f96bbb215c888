/*
 * Two resize modes, each holding a fixed string that getValue returns.
 */
package app.breed;

public enum ResizeMode {
    FULL_RESIZED("resized"),
    HEAD_ONLY("head"),
    ;

    private final String value;

    ResizeMode(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
