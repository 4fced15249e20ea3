/*
 * Shows the details of a white-pages item, adding a data-source row to the layout handled by
 * DetailsFragmentBase. It picks its own layout and swaps in a view holder subclass that has an
 * extra text view. After the base fills the data, it shows or hides the data-source block and its
 * separator.
 */
package com.rensavel.fragments.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensavel.R;
import com.rensavel.entity.Item;
import com.rensavel.entity.ItemExt;

public class DetailsFragmentWhitePages extends DetailsFragmentBase {

    public static final String TAG = DetailsFragmentBase.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before the base onCreateView runs so that call sees the white-pages layout id.
        mCurrentFragmentLayout = R.layout.details_white_pages;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void setData(ItemDetails itemDetails) {
        Item item = itemDetails.getItem();
        // Cleared before the base fills the views, so a reused view does not keep rows from an
        // earlier item; the actions list is cleared only on tablets.
        viewHolder.propertyListLayout.removeAllViews();

        if (getResources().getBoolean(R.bool.isTablet)) {
            viewHolder.actionsList.removeAllViews();
        }

        super.setData(itemDetails);

        // Runs after the base setData so the info and description visibility it sets is final when
        // the separator is chosen.
        setDataSource(item.getItemDetails());
    }

    @Override
    public void showPopup() {
        super.showPopup();
    }

    private void setDataSource(ItemExt itemDetails) {
        // The separator shows only when both the info and description blocks are visible and hides
        // when either is gone. Without a data source, the whole block is hidden.
        if ((itemDetails != null) && (itemDetails.getDataSource() != null)) {
            if (viewHolder.infoLinearLayout.getVisibility() == View.GONE) {
                viewHolder.separatorSourceDescriptionView.setVisibility(View.GONE);
            } else if (viewHolder.descriptionLinearLayout.getVisibility() == View.GONE) {
                viewHolder.separatorSourceDescriptionView.setVisibility(View.GONE);
            } else {
                viewHolder.separatorSourceDescriptionView.setVisibility(View.VISIBLE);
            }

            ((ViewHolderWP) viewHolder).dataSourceTextView.setText(itemDetails.getDataSource());
            viewHolder.dataSourceLinearLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dataSourceLinearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViewHolder(View view) {
        // Created before the base call so the base fills this subclass instance, which keeps the
        // ViewHolderWP casts in this class valid.
        viewHolder = new ViewHolderWP();
        super.initViewHolder(view);

        viewHolder.dataSourceLinearLayout = (LinearLayout) view.findViewById(R.id.wdDataSourceLayout);
        ((ViewHolderWP) viewHolder).dataSourceTextView = (TextView) view.findViewById(R.id.wdDataSource);
    }

    protected class ViewHolderWP extends ViewHodler {
        public TextView dataSourceTextView;
    }

}
