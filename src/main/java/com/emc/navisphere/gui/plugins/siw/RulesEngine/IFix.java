package com.emc.navisphere.gui.plugins.siw.RulesEngine;

import com.emc.navisphere.commapi.interfaces.INaviObject;

import org.w3c.dom.Node;

/**
 * This interface needs to be implemented by all AutoHealers for
 * individual rules. An individual fix may run more than one command,
 * though all of them signify the same fix.
 * <P>
 * Hence, the run method runFix() need not have to run the same number
 * of commands as mentioned within the rule file.
 * */

public interface IFix
{

    /**
     * <p>
     * This method runs all the commands within the fix.
     * <p>
     * This method is the main method through which one would
     * implement a particular fix at the Backend.  One can
     * run as many commands as one may want to by providing
     * the command as an string.  This has a return code to
     * signify the success and failure of the commands.
     * The fix has to be specified in the properties
     * resourcebundle as to how many commands are required
     * to be run and an equal number of return codes for
     * each of these has to be specified as well.  After all
     * these return codes are collected, they are put into an
     * array and passed on to the decision engine to decide
     * the status of the fix.  A certain fix can succeed
     * partially along with partially failing as well.
     *
     * @param naviObject provides access to the inafo API
     * @param oldNodeFromXML is the current Node from the
     * Device type specific xml file, representing the rule
     * for the current fix.
     *
     * @return int the return code to the outcome. This
     * has to correspond to the return code as defined
     * in the properties file for the same fix.
     */
    public int runFix(INaviObject naviObject, Node oldNodeFromXML);

    /**
     * this method returns the fixmsg which is to be printed
     * on the HTML page.
     *
     * @return the fix message
     */

    public String getFixMsg();

}
