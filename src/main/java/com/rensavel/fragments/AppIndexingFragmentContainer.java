/*
 * Shows the app-indexing detail layout and wires the activity's share and save-to-contacts buttons
 * to the item of the details fragment in main_container_detail. The previous and next buttons are
 * turned off, because this view has no list to step through.
 */
package com.rensavel.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rensavel.R;
import com.rensavel.analytics.AnalyticsFacade;
import com.rensavel.entity.Item;
import com.rensavel.fragments.details.DetailsFragmentBase;
import com.rensavel.social.SocialNetworksHelper;
import com.rensavel.utils.PagesHelper;

public class AppIndexingFragmentContainer extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout parameters are not applied to the
        // root view.
        return inflater.inflate(R.layout.appindexing_detailview, null, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The buttons live in the activity's layout, not this fragment's, so they are looked up
        // through getActivity().
        setButtons();
        super.onViewCreated(view, savedInstanceState);

    }

    private void setButtons() {
        // Disable prev/next buttons
        getActivity().findViewById(R.id.prev_button).setEnabled(false);
        getActivity().findViewById(R.id.next_button).setEnabled(false);

        getActivity().findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is fetched at click time, so it reflects whatever details fragment sits
                // in the container at that moment.
                Item currentItem = getCurrentItem();
                SocialNetworksHelper.showShareDialog((FragmentActivity) v.getContext(), currentItem);
                AnalyticsFacade.sendShareApp(v.getContext(), currentItem.getUid());
            }
        });

        getActivity().findViewById(R.id.save_to_contacts_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Item currentItem = getCurrentItem();
                PagesHelper.runAddToContacts(v.getContext(), currentItem, 0);

            }
        });

    }

    private Item getCurrentItem(){
        FragmentManager frManager = getActivity().getSupportFragmentManager();
        // The cast assumes the fragment in main_container_detail is a DetailsFragmentBase; an
        // empty container gives null, and the next line then fails.
        DetailsFragmentBase detailFrag = (DetailsFragmentBase) frManager.findFragmentById(R.id.main_container_detail);
        return detailFrag.getDetailItem();
    }
}
