/*
 * Reads and writes the string table as XML rooted at stringresources. That root holds a languages
 * list and a strings list whose string elements carry id and index attributes and one child
 * element named after each language. load parses the stream, refuses other root tags, and passes
 * the document to importFile. importFile must register languages before importing strings, because
 * importStrings only reads children for languages already known; strings are added in document
 * order and then reordered by their index attribute. save rebuilds the same structure from the
 * current rows, and saveSecondFile writes a class with one constant per id.
 */
package sk.minotra.j2me.tools.resourcebuilder.model.impl;

import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import sk.minotra.j2me.tools.resourcebuilder.ResourceBuilder;
import sk.minotra.j2me.tools.resourcebuilder.event.ProgressBar;
import sk.minotra.j2me.tools.resourcebuilder.exception.CancelByUserException;
import sk.minotra.j2me.tools.resourcebuilder.exception.WrongFileFormatException;

public class XmlStringResource extends DefaultStringResource {

    /**
     * Name of top level tag - which is representation of document. Here will be
     * all data which will be in document.
     */
    private static final String DOCUMENT_TAG = "stringresources";
    private static final String LANGUAGES_TAG = "languages";
    private static final String LANGUAGE_TAG = "language";
    private static final String STRINGS_TAG = "strings";
    private static final String STRING_TAG = "string";
    private static final String STRING_ID_ATTRIBUTE = "id";
    private static final String STRING_INDEX_ATTRIBUTE = "index";
    private static final String SUPPORTED_FILE_EXTENSION = "xml,isr";
    /**
     * Pieces that saveSecondFile joins to build each constant line.
     */
    public static String pssString = "public static string";
    public static String newLineString = "\n";
    public static String tabString = "\t";
    public static String equalsSignString = "=";
    public static String spaceString = " ";
    public static String quoteString = "\"";
    public static String semicolonString = ";";
    private ResourceBundle res = ResourceBundle.getBundle(ResourceBuilder.class.getName());
    private Logger logger = Logger.getLogger(XmlStringResource.class.getName());

    /**
     *
     * @param is
     * @param pbi
     * @throws CancelByUserException
     */
    @Override
    public void load(InputStream is, ProgressBar pbi) throws Exception {

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // do not resolve external entities or load external DTDs
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder db = null;
        if (pbi != null) {
            pbi.updateProgress(0);
        }

        try {
            db = dbf.newDocumentBuilder();
            if (pbi != null) {
                pbi.updateProgress(5);
            }
        } catch (ParserConfigurationException e) {
            logger.log(Level.WARNING, res.getString("exception.parserConfigError"), new Object[]{e.getMessage()});
            logger.log(Level.FINE, "Exception", e);
            throw e;
        }

        Document doc = null;
        try {
            doc = db.parse(is);
            if (pbi != null) {
                pbi.updateProgress(50);
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, res.getString("exception.parsingError"), new Object[]{e.getMessage()});
            logger.log(Level.FINE, "Exception", e);
            throw e;
        }

        // A well-formed document with any other root element is refused before any model data
        // changes.
        if (!doc.getDocumentElement().getNodeName().equals(DOCUMENT_TAG)) {
            throw new WrongFileFormatException(XmlStringResource.class.getName());
        }

        // Cancellation can only be seen when a progress monitor exists; isCanceled returns false
        // for a null pbi or a null monitor.
        if (isCanceled(pbi)) {
            throw new CancelByUserException(XmlStringResource.class.getName());
        }

        // The import adds to whatever languages and rows the model already holds; nothing is
        // cleared first.
        importFile(doc, pbi);

        if (pbi != null) {
            pbi.updateProgress(100);
        }
    }

    private boolean isCanceled(ProgressBar pbi) {
        if (pbi != null && pbi.getProgressMonitor() != null && pbi.getProgressMonitor().isCanceled()) {
            return true;
        }
        return false;
    }

    private void importFile(Document doc, ProgressBar pbi) throws CancelByUserException {
        int i = 0;
        // getElementsByTagName searches the whole document, so language elements anywhere count,
        // not only those inside languages.
        NodeList nl = doc.getElementsByTagName(LANGUAGE_TAG);
        for (i = 0; i < nl.getLength(); i++) {
            Element node = (Element) nl.item(i);
            addSupportedLanguage(node.getTextContent());
        }
        if (pbi != null) {
            pbi.updateProgress(55);
        }

        nl = doc.getElementsByTagName(STRING_TAG);
        // The string phase fills 55 to 95 percent: with 8 strings, each adds 5. With no strings
        // the double division gives Infinity, but the loop never runs.
        double perc = 40.0 / nl.getLength();
        double counter = 0;

        HashMap<Integer, String> indexTable = new HashMap<Integer, String>();
        // first read all Strings and their IDs and indexes
        for (i = 0; i < nl.getLength(); i++) {
            Element node = (Element) nl.item(i);
            importStrings(node, indexTable);
            counter += perc;
            if (pbi != null) {
                pbi.updateProgress((int) (55 + counter));
                // In this loop cancellation is checked only for a non-null pbi; the reorder loop
                // below checks it for every id.
                if (isCanceled(pbi)) {
                    throw new CancelByUserException(XmlStringResource.class.getName());
                }
            }
        }
        // sort indexes from lowest to highest and change the order of Strings in model (by indexes)
        Map<Integer, String> sortedIndexTable = new TreeMap<Integer, String>(indexTable);
        int index = 0;
        i = 0;
        Iterator<Integer> iter = sortedIndexTable.keySet().iterator();
        while (iter.hasNext()) {
            index = iter.next();
            String id = sortedIndexTable.get(index);
            moveResourceString(id, i);

            i++;
            if (isCanceled(pbi)) {
                throw new CancelByUserException(XmlStringResource.class.getName());
            }
        }
    }

