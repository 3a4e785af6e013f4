package app.http.form;

/**
 * One header field: a name and its value, as HeaderList keeps them.
 */
public class HeaderField {
    public final String name;
    public final String value;

    public HeaderField(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String toString() {
        return name + ": " + value;
    }
}
