/*
 * Launch activity that starts Crashlytics through Fabric, loads a Google Tag Manager container and
 * then hands off to the phone or tablet main activity. The container callback runs when loading
 * finishes or after two seconds. It stores the holder in ContainerHolderSingleton and registers
 * container callbacks on success. In every case it then calls startMainActivity, which logs the
 * app start, forwards this intent's extras and finishes this activity. getSearchIntent makes the
 * same phone-or-tablet choice for a search string.
 */
package com.rensavel.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;
import com.rensavel.R;
import com.rensavel.activities.tablet.TabletRensavelActivity;
import com.rensavel.analytics.AnalyticsFacade;
import com.rensavel.analytics.gtm.ContainerHolderSingleton;
import com.rensavel.analytics.gtm.ContainerLoadedCallback;

import io.fabric.sdk.android.Fabric;

import java.util.concurrent.TimeUnit;

public class StartActivity extends FragmentActivity {

  public static final String INTENT_DATA_SEARCH = "INTENT_DATA_SEARCH";
  public static final String EXTRA_SEARCH = "EXTRA_SEARCH";

  private TagManager tagManager = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Fabric.with(this, new Crashlytics());
    initTagManagerAndStartActivity();
  }

  private void initTagManagerAndStartActivity() {
    tagManager = TagManager.getInstance(this);
    tagManager.setVerboseLoggingEnabled(true);

    // Container load, waiting at most two seconds for a fresh one
    PendingResult<ContainerHolder> pending =
            tagManager.loadContainerPreferFresh("GTM-XXXXXXX", R.raw.gtm_n7ds5m);

    // The main activity is started either way; a failure is only logged.
    pending.setResultCallback(new ResultCallback<ContainerHolder>() {
      @Override
      public void onResult(ContainerHolder containerHolder) {
        // The holder is stored before the status check, so ContainerHolderSingleton receives it
        // even when loading failed.
        ContainerHolderSingleton.setContainerHolder(containerHolder);
        Container container = containerHolder.getContainer();
        if (!containerHolder.getStatus().isSuccess()) {
          Crashlytics.log("initTagManagerAndStartActivity - failure loading container");
          Log.e("StartActivity", "initTagManagerAndStartActivity - failure loading container!");
        } else {
          ContainerHolderSingleton.setContainerHolder(containerHolder);
          ContainerLoadedCallback.registerCallbacksForContainer(container);
          // The listener is told when a newer container becomes available after this one.
          containerHolder.setContainerAvailableListener(new ContainerLoadedCallback());
        }
        startMainActivity();
      }
    }, 2, TimeUnit.SECONDS);
  }

  /**
   * The isTablet boolean resource picks the class. CLEAR_TOP reuses an instance of that activity
   * already in the task by removing the activities above it.
   */
  public static Intent getSearchIntent(Context context, String searchData) {
    Class<?> cls;
    if (context.getResources().getBoolean(R.bool.isTablet)) {
      cls = TabletRensavelActivity.class;
    } else {
      cls = RensavelActivity.class;
    }
    Intent intent = new Intent(context, cls);
    intent.putExtra(EXTRA_SEARCH, searchData);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    return intent;
  }

  private void startMainActivity() {
    AnalyticsFacade.sendStartedApp(this);
    if (getResources().getBoolean(R.bool.isTablet)) {
      startTabletActivity();
    } else {
      startMobileActivity();
    }
    // Finishing removes this launcher from the back stack, so going back from the main activity
    // does not return here.
    StartActivity.this.finish();
  }

  private void startTabletActivity() {
    Intent intent = new Intent(this, TabletRensavelActivity.class);
    // Extras are copied only when present, so any extras given to the launcher reach the main
    // activity unchanged.
    if (getIntent().getExtras() != null) {
      intent.putExtras(getIntent().getExtras());
    }
    startActivity(intent);
  }

  private void startMobileActivity() {
    Intent intent = new Intent(this, RensavelActivity.class);
    if (getIntent().getExtras() != null) {
      intent.putExtras(getIntent().getExtras());
    }
    startActivity(intent);
  }
}
