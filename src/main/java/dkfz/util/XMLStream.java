package dkfz.util;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import orbital.util.Pair;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class works like a StreamTokenizer but with xml-tokens.
 * Its Iterator-functions can be used like in the following example:
 * while (it.hasNext()) {
 * Object t = it.next();
 * if (t instanceof String){
 *    String s = (String)t;
 *    System.out.println(s);
 * } else if (t instanceof Pair){
 *       Pair p = (Pair)t;  // qname, map with attributes
 *       System.out.println(p.fst);
 *       System.out.println(p.snd);
 * } else if (t==null){
 *       System.out.println("</>");
 * }
 * }
 *
 */
public class XMLStream extends DefaultHandler {
    /**
     * Tokens in document order: a Pair (qname, attribute map) for each start tag, a String for
     * each text run, null for each end tag. next() removes each token as it returns it.
     */
    private List tokens;
    private Object lastToken;
    private Iterator it;
    private boolean startReading;

    //
    // static members
    //
    /**
     * Creates an XMLStream for a given file name.
     */
    public static XMLStream getStream(String fileName) throws
        IOException {
        // The buffered file stream is read to the end by the parse in getStream(InputStream).
        return getStream(new BufferedInputStream(new FileInputStream(fileName)));
    }

    /**
     * Creates an XMLStream for a given InputStream.
     */
    public static XMLStream getStream(InputStream is) throws
        IOException {
        SAXParser parser = null;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // external entities are not resolved
            try {
                // Turning off external general and parameter entities keeps the parser from
                // loading entity content from outside the document. A parser that rejects either
                // feature throws; that is ignored and parsing goes on with the parser's defaults.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (Exception featureErr) {
                // the parser does not support these features
            }
            parser = factory.newSAXParser();
        }
        catch (ParserConfigurationException parserErr) {
            parserErr.printStackTrace();
        }
        catch (SAXException saxErr) {
            saxErr.printStackTrace();
        }
        catch (FactoryConfigurationError ex) {
            ex.printStackTrace();
        }
        XMLStream dh = new XMLStream();
        try {
            // The whole document is parsed here, before the stream is returned, so every token
            // exists before the first next().
            parser.parse(is, dh);
        }
        catch (SAXException e) {
            // A parse error is printed, and the tokens collected up to that point are still
            // returned.
            e.printStackTrace();
        }
        return dh;
    }


    //
    // Methods from DefaultHandler
    //
    public void startElement(String namespaceURI, String localname,
                             String qname, Attributes atts) {
        // Once next() has been called the token list must not grow, so a late callback throws.
        if (startReading)
            throw new ConcurrentModificationException(
                "started reading tokens before xml file was fully read!!!");
        // Attributes are keyed by qualified name.
        Map mapAtts = new HashMap(atts.getLength());
        for (int i = 0; i < atts.getLength(); i++) {
            mapAtts.put(atts.getQName(i), atts.getValue(i));
        }
        tokens.add(new Pair(qname, mapAtts));
        // Resetting lastToken stops text after this tag from being joined to text before it.
        lastToken = null;
    }


    public void characters(char[] ch, int start, int length) {
        if (startReading)
            throw new ConcurrentModificationException(
                "started reading tokens before xml file was fully read!!!");
        String chars = new String(ch, start, length);
        // SAX may deliver one text run in several characters() calls. The previous String token is
        // taken off the end and joined, e.g. "ab" then "cd" give the single token "abcd".
        // Whitespace between tags also becomes a String token.
        if (lastToken != null &&
            lastToken instanceof String) {
            //join characters if two characters()-callbacks follow directly
            Object rem = tokens.remove(tokens.size() - 1);
            assert rem == lastToken:
                "removed wrong object: " + rem + " -- lastToken was " +
                lastToken;
            chars = lastToken + chars;
        }
        tokens.add(chars);
        lastToken = chars;
    }

    public void endElement(String namespaceURI, String localname, String qname) {
        if (startReading)
            throw new ConcurrentModificationException(
                "started reading tokens before xml file was fully read!!!");
        // null marks an end tag.
        tokens.add(null);
        lastToken = null;
    }

    //
    // Iterator-Methods
    // the next methods will not throw an exception if the end-tag of
    // a characters()-string is hit --> they will be returned directly
    // Note that if you want to iterator over different xml-files the file-parsing
    // must be done first for all files and then you can iterate over all file-structures.
    //
    public Object next() {
        startReading = true;
        // Created on the first call. Because each returned token is removed, hasNext() only needs
        // the list size.
        if (it == null)
            it = tokens.iterator();
        // Throws NoSuchElementException once all tokens are consumed.
        Object nextElem = it.next();
        it.remove();
        return nextElem;
    }

    public boolean hasNext() {
        boolean result = false;
        if (tokens.size() > 0)
            result = true;

        return result;
    }


    //
    // The following functions can only be used if the full XML-File
    // has been read before. The XML-Format must be without mixed content
    // of elements and character-strings (otherwise use the Iterator-methods above)
    //
    /**
     * reads end-tag
     */
    public void readEnd() {
        Object o;
        // Skips text tokens, such as whitespace between tags, and expects the next token to be an
        // end tag.
        do {
            o = this.next();
        }
        while (o instanceof String);
        assert
            o == null:
            "end-tag expected, but found " + o;
    }

    /**
     * reads start-tag and attribute-map
     */
    public Pair readStart() {
        Object o;
        // Skips text tokens. An end tag yields null, since null casts to Pair.
        do {
            o = this.next();
        }
        while (o instanceof String);
        return (Pair) o;
    }

    private void init() {
        tokens = new LinkedList();
        lastToken = null;
        it = null;
        startReading = false;
    }

    public XMLStream() {
        super();
        init();
    }
}
