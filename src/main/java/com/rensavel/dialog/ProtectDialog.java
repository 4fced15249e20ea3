package com.rensavel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rensavel.config.RensavelConfig;
import com.rensavel.config.RensavelEnvironment;

/**
 * Lets a tester switch the server environment. Choosing one applies it at once and closes the
 * dialog; the header shows the new environment when it is next drawn.
 */
public class ProtectDialog extends Dialog {

	public ProtectDialog(Context context) {
		super(context);
		setTitle("Environment");

		final RensavelEnvironment[] environments = RensavelEnvironment.values();
		RadioGroup group = new RadioGroup(context);
		for (int i = 0; i < environments.length; i++) {
			RadioButton button = new RadioButton(context);
			button.setId(i + 1);
			button.setText(environments[i].toString());
			button.setChecked(environments[i] == RensavelConfig.getEnvironment());
			group.addView(button);
		}
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RensavelConfig.setEnvironment(environments[checkedId - 1]);
				dismiss();
			}
		});
		setContentView(group);
	}
}
