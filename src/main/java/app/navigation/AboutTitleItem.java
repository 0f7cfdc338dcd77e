/*
 * Title row for AboutAdapter, holding the string resource id it displays.
 */
package app.navigation;

public final class AboutTitleItem extends AboutItem {

    public final int titleRes;


    public AboutTitleItem(int titleRes) {
        super(0, null);
        this.titleRes = titleRes;
    }
}
