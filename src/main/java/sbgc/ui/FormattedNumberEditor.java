/*
 * Spinner editor whose right-aligned text field formats numbers with a DecimalFormat showing at
 * most two fraction digits. On each spinner change, a model that implements IFormatConfigurer can
 * adjust that format before the base editor refreshes the text.
 */
package sbgc.ui;

import java.text.DecimalFormat;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

class FormattedNumberEditor extends JSpinner.DefaultEditor
{
	public static final String DEFAULT_DECIMAL_FORMAT_PATTERN = "#.##";
	
	NumberFormatter formatter;
	JSpinner spinner;
	
	public FormattedNumberEditor(JSpinner spinner)
	{
		super(spinner);
		this.spinner = spinner;
		
		formatter = new NumberFormatter(new DecimalFormat(DEFAULT_DECIMAL_FORMAT_PATTERN));
		DefaultFormatterFactory factory = new DefaultFormatterFactory(formatter);
		
		JFormattedTextField ftf = getTextField();
		ftf.setEditable(true);
		ftf.setFormatterFactory(factory);
		ftf.setHorizontalAlignment(JTextField.RIGHT);
	}
	
	public void stateChanged(ChangeEvent e)
	{
		// The format is configured before super.stateChanged, so the refreshed text already uses
		// the model's settings.
		if (spinner.getModel() instanceof IFormatConfigurer)
		{
			((IFormatConfigurer)spinner.getModel()).configureFormat((DecimalFormat)formatter.getFormat());
		}
		super.stateChanged(e);
	}
}
