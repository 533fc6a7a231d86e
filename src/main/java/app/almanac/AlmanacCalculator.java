/*
 * Computes the elements of a daily panjika (tithi, nakshatra, yoga, karanas, weekday, sun and moon
 * rashi) from analytic series for the sun's and moon's longitudes. getPanjika finds sunrise and
 * the next sunrise through DayBoundaries in a fixed GMT+5:30 zone. It calls computeLanvomex at
 * sunrise, then again 28 or 30 hours after an element's start to find a later element that ends
 * before the next sunrise. computeLanvomex turns a calendar into a Julian day with Delta T,
 * evaluates both bodies, and hands each element to a search that steps the Julian day until the
 * angle is within 0.001 degree. The term tables are instance state that initTables must fill
 * before getMoonPosition runs.
 */
package app.almanac;

import app.calendar.CalendarUtil;
import app.bangla.solar.day.DayBoundaries;
import app.lanvomex.model.KaranPeriod;
import app.lanvomex.model.Nakshatra;
import app.lanvomex.model.LanvomexData;
import app.lanvomex.model.RashiTransition;
import app.lanvomex.model.Tithi;
import app.lanvomex.model.Yoga;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Utility class implementing Astronomical Almanac calculations.
 */
public class AlmanacCalculator {

	/**
	 * Degrees-to-radians factor, pi / 180.
	 */
	private static final double RADIAN_PER_ARC = 0.017453292519943295;
	/**
	 * Turns the long-period and planetary arguments of getMoonPosition, which are kept in
	 * revolutions, into radians.
	 */
	private static final double TWO_PI = 6.283185307179586;

	/**
	 * Both lists are null until initTables fills them. getMoonPosition reads them without a check,
	 * so computeLanvomex and computeTithiEnd call initTables before any moon position.
	 */
	private List<LongitudeTerm> longitudeTerms = null;
	private List<LatitudeTerm> latitudeTerms = null;

	/**
	 * Created on the first getInstance call and reused afterwards; the instance's only mutable
	 * state is the two lazily filled term lists.
	 */
	private static AlmanacCalculator instance = null;

	/**
	 * Converts a Julian day number to a Gregorian calendar date-time.
	 */
	private Calendar jdToGregorian(double jd) {
		// Date fields are set on a calendar from getDefaultCalendar, so they are read in that
		// calendar's zone; the search methods add the zone offset in hours, divided by 24, to jd
		// before calling.
		Calendar calendar = CalendarUtil.getDefaultCalendar();
		// Julian days start at noon, so adding 0.5 moves the day boundary to midnight; jdn is the
		// whole day number and dayFraction the time since midnight.
		double jdnfloat = jd + 0.5;
		double jdn = Math.floor(jdnfloat);
		double dayFraction = jdnfloat - jdn;

		// From the Gregorian reform threshold on, the skipped century leap days are added back so
		// the Julian-calendar arithmetic below yields Gregorian dates.
		if (jdn >= 2299161.0) {
			double gregorianCorrection = Math.floor((jdn - 1867216.25) / 36524.25);
			jdn = jdn + 1 + gregorianCorrection - Math.floor(gregorianCorrection / 4);
		}

		double C = jdn + 1524;
		double D = Math.floor((C - 122.1) / 365.25);

		double daysInYear = Math.floor(365.25 * D);
		// monthSpan counts months from March: values 4 to 13 are March to December, and 14 and 15
		// are January and February of the next year.
		double monthSpan = Math.floor((C - daysInYear) / 30.6001);

		double totalDay = C - daysInYear - Math.floor(30.6001 * monthSpan) + dayFraction;
		double gregMonth = monthSpan - ((monthSpan < 13.5) ? 1 : 13);
		// Months 1 and 2 belong to year D - 4715 and later months to D - 4716; since gregMonth is
		// an integer, the 2.5 tests always pick one of those two.
		double gregYear = (gregMonth < 2.5) ? D - 4715 : ((gregMonth > 2.5) ? D - 4716 : 0);

		// The fractional day is split by repeated scaling; a fraction of 0.5625 gives 13.5 hours,
		// so hour 13 and minute 30.
		double decimalTime = (totalDay - Math.floor(totalDay)) * 24;
		double hour = Math.floor(decimalTime);
		decimalTime = (decimalTime - hour) * 60;
		double minute = Math.floor(decimalTime);
		decimalTime = (decimalTime - minute) * 60;
		double second = Math.floor(decimalTime);

		int year = (int) gregYear;
		int month = (int) gregMonth - 1; // Java Calendar months are 0-indexed
		int day = (int) Math.floor(totalDay);
		// Seconds are written as 0, so the result is truncated, not rounded, to the minute.
		calendar.set(year, month, day, (int) hour, (int) minute, 0);
		return calendar;
	}

	/**
	 * Computes the (negative) ayanamsa correction in degrees, including nutation,
	 * for a given Julian day.
	 */
	private double rahuLongitude(double jd) {
    	// t counts Julian centuries of 36525 days from JD 2415020, the epoch shared by the sun,
    	// moon, nutation and new-moon series.
    	double t = (jd - 2415020.0) / 36525;
        // The polynomial matches the lp angle in moonPerturbation apart from its cubic term; its
        // sine contributes up to 17.23 arcseconds.
        double l1 = 259.183275 - 1934.142008333206 * t + 0.0020777778 * t * t + 0.0000022222222 * t * t * t;
        l1 = Math.sin(l1 * RADIAN_PER_ARC) * 17.23;
        l1 += Math.sin((279.696678 + 36000.76892 * t + 0.0003025 * t * t) * RADIAN_PER_ARC * 2.0) * 1.27;
        // The subtracted polynomial makes the result negative: at t = 1 it is about -(80861.27 +
        // 5026.75) / 3600, roughly -23.86 degrees, give or take the two sine terms' combined 18.5
        // arcseconds.
        l1 -= (1.11 * t + 5025.64) * t + 80861.27 ;
        l1 /=3600;
        return l1;
    }

	/**
	 * Calculates the Rashi (zodiac sign) and its components for a given Julian day.
	 */
	private ZodiacPosition getZodiacPosition(double jd) {
		// The moon's longitude is shifted by rahuLongitude, a negative amount, before it is split,
		// so the sign is counted from the shifted zero point.
		MoonPosition rm = this.getMoonPosition(jd);
		double moonLongitude = rm.longitude;
		double speed = rm.speed;

		moonLongitude += this.rahuLongitude(jd);
		moonLongitude = normalizeDegrees(moonLongitude);
		moonLongitude = Math.abs(moonLongitude);

		// With a shifted longitude of 75.5: rashi 2, degrees 75, ongsho 15, totalSeconds 1800,
		// kola 30 and bikola 0.
		double rashi = Math.floor(moonLongitude / 30);
		double degrees = Math.floor(moonLongitude);
		// totalSeconds is the fractional degree in arcseconds, rounded, so kola holds arcminutes
		// and bikola the leftover arcseconds.
		double totalSeconds = Math.round((moonLongitude - degrees) * 3600.0);
		double kola = Math.floor(totalSeconds / 60.0);

		ZodiacPosition rashiPos = new ZodiacPosition();
		rashiPos.rashi = rashi;
		rashiPos.ongsho = degrees % 30.0;
		rashiPos.kola = kola;
		rashiPos.bikola = totalSeconds % 60.0 % 60.0;
		return rashiPos;
	}

	/**
	 * Finds when the moon enters the next rashi after sunrise; the time is only set
	 * when this happens before the next sunrise.
	 */
	private RashiTransition computeTithiEnd(Calendar calendarZero, double latitude, double longtitude) {
		// Element 0 of getSunriseSunset is used as the sunrise; both are computed for GMT+5:30
		// whatever zone calendarZero carries, and clones are passed so calendarZero itself is left
		// alone.
		Calendar sunriseToday = DayBoundaries.getSunriseSunset(DayBoundaries.CalculationType.PANJIKA,
				TimeZone.getTimeZone("GMT+5:30"), (Calendar) calendarZero.clone(), latitude, longtitude)[0];
		Calendar nextDay = (Calendar) calendarZero.clone();
		// nextDay is the following calendar date, whose sunrise bounds the transition.
		nextDay.add(Calendar.DATE, 1);

		Calendar sunriseNextDay = DayBoundaries.getSunriseSunset(DayBoundaries.CalculationType.PANJIKA,
				TimeZone.getTimeZone("GMT+5:30"), (Calendar) nextDay.clone(), latitude, longtitude)[0];

		Calendar originalMidnight = (Calendar) calendarZero.clone();
		return computeRashiTransition(sunriseToday, sunriseNextDay);
	}

	/**
	 * The moon's rashi at sunriseToday, with the time it enters the next one when that comes
	 * before sunriseNextDay.
	 */
	RashiTransition computeRashiTransition(Calendar sunriseToday, Calendar sunriseNextDay) {
		// initTables must run before the first getZodiacPosition call, because getMoonPosition
		// indexes the term lists directly.
		this.initTables();
		ZodiacPosition todayRashi = this.getZodiacPosition(this.getJulianDay((Calendar) sunriseToday.clone()));
		double startRashi = todayRashi.rashi;

		// The target is the next sign in order, wrapping 11 to 0.
		double endRashi = (startRashi + 1) % 12;

		Calendar current = (Calendar) sunriseToday.clone();
		startRashi = todayRashi.rashi;

		int minutesOffset = 30;
		ZodiacPosition tempRashi = null;
		// Steps forward 30 minutes at a time until the moon reaches the next sign; the loop runs
		// at least once because endRashi differs from the starting rashi, so tempRashi is set
		// afterwards. The search is not bounded by sunriseNextDay: at a daily motion of at least
		// about 10.9 degrees, 30 degrees can take some 2.75 days, roughly 130 steps.
		while (startRashi != endRashi) {
			current.add(Calendar.MINUTE, minutesOffset);
			tempRashi = this.getZodiacPosition(this.getJulianDay(current));
			startRashi = tempRashi.rashi;
		}

		// Then steps back one minute at a time until kola is 0, so the moon lies in the first
		// arcminute of the new sign. The moon covers at most about 39 arcseconds a minute, so some
		// minute lands in that window, and current ends within about two minutes of the entry.
		while (tempRashi != null && tempRashi.kola > 0.0) {
			current.add(Calendar.MINUTE, -1);
			tempRashi = this.getZodiacPosition(this.getJulianDay(current));
		}

		RashiTransition rcurrent = new RashiTransition();
		// The stored rashi is the one at sunriseToday, not the sign being entered.
		rcurrent.setRashi((int) todayRashi.rashi);
		// The entry time is recorded only when it falls before the next sunrise; otherwise the
		// RashiTransition carries a rashi and no time.
		if (current.before(sunriseNextDay))
			rcurrent.setTime((LanvomexBuilder.toSimpleDateHourMin(current)));
		return rcurrent;
	}

