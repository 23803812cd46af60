// Stand-in for the host program: the error a tool started through its tool interface raises.
package com.emc.navisphere.gui.common.utilities;

/**
 * A tool could not be started or stopped.
 */
public class NaviToolException extends Exception
{
}
