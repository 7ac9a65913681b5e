/*
 * A frame holding a title and login and register buttons, inflated from
 * login_register_fragment_layout. setNavigator links the two buttons to a FragmentNavigator
 * through LoginClickListener and RegisterClickListener. Until setNavigator is called, the buttons
 * have no click listeners.
 */
package com.evladex.gui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evladex.R;

public class LoginRegisterView extends FrameLayout {

	private TextView titleView;
	private Button registerButton;
	private Button loginButton;

	public LoginRegisterView(Context context) {
		this(context, null);
	}

	public LoginRegisterView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoginRegisterView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.login_register_fragment_layout, null);

		titleView = (TextView) layout.findViewById(R.id.title_text); 
		loginButton = (Button) layout.findViewById(R.id.login_button);
		
		registerButton = (Button) layout.findViewById(R.id.register_button);
	
		layout.findViewById(R.id.action_back_button);
		addView(layout);
	}
	
	/**
	 * The title is hidden and its text is also set, so input_phone_validation_second appears if
	 * the title is made visible again.
	 */
	public final void hideTitle(int gravity){
		titleView.setVisibility(View.GONE);
		titleView.setText(R.string.input_phone_validation_second);
	}

	/**
	 * Each call replaces both listeners, so the navigator passed last is the one used.
	 */
	public final void setNavigator(FragmentNavigator navigator){
		loginButton.setOnClickListener(new LoginClickListener(this, navigator));
		registerButton.setOnClickListener(new RegisterClickListener(this, navigator));
	}
}