	/**
	 * Returns Delta T in hours: interpolated from a decade table between 1620 and 2010,
	 * from polynomial fits for other years.
	 */
	private double getDeltaT(double jd) {
		// Delta T in seconds for each decade from 1620
		double d_delta_t[] = new double[] { 124, 85, 62, 48,
                37, 26, 16, 10,
                9, 10, 11, 11,
                12, 13, 15, 16,
                17,17,13.7,12.5,
                12,7.5,5.7,7.1,
                7.9,1.6,-5.4,-5.9,
                -2.7,10.5,21.2,24,
                24.3,29.2,33.2,40.2,
                50.5,56.9,65.7,75.5 };
		double jdnfloat = (jd + 0.5d);
		double jdn = Math.floor(jdnfloat);
		double fraction = jdnfloat - jdn;
		// Repeats the Julian-day-to-date arithmetic of jdToGregorian to get year, month and day as
		// numbers.
		if (jdn >= 2299161.0) {
			double gregorianCorrection = Math.floor((jdn - 1867216.25) / 36524.25);
			jdn = jdn + 1 + gregorianCorrection - Math.floor(gregorianCorrection / 4);
		}
		double C = jdn + 1524;
		double D = Math.floor((C - 122.1) / 365.25);
		double daysInYear = Math.floor(365.25 * D);
		double monthSpan = Math.floor((C - daysInYear) / 30.6001);

		double totalDay = Math.floor(C - daysInYear - Math.floor(30.6001 * monthSpan) + fraction);
		double month = monthSpan - ((monthSpan < 13.5) ? 1 : 13);
		double year = (month < 2.5) ? D - 4715 : ((month > 2.5) ? D - 4716 : 0);

		this.jdToGregorian(jd);
		// Approximate fractional year: each month adds one twelfth and each day 1/365.25.
		double decimalYear = year + (month - 1.0) / 12.0 + (totalDay - 1.0) / 365.25;
		// u counts Julian centuries from JD 2378497 and feeds only the polynomial fits.
		double u = (jd - 2378497.0) / 36525.0;

		double delta_t;

		// Inside the table range the value is interpolated linearly between decade entries.
		// decimalYear below 2010 keeps index at most 38, so index + 1 stays within the 40 entries.
		// For 2000.5: index 38, 65.7 + (75.5 - 65.7) * 0.5 / 10 = 66.19 seconds.
		if (decimalYear >= 1620.0 && decimalYear < 2010.0) {
			double index = Math.floor((decimalYear - 1620.0) / 10.0);
			int i = (int) index;

			delta_t = d_delta_t[i] + (d_delta_t[(int) (index + 1.0)] - d_delta_t[i])
					* (decimalYear - (index * 10.0 + 1620.0)) / 10.0;
		} else {
			// Outside the table: 25.5 u^2 from 948 up to 1620, and 25.5 u^2 - 39 from 2010 on;
			// years before 948 get 0.0 here, which the next line overwrites.
			delta_t = (decimalYear >= 948.0 && decimalYear < 1620.0) ? 25.5 * u * u
					: ((decimalYear >= 2010.0) ? u * 25.5 * u - 39.0 : 0.0);
			if (decimalYear < 948.0)
				delta_t = 320.0 * u + 1361.7 + 44.3 * u * u;
		}

        // Seconds to hours; callers divide by 24 again to add the value to a Julian day.
        return delta_t / 3600.0;
	}

	/**
	 * Computes the start and end of a tithi (12 degrees of moon-sun elongation) around the given Julian day.
	 */
	private Tithi computeLunarMonth(double jdLocal, double lunarMonth, double dt_minutes, double delta_angle) {
		Calendar startCalendar = CalendarUtil.getDefaultCalendar();
		Calendar endCalendar = CalendarUtil.getDefaultCalendar();

		// Approximate lunation count since JD 2415020, at 12.3685 lunations per year, passed to
		// computeNewMoon when the target elongation is 0 or 360 degrees.
		double approxMoonMonth = Math.floor(12.3685 * ((jdLocal - 2415020.0) / 365.25));
		// ayanamsa here is just the truncated tithi index; it becomes the loop start and the
		// Tithi's index.
		int ayanamsa = (int) lunarMonth;
		double jdEvent = jdLocal;
		// Runs twice: i = lunarMonth gives the start at elongation i * delta_angle, and i =
		// lunarMonth + 1 gives the end; for tithi 4 the targets are 48 and 60 degrees.
		for (int i = ayanamsa; i < lunarMonth + 2; i++) {
			double targetAngle = i * delta_angle;
			boolean converged = false;

			// Elongations of 0 and 360 are new moons, taken directly from computeNewMoon instead
			// of the iteration.
			if (targetAngle == 0.0) {
				jdEvent = computeNewMoon(jdLocal, approxMoonMonth);
				converged = true;
			}
			// For tithi 29 the end is the new moon of approxMoonMonth unless that lies before
			// jdLocal, in which case the following lunation is used.
			if (targetAngle == 360.0 && lunarMonth == 29 && i == 30) {
				jdEvent = computeNewMoon(jdLocal, approxMoonMonth);
				if (jdEvent < jdLocal)
					jdEvent = computeNewMoon(jdLocal, (approxMoonMonth + 1));

				converged = true;
			} else if (targetAngle == 360.0) {
				jdEvent = computeNewMoon(jdLocal, approxMoonMonth + 1);
				converged = true;
			}
			// Newton-style search: the sun's longitude plus the target, minus the moon's
			// longitude, is wrapped into -180..180 and divided by the relative daily motion, moon
			// speed minus 1. A 6-degree gap at speed 13.2 moves jdEvent by 6 / 12.2, about 0.49
			// day. The divisor stays above about 9.9, and stopping at 0.001 degree leaves under
			// about 9 seconds of time.
			while (!converged) {
				double xs1 = getSunPosition(jdEvent).longitude;
				MoonPosition rise = this.getMoonPosition(jdEvent);
				double yl1 = rise.longitude;
				double tianDegree = normalizeDegrees(xs1 + targetAngle) - yl1;
				if (tianDegree > +180.0)
					tianDegree -= 360.0;
				if (tianDegree < -180.0)
					tianDegree += 360.0;
				if (Math.abs(tianDegree) > 0.001) {
					jdEvent = jdEvent + tianDegree / (rise.speed - 1.0);
					converged = false;
				} else {
					converged = true;
				}
			}
			// jdEvent is not reset between the two passes, so the end search starts from the
			// converged start; dt_minutes receives the zone offset in hours, so dividing by 24
			// shifts the Julian day to local time before conversion.
			if (i == lunarMonth) {
				startCalendar = this.jdToCalendar(jdEvent + dt_minutes / 24.0);
			}
			if (i == lunarMonth + 1) {
				endCalendar = this.jdToCalendar(jdEvent + dt_minutes / 24.0);
			}
		}

		Tithi tithiPano = new Tithi(ayanamsa);
		tithiPano.setEnd(LanvomexBuilder.toSimpleDateHourMin(endCalendar));
		tithiPano.setStart(LanvomexBuilder.toSimpleDateHourMin(startCalendar));

		long tdiff = endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis();
		tdiff /= (3600 * 1000);
		return tithiPano;
	}

	/**
	 * Converts a Julian day to a calendar, setting the fields down to the minute.
	 */
	private Calendar jdToCalendar(double jd) {
		double jdnfloat = (jd + 0.5d);
		double jdn = Math.floor(jdnfloat);
		double fraction = jdnfloat - jdn;
		if (jdn >= 2299161.0) {
			double gregorianCorrection = Math.floor((jdn - 1867216.25) / 36524.25);
			jdn = jdn + 1 + gregorianCorrection - Math.floor(gregorianCorrection / 4);
		}
		double C = jdn + 1524;
		double D = Math.floor((C - 122.1) / 365.25);
		double daysInYear = Math.floor(365.25 * D);
		double monthSpan = Math.floor((C - daysInYear) / 30.6001);

		double totalDay = C - daysInYear - Math.floor(30.6001 * monthSpan) + fraction;
		double month = monthSpan - ((monthSpan < 13.5) ? 1 : 13);
		double year = (month < 2.5) ? D - 4715 : ((month > 2.5) ? D - 4716 : 0);

		double decimalTime = (totalDay - Math.floor(totalDay)) * 24;
		double hour = Math.floor(decimalTime);
		decimalTime = (decimalTime - hour) * 60;
		double minute = Math.floor(decimalTime);
		decimalTime = (decimalTime - minute) * 60;
		double second = Math.floor(decimalTime);

		// Same conversion as jdToGregorian, but only year to minute are set, so SECOND and
		// MILLISECOND keep whatever getDefaultCalendar left in them.
		Calendar calendar = CalendarUtil.getDefaultCalendar();
		calendar.set(Calendar.YEAR, (int) year);
		calendar.set(Calendar.MONTH, (int) month - 1);
		calendar.set(Calendar.DAY_OF_MONTH, (int) Math.floor(totalDay));
		calendar.set(Calendar.HOUR_OF_DAY, (int) hour);
		calendar.set(Calendar.MINUTE, (int) minute);
		return calendar;
	}

