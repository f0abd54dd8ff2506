/*
 * Stand-in for org.ksoap2.SoapFault of ksoap2 (ksoap2-android), which no registry serves. A SOAP 1.1 Fault read
 * from a reply body; SoapSerializationEnvelope.getResponse() throws it, as ksoap2 does.
 */
package org.ksoap2;

import java.io.IOException;

import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapFault extends IOException {
    private static final long serialVersionUID = 1011001L;

    public String faultcode;
    public String faultstring;
    public String faultactor;
    public Node detail;

    public SoapFault() {
        super();
    }

    /** Reads a Fault element; the parser stands on its start tag and is left on the tag after its end. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, SoapEnvelope.ENV, "Fault");
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if (name.equals("detail")) {
                detail = new Node();
                detail.parse(parser);
                // Node.parse reads the detail element and stops on the next end tag: the Fault's own
                if (parser.getEventType() == XmlPullParser.END_TAG && parser.getName().equals("Fault")) {
                    break;
                }
                continue;
            }
            if (name.equals("faultcode")) {
                faultcode = parser.nextText();
            } else if (name.equals("faultstring")) {
                faultstring = parser.nextText();
            } else if (name.equals("faultactor")) {
                faultactor = parser.nextText();
            } else {
                throw new RuntimeException("unexpected tag:" + name);
            }
            parser.require(XmlPullParser.END_TAG, null, name);
        }
        parser.require(XmlPullParser.END_TAG, SoapEnvelope.ENV, "Fault");
        parser.nextTag();
    }

    @Override
    public String getMessage() {
        return faultstring;
    }

    @Override
    public String toString() {
        return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "' faultactor: '"
                + faultactor + "' detail: " + detail;
    }
}
