/*
 * Mutable holder for a single string value, which may be null and can be replaced through
 * setValue.
 */
package model;

public class RequestTag {
    private String value;

    public RequestTag(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
