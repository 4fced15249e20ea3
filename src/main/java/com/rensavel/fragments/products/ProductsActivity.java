/*
 * Hosts product fragments. startActivity either opens this activity with an intent or, when the
 * caller's layout has a right overlay pane, puts the fragment named by the intent straight into
 * that pane. Both paths end in addFragment, which builds the fragment from the intent's FRAGMENT
 * extra and pushes it onto the back stack. Once the base activity reports data is ready, it loads
 * pages behind a progress dialog and then moves on to PagesTabActivity.
 */
package com.rensavel.fragments.products;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.rensavel.R;
import com.rensavel.activities.BaseActivity;
import com.rensavel.activities.PagesTabActivity;
import com.rensavel.adapters.NavigationDrawerListAdapter;
import com.rensavel.entity.RensavelError;
import com.rensavel.mymarket.activities.CartFragment;
import com.rensavel.mymarket.activities.UserDataFragment;
import com.rensavel.utils.DimProgressDialog;

public class ProductsActivity extends BaseActivity implements
        CartFragment.OnFragmentInteractionListener, UserDataFragment.OnFragmentInteractionListener {
    public static final String FRAGMENT = "fragment";

    public static void startActivity(Context context, Intent newIntent) {

        // The context must be a FragmentActivity; any other context fails this cast before the
        // layout is checked.
        FragmentActivity activity = (FragmentActivity) context;

        // On layouts with a right overlay pane the fragment is shown there instead of a new activity
        int overlayContentRightId = R.id.overlay_content_right;
        ViewGroup overlayRight = (ViewGroup) activity.findViewById(overlayContentRightId);
        if (overlayRight == null) {
            context.startActivity(newIntent);
        } else {
            addFragment(activity, newIntent, overlayContentRightId);
        }
    }

    private static void addFragment(FragmentActivity activity, Intent intent, int fragmentDestinationLayoutId) {
        // The intent must carry extras. FRAGMENT names a ProductBaseFragment subclass, and the
        // whole extras bundle becomes that fragment's arguments, so the fragment reads the same
        // keys the caller put.
        Bundle extras = intent.getExtras();
        String fragmentClassName = extras.getString(FRAGMENT);

        ProductBaseFragment fragment = (ProductBaseFragment) Fragment
                .instantiate(activity, fragmentClassName, extras);

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

        transaction.replace(fragmentDestinationLayoutId, fragment);

        // Putting the replace on the back stack lets Back restore whatever the container showed
        // before.
        transaction.addToBackStack(null);
        transaction.commit();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_screen);

        new NavigationDrawerListAdapter(this);

        // The first fragment is also put on the back stack, so the first Back press pops it and
        // leaves main_container empty. A recreated activity gets it back from its saved state.
        if (savedInstanceState == null) {
            addFragment(this, getIntent(), R.id.main_container);
        }

    }


    @Override
    protected void dataIsReadyForLoading() {
        dialog = DimProgressDialog.newInstance(this);
        dialog.show();
        // On success the dialog closes and PagesTabActivity opens; on an error the dialog only
        // closes and the user stays here.
        loadPages(new AfterLoadListener() {
            @Override
            public void notifyDataLoaded() {
                dismissDialog();

                Intent intent = new Intent(ProductsActivity.this, PagesTabActivity.class);
                ProductsActivity.this.startActivity(intent);
            }

            @Override
            public void notifyError(RensavelError error) {
                dismissDialog();
            }
        });
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onBackPressed() {
        // super pops the top back-stack entry first, so the count read next already reflects this
        // press; at zero the activity finishes instead of staying open without a fragment.
        super.onBackPressed();
        int cnt = getSupportFragmentManager().getBackStackEntryCount();
        if (cnt == 0) {
            finish();
        }
    }
}