	/**
	 * Normalizes degrees to the range 0 to 360.
	 */
	private double normalizeDegrees(double degrees) {
		// Results lie in 0 to 360 inclusive: -30 becomes 330, 725 becomes 5, and both 360 and -360
		// come back as 360.
		if (degrees < 0.0)
			degrees = degrees % 360 + 360;
		if (degrees > 360)
			degrees = degrees % 360;
		return degrees;
	}

	/**
	 * Returns the shared AlmanacCalculator instance, creating it on first use.
	 */
	public static AlmanacCalculator getInstance() {
		if (instance == null) {
			instance = new AlmanacCalculator();
		}
		return instance;
	}

	/**
	 * Calculates the Rashi index (30-degree sign) for a given longitude.
	 *
	 * @param rawMoonLongitude longitude in degrees (0-360).
	 * @return The Rashi index (0-11).
	 */
	private int getRashiIndex(double rawMoonLongitude) {
		// Only the sign index is returned; 95.3 degrees gives 3. The one caller passes a value
		// already reduced by normalizeDegrees.
		double rashi = Math.abs(rawMoonLongitude);
		double rashiDegrees = Math.floor(rashi / 30);
		double totalDegrees = Math.floor(rashi);
		int totalSeconds = (int) Math.round(((rashi - totalDegrees) * 3600));
		return (int)rashiDegrees;

	}

	/**
     * Lazily fills the periodic term tables used for the moon's longitude.
     */
	private void initTables() {
		// Each list is built once per instance; getMoonPosition reads exactly 93 longitude and 27
		// latitude entries by index, matching the rows added here, so rows and loop bounds must
		// change together.
		if (this.longitudeTerms == null) {
			this.longitudeTerms = new ArrayList<LongitudeTerm>();
			// LongitudeTerm takes the four multipliers first and the amplitude, in arcseconds,
			// last.
			this.longitudeTerms.add(new LongitudeTerm(0, 0, 0, 4, 13.902));
			this.longitudeTerms.add(new LongitudeTerm(0, 0, 0, 2, 2369.912));
			this.longitudeTerms.add(new LongitudeTerm(1, 0, 0, 4, 1.979));
			this.longitudeTerms.add(new LongitudeTerm(1, 0, 0, 2, 191.953));
			this.longitudeTerms.add(new LongitudeTerm(1, 0, 0, 0, 22639.5));
			this.longitudeTerms.add(new LongitudeTerm(1, 0, 0, -2, -4586.465));
			this.longitudeTerms.add(new LongitudeTerm(1, 0, 0, -4, -38.428));
			this.longitudeTerms.add(new LongitudeTerm(1, 0, 0, -6, -0.393));
			this.longitudeTerms.add(new LongitudeTerm(0, 1, 0, 4, -0.289));
			this.longitudeTerms.add(new LongitudeTerm(0, 1, 0, 2, -24.42));
			this.longitudeTerms.add(new LongitudeTerm(0, 1, 0, 0, -668.146));
			this.longitudeTerms.add(new LongitudeTerm(0, 1, 0, -2, -165.145));
			this.longitudeTerms.add(new LongitudeTerm(0, 1, 0, -4, -1.877));
			this.longitudeTerms.add(new LongitudeTerm(0, 0, 0, 3, 0.403));
			this.longitudeTerms.add(new LongitudeTerm(0, 0, 0, 1, -125.154));
			this.longitudeTerms.add(new LongitudeTerm(2, 0, 0, 4, 0.213));
			this.longitudeTerms.add(new LongitudeTerm(2, 0, 0, 2, 14.387));
			this.longitudeTerms.add(new LongitudeTerm(2, 0, 0, 0, 769.016));
			this.longitudeTerms.add(new LongitudeTerm(2, 0, 0, -2, -211.656));
			this.longitudeTerms.add(new LongitudeTerm(2, 0, 0, -4, -30.773));
			this.longitudeTerms.add(new LongitudeTerm(2, 0, 0, -6, -0.57));
			this.longitudeTerms.add(new LongitudeTerm(1, 1, 0, 2, -2.921));
			this.longitudeTerms.add(new LongitudeTerm(1, 1, 0, 0, -109.673));
			this.longitudeTerms.add(new LongitudeTerm(1, 1, 0, -2, -205.962));
			this.longitudeTerms.add(new LongitudeTerm(1, 1, 0, -4, -4.391));
			this.longitudeTerms.add(new LongitudeTerm(1, -1, 0, 4, 0.283));
			this.longitudeTerms.add(new LongitudeTerm(1, -1, 0, 2, 14.577));
			this.longitudeTerms.add(new LongitudeTerm(1, -1, 0, 0, 147.687));
			this.longitudeTerms.add(new LongitudeTerm(1, -1, 0, -2, 28.475));
			this.longitudeTerms.add(new LongitudeTerm(1, -1, 0, -4, 0.636));
			this.longitudeTerms.add(new LongitudeTerm(0, 2, 0, 2, -0.189));
			this.longitudeTerms.add(new LongitudeTerm(0, 2, 0, 0, -7.486));
			this.longitudeTerms.add(new LongitudeTerm(0, 2, 0, -2, -8.096));
			this.longitudeTerms.add(new LongitudeTerm(0, 0, 2, 2, -5.741));
			this.longitudeTerms.add(new LongitudeTerm(0, 0, 2, 0, -411.608));
			this.longitudeTerms.add(new LongitudeTerm(0, 0, 2, -2, -55.173));
			this.longitudeTerms.add(new LongitudeTerm(0, 0, 2, -4, 0.025));
			this.longitudeTerms.add(new LongitudeTerm(1, 0, 0, 1, -8.466));
			this.longitudeTerms.add(new LongitudeTerm(1, 0, 0, -1, 18.609));
			this.longitudeTerms.add(new LongitudeTerm(1, 0, 0, -3, 3.215));
			this.longitudeTerms.add(new LongitudeTerm(0, 1, 0, 1, 18.023));
			this.longitudeTerms.add(new LongitudeTerm(0, 1, 0, -1, 0.56));
			this.longitudeTerms.add(new LongitudeTerm(3, 0, 0, 2, 1.06));
			this.longitudeTerms.add(new LongitudeTerm(3, 0, 0, 0, 36.124));
			this.longitudeTerms.add(new LongitudeTerm(3, 0, 0, -2, -13.193));
			this.longitudeTerms.add(new LongitudeTerm(3, 0, 0, -4, -1.187));
			this.longitudeTerms.add(new LongitudeTerm(3, 0, 0, -6, -0.293));
			this.longitudeTerms.add(new LongitudeTerm(2, 1, 0, 2, -0.29));
			this.longitudeTerms.add(new LongitudeTerm(2, 1, 0, 0, -7.649));
			this.longitudeTerms.add(new LongitudeTerm(2, 1, 0, -2, -8.627));
			this.longitudeTerms.add(new LongitudeTerm(2, 1, 0, -4, -2.74));
			this.longitudeTerms.add(new LongitudeTerm(2, -1, 0, 2, 1.181));
			this.longitudeTerms.add(new LongitudeTerm(2, -1, 0, 0, 9.703));
			this.longitudeTerms.add(new LongitudeTerm(2, -1, 0, -2, -2.494));
			this.longitudeTerms.add(new LongitudeTerm(2, -1, 0, -4, 0.36));
			this.longitudeTerms.add(new LongitudeTerm(1, 2, 0, 0, -1.167));
			this.longitudeTerms.add(new LongitudeTerm(1, 2, 0, -2, -7.412));
			this.longitudeTerms.add(new LongitudeTerm(1, 2, 0, -4, -0.311));
			this.longitudeTerms.add(new LongitudeTerm(1, -2, 0, 2, 0.757));
			this.longitudeTerms.add(new LongitudeTerm(1, -2, 0, 0, 2.58));
			this.longitudeTerms.add(new LongitudeTerm(1, -2, 0, -2, 2.533));
			this.longitudeTerms.add(new LongitudeTerm(0, 3, 0, -2, -0.344));
			this.longitudeTerms.add(new LongitudeTerm(1, 0, 2, 2, -0.992));
			this.longitudeTerms.add(new LongitudeTerm(1, 0, 2, 0, -45.099));
			this.longitudeTerms.add(new LongitudeTerm(1, 0, 2, -2, -0.179));
			this.longitudeTerms.add(new LongitudeTerm(1, 0, -2, 2, -6.382));
			this.longitudeTerms.add(new LongitudeTerm(1, 0, -2, 0, 39.528));
			this.longitudeTerms.add(new LongitudeTerm(1, 0, -2, -2, 9.366));
			this.longitudeTerms.add(new LongitudeTerm(0, 1, 2, 0, 0.415));
			this.longitudeTerms.add(new LongitudeTerm(0, 1, 2, -2, -2.152));
			this.longitudeTerms.add(new LongitudeTerm(0, 1, -2, 2, -1.44));
			this.longitudeTerms.add(new LongitudeTerm(0, 1, -2, -2, 0.384));
			this.longitudeTerms.add(new LongitudeTerm(2, 0, 0, 1, -0.586));
			this.longitudeTerms.add(new LongitudeTerm(2, 0, 0, -1, 1.75));
			this.longitudeTerms.add(new LongitudeTerm(2, 0, 0, -3, 1.225));
			this.longitudeTerms.add(new LongitudeTerm(1, 1, 0, 1, 1.267));
			this.longitudeTerms.add(new LongitudeTerm(1, -1, 0, -1, -1.089));
			this.longitudeTerms.add(new LongitudeTerm(0, 0, 2, -1, 0.584));
			this.longitudeTerms.add(new LongitudeTerm(4, 0, 0, 0, 1.938));
			this.longitudeTerms.add(new LongitudeTerm(4, 0, 0, -2, -0.952));
			this.longitudeTerms.add(new LongitudeTerm(3, 1, 0, 0, -0.551));
			this.longitudeTerms.add(new LongitudeTerm(3, 1, 0, -2, -0.482));
			this.longitudeTerms.add(new LongitudeTerm(3, -1, 0, 0, 0.681));
			this.longitudeTerms.add(new LongitudeTerm(2, 0, 2, 0, -3.996));
			this.longitudeTerms.add(new LongitudeTerm(2, 0, 2, -2, 0.557));
			this.longitudeTerms.add(new LongitudeTerm(2, 0, -2, 2, -0.459));
			this.longitudeTerms.add(new LongitudeTerm(2, 0, -2, 0, -1.298));
			this.longitudeTerms.add(new LongitudeTerm(2, 0, -2, -2, 0.538));
			this.longitudeTerms.add(new LongitudeTerm(1, 1, -2, -2, 0.426));
			this.longitudeTerms.add(new LongitudeTerm(1, -1, 2, 0, -0.304));
			this.longitudeTerms.add(new LongitudeTerm(1, -1, -2, 2, -0.372));
			this.longitudeTerms.add(new LongitudeTerm(0, 0, 4, 0, 0.418));
			this.longitudeTerms.add(new LongitudeTerm(2, -1, 0, -1, -0.352));
		}
		if (this.latitudeTerms == null) {

			this.latitudeTerms = new ArrayList<LatitudeTerm>();
			// LatitudeTerm takes the amplitude first and then the four multipliers, the reverse of
			// LongitudeTerm's order.
			this.latitudeTerms.add(new LatitudeTerm(0.127, 0, 0, 0, 6));
			this.latitudeTerms.add(new LatitudeTerm(-0.151, 0, 2, 0, -4));
			this.latitudeTerms.add(new LatitudeTerm(-0.085, 0, 0, 2, 4));
			this.latitudeTerms.add(new LatitudeTerm(0.150, 0, 1, 0, 3));
			this.latitudeTerms.add(new LatitudeTerm(-0.091, 2, 1, 0, -6));
			this.latitudeTerms.add(new LatitudeTerm(-0.103, 0, 3, 0, 0));

			this.latitudeTerms.add(new LatitudeTerm(-0.301, 1, 0, 2, -4));
            this.latitudeTerms.add(new LatitudeTerm( 0.202 ,1, 0, -2 ,-4));
            this.latitudeTerms.add(new LatitudeTerm( 0.137 ,1, 1, 0, -1));
            this.latitudeTerms.add(new LatitudeTerm( 0.233 ,1, 1, 0, -3));
            this.latitudeTerms.add(new LatitudeTerm(-0.122 ,1,-1, 0,  1));

            this.latitudeTerms.add(new LatitudeTerm(-0.276 ,1,-1, 0, -3));
            this.latitudeTerms.add(new LatitudeTerm( 0.255 ,0, 0, 2,  1));
            this.latitudeTerms.add(new LatitudeTerm( 0.254 ,0, 0, 2, -3));
            this.latitudeTerms.add(new LatitudeTerm(-0.100 ,3, 1, 0, -4));
            this.latitudeTerms.add(new LatitudeTerm(-0.183 ,3,-1, 0, -2));

            this.latitudeTerms.add(new LatitudeTerm(-0.297 ,2, 2, 0, -2));
            this.latitudeTerms.add(new LatitudeTerm(-0.161 ,2, 2, 0, -4));
            this.latitudeTerms.add(new LatitudeTerm( 0.197 ,2,-2, 0,  0));
            this.latitudeTerms.add(new LatitudeTerm( 0.254 ,2,-2, 0, -2));
            this.latitudeTerms.add(new LatitudeTerm(-0.250 ,1, 3, 0, -2));

            this.latitudeTerms.add(new LatitudeTerm(-0.123 ,2, 0, 2,  2));
            this.latitudeTerms.add(new LatitudeTerm( 0.173 ,2, 0,-2, -4));
            this.latitudeTerms.add(new LatitudeTerm( 0.263 ,1, 1, 2,  0));
            this.latitudeTerms.add(new LatitudeTerm( 0.130 ,3, 0, 0, -1));
            this.latitudeTerms.add(new LatitudeTerm( 0.113 ,5, 0, 0,  0));

            this.latitudeTerms.add(new LatitudeTerm( 0.092 ,3, 0, 2, -2));
		}

	}

