/*
 * Stand-in for the NimROD look-and-feel, which no registry serves; not the real library. A plain
 * Metal look-and-feel under the NimROD name whose colours come from the current NimRODTheme.
 */
package com.nilo.plaf.nimrod;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class NimRODLookAndFeel extends MetalLookAndFeel {

	public NimRODLookAndFeel() {
	}

	public static void setCurrentTheme(NimRODTheme theme) {
		MetalLookAndFeel.setCurrentTheme(theme);
	}

	@Override
	public String getName() {
		return "NimROD";
	}

	@Override
	public String getID() {
		return "NimROD";
	}

	@Override
	public String getDescription() {
		return "Stand-in NimROD look and feel (Metal with theme file colours)";
	}

	@Override
	public boolean isNativeLookAndFeel() {
		return false;
	}

	@Override
	public boolean isSupportedLookAndFeel() {
		return true;
	}
}
