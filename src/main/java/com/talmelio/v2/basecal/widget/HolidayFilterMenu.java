/*
 * Builds one switch for each holiday type in the bd_holiday_type array, skipping the array's first
 * entry, and tracks which switches are on. buildSwitches must run once before getFilters, which
 * maps the checked positions back to type names. Every switch starts on, and the toggle handler
 * won't let the last one be turned off.
 */
package com.talmelio.v2.basecal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import app.settings.DensityUtil;
import com.talmelio.basecal.ArrayIds;
import com.talmelio.basecal.ViewIds;
import com.talmelio.widgets.TalmelioSwitch;

import java.util.ArrayList;

public class HolidayFilterMenu extends LinearLayout {
	
	private String[] holidayTypes;
    /**
     * Keyed by array index i, which starts at 1, while checkedStates is 0-based: state k belongs
     * to array index k+1.
     */
    private SparseArray<TalmelioSwitch> switchesByType;
    private ArrayList<Integer> checkedStates;
    
    public HolidayFilterMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		switchesByType = new SparseArray<TalmelioSwitch>();
		checkedStates = new ArrayList<>();
    }

    // keeps at least one filter switched on
    private void onFilterToggled(int index, CompoundButton button, boolean isChecked) {
		// With three types and two already off, unchecking the third makes the total 0, so its
		// state is set back to 1 and the switch is re-checked.
		checkedStates.set(index, isChecked ? 1 : 0);
		
		int total = 0;
		for ( int s : checkedStates) {
			total += s;
		}
		if (total == 0) {
			checkedStates.set(index, 1);
			button.setChecked(true);
		}
	}
    
    public void buildSwitches() {
		LinearLayout container = (LinearLayout) findViewById(ViewIds.switch_filters);
		
		// One params object with a 4dp bottom margin is shared by all the switches.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0, (int) DensityUtil.dpToPx(getContext().getResources(), 4));
		
		holidayTypes = getContext().getResources().getStringArray(ArrayIds.bd_holiday_type);
		
		// Starts at 1 so entry 0 gets no switch; three entries give two switches, with state
		// indices 0 and 1.
		for (int i = 1; i < holidayTypes.length; i++) {
			final int index = (i - 1);
			TalmelioSwitch s = new TalmelioSwitch(getContext());
			s.setLayoutParams(layoutParams);
			s.setChecked(true);
			s.setText(holidayTypes[i]);
			s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					onFilterToggled(index, buttonView, isChecked);
				}
			});
			container.addView(s);
			switchesByType.put(i, s);
			checkedStates.add(1);
		}
	}

    public ArrayList<String> getFilters() {
    	ArrayList<String> filters = new ArrayList<>();
    	for (int i = 0; i < checkedStates.size(); i++) {
    		if (checkedStates.get(i) == 1) {
    			// The +1 offset maps a state index back to its name, and the result keeps the
    			// array's order.
    			filters.add(holidayTypes[i + 1]);
    		}
    	}
    	return filters;
    }
}