	/**
	 * True when today's tithi is index 29, the one ending at the new moon; getPanjika then
	 * replaces its end with the start of the tithi computed later.
	 */
	private static boolean hasTithiTwentyNine(LanvomexData panjika) {
		return panjika.getTithi().getIndex() == 29;
	}

	/**
	 * Computes the start and end of a karana (6 degrees of moon-sun elongation) around the given Julian day.
	 */
    private KaranPeriod computeYogaTimes(double jdLocal, double yogaStart, double yogaNext, double dt_minutes,
                                         double delta_angle) {
        // Same search as computeLunarMonth applied to karanas: delta_angle 6 splits the elongation
        // into 60 parts, yogaStart is the karana index (0 to 59), and 59 is the one ending at the
        // next new moon.
        double approxMoonMonth = Math.floor(12.3685 * ((jdLocal - 2415020.0) / 365.25));

        // The period is labelled with yogaNext; computeLanvomex passes the same value as
        // yogaStart.
        KaranPeriod yoga = new KaranPeriod((int) yogaNext);

        double jdEvent = jdLocal;
        for (int i = (int) yogaStart; i < yogaStart + 2; i++) {  // one iteration for the start, one for the end
            // For karana 7 the targets are 42 and 48 degrees of elongation.
            double targetAngle = i * delta_angle;
            boolean converged = false;

            if (targetAngle == 0.0) {
                jdEvent = computeNewMoon(jdLocal, approxMoonMonth);
                converged = true;
            }
            if (targetAngle == 360.0 && yogaStart == 59 && i == 60) {
                jdEvent = computeNewMoon(jdLocal, approxMoonMonth);
                if (jdEvent < jdLocal)
                    jdEvent = computeNewMoon(jdLocal, (approxMoonMonth + 1));
                converged = true;
            } else if (targetAngle == 360.0) {
                jdEvent = computeNewMoon(jdLocal, approxMoonMonth + 1);
                converged = true;
            }
            while (!converged) {
                double xs1 = getSunPosition(jdEvent).longitude;
                MoonPosition rm = this.getMoonPosition(jdEvent);
                double yl1 = rm.longitude;
                double tianDegree = normalizeDegrees(xs1 + targetAngle) - yl1;
                if (tianDegree > +180.0)
                    tianDegree -= 360.0;
                if (tianDegree < -180.0)
                    tianDegree += 360.0;
                if (Math.abs(tianDegree) > 0.001) {
                    // Same relative-motion step as computeLunarMonth; rm.speed - 1 stays above
                    // about 9.9, so the step is finite.
                    jdEvent = jdEvent + tianDegree / (rm.speed - 1.0);
                    converged = false;
                } else {
                    converged = true;
                }
            }
            if (i == yogaStart) {
                // Converted through jdToGregorian, so seconds are zeroed, unlike the tithi times
                // built with jdToCalendar.
                yoga.setStart(LanvomexBuilder.toSimpleDateHourMin(jdToGregorian(jdEvent + dt_minutes / 24.0)));
            }
            if (i == yogaStart + 1) {
                yoga.setEnd(LanvomexBuilder.toSimpleDateHourMin(jdToGregorian(jdEvent + dt_minutes / 24.0)));
            }
        }

        return yoga;
    }

	/**
	 * Solves Kepler's equation E - ecc * sin(E) = M by Newton's method. M and the tolerance arrive
	 * in degrees and are converted to radians; E starts at M, and delta_E = 1.0 forces the first
	 * step. The result is in radians; getSunPosition passes a tolerance of 3e-07 degree.
	 */
	private double solveKepler(double M_deg, double ecc, double eps_deg) {
	    double M = M_deg * RADIAN_PER_ARC;
	    double eps = eps_deg * RADIAN_PER_ARC;
	    double delta_E = 1.0;
	    double E = M;

	    while (Math.abs(delta_E) >= eps) {
	        delta_E = (M + ecc * Math.sin(E) - E) / (1.0 - ecc * Math.cos(E));
	        E += delta_E;
	    }

	    return E;
	}

	/**
	 * Julian day at 0h of the given date, counting months from March of year -4800 so each counted
	 * year ends with February. day is added outside the floors, so a fractional day passes
	 * straight through. For m = 81598 the floors give 2481941 and 1699, so day 1 yields 2451558;
	 * the correction 16 - 67 + 38 = -13 gives 2451545, and the result is 2451544.5.
	 */
	private double toJulianDay(double month, double day, double year) {
	    // months counted from March of the year -4800
	    double m = (year + 4800) * 12 + month - 3;
	    double jdn = Math.floor(((m - Math.floor(m / 12.0) * 12.0) * 2 + 7 + 365 * m) / 12.0) + day
	            + Math.floor(m / 48.0) - 32083;

	    // Past this threshold the Gregorian rule is applied: floor(m / 1200) removes a day per
	    // century and floor(m / 4800) adds one back per 400 years.
	    if (jdn > 2299171.0) {
	        jdn = jdn + (Math.floor(m / 4800.0) - Math.floor(m / 1200.0) + 38);
	    }

	    return jdn - 0.5;
	}

