/*
 * Pairs a name with a string value; toString renders one line, so name A and value 1 give "A: 1"
 * followed by a newline.
 */
package com.elveza.linkface.beans;

public class NamedValue {
    public String name;
    private String value;

    public NamedValue() {

    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setName(String key) {
        this.name = key;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return name + ": " + value + "\n";
    }

}
