/*
 * Command-line entry point of the resource builder. It parses options, always opens the Swing
 * editor window, and, when -c is given, compiles a string or binary resource file into an output
 * file before loading the string file into the window. Compilation picks a resource model through
 * the string or binary factory singleton, using the last three characters of the file name. It
 * loads the file, then creates the compiler class named on the command line by reflection and lets
 * it write to the output stream. The static rbf, res and logger fields are shared by main and both
 * compile methods.
 */
package sk.minotra.j2me.tools.resourcebuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.UIManager;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

import sk.minotra.j2me.tools.resourcebuilder.compilator.BinaryResourceCompilator;
import sk.minotra.j2me.tools.resourcebuilder.compilator.StringResourceCompilator;
import sk.minotra.j2me.tools.resourcebuilder.gui.ResourceBuilderFrame;
import sk.minotra.j2me.tools.resourcebuilder.model.BinaryResource;
import sk.minotra.j2me.tools.resourcebuilder.model.StringResource;

/**
 * Hlavna trieda aplikacie
 * 
 */
public class ResourceBuilder {

    /** Nazov programu */
    public static final String RESOURCE_BUILDER_NAME = "ResourceBuilder";
    /** Objekt predstavujuci hlavne okno aplikavie */
    public static ResourceBuilderFrame rbf;
    /** ResourceBundle s lokalizovanymi informacnymi spravami a chybovymi hlaskami */
    public static ResourceBundle res = ResourceBundle.getBundle(ResourceBuilder.class.getName());
    /** Logger loggovaciu cinnost triedy */
    public static Logger logger = Logger.getLogger(ResourceBuilder.class.getName());

