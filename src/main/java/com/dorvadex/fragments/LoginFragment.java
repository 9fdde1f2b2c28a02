/*
 * Signs a user in through the sign-in web API, either automatically from stored credentials when
 * the view is built, or from the form when the login button is pressed. Both paths reuse the one
 * request set up in onCreate, change only its URL and queue it with the application's data
 * manager. onNetworkRequestFinished reads the first parsed result and either reports the outcome
 * to HomeFragment and moves to the parent fragment, or shows an error in a shared message panel.
 * The same panel shows thank-you text when RegisterFragment sends a "REG" message.
 */
package com.dorvadex.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnomex.applicationstorage.ApplicationDataUtils;
import com.dorvadex.application.SPApplication;
import com.dorvadex.objects.LoginRequest;
import com.dorvadex.polymertrack.MainActivity;
import com.dorvadex.polymertrack.R;
import com.fenvilia.service.DorvaDexRequest;
import com.fenvilia.service.SPDownloadService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoginFragment extends SPFragment implements View.OnClickListener {
	
	private Button mBtn_Login;
	private Button mBtn_Register;
	private EditText mAccountRef;
	private EditText mPassword;
	/**
	 * Built once and shared by the remembered and manual sign-in paths; only its URL changes
	 * between calls, and onNetworkRequestFinished reads its parsed list.
	 */
	private DorvaDexRequest<LoginRequest> mRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The request must be fully set up here, before onFragmentCreated, because that method may
		// queue it at once. Results are parsed as LoginRequest objects from the JSON item
		// "result".
		mRequest = new DorvaDexRequest<LoginRequest>();
		mRequest.setClassType(LoginRequest.class);
		mRequest.setBroadcast(this.getClass().getName());
		mRequest.setResponseType(SPDownloadService.ResponseType.JSON);
		mRequest.setJSONItemName("result");
	}

	@Override
	public View onFragmentCreated(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.fragment_login, container, false);
		
		mBtn_Login = (Button)mView.findViewById(R.id.btn_login);
		mBtn_Register = (Button)mView.findViewById(R.id.btn_register);
		
		mBtn_Login.setOnClickListener(this);
		mBtn_Register.setOnClickListener(this);
			
		mAccountRef =(EditText)mView.findViewById(R.id.ed_account_ref);
		mPassword = (EditText)mView.findViewById(R.id.ed_password);
		
		// Auto sign-in runs only when REMEMBER is stored as true and both stored credentials are
		// non-empty. Otherwise the form simply waits for input.
		boolean checked =  ApplicationDataUtils.getUserDataBoolean(getActivity(), "REMEMBER");
		
		if(checked){
			
			String username = ApplicationDataUtils.getUserDataString(getActivity(), "USERNAME");
			String password = ApplicationDataUtils.getUserDataString(getActivity(), "PASSWORD");
			
			if(username != null && !username.isEmpty() && password != null && !password.isEmpty()){
			String url = "http://www.app-host.example/api/signin.php?accountRef=" + encode(username) + "&password=" + encode(password);
			mRequest.setUrl(url);
			
			//Show Loading Bar
			showLoadingBar();
			
			SPApplication.getInstance().DataManager.addNetworkCall(mRequest);
			}
		}
		
		
		return mView;	
	}
	
	// Escapes a value for use as a URL query parameter
	private static String encode(String value){
		// URLEncoder turns spaces into "+" and reserved characters into percent escapes, so "a
		// b&c" becomes "a+b%26c". Every Java platform must support UTF-8, so the raw-value
		// fallback is not expected to run.
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	/**
	 * In this fragment the overlay is hidden again by onFragmentResume, onError, or a failed
	 * sign-in result.
	 */
	public void showLoadingBar(){
		((MainActivity) getActivity()).showIndeterminateProgressBar();
		((MainActivity) getActivity()).setIndeterminateProgressBarText("Signing in...");
		((MainActivity) getActivity()).setLoadingBackground(getResources().getDrawable(R.drawable.blur_bg));
	}
	
	@Override
	public void onFragmentResume(){
		// Each return to the front clears the overlay, hides sign-out, removes home and up
		// navigation, sets the sign_in title and hides the keyboard through the inflated view's
		// window token.
		super.onFragmentResume();	
		
		((MainActivity)getActivity()).hideIndeterminateProgressBar();
		((MainActivity)getActivity()).signOutVisability(false);

		getSherlockActivity().getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSherlockActivity().getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSherlockActivity().getSupportActionBar().setTitle(getActivity().getString(R.string.sign_in));
		getSherlockActivity().invalidateOptionsMenu();
		
		  InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
		
		
	}
	
	@Override
	public void onReceiveMessage(Bundle message) {
		super.onReceiveMessage(message);
		
		if(message != null){
			
			//From Register Fragment
			if(message.getInt("REG") == 1){
				// getInt returns 0 for a missing key, so only a bundle with REG set to 1 shows the
				// thank-you panel.
				finishedRegistering();
			}
		
		}
	}
	
	@Override
	public void onNetworkRequestFinished(String URLRequest) {
		 super.onNetworkRequestFinished(URLRequest);
		 
		 // Only the first parsed item is used. A null or empty list leaves the screen unchanged,
		 // including any overlay.
		 if(mRequest.getList() != null && mRequest.getList().size() > 0){
			 Bundle bundle = new Bundle();
			 LoginRequest request = mRequest.getList().get(0);
			 
			 //1 - Could login
			 
			if(request.Result == 1){
				bundle.putInt("LOGIN", 1);
				sendMessage(bundle,HomeFragment.class.getName());
				
			    if(mCallBack != null){
			    	mCallBack.gotoParentFragment(1);
			    }
			}else if(request.Result == -1){
				((MainActivity)getActivity()).hideIndeterminateProgressBar();
				errorMessage(request.Message);
				
			}else if(request.Result == -2){
				
			
				bundle.putInt("LOGIN", -1);
				sendMessage(bundle,HomeFragment.class.getName());
				
			    if(mCallBack != null){
			    	mCallBack.gotoParentFragment(1);
			    }			
			}else{
				((MainActivity)getActivity()).hideIndeterminateProgressBar();
				errorMessage("Error");
			}
		}	 
	}
	
	@Override
	public void onError(String errorMessage) {
		super.onError(errorMessage);
		((MainActivity)getActivity()).hideIndeterminateProgressBar();
	

	}
	
	@Override
	public void onClick(View v) {
		if(v.equals(mBtn_Login)){
		
			// Nothing happens without mCallBack. The password is checked only once the username is
			// non-empty, so a blank password is reported only after a username is entered.
			if(mCallBack != null){
				//Info
				String username = mAccountRef.getText().toString();
				String password = mPassword.getText().toString();
				 String url;
				
				
				//Check Username
				if(username.isEmpty()){
					((TextView)mView.findViewById(R.id.blank_username)).setVisibility(View.VISIBLE);
					
				}else{
					((TextView)mView.findViewById(R.id.blank_username)).setVisibility(View.GONE);
					
					if(password.isEmpty()){
						((TextView)mView.findViewById(R.id.blank_password)).setVisibility(View.VISIBLE);
					}else{
						((TextView)mView.findViewById(R.id.blank_password)).setVisibility(View.GONE);
						
											
					// REMEMBER is saved on every valid press, but credentials are saved only when
					// the box is ticked. Unticking leaves earlier credentials stored, while
					// REMEMBER false stops the auto sign-in.
					ApplicationDataUtils.setUserData(getActivity(), "REMEMBER", ((CheckBox)mView.findViewById(R.id.ch_rememberme)).isChecked());
					
					if(((CheckBox)mView.findViewById(R.id.ch_rememberme)).isChecked()){
					ApplicationDataUtils.setUserData(getActivity(), "USERNAME", username);
					ApplicationDataUtils.setUserData(getActivity(), "PASSWORD", password);
					}
					
					// Hiding the shared panel clears any earlier error or thank-you text before
					// the new attempt.
					LinearLayout mLayout = (LinearLayout)mView.findViewById(R.id.register);
					mLayout.setVisibility(View.GONE);
					
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
					      Context.INPUT_METHOD_SERVICE);

					if(mPassword.isFocused()){
					// hides the software keyboard 
					    imm.hideSoftInputFromWindow(mPassword.getWindowToken(), 0);

					}else{
						imm.hideSoftInputFromWindow(mAccountRef.getWindowToken(), 0);
					}

					
					//GoTo Signin API
					
					url = "http://www.app-host.example/api/signin.php?accountRef=" + encode(username) + "&password=" + encode(password);
					mRequest.setUrl(url);
					
					if(!username.isEmpty() || !password.isEmpty()){
					//Show Loading Bar
					showLoadingBar();
				
					SPApplication.getInstance().DataManager.addNetworkCall(mRequest);
					}
					
					
				}
					
			}
		}
			
		}else if(v.equals(mBtn_Register)){
			
				if(mCallBack != null){
				mCallBack.gotoFragment(1);
				}
			
		}
	}
	
	/**
	 * Reuses the registration panel as an error box, titled "Error", whose body for result -1 is
	 * the server's own text.
	 */
	private void errorMessage(String message){
		
		LinearLayout mLayout = (LinearLayout)mView.findViewById(R.id.register);
		mLayout.setVisibility(View.VISIBLE);
		
		//TitleView
		TextView title = (TextView)mView.findViewById(R.id.registerTitle);
		title.setText("Error");
		
		//Message
		TextView messageText = (TextView)mView.findViewById(R.id.registerMessage);
		messageText.setText(message);	
		
	}
	
	/**
	 * Fills the same panel with register_thankyou and register_note; only the REG message from
	 * RegisterFragment triggers it.
	 */
	private void finishedRegistering(){
		LinearLayout mLayout = (LinearLayout)mView.findViewById(R.id.register);
		mLayout.setVisibility(View.VISIBLE);
		
		//TitleView
		TextView title = (TextView)mView.findViewById(R.id.registerTitle);
		title.setText(R.string.register_thankyou);
		
		//Message
		TextView message = (TextView)mView.findViewById(R.id.registerMessage);
		message.setText(R.string.register_note);	
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
	}
}
