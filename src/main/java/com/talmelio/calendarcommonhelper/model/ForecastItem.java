package com.talmelio.calendarcommonhelper.model;

/**
 * One forecast step. time is in epoch seconds. dayId and firstItem are not in the answer: the
 * forecast screen numbers the items by day.
 */
public class ForecastItem {
    private long time;
    private float temp;
    private float humidity;
    private String icon;
    private int weatherId;
    private transient int dayId;
    private transient boolean firstItem;

    public long getTime() {
        return time;
    }

    public float getTemp() {
        return temp;
    }

    public float getHumidity() {
        return humidity;
    }

    public String getIcon() {
        return icon;
    }

    public int getWeatherId() {
        return weatherId;
    }

    public int getDayId() {
        return dayId;
    }

    public void setDayId(int dayId) {
        this.dayId = dayId;
    }

    public boolean isFirstItem() {
        return firstItem;
    }

    public void setFirstItem(boolean firstItem) {
        this.firstItem = firstItem;
    }
}
