/*
 * Lists forecast rows in a RecyclerView, followed by one credit row after the last forecast. The
 * constructor builds a lookup from condition id to local text. The view type is chosen from the
 * position: the index equal to the list size is the credit row, and every other index is a
 * forecast row. Binding and inflation then switch on that type. The dark-theme flag only picks the
 * forecast row layout.
 */
package com.talmelio.basecal.ui.calendar;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talmelio.basecal.LayoutIds;
import com.talmelio.basecal.ui.calendar.custom.ForecastItemView;
import com.talmelio.calendarcommonhelper.model.Condition;
import com.talmelio.calendarcommonhelper.model.ForecastItem;
import com.talmelio.calendarcommonhelper.model.ForecastWrapper;

public class ForecastAdapter extends RecyclerView.Adapter<ForecastAdapter.ForecastViewHolder> {

    /**
     * Keyed by condition id, filled once in the constructor, and read for each bound forecast row.
     */
    private SparseArray<String> conditionTexts = new SparseArray<>();
    private final boolean useDarkTheme;
    private boolean hideCity;

    private ForecastWrapper forecast;

    public ForecastAdapter(ForecastWrapper forecast, boolean hideCity, boolean useDarkTheme){
        this.forecast = forecast;
        this.hideCity = hideCity;
        this.useDarkTheme = useDarkTheme;
        // If two conditions share an id, the later one overwrites the earlier text.
        for (int i = 0; i < forecast.getConditions().size(); i++) {
            Condition condition = forecast.getConditions().get(i);
            conditionTexts.put(condition.getId(), condition.getTxtLocal());
        }
    }

    public static class ForecastViewHolder extends RecyclerView.ViewHolder {

        public ForecastItemView item;

        public ForecastViewHolder(ForecastItemView item){
            super(item);
            this.item = item;
        }
    }

    // one extra row at the end for the credit line
    @Override
    public int getItemCount() {
        return this.forecast.getData().getList().size() + 1;
    }


    @Override
    public int getItemViewType(int position){

        // For example, with 5 forecasts, positions 0 to 4 get type 12 (forecast) and position 5
        // gets type 6 (credit).
        return (position == this.forecast.getData().getList().size()) ? 6 : 12;
    }

    @Override
    public void onBindViewHolder(ForecastViewHolder holder, int position) {

        if(getItemViewType(position) == 12) {
            ForecastItem item = this.forecast.getData().getList().get(position);
            // A weather id with no matching condition yields null text for bind.
            holder.item.bind(item, conditionTexts.get(item.getWeatherId()), this.hideCity);
        }

        if(getItemViewType(position) == 6) {
            // The credit row copies its background from the last forecast, so this relies on at
            // least one forecast row.
            ForecastItem prevItem = this.forecast.getData().getList().get(position - 1);
            holder.item.setRowBackground(prevItem.getDayId());
            // An empty string rather than null is passed when the city is hidden.
            holder.item.setCreditCity(this.hideCity ? "" : this.forecast.getData().getCityName());
        }
    }

    @Override
    public ForecastViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The credit row uses one layout in both themes.
        if(viewType == 6){
            ForecastItemView v = (ForecastItemView) LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.forecast_credit_item, parent, false);

            return new ForecastViewHolder(v);
        }

        ForecastItemView v = (ForecastItemView) LayoutInflater.from(parent.getContext())
                .inflate(useDarkTheme ? LayoutIds.forecast_item_dark : LayoutIds.forecast_item, parent, false);

        return new ForecastViewHolder(v);
    }

}
