/*
 * Turns a Base64 string containing a zipped install description into an InstallNode tree.
 * parseBase64 decodes the text, unzips the archive's first entry and feeds the XML to a SAX reader
 * whose handler builds the nodes. The reader and handler are created once per parser and reused,
 * so the handler is reset before every parse.
 */
package com.rentatec.navigator.service.xml;

import org.apache.commons.codec.binary.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class InstallXmlParser {
    private XMLReader mXmlReader;
    private InstallXmlHandler mContentHandler;
    
    /**
     * Building the reader here means a parser configuration failure surfaces as a SAXException
     * from the constructor rather than on each parse.
     */
    public InstallXmlParser() throws SAXException {
        super();
        mXmlReader = createReader();
        mContentHandler = new InstallXmlHandler();
        mXmlReader.setContentHandler(mContentHandler);
    }

    public InstallNode parseBase64(String data) throws SAXException, IOException {
        ByteArrayInputStream bais = null;
        byte[] zipped;
        try {
            zipped = Base64.decodeBase64(data.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            // Wrapping the encoding error keeps the method's checked exceptions limited to
            // SAXException and IOException.
            throw new SAXException(e);
        }
        try {
            // Clearing the handler first keeps nodes from an earlier call out of this result.
            mContentHandler.reset();
            byte[] unzipped = unzip(zipped);
            bais = new ByteArrayInputStream(unzipped);
            InputSource is = new InputSource(bais);
            mXmlReader.parse(is);
        } finally {
            if (null != bais) try { bais.close(); } catch (IOException e) {}
        }
        // Returns the tree that the handler built while the reader parsed this input.
        return mContentHandler.getResult();
    }

    private XMLReader createReader() throws SAXException {
        SAXParser sp = null;
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            sp = spf.newSAXParser();
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
        XMLReader reader = sp.getXMLReader();
        // install descriptions need no external entities
        try {
            // Turning off both features stops the reader from loading entities from outside the
            // document. If a parser rejects a feature, the exception is caught and construction
            // continues with that parser's defaults.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            // feature not supported by this parser
        }
        return reader;
    }
    
    private byte[] unzip(byte[] zipped) throws IOException {
        ByteArrayOutputStream baos = null;
        ByteArrayInputStream bais = null;
        ZipInputStream zis = null;
        try {
            baos = new ByteArrayOutputStream();
            bais = new ByteArrayInputStream(zipped);
            zis = new ZipInputStream(bais);
            byte[] buf = new byte[2048];
            // Only the first entry is read; an archive with no entries produces an empty byte
            // array.
            ZipEntry ze = zis.getNextEntry();
            if (null != ze) {
                int len = 0;
                // ZipInputStream.read returns -1 at the end of the current entry, so the loop
                // stops there and never reaches any later entry.
                while ((len = zis.read(buf)) >= 0) {
                    baos.write(buf, 0, len);
                }
            }
            return baos.toByteArray();
        } finally {
            if (null != baos) try {baos.close(); } catch (IOException e) {}
            if (null != bais) try {bais.close(); } catch (IOException e) {}
            if (null != zis) try {zis.close(); } catch (IOException e) {}
        }
    }
}