	/**
	 * Calculates the moon's longitude in degrees and its daily motion for a given Julian day.
	 */
	private MoonPosition getMoonPosition(double jd) {
	    // T is in days and t in Julian centuries from JD 2415020; meanLongitude grows about 13.18
	    // degrees a day and is left unreduced, which is why rawLongitude is a large number.
	    double T = jd - 2415020.0;
	    double t = T / 36525;
	    double t2 = t * t;
	    double t3 = t2 * t;

	    double meanLongitude = 13.1763965445281 * T + 270.4337361 - 5.86 * t2 / 3600.0 + 0.0068 * t3 / 3600.0;
	    double meanElongation = 445267.1142166667 * t + 350.7374861110581 - 0.001436111132303874 * t2
	            + 1.8888889e-06 * t3;
	    double sunAnomaly = 35999.04974999958 * t + 358.4758333333334 - 0.0001500000059604645 * t2
	            - 3.3333333623078e-06 * t3;
	    // The anomaly and latitude arguments are reduced to 0..360 here, while meanLongitude stays
	    // unreduced.
	    double moonAnomaly = normalizeDegrees(meanLongitude
	            - (14648522.52 * t / 3600.0 + 334.329556 - 37.17 * t2 / 3600.0 - 0.045 * t3 / 3600.0));
	    double argOfLatitude = normalizeDegrees(meanLongitude
	            - (259.183275 - t * 6962911.23 / 3600.0 + t2 * 7.48 / 3600.0 + t3 * 0.008 / 3600.0));

	    // long period arguments, in revolutions
	    double tu = 1e-12 * T;
	    // Scaling T by 1e-12 and T^2 by 1e-16 lets the revolution coefficients below be written as
	    // whole numbers.
	    double tuSquared = T * T * 1e-16;
	    double quad191 = 191.0 * tuSquared;
	    double l2 = Math.sin((0.53733431 - 10104982.0 * tu + quad191) * TWO_PI);
	    double quad43 = tuSquared * 43.0;
	    double l22Arg = (0.71995354 - 147094228.0 * tu + quad43) * TWO_PI;
	    double lmab = Math.sin(l22Arg);
	    double lmac = Math.cos(l22Arg);
	    double l22 = Math.sin((1536238.0 * tu + 0.14222222) * TWO_PI);
	    double lts = (0.48398132 - 147269147.0 * tu + quad43) * TWO_PI;
	    double lstb = Math.sin(lts);
	    double lstc = Math.cos(lts);
	    double lss = Math.sin((0.52453688 - 147162675.0 * tu + quad43) * TWO_PI);
	    double losa = Math.sin((0.84536324 - 11459387.0 * tu) * TWO_PI);
	    double lostb = Math.sin((1232723.0 * tu + 0.23363774 + quad191) * TWO_PI);
	    double lp2 = Math.sin((9050118.0 * tu + 0.5875) * TWO_PI);
	    double lom = Math.sin((0.61043085 - tu * 67718733.0) * TWO_PI);

	    // commonCorrection, in arcseconds, is added to the longitude and to the anomaly, latitude
	    // and elongation arguments; sunCorrection adjusts the sun's anomaly and, subtracted, the
	    // elongation.
	    double commonCorrection = l22 * 0.84 + lostb * 0.31 + l2 * 14.27 + 7.261 * lmab + 0.282 * lstb + 0.237 * losa;
	    double sunCorrection = l22 * -6.4 - lp2 * 0.27 - losa * 1.89 + lom * 0.2;
	    // r stays close to 1 and is squared below for terms whose third multiplier is nonzero.
	    double r = (lmac * -4.318 - lstc * 0.698) / 3600.0 / 360.0 * 139.978 + 1.000002708;

	    double moonAnom = (moonAnomaly
	            + (commonCorrection - (-2.1 * l22 - 2.076 * lmab - 0.84 * lstb - 0.593 * losa)) / 3600.0)
	            * RADIAN_PER_ARC;
	    double sunAnom = (sunAnomaly + sunCorrection / 3600.0) * RADIAN_PER_ARC;
	    double latArg = (argOfLatitude
	            + (commonCorrection - (0.63 * l22 + lmab * 95.96 + lstb * 15.58 + lss * 1.86)) / 3600.0)
	            * RADIAN_PER_ARC;
	    double elong = (meanElongation + (commonCorrection - sunCorrection) / 3600.0) * RADIAN_PER_ARC;
	    // eccFactor equals 1 at the epoch and shrinks slowly with T; it scales terms with a
	    // nonzero second multiplier, twice when that multiplier is 2 or -2.
	    double eccFactor = 1.0 - 6.832e-08 * T;
	    double rSquared = r * r;

	    double latitudeSum = 0.0;
	    double longitudeSum = 0.0;
	    for (int i = 0; i < 93; i++) {
	        LongitudeTerm term = longitudeTerms.get(i);
	        // Terms apply by position, not by field name: the first multiplier goes with moonAnom,
	        // the second with sunAnom, the third with latArg and the fourth with elong.
	        double value = Math.sin(term.elongation * moonAnom + term.sunAnomaly * sunAnom
	                + term.moonAnomaly * latArg + term.argOfLatitude * elong);
	        if (term.sunAnomaly != 0) {
	            value *= eccFactor;
	            if (term.sunAnomaly == 2 || term.sunAnomaly == -2) {
	                value *= eccFactor;
	            }
	        }
	        if (term.moonAnomaly != 0) {
	            value *= rSquared;
	        }
	        longitudeSum += term.amplitude * value;
	    }
	    // The 27 secondary terms are summed without the eccentricity or r factors and, like the
	    // main sum, end up in the longitude below.
	    for (int i = 0; i < 27; i++) {
	        LatitudeTerm term = latitudeTerms.get(i);
	        double value = Math.sin(term.elongation * moonAnom + term.sunAnomaly * sunAnom
	                + term.moonAnomaly * latArg + term.argOfLatitude * elong);
	        latitudeSum += term.amplitude * value;
	    }

	    // planetary perturbations in arcseconds
	    double planetary = Math.sin((0.3248 - 0.0017125594 * T) * TWO_PI) * 0.822
	            + Math.sin((0.14905 - 0.0034251187 * T) * TWO_PI) * 0.307
	            + Math.sin((0.68266 - 0.0006873156 * T) * TWO_PI) * 0.348
	            + Math.sin((0.0365724168 * T + 0.65162) * TWO_PI) * 0.662
	            + Math.sin((0.88098 - 0.0025069941 * T) * TWO_PI) * 0.643
	            + Math.sin((0.036448727 * T + 0.85823) * TWO_PI) * 1.137
	            + Math.sin((0.036217918 * T + 0.71892) * TWO_PI) * 0.436
	            + Math.sin(TWO_PI * (0.000173491 * T + 0.97639)) * 0.327;

	    // Every correction is summed in arcseconds and converted to degrees; moonPerturbation
	    // already returns degrees.
	    double rawLongitude = meanLongitude + moonPerturbation(jd)
	            + (commonCorrection + longitudeSum + latitudeSum + planetary) / 3600.0;

	    // daily motion in degrees
	    double speed = Math.cos(moonAnom) * 1.434006 + 13.176397;
	    // The speed series starts at a mean of 13.176397 degrees per day. Its cosine amplitudes
	    // sum to about 2.26, so speed stays between roughly 10.9 and 15.4 and is always positive,
	    // which the searches rely on when they divide by it.
	    double twoElong = elong * 2.0;
	    speed = speed + Math.cos(twoElong) * 0.280135 + Math.cos(twoElong - moonAnom) * 0.251632;
	    double twoMoonAnom = moonAnom * 2.0;
	    speed = speed + Math.cos(twoMoonAnom) * 0.09742;
	    double twoLatArg = latArg * 2.0;
	    speed = speed - Math.cos(twoLatArg) * 0.052799 + Math.cos(twoElong + moonAnom) * 0.034848;
	    double twoElongMinusSun = twoElong - sunAnom;
	    speed = speed + Math.cos(twoElongMinusSun) * 0.018732 + Math.cos(twoElongMinusSun - moonAnom) * 0.010316
	            + Math.cos(sunAnom - moonAnom) * 0.008649 - Math.cos(twoLatArg + moonAnom) * 0.008642
	            - Math.cos(sunAnom + moonAnom) * 0.007471 - Math.cos(elong) * 0.007387
	            + Math.cos(3.0 * moonAnom) * 0.006864;
	    double fourElong = 4.0 * elong;
	    speed = speed + Math.cos(fourElong - moonAnom) * 0.00665 + Math.cos(twoElong + twoMoonAnom) * 0.003523
	            + Math.cos(fourElong - twoMoonAnom) * 0.003377 + Math.cos(fourElong) * 0.003287
	            - Math.cos(sunAnom) * 0.003193;
	    double twoElongPlusSun = twoElong + sunAnom;
	    speed = speed - Math.cos(twoElongPlusSun) * 0.003003 + Math.cos(moonAnom - sunAnom + twoElong) * 0.002577
	            - Math.cos(twoLatArg - moonAnom) * 0.002567 - Math.cos(twoElong - twoMoonAnom) * 0.001794
	            - Math.cos(moonAnom - twoLatArg - twoElong) * 0.001716
	            - Math.cos(twoElongPlusSun - moonAnom) * 0.001698 - Math.cos(twoElong + twoLatArg) * 0.001415
	            + Math.cos(twoMoonAnom - sunAnom) * 0.001183 + Math.cos(elong + sunAnom) * 0.00115
	            - Math.cos(elong + moonAnom) * 0.001035 - Math.cos(twoLatArg + twoMoonAnom) * 0.001019
	            - Math.cos(sunAnom + twoMoonAnom) * 0.001006;

	    // longitude is reduced to 0..360 for sign and elongation work; rawLongitude keeps the
	    // unreduced value that the yoga computation sums.
	    MoonPosition rm = new MoonPosition();
	    rm.longitude = normalizeDegrees(rawLongitude);
	    rm.rawLongitude = rawLongitude;
	    rm.speed = speed;
	    return rm;
	}

