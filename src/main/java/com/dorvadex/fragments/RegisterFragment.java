/*
 * Collects a trial registration form, checks it and queues a request whose URL carries the entered
 * values as query parameters. checkValidation walks the field ids in order, keeps the email and
 * password values for the match checks and appends each non-empty value through appendURL;
 * checkBoxs then adds the chosen regions. The request is queued only when every field passes, a
 * region is ticked, both pairs match and the email contains "@". Before queueing, LoginFragment
 * gets a "REG" message, and afterwards navigation moves to fragment index 0.
 */
package com.dorvadex.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorvadex.application.SPApplication;
import com.dorvadex.objects.LoginRequest;
import com.dorvadex.polymertrack.MainActivity;
import com.dorvadex.polymertrack.R;
import com.dorvadex.views.SPEditField;
import com.fenvilia.service.DorvaDexRequest;
import com.fenvilia.service.SPDownloadService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RegisterFragment extends SPFragment {
	
	private Button mRegisterBtn;
	private DorvaDexRequest<LoginRequest> mRegisterRequest;
	/**
	 * These values persist across presses. A field that fails checkField keeps whatever an earlier
	 * press stored, and all four start as "".
	 */
	private String emailAddress = "";
	private String emailAddressConfirm = "";
	private String password = "";
	private String passwordConfirm = "";
	private String mUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Start a service Request
		
		mRegisterRequest = new DorvaDexRequest<LoginRequest>();
		mRegisterRequest.setClassType(LoginRequest.class);
		mRegisterRequest.setBroadcast(this.getClass().getName());
		mRegisterRequest.setResponseType(SPDownloadService.ResponseType.JSON);
		mRegisterRequest.setJSONItemName("result");


	}

	@Override
	public View onFragmentCreated(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.fragment_register, container, false);
		
		mRegisterBtn = (Button)mView.findViewById(R.id.btn_register);
		mRegisterBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				onRegister();
			}
		});
		
		((SPEditField)mView.findViewById(R.id.sp_password)).setHasPassword(true);
		
		
		
		
		return mView;
	}
	
	
	public void onRegister(){
		
		///Check the fields.		
		checkValidation(R.id.sp_firstname,R.id.sp_secondname,R.id.sp_CompanyName,
						R.id.sp_Address1,	R.id.sp_Address2,R.id.sp_Address3,R.id.sp_town
						,R.id.sp_Country,R.id.sp_Telephone,R.id.sp_email,R.id.sp_email_confirm,R.id.sp_password
						,R.id.sp_password_confirmation, R.id.sp_howHEar);
			
	}
	
	private void checkValidation(int... id){
		
		boolean validationFailed = false;
		// Reset on each press so parameters never pile up. The base ends in "?" and the first-name
		// case adds no leading "&", so first name must lead the id list from onRegister.
		mUrl = "http://www.app-host.example/api/registerTrial.php?";
		
		for(int i: id){
			
			SPEditField view = ((SPEditField)mView.findViewById(i));
			
			// A failing field marks the form failed, but the loop goes on, so every field is
			// checked in one press.
			if(view.checkField()){
				
				String name = view.getValue();
				
				if(i == R.id.sp_email){
					
					emailAddress = name;
					
				}else if(i == R.id.sp_email_confirm){
					emailAddressConfirm = name;
					
				}else if(i == R.id.sp_password){
					
					password = name;
				}else if(i== R.id.sp_password_confirmation){
					passwordConfirm = name;
					
				}
				
				//Append 
				if(!name.isEmpty()){
				// The confirmation ids have no case in appendURL, so only the first email and
				// password reach the URL. Empty values are left out.
				appendURL(i,name);
				}
				
				
			}else{
				validationFailed = true;
			}
		}
		
		
		// Region flags follow all text fields, giving base?FirstName=...&Asia=true&USA=true.
		boolean hasRegion =  checkBoxs(R.id.cb_Asia,R.id.cb_Europe,R.id.cb_usa);
		
		if(!hasRegion){
			validationFailed = true;
		}
		
		//Check Written Items match
		
		if(!password.equals(passwordConfirm)){
			
			//Show Dialog
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
			
			alert.setTitle("Password Error");
			alert.setMessage("Passwords do no match");
			
			alert.setPositiveButton("OK", null);
			
			alert.show();
			
		}else if(!emailAddress.equals(emailAddressConfirm)){
			
			//Show Dialog
						AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
						
						alert.setTitle("Email Error");
						alert.setMessage("Emails do no match");
						
						alert.setPositiveButton("OK", null);
						
						alert.show();
			
		}else{

		if(!emailAddress.contains("@")){
			validationFailed = true;
			
			//Show Dialog
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
			
			alert.setTitle("Email Error");
			alert.setMessage("Please enter a vaild email address");
			
			alert.setPositiveButton("OK", null);
			
			alert.show();
		}
		
		if(!validationFailed){
		
			Bundle bundle = new Bundle();
			// The REG message is sent before the request is queued, so LoginFragment's thank-you
			// panel does not wait for the server's answer.
			bundle.putInt("REG", 1);
			sendMessage(bundle,LoginFragment.class.getName());		
		
			 mUrl = mUrl.replace(" ", "+");
			
			mRegisterRequest.setUrl(mUrl);
			
			Log.d("Register", "Sending registration request");
			
			SPApplication.getInstance().DataManager.addNetworkCall(mRegisterRequest);
		
			if(mCallBack != null){
				mCallBack.gotoFragment(0);
			}
		}
		
		}
		
		
	}
	
	/**
	 * Returns true when at least one region is ticked and appends a flag for each ticked one. With
	 * none ticked it shows the subcribetoCheckbox hint, which this method never hides.
	 */
	private boolean checkBoxs(int... id){
		
		boolean hasOneSubcription = false;
		
		for(int i: id){
			
			CheckBox view = ((CheckBox)mView.findViewById(i));
			
			if(view.isChecked()){
				hasOneSubcription = true;
				
				switch(i){
				case R.id.cb_Asia:
					mUrl += "&Asia=true";
					break;
					
				case R.id.cb_Europe:
					mUrl += "&Europe=true";
					break;
					
				case R.id.cb_usa:
					mUrl += "&USA=true";
					break;
				}
				
			}
		}
	
		if(!hasOneSubcription){
			
			TextView subcribeVisability = (TextView)mView.findViewById(R.id.subcribetoCheckbox);
			subcribeVisability.setVisibility(View.VISIBLE);
		}
		
		return hasOneSubcription;
		
	}
	
	// Escapes a value for use as a URL query parameter
	private static String encode(String value){
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
	private void appendURL(int i, String name){
			
			// Values are encoded before appending, so "a b&c" becomes "a+b%26c".
			name = encode(name);
			
			switch(i){
			
			case R.id.sp_firstname:
				
				mUrl+= "FirstName="+ name;

				break;
			case R.id.sp_secondname:
				
				mUrl+= "&LastName="+ name;
				
				break;
				
			case R.id.sp_CompanyName:
				
				mUrl+= "&CompanyName="+name;
				
				break;
				
			case R.id.sp_Address1:
				
				mUrl+= "&Address1="+ name;

				break;
				
			case R.id.sp_Address2:
				
				mUrl+= "&Address2="+ name;
				  
				break;
				
			case R.id.sp_Address3:
				
				mUrl+="&Address3="+ name;

				break;
				
			case R.id.sp_town:
				
				mUrl+="&City="+name;

				break;
				
			case R.id.sp_Country:
				
				mUrl+="&Country="+ name;

				break;
				
			case R.id.sp_Telephone:
				
				mUrl += "&Telephone="+name;

				break;
				
			case R.id.sp_email:
				
				mUrl+= "&Email="+name;

				break;
				
			case R.id.sp_password:
				
				mUrl+= "&Password="+name;
				
				break;
				
			case R.id.sp_howHEar:
				
				mUrl+= "&Hear="+name;
				
				break;
	
			}
			
		
		
		
	}
	
	@Override
	public void onError(String errorMessage) {
		// On error the overlay is hidden and the fragment backs out.
		super.onError(errorMessage);
		
		((MainActivity)getActivity()).hideIndeterminateProgressBar();
		onBackPressed();
		
	}
	
	
}
