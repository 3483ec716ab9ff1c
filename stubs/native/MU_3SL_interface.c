/*
 * Stand-in for the encoder maker's iC-MU calibration library (MU_3SL_interface), which no registry
 * serves: not the maker's library. It holds the 13 functions that sbgc.encoder.ICMU declares, with the
 * same signatures and structures, and does the plain work on the samples it gets.
 *
 * Samples: raw angles of the master and the nonius track, 14 bits per signal period (16384 counts).
 * Units: sine offset, cosine offset and cosine gain in 1/256 of the signal amplitude, phase in 1/256 rad;
 * the phase range is kept as it is. The nonius offsets are in 16 counts (1/1024 of a period): SPO_BASE
 * is the nonius track's mean offset, SPO_n the offset of the n-th sixteenth of a revolution from it.
 * The nonius track has one period per revolution fewer than the master track.
 */
#include <math.h>
#include <stdarg.h>
#include <stddef.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>

#define PERIOD 16384
#define SECTIONS 16
#define OFFSET_UNIT 16
#define TWO_PI 6.283185307179586

typedef struct {
	int8_t cosineGain;
	int8_t sineOffset;
	int8_t cosineOffset;
	int8_t phase;
	int8_t phaseRange;
} MU_Calibration_AnalogTrackAdjustments;

typedef struct {
	int8_t spoBase;
	int8_t spoN[SECTIONS];
} MU_Calibration_NoniusTrackOffsetTable;

typedef struct {
	int8_t revision;
	MU_Calibration_AnalogTrackAdjustments track[2]; /* master, nonius */
	MU_Calibration_NoniusTrackOffsetTable offsets;
} MU_Calibration;

/* What the samples of one track give: the means of sine and cosine of the angle, their amplitudes
 * (RMS), their correlation, and the corrections that follow, in adjustment units */
typedef struct {
	double meanSin, meanCos, rmsSin, rmsCos, corr;
	int sineOffset, cosineOffset, cosineGain, phase;
} TrackAnalysis;

typedef struct {
	size_t samples;
	TrackAnalysis track[2];
	int polePairs;             /* master periods per revolution, 0 if the samples don't show it */
	double revolutions;
	double meanOffset;         /* nonius offset, counts */
	double sectionOffset[SECTIONS];
	MU_Calibration_NoniusTrackOffsetTable offsets;
} MU_CalibrationAnalyzeResult;

static int8_t clamp8(long v) {
	return (int8_t)(v < -128 ? -128 : v > 127 ? 127 : v);
}

/* A difference of two raw angles, wrapped to -PERIOD/2..PERIOD/2 */
static int wrapDiff(int d) {
	d &= PERIOD - 1;
	return d >= PERIOD / 2 ? d - PERIOD : d;
}

const char *MU_GetVersionString(void) {
	return "1.0.0";
}

const char *MU_GetVersionSuffixString(void) {
	return "stand-in";
}

MU_Calibration *MU_createCalibration(int8_t revision) {
	MU_Calibration *c = calloc(1, sizeof(MU_Calibration));
	if (c) c->revision = revision;
	return c;
}

void MU_Calibration_delete(MU_Calibration *calibration) {
	free(calibration);
}

/* Sine and cosine of each angle: offsets from their means (the mean of a unit vector is half the
 * offset), the cosine gain from their amplitudes, the phase from their correlation */
static void analyzeTrack(const uint16_t *raw, size_t n, TrackAnalysis *t) {
	double ss = 0, sc = 0, ss2 = 0, sc2 = 0, ssc = 0;
	for (size_t i = 0; i < n; i++) {
		double a = TWO_PI * (raw[i] & (PERIOD - 1)) / PERIOD, s = sin(a), c = cos(a);
		ss += s;
		sc += c;
		ss2 += s * s;
		sc2 += c * c;
		ssc += s * c;
	}
	t->meanSin = ss / n;
	t->meanCos = sc / n;
	t->rmsSin = sqrt(ss2 / n);
	t->rmsCos = sqrt(sc2 / n);
	t->corr = ssc / n;
	t->sineOffset = (int)lround(2 * t->meanSin * 256);
	t->cosineOffset = (int)lround(2 * t->meanCos * 256);
	t->cosineGain = t->rmsSin > 0 ? (int)lround(2 * (t->rmsCos / t->rmsSin - 1) * 256) : 0;
	t->phase = (int)lround(-4 * t->corr * 256);
}

