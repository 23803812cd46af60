// Stand-in for the host program: the signed-in user's role, handed to actions.
package com.emc.navisphere.gui.interfaces;

/**
 * The role of the signed-in user (the plug-in's actions receive it but do not read it).
 */
public interface INfxRole
{
}
