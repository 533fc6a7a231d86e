/*
 * Plain mutable holder for an addHours int and moon and sun float values, set and read through
 * accessors; toString labels it "CValues" and prints all three fields.
 */
package app.model;

public class AstroValues {
    private int addHours;
    private float moon;
    private float sun;

    public int getAddHours() {
        return addHours;
    }

    public float getMoon() {
        return moon;
    }

    public float getSun() {
        return sun;
    }

    public void setAddHours(int addHours) {
        this.addHours = addHours;
    }

    public void setMoon(float moon) {
        this.moon = moon;
    }

    public void setSun(float sun) {
        this.sun = sun;
    }

    @Override
    public String toString() {
        return "CValues{" +
                "addHours=" + addHours +
                ", moon=" + moon +
                ", sun=" + sun +
                '}';
    }
}
