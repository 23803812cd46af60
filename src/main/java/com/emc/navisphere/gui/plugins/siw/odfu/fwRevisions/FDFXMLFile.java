package com.emc.navisphere.gui.plugins.siw.odfu.fwRevisions;

import com.emc.navisphere.gui.plugins.siw.download.PowerlinkServices.PowerlinkServices;
import com.emc.navisphere.logging.JNfxDOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Wraps the disk firmware revision matrix XML. The root DiskFirmwareRevisions element carries
 * version and lastUpdate. Its DriveModel children are keyed by TLA and carry Recommended and
 * IPProtected, and each holds Revision elements whose value attribute is the revision string.
 * Changes to _doc are only saved by a writeXMLFile call.
 */
public class FDFXMLFile
{
    //error strings
    private final static String ERROR_FDFXMLFILE_COULD_NOT_READ_XML_FILE = "Error : Could not read xml file";
    private final static String INFO_FDFXMLFILE_COULD_NOT_GET_DRIVE_MODEL_LIST = "INFO :Could not get Drive Model List";
    private final static String INFO_FDFXMLFILE_COULD_NOT_GET_ELEMENT_MATCHING_TLA = "INFO : Could not get Element matching TLA";
    private final static String INFO_FDFXMLFILE_REVISION_ALREADY_IN_XML =  "INFO : Revision already available in XML. Modifying properties";

    //properties of this class
    public String      _xmlFileName            = null;     // fdf File name (path)
    public Document    _doc                    = null;     // XML document represented by XML file
    private Element    _root                   = null;
    private NodeList   _driveModelNodeList     = null;

    //XML file constants
    public static final String FDF_MATRIX_ATTRIBUTE_RECOMMENDED            = "Recommended";
    public static final String FDF_MATRIX_ATTRIBUTE_IPPROTECTED            = "IPProtected";
    public static final String FDF_MATRIX_ATTRIBUTE_TLA                    = "TLA";
    public static final String FDF_MATRIX_ATTRIBUTE_VERSION                = "version";
    public static final String FDF_MATRIX_ATTRIBUTE_LAST_UPDATE            = "lastUpdate";
    public static final String FDF_MATRIX_ATTRIBUTE_VALUE                  = "value";
    public static final String FDF_MATRIX_TAG_DRIVE_MODEL                  = "DriveModel";
    public static final String FDF_MATRIX_TAG_REVISION                     = "Revision";
    public static final String FDF_MATRIX_TAG_DISK_FIRMWARE_REVISIONS      = "DiskFirmwareRevisions";


    /**
     * HH is the 24-hour clock.
     */
    public static final String DATE_FORMAT_NOW =   "yyyy-MM-dd HH:mm:ss";

    // Matrix File details (for Powerlinks)
    public static final String FDFMATRIX_CATLOG_NAME       = "ODFU";
    public static final String FDFMATRIX_CATLOG_REVISION   = "FDFM";
    public static final String FDFMATRIX_CATLOG_LANGUAGE   = "en";
    public static final String FDFMATRIX_CATLOG_ENV        = "PRODUCTION";

	/*
	 * TLA_LEN is the first 9 characters of the TLA
	 */
	public static final int TLA_LEN = 9;


    /**
     * non-default constructor
     * @param fdfxmlFileName
     * @throws Exception
     */
    public
    FDFXMLFile(String fdfxmlFileName) throws Exception
    {
        // A null name means download from Powerlink. Otherwise the file is read, or a fresh matrix
        // is built if it cannot be opened.
        this._xmlFileName = fdfxmlFileName;
        if(fdfxmlFileName == null)
        {
            this._downloadFileFromPowerLinkAndCreateDocument();
        }
        else
        {
            this._readXMLFile();
        }
        this._getValuesFromDocument();
    }

    /**
     * Same as passing a null file name, but writeXMLFile() can never save the result; use
     * writeXMLFile(fname).
     */
    public
    FDFXMLFile() throws Exception
    {
        this._xmlFileName = null;
        this._downloadFileFromPowerLinkAndCreateDocument();
        this._getValuesFromDocument();
    }

