package sbgc.ui;

import java.text.DecimalFormat;

/**
 * Interface to get access on DecimalFormat instance to set up
 */

interface IFormatConfigurer
{
	//Configure DecimalFormat format according to current need.
	void configureFormat(DecimalFormat format);
}
