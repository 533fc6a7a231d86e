/*
 * Builds a bitmask of holidays for each month key and saves each mask as a long preference. Each
 * holiday date is parsed, converted through HijriCalendar, and mapped to a key that depends on the
 * local-calendar flag and the panjika type. Its year value then sets one bit in that key's mask.
 */
package com.talmelio.v3.basecal.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.bitmap.HijriCalendar
import app.calendar.store.CalendarDatabase
import app.settings.AppPreferences
import app.settings.keys.CalendarKeys
import com.talmelio.basecal.BoolIds
import com.talmelio.basecal.StringResources
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.pow

class HolidayColorWorker(context: Context,
						 workerParams: WorkerParameters) : Worker(context, workerParams) {

	override fun doWork(): Result {
		val context = applicationContext
		val isLocalCal = context.resources.getBoolean(BoolIds.calendar_local_flavor)
		val df = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
		val holidays = CalendarDatabase.getInstance(context)
				.findHolidayNames(context.getString(StringResources.holiday_app_code))

		var date: Date?
		var appPanjikaType: Int
		var monthCodeKey: String
		var updatedHolidayVal: Long
		var finalHolidayVal: Long
		var existing: Long?
		val remainingHolidays = mutableMapOf<String, Long>()
		for (gregorianDate in holidays) {
			// Each entry must use the yyyy-MM-dd format, or parse throws out of doWork.
			date = df.parse(gregorianDate)
			val cal = Calendar.getInstance()
			cal.time = date
			val dateObject = HijriCalendar.getInstance().getDateForCalendar(context, cal)
			appPanjikaType = AppPreferences.getInstance().getPanjikaType(context)
			monthCodeKey = if (isLocalCal) {
				CalendarKeys.getInstance()
						.localMonthKey(dateObject.tithi, dateObject.shakaYear)
			} else {
				CalendarKeys.getInstance()
						.monthKey(dateObject.tithi, dateObject.shakaYear)
			}
			monthCodeKey = CalendarKeys.getInstance().monthKeyForType(monthCodeKey, appPanjikaType)
			if (!remainingHolidays.containsKey(monthCodeKey)) {
				remainingHolidays[monthCodeKey] = 0L
			}
			// Sets the holiday's bit in the month's mask.
			updatedHolidayVal = 2.0.pow((dateObject.year - 1).toDouble()).toLong()
			finalHolidayVal = updatedHolidayVal.or(remainingHolidays[monthCodeKey]!!)
			remainingHolidays[monthCodeKey] = finalHolidayVal

		}
		// Saving overwrites each key's stored value rather than merging with it.
		for (key in remainingHolidays.keys) {
			existing = remainingHolidays[key]
			existing?.let {
				AppPreferences.getInstance().saveLong(context, key, existing)
			}
		}

		return Result.success()
	}
}
