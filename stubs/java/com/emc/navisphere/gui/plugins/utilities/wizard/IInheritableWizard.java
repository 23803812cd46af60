// Stand-in for the host program: marks a wizard that other wizards extend.
package com.emc.navisphere.gui.plugins.utilities.wizard;

/**
 * A wizard class meant to be subclassed by other wizards; the host treats subclasses as the same
 * kind of wizard.
 */
public interface IInheritableWizard
{
}
