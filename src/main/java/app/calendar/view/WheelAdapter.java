/*
 * Wheel adapter over a string array that styles each item text with the stored color, a size taken
 * from an integer resource and the app's default typeface.
 */
package app.calendar.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmelio.basecal.DimenIds;
import com.talmelio.widgets.FontManager;
import com.talmelio.widgets.ext.wheel.ArrayWheelAdapter;

public class WheelAdapter extends ArrayWheelAdapter<String>
{
    private Context context;
    int textColor;

    public WheelAdapter(Context context, String[] items, int currentItem, int textColor)
    {
        super(context, items);
        this.context = context;
        this.textColor = textColor;
    }

    public WheelAdapter(Context context, String[] items, int textColor)
    {
        this(context, items, 0, textColor);
    }

    @Override
    public View getItemView(int index, View convertView, ViewGroup parent)
    {
        return super.getItemView(index, convertView, parent);
    }

    @Override
    protected void configureTextView(TextView view)
    {
        super.configureTextView(view);
        view.setTextColor(this.textColor);
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the resource integer is read as dp, not sp.
        view.setTextSize(1, context.getResources().getInteger(DimenIds.wheel_text_size));
        view.setTypeface(FontManager.getInstance().getDefaultTypeface(context));
    }

    public void onItemSelected(int index)
    {

    }
}
