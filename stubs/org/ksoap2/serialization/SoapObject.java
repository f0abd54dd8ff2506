/*
 * Stand-in for org.ksoap2.serialization.SoapObject of ksoap2 (ksoap2-android), which no registry serves. A named
 * SOAP element with ordered, named properties: the request the clients build and the structures read from replies.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * There is no equals here, so comparison is by identity; ksoap2's compares name, namespace and
 * properties.
 */
public class SoapObject {

    protected String namespace;
    protected String name;
    final List<String> propertyNames = new ArrayList<String>();
    final List<Object> propertyValues = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getNamespace() {
        return namespace;
    }

    /** Adds a property; properties keep their order and a name may repeat. */
    public SoapObject addProperty(String name, Object value) {
        propertyNames.add(name);
        propertyValues.add(value);
        return this;
    }

    public Object getProperty(int index) {
        return propertyValues.get(index);
    }

    /** The value of the first property of that name; RuntimeException when there is none. */
    public Object getProperty(String name) {
        int index = propertyNames.indexOf(name);
        if (index < 0) {
            throw new RuntimeException("illegal property: " + name);
        }
        return propertyValues.get(index);
    }

    public String getPropertyAsString(int index) {
        return propertyValues.get(index).toString();
    }

    public String getPropertyAsString(String name) {
        return getProperty(name).toString();
    }

    public int getPropertyCount() {
        return propertyValues.size();
    }

    public boolean hasProperty(String name) {
        return propertyNames.contains(name);
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder(name).append("{");
        for (int i = 0; i < propertyValues.size(); i++) {
            buf.append(propertyNames.get(i)).append("=").append(propertyValues.get(i)).append("; ");
        }
        return buf.append("}").toString();
    }
}
