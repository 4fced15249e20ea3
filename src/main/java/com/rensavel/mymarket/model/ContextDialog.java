/*
 * Builds a title-less popup menu for an order's merchant, offering up to three entries: the
 * merchant's detail page, its terms link, and a message thread for the order. Each entry is made
 * visible and given a click handler only by its setter, so the full constructor decides which
 * entries appear, while the short constructor only inflates the layout. Every click handler acts
 * and then dismisses the dialog.
 */
package com.rensavel.mymarket.model;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.rensavel.mymarket.R;
import com.rensavel.mymarket.activities.ConversationFragment;

public class ContextDialog extends Dialog {

  private String merchantId;
  private String merchantName;
  private boolean readOnly;
  private String orderId;
  private String cryptedSid;
  private String merchantAgbLink;
  private String sessionId;
  private FragmentActivity activity;


  /**
   * constructor without any links set
   */
  public ContextDialog(FragmentActivity fragmentActivity) {
    super(fragmentActivity);
    this.activity = fragmentActivity;
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.context_menu);
  }

  /**
   * constructor to set the links of the dialog depending on the merchant and order
   */
  public ContextDialog(FragmentActivity activity, String sessionId, String cryptedSid, String merchantAgbLink, String orderId, String merchantId,
                       String merchantName, boolean readOnly) {
    // Chaining runs requestWindowFeature before setContentView, the order Dialog requires, and the
    // setters below need that inflated layout for findViewById.
    this(activity);
    this.sessionId = sessionId;
    this.cryptedSid = cryptedSid;
    this.merchantAgbLink = merchantAgbLink;
    this.orderId = orderId;
    this.merchantId = merchantId;
    this.merchantName = merchantName;
    this.readOnly = readOnly;

    setCompanyLink();
    setAgbsLink();
    // Without an order id there is no conversation to open, so the message entry is not made
    // visible or wired.
    if (orderId != null) {
      setSendMessageLink();
    }
  }


  /**
   * sets companyLink of dialog
   */
  public void setCompanyLink() {
    TextView companyLink = (TextView) findViewById(R.id.companyLink);
    companyLink.setVisibility(View.VISIBLE);
    companyLink.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((LibraryApplication) activity
            .getApplication()).startDetailPageYP(cryptedSid, activity);
        dismiss();
      }
    });
  }

  /**
   * sets agbLink of dialog
   */
  public void setAgbsLink() {
    if (merchantAgbLink != null) {
      TextView agbsLink = (TextView) findViewById(R.id.agbsLink);
      agbsLink.setVisibility(View.VISIBLE);
      agbsLink.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Any non-null string is parsed, and startActivity throws ActivityNotFoundException if
          // no app can handle the resulting URI.
          Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(merchantAgbLink));
          activity.startActivity(browserIntent);
          dismiss();
        }
      });
    }
  }

  /*
  sets link to send a message to merchant
   */

  public void setSendMessageLink() {
    TextView sendMessage = (TextView) findViewById(R.id.sendMessageLink);
    sendMessage.setVisibility(View.VISIBLE);
    sendMessage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ConversationFragment conversationFragment = ConversationFragment.newInstance(sessionId, orderId, merchantId,
            merchantName, readOnly);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.mymarket_main_container, conversationFragment);
        // The back-stack entry lets the back button return from the conversation to the screen it
        // replaced.
        transaction.addToBackStack(null);
        transaction.commit();
        dismiss();
      }
    });
  }


}
