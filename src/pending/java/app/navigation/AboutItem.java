package app.navigation;

public abstract class AboutItem {

    public AboutItem(int viewType, zh.e_2 marker) {
    }
}
