package com.emc.navisphere.gui.plugins.siw.catgen;

import com.emc.navisphere.gui.plugins.siw.download.PowerlinkServices.PowerlinkServices;
import com.emc.navisphere.gui.plugins.siw.download.PowerlinkServices.PowerlinkServicesException;
import com.emc.navisphere.logging.JNfxDOMParser;
import com.emc.navisphere.logging.JNfxLog;
import com.emc.navisphere.service.svccommon.networkclient.JNfxFileContainer;
import com.emc.navisphere.service.svccommon.networkclient.JNfxNetworkClient;
import com.emc.navisphere.service.svccommon.networkclient.JNfxRequestObject;
import com.emc.navisphere.service.svccommon.networkclient.JNfxResponseObject;

import java.awt.BorderLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/************************************************************************
 *
 * Module:      CatGen.java
 * Package:     com.emc.navisphere.gui.plugins.siw.catgen
 *
 ************************************************************************/

/**
 * <pre>
 * CatGen is used to analyze the Software Download Page for all Platforms on Clariion.
 * This class uses URLs for Models specified in urls.xml and creates their
 * SoftwareDownloadPage HTML objects and Parses to create XML entry for each
 * software bundle
 * It creates Catalogs for COLU-3, COLU-4.5 and COLU-5 consisting of all Software Bundles for all platforms
 * supported.
 * </pre>
 *
 */
public final class CatGen {

    /**
     * get instances of classes handling our file transfers over HTTP
     */
    JNfxNetworkClient _jnfxNetworkClient = null;

    /**
     * <code>fcs</code> - an array of file containers
     */
    JNfxFileContainer[] fcs;

    /**
     * PowerLink handler
     */
    PowerlinkServices ps;

    /**
     * cl - the class loader that was used to load this class. used to get the
     * resource files
     */
    ClassLoader cl = null;

    /**
     * <code>callback</code> - HTML Parser objects callback
     */
    HTMLEditorKit.ParserCallback callback;

    /**
     * Model name
     */
    private String _model = "";

    /**
     * <code>_colu3</code> - Static value for COLU3
     */
    private String _colu3 = "COLU-3";

    /**
     * <code>_colu45</code> - Static value for COLU4.5
     */
    private String _colu45 = "COLU-4.5";

    /**
     * <code>_colu5</code> - Static value for COLU5
     */
    private String _colu5 = "COLU-5";

    /**
     * <code>_coluALL</code> - Static value for ALL
     */
    private String _coluALL = "COLU-All";

    /**
     * <code>_catalogs</code> - Name of catalog directory
     */
    private String _catalogs = "catalogs";

    /**
     * <code>_catalogsDir</code> - Name of catalog directory
     */
    private String _catalogsDir = "catalogs";

    /**
     * <code>_colu3Catalog</code> - COLU3 Output Catalog
     */
    private String _colu3Catalog = "COLU-3" + "_ProductionPL_Catalog.xml";

    /**
     * <code>_colu45Catalog</code> - COLU4.5 Output Catalog
     */
    private String _colu45Catalog = "COLU-4.5" + "_ProductionPL_Catalog.xml";

    /**
     * <code>_colu5Catalog</code> - COLU5 Output Catalog
     */
    private String _colu5Catalog = "COLU-5" + "_ProductionPL_Catalog.xml";

    /**
     * <code>_relativeCatalogPath</code> - Relative Catalog Path
     */
    private String _relativeCatalogPath = "com/emc/navisphere/gui/plugins/siw/catgen/";

    /**
     * <code>_catalogsDirectory</code> - Catalog Directory for relative Path
     */
    private String _catalogsDirectory = _relativeCatalogPath + _catalogsDir + File.separator;

    /**
     * <code>_urlsXml</code> - URLs file
     */
    private String _urlsXml = "urls.xml";

    /**
     * <code>_supplatXml_COLU3</code> - supported platforms file for COLU3
     */
    private String _supplatXml_COLU3 = "SupportedPlatforms_COLU3.xml";

    /**
     * <code>_supplatXml_COLU5</code> - supported platforms file for COLU5
     */
    private String _supplatXml_COLU5 = "SupportedPlatforms_COLU5.xml";

    /**
     * <code>_supplatXml_COLU45</code> - supported platforms file for COLU4.5
     */
    private String _supplatXml_COLU45 = "SupportedPlatforms_COLU45.xml";

    /**
     * <code>_hotFixXML_COLU3</code> - hotfix block for COLU3
     */
    private String _hotFixXML_COLU3 = "CatGen_HotFixes_COLU3.xml";

    /**
     * <code>_hotFixXML_COLU45</code> - hotfix block for COLU4.5
     */
    private String _hotFixXML_COLU45 = "CatGen_HotFixes_COLU45.xml";

    /**
     * <code>_hotFixXML_COLU5</code> - hotfix category for COLU5
     */
    private String _hotFixXML_COLU5 = "CatGen_HotFixes_COLU5.xml";

    /**
     * <code>_toolsXML_COLU3</code> - tools category for COLU3
     */
    private String _toolsXML_COLU3 = "CatGen_Tools_COLU3.xml";

    /**
     * <code>_toolsXML_COLU45</code> - tools category for COLU4.5
     */
    private String _toolsXML_COLU45 = "CatGen_Tools_COLU45.xml";

    /**
     * <code>_toolsXML_COLU5</code> - tools category for COLU5
     */
    private String _toolsXML_COLU5 = "CatGen_Tools_COLU5.xml";

    /**
     * <code>_templatesXML_COLU5</code> - templates category for COLU5
     */
    private String _templatesXML_COLU5 = "CatGen_Templates_COLU5.xml";

    /**
     * <code>_AXProductModelsXml </code> - AXProductModels.xml file
     */
    private String _AXProductModelsXml = "AXProductModels.xml";

    /**
     * <code>_AXBundlesXml </code> - AXBundles.xml file
     */
    private String _AXBundlesXml = "AXBundles.xml";

    /**
     * <code>_catalogDirectory</code> - Directory in which to write catalogs
     */
    private String _catalogDirectory = null;

    /**
     * <code>_COLU3CatalogName</code> - Name of COLU3 catalog
     */
    private String _COLU3CatalogName = null;

    /**
     * <code>_needCOLU3</code> - Value for whether COLU3 is needed
     */
    private boolean _needCOLU3 = false;

    /**
     * <code>_COLU45CatalogName</code> - Name of COLU4.5 catalog
     */
    private String _COLU45CatalogName = null;

    /**
     * <code>_needCOLU45</code> - Value for whether COLU4.5 is needed
     */
    private boolean _needCOLU45 = false;

    /**
     * <code>_COLU5CatalogName</code> - Name of COLU5 catalog
     */
    private String _COLU5CatalogName = null;