    private void
    _getValuesFromDocument() throws Exception
    {
        if(_doc != null)
        {
            this._root = _doc.getDocumentElement();
            // A root without children leaves the list null. Every TLA lookup then fails until
            // addFDFFile creates the first drive model.
            if(_root == null || _root.hasChildNodes() == false)
            {
                this._driveModelNodeList = null;
            }
            else
            {
                // getElementsByTagName returns a live list, so drive models appended later show up
                // without re-querying.
                this._driveModelNodeList = _root.getElementsByTagName(FDF_MATRIX_TAG_DRIVE_MODEL);
            }
        }
    }

    /**
     * create document from InputStream
     * @param in
     * @throws Exception
     */
    public
    FDFXMLFile(InputStream in) throws Exception
    {
        // This constructor does not close in; the caller keeps ownership of the stream.
        this._doc = (new JNfxDOMParser(in)).getDocument();
        this._getValuesFromDocument();
    }

    /**
     * write document to XML file
     * @param fname
     * @return true when the whole document was written
     */
    public boolean
    writeXMLFile(String fname)
    {
        OutputStream os = null;
        try
        {
            if(_doc == null)
            {
                System.out.println("Error : No Revision matrix data to write.");
                return false;
            }

            Source source = new DOMSource(_doc);
            File file = new File(fname);
            // Opening truncates any existing file. A failed transform can leave it partial or
            // empty.
            os = new FileOutputStream(file);
            Result result = new StreamResult(os);

            // create and setup a transformer
            Transformer transformer = TransformerFactory.newInstance()
                .newTransformer();
            // This key is read by Xalan-derived transformers such as the one bundled with the JDK.
            // An implementation that rejects it throws IllegalArgumentException, caught below.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");


            // perform and store the XSL transformation
            transformer.transform(source, result);

        }
        catch (Exception e)
        {
            // The file may be left partial or empty; the result tells the caller.
            System.out.println("Exception while writing xml file " + fname + " : " + e.getMessage());
            return false;
        }
        finally
        {
            if(os != null)
            {
                try
                {
                    os.close();
                }
                catch (IOException io)
                {
                    System.out.println("Error : Failed to close file output stream..");
                }
            }
        }
        return true;
    }

    /**
     * stamps lastUpdate and writes the document to its own file
     * @return true when the whole document was written
     */
    public boolean
    writeXMLFile()
    {
        // Documents from the download or stream constructors have no file name and must use
        // writeXMLFile(fname).
        if(this._doc == null || this._xmlFileName == null)
        {
            System.out.println("Input document or XML File is not provided. Can not write XML File.");
            return false;
        }
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        // Only this overload stamps lastUpdate, and it does so before writing so the saved file
        // carries it. The format uses the local time zone and a 24-hour clock.
        this.setLastUpdateTime(sdf.format(cal.getTime()));
        return this.writeXMLFile(this._xmlFileName);
    }

    /**
     * check if FDF Matrix contains specified revision
     * @param tla
     * @param rev
     * @return boolean flag
     *          true: if revision is supported
     *          false: if revision is not supported
     */
    public boolean
    validateFDFRev(String tla, String rev)
    {
        if (this._doc == null)
        {
            // Do nothing
            return false;
        }
        ArrayList<String> revisionArray = getRevisionArrayForTLA(tla);
        if (revisionArray == null || revisionArray.size() == 0)
        {
            System.out.println("Could not get any revision for specified TLA");
            return false;
        }
        // ArrayList.contains is case-sensitive, while getNodeForTLAAndRevision ignores case. A rev
        // differing only in case counts as absent here.
        if (revisionArray.contains(rev))
        {
            return true;
        }
        return false;
    }

    /**
     * delete specified rev for specified tla
     * @param tla
     * @param rev
     * @return boolean flag
     *          true : if specified rev is deleted from specified tla
     *          false: if specified rev not present in specified tla
     */
    public boolean
    deleteFDFRev(String tla, String rev)
    {
        Element elem = _getElementForTLA(tla);
        if(elem != null)
        {
            Node node =  getNodeForTLAAndRevision(tla, rev);
            if(node != null)
            {
                // clear recommended tag for TLA if it is not older than the removed rev
                String recommended = getRecommended(elem);
                // Plain string order, not numeric. For example, with Recommended "0015", removing
                // "0012" gives a positive result and clears it. An empty Recommended compares
                // below any non-empty rev and is kept.
                if(recommended.compareToIgnoreCase(rev) >= 0)
                {
                    setRecommended(elem, "");
                }
                // removeChild needs node to be a direct child of elem. getNodeForTLAAndRevision
                // searches all depths, so a deeper Revision would make this throw DOMException.
                elem.removeChild(node);
                // Text nodes count as children, so this holds only when no node of any kind
                // remains under the drive model.
                if(elem.hasChildNodes() == false)
                {
                    setRecommended(elem, "");
                }
                return true;
            }
            System.out.println("Can not find Node matching revision.");
            return false;
        }
        return false;
    }

