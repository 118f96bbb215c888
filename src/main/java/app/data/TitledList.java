/*
 * Immutable title plus item list, built through a Builder whose defaults are an empty title and an
 * empty list.
 */
package app.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list that has a title.
 */
public final class TitledList {
    private static final TitledList EMPTY = newBuilder().build();

    public static final class Builder {

        private String title;

        private List items;

        Builder() {
            this.title = "";
            this.items = new ArrayList();
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setItems(List items) {
            this.items = items;
            return this;
        }

        public TitledList build() {
            // Collections.unmodifiableList wraps the list rather than copying it. The result
            // rejects changes but still reflects later changes made through the list passed to
            // setItems, and a null list makes this call throw NullPointerException.
            return new TitledList(title, Collections.unmodifiableList(items));
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private final String title;

    private final List items;

    TitledList(String title_, List items_) {
        this.title = title_;
        this.items = items_;
    }

    public List getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

}