    /**
     * <code>_needCOLU5</code> - Value for whether COLU5 is needed
     */
    private boolean _needCOLU5 = false;

    /** <b>FINAL</b> the HTTP method. */
    private final String METHOD_GET = "GET";

    /**
     * blockList - Need a treeMap for writing to the file in sorted order without the same
     * revision nos. coming in it.
     */
    TreeMap blockList = new TreeMap();

    /**
     * Revision blocks of the current model for each catalog
     */
    TreeMap xmlBlocks_prodn_colu3 = null;
    TreeMap xmlBlocks_prodn_colu45 = null;
    TreeMap xmlBlocks_prodn_colu5 = null;

    /**
     * errorLinks - to display broken links at the end
     */
    private ArrayList _errorLinks = new ArrayList();

    //FileWriters for production level catalogs
    /**
     * <code>fosCOLU3</code> - File stream for writing the COLU3 Catalog
     */
    public FileOutputStream fosCOLU3 = null;

    /**
     * <code>fosCOLU45</code> - File stream for writing the COLU4.5 Catalog
     */
    public FileOutputStream fosCOLU45 = null;

    /**
     * <code>fosCOLU5</code> - File stream for writing the COLU5 Catalog
     */
    public FileOutputStream fosCOLU5 = null;

    /**
     * <code>pwCOLU3</code> - Print Writer for writing the COLU3 Catalog
     */
    public PrintWriter pwCOLU3 = null;

    /**
     * <code>pwCOLU45</code> - Print Writer for writing the COLU4.5 Catalog
     */
    public PrintWriter pwCOLU45 = null;

    /**
     * <code>pwCOLU5</code> - Print Writer for writing the COLU5 Catalog
     */
    public PrintWriter pwCOLU5 = null;

    /**
     * <code>textArea</code> - text area
     */
    public JTextArea textArea = new JTextArea(10, 30);

    /**
     * Prefix of the log source, e.g. "CatGen._writeToCatalogs()".
     */
    public String className = "CatGen.";

    /**
     * <code>_contentType</code> - bit mask of the catalogs being generated
     */
    private int _contentType = 0;

    /**
     * Bits for _contentType; all three together make 7.
     */
    private static final int _COLU3 = 1;
    private static final int _COLU45 = 2;
    private static final int _COLU5 = 4;