    /**
     * adds specified rev before or after specified refRev for specified tla
     * @param tla
     * @param rev
     * @param refRev
     * @param recommended
     * @param ipprotected
     * @param after
     * @return
     */
    public boolean
    addFDFFileBeforeOrAfterRevision(String tla, String rev, String refRev, boolean recommended, boolean ipprotected, boolean after)
    {
        // rev must not be null. A null refRev never matches here.
        if(rev.equalsIgnoreCase(refRev))
        {
            System.out.println("Error : Revision and provided revision reference both are same");
            return false;
        }

        // _doc must be non-null. The element is built before the lookup and simply dropped if no
        // drive model matches.
        Element revisionElem = _doc.createElementNS(null, FDF_MATRIX_TAG_REVISION);
        revisionElem.setAttribute(FDF_MATRIX_ATTRIBUTE_VALUE, rev);

        Element elem = _getElementForTLA(tla);
        if(elem != null)
        {
            // check if revision is already present in xml file or not
            if(validateFDFRev(tla, rev) == false)
            {
                // get node for specifed revision reference
                Node node = getNodeForTLAAndRevision(tla, refRev);
                // The next sibling may be a whitespace text node; inserting before it still places
                // the new Revision right after refRev. When refRev is the last child, the sibling
                // is null and the append below is used.
                if(node != null && after)
                {
                    node = node.getNextSibling();
                }
                if(node != null)
                {
                    elem.insertBefore(revisionElem, node);
                }
                else if (after)
                {
                    elem.appendChild(revisionElem);
                }
                else
                {
                    System.out.println("ERROR : Can not find Node matching referenced Revision. Cannot Add FDF file");
                    return false;
                }
            }
            else
            {
                System.out.println(INFO_FDFXMLFILE_REVISION_ALREADY_IN_XML);
            }
            // set intellectual property flag
            setIntellectualProperty(elem, ipprotected);
            if(recommended == true)
            {
                setRecommended(elem, rev);
            }
        }
        return elem != null;
    }

    /**
     * appends specified rev for specified tla, adding the drive model if it is missing
     * @param tla
     * @param rev
     * @param recommended
     * @param ipprotected
     * @return
     */
    public boolean
    addFDFFile(String tla, String rev, boolean recommended, boolean ipprotected)
    {
        Element revisionElem = _doc.createElementNS(null, FDF_MATRIX_TAG_REVISION);
        revisionElem.setAttribute(FDF_MATRIX_ATTRIBUTE_VALUE, rev);

        Element elem = _getElementForTLA(tla);
        if(elem != null)
        {
            // check if revision is already present in xml file or not
            if(validateFDFRev(tla, rev) == false)
            {
                elem.appendChild(revisionElem);
            }
            else
            {
                System.out.println(INFO_FDFXMLFILE_REVISION_ALREADY_IN_XML);
            }
            if(recommended == true)
            {
                setRecommended(elem, rev);
            }
            setIntellectualProperty(elem, ipprotected);
        }
        else
        {
            Element driveElem = _doc.createElement(FDF_MATRIX_TAG_DRIVE_MODEL);
            driveElem.appendChild(revisionElem);
            // The TLA is stored as passed, not cut to TLA_LEN.
            driveElem.setAttribute(FDF_MATRIX_ATTRIBUTE_TLA, tla);
            if(recommended == true)
            {
               setRecommended(driveElem, rev);
            }
            else
            {
               setRecommended(driveElem, "");
            }
            setIntellectualProperty(driveElem, ipprotected);
            this._root.appendChild(driveElem);
            // Only needed when the list was null; once set, the live list already includes
            // driveElem.
            if(this._driveModelNodeList == null)
            {
                this._driveModelNodeList = this._root.getElementsByTagName(FDF_MATRIX_TAG_DRIVE_MODEL);
            }

        }
        return true;
    }

    /**
     * sets recommended version for specified drive model (TLA)
     * @param elem
     * @param rev
     */
    public void
    setRecommended(Element elem, String rev)
    {
        if(elem != null)
        {
            elem.setAttribute(FDF_MATRIX_ATTRIBUTE_RECOMMENDED, rev);
        }
    }

