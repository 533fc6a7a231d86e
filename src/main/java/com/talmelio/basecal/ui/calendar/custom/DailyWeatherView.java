/*
 * Shows one weather reading: an icon drawable picked by the reading's icon code, the temperature
 * drawn onto a bitmap, the description, the humidity, and either a city spinner or a location
 * label with a city name. show2 (or showCurrent) must run first, because it looks up the child
 * views and records the mode that update later reads. update refreshes the same fields in place
 * and then hides the loading mask. Spinner touches and selections are checked with
 * NetworkUtil.isOnline, and user actions go out through cityListener and componentListener.
 */
package com.talmelio.basecal.ui.calendar.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;

import com.talmelio.basecal.ArrayIds;
import com.talmelio.basecal.ViewIds;
import com.talmelio.basecal.StringResources;
import com.talmelio.basecal.callback.IndexCallback;
import com.talmelio.basecal.callback.ActionCallback;
import com.talmelio.calendarcommonhelper.model.WeatherData;

import com.talmelio.widgets.FontManager;

import app.settings.AppPreferences;
import app.settings.DigitFormatter;
import app.settings.TextBitmapFactory;
import app.settings.ThemeColors;
import app.common.network.NetworkUtil;

import java.util.Locale;

public class DailyWeatherView extends FrameLayout
        implements AdapterView.OnItemSelectedListener {
    /**
     * Becomes true once loadCities has filled the spinner, so later show2 calls in spinner mode
     * reuse the existing adapter.
     */
    private boolean citiesLoaded;
    //1 shows the city spinner, 0 shows the current location label.
    private int viewMode = 1;

    private AppCompatImageView iconView, tempIconView;
    private TextView descView, humidityView, titleView, cityView;
    private AppCompatSpinner citySpinner;
    private AppCompatTextView locationLabel;
    /**
     * While visible it swallows every touch (see bindViews), and only update hides it.
     */
    private View loaderMask;

    /**
     * Receives the chosen spinner position through onSelected, and the no-internet text through
     * onTextChanged when the spinner is touched offline.
     */
    private IndexCallback cityListener;
    /**
     * onConfirm is sent when the location label is clicked, and onCancel when the forecast view is
     * clicked.
     */
    private ActionCallback componentListener;

    public DailyWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each entry of default_cities refers to another string array, and only element 0 of that
     * array becomes the spinner label, so spinner positions follow the order of the typed array.
     */
    private void loadCities() {
        //Build city names for the spinner.
        TypedArray cityArray = getResources().obtainTypedArray(ArrayIds.default_cities);
        String[] cities = new String[cityArray.length()];
        for (int i = 0; i < cityArray.length(); i++) {
            // -1 is the fallback id returned when the entry is not a resource reference.
            int arrayId = cityArray.getResourceId(i, -1);
            String[] cityDetails = getResources().getStringArray(arrayId);
            String name_en = cityDetails[0];
            cities[i] = name_en;
        }
        // Recycled only after the loop, because the loop reads cityArray.length() on every pass.
        cityArray.recycle();

        //Set the city names array to the spinner.
        ArrayAdapter<CharSequence> citiesAdapter = new ArrayAdapter<CharSequence>(getContext(), android.R.layout.simple_spinner_dropdown_item, cities);
        citySpinner.setAdapter(citiesAdapter);
        citiesLoaded = true;
    }

    /**
     * Runs on every show2 call, so the lookups and listeners are redone each time, and the
     * children must already be inflated.
     */
    private void bindViews() {
        //Get all views.
        ThemeColors.getInstance().isDarkTheme(getContext(), "com.talmelio.cal.theme.current.03");

        iconView = findViewById(ViewIds.img);
        tempIconView = findViewById(ViewIds.img_temp);
        titleView = findViewById(ViewIds.text_title);
        descView = findViewById(ViewIds.w_desc);
        cityView = findViewById(ViewIds.city_name);
        humidityView = findViewById(ViewIds.w_humidity);
        citySpinner = findViewById(ViewIds.city_options);
        locationLabel = findViewById(ViewIds.location_label);

        citySpinner.setOnItemSelectedListener(this);

        // Returning true consumes the touch, so the dropdown never opens while offline; returning
        // false lets the spinner handle the touch as usual.
        citySpinner.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //Block spinner from firing, if no internet is available.
                //But for connected state, operate normally.
                if (!NetworkUtil.isOnline(getContext())) {
                    if (cityListener != null) cityListener.onTextChanged(getContext().getString(StringResources.msg_no_internet_2));
                    return true;
                } else {
                    return false;
                }
            }
        });

        loaderMask = findViewById(ViewIds.loader_mask);

        // Consuming every touch keeps the controls under the mask unreachable until update sets
        // the mask to GONE.
        loaderMask.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        locationLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (componentListener != null) componentListener.onConfirm();
            }
        });

        findViewById(ViewIds.forecast).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (componentListener != null) componentListener.onCancel();
            }
        });
    }

    /**
     * Width is the screen width minus 4dp, halved; for example, 1080px at density 3 gives (1080 -
     * 12) / 2 = 534px for each icon height.
     */
    private void sizeIcons() {
        //Set icon heights to make them bigger.
        //1. Calculate available widths.
        int availableWidth = getResources().getDisplayMetrics().widthPixels - (int)(4 * getResources().getDisplayMetrics().density);
        //2. Set sizes after calculation.
        iconView.getLayoutParams().height = availableWidth/2;
        tempIconView.getLayoutParams().height = availableWidth/2;
    }

    /**
     * The bitmap is square, with the same half-width size that sizeIcons gives the image height.
     * Locale.ENGLISH fixes the digits and the decimal point, so 28.46 becomes "28.5" followed by
     * the degree string.
     */
    private void setTemparature(float temp) {
        //Get the available width and height for rendering the bitmap.
        int availableWidth = getResources().getDisplayMetrics().widthPixels - (int)(4 * getResources().getDisplayMetrics().density);
        //Get the font property details to create the font.
        String fontName = getContext().getString(StringResources.default_num_font);
        Typeface font = FontManager.getInstance().loadTypeface(getContext(), fontName);
        //Build the temperature text.
        String text = String.format(Locale.ENGLISH, "%.1f", temp) + getContext().getString(StringResources.degree);
        //Draw the temp on a bitmap.
        Bitmap bitmap = TextBitmapFactory.renderTextBitmap(text, availableWidth/2, availableWidth/2, Color.BLACK, false, font);
        //Set the bitmap to image view.
        tempIconView.setImageBitmap(bitmap);
    }

    /**
     * The stored index defaults to 0, but show2 is called with mode 0, and that branch does not
     * read the position.
     */
    public void showCurrent(WeatherData weatherData) {
        //Load the last saved position.
        int last_pos = AppPreferences.getInstance().getIntWithDefault(getContext(), "CURR_CITY_SUNRISE_INDEX", 0);
        show2(weatherData, 0, last_pos);
    }

    /**
     * show2 treats any mode other than 1 as label mode, while update refreshes the label only when
     * the stored mode is 0.
     */
    public void show2(WeatherData weatherData, int mode, int position) {
        viewMode = mode;

        //UI - initial.
        bindViews();
        sizeIcons();

        //Set weather icon
        Context context = getContext();
        //General Info.
        int weatherIconId = context.getResources().getIdentifier("w" + weatherData.getIcon(), "drawable", context.getPackageName());
        iconView.setImageResource(weatherIconId);
        iconView.setVisibility(VISIBLE);
        //Temperature
        setTemparature(weatherData.getTemp());
        tempIconView.setVisibility(VISIBLE);
        //Title.
        titleView.setText(StringResources.weather_report);
        //Description.
        descView.setText(weatherData.getDescriptionLocal());

        //Set CITY LABEL OR CHANGE LOCATION OPTION.
        if (mode == 1) {
            //City names.
            if (!citiesLoaded) loadCities();
            // The position indexes the list built by loadCities.
            citySpinner.setSelection(position);
            citySpinner.setVisibility(VISIBLE);
        } else {
            //Current city location label.
            locationLabel.setVisibility(View.VISIBLE);
            //City name label.
            String cityName = TextUtils.isEmpty(weatherData.getCityNmLocal()) ? weatherData.getCityName() : weatherData.getCityNmLocal();
            cityView.setText(cityName);
            cityView.setVisibility(VISIBLE);
        }

        //Humidity
        String humidity = DigitFormatter.formatInt((int) weatherData.getHumidity(), getContext()) + " " + context.getString(StringResources.humid_val);
        humidityView.setText(humidity);
    }

    /**
     * Does not call bindViews, so it relies on an earlier show2 call. The spinner is left alone,
     * and the last step hides the loading mask.
     */
    public void update(WeatherData weatherData) {
        Context context = getContext();
        //Weather icon
        int weatherIconId = context.getResources().getIdentifier("w" + weatherData.getIcon(), "drawable", context.getPackageName());
        iconView.setImageResource(weatherIconId);
        //Description
        descView.setText(weatherData.getDescriptionLocal());
        //Temperature
        setTemparature(weatherData.getTemp());

        //City name or location provider.
        if (viewMode == 0) {
            //Current city location label.
            locationLabel.setVisibility(View.VISIBLE);
            //City name.
            //If local city name is available, use it, otherwise use English.
            String cityName = TextUtils.isEmpty(weatherData.getCityNmLocal()) ? weatherData.getCityName() : weatherData.getCityNmLocal();
            cityView.setText(cityName);
            cityView.setVisibility(VISIBLE);
        }

        //Humidity
        String humidity = DigitFormatter.formatInt((int) weatherData.getHumidity(), getContext()) + " " + context.getString(StringResources.humid_val);
        humidityView.setText(humidity);

        //UI - final.
        loaderMask.setVisibility(View.GONE);
    }

    /**
     * Offline, only a toast is shown and cityListener is not told; online, the spinner position is
     * passed on.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (!NetworkUtil.isOnline(getContext())) {
            Toast.makeText(getContext(), getContext().getString(StringResources.msg_no_internet), Toast.LENGTH_LONG).show();
        } else {
            if (cityListener != null) {
                cityListener.onSelected(position);
            }
        }
    }

    /**
     * Kept empty; clearing the selection triggers nothing.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public void setCityListener(IndexCallback cityListener) {
        this.cityListener = cityListener;
    }

    public void setComponentListener(ActionCallback componentListener) {
        this.componentListener = componentListener;
    }
}