/* The nonius offset: the revolution position from the master track against the coarse one from the
 * nonius difference (master - nonius), per sixteenth of a revolution. The master period a sample is in
 * is its period counted along the samples plus the one start period that most samples' coarse
 * positions point to. A phase error turns a track's angle by half of it; the offsets are given without
 * that turn, as they are once the phase is adjusted. */
static void analyzeNonius(const uint16_t *master, const uint16_t *nonius, size_t n, MU_CalibrationAnalyzeResult *r) {
	double turnsMaster = 0, turnsDiff = 0, sm = 0, sd = 0, smm = 0, smd = 0, sum = 0, sectionSum[SECTIONS] = { 0 };
	int sectionCount[SECTIONS] = { 0 };
	for (size_t i = 0; i < n; i++) { /* master periods per revolution: the slope of the master track's turns over the difference's */
		if (i > 0) {
			turnsMaster += wrapDiff(master[i] - master[i - 1]) / (double)PERIOD;
			turnsDiff += wrapDiff((master[i] - nonius[i]) - (master[i - 1] - nonius[i - 1])) / (double)PERIOD;
		}
		sm += turnsMaster;
		sd += turnsDiff;
		smm += turnsMaster * turnsMaster;
		smd += turnsMaster * turnsDiff;
	}
	double varMaster = smm - sm * sm / n, cov = smd - sm * sd / n;
	r->revolutions = fabs(turnsDiff);
	r->polePairs = r->revolutions >= 0.5 && cov != 0 ? (int)lround(fabs(varMaster / cov)) : 0;
	int N = r->polePairs;
	long *period = N >= 2 ? malloc(n * sizeof(long)) : NULL;
	size_t *votes = N >= 2 ? calloc(N, sizeof(size_t)) : NULL;
	if (!period || !votes) {
		r->polePairs = 0;
		free(period);
		free(votes);
		return;
	}
	double turn = 2 * (r->track[1].corr - r->track[0].corr) * PERIOD / TWO_PI;
	long counts = master[0] & (PERIOD - 1);
	for (size_t i = 0; i < n; i++) {
		if (i > 0) counts += wrapDiff(master[i] - master[i - 1]);
		period[i] = (long)floor(counts / (double)PERIOD);
		double m = (master[i] & (PERIOD - 1)) / (double)PERIOD;
		double coarse = ((master[i] - nonius[i]) & (PERIOD - 1)) / (double)PERIOD;
		long k = lround(N * (coarse - turn / PERIOD) - m) - period[i];
		votes[((k % N) + N) % N]++;
	}
	int start = 0;
	for (int k = 1; k < N; k++) if (votes[k] > votes[start]) start = k;
	for (size_t i = 0; i < n; i++) {
		double m = (master[i] & (PERIOD - 1)) / (double)PERIOD;
		double coarse = ((master[i] - nonius[i]) & (PERIOD - 1)) / (double)PERIOD;
		double pos = ((((period[i] + start) % N) + N) % N + m) / N;
		double off = wrapDiff((int)lround((pos - coarse) * PERIOD)) + turn;
		int s = (int)(pos * SECTIONS) % SECTIONS;
		sum += off;
		sectionSum[s] += off;
		sectionCount[s]++;
	}
	free(period);
	free(votes);
	r->meanOffset = sum / n;
	r->offsets.spoBase = clamp8(lround(r->meanOffset / OFFSET_UNIT));
	for (int s = 0; s < SECTIONS; s++) {
		r->sectionOffset[s] = sectionCount[s] ? sectionSum[s] / sectionCount[s] : r->meanOffset;
		r->offsets.spoN[s] = clamp8(lround(r->sectionOffset[s] / OFFSET_UNIT) - r->offsets.spoBase);
	}
}

MU_CalibrationAnalyzeResult *MU_Calibration_analyzeRawData(MU_Calibration *calibration,
		const uint16_t *spoRaw, const uint16_t *snoRaw, size_t dataLength) {
	if (!calibration || !spoRaw || !snoRaw || dataLength == 0) return NULL;
	MU_CalibrationAnalyzeResult *r = calloc(1, sizeof(MU_CalibrationAnalyzeResult));
	if (!r) return NULL;
	r->samples = dataLength;
	analyzeTrack(spoRaw, dataLength, &r->track[0]);
	analyzeTrack(snoRaw, dataLength, &r->track[1]);
	analyzeNonius(spoRaw, snoRaw, dataLength, r);
	return r;
}

void MU_CalibrationAnalyzeResult_delete(MU_CalibrationAnalyzeResult *analyzeResult) {
	free(analyzeResult);
}

/* Text written into a buffer like snprintf: what fits, and the length it needs */
typedef struct {
	char *p;
	size_t left;
	int len;
} Text;

