/*
 * Keeps the ordered list of daily items behind a RecyclerView and tells the view about each
 * change. DailyCardBinder does the view work: onCreateViewHolder asks it for a layout by the
 * item's view type, and onBindViewHolder asks it to fill that view.
 */
package app.daily.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.calendar.api.ItemType;

import java.util.ArrayList;
import java.util.List;

public class DailyAdapter extends RecyclerView.Adapter<DailyAdapter.DailyViewHolder> {

  public static class DailyViewHolder extends RecyclerView.ViewHolder {

    public DailyViewHolder(View itemView) {
      super(itemView);
    }

  }

  /**
   * List order is adapter position, and lookups go through indexOf, so matching depends on the
   * items' equals.
   */
  private List<ItemType> items = new ArrayList<>();

  // Refreshes the item if it is already listed, otherwise adds it when requested.
  public void putItem(ItemType item, boolean animate, boolean append) {
    int idx = items.indexOf(item);
    if (idx != -1) {
      notifyItemChanged(idx);
    } else if (animate) {
      if (append) {
        appendItem(item);
      } else {
        addItem(item);
      }
    }
  }

  @Override
  public void onBindViewHolder(DailyViewHolder holder, int position) {
    DailyCardBinder.getInstance().bindItem(holder.itemView, items.get(position));
  }

  @Override
  public DailyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new DailyViewHolder(DailyCardBinder.getInstance().createItemView(parent, viewType));
  }

  public void addItem(ItemType item) {
    items.add(item);
    // Notifies at the first index equal to the item.
    notifyItemInserted(items.indexOf(item));
  }

  public void insertItem(ItemType item, int position) {
    items.add(position, item);
    notifyItemInserted(position);
  }

  public void appendItem(ItemType item) {
    // Both branches place the item at the end.
    if (items.isEmpty()) {
      addItem(item);
    } else {
      insertItem(item, items.size());
    }
  }

  public void removeItem(ItemType item) {
    // The index is taken before removal so the notification reports the old position.
    int idx = items.indexOf(item);
    if (idx != -1) {
      items.remove(item);
      notifyItemRemoved(idx);
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public int getItemViewType(int position) {
    return items.get(position).getViewType();
  }

  public void clearItems() {
    items.clear();
    // Full refresh with no per-item animation.
    notifyDataSetChanged();
  }

  public int indexOfItem(ItemType c) {
    return items.indexOf(c);
  }
}
