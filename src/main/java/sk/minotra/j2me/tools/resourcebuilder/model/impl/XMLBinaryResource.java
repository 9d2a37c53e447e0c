/*
 * Loads binary resources listed in an XML manifest. Each resource element carries a numeric id
 * attribute and a filename child that names a file in the manifest's directory. load parses the
 * manifest and collects filenames for ids 1, 2, 3 and so on until one is missing. It then reads
 * every file into memory and registers it through the inherited add under its filename. Progress
 * goes to the optional ProgressBar at 0, 5, 10 and 100 percent, and save writes nothing.
 */
package sk.minotra.j2me.tools.resourcebuilder.model.impl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import sk.minotra.j2me.tools.resourcebuilder.ResourceBuilder;
import sk.minotra.j2me.tools.resourcebuilder.event.ProgressBar;

public class XMLBinaryResource extends DefaultBinaryResource {

    /**
     * Log messages are looked up by key in the bundle named after ResourceBuilder; a missing key
     * makes getString throw MissingResourceException.
     */
    private ResourceBundle res = ResourceBundle.getBundle(ResourceBuilder.class.getName());

    private static final String SUPPORTED_FILE_EXTENSION = "xml";

    private Logger logger = Logger.getLogger(XMLBinaryResource.class.getName());

    @Override
    public void load(File file,ProgressBar pbi) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // do not resolve external entities or load external DTDs
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder db = null;
        if (pbi != null) {
            // A null pbi is allowed; every progress update below is guarded by the same check.
            pbi.updateProgress(0);
        }
        try {
            db = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            logger.log(Level.WARNING, res.getString("exception.parserConfigError"), new Object[]{e.getMessage()});
            logger.log(Level.FINE, "Exception", e);
            throw e;
        }

        Document doc = null;
        try (FileInputStream fis = new FileInputStream(file)) {
            doc = db.parse(fis);
            if (pbi != null) {
                pbi.updateProgress(5);
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, res.getString("exception.parsingError"), new Object[]{e.getMessage()});
            logger.log(Level.FINE, "Exception", e);
            throw e;
        }

        // Ids are probed from 1 upward and the first gap ends the list: with ids 1, 2 and 4, only
        // the first two files are loaded.
        int i = 1;
        Vector<String> filenames = new Vector<String>();
        while(true){
            String filename = getResourceName(doc,i);
            if(filename == null){
                break;
            }
            filenames.add(filename);
            i++;
        }
        
        if (pbi != null) {
            pbi.updateProgress(10);
        }
        String path = file.getAbsolutePath();
        // Cuts the file name off the absolute path to get the manifest's directory, e.g.
        // /data/res/list.xml gives /data/res/. If the name is not found, the filenames are used as
        // given.
        if(path.indexOf(file.getName()) != -1){
            path = path.substring(0, path.lastIndexOf(file.getName()));
        }
        else{
            path = null;
        }
        for(i = 0; i < filenames.size();i++){
            byte[] resource = loadResource((path != null ? path + File.separator:"") + filenames.elementAt(i));
            // A file that cannot be found is still registered, with an empty array, so every
            // listed name gets an entry.
            add(filenames.elementAt(i), resource != null ? resource:new byte[0]);
        }

        if (pbi != null) {
            pbi.updateProgress(100);
        }
    }

    /**
     *
     * @param doc
     * @param index
     * @return null if not found resource with specified index
     */
    private String getResourceName(Document doc, int index) {
        String s = null;
        String strIndex = String.valueOf(index);
        // Every call rescans all resource elements, so collecting n names costs about n squared
        // comparisons. The id attribute is compared as text, so an id written as 01 does not match
        // 1.
        NodeList nl = doc.getElementsByTagName("resource");
        for(int i = 0;i < nl.getLength();i++){
            Element resource = (Element) nl.item(i);
            if(resource.getAttribute("id").equals(strIndex)){
                NodeList nll = resource.getElementsByTagName("filename");
                // A matching resource without a filename child yields null, which also ends the
                // scan in load.
                if(nll.getLength() > 0){
                    Element filename = (Element) nll.item(0);
                    s = filename.getTextContent();
                }
                break;
            }
        }
        return s;
    }

    /**
     * NOTE: if file has 0 size - retuned empty byte array not null
     * @param filename
     * @return null if the file does not exist
     */
    private byte[] loadResource(String filename) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        File file = new File(filename);

        // A missing file is logged and reported as null rather than thrown; read errors below are
        // logged and rethrown.
        if (!file.exists()) {
            logger.log(Level.SEVERE, res.getString("exception.fileNotFound"), new Object[]{file.getAbsolutePath()});
            return null;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);

            int r;

            byte[] buffer = new byte[1024];

            // Copies the file in 1024-byte chunks until read returns -1; an empty file gives an
            // empty array.
            while ((r = fis.read(buffer, 0, buffer.length)) != -1) {
                baos.write(buffer, 0, r);
            }
        } catch (Exception ex) {
            logger.log(Level.SEVERE, res.getString("exception.loadingResourceError"));
            logger.log(Level.FINE, "Exception", ex);
            throw ex;
        } finally {
            try {
                fis.close();
            } catch (Exception ex) {
            }
            try {
                baos.close();
            } catch (Exception ex) {
            }
        }

        return baos.toByteArray();
    }

    @Override
    public void save(File file,ProgressBar pbi) throws Exception {
        //XML does not need to be saved 
    }

    @Override
    public String supportedFileExtension() {
        return SUPPORTED_FILE_EXTENSION;
    }
}
