/*
 * Dialog of share buttons for one listing. The caller sets a SocialListener and, before showing,
 * which social buttons appear; onCreateView reads those flags, hides the buttons switched off and
 * routes each tap to onClick. Social taps go to the listener, while the remaining button builds a
 * share intent for the listener's item and the current page type and opens a chooser. Every tap
 * closes the dialog.
 */
package com.rensavel.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rensavel.RensavelApplication;
import com.rensavel.R;
import com.rensavel.enums.PagesTypes;
import com.rensavel.social.SocialNetworksHelper;
import com.rensavel.utils.PagesHelper;

/**
 * Share choices for one listing: the social networks the listing allows, and the plain share of
 * its text and vCard with any app.
 */
public class ShareDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Receives the social taps and supplies the item for the plain share; it must be set before
     * any button is tapped.
     */
    private SocialNetworksHelper.SocialListener mSocialListener;
    private boolean mShowFacebook;
    private boolean mShowTwitter;
    private boolean mShowGooglePlus;

    public void setSocialListener(SocialNetworksHelper.SocialListener socialListener) {
        mSocialListener = socialListener;
    }

    /**
     * Must be called before the dialog is shown.
     */
    public void showInSocial(boolean showFacebook, boolean showTwitter, boolean showGooglePlus) {
        // Only read in onCreateView, so later calls do not change a dialog that is already built.
        mShowFacebook = showFacebook;
        mShowTwitter = showTwitter;
        mShowGooglePlus = showGooglePlus;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate, before the dialog is built, to drop its title bar.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_dialog, container, false);
        initButton(view, R.id.share_facebook, mShowFacebook);
        initButton(view, R.id.share_twitter, mShowTwitter);
        initButton(view, R.id.share_googleplus, mShowGooglePlus);
        initButton(view, R.id.share_other, true);
        return view;
    }

    private void initButton(View root, int id, boolean visible) {
        View button = root.findViewById(id);
        // Hidden buttons get the listener too, but GONE views take no taps.
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_facebook) {
            mSocialListener.onShareFacebookClick();
        } else if (id == R.id.share_twitter) {
            mSocialListener.onShareTwitterClick();
        } else if (id == R.id.share_googleplus) {
            mSocialListener.onShareGooglePlusClick();
        } else {
            // Reached by any id besides the three social ones, in practice share_other.
            PagesTypes type = ((RensavelApplication) getActivity().getApplication()).getCurrentPageType();
            Intent shareIntent = PagesHelper.getShareIntent(mSocialListener.getItem(), v, type);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
        }
        dismiss();
    }
}
