package sbgc.ui;

import java.math.BigDecimal;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Number editor without thousands grouping. It shows as many fraction digits as the model's step,
 * minimum and maximum need, so a 1/256 step keeps all 8 digits and an integer model shows none.
 * Set it after the model.
 */
public class SpinnerNumberEditor extends JSpinner.NumberEditor
{
	public SpinnerNumberEditor(JSpinner spinner)
	{
		super(spinner, getPattern((SpinnerNumberModel)spinner.getModel()));
	}

	private static String getPattern(SpinnerNumberModel model)
	{
		int digits = Math.max(getFractionDigits(model.getStepSize()),
				Math.max(getFractionDigits(model.getMinimum()), getFractionDigits(model.getMaximum())));
		StringBuilder pattern = new StringBuilder("0");
		if (digits > 0) {
			pattern.append('.');
			for (int i = 0; i < digits; i++)
				pattern.append('#');
		}
		return pattern.toString();
	}

	private static int getFractionDigits(Object n)
	{
		if (!(n instanceof Number))
			return 0;
		// Float and Double print their shortest exact decimal, e.g. 0.00390625
		BigDecimal d = new BigDecimal(n.toString()).stripTrailingZeros();
		return Math.max(d.scale(), 0);
	}
}
