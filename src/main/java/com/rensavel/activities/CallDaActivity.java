/*
 * Shows the call_da layout and, when the call button is tapped, opens a dial action for the number
 * in the call_da_out_tab_number string and reports the call to analytics. An analytics session is
 * opened in onStart and closed in onStop.
 */
package com.rensavel.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.rensavel.R;
import com.rensavel.analytics.AnalyticsFacade;
import com.rensavel.utils.PagesHelper;

public class CallDaActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.call_da);
    }
    
    /**
     * Any view with another id that is routed here is ignored. Only button_call dials and sends
     * the analytics event.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.button_call) {
            PagesHelper.makeDial(this, getString(R.string.call_da_out_tab_number));
            AnalyticsFacade.sendCallDA(view.getContext());
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        
        AnalyticsFacade.openSession(this);   
    }
    
    
    @Override
    protected void onStop() {
        super.onStop();
        
        AnalyticsFacade.endSession(this);
    }

    
}
