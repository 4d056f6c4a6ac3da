package drawer;

/**
 * One row of the navigation drawer: its title and icon.
 */
public class NavDrawerItem {
    private String title;
    private int icon;

    /**
     * icon is a drawable resource id; the drawer adapter passes it straight to
     * ImageView.setImageResource.
     */
    public NavDrawerItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }
}