    /**
     * sets intellectual property flag for specified drive model (TLA)
     * @param elem
     * @param ipprotected
     */
    public void
    setIntellectualProperty(Element elem, boolean ipprotected)
    {
        // Unlike setRecommended, elem must not be null here.
        elem.setAttribute(FDF_MATRIX_ATTRIBUTE_IPPROTECTED, String.valueOf(ipprotected));
    }

    /**
     * returns recommended attribute for specified element (for specified driver model TLA)
     * @param elem (input Element for drive model)
     * @return recommended (recommended version)
     */
    public String
    getRecommended(Element elem)
    {
        // Returns "" when absent, which lets deleteFDFRev compare without a null check.
        return elem.getAttribute(FDF_MATRIX_ATTRIBUTE_RECOMMENDED);
    }

    /**
     * returns intellectual property attribute for specified element (for specified driver model TLA)
     * @param elem (input Element for drive model)
     * @return ipprotected (intellectual property true/false)
     */
    public String
    getIntellectualProperty(Element elem)
    {
        return elem.getAttribute(FDF_MATRIX_ATTRIBUTE_IPPROTECTED);
    }

    /**
     * sets last update time of fdf retrieved from XML file
     * @param lTime
     * @return boolean
     *         true : if last updated time is set successfully
     *         false : if error occurs while setting last update time
     */
    public boolean
    setLastUpdateTime(String lTime)
    {
        if(this._root == null)
        {
            System.out.println(ERROR_FDFXMLFILE_COULD_NOT_READ_XML_FILE);
            return false;
        }
        this._root.setAttribute(FDF_MATRIX_ATTRIBUTE_LAST_UPDATE, lTime);
        return true;
    }

    /**
     * updates XML revision by one version for fdf XML file
     * @return boolean status
     *         true: if XML revision updated successfully
     *         false: if error occurs while updating XML revision
     */
    public boolean
    updateXMLRevision()
    {
        if(this._root == null)
        {
            System.out.println(ERROR_FDFXMLFILE_COULD_NOT_READ_XML_FILE);
            return false;
        }
        int rev = getXMLRevision();
        // For example, version "3" is stored back as "4".
        rev = rev + 1;

        this._root.setAttribute(FDF_MATRIX_ATTRIBUTE_VERSION, Integer.toString(rev));
        return true;
    }

    /**
     * returns XML revision of XML file
     * @return int XML file revision
     */
    public int
    getXMLRevision()
    {
        if(this._root == null)
        {
            System.out.println(ERROR_FDFXMLFILE_COULD_NOT_READ_XML_FILE);
            return 0;
        }
        String rev = this._root.getAttribute(FDF_MATRIX_ATTRIBUTE_VERSION);
        // getAttribute yields "" for a missing version, and parseInt then throws
        // NumberFormatException.
        return Integer.parseInt(rev);
    }

    /**
     * returns last update time of fdf details from XML file
     * @return last update time String
     *         null: if error occurs(for ex. : file not found) while reading last update time
     */
    public String
    getLastUpdate()
    {
        if(this._root == null)
        {
            System.out.println(ERROR_FDFXMLFILE_COULD_NOT_READ_XML_FILE);
            return null;
        }
        return this._root.getAttribute(FDF_MATRIX_ATTRIBUTE_LAST_UPDATE);
    }

    /**
     * returns recommended version for specified drive model (TLA)
     * @param tla drive (drive model)
     * @return String recommended version for specified drive model (TLA)
     *         null - if TLA not found for this information
     */
    public String
    getRecommendedForTLA(String tla)
    {
        Element elem = _getElementForTLA(tla);
        String recommended = null;

        if(elem == null)
        {
            System.out.println(INFO_FDFXMLFILE_COULD_NOT_GET_ELEMENT_MATCHING_TLA);
            return recommended;
        }

        // Returns "" when the TLA exists but has no Recommended attribute; null means only that
        // the TLA was not found.
        return elem.getAttribute(FDF_MATRIX_ATTRIBUTE_RECOMMENDED);
    }

