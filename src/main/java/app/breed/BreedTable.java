package app.breed;

/**
 * Names in the breed database's queries.
 */
public final class BreedTable {
    private BreedTable() {
    }

    public static final class Columns {
        private Columns() {
        }

        /** The breed's primary alias in the device language, joined into each breed row. */
        public static final String LOCALIZED_NAME = "localized_name";
    }
}
