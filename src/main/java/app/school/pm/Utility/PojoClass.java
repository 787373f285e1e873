package app.school.pm.Utility;

/**
 * One tile of a dashboard grid: its icon and its label.
 */
public class PojoClass {
    private int image;
    private String name;

    public PojoClass(int image, String name) {
        this.image = image;
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }
}