	/**
	 * Computes the start and end of a nakshatra (13 degrees 20 minutes of moon longitude).
	 */
	private Nakshatra computeNakshatraTimes(double jdLocal, double nakshatraStart, double dt_minutes,
			double delta_angle) {
		// n is the nakshatra index, 0 to 26 for longitudes below 360; each spans 80/6 = 13.333
		// degrees, so index 4 gives targets 53.333 and 66.667.
		int n = (int) nakshatraStart;
		Nakshatra nakshatra = new Nakshatra(n);

		Calendar startCalendar = CalendarUtil.getDefaultCalendar();
		Calendar endCalendar = null;

		for (int i = n; i < nakshatraStart + 2; i++) {  // one iteration for the start, one for the end
			// For the last nakshatra the end target is 360, which normalizeDegrees keeps as 360;
			// the wrap below still turns it into a small gap against a longitude near 0.
			double targetAngle = (80.0 * i) / 6.0;

			targetAngle = normalizeDegrees(targetAngle);
			boolean converged = false;
			while (!converged) {
				MoonPosition rm = this.getMoonPosition(jdLocal);
				double yl1 = rm.longitude;
				// The comparison uses the moon longitude plus delta_angle, the ayanamsa value
				// computeLanvomex passes in.
				double tianDegree = targetAngle - normalizeDegrees(yl1 + delta_angle);
				if (tianDegree > +180.0)
					tianDegree -= 360.0;
				if (tianDegree < -180.0)
					tianDegree += 360.0;
				if (Math.abs(tianDegree) > 0.001) {
					// Only the moon moves toward this target, so the step divides by its speed
					// alone; jdLocal carries over, so the end search starts from the converged
					// start.
					jdLocal = jdLocal + tianDegree / rm.speed;
					converged = false;
				} else {
					converged = true;
				}
			}
			if (i == nakshatraStart) {
				// jdToGregorian zeroes seconds; dt_minutes holds the zone offset in hours.
				startCalendar = this.jdToGregorian(jdLocal + dt_minutes / 24.0);
			}
			if (i == nakshatraStart + 1) {
				endCalendar = this.jdToGregorian(jdLocal + dt_minutes / 24.0);
			}
		}

		nakshatra.setStart(LanvomexBuilder.toSimpleDateHourMin(startCalendar));
		nakshatra.setEnd(LanvomexBuilder.toSimpleDateHourMin(endCalendar));
		return nakshatra;

	}
	/**
	 * Calculates a lunation's new moon as a julian day.
	 **/
	private double computeNewMoon(double jd, double lunation) {

		// jd only sets t for the slow quadratic and cubic terms; the lunation number selects the
		// new moon, each step adding 29.53058868 days to jdm.
		double t = (jd - 2415020.0) / 36525;
		double t2 = t * t;
		double t3 = t * t * t;
		double jdm = 2415020.75933 + 29.53058868 * lunation + 0.0001178 * t2 - 0.000000155 * t3;
		jdm += 0.00033 * Math.sin((166.56 + 132.87 * t - 0.009173 * t2) * RADIAN_PER_ARC);

		// sol, lmateno and f are angles in degrees that advance with the lunation number; they are
		// converted to radians before the periodic corrections.
		double sol = 359.2242 + 29.10535608 * lunation - 0.0000333 * t2 - 0.00000347 * t3;
		double lmateno = 306.0253 + 385.81691806 * lunation + 0.0107306 * t2 + 0.00001236 * t3;
		double f = 21.2964 + 390.67050646 * lunation - 0.0016528 * t2 - 0.00000239 * t3;

		double lmat = lmateno * RADIAN_PER_ARC;
		sol *= RADIAN_PER_ARC;
		f *= RADIAN_PER_ARC;
		// start correction functions
		double jdnu = (0.1734 - 0.000393 * t) * Math.sin(sol) + 0.0021 * Math.sin(2 * sol)
				- 0.4068 * Math.sin(lmat) + 0.0161 * Math.sin(2 * lmat) - 0.0004 * Math.sin(3 * lmat)
				+ 0.0104 * Math.sin(2 * f) - 0.0051 * Math.sin(sol + lmat) - 0.0074 * Math.sin(sol - lmat)
				+ 0.0004 * Math.sin(2 * f + sol) - 0.0004 * Math.sin(2 * f - sol) - 0.0006 * Math.sin(2 * f + lmat)
				+ 0.0010 * Math.sin(2 * f - lmat) + 0.0005 * Math.sin(sol + 2 * lmat);

		// The periodic correction jdnu, in days, is added to the mean estimate.
		return (jdm + jdnu);
	}

	/**
	 * Computes the nutation in longitude, in degrees, for a given Julian day.
	 */
	private double moonPerturbation(double jd) {
		// Both getMoonPosition and getSunPosition add this value, so it cancels in the
		// moon-minus-sun elongation used for tithi and karana, but not in the nakshatra or yoga
		// positions.
		double t = (jd - 2415020.0) / 36525;
		double t2 = t * t;
		
		double msem = 279.6967 + 36000.7689 * t + 0.000303 * t2;
		msem *= RADIAN_PER_ARC;
		
		double lm = 270.4341639 + 481267.8831417 * t - 0.0011333333* t2;
		lm *= RADIAN_PER_ARC;
		
		double msemh = 358.4758333333334 + 35999.04974999958 * t - 0.0001500000059604645 * t2;
		msemh *= RADIAN_PER_ARC;
		
		double lmrm = 296.1046083333757 + 477198.8491083336 * t + 0.0091916667090522 * t2;
		lmrm *= RADIAN_PER_ARC;
		
		double l = 350.7374861110581 + 445267.1142166667 * t - 0.001436111132303874 * t2;
		l *= RADIAN_PER_ARC;
		
		double lp = 259.1832750002543 - 1934.142008333206 * t + 0.0020777778 * t2;
		lp *= RADIAN_PER_ARC;

		double lmDoubled = 2.0 * lm;
		double msemDoubled = 2.0 * msem;

		// All terms are in arcseconds; their amplitudes sum to about 19.3, so the result stays
		// within roughly 0.0054 degree, dominated by the 17.2327 sin(lp) term.
		double dm = ((-17.2327 - t * 0.01737) * Math.sin(lp) + Math.sin(2.0 * lp) * 0.2088
				+ Math.sin(lmrm) * 0.0675 - Math.sin(lmrm - 2.0 * l) * 0.0149
				- Math.sin(lmDoubled - lp) * 0.0342 + Math.sin(lmDoubled - lmrm) * 0.0114
				- Math.sin(lmDoubled) * 0.2037 - Math.sin(lmDoubled + lmrm) * 0.0261
				+ Math.sin(msemDoubled - lp) * 0.0124 + Math.sin(msemDoubled - msemh) * 0.0214
				- Math.sin(msemDoubled) * 1.2729 - Math.sin(msemDoubled + msemh) * 0.0497
				+ Math.sin(msemh) * 0.1261) / 3600.0;
		return dm;
	}

	/**
	 * Goes back to the preceding midnight (a Julian day ending in .5) and takes (JD + 1.5) mod 7,
	 * the convention that numbers Sunday 0. For jd 2451545.2, jdMidnight is 2451544.5, and 2451546
	 * mod 7 gives 6.
	 */
	private double dayOfWeek(double jd) {
		double jdMidnight = Math.floor(jd) + 0.5;
		if (jd < jdMidnight)
			jdMidnight = jdMidnight - 1.0;
		double days = (jdMidnight + 1.5) - 7.0 * Math.floor((jdMidnight + 1.5) / 7.0);
		return Math.floor(days);
	}

	/**
	 * Computes the start and end of the yoga for the given combined sun and moon longitude.
	 */
	private Yoga computeMoonRiseSet(double jdToday, double nakshatra, double msem, double delta_angle) {

		// each yoga spans 80/6 degrees of the combined longitude
		double[] yogaBounds = new double[2];
		// nakshatra here is the combined raw value computeLanvomex builds from both longitudes,
		// and dividing by 80/6 degrees gives the yoga position. With 500: yogaRange 37.5, bounds
		// 493.333 and 506.667, and after wrapping to 10.5 the index is 10.
		double yogaRange = nakshatra * 6.0 / 80.0;
		// The bounds are taken before the wrap so they stay on the same unreduced scale as
		// combined below; the wrap only affects the index.
		yogaBounds[0] = Math.floor(yogaRange) * 80.0 / 6.0;
		yogaBounds[1] = (Math.floor(yogaRange) + 1.0) * 80.0 / 6.0;
		while (yogaRange < 0.0) yogaRange += 27.0;
		while (yogaRange > 27.0) yogaRange -= 27.0;
		int yoge = (int) Math.floor(yogaRange);
		Yoga yoga = new Yoga(yoge);

		for (int i = 0; i < 2; i++) { // one iteration for the start, one for the end
			boolean converged = false;
			while (!converged) {
				SunPosition sp = this.getSunPosition(jdToday);
				MoonPosition rm = this.getMoonPosition(jdToday);
				// This is the same combination computeLanvomex passes in as nakshatra, so
				// yogaBounds and combined share one scale.
				double combined = rm.rawLongitude + delta_angle - 491143.07698973856
						+ (sp.rawLongitude + delta_angle - 36976.91240579201);
				// The gap is not wrapped into -180..180 because both values are unreduced; the
				// step divides by the moon's speed plus the fixed 1.0145616633.
				double tianDegree = yogaBounds[i] - combined;
				if (Math.abs(tianDegree) > 0.001) {
					jdToday = jdToday + tianDegree / (rm.speed + 1.0145616633);
				} else {
					converged = true;
				}
			}
			if (i == 0) {
				// msem receives the zone offset in hours, so dividing by 24 moves the result to
				// local time; jdToday carries over, so the end search starts from the start.
				yoga.setStart(LanvomexBuilder.toSimpleDateHourMin(this.jdToGregorian(msem / 24.0 + jdToday)));
			}
			if (i == 1) {
				yoga.setEnd(LanvomexBuilder.toSimpleDateHourMin(this.jdToGregorian(msem / 24.0 + jdToday)));
			}
		}
		return yoga;
	}

