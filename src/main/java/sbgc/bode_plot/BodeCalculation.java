/*
 * Estimates frequency responses from blocks of multi-channel test samples using one shared
 * 2048-point FFT. calcBode pulls buffers from a TestDataReader until it returns null, transforms
 * channel columns through calcFftArr and calcFftResult, and sums spectra over all blocks. It sums
 * either the input/output cross spectrum and input power, giving a transfer function, or the power
 * of three axes. Results are written into the given BodeResult, with extra axes added as cloned
 * sub-results. Static helpers convert a response to sensitivity in decibels and smooth it with a
 * normalized Gaussian window.
 */
package sbgc.bode_plot;

import ddf.minim.analysis.FFT;

import java.io.IOException;

import org.apache.log4j.Logger;

import sbgc.object.BoardParams;
import sbgc.utils.Log;

public class BodeCalculation {
	
	private static final Log logger = new Log(Logger.getLogger(BodeCalculation.class.getName()));
	
	/**
	 * Built by the first constructor call; each forward() overwrites its spectrum, so
	 * calcFftResult copies bins out right away.
	 */
	private static FFT fft = null; // shared by all instances
	
	public BodeCalculation() throws IOException {
		if(fft == null) {
			fft = new FFT(2048, 1250.0f);
			fft.window(BodeConfig.WINDOW_FUNCTION);
			fft.noAverages();
		}
	}
	
	private void calcFftArr(float[][] dataBuffer, Complex[][] resArr) {
		for(int i=0; i<resArr.length; i++) {
			calcFftResult(dataBuffer, i, resArr[i]);
		}
	}
	
	public void calcBode(TestDataReader dataReader, BodeResult bodeResult) throws Exception {
		float[][] dataBuffer = dataReader.readBuffer((float[][])null);
		if(dataBuffer == null) {
			throw new Exception("Empty buffer!");
		}
		
		int respSize = 1024; // this is size of Bode frequency and result
		// Keeps min(1024, 819) = 819 low-frequency bins for the result.
		int size = Math.min(respSize, Math.round(819.2f));
		
		if(bodeResult.type == BodeResult.TYPE_SYSTEM_RESP) {
			// calculate system response
			
			Complex[] fftIn  = new Complex[respSize];
			Complex[] fftOut = new Complex[respSize];
			// calcFftArr fills entry i from column i, so column 0 is taken as input and column 1
			// as output.
			Complex[][] fftInOut = new Complex[][] {fftIn, fftOut};
			calcFftArr(dataBuffer, fftInOut);
			
			Complex[] resp = new Complex[size];
			Complex.fillArr(resp, Complex.complex0);
			double[] psd_in = new double[size]; // average Power Spectral Density in2[i] = real*real + imag*imag
			
			while(true) {
				calcCPSDAvg(fftIn, fftOut, resp, psd_in);

				dataBuffer = dataReader.readBuffer(dataBuffer);
				if(dataBuffer == null)
					break;
				
				calcFftArr(dataBuffer, fftInOut);
			}
			
			// Summed conj(in)*out divided by summed input power; the block count cancels, which is
			// why this branch keeps no counter.
			for(int i=0; i<resp.length; i++) {
				resp[i].div((float)psd_in[i]);
			}
			// Bin 0 is overwritten with bin 1's value.
			resp[0] = resp[1]; // cut response on lowest frequency
			
			bodeResult.setResponse(resp);
				
		} else if(bodeResult.type == BodeResult.TYPE_VECTOR_AMPLITUDE) {
			// calculate all 3 axis PSD and signal vector amplitude
			Complex[][] fftVect = new Complex[3][respSize];
			calcFftArr(dataBuffer, fftVect);
			
			double[][] psd  = new double [3][size];	// average Power Spectral Density
			Complex[][] resp = new Complex[3][size];
			int cnt = 1; // number of blocks accumulated in psd
			
			while(true) {
				for(int axis=0; axis<3; axis++) {
					calcPSDAvg(fftVect[axis], psd[axis]);
				}

				dataBuffer = dataReader.readBuffer(dataBuffer);
				if(dataBuffer == null)
					break;
				
				calcFftArr(dataBuffer, fftVect);
				cnt++;
			}

			// The long cast keeps the squared spectrum size out of int arithmetic.
			double cntD = cnt * ((long)fft.specSize() * fft.specSize());
			// Captured before axis 0 renames bodeResult, so each axis name gets exactly one axis
			// suffix.
			String origName = bodeResult.getName() + ".";
			
			for(int axis=0; axis<3; axis++) {
				for(int i=0; i<resp[axis].length; i++) {
					// Mean power per block, scaled by the squared spectrum size, then
					// square-rooted to an amplitude.
					resp[axis][i] = new Complex((float)Math.sqrt(psd[axis][i] / cntD), 0);
				}
				resp[axis][0] = resp[axis][1];
				
				if(axis == 0) {
					bodeResult.setResponse(resp[axis]);
					bodeResult.setName(origName + BoardParams.getXYZName(axis));
				} else {
					// Clones are taken after axis 0 was written, so response and name are replaced
					// for each clone.
					BodeResult res = bodeResult.clone();
					res.setResponse(resp[axis]);
					res.setName(origName + BoardParams.getXYZName(axis));
					bodeResult.addSubResult(res);
				}
			}
		} else
			throw new Exception("Unsupported type: " + bodeResult.type);
	}
	