    /**
     * Does the whole run: opens the catalogs for catalogType, logs in with username and passwd,
     * crawls every model in urls.xml and closes the catalogs. Errors are logged, not thrown.
     */
    public CatGen (String username, String passwd, String catalogType)
    {
        this.username = username;
        this.passwd = passwd;

        cl = CatGen.class.getClassLoader();

        // Only probes whether the fragments are on the classpath; the stream is closed unread
        // below. When they are found, catalogs go under the user's home, e.g.
        // "/home/u/catalogs/COLU-3_ProductionPL_Catalog.xml".
        InputStream inStream = cl.getResourceAsStream(_relativeCatalogPath + _supplatXml_COLU3);

        if (inStream == null)
        {
            new File(_catalogsDirectory).mkdirs();
            _COLU3CatalogName = _catalogsDirectory + _colu3Catalog;
            _COLU45CatalogName = _catalogsDirectory + _colu45Catalog;
            _COLU5CatalogName = _catalogsDirectory + _colu5Catalog;
        }
        else
        {
            _catalogDirectory = System.getProperty("user.home") + File.separator + _catalogs + File.separator;
            JNfxLog.DEBUG("Catalogs generated would reside at " + _catalogDirectory + "\n", className);

            File catDir = new File(_catalogDirectory);

            if( !catDir.exists())
            {
                catDir.mkdirs();
            }

            _COLU3CatalogName = _catalogDirectory + _colu3Catalog;

            _COLU45CatalogName = _catalogDirectory + _colu45Catalog;

            _COLU5CatalogName = _catalogDirectory + _colu5Catalog;
        }

        _closeInputStream(inStream);

        // Opens the writers on the names chosen above and sets _contentType, which every later
        // step reads.
        _writeToCatalogs(catalogType);

        // The window is built on the event dispatch thread; the crawl below keeps running on the
        // calling thread and appends to textArea from there.
        SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    createAndShowGUI();
                }
            });


        // Writes the opening of each catalog and opens the Software Bundles category. It must run
        // before crawling so the ProductModel blocks land inside that category.
        _readSupportedPlatforms();

        try
        {
            textArea.append(_catgenVersion);
            textArea.append("Logging In...\n");

            //Create a callback for the parser
            this.callback = new HTMLEditorKit.ParserCallback() {

                    public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos)
                    {
                        String href = null;
                        String methodName = "handleStartTag";

                        // handle each start tag of "anchor"
                        if( t.toString().equalsIgnoreCase("a") )
                        {
                            //get the href attribute from here
                            href = (String) a.getAttribute(HTML.Attribute.HREF);
                            try {
                                parseLinks(href, _model, blockList);
                                writeBlocks(blockList, _model);
                                blockList.clear();
                            }
                            catch( Exception exc )
                            {
                                JNfxLog.ERROR("Exception creating catalogs: " + exc, className + methodName);
                            }
                        }
                    }

                };
            InputStream urlInStream = null;

            ClassLoader classLoader = CatGen.class.getClassLoader();
            String [] args = new String[3];

            try {
                urlInStream = classLoader.getResourceAsStream(_relativeCatalogPath + _urlsXml);

                // Falls back to a path relative to the working directory when urls.xml is not on
                // the classpath.
                if (urlInStream == null) {
                    urlInStream = new FileInputStream(_relativeCatalogPath + _urlsXml);
                }

                // Fills the three parallel lists; entry i of each comes from the same Product
                // element.
                _parseURLFile(urlInStream);

                JNfxLog.DEBUG("Trying to Login to Powerlink", className);
                try {
                    // browse and createXMLBlock send the cookie obtained here. On failure the
                    // constructor returns before any model is crawled or any closing tag is
                    // written.
                    ps.login(this.username, this.passwd);
                } catch (Exception e) {
                    JNfxLog.ERROR("Exception creating catalogs: " + e, className + "CatGen()");
                    textArea.append("Exception while Logging in\n");
                    textArea.append("" + e) ;
                    textArea.append("\nPlease check that 1) User name and password are valid and\n 2) You are external to downloads.vendor.example");
                    textArea.append("\n Please restart your application to create catalogs.");
                    return;
                }
                textArea.append("Logged In\n");
                // each entry of urls.xml is a (model, identifier, url) tuple
                for (int i = 0; i< _modelList.size(); i++)
                {
                    // A Product missing an attribute stored null, and toString() then throws here,
                    // ending the loop.
                    args[0] = _modelList.get(i).toString();
                    args[1] = _identifierList.get(i).toString();
                    args[2] = _urlList.get(i).toString();
                    // An exception from one model is logged and its page listed among the invalid
                    // links; the other models, the closing tags and the writer flushes still follow.
                    try
                    {
                        invokeOnModel(args[0], args[1], args[2]);
                    }
                    catch (Exception e)
                    {
                        JNfxLog.ERROR("Exception crawling " + args[0] + ": " + e, className + "CatGen()");
                        addErrorLink(args[2]);
                    }
                }
                textArea.append("Completed crawling for all models\n");

                // COLU3 and COLU4.5 hotfixes go inside the Software Bundles ProductModels, so they
                // must come before the closing line below. COLU5 hotfixes form their own category
                // after it.
                if ((_contentType & _COLU3) != 0)
                {
                    textArea.append("Adding hotfix block to the COLU3 catalog\n");
                    _invokeCopyContents(_hotFixXML_COLU3, _COLU3);
                }

                if ((_contentType & _COLU45) != 0)
                {
                    textArea.append("Adding hotfix block to the COLU4.5 catalog\n");
                    _invokeCopyContents(_hotFixXML_COLU45, _COLU45);
                }

                writeContents("</ProductModels>\n</Category>", _contentType);
                _addHotFixesCategory();
                _addTemplatesCategory();
                _addToolsCategory();
                // Closes Categories and DownloadCatalog, which the supported platforms files
                // opened; nothing may be written after this.
                writeContents("</Categories>\n<ExtensionArea>\n</ExtensionArea>\n</DownloadCatalog>", _contentType);
                textArea.append("Successfully completed adding tools to the catalog\n");

                //Close the writers.
                if (pwCOLU3 != null)
                {
                    pwCOLU3.flush();
                    pwCOLU3.close();
                }

                if (pwCOLU45 != null)
                {
                    pwCOLU45.flush();
                    pwCOLU45.close();
                }

                if (pwCOLU5 != null)
                {
                    pwCOLU5.flush();
                    pwCOLU5.close();
                }

                // Puts the caret one before the end of the text, so moveCaretPosition selects
                // nothing and the view scrolls to the end.
                textArea.setCaretPosition(textArea.getText().length()-1);

                textArea.moveCaretPosition(textArea.getText().length()-1);

                // list the generated catalogs
                int catalogNumber = 1;

                if ((_contentType & _COLU3) != 0)
                {
                    textArea.append("The following catalog(s) were successfully generated. \n " + catalogNumber + ") " + _COLU3CatalogName + "\n");
                    catalogNumber++;
                }

                if ((_contentType & _COLU45) != 0)
                {
                    textArea.append("The following catalog(s) were successfully generated. \n " + catalogNumber + ") " + _COLU45CatalogName + "\n");
                    catalogNumber++;
                }

                if ((_contentType & _COLU5) != 0)
                {
                    textArea.append("The following catalog(s) were successfully generated. \n " + catalogNumber + ") " + _COLU5CatalogName + "\n");
                    catalogNumber++;
                }

                showErrorLinks();
            }
            catch( Exception e )
            {
                JNfxLog.ERROR("Exception creating catalogs: " + e, className + "CatGen()");
            }
            finally
            {
                _closeInputStream(urlInStream);
                // A failed login or an exception skips the closing above; close (and flush) the
                // writers on every path.
                for (PrintWriter pw : new PrintWriter[] {pwCOLU3, pwCOLU45, pwCOLU5})
                {
                    if (pw != null)
                    {
                        pw.close();
                    }
                }
            }
        }
        catch( Exception e )
        {
            JNfxLog.ERROR("Exception creating catalogs: " + e, className + "CatGen()");
        }
    }
    // CatGen () ends here.

    /**
     * Runs the generator: arguments are user name, password and catalog type (COLU-3, COLU-4.5,
     * COLU-5; any other value builds all three).
     */
    public static void main(String[] args)
    {
        new CatGen(args[0], args[1], args[2]);
    }

    /*
      <code>modelList</code> - List to hold the list of all models till now
     */
    private ArrayList _modelList = new ArrayList();

    /*
      <code>identifierList</code> - List to hold the list of all identifiers
      to the model names being stored. They are common to each model
      across different COLUs
    */
    private ArrayList _identifierList = new ArrayList();

    /*
      <code>urlList</code> - List to hold the list of all URLs parsed
    */
    private ArrayList _urlList = new ArrayList();

    private final String _catgenVersion = "CatGen V2.0 -- Acme Storage\n";

    /** The user name used to log in. */
    String username = "";

    /** The password used to log in. */
    String passwd = "";

    /**
     * Copies line by line; println ends each line with the platform line separator, whatever the
     * source used. Exceptions pass to the caller; the stream is closed.
     */
    public void copyContents(InputStream aStream, int coluType) throws Exception
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(aStream));
        String lineRead = null;

        try {
            while ((lineRead = reader.readLine()) != null) {
                writeContents(lineRead, coluType);
            }
        }
        catch (Exception e) {
            throw e;
        }
        finally {
            _closeInputStream(aStream);
        }
    }

    /**
     * Writes the line to every catalog whose bit is set in <code>coluType</code>.
     */
    public void writeContents(String lineRead, int coluType)
    {
        // A set bit needs its writer open. _writeToCatalogs opens exactly the writers matching
        // _contentType, so passing _contentType or one of its bits is covered.
        if ((coluType & _COLU3) == _COLU3) {
            pwCOLU3.println(lineRead);
        }
        if ((coluType & _COLU45) == _COLU45) {
            pwCOLU45.println(lineRead);
        }
        if ((coluType & _COLU5) == _COLU5) {
            pwCOLU5.println(lineRead);
        }
    }

    /**
     * Writes the map's values in descending key order, newest revision first, to each catalog
     * whose bit is set.
     */
    public void outputXmlBlocksTreeMap(TreeMap map, int coluType)
    {
        //go through treeMap to output the elements
        Iterator it = map.values().iterator();
        //Write out from top to bottom
        ArrayList writeableLines = new ArrayList();

        while (it.hasNext())
        {
            writeableLines.add(it.next());
        }

        if ((coluType & _COLU3) == _COLU3) {
            for (int i = writeableLines.size()-1; i >=0 ; i--)
            {
                writeContents((String)(writeableLines.get(i)), _COLU3);
            }
        }

        if ((coluType & _COLU45) == _COLU45) {
            for (int i = writeableLines.size()-1; i >=0 ; i--)
            {
                writeContents((String)(writeableLines.get(i)), _COLU45);
            }
        }

        if ((coluType & _COLU5) == _COLU5) {
            for (int i = writeableLines.size()-1; i >=0 ; i--)
            {
                writeContents((String)(writeableLines.get(i)), _COLU5);
            }
        }
    }

    private void _parseURLFile(InputStream urlInputStream) throws Exception
    {
        /*
          This method gets the root node, walks its <Product> children
          and reads the model, identifier and url attributes of each
        */

        String methodName = "_parseURLFile()";

        JNfxDOMParser parser = null;

        try
        {
            parser = new JNfxDOMParser(urlInputStream);
        }
        catch( Exception e )
        {
            JNfxLog.ERROR("Exception creating : URLXMLFileParser: " + e, className + methodName);
            throw e;
        }

        if( parser == null )
        {
            JNfxLog.ERROR("URLXMLFileParser = null", "_parseURLFile()");
            throw new PowerlinkServicesException("URLXMLFileParser is null", 7);
        }

        try
        {
            // The root element must be the document's first child; a leading comment would be
            // walked instead. Whitespace and other nodes are skipped by the name test.
            NodeList productNodes = parser.getDocument().getFirstChild().getChildNodes();

            for (int i = 0; i < productNodes.getLength(); i++)
            {
                Node productNode = productNodes.item(i);

                if (productNode.getNodeName().equals("Product"))
                {
                    /*Get all the attributes of product node*/
                    _modelList.add(_getValue(productNode, "model"));
                    _identifierList.add(_getValue(productNode, "identifier"));
                    _urlList.add(_getValue(productNode, "url"));
                }
            }
        }
        catch( Exception e )
        {
            JNfxLog.ERROR("Error parsing XML File: " + e, className + methodName);
            throw e;
        }
    }

    /**
     * Returns null when the node has no attributes or lacks the named one.
     */
    private String _getValue(Node aNode, String attributeName)
    {
        String retVal = null;

        if( aNode.hasAttributes() )
        {
            NamedNodeMap nodeAttributes = aNode.getAttributes();

            try
            {
                Node n = nodeAttributes.getNamedItem(attributeName);
                retVal = n.getNodeValue();
            }
            catch( NullPointerException e )
            {
            }
        }
        return retVal;
    }

    public void  _addToolsCategory() throws Exception
    {
        if ((_contentType & _COLU3) != 0) {
            _invokeCopyContents(_toolsXML_COLU3, _COLU3);
        }
        if ((_contentType & _COLU45) != 0) {
            _invokeCopyContents(_toolsXML_COLU45, _COLU45);
        }
        if ((_contentType & _COLU5) != 0) {
            _invokeCopyContents(_toolsXML_COLU5, _COLU5);
        }
    }

    private void  _addHotFixesCategory() throws Exception
    {
        if ((_contentType & _COLU5) != 0) {
            _invokeCopyContents(_hotFixXML_COLU5, _COLU5);
        }
    }

    public void  _addTemplatesCategory() throws Exception
    {
        if ((_contentType & _COLU5) != 0) {
            _invokeCopyContents(_templatesXML_COLU5, _COLU5);
        }
    }

    public void invokeOnModel(String modelName, String identifier, String coluURL) throws Exception
    {
        //Reinitialize the xmlblocks for each model
        xmlBlocks_prodn_colu3 = new TreeMap();
        xmlBlocks_prodn_colu45 = new TreeMap();
        xmlBlocks_prodn_colu5 = new TreeMap();

        String headerLine = null;

        if(identifier.equals("500")) {
            textArea.append("Crawling for CX 500 and 500i\n");
        } else {
            textArea.append("Crawling for " + modelName + "\n");
        }

        // For model "M1" and identifier "7" this gives "<ModelNumber>M1 Series</ModelNumber>" and
        // "<Identifier>7</Identifier>", followed by an open Revisions element.
        headerLine = "<ProductModel>\n<ModelNumber>" + modelName + " Series</ModelNumber>\n"
            + "<Identifier>" + identifier + "</Identifier>\n"
            + "<Description>" + "CLARiiON " + modelName
            + "</Description>\n" + "<Revisions>";

        // Fills the xmlBlocks_prodn maps written below, so it must follow their reset. Anything
        // writeBlocks prints during this call lands before the header line.
        this.browseAndAnalyze(coluURL, modelName);

        String finishLine = "</Revisions>\n</ProductModel>";

        // COLU3 gets its closing line right after its blocks, while COLU4.5 and COLU5 get the same
        // line further down. The order within each file comes out the same.
        if( (_contentType & _COLU3) != 0 ) {
            pwCOLU3.println(headerLine);
            outputXmlBlocksTreeMap(xmlBlocks_prodn_colu3, _COLU3);
            pwCOLU3.println(finishLine);
        }

        if( (_contentType & _COLU45) != 0 ) {
            pwCOLU45.println(headerLine);
            outputXmlBlocksTreeMap(xmlBlocks_prodn_colu45, _COLU45);
        }

        if( (_contentType & _COLU5) != 0 ) {
            pwCOLU5.println(headerLine);
            outputXmlBlocksTreeMap(xmlBlocks_prodn_colu5, _COLU5);
        }

        if( (_contentType & _COLU45) != 0 ) {
            pwCOLU45.println(finishLine);
        }

        if( (_contentType & _COLU5) != 0 ) {
            pwCOLU5.println(finishLine);
        }

        if(identifier.equals("500")) {
            textArea.append("Completed crawling for CX 500 and 500i\n");
        } else {
            textArea.append("Completed crawling for " + modelName + "\n");
        }
    }

    /**
     * <b>createAndShowGUI()</b>
     * <p>
     * Builds and shows the window holding the progress text area.
     */
    private void createAndShowGUI()
    {
        textArea.setEditable(false);

        JScrollPane scrollPane = new JScrollPane(textArea,
                                                 JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                                 JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

        //Add the scroll pane to this panel.
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(scrollPane, BorderLayout.CENTER);

        panel.setOpaque(true);
        // Affects only frames created afterwards, so it must come before the JFrame below.
        JFrame.setDefaultLookAndFeelDecorated(true);
        //Create and set up the window.
        JFrame frame = new JFrame("Dynamic Catalog Generator");
        // Closing the window ends the JVM, even while crawling.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        //Set up the content pane.
        frame.setContentPane(panel);

        //Display the window.
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * <b>addErrorLink</b>
     * <p>
     * As an when we fail to create a link, add that to the error Links
     * and show them at the end
     */
    public void addErrorLink(String host)
    {
        _errorLinks.add(host);
    }


    /**
     * <b>show ErrorLinks</b>
     * <p>
     * Show the error links at the end.
     */
    public void showErrorLinks()
    {

        // An empty list means every checked link passed; only links tested by createXMLBlock are
        // ever recorded.
        if(_errorLinks.size() == 0)
        {
            JNfxLog.DEBUG("Catalog Verification Successful!!!!",className);

            textArea.append("Catalog Verification Successful!!!!");


            return;
        }

        JNfxLog.DEBUG("Catalog has the following invalid links!!!",className);

        textArea.append("Catalog has the following invalid links!!!");

        for(int i = 0; i<_errorLinks.size(); i++)
        {
            JNfxLog.DEBUG(_errorLinks.get(i).toString(),className);

            textArea.append("" + _errorLinks.get(i));
        }


    }

    /**
     * <b>parseLinks()</b>: checks an anchor for a software bundle of the
     * given model and collects an XML entry for it
     */
    public void parseLinks(String tempString, String model, TreeMap blockList) throws Exception
    {
        // a CX300i link also matches CX300, skip it
        if((model.equals("CX300")) && (tempString.indexOf(model + "i")) != -1)
        {
            JNfxLog.DEBUG("300i seen in 300 "+tempString,className);
            return;
        }

        //We look for .pbu and .zip bundles of this model
        if(tempString.indexOf(model) != -1 && (tempString.indexOf(".pbu") != -1 || tempString.indexOf(".zip") != -1))
        {
            //We are ready to create an XMLEntry

            textArea.append(tempString + "\n");

            // Qualifies when the model name and ".pbu" or ".zip" appear anywhere in the anchor. A
            // null result from a broken link adds nothing, and an equal release key replaces the
            // earlier entry.
            Block xmlEntry = createXMLBlock(tempString);

            if(xmlEntry != null)
            {
                //Put it in a TreeMap so that it can be written in a sorted order.
                blockList.put(xmlEntry.release, xmlEntry.xmlBlock);
            }
        }

        if( tempString.indexOf(".tpl") != -1 )
        {
        }

        if( tempString.indexOf(".ndu") != -1 )
        {
        }
    }

    /**
     * Uses the same descending order as outputXmlBlocksTreeMap, but every block goes to all
     * catalogs in _contentType.
     */
    public void writeBlocks(TreeMap blockList, String model)
    {
        Iterator it = blockList.values().iterator();
        //Write out from top to bottom
        ArrayList writeableLines = new ArrayList();

        while (it.hasNext())
        {
            writeableLines.add(it.next());
        }

        for (int i = writeableLines.size()-1; i >=0 ; i--)
        {
            writeContents((String)(writeableLines.get(i)), _contentType);
        }
    }

    // Create an XML Block for each bundle from our stream
        public Block createXMLBlock(String tStr) throws Exception
        {
            String methodName = "createXMLBlock()";
                String [] revNames = getArguments(tStr);
                // A link without a revision of the fixed shape makes no block.
                if (revNames[5] == null)
                {
                    return null;
                }
                JNfxResponseObject obj = null;

                StringBuffer xmlWriter = new StringBuffer();
                StringBuffer xmlFileEntry = new StringBuffer();

                try
                {
                        StringBuffer urlString = new StringBuffer();

                        urlString.append(revNames[1]);
                        // A GET on the bundle URL, sent with the login cookie, checks that the
                        // link resolves and supplies the content length used for Size. Request
                        // errors are only logged and leave obj null.
                        JNfxRequestObject req = new JNfxRequestObject(urlString.toString(), METHOD_GET);

                        req.setCookie(ps.getCookie());
                        obj = _jnfxNetworkClient.invokeWebRequest(req);
                }
                catch( Exception e )
                {
                    JNfxLog.ERROR("Exception occurred while creating XML Block: " + e, className + methodName);
                }

                // A link counts as broken when there is no response, the code is not 200, or the
                // body is reported as text/html. It is recorded for showErrorLinks and yields no
                // block.
                if (obj == null || (obj != null && obj.getRespCode() != 200) || "text/html".equals(obj.getContentType()))
                {
                        addErrorLink(tStr);
                        if (obj == null)
                        {
                                JNfxLog.DEBUG("Resp obj is null", className);
                                return null;
                        }
                        else
                        {
                                JNfxLog.DEBUG("Response Code: " + obj.getRespCode(),className);
                        }
                    return null;
                }

		// Entities are decoded and then re-encoded for XML, so "&amp;" from the page ends as
		// "&amp;" and a bare "<" ends as "&lt;".
		revNames[2] = HTMLDecode(revNames[2]);
		revNames[3] = HTMLDecode(revNames[3]);

                // incorporate decoded strings to conform to xml creation
                revNames[2]  = _xmlEncode(revNames[2], false);
                revNames[3]  = _xmlEncode(revNames[3], false);

                // A [5] of 17 or 26 sets one of the two flags; the flags only gate the ndu checks.
                _writeSoftwareBundlesSection(revNames,
                                             Integer.parseInt(revNames[5]) == 17,
                                             Integer.parseInt(revNames[5]) == 26,
                                             xmlWriter, xmlFileEntry, obj);

                xmlWriter.append(xmlFileEntry);

                xmlFileEntry.setLength(0);

                Block xmlBlock = new Block();
                xmlBlock.xmlBlock   = xmlWriter.toString();
                // The release key joins [5] and [6], e.g. "26"+"011" gives 26011. Since [6] is
                // always three digits, the int orders by [5] first and then [6]. A second link
                // with the same pair replaces the first in blockList.
                xmlBlock.release    = Integer.parseInt(revNames[5]+revNames[6]);
                return xmlBlock;
        }

    /**
     * Build the revision blocks of a software bundle for each requested catalog
     */
    private void _writeSoftwareBundlesSection(String[] swVersions,
                                              boolean isCX300, boolean isCX700,
                                              StringBuffer xmlWriter,
                                              StringBuffer xmlFileEntry,
                                              JNfxResponseObject obj)
    {
        // From "03.26.030.5.011", major is 26 and minor is 11. These are [5] and [6], not the
        // value [4] written into the Major tag.
        int major = Integer.parseInt(swVersions[5]);
        int minor = Integer.parseInt(swVersions[6]);

        String fileName = swVersions[0].toLowerCase();

        String[] extns = {".pbu",".zip",".ndu"};
        String swExtension = "";
        if (fileName != null)
        {
            for(int i=0; i<extns.length; i++)
            {
                if(fileName.endsWith(extns[i]))
                {
                    swExtension = extns[i].substring(1, extns[i].length());
                    break;
                }
            }
        }

        xmlWriter.append(MessageFormat.format("" +
                                               "<Revision>\n" +
                                               "<Major>{0}</Major>\n" +
                                               "<Minor>{1}</Minor>\n" +
                                               "<Build>{2}</Build>\n" +
                                               "<DistributionType>5</DistributionType>\n" +
                                               "<Files>\n",
                                               swVersions[4],   // Major
                                               swVersions[5],   // Minor
                                               swVersions[6])); // build

        // This is a MessageFormat pattern: {0} to {6} are filled from swVersions when it is
        // formatted, while Size and Type are fixed now. Text appended before formatting must hold
        // no braces or apostrophes, because MessageFormat reads them as syntax.
        xmlFileEntry.append(""+
                             "<File>\n" +
                             " <Name>{0}</Name>\n" +
                             " <URI>{1}</URI>\n" +
                             " <Title>{2}</Title>\n" +
                             " <Description>{3}</Description>\n" +
                             " <ReleaseMajor>{4}</ReleaseMajor>\n" +
                             " <ReleaseMinor>{5}</ReleaseMinor>\n" +
                             " <ReleaseBuild>{6}</ReleaseBuild>\n" +
                             " <DistributionType>5</DistributionType>\n" +
                             " <Checksum>0</Checksum>\n" +
                             " <Author>CustService</Author>\n" +
                             " <CreationDate>2006-01-11T09:30:47.0Z</CreationDate>\n" +
                             " <EntitlementLevel>ENTITLMENT_REQ</EntitlementLevel>\n" +
                             " <Language>en</Language>\n"+
                             " <Size>"+((obj.getContentLength())/1048576)+"</Size>\n"+
                             " <SizeUOM>MB</SizeUOM>\n"+
                             " <Type>"+swExtension+"</Type>\n");

        // COLU5 gets the plain file entry without associations
        if((_contentType & _COLU5) != 0)
        {
            // Works on copies, so the COLU5 block is taken before associations are appended to
            // xmlFileEntry below. Moving it after them would put the associations into COLU5 too.
            StringBuffer tmpXmlStuff = new StringBuffer(xmlFileEntry);
            tmpXmlStuff.append(" </File>\n");

            String oldXMLStuff = MessageFormat.format(tmpXmlStuff.toString(),
                                                      swVersions);
            StringBuffer newXMLWriter = new StringBuffer(xmlWriter);
            newXMLWriter.append(oldXMLStuff);

            // The key is [5]_[6], e.g. "26_011". The fixed widths make the TreeMap's string order
            // match numeric order, and a repeated pair overwrites the earlier entry.
            String tmpKey = swVersions[5]+"_"+swVersions[6];
            newXMLWriter.append("</Files>\n"+
                                "</Revision>");

            xmlBlocks_prodn_colu5.put(tmpKey, newXMLWriter.toString());
        }

        if((_contentType & _COLU3) != 0 || (_contentType & _COLU45) != 0)
        {
            boolean hasCallHomeTemplate = (major == 19);

            boolean isAX = false;
            // Checked on the original file name and case sensitive; a name containing "AX" gets no
            // Associations block at all.
            if(("" + swVersions[0]).indexOf("AX") != -1)
            {
                isAX = true;
            }
            if(!(isAX))
            {
                // Every non-AX file gets a Template association; its FileName is empty unless
                // major is 19.
                StringBuffer templatesQL =
                    new StringBuffer(" <Associations>\n"+
                                     "  <Association>\n"+
                                     "   <Type>Template</Type>\n" +
                                     "   <FileName>"+
                                     (hasCallHomeTemplate ? "Call_Home_Template_6.26.5.tpl" : "")+"</FileName>\n" +
                                     "  </Association>\n");
                xmlFileEntry.append(templatesQL);

                // The ranges are inclusive: major 19 with minor 7 to 40, 22 with 5 to 511, and 24
                // with 6 to 11.
                if(!(isCX300) &&
                   !(isCX700) &&
                   ((((major == 19) && (minor >= 7)) && (minor <= 40)) ||
                    (((major == 22) && (minor >= 5)) && (minor <= 511)) ||
                    (((major == 24) && (minor >= 6)) && (minor <= 11))))
                {

                    StringBuffer ndulog =
                        new StringBuffer("  <Association>\n"+
                                         "   <Type>ndu</Type>\n" +
                                         "   <FileName>"+
                                         "emc155543-01.01.5.004-xpfree.ndu"+
                                         "</FileName>\n" +
                                         "  </Association>\n");

                    xmlFileEntry.append(ndulog);
                }

                xmlFileEntry.append("</Associations>\n");

            }  // end AX check....

            // The closing tag sits outside the AX check, so both branches end the File element
            // before formatting.
            xmlFileEntry.append("</File>\n");

            // Format the file entry String to include quotes

            String oldXMLStuff = MessageFormat.format(xmlFileEntry.toString(),
                                                      swVersions);

            // Cleared so the buffer can carry the extra template File entry below; it stays empty
            // when there is none.
            xmlFileEntry.setLength(0);

            xmlWriter.append(oldXMLStuff);

            // The template File entry follows the bundle's own File and is shared by COLU3 and
            // COLU4.5.
            if(hasCallHomeTemplate)
            {
                xmlFileEntry.append("<File>\n <Name>Call_Home_Template_6.26.5.tpl</Name>\n <URI>https://downloads.vendor.example/nsepn/webapps/btg548664833igtcuup4826/km/live1/en_US/Offering_Technical/Software_Download/Call_Home_Template_6.26.5.tpl?appName=COLU</URI>\n <Title>Call Home Template 6.26.5</Title>\n <Description>Call Home Template 6.26.5 Software Download.</Description>\n <ReleaseMajor>6</ReleaseMajor>\n <ReleaseMinor>26</ReleaseMinor>\n <ReleaseBuild>0</ReleaseBuild>\n <DistributionType>5</DistributionType>\n <Checksum>0</Checksum>\n <Author>CustService</Author>\n <CreationDate>2008-03-26T18:01:47.0Z</CreationDate>\n <EntitlementLevel>ENTITLMENT_REQ</EntitlementLevel>\n <Language>en</Language>\n <Size>0.1</Size>\n <SizeUOM>MB</SizeUOM>\n <Type>tpl</Type>\n</File>\n");
                xmlWriter.append(xmlFileEntry);
                xmlFileEntry.setLength(0);
            }

            // COLU3 additionally lists the ndu hotfix file
            if((_contentType & _COLU3) != 0)
            {
                // xmlFileEntry is empty here, so this copy starts empty and colu3Writer receives
                // only the ndu File entry. Both are copies, so COLU4.5 never sees the ndu file.
                StringBuffer colu3FileEntry = new StringBuffer(xmlFileEntry);
                StringBuffer colu3Writer = new StringBuffer(xmlWriter);

                // Unlike the association check above, there is no upper minor bound here: major 24
                // with minor 12 gets the ndu file entry but no ndu association.
                if(!(isCX300) &&
                   !(isCX700) &&
                   (((major == 19) && (minor >= 7)) ||
                    ((major == 22) && (minor >= 5)) ||
                    ((major == 24) && (minor >= 6))))
                {
                    StringBuffer ndulog =
                        new StringBuffer("<File>\n");
                    ndulog.append(" <Name>"+"emc155543-01.01.5.004-xpfree.ndu"+"</Name>\n");

                    ndulog.append(" <URI>https://downloads.vendor.example/nsepn/webapps/btg548664833igtcuup4826/km/live1/en_US/Offering_Technical/Software_Download/emc155543-01.01.5.004-xpfree.ndu?appName=COLU</URI>\n");

                    ndulog.append(" <Title>emc155543-01.01.5.004 ATA FRUMON Code 1.95</Title>\n");
                    ndulog.append(" <Description>Expanded support for ATA drives</Description>\n");

                    ndulog.append(" <ReleaseMajor>01</ReleaseMajor>\n" +
                                  " <ReleaseMinor>01</ReleaseMinor>\n"+
                                  " <ReleaseBuild>004</ReleaseBuild>\n");

                    ndulog.append( " <DistributionType>5</DistributionType>\n"+
                                  " <Checksum>0</Checksum>\n"+
                                  " <Author>CustService</Author>\n"+
                                  " <CreationDate>2007-04-27T18:01:47.0Z</CreationDate>\n"+
                                  " <EntitlementLevel>ENTITLMENT_REQ</EntitlementLevel>\n"+
                                  " <Language>en</Language>\n"+
                                  " <Size>0.6</Size>\n"+
                                  " <SizeUOM>MB</SizeUOM>\n"+
                                  " <Type>ndu</Type>\n");

                    ndulog.append(" <ExtensionArea>\n"+
                                  " <HotFix>True</HotFix>\n"+
                                  " </ExtensionArea>\n</File>\n");

                    colu3FileEntry.append(ndulog);
                    colu3Writer.append(colu3FileEntry);
                    colu3FileEntry.setLength(0);

                }  // end NDU check

                colu3Writer.append("</Files>\n"+
                                   "</Revision>");
                String tmpKey = swVersions[5] + "_" + swVersions[6];
                xmlBlocks_prodn_colu3.put(tmpKey, colu3Writer.toString());
            }

            // Must follow the COLU3 branch, which copies xmlWriter before these closing tags are
            // appended. If the branches were swapped, the COLU3 block would carry the closing tags
            // twice.
            if((_contentType & _COLU45) != 0)
            {
                String tmpKey = swVersions[5] + "_" + swVersions[6];
                xmlWriter.append("</Files>\n"+
                                  "</Revision>");
                xmlBlocks_prodn_colu45.put(tmpKey, xmlWriter.toString());
            }
        }

        // Empties the caller's buffers, including the unformatted file entry that a COLU5-only
        // run leaves; the finished revision text survives only in the xmlBlocks_prodn maps.
        xmlWriter.setLength(0);
        xmlFileEntry.setLength(0);
    }

    /**
     * Splits one anchor's text into seven strings: [0] file name, [1] download URL, [2] title, [3]
     * description, and [4] to [6] the revision parts. The text runs from "<a href" up to, not
     * including, "</a>". If the "?" or the span pair is missing, substring throws, and parseFile
     * then stops reading that page.
     */
    public String[]getArguments(String tStr)
        {

                int tmpIndex    = tStr.indexOf("?");
                int index       = tStr.substring(0, tmpIndex).lastIndexOf("/", tmpIndex);

                String []retArgs = new String[7];

                retArgs[0] = tStr.substring( index+1, tmpIndex ); // parse out file name

                int theIndex    = tStr.indexOf("\"");
                StringBuffer tempString = new StringBuffer();
                tempString.append("https://downloads.vendor.example");

                tempString.append(tStr.substring(theIndex+1, tmpIndex+1));
                tempString.append("appName=COLU");
                retArgs[1] = tempString.toString();

                retArgs[2] = tStr.substring(tStr.indexOf("<span>")+6, tStr.indexOf("</span>")).trim();

                    retArgs[3] = (retArgs[2] + " Software download");

                // Needs a revision of fixed shape: two, two, three, one and three digits,
                // separated by dots.
                String regex = "[0-9][0-9][\\.][0-9][0-9][\\.][0-9][0-9][0-9][\\.][0-9][\\.][0-9][0-9][0-9]" ;

                Pattern pattern = Pattern.compile(regex);

                Matcher matcher = pattern.matcher(tStr);

                if( matcher.find() )
                {
                    regex = matcher.group();
                    // For "03.26.030.5.011" this gives [4]="03", [5]="26" and [6]="011"; the
                    // middle "030.5" is not kept. With no match, [4] to [6] stay null and
                    // createXMLBlock makes no block.
                    retArgs[4] = regex.substring(0, 2);
                    retArgs[5] = regex.substring(3, 5);
                    retArgs[6] = regex.substring(12,15);
                }
                else
                {
                    // no revision found in the link
                    JNfxLog.DEBUG(tStr, className);
                }

            return retArgs;
        }


        public String HTMLDecode(String s)
        {
            // One pass per entity, in this order, so "&amp;lt;" becomes "&lt;", not "<". &nbsp; is
            // removed rather than turned into a space.
            return s.trim().replaceAll("&quot;", "\"").replaceAll("&gt;",">").replaceAll("&lt;","<").replaceAll("&amp;","&").replaceAll("&nbsp;","").replaceAll("&#8211;","-");
        }

       // Fetches the download page at the given URL and parses its links for the model
       public void browseAndAnalyze(String s, String model) throws Exception
       {
           // Fetches the page with the login cookie and parses the whole body as one string.
           JNfxResponseObject resp = this.browse(s);

           try
           {
               readAndAnalyzeIS( resp.getInputStream(), model );
           }
           finally
           {
               resp.close();
           }
       }

        public JNfxResponseObject browse( String url ) throws Exception
        {
                JNfxResponseObject resp;
                JNfxRequestObject req = new JNfxRequestObject(url, METHOD_GET);

                req.setCookie(ps.getCookie());

                resp = _jnfxNetworkClient.invokeWebRequest(req);

                return resp;
        }

        public void readAndAnalyzeIS(InputStream is, String model) throws Exception
        {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String lineRead = null;
            StringBuffer rawData = new StringBuffer();
            //Read in the contents of the stream and pass it over

            while( (lineRead = reader.readLine()) != null )
            {
                // Lines are joined with no separator, so an anchor split across lines is read as
                // one run of text.
                rawData.append(lineRead);
            }

            parseFile(rawData.toString(), model);
        }

        public void parseFile(String s, String model)
        {
            String methodName = "parseFile()";

            try
            {
                //Store the blocks found on this page
                TreeMap blockList = new TreeMap();

                //Check for <a href
                int startIndex = 0;
                String holder = "";
                int beginHTMLTagIndex = 0;
                int endHTMLTagIndex = 0;

                // Finds anchors only in the exact lowercase form "<a href".
                while( ((beginHTMLTagIndex = s.indexOf("<a href", startIndex)) != -1) )
                {
                    // got an a href, find where it ends
                    endHTMLTagIndex = s.indexOf("</a>", beginHTMLTagIndex);

                    // With no closing "</a>", substring throws, and the catch ends the page
                    // without calling writeBlocks.
                    holder = s.substring(beginHTMLTagIndex, endHTMLTagIndex);

                    parseLinks(holder, model, blockList);

                    // The next search starts at this "</a>".
                    startIndex = endHTMLTagIndex;
                    holder = null;
                }

                writeBlocks(blockList, model);
            }
            catch( Exception e )
            {
                JNfxLog.ERROR("Exception occurred while parsing: " + e, className + methodName);
            }
        }

        /**
         * Escapes the five XML special characters, and null yields "". Whitespace stays literal
         * unless encodeWhitespace is set; then a tab becomes "&#9;".
         */
        private String _xmlEncode(String aStr, boolean encodeWhitespace)
        {
            StringBuffer encodedStringBuffer = new StringBuffer("");

            if (aStr == null)
            {
                return encodedStringBuffer.toString();
            }

            for (int i = 0; i < aStr.length(); i++)
            {
                char c = aStr.charAt(i);

                switch (c)
                {
                case '<' :
                    encodedStringBuffer.append("&lt;");
                    break;
                case '>' :
                    encodedStringBuffer.append("&gt;");
                    break;
                case '&' :
                    encodedStringBuffer.append("&amp;");
                    break;
                case '"' :
                    encodedStringBuffer.append("&quot;");
                    break;
                case ' ':
                case '\t':
                case '\n':
                case '\r':
                    // whitespace becomes a character reference only on request
                    if( encodeWhitespace )
                    {
                        encodedStringBuffer.append("&#");
                        encodedStringBuffer.append(Integer.toString(c));
                        encodedStringBuffer.append(";");
                    }
                    else
                    {
                        encodedStringBuffer.append(c);
                    }
                    break;
                case '\'' :
                    encodedStringBuffer.append("&apos;");
                    break;
                default :
                    encodedStringBuffer.append(c);
                }
            }
            return encodedStringBuffer.toString();
        }

        /**
         * _writeToCatalogs()
         * Sets up the network clients and opens the writers for the catalogs selected by the target value.
         */
        private void _writeToCatalogs(String catalogTarget)
        {
            String methodName = "_writeToCatalogs()";

            try
            {
                _jnfxNetworkClient = JNfxNetworkClient.getInstance();
                ps = PowerlinkServices.getInstance();

                // Compared case-insensitively with "COLU-3", "COLU-4.5" and "COLU-5". Any other
                // value, "COLU-All" included, builds all three catalogs. A null target throws
                // here, is logged, and leaves _contentType at 0.
                if( catalogTarget.equalsIgnoreCase(_colu3) )
                {
                    //Lets create a file ...
                    fosCOLU3 = new FileOutputStream(_COLU3CatalogName);
                    pwCOLU3 = new PrintWriter(fosCOLU3);
                    _contentType = _COLU3;
                    _needCOLU3 = true;
                }
                else if( catalogTarget.equalsIgnoreCase(_colu45) )
                {
                    //Lets create a file ...
                    fosCOLU45 = new FileOutputStream(_COLU45CatalogName);
                    pwCOLU45 = new PrintWriter(fosCOLU45);
                    _contentType = _COLU45;
                    _needCOLU45 = true;
                }
                else if( catalogTarget.equalsIgnoreCase(_colu5) )
                {
                    //Lets create a file ...
                    fosCOLU5 = new FileOutputStream(_COLU5CatalogName);
                    pwCOLU5 = new PrintWriter(fosCOLU5);
                    _contentType = _COLU5;
                    _needCOLU5 = true;
                }
                else // any other value generates all catalogs
                {
                    //Lets create a file ...
                    fosCOLU3 = new FileOutputStream(_COLU3CatalogName);
                    pwCOLU3 = new PrintWriter(fosCOLU3);

                    //Lets create a file ...
                    fosCOLU45 = new FileOutputStream(_COLU45CatalogName);
                    pwCOLU45 = new PrintWriter(fosCOLU45);

                    //Lets create a file ...
                    fosCOLU5 = new FileOutputStream(_COLU5CatalogName);
                    pwCOLU5 = new PrintWriter(fosCOLU5);

                    _needCOLU3 = true;
                    _needCOLU45 = true;
                    _needCOLU5 = true;

                    // _contentType is set only after its writers open, so a failed open leaves it
                    // 0 and every later write is skipped.
                    _contentType = _COLU3 | _COLU45 | _COLU5;
                }
            }
            catch( Exception e )
            {
                JNfxLog.ERROR("Exception creating catalogs: " + e, className + methodName);
            }
        }

        /**
         * _readSupportedPlatforms
         * copies the supported platforms file of each selected catalog into it
         * and starts the Software Bundles category
         */
        private void _readSupportedPlatforms()
        {
            String methodName = "_readSupplatAndAXModelsXmls";
            try
            {
                // Each supported platforms file opens its catalog. The text written after these
                // copies closes a ProductModels and a Category, so each file must end with both
                // still open.
                if ((_contentType & _COLU3) != 0) {
                    _invokeCopyContents(_supplatXml_COLU3, _COLU3);
                }

                if ((_contentType & _COLU45) != 0) {
                    _invokeCopyContents(_supplatXml_COLU45, _COLU45);
                }

                if ((_contentType & _COLU5) != 0) {
                    _invokeCopyContents(_supplatXml_COLU5, _COLU5);
                }

                /* In any case end the Category Block and Start the Software Bundles Category */
                writeContents("</ProductModels>\n</Category>\n" +
                              "<Category>\n<CategoryName>Software Bundles</CategoryName>\n" +
                              "<ProductModels>\n", _contentType);
            }
            catch( Exception e )
            {
                JNfxLog.ERROR("Exception creating catalogs: " + e, className + methodName);
            }
        }


        /**
         * Null is ignored, and close errors are only logged.
         */
        private void _closeInputStream(InputStream anIStream)
        {
            String methodName = "closeInputStream()";

            try
            {
                if( anIStream != null )
                {
                    anIStream.close();
                }
            }
            catch( Exception e )
            {
                JNfxLog.ERROR("Exception closing InputStream: " + e, className + methodName);
            }
        }

        /**
         * Reads the fragment from the classpath, falling back to a path relative to the working
         * directory. Any failure is only logged, and the catalog is written without that fragment.
         */
        private void _invokeCopyContents(String fileName, int coluType) {
            String methodName = "_invokeCopyContents()";
            InputStream anInputStream = null;

            try
            {
                anInputStream = cl.getResourceAsStream(_relativeCatalogPath + fileName);
                if( anInputStream != null )
                {
                    copyContents(anInputStream, coluType);
                }
                else
                {
                    FileInputStream fileReader = new FileInputStream( _relativeCatalogPath + fileName);

                    if (fileReader != null) {
                        copyContents(fileReader, coluType);
                    }
                }
            }
            catch( Exception e )
            {
                JNfxLog.ERROR("Exception creating catalogs: " + e, className + methodName);
            }
        }
}
