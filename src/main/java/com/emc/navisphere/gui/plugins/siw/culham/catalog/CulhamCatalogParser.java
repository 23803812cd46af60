/*
 * Turns a catalog DOM into a list of releases, each holding the files that list its date, and
 * hands them to a CulhamReleaseManager. The constructor runs the steps in a fixed order: the root
 * element's RootCatalogInfo attribute gives the block and file major revisions, and each File
 * element becomes a FileObject attached to one release per Date value. Once every file is
 * attached, each release takes its block and file revisions from its VersionNode files, and then
 * each file gets a save-location prefix built from those revisions. Any structural problem ends in
 * a VNXCatalogFormatException thrown from the constructor.
 */
package com.emc.navisphere.gui.plugins.siw.culham.catalog;

import com.emc.core.logging.FxCoreLevel;
import com.emc.core.logging.FxCoreLogManager;
import com.emc.core.logging.IFxCoreLogger;
import com.emc.navisphere.gui.plugins.siw.vnxcatalog.VNXCatalogFormatException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CulhamCatalogParser {

    
    private static final String TAG_CATALOG_ROOT = "UnifiedUpgradeCatalog";
    private static final String TAG_ROOT_CATALOG_INFO = "RootCatalogInfo";
    private static final String TAG_BLOCK_REVISIONS = "BlockRevisions";
    private static final String TAG_FILE_REVISIONS = "FileRevisions";
    private static final String TAG_FILE = "File";
    private static final String TAG_FILE_NAME = "Name";
    private static final String TAG_FILE_TITLE = "Title";
    private static final String TAG_FILE_VERSION = "Version";
    private static final String TAG_FILE_URL = "URL";
    private static final String TAG_FILE_CATALOG_INFO = "CatalogInfo";
    private static final String TAG_FILE_SIZE = "Size";
    private static final String TAG_FILE_ABSTRACT = "Abstract";
    private static final String TAG_FILE_LANGUAGE = "Language";
    private static final String TAG_FILE_CHECKSUM = "Checksum";
    
    //Catalog Info related constants
    private static final String CONST_CATALOG_INFO_TYPE = "Type";
    private static final String CONST_CATALOG_INFO_UNIVER = "Date";
    private static final String CONST_CATALOG_INFO_UNIVER_VNX2 = "DateIdentifier";
    private static final String CONST_CATALOG_INFO_VERSION_NODE = "VersionNode";
    private static final String CONST_CATALOG_INFO_REQUIRED_VNXOE = "VNXOE";

    private static final String CONST_CATALOG_INFO_WARNING_MESSAGE = "WarningMessage";
    private static final String CONST_CATALOG_INFO_HW_MODLE = "HwModel";
    
    //Meta data related constants
    private static final String DELIMITER_IN_CATALOGINFO = "\uFFFD"; //separator between the entries of a CatalogInfo attribute
    private static final String CONST_EQU_SEPARATOR = "=";
    
    
    /**
     * Releases in the order their date first appears in the catalog; filled by _makeRelation and
     * later passed whole to the release manager.
     */
    private List<BundleRelease> _releases;
    private IFxCoreLogger _logger = null;
    
    private CulhamReleaseManager _culhamReleaseMgr;

    public CulhamCatalogParser(Document catalogRoot) throws VNXCatalogFormatException {
        _logger = FxCoreLogManager.getCoreLogger(CulhamCatalogParser.class);
        
        _releases = new ArrayList<BundleRelease>();
        _culhamReleaseMgr = new CulhamReleaseManager();
        
        _parseCulhamCatalog(catalogRoot);
        
        // Must run after parsing, because it needs every file already attached to its release; it
        // must also run before _setDownloadLocation, which reads the file revision it sets.
        _setReleaseBlockAndFileRevision();
        _setDownloadLocation();

        if ( _logger.isLoggable(FxCoreLevel.INFO) ){
        	for ( BundleRelease bundleRelease : _releases ) {
        		_logger.info(bundleRelease.toString());
        		for ( FileObject fileObject : bundleRelease.getFiles() )
        			_logger.info(fileObject.toString());
        	}
        }
        
        _culhamReleaseMgr.setReleases(_releases);
    }

    /**
     * If several root-level children match the root tag, case-insensitively, the last one wins. A
     * missing RootCatalogInfo attribute makes getNamedItem return null, so the next call throws a
     * NullPointerException rather than a format exception.
     */
    private void _parseCulhamCatalog(Document catalogRoot) throws VNXCatalogFormatException {
        NodeList allNodes =  catalogRoot.getChildNodes();

        Node catalogNode = null;
        for (int i=0; i<allNodes.getLength(); i++) {
            Node node = allNodes.item(i);
            if ( node.getNodeName().equalsIgnoreCase(TAG_CATALOG_ROOT) )
                catalogNode = node;
        }
        
        if ( catalogNode == null ) {
            String msg = "Culham catalog parsing error, root elemement for generic catalog is null";
            _logger.error(msg);
            throw new VNXCatalogFormatException(msg);
        }
        
        String infoString = catalogNode.getAttributes().getNamedItem(TAG_ROOT_CATALOG_INFO).getNodeValue();
        _parseMetaInfo(infoString);
        
        //File
        NodeList children = catalogNode.getChildNodes();
        for (int i=0; i<children.getLength(); i++) {
            Node fileNode = children.item(i);
            if ( fileNode.getNodeName().equalsIgnoreCase(TAG_FILE) ) {
                _parseOneFile(fileNode);
            }
        }
    }
    
    
    /**
     * Expects two ';'-separated sections, such as "BlockRevisions=05.33, 05.32;FileRevisions=8.1",
     * which gives {"05.33","05.32"} for block and {"8.1"} for file. String.split drops trailing
     * empty parts, so a trailing ';' still counts as two.
     */
    private void _parseMetaInfo(String infoString) throws VNXCatalogFormatException {
        String[] blocks = infoString.split(";");
        
        if ( blocks.length != 2 ) {
            String msg = "There are not exact 2 sections in RootCatalogInfo";
            _logger.error(msg);
            throw new VNXCatalogFormatException(msg);
        }
        
        boolean hasBlock = false;
        boolean hasFile = false;
               
        // Sections are not trimmed, so a space after ';' makes startsWith fail. Two sections with
        // the same tag leave the other flag false. Both cases end in the missing-section exception
        // below.
        for (String eachBlock : blocks) {
            int index = eachBlock.indexOf(CONST_EQU_SEPARATOR);
            if (index == -1) {
                String msg = "'=' not found in " + eachBlock;
                _logger.error(msg);
                throw new VNXCatalogFormatException(msg);
            }

            // Everything after the first '=' is the value, so the text before it is only checked
            // through startsWith, not compared exactly.
            String timeString = eachBlock.substring(index+1);
            String[] times = timeString.split(",");
            
            for (int i = 0; i < times.length; i++)
                times[i] = times[i].trim();
            
            if ( eachBlock.startsWith(TAG_BLOCK_REVISIONS) ){
                _culhamReleaseMgr.setFlareMajorRevs(times);
                hasBlock = true;        
            }      
            else if ( eachBlock.startsWith(TAG_FILE_REVISIONS) ) {
                _culhamReleaseMgr.setDartMajorRevs(times);
                hasFile = true;  
            }      
        }
        
        if(!hasFile || !hasBlock){
            String msg = "RootCatalogInfo misses block or file";
            _logger.error(msg);
            throw new VNXCatalogFormatException(msg);
        }

    }
    
    /**
     * Required attributes are read without null checks, so a File element missing any of them
     * fails with a NullPointerException. A file with no Date (or DateIdentifier) entry is parsed
     * but joins no release.
     */
    private FileObject _parseOneFile(Node fileNode) {
        FileObject fobject = new FileObject();
        
        NamedNodeMap attrMap = fileNode.getAttributes();
        
        fobject.setName(attrMap.getNamedItem(TAG_FILE_NAME).getNodeValue());
        fobject.setTitle(attrMap.getNamedItem(TAG_FILE_TITLE).getNodeValue());
        fobject.setVersion(attrMap.getNamedItem(TAG_FILE_VERSION).getNodeValue().trim());
        fobject.setUrl(attrMap.getNamedItem(TAG_FILE_URL).getNodeValue());
        fobject.setSizeString(attrMap.getNamedItem(TAG_FILE_SIZE).getNodeValue());
        fobject.setAbstract(attrMap.getNamedItem(TAG_FILE_ABSTRACT).getNodeValue());
        fobject.setLang(attrMap.getNamedItem(TAG_FILE_LANGUAGE).getNodeValue());
        
        String catalogInfoStr = attrMap.getNamedItem(TAG_FILE_CATALOG_INFO).getNodeValue();                
        fobject.setChecksum(attrMap.getNamedItem(TAG_FILE_CHECKSUM).getNodeValue());
        
        
        //Parse catalogInfo node, so we can get information of Type, VersionNode, VNXOE, WarningMessage, HwModel, etc.
        Map<String, List<String>> catalogInfomap = _parseCatalogInfo(catalogInfoStr);
    
        // Only the first value is used for Type and WarningMessage; extra values under those keys
        // are ignored.
        if(catalogInfomap.containsKey(CONST_CATALOG_INFO_TYPE))
            fobject.setFileType(FileType.getFileType(catalogInfomap.get(CONST_CATALOG_INFO_TYPE).get(0)));
        
        if(catalogInfomap.containsKey(CONST_CATALOG_INFO_VERSION_NODE))
            fobject.setVersionNode(true);
        
        if(catalogInfomap.containsKey(CONST_CATALOG_INFO_REQUIRED_VNXOE))
            fobject.setVNXRequired(true);
        
        if(catalogInfomap.containsKey(CONST_CATALOG_INFO_WARNING_MESSAGE))
            fobject.setWarningMessage(catalogInfomap.get(CONST_CATALOG_INFO_WARNING_MESSAGE).get(0));
        
        if(catalogInfomap.containsKey(CONST_CATALOG_INFO_HW_MODLE))
            fobject.setApplicableHwModel(catalogInfomap.get(CONST_CATALOG_INFO_HW_MODLE));
        
        //add a copy of the file to the release of each listed date
        if(catalogInfomap.containsKey(CONST_CATALOG_INFO_UNIVER))
        {
            for (String univer: catalogInfomap.get(CONST_CATALOG_INFO_UNIVER))
            {
                _makeRelation(fobject, univer);
            }
        }
        
        return fobject;
    }


    
    /**
     * Releases are matched by exact, case-sensitive identifier with a linear search. Each release
     * receives its own duplicate, so the per-release save prefix set later applies to the object
     * in that release.
     */
    private void _makeRelation(FileObject fobject, String univer) {
        //make relation
        //make sure we need to make a copy of fobject, in case we need to re-use it
        FileObject newFobject = FileObject.duplicateFileObject(fobject);
        boolean releaseFound = false;
        for( BundleRelease r : _releases ){
             
            if ( r.getIdentifier().equals(univer) ){
                r.addFile(newFobject);
                releaseFound = true;
                break;
            }
        }
        
        //failed to find release within existing releases, so must be new one
        if ( !releaseFound ) {
            BundleRelease release = new BundleRelease();
            release.setIdentifier(univer);
            release.addFile(newFobject);
            _releases.add(release);
        }
    }
    
    /**
     * Each release must have both a Block and a File version node, or construction fails at the
     * first release missing one.
     */
    private void _setReleaseBlockAndFileRevision() throws VNXCatalogFormatException {
        for ( BundleRelease r : _releases ){
            _setBlockRelease(r);
            _setFileRelease(r);
        }
    }
    
    /**
     * For identifier "D1" and file revision "8.1", a File-type entry gets "D1\8.1.upg" and a
     * Block-type entry gets "D1". Files of any other type keep no prefix.
     */
    private void _setDownloadLocation() {
        for (BundleRelease r : _releases) {
            for (FileObject f : r.getFiles()) {
            	if (f.getFileType() == FileType.Block) {
            		f.setSaveLocationPrefix(r.getIdentifier());
            	}else if (f.getFileType() == FileType.File) {
            		f.setSaveLocationPrefix(r.getIdentifier()+"\\"+r.getFileRevision()+".upg");
            	}
            }
        }
    }
    
    public CulhamReleaseManager getCulhamReleaseMgr(){
        return _culhamReleaseMgr;
    }
    
    /**
     * Splits on the U+FFFD character. For example, "Type=Block<FFFD>Date=d1, d2<FFFD>VersionNode"
     * yields {Type:[Block], Date:[d1,d2], VersionNode:[]}. Keys are taken before the first '=' and
     * are not trimmed, so "Type =Block" is stored under "Type ".
     */
    private HashMap<String, List<String>> _parseCatalogInfo(String catalogInfoStr)
    {        
        HashMap<String, List<String>> dataMap = new HashMap<String, List<String>>();
        String[] blocks = catalogInfoStr.split(DELIMITER_IN_CATALOGINFO);
        
        for (String eachBlock: blocks)
        {
            eachBlock = eachBlock.trim();
            if(eachBlock.contains(CONST_EQU_SEPARATOR))
            {
                int index = eachBlock.indexOf(CONST_EQU_SEPARATOR);
                // An entry such as "Type=" has no value and is dropped entirely, so its key never
                // appears in the map.
                if((index+1)==eachBlock.length())
                    continue; //just for safety
                
                String key = eachBlock.substring(0, index);
                String value = eachBlock.substring(index+1);
                //handle format issue in special case
                if(key.equalsIgnoreCase(CONST_CATALOG_INFO_UNIVER_VNX2))
                {                
                    key = CONST_CATALOG_INFO_UNIVER; //to use this as a key is more reasonable, under normal cases, CONST_CATALOG_INFO_UNIVER is the key, 
                    //but we have a different key, so replace it to make the logic work for both cases                
                }           
                
                // Repeated keys accumulate, so two Date entries produce one combined list,
                // duplicates included.
                if(dataMap.containsKey(key))
                {
                    dataMap.get(key).addAll(_parseCommasSeperatedList(value));
                }
                else
                {
                    List<String> newValueList = new ArrayList<String>();
                    newValueList.addAll(_parseCommasSeperatedList(value));
                    dataMap.put(key, newValueList);
                }  
            }
            //handle special case, like VersionNode and VNXOE
            else
            {
                // Bare VersionNode and VNXOE entries are matched case-insensitively and stored
                // under their canonical key with an empty list, since callers test only for
                // presence. Any other bare token is discarded.
                if(eachBlock.equalsIgnoreCase(CONST_CATALOG_INFO_VERSION_NODE))
                    dataMap.put(CONST_CATALOG_INFO_VERSION_NODE, new ArrayList<String>());
                else if(eachBlock.equalsIgnoreCase(CONST_CATALOG_INFO_REQUIRED_VNXOE))
                    dataMap.put(CONST_CATALOG_INFO_REQUIRED_VNXOE, new ArrayList<String>());  
            }
            
        }
        return dataMap;
    }
    
    
    /**
     * The first Block version node fixes the revision. Later nodes with a different version are
     * only logged, not rejected, so file order decides which revision wins.
     */
    private void _setBlockRelease(BundleRelease release) throws VNXCatalogFormatException {
        
        String rev = null;
        for (FileObject f : release.getFiles() ) {
            if ( f.getFileType() == FileType.Block && f.isVersionNode() ) {
                if ( rev == null )
                    rev = f.getVersion();
                else {
                    if ( !rev.equals(f.getVersion()) ) {
                        _logger.error("VersionNode not identical for block.  Release date " 
                            + release.getIdentifier());
                    }
                }
            }
        }
        
        if ( rev == null ) {
            String msg = "Block Version is null for release date " + release.getIdentifier();
            _logger.error(msg);
            throw new VNXCatalogFormatException(msg);
        }
        
        // A false return means the release rejected the revision string. This path throws without
        // logging, unlike the null case above.
        boolean isValidRev = release.setBlockRevision(rev);
        if ( !isValidRev ) {
            String msg = "Invalid Block Version " + rev;
            throw new VNXCatalogFormatException(msg);
        }
    }
    
    /**
     * Mirrors _setBlockRelease for File-type version nodes: the first one wins, mismatches are
     * only logged, and a missing or rejected revision throws.
     */
    private void _setFileRelease(BundleRelease release) throws VNXCatalogFormatException {
        String rev = null;
        for (FileObject f : release.getFiles() ) { 
            if ( f.getFileType() == FileType.File && f.isVersionNode() ) {
                if ( rev == null )
                    rev = f.getVersion();
                else {
                    if ( !rev.equals(f.getVersion()) )
                        _logger.error("VersionNode not identical for file.  Release date " 
                            + release.getIdentifier());
                }
            }
        }
        
        if ( rev == null ) {
            String msg = "File Version is null for release date " + release.getIdentifier();
            _logger.error(msg);
            throw new VNXCatalogFormatException(msg);
        }
        
        boolean isValidRev = release.setFileRevision(rev);
        if ( !isValidRev ) {
            String msg = "Invalid File Version " + rev;
            throw new VNXCatalogFormatException(msg);
        }
    }
    
    /**
     * Trims each piece and skips empty ones, so " a, ,b " gives [a, b] and an empty string gives
     * an empty list.
     */
    private List<String> _parseCommasSeperatedList(String commas_seperated_list) {
        String[] rawList = commas_seperated_list.split(",");
        List<String> result = new ArrayList<String>();
        for(String str : rawList) {
            str = str.trim();
            if(!str.isEmpty()) {
                result.add(str);
            }
        }
        return result;
    }

}
