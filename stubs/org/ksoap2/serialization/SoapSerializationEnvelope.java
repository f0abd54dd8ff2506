/*
 * Stand-in for org.ksoap2.serialization.SoapSerializationEnvelope of ksoap2 (ksoap2-android), which no registry
 * serves. Writes a SoapObject body (properties as typed child elements, as ksoap2 does) and reads a reply body into
 * SoapObject / SoapPrimitive trees; getResponse() gives the first child of the response element.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** When true, the properties of the body are written in the namespace of their SoapObject (.NET style). */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /**
     * The response: the content of the reply's body element. One child gives that child (a SoapObject or a
     * SoapPrimitive), several give a Vector of them, none gives null. A Fault reply is thrown.
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        if (!(bodyIn instanceof SoapObject)) {
            return null;
        }
        SoapObject response = (SoapObject) bodyIn;
        if (response.getPropertyCount() == 0) {
            return null;
        }
        if (response.getPropertyCount() == 1) {
            return response.getProperty(0);
        }
        Vector<Object> all = new Vector<Object>();
        for (int i = 0; i < response.getPropertyCount(); i++) {
            all.add(response.getProperty(i));
        }
        return all;
    }

    @Override
    public void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        bodyIn = null;
        parser.nextTag();
        if (parser.getEventType() == XmlPullParser.START_TAG && parser.getNamespace().equals(env)
                && parser.getName().equals("Fault")) {
            SoapFault fault = new SoapFault();
            fault.parse(parser);
            bodyIn = fault;
        } else {
            while (parser.getEventType() == XmlPullParser.START_TAG) {
                // Elements are not linked by id or href here, unlike ksoap2, which resolves
                // multi-reference values. Only root="1" or the first element picks bodyIn.
                String rootAttr = parser.getAttributeValue(enc, "root");
                Object o = read(parser);
                if ("1".equals(rootAttr) || bodyIn == null) {
                    bodyIn = o;
                }
                parser.nextTag();
            }
        }
    }

    /** Reads the element the parser stands on; leaves the parser on its end tag. */
    private Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
        String elementName = parser.getName();
        String elementNamespace = parser.getNamespace();
        if ("true".equals(parser.getAttributeValue(xsi, "nil")) || "1".equals(parser.getAttributeValue(xsi, "nil"))) {
            while (parser.getEventType() != XmlPullParser.END_TAG) {
                parser.next();
            }
            parser.require(XmlPullParser.END_TAG, elementNamespace, elementName);
            return null;
        }
        String typeNamespace = elementNamespace;
        String typeName = elementName;
        String type = parser.getAttributeValue(xsi, "type");
        if (type != null) {
            int cut = type.indexOf(':');
            typeName = type.substring(cut + 1);
            String prefix = cut == -1 ? "" : type.substring(0, cut);
            typeNamespace = parser.getNamespace(prefix);
        }
        parser.next();
        Object result = null;
        String text = null;
        if (parser.getEventType() == XmlPullParser.TEXT) {
            text = parser.getText();
            result = new SoapPrimitive(typeNamespace, typeName, text);
            parser.next();
        } else if (parser.getEventType() == XmlPullParser.END_TAG) {
            result = new SoapObject(typeNamespace, typeName);
        }
        if (parser.getEventType() == XmlPullParser.START_TAG) {
            if (text != null && text.trim().length() != 0) {
                throw new RuntimeException("Malformed input: Mixed content");
            }
            SoapObject so = new SoapObject(typeNamespace, typeName);
            while (parser.getEventType() != XmlPullParser.END_TAG) {
                so.addProperty(parser.getName(), read(parser));
                parser.nextTag();
            }
            result = so;
        }
        parser.require(XmlPullParser.END_TAG, elementNamespace, elementName);
        return result;
    }

    @Override
    public void writeBody(XmlSerializer writer) throws IOException {
        if (!(bodyOut instanceof SoapObject)) {
            super.writeBody(writer);
            return;
        }
        SoapObject body = (SoapObject) bodyOut;
        writer.startTag(body.getNamespace(), body.getName());
        writer.attribute(null, "id", "o0");
        writer.attribute(enc, "root", "1");
        writeProperties(writer, body);
        writer.endTag(body.getNamespace(), body.getName());
    }

    private void writeProperties(XmlSerializer writer, SoapObject so) throws IOException {
        String namespace = dotNet ? so.getNamespace() : "";
        for (int i = 0; i < so.getPropertyCount(); i++) {
            String name = so.propertyNames.get(i);
            Object value = so.propertyValues.get(i);
            writer.startTag(namespace, name);
            if (value == null) {
                writer.attribute(xsi, "nil", "true");
            } else if (value instanceof SoapObject) {
                SoapObject child = (SoapObject) value;
                writer.attribute(xsi, "type", writer.getPrefix(child.getNamespace(), true) + ":" + child.getName());
                writeProperties(writer, child);
            } else {
                // Double and Float are written here as xsd double and float. ksoap2 throws "Cannot
                // serialize" for them unless MarshalFloat is registered on the envelope.
                writer.attribute(xsi, "type", writer.getPrefix(xsd, true) + ":" + xsdType(value));
                writer.text(value.toString());
            }
            writer.endTag(namespace, name);
        }
    }

    private static String xsdType(Object value) {
        if (value instanceof String || value instanceof SoapPrimitive) {
            return "string";
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return "int";
        } else if (value instanceof Long) {
            return "long";
        } else if (value instanceof Boolean) {
            return "boolean";
        } else if (value instanceof Double) {
            return "double";
        } else if (value instanceof Float) {
            return "float";
        }
        throw new RuntimeException("Cannot serialize: " + value);
    }
}
