/*
 * Confirmation popup shown after an item is added to the reservation list, stating its quantity,
 * name and formatted price. One button just hides it; the other reads the stored session id and
 * asks the host application to open the cart before hiding.
 */
package com.rensavel.mymarket.model;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import at.rensavel.edsp.mymarket.api.model.EDSPCartItem;

import com.rensavel.mymarket.R;
import com.rensavel.mymarket.utils.CommonUtil;
import com.rensavel.mymarket.utils.SessionUtil;

public class ProductAddedDialog extends Dialog {

  private final FragmentActivity activity;

  public ProductAddedDialog(final EDSPCartItem cartItem, final int mainContainerId, FragmentActivity fragmentActivity) {
    super(fragmentActivity);
    this.activity = fragmentActivity;
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.product_added_layout);

    TextView productAddedText = (TextView) findViewById(R.id.productAddedText);
    // Example: quantity 2 and name "Milk" give "2 Milk um ", then the formatted price, a space and
    // the localized suffix string.
    productAddedText.setText(cartItem.getQuantity() + " " + cartItem.getName() + " um " + CommonUtil.formatPrice(fragmentActivity, cartItem.getPrice())
        + " " + fragmentActivity.getString(R.string.wurdeAufIhreReservierungslisteGesetz));

    Button buttonWeiterEinkaufen = (Button) findViewById(R.id.buttonWeiterEinkaufen);
    buttonWeiterEinkaufen.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // hide() keeps the dialog object for reuse, unlike the dismiss() used by ContextDialog.
        ProductAddedDialog.this.hide();

      }
    });

    Button buttonZurReservierungsliste = (Button) findViewById(R.id.buttonZurReservierungsliste);
    buttonZurReservierungsliste.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // The session id is read at click time rather than at construction, so a session stored
        // after the dialog opened is used.
        String sessionId = SessionUtil.readSessionInfo(SessionUtil.SESSION_ID, activity);
        ((LibraryApplication) activity.getApplication()).openMyMarketActivityFragmentCart(activity, sessionId);
        ProductAddedDialog.this.hide();

      }
    });

  }

}
