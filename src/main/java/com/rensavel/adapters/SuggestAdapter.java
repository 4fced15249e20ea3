/*
 * Shows suggestions in a list that uses two row layouts: suggestions of type 0 get a plain text
 * row, and any other type gets a row with a delete icon. getItemViewType and getViewTypeCount
 * report these two types to the ListView, so a recycled convertView carries the holder class that
 * matches its row's type. Tapping a delete icon deletes the suggestion from the user_suggestion
 * table on a background thread. When a database row was deleted, the suggestion is removed from
 * the in-memory list and the list is refreshed on the UI thread.
 */
package com.rensavel.adapters;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensavel.R;
import com.rensavel.entity.Suggestion;
import com.rensavel.suggestion.UserSuggestionDBHelper;

import java.util.LinkedList;
import java.util.List;

public class SuggestAdapter extends BaseAdapter {

    public SuggestAdapter(List<Suggestion> suggests) {
        // The LinkedList copy holds the same suggestion objects, so later adds or removals on the
        // caller's list do not change the adapter.
        mSuggestList = new LinkedList<>(suggests);
    }
    /**
     * Matches the two values, 0 and 1, returned by getItemViewType.
     */
    private  static final int TYPE_COUNT = 2;

    private LinkedList<Suggestion> mSuggestList;

    @Override
    public int getCount() {
        return mSuggestList.size();
    }

    @Override
    public Suggestion getItem(int position) {
        return mSuggestList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The tag casts below depend on the ListView passing back only views of this row's own
        // view type.
        if(mSuggestList.get(position).getSuggestionType() == 0) {
            TextViewHolder viewHolder;
            if(convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.suggest_list_item, parent, false);
                viewHolder = new TextViewHolder();
                viewHolder.text = (TextView) convertView.findViewById(R.id.suggest_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (TextViewHolder) convertView.getTag();
            }

            viewHolder.text.setText(mSuggestList.get(position).getName());
            Context context = parent.getContext();
            // Only a first row whose name equals the default location text turns blue; the same
            // text at position 2 stays black. The else branch resets recycled rows that were blue.
            if(position == 0 && mSuggestList.get(position).getName().equals(context.getString(R.string.search_bar_location_default_text))) {
                viewHolder.text.setTextColor(context.getResources().getColor(R.color.text_blue));
            } else {
                viewHolder.text.setTextColor(context.getResources().getColor(android.R.color.black));
            }
        } else {
            DeleteViewHolder viewHolder;
            if(convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.suggest_delete_list_item, parent, false);
                viewHolder = new DeleteViewHolder();
                viewHolder.text = (TextView) convertView.findViewById(R.id.suggest_text);
                viewHolder.deleteIcon = (ImageView)convertView.findViewById(R.id.delete_img);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (DeleteViewHolder) convertView.getTag();
            }

            viewHolder.text.setText(mSuggestList.get(position).getName());
            // The position is stored on the icon because one shared listener serves every delete
            // icon and reads the tag to find the suggestion.
            viewHolder.deleteIcon.setTag(position);
            viewHolder.deleteIcon.setOnClickListener(mDeleteListener);
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Every non-zero suggestion type maps to view type 1.
        return mSuggestList.get(position).getSuggestionType() == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    public void setSuggestList(List<Suggestion> suggestList) {
        // Replaces the list with a copy. addSuggestions, by contrast, appends to the current one.
        mSuggestList = new LinkedList<>(suggestList);
    }

    public void addSuggestions(List<Suggestion> suggestionsToAdd) {
        mSuggestList.addAll(suggestionsToAdd);
    }

    public void clearSuggestionsList() {
        mSuggestList.clear();
    }

    static class TextViewHolder {
        TextView text;
    }

    static class DeleteViewHolder {
        TextView text;
        ImageView deleteIcon;
    }

    private View.OnClickListener mDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The database delete runs on a background thread. The suggestion at the position
            // stored on the icon is taken here, on the UI thread, and removed by its id.
            final Suggestion suggestion = mSuggestList.get((int)v.getTag());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    UserSuggestionDBHelper dbHelper = new UserSuggestionDBHelper(v.getContext());
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    // The id is bound as a parameter to the "_id = ?" clause, and the call returns
                    // the number of rows deleted.
                    int deletedRows = db.delete(
                            "user_suggestion",
                            "_id = ?",
                            new String[]{String.valueOf(suggestion.getId())});
                    dbHelper.close();
                    // The list is left unchanged when no database row matched. remove(Object)
                    // drops the first element equal to the captured suggestion, not the element at
                    // the old position.
                    if(deletedRows > 0) {
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                // the list backs the adapter, so it is only changed on the UI thread
                                mSuggestList.remove(suggestion);
                                notifyDataSetChanged();
                            }
                        });
                    }

                }
            }).start();
        }
    };
}
