/*
 * Stand-in for the NimROD look-and-feel's theme, which no registry serves; not the real library.
 * Reads a theme file (java.util.Properties) with the colours nimrodlf.p1..p3 (primary),
 * nimrodlf.s1..s3 (secondary), nimrodlf.w (white) and nimrodlf.b (black) as #RRGGBB; a missing
 * key keeps the DefaultMetalTheme colour, other keys are ignored. getPrimaryControlHighlight
 * (combo box and spinner background) is Metal's: the theme's white.
 */
package com.nilo.plaf.nimrod;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

public class NimRODTheme extends DefaultMetalTheme {
	private final ColorUIResource primary1, primary2, primary3;
	private final ColorUIResource secondary1, secondary2, secondary3;
	private final ColorUIResource white, black;

	public NimRODTheme(URL themeFile) throws IOException {
		if (themeFile == null) throw new IOException("Theme file not found");
		Properties p = new Properties();
		try (InputStream in = themeFile.openStream()) {
			p.load(in);
		}
		primary1 = color(p, "nimrodlf.p1", super.getPrimary1());
		primary2 = color(p, "nimrodlf.p2", super.getPrimary2());
		primary3 = color(p, "nimrodlf.p3", super.getPrimary3());
		secondary1 = color(p, "nimrodlf.s1", super.getSecondary1());
		secondary2 = color(p, "nimrodlf.s2", super.getSecondary2());
		secondary3 = color(p, "nimrodlf.s3", super.getSecondary3());
		white = color(p, "nimrodlf.w", super.getWhite());
		black = color(p, "nimrodlf.b", super.getBlack());
	}

	private static ColorUIResource color(Properties p, String key, ColorUIResource def) throws IOException {
		String v = p.getProperty(key);
		if (v == null || v.trim().isEmpty()) return def;
		try {
			return new ColorUIResource(Color.decode(v.trim()));
		} catch (NumberFormatException e) {
			throw new IOException("Bad colour " + key + "=" + v);
		}
	}

	@Override
	public String getName() {
		return "NimROD";
	}

	@Override
	protected ColorUIResource getPrimary1() {
		return primary1;
	}

	@Override
	protected ColorUIResource getPrimary2() {
		return primary2;
	}

	@Override
	protected ColorUIResource getPrimary3() {
		return primary3;
	}

	@Override
	protected ColorUIResource getSecondary1() {
		return secondary1;
	}

	@Override
	protected ColorUIResource getSecondary2() {
		return secondary2;
	}

	@Override
	protected ColorUIResource getSecondary3() {
		return secondary3;
	}

	@Override
	protected ColorUIResource getWhite() {
		return white;
	}

	@Override
	protected ColorUIResource getBlack() {
		return black;
	}
}