static void out(Text *t, const char *fmt, ...) {
	va_list ap;
	va_start(ap, fmt);
	int w = vsnprintf(t->left ? t->p : NULL, t->left, fmt, ap);
	va_end(ap);
	if (w < 0) return;
	t->len += w;
	if (t->left) {
		size_t used = (size_t)w < t->left ? (size_t)w : t->left - 1;
		t->p += used;
		t->left -= used;
	}
}

/* The figures of the analysis as text, like snprintf; what: 1 master track, 2 nonius track, 4 nonius offsets */
int MU_Calibration_getAnalyzeResultLog(MU_CalibrationAnalyzeResult *analyzeResult, char *buffer, size_t buffer_size, int what) {
	static const char *names[2] = { "Master", "Nonius" };
	const MU_CalibrationAnalyzeResult *r = analyzeResult;
	Text t = { buffer, buffer ? buffer_size : 0, 0 };
	if (!r) return 0;
	out(&t, "Analyzed %zu samples per track\n", r->samples);
	for (int k = 0; k < 2; k++) {
		if (!(what & (1 << k))) continue;
		const TrackAnalysis *a = &r->track[k];
		out(&t, "%s track: mean sine %.4f, mean cosine %.4f, amplitude sine %.4f, cosine %.4f, correlation %.4f\n",
				names[k], a->meanSin, a->meanCos, a->rmsSin, a->rmsCos, a->corr);
		out(&t, "\tcorrections: sine offset %+d, cosine offset %+d, cosine gain %+d, phase %+d\n",
				a->sineOffset, a->cosineOffset, a->cosineGain, a->phase);
	}
	if (what & 4) {
		if (r->polePairs == 0) {
			out(&t, "Nonius: the samples cover %.2f revolutions, too few for the offsets\n", r->revolutions);
		} else {
			out(&t, "Nonius: %d master periods per revolution over %.2f revolutions, mean offset %.1f counts\n",
					r->polePairs, r->revolutions, r->meanOffset);
			out(&t, "\toffset per sixteenth of a revolution, counts:");
			for (int s = 0; s < SECTIONS; s++) out(&t, " %.0f", r->sectionOffset[s]);
			out(&t, "\n");
		}
	}
	return t.len;
}

/* The adjustments set before, corrected by the analysis */
void MU_Calibration_adjustAnalogByAnalyzeResult(MU_Calibration *calibration, MU_CalibrationAnalyzeResult *analyzeResult) {
	if (!calibration || !analyzeResult) return;
	for (int t = 0; t < 2; t++) {
		MU_Calibration_AnalogTrackAdjustments *a = &calibration->track[t];
		const TrackAnalysis *r = &analyzeResult->track[t];
		a->sineOffset = clamp8(a->sineOffset + r->sineOffset);
		a->cosineOffset = clamp8(a->cosineOffset + r->cosineOffset);
		a->cosineGain = clamp8(a->cosineGain + r->cosineGain);
		a->phase = clamp8(a->phase + r->phase);
	}
}

void MU_Calibration_getAnalogMasterTrackAdjustments(MU_Calibration *calibration, MU_Calibration_AnalogTrackAdjustments *adjustments) {
	if (calibration && adjustments) *adjustments = calibration->track[0];
}

void MU_Calibration_getAnalogNoniusTrackAdjustments(MU_Calibration *calibration, MU_Calibration_AnalogTrackAdjustments *adjustments) {
	if (calibration && adjustments) *adjustments = calibration->track[1];
}

void MU_Calibration_setCurrentAnalogTrackAdjustments(MU_Calibration *calibration,
		const MU_Calibration_AnalogTrackAdjustments *masterAdjustments,
		const MU_Calibration_AnalogTrackAdjustments *noniusAdjustments) {
	if (!calibration) return;
	if (masterAdjustments) calibration->track[0] = *masterAdjustments;
	if (noniusAdjustments) calibration->track[1] = *noniusAdjustments;
}

void MU_Calibration_getOptimizedNoniusTrackOffsetTable(MU_CalibrationAnalyzeResult *analyzeResult, MU_Calibration_NoniusTrackOffsetTable *offsetTable) {
	if (analyzeResult && offsetTable) *offsetTable = analyzeResult->offsets;
}

void MU_Calibration_setCurrentNoniusTrackOffsetTable(MU_Calibration *calibration, const MU_Calibration_NoniusTrackOffsetTable *offsetTable) {
	if (calibration && offsetTable) calibration->offsets = *offsetTable;
}
