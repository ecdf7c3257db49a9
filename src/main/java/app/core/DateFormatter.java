/*
 * A lazily created shared instance formats and parses dates with fixed day.month.year patterns, in
 * UTC unless a zone id is given. Each call first reconfigures shared calendar and SimpleDateFormat
 * fields and then uses them. Results therefore depend on those fields keeping the settings made at
 * the start of the same call.
 */
package app.core;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateFormatter implements Serializable {
	
	private static DateFormatter instance = null;
	private static final Object lock = new Object();
	
	private TimeZone tzUTC = TimeZone.getTimeZone("UTC");
	private GregorianCalendar gcUTC = new GregorianCalendar(tzUTC);
	private SimpleDateFormat sdfDateTime = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
	private SimpleDateFormat sdfDate = new SimpleDateFormat("dd.MM.yyyy");
	private SimpleDateFormat sdfDefault = new SimpleDateFormat();
	private GregorianCalendar gcTempTZ = new GregorianCalendar();

	protected DateFormatter() {
	}
	
	/**
	 * The instance is built on first use. A second null check inside the lock keeps two racing
	 * callers from both constructing it.
	 */
	public static DateFormatter getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new DateFormatter();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns a Calendar field such as Calendar.YEAR for the date as seen in the given zone; a
	 * null or empty zone id means UTC.
	 */
	public int getField(int field, Date date, String timeZone) {
		if( timeZone != null && ! timeZone.isEmpty() ) {
			gcTempTZ.setTimeZone(TimeZone.getTimeZone(timeZone));
		} else {
			gcTempTZ.setTimeZone(tzUTC);
		}
		gcTempTZ.setTime(date);
		return gcTempTZ.get(field);
	}

	public String format(Date date) {
		gcUTC.setTime(date);
		sdfDateTime.setCalendar(gcUTC);
		return sdfDateTime.format(date);
	}
	
	/**
	 * Unlike the other methods, a missing zone here falls back to the JVM default zone, not UTC.
	 * The pattern is reapplied to the shared formatter on each call.
	 */
	public String formatPattern(Date date, String format, String timeZone) {
		gcUTC.setTime(date);
		if( timeZone != null && ! timeZone.isEmpty() ) {
			sdfDefault.setTimeZone(TimeZone.getTimeZone(timeZone));
		} else {
			sdfDefault.setTimeZone(TimeZone.getDefault());
		}
		sdfDefault.applyPattern(format);
		return sdfDefault.format(date);
	}

	public Date parse(String value) {
		return parseWith(value, gcUTC);
	}
	
	public Date parseInZone(String value, String timeZone) {
		if (timeZone != null && !timeZone.isEmpty()) {
			gcTempTZ.setTimeZone(TimeZone.getTimeZone(timeZone));
		} else {
			gcTempTZ.setTimeZone(tzUTC);
		}
		return parseWith(value, gcTempTZ);
	}
	
	/**
	 * Slashes become dots first, so "01/02/2020" is read as "01.02.2020". Text of at most ten
	 * characters uses the date-only pattern and longer text uses the date-time pattern. A
	 * ParseException yields null.
	 */
	public Date parseWith( String value, Calendar calendar ) {
		Date result = null;
		try {
			String converted = value.replace('/','.');
			if (converted.length() <= 10) {
				sdfDate.setCalendar(calendar);
				result = sdfDate.parse(converted);
			} else {
				sdfDateTime.setCalendar(calendar);
				result = sdfDateTime.parse(converted);
			}
		} catch (ParseException e) {
		}
		return result;
	}

}
