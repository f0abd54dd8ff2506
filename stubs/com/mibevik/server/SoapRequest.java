/*
 * Part of the stand-in for the x431frame web services: one SOAP 1.1 request as the ksoap2 clients send it
 * (operation element in the service namespace, unqualified parameter elements, an optional
 * authenticate{cc, sign} header), and the replies the clients read.
 */
package com.mibevik.server;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class SoapRequest {
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    final String operation;
    final String namespace;
    /** The header's cc and sign; null when the request had no authenticate header. */
    final String headerCc;
    final String headerSign;
    private final Map<String, List<Element>> params = new LinkedHashMap<String, List<Element>>();

    private SoapRequest(String operation, String namespace, String headerCc, String headerSign) {
        this.operation = operation;
        this.namespace = namespace;
        this.headerCc = headerCc;
        this.headerSign = headerSign;
    }

    /** Parses an envelope; IllegalArgumentException when it is none. */
    static SoapRequest parse(byte[] body) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setExpandEntityReferences(false);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
            Element envelope = document.getDocumentElement();
            if (!ENV.equals(envelope.getNamespaceURI()) || !"Envelope".equals(envelope.getLocalName())) {
                throw new IllegalArgumentException("not a SOAP 1.1 envelope");
            }
            Element header = first(envelope, ENV, "Header");
            Element bodyElement = first(envelope, ENV, "Body");
            if (bodyElement == null) {
                throw new IllegalArgumentException("no Body");
            }
            Element operation = null;
            for (Element e : children(bodyElement)) {
                operation = e;
                break;
            }
            if (operation == null) {
                throw new IllegalArgumentException("empty Body");
            }
            String cc = null;
            String sign = null;
            if (header != null) {
                for (Element entry : children(header)) {
                    if ("authenticate".equals(entry.getLocalName())) {
                        cc = "";
                        sign = "";
                        for (Element field : children(entry)) {
                            if ("cc".equals(field.getLocalName())) {
                                cc = field.getTextContent();
                            } else if ("sign".equals(field.getLocalName())) {
                                sign = field.getTextContent();
                            }
                        }
                    }
                }
            }
            SoapRequest request = new SoapRequest(operation.getLocalName(), operation.getNamespaceURI(), cc, sign);
            for (Element param : children(operation)) {
                List<Element> list = request.params.get(param.getLocalName());
                if (list == null) {
                    list = new ArrayList<Element>();
                    request.params.put(param.getLocalName(), list);
                }
                list.add(param);
            }
            return request;
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalArgumentException("unreadable request: " + e.getMessage(), e);
        }
    }

    /** The text of the first parameter of that name; null when absent or nil. */
    String text(String name) {
        List<Element> list = params.get(name);
        if (list == null || list.isEmpty()) {
            return null;
        }
        return textOf(list.get(0));
    }

    /** The parameter as a sign part: its text, or "null" when absent (the clients append null as "null"). */
    String signPart(String name) {
        String text = text(name);
        return text == null ? "null" : text;
    }

    Integer integer(String name) {
        String text = text(name);
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    int intValue(String name, int fallback) {
        Integer value = integer(name);
        return value == null ? fallback : value;
    }

    /** The repeated structured parameters of that name, each as field name to text. */
    List<Map<String, String>> structs(String name) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        List<Element> list = params.get(name);
        if (list != null) {
            for (Element e : list) {
                Map<String, String> fields = new LinkedHashMap<String, String>();
                for (Element field : children(e)) {
                    fields.put(field.getLocalName(), textOf(field));
                }
                out.add(fields);
            }
        }
        return out;
    }

    /** The texts of a repeated simple parameter. */
    List<String> texts(String name) {
        List<String> out = new ArrayList<String>();
        List<Element> list = params.get(name);
        if (list != null) {
            for (Element e : list) {
                out.add(textOf(e));
            }
        }
        return out;
    }

    private static String textOf(Element e) {
        if ("true".equals(e.getAttributeNS(XSI, "nil"))) {
            return null;
        }
        return e.getTextContent();
    }

    private static Element first(Element parent, String ns, String localName) {
        for (Element e : children(parent)) {
            if (ns.equals(e.getNamespaceURI()) && localName.equals(e.getLocalName())) {
                return e;
            }
        }
        return null;
    }

    private static List<Element> children(Element parent) {
        List<Element> out = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                out.add((Element) n);
            }
        }
        return out;
    }

    // ---- replies ----

    /** The reply with the operation's return structure. */
    static String response(String namespace, String operation, Xml result) {
        StringBuilder out = new StringBuilder();
        out.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        out.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        out.append("<ns1:").append(operation).append("Response xmlns:ns1=\"").append(Xml.escape(namespace))
                .append("\">");
        result.write(out);
        out.append("</ns1:").append(operation).append("Response></soap:Body></soap:Envelope>");
        return out.toString();
    }

    /** The reply of a refused authenticate header: the code in the header, an empty response. */
    static String headerRefusal(String namespace, String operation, int code) {
        StringBuilder out = new StringBuilder();
        out.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        out.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Header>");
        out.append("<ns1:authenticateResult xmlns:ns1=\"").append(Xml.escape(namespace)).append("\"><code>")
                .append(code).append("</code></ns1:authenticateResult>");
        out.append("</soap:Header><soap:Body><ns1:").append(operation).append("Response xmlns:ns1=\"")
                .append(Xml.escape(namespace)).append("\"/></soap:Body></soap:Envelope>");
        return out.toString();
    }

    /** A SOAP fault (sent with HTTP 500). */
    static String fault(String faultCode, String faultString) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + "<soap:Fault><faultcode>soap:" + faultCode + "</faultcode><faultstring>" + Xml.escape(faultString)
                + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
    }
}
