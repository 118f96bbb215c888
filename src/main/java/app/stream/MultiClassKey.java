/*
 * Key built from up to three classes, compared and hashed by value so it can serve in hash maps.
 * first and second must be non-null before equals or hashCode runs, since both methods call
 * methods on them, while a null third hashes as 0. setClasses mutates an existing key, so changing
 * one already stored in a map changes its hash.
 */
package app.stream;

public class MultiClassKey {
    private Class first;
    private Class second;
    private Class third;

    public MultiClassKey() { }
    public MultiClassKey(Class first, Class second, Class third) {
        setClasses(first, second, third);
    }
    public void setClasses(Class firstClass, Class secondClass, Class thirdClass) {
        this.first = firstClass;
        this.second = secondClass;
        this.third = thirdClass;
    }
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        MultiClassKey that = (MultiClassKey) o;
        if (!first.equals(that.first))
            return false;
        if (!second.equals(that.second))
            return false;
        if (!Utils.bothNullOrEqual(third, that.third))
            return false;
        return true;
    }
    @Override
    public int hashCode() {
        int result = first.hashCode();
        result = 31 * result + second.hashCode();
        result = 31 * result + (third != null ? third.hashCode() : 0);
        return result;
    }
    @Override
    public String toString() {
        return "MultiClassKey{" + "first=" + first + ", second=" + second + '}';
    }
}
