package com.emc.navisphere.gui.plugins.siw.DiskConvert;

import com.emc.navisphere.gui.plugins.siw.odfu.ODFUStatusStep;

/**
 * The status step of a disk conversion: the upgrade's status step whose upgrade runs without a
 * trial and writes a conversion report when it ends.
 */
@SuppressWarnings("serial")
public class DiskConvertStatusStep extends ODFUStatusStep
{
}