    private void importStrings(Element node, HashMap<Integer, String> indexTable) {
        int i = 0;
        String id = node.getAttribute(STRING_ID_ATTRIBUTE);

        String indexString = node.getAttribute(STRING_INDEX_ATTRIBUTE);
        try {
            int index = Integer.parseInt(indexString);
            // When two strings share an index, the first one read keeps it; the later one is only
            // logged and is not moved.
            if (indexTable.get(index) != null) {
                logger.log(Level.FINE, res.getString("debug.duplicityIndex"), new Object[]{id});
            } else {
                indexTable.put(index, id);
            }
        } catch (Exception e) {
            logger.log(Level.FINE, res.getString("debug.missingIndex"), new Object[]{id});
        }
        String value;
        String language;
        for (i = 0; i < supportedLanguages.size(); i++) {
            value = "";
            language = supportedLanguages.elementAt(i);
            try {
                // If the string has no element for this language, item(0) is null and the
                // exception that follows leaves the value as an empty string, so every known
                // language still gets an entry.
                value = node.getElementsByTagName(language).item(0).getTextContent();
            } catch (Exception e) {
                logger.log(Level.FINE, res.getString("debug.cantLoadStringResource"), new Object[]{id, language});
                logger.log(Level.FINE, "Exception", e);
            }

            // Creates the row for a new id, or merges into the existing row when the same id
            // appears again in the document.
            addResourceString(id, language, value);
        }
    }

    /**
     *
     * @param os
     * @param pbi
     * @throws Exception
     */
    @Override
    public void save(OutputStream os, ProgressBar pbi) throws Exception {
        // This builder only creates an empty document; nothing is parsed here.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = null;
        if (pbi != null) {
            pbi.updateProgress(0);
        }

        try {
            db = dbf.newDocumentBuilder();
            if (pbi != null) {
                pbi.updateProgress(5);
            }
        } catch (ParserConfigurationException e) {
            logger.log(Level.WARNING, res.getString("exception.parserConfigError"), new Object[]{e.getMessage()});
            logger.log(Level.FINE, "Exception", e);
            throw e;
        }

        Document doc = db.newDocument();

        Element rootNode = doc.createElement(DOCUMENT_TAG);
        doc.appendChild(rootNode);

        //  <languages>
        Element languagesNode = doc.createElement(LANGUAGES_TAG);
        for (int i = 0; i < getSupportedLanguages().length; i++) {
            Element languageNode = doc.createElement(LANGUAGE_TAG);
            languageNode.appendChild(doc.createTextNode(this.getSupportedLanguages()[i]));
            languagesNode.appendChild(languageNode);
        }
        rootNode.appendChild(languagesNode);
        // </languages>

        // <strings>
        Element stringsNode = doc.createElement(STRINGS_TAG);
        for (int i = 0; i < getResourceCount(); i++) {
            Element stringNode = doc.createElement(STRING_TAG);
            stringNode.setAttribute(STRING_ID_ATTRIBUTE, getResourceStringId(i));
            // The index attribute is the row's current position, which load uses to restore this
            // order.
            stringNode.setAttribute(STRING_INDEX_ATTRIBUTE, String.valueOf(i));

            for (int j = 0; j < getSupportedLanguages().length; j++) {
                // Each language code becomes an element name, so it must be a valid XML name or
                // createElement throws a DOMException.
                Element langNode = doc.createElement(this.getSupportedLanguages()[j]);
                String langString = getResourceString(i, this.getSupportedLanguages()[j]);
                // Rows with no value for a language are written as empty elements, which matches
                // load's default of an empty string.
                if (langString == null) {
                    langString = "";
                }
                langNode.appendChild(doc.createTextNode(langString));
                stringNode.appendChild(langNode);
            }
            stringsNode.appendChild(stringNode);
        }
        rootNode.appendChild(stringsNode);

        try {
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer t = tf.newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(new DOMSource(doc), new StreamResult(os));

        } catch (Exception e) {

            logger.log(Level.SEVERE, res.getString("exception.xmlTransformerError"), new Object[]{e.getMessage()});
            logger.log(Level.FINE, "Exception", e);
            throw e;
        }

    }

    /**
     *
     * @param outputFile
     * @throws java.lang.Exception
     */
    @Override
    public void saveSecondFile(String outputFile) throws Exception {
        // FileWriter replaces any existing file and uses the platform default charset;
        // try-with-resources closes it even if a write fails.
        try (
                FileWriter fw = new FileWriter(outputFile);) {

            //write class name
            fw.write("public class LString\n{\n");

            //write IDs
            StringBuffer sb = new StringBuffer();

            // Each row gives one line: the id menu becomes a tab, then public static string MENU =
            // "menu"; and a newline. The constant name is the id upper-cased, and the value is the
            // id unchanged.
            for (int i = 0; i < getResourceCount(); i++) {
                sb.append(tabString);
                sb.append(pssString);
                sb.append(spaceString);
                sb.append(getResourceStringId(i).toUpperCase());
                sb.append(spaceString);
                sb.append(equalsSignString);
                sb.append(spaceString);
                sb.append(quoteString);
                sb.append(getResourceStringId(i));
                sb.append(quoteString);
                sb.append(semicolonString);
                sb.append(newLineString);
            }

            fw.write(sb.toString());

            //write end of file
            fw.write("}");

        }
    }

    @Override
    public String supportedFileExtension() {
        // Returns both extensions as one comma-separated string.
        return SUPPORTED_FILE_EXTENSION;
    }

}
