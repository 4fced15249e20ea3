/*
 * Wires a search field inside a given container. Pressing search or Enter with non-empty text
 * opens ProductsActivity showing a ProductListFragment, with a custom search for the item and the
 * typed term. A clear button empties the field, and setSearchTerm fills it from a page details
 * response.
 */
package com.rensavel.fragments.products;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.rensavel.R;
import com.rensavel.entity.Item;
import com.rensavel.entity.PagesDetailsResponse;

public class ProductsSearchBarView implements TextView.OnEditorActionListener {

    public static final String TAG = ProductsSearchBarView.class.getSimpleName();


    private View mViewContainer = null;
    private Item mItem = null;
	private EditText mSearchTermView = null;

	public ProductsSearchBarView(View viewContainer, Item companyItem) {
		this.mViewContainer = viewContainer;
        this.mItem = companyItem;

        // The container must hold both the search_keyword field and the clear button view, since
        // the constructor wires both.
        this.mSearchTermView = (EditText) viewContainer.findViewById(R.id.search_keyword);


		mSearchTermView.setOnEditorActionListener(this);

		setTextViewClearButton(viewContainer);
	}

	private void setTextViewClearButton(final View view) {
		final View clearButton = view.findViewById(R.id.clear_what_location_btn);
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSearchTermView.setText("");
			}
		});
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// A search starts for the IME search action and for an Enter key release; true is returned
		// for every action, marking it as handled.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            startProductSearch(v);
        }
        if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP) {
            startProductSearch(v);
        }
        return true;
    }

    private void startProductSearch(View v) {
        // Empty text does nothing, so no list is opened for a blank search.
        if (!TextUtils.isEmpty(mSearchTermView.getText())) {
            Intent intent = new Intent(v.getContext(), ProductsActivity.class);
            intent.putExtra(ProductsActivity.FRAGMENT, ProductListFragment.class.getName());

            intent.putExtras(ProductListFragment.setBundle(
                    mItem,
                    ProductListFragment.ProductSearchType.CUSTOM_SEARCH,
                    mSearchTermView.getText().toString())
            );

            ProductsActivity.startActivity(v.getContext(), intent);
        }
    }

    public void setSearchTerm(PagesDetailsResponse data) {
        String searchTerm = "";
        // Each link of the response chain is null-checked; any missing link leaves the field empty
        // rather than keeping the old term.
        if (data!=null && data.getChannel() != null && data.getChannel().getChannelInfo() != null && data.getChannel().getChannelInfo().getSearchTerm() != null) {
            searchTerm = data.getChannel().getChannelInfo().getSearchTerm();
        }
        mSearchTermView.setText(searchTerm);
    }
}