    /**
     * Metoda spusti hlavnu aplikaciu
     * @param args cast spustacieho riadku
     */
    public static void main(String[] args) {
        // Options -s, -b, -c and -o each take a value, and -h is a flag; for example "-c
        // my.Compiler -o out.bin -s texts.xml" compiles texts.xml into out.bin.
        Options options = new Options();
        String genericHelp = MessageFormat.format(res.getString("help.resfile"), new Object[]{"String resources"});
        String genericHelpBin = MessageFormat.format(res.getString("help.resfile"), new Object[]{"Binary resources"});

        options.addOption("s", true, genericHelp);
        options.addOption("b", true, genericHelpBin);
        options.addOption("h", false, res.getString("help.help"));

        options.addOption("c", true, res.getString("help.compile"));
        options.addOption("o", true, res.getString("help.outputCompiledFile"));

        CommandLineParser parser = new PosixParser();

        CommandLine cmd = null;
        try {
            // On a parse error cmd stays null, so help is printed, no option is processed and only
            // the empty window opens.
            cmd = parser.parse(options, args);
        } catch (ParseException e) {
            logger.log(Level.SEVERE, res.getString("exception.parsingError"), new Object[]{e.getMessage()});
            logger.log(Level.FINE, "Exception", e);
            printHelp(options);
        }

        try {
            // If the system look and feel cannot be set, the error is ignored and Swing keeps its
            // default.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
        }

        // The window is created and shown before any option is checked, so it appears even when
        // help is printed or compilation fails.
        rbf = new ResourceBuilderFrame();
        rbf.setVisible(true);

        String stringResourceFile = null;
        String binaryResourceFile = null;
        String compilatorClassName = null;
        String outputFileName = null;
        if (cmd != null) {
            if (cmd.hasOption("h")) {
                // printHelp only prints; it does not stop main, so processing continues after this
                // and every later help call.
                printHelp(options);
            }

            if (cmd.hasOption("s")) {
                stringResourceFile = cmd.getOptionValue("s");
            }
            if (cmd.hasOption("b")) {
                binaryResourceFile = cmd.getOptionValue("b");
            }

            if (cmd.hasOption("o")) {
                outputFileName = cmd.getOptionValue("o");
            }

            // Without -s or -b, help is printed but -c is still evaluated; its branches below then
            // compile nothing.
            if (stringResourceFile == null && binaryResourceFile == null) {
                logger.log(Level.INFO, res.getString("errormessage.wrongParam"));
                printHelp(options);
            }

            // With both -s and -b present, only the string resource is compiled because the binary
            // branch is an else-if.
            if (cmd.hasOption("c")) { // budeme kompilovat!
                compilatorClassName = cmd.getOptionValue("c");

                if (outputFileName == null || outputFileName.equals("")) {
                    System.out.println(res.getString("errormessage.outputFilenameNotSpecified") + "\n");
                    printHelp(options);
                }

                if (compilatorClassName == null || compilatorClassName.equals("")) {
                    System.out.println(res.getString("errormessage.compilatorClassnameNotSpecified") + "\n");
                    printHelp(options);
                }


                if (cmd.hasOption("s")) {

                    if (stringResourceFile == null || stringResourceFile.equals("")) {
                        System.out.println(res.getString("errormessage.resourceFileNotSpecified") + "\n");
                        printHelp(options);
                    }

                    // The language comes from a JVM system property, for example -Dlanguage=sk;
                    // when it is missing, a message is printed but compilation still runs with a
                    // null or empty language.
                    String language = System.getProperty("language");

                    if (language == null || language.equals("")) {
                        System.out.println(res.getString("errormessage.setLangugaeVariable"));
                    }

                    try {
                        // The compile methods have already logged the failure; here the stack
                        // trace is printed and main goes on to the window step.
                        compileStringResource(compilatorClassName, stringResourceFile, outputFileName, language);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (cmd.hasOption("b")) {

                    if (binaryResourceFile == null || binaryResourceFile.equals("")) {
                        System.out.println(res.getString("errormessage.resourceFileNotSpecified") + "\n");
                        printHelp(options);
                    }
                    try {
                        compileBinaryResource(compilatorClassName, binaryResourceFile, outputFileName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Only a string resource is loaded into the window, using the trimmed path; a -b file is
        // compiled but not opened here.
        if (stringResourceFile != null) {
            // The string resource file is opened in the window whether or not it was compiled.
            rbf.openResource(stringResourceFile.trim(), ResourceBuilderFrame.RESOURCE_TYPE_STRING);
        }


    }

    /**
     * Prints usage for the given options to standard output; the caller keeps running.
     */
    public static void printHelp(Options options) {
        HelpFormatter formatter = new HelpFormatter();
        formatter.printHelp("java -jar ResourceBuilder.jar", options);
    }

    /**
     * Opens the output, then the input, and picks a StringResource by the last three characters of
     * the file name ("texts.xml" gives "xml"). It loads the resource and runs the compiler class
     * named by compilatorClassName, which needs a no-argument constructor and must implement
     * StringResourceCompilator or a ClassCastException follows. Every failure is logged as a
     * compilation error and rethrown.
     */
    public static void compileStringResource(String compilatorClassName, String stringResourceName, String outputFileName, String language) throws Exception {

        logger.log(Level.INFO, "Compilator:    " + compilatorClassName);
        logger.log(Level.INFO, "Resource Name: " + stringResourceName);
        logger.log(Level.INFO, "Output Name:   " + outputFileName);
        logger.log(Level.INFO, "Language:      " + language);

        FileOutputStream out = null;
        FileInputStream in = null;
        try {
            try {
                // The output is opened first, so the file is created or truncated even when the
                // input cannot be opened afterwards.
                out = new FileOutputStream(outputFileName);
            } catch (Exception ex) {
                logger.log(Level.SEVERE, res.getString("errormessage.compilationError"));
                logger.log(Level.FINE, "Exception", ex);
                throw ex;
            }

            try {
                in = new FileInputStream(stringResourceName);
            } catch (Exception ex) {
                logger.log(Level.SEVERE, res.getString("errormessage.compilationError"));
                logger.log(Level.FINE, "Exception", ex);
                throw ex;
            }

            try {
                StringResourceFactory srf = StringResourceFactory.getInstance();
                // A name shorter than three characters throws here. An unregistered extension
                // makes the factory return null, so load below throws a NullPointerException. Both
                // cases end in the catch block.
                StringResource sr = srf.getStringResourceByExtension(stringResourceName.substring(stringResourceName.length() - 3));

                sr.load(in, null);
                logger.log(Level.INFO, res.getString("info.resourceFileLoaded"), new Object[]{stringResourceName});
                StringResourceCompilator src = (StringResourceCompilator) Class.forName(compilatorClassName).newInstance();
                src.generate(sr, language, out);
            } catch (Exception ex) {
                logger.log(Level.SEVERE, res.getString("errormessage.compilationError"));
                logger.log(Level.FINE, "Exception", ex);
                throw ex;
            }
        } finally {
            // Either stream may still be null if opening failed; the exception from close is then
            // swallowed, as are real close errors.
            try {
                out.close();
            } catch (Exception ex) {
            }
            try {
                in.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Follows the same flow as compileStringResource, but without a language. The binary model
     * loads from a File itself, so only the output stream is managed here, and the compiler class
     * must implement BinaryResourceCompilator.
     */
    public static void compileBinaryResource(String compilatorClassName, String resourceName, String outputFileName) throws Exception {

        logger.log(Level.INFO, "Compilator Class Name: " + compilatorClassName);
        logger.log(Level.INFO, "Resource Name:         " + resourceName);
        logger.log(Level.INFO, "Output Name:           " + outputFileName);

        FileOutputStream out = null;
        try {
            try {
                out = new FileOutputStream(outputFileName);
            } catch (Exception ex) {
                logger.log(Level.SEVERE, res.getString("errormessage.compilationError"));
                logger.log(Level.FINE, "Exception", ex);
                throw ex;
            }

            try {


                BinaryResourceFactory brf = BinaryResourceFactory.getInstance();
                // Uses the same three-character extension rule: an unmatched extension yields null
                // and a NullPointerException at load, which is logged and rethrown.
                BinaryResource br = brf.getResourceByExtension(resourceName.substring(resourceName.length() - 3));
                br.load(new File(resourceName), null);
                logger.log(Level.INFO, res.getString("info.resourceFileLoaded"), new Object[]{resourceName});
                BinaryResourceCompilator brc = (BinaryResourceCompilator) Class.forName(compilatorClassName).newInstance();
                brc.generate(br, out);
            } catch (Exception ex) {
                logger.log(Level.SEVERE, res.getString("errormessage.compilationError"));
                logger.log(Level.FINE, "Exception", ex);
                throw ex;
            }
        } finally {
            try {
                // out is null when the FileOutputStream could not be created; the resulting
                // exception from close is swallowed.
                out.close();
            } catch (Exception ex) {
            }

        }

    }
}
