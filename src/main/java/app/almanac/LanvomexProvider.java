package app.almanac;

import app.calendar.CalendarUtil;
import app.lanvomex.model.LanvomexData;
import app.model.AstroValues;

import java.util.Calendar;

/**
 * The base almanac of a day for the stored-table (surya) panjika, before its stored rules replace
 * the parts they hold: computed at 06:00 IST of the date, moved by addHours of the first values.
 */
public class LanvomexProvider {
    private static final LanvomexProvider instance = new LanvomexProvider();

    public static LanvomexProvider getInstance() {
        return instance;
    }

    public LanvomexData calculate(Calendar date, AstroValues[] values) {
        Calendar moment = CalendarUtil.getDefaultCalendar();
        moment.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), 6, 0, 0);
        moment.add(Calendar.HOUR_OF_DAY, values[0].getAddHours());
        Calendar next = (Calendar) moment.clone();
        next.add(Calendar.DATE, 1);
        AlmanacCalculator calculator = AlmanacCalculator.getInstance();
        LanvomexData data = calculator.computeLanvomex((Calendar) moment.clone(), (Calendar) next.clone());
        data.setChandraRashi(calculator.computeRashiTransition(moment, next));
        return data;
    }
}