	/**
	 * Computes the sun's apparent longitude, with nutation and aberration, for a given Julian day.
	 */
	private SunPosition getSunPosition(double jd) {

		// T in days and t in centuries from JD 2415020; meanLongitude is left unreduced, like the
		// moon's.
		double T = jd - 2415020.0;
		double t = T / 36525;
		double t2 = t * t;

		double meanLongitude = T * 0.9856473354 + 279.696678 + 1.089 * t2 / 3600.0;
		double meanAnomaly = normalizeDegrees(meanLongitude
				- (6189.03 * t / 3600.0 + 101.220833 + 1.63 * t2 / 3600.0 + t2 * t * 0.012 / 3600.0) + 180.0);
		double anomaly = meanAnomaly + (Math.sin((119.0 * t + 31.8) * RADIAN_PER_ARC) * 0.266
				+ Math.sin((20.2 * t + 231.19) * RADIAN_PER_ARC) * 6.4
				+ (1.882 - 0.016 * t) * Math.sin((150.27 * t + 57.24) * RADIAN_PER_ARC)) / 3600.0;
		double ecc = 0.01675104 - 4.18e-05 * t - 1.26e-07 * t2;
		// eccAnomaly is in radians; the half-angle formula turns it into the true anomaly,
		// converted to degrees with 180 / pi.
		double eccAnomaly = solveKepler(anomaly, ecc, 3e-07);
		double ratio = Math.sqrt((ecc + 1.0) / (1.0 - ecc));
		// the half-angle formula is undefined at 180 degrees, where the eccentric anomaly is used as is
		double trueAnomaly = normalizeDegrees(((Math.abs(Math.PI - eccAnomaly) < 1e-10) ? eccAnomaly
				: Math.atan(ratio * Math.tan(eccAnomaly / 2.0)) * 2.0) * 57.29577951308232);

		// Periodic terms: longitudeCorrection shifts the longitude, and radiusCorrection the
		// distance used in the aberration term.
		double venusArg = (22518.7541 * t + 153.23) * RADIAN_PER_ARC;
		double venusArg2 = (45037.5082 * t + 216.57) * RADIAN_PER_ARC;
		double jupiterArg = (32964.3577 * t + 312.69) * RADIAN_PER_ARC;
		double moonArg = (445267.1142 * t + 350.74 - t2 * 0.00144) * RADIAN_PER_ARC;
		double longitudeCorrection = Math.cos(venusArg) * 0.00134 + Math.cos(venusArg2) * 0.00154
				+ Math.cos(jupiterArg) * 0.002 + Math.sin(moonArg) * 0.00179
				+ Math.sin((t * 893.3 + 315.6) * RADIAN_PER_ARC) * 0.202 / 3600.0;
		double radiusCorrection = Math.sin(venusArg) * 5.43e-06 + Math.sin(venusArg2) * 1.575e-05
				+ Math.sin(jupiterArg) * 1.627e-05 + Math.cos(moonArg) * 3.076e-05
				+ Math.sin((65928.7155 * t + 353.4) * RADIAN_PER_ARC) * 9.26999999e-06;

		// aberration
		double oneMinusEccSquared = 1.0 - ecc * ecc;
		// About 20.496 arcseconds divided by the distance derived from the true anomaly plus
		// radiusCorrection, then converted to degrees.
		double aberration = oneMinusEccSquared * 20.496 / (1.0000002 * oneMinusEccSquared
				/ (ecc * Math.cos(trueAnomaly * RADIAN_PER_ARC) + 1.0) + radiusCorrection) / 3600.0;

		// The equation of centre (trueAnomaly - meanAnomaly) and moonPerturbation are added to the
		// mean longitude, and aberration is subtracted.
		double rawLongitude = meanLongitude + longitudeCorrection + trueAnomaly - meanAnomaly
				+ moonPerturbation(jd) - aberration;

		SunPosition sp = new SunPosition();
		sp.longitude = normalizeDegrees(rawLongitude);
		sp.rawLongitude = rawLongitude;

		return sp;
	}

	/**
	 * Computes tithi, nakshatra, yoga, karanas, weekday and sun rashi for the given moment;
	 * karanas are collected while they end before the given next sunrise.
	 */
	public LanvomexData computeLanvomex(Calendar calendar, Calendar nextSunrise) {
		Calendar original = (Calendar) calendar.clone();
		// initTables must run before the getMoonPosition calls below.
		this.initTables();
		LanvomexData panjika = new LanvomexData();
		TimeZone timeZone = calendar.getTimeZone();
		double day = calendar.get(Calendar.DAY_OF_MONTH);
		double month = calendar.get(Calendar.MONTH) + 1;
		double year = calendar.get(Calendar.YEAR);
		double hour = calendar.get(Calendar.HOUR_OF_DAY);
		// Minutes become a fraction of an hour and seconds are dropped: 06:15 gives localHours
		// 6.25.
		double minuteFraction = Math.floor(calendar.get(Calendar.MINUTE)) / 60.0;
		double localHours = hour + minuteFraction;
		// whole hours by integer division, the minutes of the offset are added separately
		double offsetHours = timeZone.getOffset(calendar.getTimeInMillis()) / 1000 / 3600;
		// The minute part keeps the offset's sign: +05:30 gives 5 + 0.5, and -03:30 gives -3 -
		// 0.5.
		double offsetMinutes = Math.floor(timeZone.getOffset(calendar.getTimeInMillis()) / 1000 / 60 % 60) / 60.0;
		double offset = offsetHours + offsetMinutes;
		double zoneOffset = offset;
		double dayFraction = localHours / 24.0;
		// The weekday comes from the local date and time, not UT, so it follows the calendar's own
		// day.
		panjika.setDayOfWeek((int) this.dayOfWeek(this.toJulianDay(month, day + dayFraction, year)));
		// toJulianDay gives 0h of the local date, and subtracting the offset turns local time into
		// UT; at 06:15 with offset 5.5 the added fraction is 0.75 / 24 = 0.03125.
		double jdUt = this.toJulianDay(month, day, year) + (localHours - zoneOffset) / 24.0;
		// Delta T, in hours, over 24 moves the UT Julian day to the time scale the series use.
		double jd = jdUt + this.getDeltaT(jdUt) / 24.0;
		// The negative rahuLongitude value shifts longitudes for the nakshatra, yoga and sun-sign
		// indexes; tithi and karana use the unshifted elongation.
		double ayanamsa = this.rahuLongitude(jd);
		MoonPosition moon = this.getMoonPosition(jd);
		double moonLongitude = moon.longitude;
		SunPosition sun = this.getSunPosition(jd);
		double sunLongitude = sun.longitude;
		Yoga yoga = this.computeMoonRiseSet(jd, moon.rawLongitude + ayanamsa - 491143.07698973856
				+ (sun.rawLongitude + ayanamsa - 36976.91240579201), zoneOffset, ayanamsa);
		// Nakshatra index from the shifted moon longitude: 60 degrees gives floor(4.5) = 4.
		Nakshatra nakshatra = this.computeNakshatraTimes(jd,
				Math.floor(this.normalizeDegrees(moonLongitude + ayanamsa) * 6.0 / 80.0), zoneOffset, ayanamsa);
		// Elongation in 0..360, adding 360 when the moon is behind the sun, split into 12-degree
		// tithis: moon 10 and sun 350 give 20 degrees, so index 1.
		double tithiIndex = Math.floor(
				((moonLongitude < sunLongitude ? moonLongitude + 360.0 : moonLongitude) - sunLongitude) / 12.0);
		panjika.setNakshatra(nakshatra);
		panjika.setYoga(yoga);
		panjika.setTithi(this.computeLunarMonth(jd, tithiIndex, zoneOffset, 12.0));
		List<KaranPeriod> karans = new ArrayList<>();
		double currentSunLongitude = sunLongitude;
		int iterations = 0;
		double lastKaran = -1.0;
		boolean before;
		// Each pass finds the karana at jd, then moves jd 6 hours on. A karana spans 6 degrees of
		// elongation, about 10 to 14.5 hours at the relative motion getMoonPosition allows, so the
		// 6-hour step can't skip one; repeats of the same karana are dropped by the lastKaran
		// check.
		do {
			if (moonLongitude < currentSunLongitude) {
				moonLongitude += 360.0;
			}
			double karanIndex = Math.floor((moonLongitude - currentSunLongitude) / 6.0);
			KaranPeriod karan = this.computeYogaTimes(jd, karanIndex, karanIndex, zoneOffset, 6.0);
			Calendar karanEnd = LanvomexBuilder.toCalendar(karan.getEnd());
			Calendar karanStart = LanvomexBuilder.toCalendar(karan.getStart());
			jd += 0.25;
			moonLongitude = this.getMoonPosition(jd).longitude;
			currentSunLongitude = this.getSunPosition(jd).longitude;
			iterations++;
			// The loop ends on the first karana that does not end before nextSunrise, or after 11
			// passes whatever the result.
			before = karanEnd.before(nextSunrise);
			// A karana is kept only if it differs from the last kept one, ends before nextSunrise
			// and ends after it starts.
			if (karanIndex != lastKaran && before && karanEnd.after(karanStart)) {
				karans.add(karan);
				lastKaran = karanIndex;
			}
			if (iterations > 10) {
				before = false;
			}
		} while (before);
		// The sun's sign uses the longitude at the original moment, shifted by ayanamsa; the loop
		// moved jd but left sunLongitude unchanged.
		panjika.setRashiSurya(this.getRashiIndex(this.normalizeDegrees(sunLongitude + ayanamsa)));
		panjika.setKaranList(karans);
		return panjika;
	}

