package myapps.titanuim.enima.com.superappbackuprestoretransfer.data;

import android.support.v7.widget.RecyclerView;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

/**
 * The part the backup and restore lists share: the models, the rows shown after the search filter,
 * and the selection kept in the models themselves. A changed selection reaches the bottom-bar
 * buttons through the view holders' checkbox listeners when the rows are bound again.
 */
public abstract class SelectableAdapter<M, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> implements Filterable {
    private List<M> models = new ArrayList<>();
    protected List<M> shown = new ArrayList<>();

    protected abstract String getName(M model);

    protected abstract boolean isChecked(M model);

    protected abstract void setChecked(M model, boolean checked);

    /** Replaces the list, for example after a refresh; the rows show it whole until filtered. */
    public void setList(List<M> list) {
        models = list;
        shown = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    public void selectAll() {
        setAll(true);
    }

    public void resetSelected() {
        setAll(false);
    }

    private void setAll(boolean checked) {
        for (M model : models) {
            setChecked(model, checked);
        }
        notifyDataSetChanged();
    }

    public List<M> getSelected() {
        List<M> selected = new ArrayList<>();
        for (M model : models) {
            if (isChecked(model)) {
                selected.add(model);
            }
        }
        return selected;
    }

    public int getCountSelected() {
        return getSelected().size();
    }

    /** Keeps the models whose name contains the text, case ignored; an empty text keeps all. */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String text = constraint == null ? "" : constraint.toString().toLowerCase();
                List<M> found = new ArrayList<>();
                for (M model : models) {
                    if (getName(model).toLowerCase().contains(text)) {
                        found.add(model);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shown = (List<M>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
