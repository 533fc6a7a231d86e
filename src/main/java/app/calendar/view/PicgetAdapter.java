/*
 * Lists picture entries as thumbnails behind a fixed add tile. Position 0 is the add tile (view
 * type 7) and positions 1 to n map to source.entries at index minus one (type 5), so the count is
 * entries plus one, or 1 when there is no list. Taps go to the listener: add requests from the
 * tile, select and remove from each entry thumb with the entry's index.
 */
package app.calendar.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.model2.EventRecord;
import app.model2.PicgetSource;
import app.widget.draw.WidgetBitmapRenderer;
import com.talmelio.basecal.BongPicgetConfigureActivity;
import com.talmelio.basecal.LayoutIds;
import com.talmelio.v2.basecal.widget.PicgetAddThumb;
import com.talmelio.v2.basecal.widget.PicgetThumb;
import com.talmelio.v2.basecal.widget.ThumbControl;

public class PicgetAdapter extends RecyclerView.Adapter<PicgetAdapter.ThumbHolder>
{
    private PicgetSource source;
    private BongPicgetConfigureActivity.PicgetActionListener listener;

    public PicgetAdapter(PicgetSource source, BongPicgetConfigureActivity.PicgetActionListener listener)
    {
        this.source = source;
        this.listener = listener;
    }

    public static class ThumbHolder extends RecyclerView.ViewHolder
    {
        public ThumbControl thumb;

        public ThumbHolder(ThumbControl view)
        {
            super((View) view);
            this.thumb = view;
        }
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // View type 7 is the add tile, matching what getItemViewType returns for position 0.
        if (viewType == 7)
        {
            PicgetAddThumb addThumb = (PicgetAddThumb) inflater.inflate(LayoutIds.picget_add_thumb,
                    parent, false);
            addThumb.setClickable(true);
            return new ThumbHolder(addThumb);
        }

        PicgetThumb thumb = (PicgetThumb) inflater.inflate(LayoutIds.picget_thumb, parent, false);
        thumb.setClickable(true);
        return new ThumbHolder(thumb);
    }

    /**
     * Only swaps the reference; the list is not told to redraw.
     */
    public void setSource(PicgetSource source)
    {
        this.source = source;
    }

    @Override
    public int getItemCount()
    {
        return source.entries != null ? source.entries.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int i)
    {
        return i == 0 ? 7 : 5;
    }

    @Override
    public void onBindViewHolder(final ThumbHolder holder, int index)
    {
        ThumbControl control = holder.thumb;

        if (index == 0)
        {
            PicgetAddThumb addThumb = (PicgetAddThumb) control;
            // Adding stays open while there are no entries or fewer than six; at six the tile
            // switches to edit mode and loses its own tap, while the icon action stays attached
            // either way.
            boolean canAdd = source.entries == null || source.entries.size() < 6;

            addThumb.setThumbnail(WidgetBitmapRenderer.getInstance().createTranslucentBackground(
                    addThumb.getContext()));
            View.OnClickListener clickListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    listener.onAddImageRequested();
                }
            };
            addThumb.setOnClickListener(canAdd ? clickListener : null);
            addThumb.setIconAction(clickListener);
            addThumb.setEditMode(!canAdd);
        }
        else
        {
            PicgetThumb picThumb = (PicgetThumb) control;
            // Position minus one, because the add tile occupies position 0.
            final EventRecord event = source.entries.get(index - 1);

            picThumb.setThumbnail(WidgetBitmapRenderer.getInstance()
                    .createImageBackground(picThumb.getContext(), event.title));

            picThumb.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The index is the one captured when this row was bound.
                    listener.onEntrySelected(index - 1);
                }
            });

            picThumb.setIconAction(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    listener.onEntryRemoved(index - 1);
                }
            });

            // Edit mode turns on only when more than one entry exists, so a lone entry is shown
            // without it.
            picThumb.setEditMode(source.entries.size() > 1);
        }
    }
}
