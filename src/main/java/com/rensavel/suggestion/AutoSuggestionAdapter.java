/*
 * Backs a suggestion drop-down. It holds a list of Suggestion rows, draws each in one of two row
 * layouts, and hands out a SuggestionFilter that fetches new rows through the AutosuggestManager
 * it was built with. The filter refills the list on the UI thread through clearSuggestionsList and
 * setSuggestList, then calls notifyDataSetChanged. Rows whose suggestion type is nonzero get a
 * delete icon. Clicking it removes the row from the user_suggestion table on a new thread, then
 * from the list.
 */
package com.rensavel.suggestion;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensavel.R;
import com.rensavel.entity.Suggestion;

import java.util.LinkedList;
import java.util.List;

public class AutoSuggestionAdapter extends BaseAdapter implements Filterable {

  /**
   * Built once in the constructor and returned by every getFilter call, so all filtering for this
   * adapter goes through the same manager.
   */
  private SuggestionFilter filter;
  public AutosuggestManager getAutosuggestManager() {
        return this.autosuggestManager;
    }

    protected LinkedList<Suggestion> suggestList;

    private AutosuggestManager autosuggestManager;

    /**
     * Must equal the number of distinct values getItemViewType returns (0 and 1) so that list
     * views recycle rows per layout.
     */
    protected static final int TYPE_COUNT = 2;
    protected View.OnClickListener deleteButtonListener;

    private final class DeleteButtonListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            // The tag is the Integer position set in getView when the row was last bound; the
            // suggestion there is taken on the UI thread.
            final Suggestion suggestion = suggestList.get((Integer) v.getTag());
            // Remove the item within array at position
            new Thread() {
                @Override
                public void run() {
                    // A fresh helper is opened and closed on this background thread. The delete
                    // matches the row by _id; when nothing matches, deletedRows is 0 and the list
                    // is left as it is.
                    UserSuggestionDBHelper dbHelper = new UserSuggestionDBHelper(v.getContext());
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    int deletedRows = db.delete(UserSuggestionDBHelper.USER_SUGGESTION_TABLE_NAME, UserSuggestionDBHelper.SUGGESTION_ID + " = " + suggestion.getId(), null);
                    dbHelper.close();
                    if (deletedRows > 0) {
                        // The removal and the refresh are posted through the view so that the list
                        // only changes on the UI thread, right before notifyDataSetChanged.
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                suggestList.remove(suggestion);
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            }.start();
        }
    }

    public AutoSuggestionAdapter(Context context, AutosuggestManager autosuggestManager) {
        super();
        this.autosuggestManager = autosuggestManager;
        filter = new SuggestionFilter(context, this.autosuggestManager);
        deleteButtonListener = new DeleteButtonListener();
        suggestList = new LinkedList<>();
    }

    @Override
    public int getCount() {
        return suggestList.size();
    }

    @Override
    public String getItem(int position) {
        return suggestList.get(position).getName();
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id does not stay with a suggestion once rows shift after
        // a delete or a refresh.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with the getSuggestionType() == 0 test in getView. A recycled convertView is
        // only passed back for the same view type, which is what makes the holder casts there
        // hold.
        return suggestList.get(position).getSuggestionType() == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    public void setSuggestList(List<Suggestion> mSuggestList) {
        // Copies into a new LinkedList, so later changes here do not touch the caller's list. The
        // caller still has to call notifyDataSetChanged.
        suggestList = new LinkedList<>(mSuggestList);
    }

    public void addSuggestions(List<Suggestion> suggestionsToAdd) {
        suggestList.addAll(suggestionsToAdd);
    }

    public void clearSuggestionsList() {
        suggestList.clear();
    }

    /**
     * Acts only when the manager is a WhereManager: it first asks the manager to set up the
     * current location, then appends whatever getSuggestions returns. Other managers leave the
     * list unchanged.
     */
    public void addCurrentLocation() {
        if (autosuggestManager instanceof  WhereManager) {
            ((WhereManager) autosuggestManager).setCurrentLocationOnFocus();
            suggestList.addAll(autosuggestManager.getSuggestions());
        }
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Suggestion current = suggestList.get(position);
        String suggestionName = current.getName();
        if (current.getSuggestionType() == 0) {
            // Non changeable
            ViewHolderNonChangeable viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.suggest_list_item, parent, false);
                viewHolder = new ViewHolderNonChangeable();
                viewHolder.text = (TextView) convertView.findViewById(R.id.suggest_text);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderNonChangeable) convertView.getTag();
            }
            viewHolder.text.setText(suggestionName);
            Context context = parent.getContext();
            // For the where adapter, SuggestionFilter puts the current location at index 0, so a
            // first row whose text equals the default location string is drawn blue. Every other
            // row has its colour reset to black, because a recycled view keeps the last colour set
            // on it.
            if (position == 0 && suggestionName.equals(context.getString(R.string.search_bar_location_default_text))) {
                viewHolder.text.setTextColor(context.getResources().getColor(R.color.text_blue));
            } else {
                viewHolder.text.setTextColor(context.getResources().getColor(android.R.color.black));
            }
        } else {
            // changeable
            ViewHolderChangeable viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.suggest_delete_list_item, parent, false);

                viewHolder = new ViewHolderChangeable();
                viewHolder.text = (TextView) convertView.findViewById(R.id.suggest_text);
                viewHolder.deleteIcon = (ImageView) convertView.findViewById(R.id.delete_img);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderChangeable) convertView.getTag();
            }
            viewHolder.text.setText(suggestionName);
            // The position is stored again each time the row is bound, since a recycled row shows
            // a different position than when it was created.
            viewHolder.deleteIcon.setTag(position);
            viewHolder.deleteIcon.setOnClickListener(deleteButtonListener);
        }
        return convertView;
    }

    private static class ViewHolderChangeable {
        TextView text;
        ImageView deleteIcon;
    }

    private static class ViewHolderNonChangeable {
        TextView text;
    }
}