    /**
     * returns intellectual property flag for specified TLA
     * @param tla
     *          String drive TLA
     * @return boolean flag
     *          true - drive has Intellectual property
     *          false - drive doesn't have Intellectual property
     */
    public boolean
    getIntellectualPropertyForTLA(String tla)
    {
        // An unknown TLA is reported as IP protected.
        boolean flag = true;
        String ipProtected = null;
        Element elem = _getElementForTLA(tla);

        if(elem == null)
        {
            System.out.println(INFO_FDFXMLFILE_COULD_NOT_GET_ELEMENT_MATCHING_TLA);
            return flag;
        }
        ipProtected = elem.getAttribute(FDF_MATRIX_ATTRIBUTE_IPPROTECTED);
        // A missing attribute reads as an empty string, which gives false here.
        if(ipProtected != null)
        {
            flag = ipProtected.equalsIgnoreCase("true");
        }
        else
        {
            System.out.println("IPProtected Attibute not found for tla = " + tla);
        }
        return flag;
    }

    /**
     * removes IP attribute
     * @param tla
     */
    public void
    removeIntellectualPropertyForTLA(String tla)
    {
        Element elem = _getElementForTLA(tla);

        if(elem == null)
        {
            System.out.println(INFO_FDFXMLFILE_COULD_NOT_GET_ELEMENT_MATCHING_TLA);
            return;
        }
        // The attribute is kept and set to "false", so getIntellectualPropertyForTLA then returns
        // false.
        elem.setAttribute(FDF_MATRIX_ATTRIBUTE_IPPROTECTED, "false");
    }

    /**
     * returns node element specified for tla and revision
     * @param tla
     * @param rev
     * @return Node element if tla and rev exists in XML file
     *         null if tla and rev not available in XML file.
     */
    public Node
    getNodeForTLAAndRevision(String tla, String rev)
    {
        Element elem = _getElementForTLA(tla);
        NodeList revList = null;

        if(elem == null)
        {
            System.out.println(INFO_FDFXMLFILE_COULD_NOT_GET_ELEMENT_MATCHING_TLA);
            return null;
        }

        revList = elem.getElementsByTagName(FDF_MATRIX_TAG_REVISION);
        Element revisionElem = null;

        for(int i = 0 ; i < revList.getLength(); i++)
        {
            revisionElem = (Element)revList.item(i);
            // A null rev never matches, so the result is null.
            if(revisionElem.getAttribute(FDF_MATRIX_ATTRIBUTE_VALUE).equalsIgnoreCase(rev))
            {
                return revisionElem;
            }
        }
        return null;
    }

    /**
     * returns array of string containing specified revisions for specified TLA of drive
     * @param tla
     * @return ArrayList<String> contains revisions for TLA of drive
     *         empty ArrayList if TLA not found
     *         for ex. ['0012', '0015']
     */
    public ArrayList<String>
    getRevisionArrayForTLA(String tla)
    {
        Element elem = _getElementForTLA(tla);
        ArrayList<String> revisions = new ArrayList<String>();

        if(elem == null)
        {
            System.out.println(INFO_FDFXMLFILE_COULD_NOT_GET_ELEMENT_MATCHING_TLA);
            return revisions;
        }
        // Collects Revision elements at any depth in document order; duplicates are kept.
        NodeList revList = elem.getElementsByTagName(FDF_MATRIX_TAG_REVISION);
        Element revisionElem = null;

        int len = revList.getLength();
        for(int i = 0; i < len; i++)
        {
            revisionElem = (Element)revList.item(i);
            revisions.add(revisionElem.getAttribute(FDF_MATRIX_ATTRIBUTE_VALUE));
        }

        return revisions;
    }

    /**
     * returns element for TLA specified in parameter
     * @param tla
     * @return DriveModel element from document for specified TLA
     *         null if TLA is not found
     */
    private Element
    _getElementForTLA(String tla)
    {
        Element elem = null;
        Element driveModelEle = null;

        if (_driveModelNodeList == null)
        {
            System.out.println(INFO_FDFXMLFILE_COULD_NOT_GET_DRIVE_MODEL_LIST);
            return elem;
        }
        // A null TLA never matches here, even though areTlasEqual treats two nulls as equal.
        if( tla == null)
        {
            return elem;
        }

        // Get Element for provided tla
		for (int driveModelIndex = 0; driveModelIndex < _driveModelNodeList
			.getLength(); driveModelIndex++)
        {
            driveModelEle = (Element) this._driveModelNodeList.item(driveModelIndex);
            String tmpTla = driveModelEle.getAttribute(FDF_MATRIX_ATTRIBUTE_TLA);

			// The first matching drive model in document order wins. Any TLAs sharing the first
			// TLA_LEN characters are treated as the same.
			if (areTlasEqual(tla, tmpTla))
				{
                return driveModelEle;
            }
        }
        return null;
    }

