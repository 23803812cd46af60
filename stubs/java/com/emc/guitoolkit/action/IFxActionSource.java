// Stand-in for the host program's GUI toolkit (not part of the plug-in).
package com.emc.guitoolkit.action;

/** One selected item that the host hands to a menu action (performAction, getDisplayEffectMask). */
public interface IFxActionSource
{
  /** @return the object the action acts on (for the storage-system stand-in, an INaviObject) */
  Object getSourceObject();
}
