/*
 * Stand-in for org.ksoap2.serialization.SoapPrimitive of ksoap2 (ksoap2-android), which no registry serves. A
 * text-only element of a reply; toString() gives its text, as in ksoap2.
 */
package org.ksoap2.serialization;

/**
 * Identity equals; ksoap2 compares content.
 */
public class SoapPrimitive {

    protected String namespace;
    protected String name;
    protected String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getNamespace() {
        return namespace;
    }

    @Override
    public String toString() {
        return value;
    }
}