	/**
	 * Returns the Julian day (corrected by Delta T) for the given calendar.
	 */
	public double getJulianDay(Calendar calendar) {
		// Same conversion as computeLanvomex: local fields go to UT through the zone offset, then
		// Delta T is added, and seconds are ignored. A calendar at 06:15 in +05:30 yields 0h of
		// its date plus 0.03125, plus Delta T / 24.
		TimeZone timeZone = calendar.getTimeZone();
		double day = calendar.get(Calendar.DAY_OF_MONTH);
		double month = calendar.get(Calendar.MONTH) + 1;
		double year = calendar.get(Calendar.YEAR);
		double hour = calendar.get(Calendar.HOUR_OF_DAY);
		double minuteFraction = Math.floor(calendar.get(Calendar.MINUTE)) / 60.0;
		double localHours = hour + minuteFraction;
		double offsetHours = timeZone.getOffset(calendar.getTimeInMillis()) / 1000 / 3600;
		double offsetMinutes = Math.floor(timeZone.getOffset(calendar.getTimeInMillis()) / 1000 / 60 % 60) / 60.0;
		double offset = offsetHours + offsetMinutes;
		double zoneOffset = offset;
		double dayFraction = localHours / 24.0;
		this.dayOfWeek(this.toJulianDay(month, day + dayFraction, year));
		double jdUt = this.toJulianDay(month, day, year) + (localHours - zoneOffset) / 24.0;
		return jdUt + this.getDeltaT(jdUt) / 24.0;
	}

	/**
	 * Computes the panjika for the day of the given calendar, from sunrise to the next sunrise,
	 * including a second tithi, nakshatra or yoga that begins before the next sunrise.
	 */
	public LanvomexData getPanjika(Calendar calendar, double latitude, double longtitude) {
		// Sunrises are computed in GMT+5:30 whatever the calendar's zone, each on a clone so
		// calendar and nextDay keep their values.
		Calendar sunrise = DayBoundaries.getSunriseSunset(DayBoundaries.CalculationType.PANJIKA,
				TimeZone.getTimeZone("GMT+5:30"), (Calendar) calendar.clone(), latitude, longtitude)[0];
		Calendar nextDay = (Calendar) calendar.clone();
		nextDay.add(Calendar.DATE, 1);
		Calendar nextSunrise = DayBoundaries.getSunriseSunset(DayBoundaries.CalculationType.PANJIKA,
				TimeZone.getTimeZone("GMT+5:30"), (Calendar) nextDay.clone(), latitude, longtitude)[0];
		Calendar sunriseStart = CalendarUtil.getDefaultCalendar();
		Calendar sunriseEnd = CalendarUtil.getDefaultCalendar();
		sunriseStart.setTimeInMillis(sunrise.getTimeInMillis());
		sunriseEnd.setTimeInMillis(sunrise.getTimeInMillis());
		// Today's values are taken at sunrise, with karanas collected up to the next sunrise.
		LanvomexData today = this.computeLanvomex((Calendar) sunrise.clone(), (Calendar) nextSunrise.clone());
		// computeTithiEnd recomputes the same two sunrises to find the moon's sign change.
		today.setChandraRashi(this.computeTithiEnd((Calendar) sunrise.clone(), latitude, longtitude));

		// A tithi spans 12 degrees, about 20 to 29 hours at the relative motion, so 28 hours after
		// today's start usually lands in the next tithi; the index comparison below covers the
		// case where it does not.
		Calendar nextTithiTime = LanvomexBuilder.toCalendar(today.getTithi().getStart());
		nextTithiTime.add(Calendar.HOUR_OF_DAY, 28);
		// nextDay moves to two days after calendar; its sunrise bounds the karana search of every
		// follow-up computation.
		nextDay.add(Calendar.DATE, 1);
		Calendar dayAfterSunrise = DayBoundaries.getSunriseSunset(DayBoundaries.CalculationType.PANJIKA,
				TimeZone.getTimeZone("GMT+5:30"), (Calendar) nextDay.clone(), latitude, longtitude)[0];
		LanvomexData nextTithiData = this.computeLanvomex((Calendar) nextTithiTime.clone(),
				(Calendar) dayAfterSunrise.clone());
		// nextTithiTime is reused to hold sunrise plus one day, giving nextDaySunrise, the bound
		// for the checks below.
		nextTithiTime.setTimeInMillis(sunrise.getTimeInMillis());
		nextTithiTime.add(Calendar.DATE, 1);
		Calendar nextDaySunrise = DayBoundaries.getSunriseSunset(DayBoundaries.CalculationType.PANJIKA,
				TimeZone.getTimeZone("GMT+5:30"), (Calendar) nextTithiTime.clone(), latitude, longtitude)[0];
		Calendar nextTithiEnd = LanvomexBuilder.toCalendar(nextTithiData.getTithi().getEnd());
		// For tithi 29, whose end computeLunarMonth takes from computeNewMoon, the end is replaced
		// with the start of the tithi computed 28 hours later.
		if (hasTithiTwentyNine(today)) {
			today.getTithi().setEnd(nextTithiData.getTithi().getStart());
		}
		// The later tithi is recorded only when its index differs and its end falls before the
		// next sunrise.
		if (nextTithiData.getTithi().getIndex() != today.getTithi().getIndex()
				&& nextTithiEnd.before(nextDaySunrise.clone())) {
			today.setSkippedTithi(nextTithiData.getTithi());
		}

		Calendar nextNakshatraTime = LanvomexBuilder.toCalendar(today.getNakshatra().getStart());
		// A nakshatra takes at most about 29.3 hours at the moon's slowest motion and two take at
		// least about 41 hours, so 30 hours after today's start lands in the following nakshatra.
		nextNakshatraTime.add(Calendar.HOUR_OF_DAY, 30);
		LanvomexData nextNakshatraData = this.computeLanvomex((Calendar) nextNakshatraTime.clone(),
				(Calendar) dayAfterSunrise.clone());
		Calendar nextNakshatraEnd = LanvomexBuilder.toCalendar(nextNakshatraData.getNakshatra().getEnd());
		if (nextNakshatraData.getNakshatra().getIndex() != today.getNakshatra().getIndex()
				&& nextNakshatraEnd.before(nextDaySunrise.clone())) {
			today.setSkippedNakshatra(nextNakshatraData.getNakshatra());
		}

		Calendar nextYogaTime = LanvomexBuilder.toCalendar(today.getYoga().getStart());
		// The yoga position moves faster, since both longitudes add, so 30 hours likewise passes
		// today's yoga and stays within the next.
		nextYogaTime.add(Calendar.HOUR_OF_DAY, 30);
		LanvomexData nextYogaData = this.computeLanvomex((Calendar) nextYogaTime.clone(),
				(Calendar) dayAfterSunrise.clone());
		Calendar nextYogaEnd = LanvomexBuilder.toCalendar(nextYogaData.getYoga().getEnd());
		if (nextYogaData.getYoga().getIndex() != today.getYoga().getIndex()
				&& nextYogaEnd.before(nextDaySunrise.clone())) {
			today.setSkippedYoga(nextYogaData.getYoga());
		}
		return today;
	}

	/**
	 * Periodic term of the moon's longitude: multipliers of the fundamental arguments
	 * and the amplitude in arcseconds.
	 */
	private class LatitudeTerm {
		double amplitude;
		int elongation;
		int sunAnomaly;
		int moonAnomaly;
		int argOfLatitude;

		/**
		 * Amplitude first, then the four multipliers in the order getMoonPosition applies them.
		 */
		public LatitudeTerm(double amplitude, int elongation, int sunAnomaly, int moonAnomaly,
				int argOfLatitude) {
			super();
			this.amplitude = amplitude;
			this.elongation = elongation;
			this.sunAnomaly = sunAnomaly;
			this.moonAnomaly = moonAnomaly;
			this.argOfLatitude = argOfLatitude;
		}
	}

	/**
	 * Periodic term of the moon's longitude: multipliers of the fundamental arguments
	 * and the amplitude in arcseconds.
	 */
	private class LongitudeTerm {
        int elongation;
        int sunAnomaly;
        int moonAnomaly;
        int argOfLatitude;
        double amplitude;

        /**
         * In getMoonPosition, a nonzero sunAnomaly brings in the eccentricity factor, and a
         * nonzero moonAnomaly the r squared factor.
         */
        public LongitudeTerm(int  elongation, int sunAnomaly, int moonAnomaly, int argOfLatitude,
                double amplitude) {
            super();
            this.elongation = elongation;
            this.sunAnomaly = sunAnomaly;
            this.moonAnomaly = moonAnomaly;
            this.argOfLatitude = argOfLatitude;
            this.amplitude = amplitude;
        }
    }

	/**
	 * Rashi of the moon with the degrees, minutes and seconds within it.
	 */
	public class ZodiacPosition {
		/**
		 * Sign index from floor(longitude / 30); ongsho is the whole degree within the sign, kola
		 * arcminutes and bikola arcseconds.
		 */
		double rashi;
		
		double ongsho;

	    double kola;

	    double bikola;
	    @Override
	    public String toString() {
	        return "RashiKola{" +
	                "rashi=" + rashi +
	                ", ongsho=" + ongsho +
	                ", kola=" + kola +
	                ", bikola=" + bikola +
	                '}';
	    }		
	    
	}

	/**
	 * Filled by getSunPosition: longitude for elongation and sign work, rawLongitude for the yoga
	 * sum.
	 */
	private class SunPosition {
		double longitude;    // apparent sun longitude (0-360)
		double rawLongitude; // apparent sun longitude, not normalized

	}

	/**
	 * Filled by getMoonPosition; every search step divides by a value built from speed, so it must
	 * stay positive.
	 */
	private class MoonPosition {
		double longitude;    // moon longitude (0-360)
		double rawLongitude; // moon longitude, not normalized
		double speed;        // daily motion in degrees

	}

}
