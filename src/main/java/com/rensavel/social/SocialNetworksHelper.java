/*
 * Opens the item share dialog and supplies the per-network click handlers behind it.
 * showShareDialog picks which networks the dialog offers from the current page type and the item's
 * actions. It hands the dialog a SocialListener bound to the activity and the item. The listener
 * turns the item's title, description, image and link into share content for each network, tagging
 * the link with a channel query string per network.
 */
package com.rensavel.social;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.addthis.core.AddThis;
import com.addthis.error.ATDatabaseException;
import com.addthis.error.ATSharerException;
import com.crashlytics.android.Crashlytics;
import com.rensavel.RensavelApplication;
import com.rensavel.entity.Action;
import com.rensavel.entity.ActionType;
import com.rensavel.entity.Item;
import com.rensavel.enums.PagesTypes;
import com.rensavel.fragments.SettingsDialogFragment;
import com.rensavel.fragments.ShareDialogFragment;
import com.rensavel.social.twitterutils.TwitterPublishActivity;

public class SocialNetworksHelper {

    /**
     * Holds the activity and item for one dialog, and each click handler reads the item when it is
     * clicked.
     */
    public static class SocialListener {

        private FragmentActivity mActivity;
        private Item mItem;

        public SocialListener(FragmentActivity activity, Item item) {
            mActivity = activity;
            mItem = item;
        }

        public void onShareFacebookClick() {
            String imageUrl = null;
            if (mItem.getEnclosure() != null) {
                imageUrl = mItem.getEnclosure().getUrl();
            }
            // ContentStorage gets the link separately, and the channel tag is appended to it as a
            // query string, e.g. link L becomes L?channel=facebook.
            ContentStorage contentStorage = new ContentStorage(mItem.getTitle(), mItem.getDescription(), imageUrl);
            contentStorage.url = mItem.getLink();
            contentStorage.url += "?channel=facebook";
            // Exceptions from AddThis are printed and otherwise ignored.
            try {
                AddThis.shareItem(mActivity, "facebook", contentStorage.url, contentStorage.title, contentStorage.description);
            } catch (ATDatabaseException e) {
                e.printStackTrace();
            } catch (ATSharerException e) {
                e.printStackTrace();
            }
        }

        public void onShareTwitterClick() {
            // Builds a message of title, description and tagged link joined by newlines, leaving
            // out empty parts. For example, title Cafe, an empty description and link L give Cafe,
            // a newline, then L?channel=tweet.
            final StringBuffer msgData = new StringBuffer();
            msgData.append(mItem.getTitle());
            String description = mItem.getDescription();
            if (!TextUtils.isEmpty(description)) {
                msgData.append("\n");
                msgData.append(description);
            }
            String link = mItem.getLink();
            if (!TextUtils.isEmpty(link)) {
                msgData.append("\n");
                msgData.append(link);
                msgData.append("?channel=tweet");
            }
            Intent tweet = TwitterPublishActivity.createIntent(mActivity, msgData.toString());
            mActivity.startActivity(tweet);
        }

        public void onShareGooglePlusClick() {
            final StringBuffer msgData = new StringBuffer(); 
            String description = mItem.getDescription();
            if (!TextUtils.isEmpty(description)) {
                msgData.append("\n");
                msgData.append(description);
            }
            String link = mItem.getLink();
            if (!TextUtils.isEmpty(link)) {
                msgData.append("\n");
                msgData.append(link);
                msgData.append("?channel=gplus");
            }

            Crashlytics.log("GoogleplusActivity - DISABLED!!!");
        }

        public Item getItem() {
            return mItem;
        }
    };

    /**
     * Adds a ShareDialogFragment in a new transaction. The commit allows state loss, so it still
     * goes through after the activity has saved its state.
     */
    public static void showShareDialog(FragmentActivity activity, Item item) {
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transact = manager.beginTransaction();
        ShareDialogFragment shareDialog = new ShareDialogFragment();
        shareDialog.setSocialListener(new SocialListener(activity, item));

        PagesTypes _pagesTypes = ((RensavelApplication) activity.getApplication()).getCurrentPageType();
        // White pages hide all three networks. Elsewhere each network is shown only when the item
        // has that action and the action is enabled, so a missing action hides it.
        if(_pagesTypes==PagesTypes.WHITE_PAGES)
            shareDialog.showInSocial(false, false, false);
        else {
            boolean showFacebook = false, showTwitter = false, showGooglePlus = false;
            Action action = item.getAction(ActionType.showFacebookLink);
            showFacebook = ((action != null) && action.isEnabled());
            action = item.getAction(ActionType.showTwitter);
            showTwitter = ((action != null) && action.isEnabled());
            action = item.getAction(ActionType.showGooglePlus);
            showGooglePlus = ((action != null) && action.isEnabled());
            shareDialog.showInSocial(showFacebook, showTwitter, showGooglePlus);
        }
        transact.add(shareDialog, SettingsDialogFragment.TAG);
        transact.commitAllowingStateLoss();
    }

}