	/**
	 * Reads column col from every row: rows are samples, columns are channels.
	 */
	private void calcFftResult(float[][] data, int col, Complex[] res) {
		float[] arrayCopy = new float[data.length];
		for(int i=0; i<data.length; i++) {
			arrayCopy[i] = data[i][col];
		}

		fft.forward(arrayCopy);
		float[] spectrumRe = fft.getSpectrumReal();
		float[] spectrumIm = fft.getSpectrumImaginary();

		assert(res.length <= spectrumRe.length);

		for(int i=0; i<res.length; i++) {
			res[i] = new Complex(spectrumRe[i], spectrumIm[i]);
		}
	}

	private void calcCPSDAvg(Complex[] fftIn, Complex[] fftOut, Complex[] cpsd, double[] psd_in) {
		assert(fftIn.length == fftOut.length && cpsd.length <= fftIn.length);
		
		// Only the first cpsd.length bins are summed; calcBode does the dividing afterwards.
		for(int i=0; i<cpsd.length; i++) {
			double abs_in = fftIn[i].abs();
			psd_in[i] += abs_in * abs_in;		// real*real + imag*imag			
			
			Complex cpsd_in_out = fftIn[i].conjugate().times(fftOut[i]); // cross spectrum: conj(in) * out
			cpsd[i].inc(cpsd_in_out);
		}
	}

	private void calcPSDAvg(Complex[] fftData, double[] psd) {
		// calculate average power spectral density of single signal 
		assert(psd.length <= fftData.length);
		for(int i=0; i<psd.length; i++) {
			double abs_in =fftData[i].abs();
			psd[i] += abs_in * abs_in; // real*real + imag*imag
		}
	}
	
	public static float[] calcSensitivity(Complex[] response) {
		// A null response yields null instead of an array.
		if(response != null) {
			float[] sensitivity = new float[response.length];
			for(int i=0; i < response.length; i++) {
				// sensitivity = 20*log10( abs(1 / (1 + Wes) ) ); --> 20*log10 ( abs( (1+Wes) ) ) * -1
				sensitivity[i] = -10.0f * (float) Math.log10(Complex.complex1.plus(response[i]).pow2());
			}
			return sensitivity;
		}
		return null;
	}
	
	public static float[] makeGaussianWindow(int width) {
		float[] window = new float[width];
		float sum = 0.0f;

		for(int i = 0; i < width; i++) {
			// i runs below width, so x covers 0 up to just under 2.1213.
			float x = 2.12132034f * i / width; // for range of x [0 .. 3/Sqrt(2)]
			float val = -(float) Math.exp(-x * x);
			window[i] = val;
			sum += val;
		}

		// Values and sum are negative, so k is negative and flips them positive; the two-sided
		// window then sums to 1. Example width 1: val -1, k = 1/(-2+1) = -1, window[0] = 1. Width
		// must be at least 1 because window[0] is read.
		float k = 1.0f / (2 * sum - window[0]); // window is applied to both sides, centre once
		for(int i = 0; i < window.length; i++) {
			window[i] *= k;
		}

		return window;
	}
	
	public static Complex[] applyGaussianWindow(Complex[] resp, int width) {
		float[] window = makeGaussianWindow(width);
		Complex[] smooth_resp = new Complex[resp.length];
		
		// Indices past either end are clamped to the first or last element, so edge values repeat;
		// j = 0 is added once as the centre tap.
		for(int pos=0; pos<resp.length; pos++) {
			Complex sum = new Complex(0,0);
			for(int j=0; j<window.length; j++) {
				int idx = Math.min(pos+j, resp.length-1);
				sum.inc(resp[idx].times(window[j]));
				if(j>0) {
					idx = Math.max(pos-j, 0);
					sum.inc(resp[idx].times(window[j]));
				}
			}
			smooth_resp[pos] = sum;
		}
		
		return smooth_resp;
	}

}