    /**
     * read XML file and build xml data into this._doc
     * @throws Exception
     */
    private void
    _readXMLFile()
        throws Exception
    {
        File fdfxmlFile = new File(_xmlFileName);
        FileInputStream xmlFIn = null;
        try
        {
            xmlFIn = new FileInputStream(fdfxmlFile);
            // Parse errors propagate to the caller. Only an unopenable file, whether missing, a
            // directory or unreadable, yields a fresh document.
            this._doc = (new JNfxDOMParser(xmlFIn)).getDocument();
        }
        catch(SAXException se)
        {
            throw se;
        }
        catch (FileNotFoundException fe)
        {
            try
            {
                this._doc =
                    DocumentBuilderFactory.newInstance()
                        .newDocumentBuilder()
                        .newDocument();
                Element rootEle =
                    this._doc.createElement(FDF_MATRIX_TAG_DISK_FIRMWARE_REVISIONS);
                // A fresh matrix starts at version 1 with an empty root, so its drive model list
                // stays null.
                rootEle.setAttribute(FDF_MATRIX_ATTRIBUTE_VERSION,
                                     Integer.toString(1));
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
                rootEle.setAttribute(FDF_MATRIX_ATTRIBUTE_LAST_UPDATE,
                                     sdf.format(cal.getTime()));
                this._doc.appendChild(rootEle);
            }
            catch (ParserConfigurationException pe)
            {
                // If no builder can be made, the original FileNotFoundException is rethrown
                // instead.
                throw fe;
            }
        }
        catch(Exception ex)
        {
            throw ex;
        }
        finally
        {
            if(xmlFIn != null)
            {
                try
                {
                    xmlFIn.close();
                }catch(Exception ex)
                {
                    System.out.println("Exception: " + ex.getMessage());
                }
                xmlFIn = null;
            }
        }
    }

    /**
     * downloads XML File from Powerlink
     */
    private void
    _downloadFileFromPowerLinkAndCreateDocument()
    {
        InputStream in = null;
        try
        {
            // If the instance is missing, _doc stays null and the object holds no data.
            PowerlinkServices ps = PowerlinkServices.getInstance();
            if(ps == null)
            {
                System.out.println("Can not get PowerlinkServices Instance");
                return;
            }
            in = ps.getCatalog(FDFMATRIX_CATLOG_NAME, FDFMATRIX_CATLOG_REVISION,
			            FDFMATRIX_CATLOG_LANGUAGE, FDFMATRIX_CATLOG_ENV);
            this._doc = (new JNfxDOMParser(in)).getDocument();
            this._getValuesFromDocument();
        }
        catch(Exception e)
        {
            System.out.println("Error : Could not download Revision matrix file from Powerlink.");
            // Reset all three so a failed download leaves the object consistently empty. Lookups
            // then report a missing list, and validateFDFRev returns false.
            this._doc = null;
            this._root = null;
            this._driveModelNodeList = null;
        }
        finally
        {
            if(in != null)
            {
                try
                {
                    in.close();
                }catch(IOException io)
                {
                    System.out.println("Error : Could not close Input Stream from Powerlink.");
                }
                in = null;
            }
        }
    }

	/**
	 * Cuts to the first TLA_LEN characters, e.g. "ABCDEFGHIJK" becomes "ABCDEFGHI". Shorter
	 * strings and null come back unchanged.
	 */
	public static String getNormalizedTla(String inpTla)
	{
		String tlaStr = inpTla;

		if (tlaStr != null && tlaStr.length() >= TLA_LEN)
		{
			tlaStr = tlaStr.substring(0, TLA_LEN);
		}

		return tlaStr;
	}

	public static boolean areTlasEqual(String tla1, String tla2)
	{
		if (tla1 == null && tla2 == null)
		{
			return true;
		}

		if (tla1 == null || tla2 == null)
		{
			return false;
		}

		tla1 = getNormalizedTla(tla1);
		tla2 = getNormalizedTla(tla2);

		// Case-sensitive, unlike the revision comparisons, which ignore case.
		return tla1.equals(tla2);
	}

};
