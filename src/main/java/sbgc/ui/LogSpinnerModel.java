package sbgc.ui;

import java.text.DecimalFormat;

import javax.swing.AbstractSpinnerModel;
import javax.swing.JSpinner;

/**
 * Spinner model with a logarithmic step: the value is an exponential function
 * of an internal integer position.
 */
public class LogSpinnerModel extends AbstractSpinnerModel 
                             implements IFormatConfigurer {

	int maxInt;
	double minValue; // value plus offset at integer position 0
	double logStep;
	double offset; // offset for logarithm
	
	int valueInt = 0;
	Object value; // the value last set while it equals its step's value within float precision, given back as it was
	
	/**
	 * @param min      The minimum value for the FP spinner model. The minimum value for the integer model is 0. Must be > 0.
	 * @param max      The maximum value for the FP spinner model. The max value for the integer model is @maxInt.
	 * @param maxInt   The maximum value for the integer model. Must be > 1.
	 * @param offset   Logarithm function will be log(x + offset). Choose non-0 value to avoid dramatic oscillations
	 *                 near x = 0.
	 */
	static public void setModelAndEditor(final JSpinner spinner, double min, double max, int maxInt, double offset) 
		throws IllegalArgumentException {

		final LogSpinnerModel m = new LogSpinnerModel(min, max, maxInt, offset);
		final Object val = spinner.getValue(); // current FP value (old model)
		// convert value between the models
		if (val != null && val instanceof Number) {
			m.setValue(val);
		}
		spinner.setModel(m);
		spinner.setEditor(new FormattedNumberEditor(spinner));
	}

	public LogSpinnerModel(double min, double max, int maxInt, double offset) 
		throws IllegalArgumentException {

		this.maxInt = maxInt;
		this.offset = offset;
		max += this.offset;
		if (min <= 0.0 || min >= max || maxInt <= 1)
			throw new IllegalArgumentException();
		minValue = min;
		this.logStep = Math.log(max / minValue) / maxInt;
	}
	
	private Double valueFromInt(final int valInt) {
		return minValue * Math.exp(valInt * logStep) - offset;
	}

	public int getValueInt() {
		return valueInt;
	}

	public void setValueInt(final int valInt) {
		this.valueInt = constrain(valInt);
		value = null;
		fireStateChanged();
	}
	
	@Override 
	public Object getValue() {
		return value != null ? value : valueFromInt(valueInt);
	}
	
	@Override 
	public void setValue(Object new_value) {
		if (new_value == null || !(new_value instanceof Number)) {
			throw new UnsupportedOperationException("Not a valid number."); //NOI18N
		}
		final Object prevValue = getValue();
		final double val = ((Number) new_value).doubleValue() + offset;
		value = null;
		if (val > 0) {
			final int valInt = (int)Math.round(Math.log(val / minValue) / logStep);
			valueInt = constrain(valInt);
			if (Math.abs(valueFromInt(valueInt) + offset - val) <= val * 1e-6) {
				value = new_value;
			}
		} else {
			valueInt = 0;
		}
		if (!getValue().equals(prevValue)) {
			fireStateChanged();
		}
	}
	
	@Override
	public Object getNextValue() {
		return new Double(valueFromInt(valueInt + 1));
	}

	@Override
	public Object getPreviousValue() {
		return new Double(valueFromInt(valueInt - 1));
	}

	private int constrain(final int valInt) {
		return Math.max(0, Math.min(valInt, maxInt));
	}

	@Override
	public void configureFormat(DecimalFormat df) {
		double delta = valueFromInt(valueInt + 1) - valueFromInt(valueInt); // density
		int digits = 0;
		while (delta < 5.0) {
			delta *= 10.0; digits++;
		}
		df.setMaximumFractionDigits(digits);
	}

}
