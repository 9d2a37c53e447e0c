package sk.minotra.j2me.tools.resourcebuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import sk.minotra.j2me.tools.resourcebuilder.model.BinaryResource;
import sk.minotra.j2me.tools.resourcebuilder.model.impl.XMLBinaryResource;

/**
 *
 * Factory trieda vytvarajuca instancie binarnych zdrojov podla suborovej koncovky
 * 
 */
public class BinaryResourceFactory {

    /** Interna instancia BinaryResourceFactory */
    private static BinaryResourceFactory instance = null;
    /** Mapa podporovanych koncoviek suborov so zdrojmi */
    private HashMap<String, String> supportedFiles = new HashMap<String, String>();
    /** ResourceBundle s lokalizovanymi informacnymi spravami a chybovymi hlaskami */
    private ResourceBundle res = ResourceBundle.getBundle(ResourceBuilder.class.getName());
    /** Logger loggovaciu cinnost triedy */
    private Logger logger = Logger.getLogger(BinaryResourceFactory.class.getName());

    /** Konstruktor */
    private BinaryResourceFactory() {
        // The extension reported by a throwaway XMLBinaryResource becomes the first map key, so
        // lookups by extension work before any class has been registered by name.
        supportedFiles.put(new XMLBinaryResource().supportedFileExtension(), XMLBinaryResource.class.getName());
    }

    /** Vrati interna instancia */
    public static BinaryResourceFactory getInstance() {
        // Lazy creation without synchronization; two threads calling this at once could each build
        // their own factory and map.
        if (instance == null) {
            instance = new BinaryResourceFactory();
        }
        return instance;
    }

    /** Vrati instanciu binarnych zdrojov podla jeho classname */
    public BinaryResource getResourceByClass(String classImpl) {
        BinaryResource resource = null;
        try {
            // Needs a public no-argument constructor; any failure here, including a class that is
            // not a BinaryResource, lands in the catch below and yields null.
            resource = (BinaryResource) Class.forName(classImpl).newInstance();

            // The first class registered for an extension keeps it; a later class with the same
            // extension is still returned but does not replace the map entry.
            if (supportedFiles.get(resource.supportedFileExtension()) == null) {
                supportedFiles.put(resource.supportedFileExtension(), resource.getClass().getName());
            }

        } catch (Exception e) {

            this.logger.log(Level.SEVERE, this.res.getString("exception.getInstanceError"), new Object[]{e.getMessage()});
            this.logger.log(Level.FINE, "Exception", e);
            resource = null;
        }
        return resource;
    }

    /** Vrati instanciu binarnych zdrojov podla koncovky jeho suboru */
    public BinaryResource getResourceByExtension(String fileExtension) {
        try {

            // The key is looked up case-insensitively, so "XML" and "xml" both match; an unknown
            // extension gives a null key, the map returns null and the method returns null.
            String binaryResourceName = supportedFiles.get(getKeyExtension(fileExtension));

            if (binaryResourceName != null) {
                // A new instance is made on every call, so callers never share resource state.
                return (BinaryResource) Class.forName(binaryResourceName).newInstance();
            }

        } catch (Exception e) {

            this.logger.log(Level.SEVERE, this.res.getString("exception.getInstanceError"), new Object[]{e.getMessage()});
            this.logger.log(Level.FINE, "Exception", e);
        }

        return null;
    }

    /** Vrati klucovu koncovku suboru so zdrojmi, pouzitu z mapy podporovanych suborov */
    private String getKeyExtension(String ext) {
        Iterator<String> i = this.supportedFiles.keySet().iterator();
        String key = null;
        while (i.hasNext()) {
            // Iteration order of a HashMap is unspecified, but equalsIgnoreCase can match at most
            // one key unless two keys differ only in case.
            key = i.next();
            if (key.equalsIgnoreCase(ext)) {
                break;
            } else {
                // Reset so that a loop ending without a match returns null rather than the last
                // key seen.
                key = null;
            }

        }
        return key;
    }
}
