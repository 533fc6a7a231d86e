/*
 * Holds one day's panchanga result: tithi, nakshatra and yoga, each with a second skipped slot,
 * the karan list, the chandraRashi and suryaRashi transitions, and summary values. toString prints
 * every field, including those with no getter or setter here.
 */
package app.lanvomex.model;

import java.util.Calendar;
import java.util.List;

public class LanvomexData {

    private Calendar gregorianDay;

    private int dayOfWeek;
    private int rashiSurya;

    private SimpleDateHourMin sunrise;
    private SimpleDateHourMin sunset;

    private Tithi tithi;
    private Tithi skippedTithi;

    private Nakshatra nakshatra;
    private Nakshatra skippedNakshatra;

    private Yoga yoga;
    private Yoga skippedYoga;

    /**
     * Each KaranPeriod carries its own end and ahoratro mark, as filled by
     * LanvomexBuilder.buildIntervals.
     */
    private List<KaranPeriod> karanList;

    private boolean fullPanchanga;

    /**
     * Its time is null when its flag was skipped, as buildTransition builds it.
     */
    private RashiTransition chandraRashi;
    private RashiTransition suryaRashi;

    public RashiTransition getChandraRashi() {
        return chandraRashi;
    }

    public List<KaranPeriod> getKaranList() {
        return karanList;
    }

    public Nakshatra getNakshatra() {
        return nakshatra;
    }

    public Nakshatra getSkippedNakshatra() {
        return skippedNakshatra;
    }

    public Tithi getSkippedTithi() {
        return skippedTithi;
    }

    public Yoga getSkippedYoga() {
        return skippedYoga;
    }

    public Tithi getTithi() {
        return tithi;
    }

    public Yoga getYoga() {
        return yoga;
    }

    public void setChandraRashi(RashiTransition chandraRashi) {
        this.chandraRashi = chandraRashi;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public void setFullPanchanga(boolean fullPanchanga) {
        this.fullPanchanga = fullPanchanga;
    }

    public void setKaranList(List<KaranPeriod> karanList) {
        this.karanList = karanList;
    }

    public void setNakshatra(Nakshatra nakshatra) {
        this.nakshatra = nakshatra;
    }

    public void setRashiSurya(int rashiSurya) {
        this.rashiSurya = rashiSurya;
    }

    public void setSkippedNakshatra(Nakshatra skippedNakshatra) {
        this.skippedNakshatra = skippedNakshatra;
    }

    public void setSkippedTithi(Tithi skippedTithi) {
        this.skippedTithi = skippedTithi;
    }

    public void setSkippedYoga(Yoga skippedYoga) {
        this.skippedYoga = skippedYoga;
    }

    public void setTithi(Tithi tithi) {
        this.tithi = tithi;
    }

    public void setYoga(Yoga yoga) {
        this.yoga = yoga;
    }

    /**
     * Prints each field after the first on its own line; Calendar and nested objects print through
     * their own toString.
     */
    @Override
    public String toString() {
        return "AcmeLanvomexData{" +
                "gregorianDay=" + gregorianDay +
                ",\n dayOfWeek=" + dayOfWeek +
                ",\n rashiSurya=" + rashiSurya +
                ",\n sunrise=" + sunrise +
                ",\n sunset=" + sunset +
                ",\n tithi=" + tithi +
                ",\n skippedTithi=" + skippedTithi +
                ",\n nakshatra=" + nakshatra +
                ",\n skippedNakshatra=" + skippedNakshatra +
                ",\n yoga=" + yoga +
                ",\n skippedYoga=" + skippedYoga +
                ",\n karanList=" + karanList +
                ",\n fullPanchanga=" + fullPanchanga +
                ",\n chandraRashi=" + chandraRashi +
                ",\n suryaRashi=" + suryaRashi +
                '}';
    }
}
