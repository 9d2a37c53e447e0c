/*
 * A lazily created singleton that maps resource file extensions to StringResource implementation
 * class names and creates a new instance by reflection on each request. The map starts with the
 * XML string resource's extension and grows when getStringResourceByClass loads a class whose
 * extension is not yet registered. getStringResourceByExtension finds an entry by a
 * case-insensitive containment match on the key, and failures are logged and reported as null.
 */
package sk.minotra.j2me.tools.resourcebuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import sk.minotra.j2me.tools.resourcebuilder.model.StringResource;
import sk.minotra.j2me.tools.resourcebuilder.model.impl.XmlStringResource;

/**
 *
 * Factory trieda vytvarajuca instancie textovych zdrojov podla suborovej koncovky
 * 
 */
public class StringResourceFactory {

    /** Interna instancia StringResourceFactory */
    private static StringResourceFactory instance = null;
    /** Mapa podporovanych koncoviek suborov so zdrojmi */
    private HashMap<String, String> supportedFiles = new HashMap<String, String>();
    /** ResourceBundle s lokalizovanymi informacnymi spravami a chybovymi hlaskami */
    private ResourceBundle res = ResourceBundle.getBundle(ResourceBuilder.class.getName());
    /** Logger loggovaciu cinnost triedy */
    private Logger logger = Logger.getLogger(StringResourceFactory.class.getName());

    /** konstruktor */
    private StringResourceFactory() {
        // The key is whatever supportedFileExtension returns; a throwaway instance is created only
        // to ask for it.
        supportedFiles.put(new XmlStringResource().supportedFileExtension(), XmlStringResource.class.getName());
    }

    /** Vrati interna instancia */
    public static StringResourceFactory getInstance() {
        // The instance is created on the first call and reused by every later call, so the
        // extension map persists across lookups.
        if (instance == null) {
            instance = new StringResourceFactory();
        }
        return instance;
    }

    /** Vrati instanciu textoveho zdroja podla jeho classname */
    public StringResource getStringResourceByClass(String classImpl) {
        StringResource resource = null;
        try {
            resource = (StringResource) Class.forName(classImpl).newInstance();

            // The first class registered for an extension keeps it; a later class with the same
            // extension is still returned but not mapped.
            if (supportedFiles.get(resource.supportedFileExtension()) == null) {
                supportedFiles.put(resource.supportedFileExtension(), resource.getClass().getName());
            }

        } catch (Exception e) {

            this.logger.log(Level.SEVERE, this.res.getString("exception.getInstanceError"), new Object[]{e.getMessage()});

            this.logger.log(Level.FINE, "Exception", e);
            // A missing class, a failing constructor or a class not implementing StringResource
            // all end here and yield null.
            resource = null;
        }
        return resource;
    }

    /** Vrati instanciu textoveho zdroja podla koncovky jeho suboru */
    public StringResource getStringResourceByExtension(String fileExtension) {
        try {

            // When no key matches, getKeyExtension returns null and HashMap.get(null) returns
            // null, so the method returns null without an exception.
            String stringResourceName = supportedFiles.get(getKeyExtension(fileExtension));

            if (stringResourceName != null) {
                // Each call returns a fresh instance, so loaded resources are not shared between
                // callers.
                return (StringResource) Class.forName(stringResourceName).newInstance();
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
            key = i.next();
            // Matches when the key contains ext, ignoring case, so ext "XML" matches key "xml" and
            // so does "ml". With several matching keys, the HashMap iteration order decides which
            // one wins. A null ext throws here, and the caller's catch then returns null.
            if (key.toLowerCase().indexOf(ext.toLowerCase()) != -1) {
                break;
            } else {
                key = null;
            }

        }
        return key;
    }
}
