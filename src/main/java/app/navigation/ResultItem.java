/*
 * An AboutItem constructed with 1 and null that also holds an int value.
 */
package app.navigation;

public final class ResultItem extends AboutItem {
    public final int value;

    public ResultItem(int value) {
        super(1, null);
        this.value = value;
    }
}
