/*
 * One fragment serves both the sign-up and the sign-in forms, switching between them in place with
 * two tab buttons. The type field records which form is showing: loadSignUpData and loadSignInData
 * set it, clear the fields and move the action row, and the action button reads it to choose
 * performSignUp or performSignIn. Those validate input on the main thread and hand it to an
 * AsyncTask that calls SouqBookSystem in the background, then parse its JSON reply in
 * onPostExecute. A successful sign-up stores username and email and switches to the sign-in form;
 * a successful sign-in stores the user ID and replaces this fragment with the settings screen.
 */
package com.sytetec.t4t.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sytetec.t4t.HomeScreenActivity;
import com.sytetec.t4t.R;
import com.sytetec.t4t.system.SouqBookSystem;
import com.sytetec.t4t.utility.NetworkManager;
import com.sytetec.t4t.utility.SharedPreference;

import org.json.JSONObject;

/**
 * Lint objects to a fragment constructor that takes arguments; the annotation silences that check
 * for the one taking screenType.
 */
@SuppressLint("ValidFragment")
public class SignInSignUpFragment extends Fragment {


    Button btnSignUP,btnSignIn,btnAction;
    EditText edtUsername,edtPassword,edtConfirmPassword,edtEmail;

    //1.) Sign In Screen
    // 0.) Sign Up Screen

    int type=0;
    // The system recreates a fragment through this one (the Sign Up screen).
    public SignInSignUpFragment() {
    }

    /**
     * Pass 1 for sign-in; setScreen opens sign-up only for 0, so any other value also opens
     * sign-in, and loadSignInData then resets type to 1.
     */
    public SignInSignUpFragment(int screenType) {
        type=screenType;
    }


    ProgressBar progressData;
    LinearLayout lnrAction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HomeScreenActivity.HOME_SCREEN_ACTIVITY.setFragmentCode(HomeScreenActivity.IFragmentCode.SIGN_IN_UP);
        View rootView = inflater.inflate(R.layout.sign_in_sign_up, container, false);
        setScreen(rootView);
        return rootView;
    }

   /**
    * Runs after inflation and binds every view into the fields that the load and perform methods
    * use later, so none of those may be called before it.
    */
   void setScreen(View rootView){

       btnSignUP=(Button)rootView.findViewById(R.id.btnSignUP);
       btnSignIn=(Button)rootView.findViewById(R.id.btnSignIn);

       btnAction=(Button)rootView.findViewById(R.id.btnAction);

       edtUsername=(EditText)rootView.findViewById(R.id.edtUsername);
       edtPassword=(EditText)rootView.findViewById(R.id.edtPassword);
       edtConfirmPassword=(EditText)rootView.findViewById(R.id.edtConfirmPassword);
       edtEmail=(EditText)rootView.findViewById(R.id.edtEmail);
       progressData=(ProgressBar)rootView.findViewById(R.id.progressData);
       lnrAction=(LinearLayout)rootView.findViewById(R.id.lnrAction);

       // The progress bar stays hidden until a request starts and is hidden again in each task's
       // onPostExecute.
       progressData.setVisibility(View.GONE);
       btnSignIn.setSelected(false);
       btnSignUP.setSelected(false);

       // Picks the first form from the type given at construction; after this, type follows
       // whichever tab was last shown.
       if(type==0){

           loadSignUpData();

       }else {

           loadSignInData();
       }


       //Load Sign In Screen.

       btnSignIn.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
                loadSignInData();
           }
       });

       //Load Sign UP Screen.

       btnSignUP.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

                loadSignUpData();
           }
       });

       //PERFORM ACTION

       btnAction.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {


                // type here reflects the tab on screen, because both load methods overwrite it.
                if(type==0){
                    performSignUp();
                }else if(type==1){
                    performSignIn();
                }

           }
       });




    }

    /**
     * Checks username before password, so only the first missing field is reported. The array
     * order matters: SignIn reads params[0] as username and params[1] as password.
     */
    void performSignIn(){
        // performSignIn


        String username=edtUsername.getText().toString();
        String password=edtPassword.getText().toString();

        String[] details=new String[]{username,password};



        if(username.equals("")){

            Toast.makeText(HomeScreenActivity.HOME_SCREEN_ACTIVITY,HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.please_enter_username), Toast.LENGTH_SHORT).show();

        }else if(password.equals("")){

            Toast.makeText(HomeScreenActivity.HOME_SCREEN_ACTIVITY,HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.please_enter_password), Toast.LENGTH_SHORT).show();

        }else {

            // The progress bar is shown only once validation passes, just before the task starts.
            progressData.setVisibility(View.VISIBLE);
            new SignIn().execute( details);
        }
    }

    void performSignUp(){

        String username=edtUsername.getText().toString();
        String password=edtPassword.getText().toString();
        String confirmPassord=edtConfirmPassword.getText().toString();
        String email=edtEmail.getText().toString();


        // Checks run in order (any empty field, password mismatch, then email format), and only
        // the first failing one produces a toast.
        if(username.equals("")  ||  password.equals("") || confirmPassord.equals("") || email.equals("") ){
            Toast.makeText(HomeScreenActivity.HOME_SCREEN_ACTIVITY,HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.please_enter_all_details), Toast.LENGTH_SHORT).show();

        }else if(!password.equals(confirmPassord)){
            Toast.makeText(HomeScreenActivity.HOME_SCREEN_ACTIVITY,HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.password_must_match), Toast.LENGTH_SHORT).show();
        }else if(!isValidEmail(email)){
            Toast.makeText(HomeScreenActivity.HOME_SCREEN_ACTIVITY,HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.invalid_email), Toast.LENGTH_SHORT).show();
        }else {

            //SIGN UP NOW
            String[] details=new String[]{username,password,email};
            // The order username, password, email is what SignUp reads as params[0] to params[2]
            // and later as dataItems[0] and dataItems[2].
            progressData.setVisibility(View.VISIBLE);

            new SignUp().execute(details);


        }
    }

    public final static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }



    /**
     * Switches to the sign-in form: title, tab highlight and colours, hidden email and confirm
     * fields, cleared username and password. A successful sign-up also calls this, so the fields
     * the user just typed are emptied.
     */
    void loadSignInData(){

        HomeScreenActivity.HOME_SCREEN_ACTIVITY.setTitle(HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.sign_in).toUpperCase());
        type=1;
        btnSignUP.setSelected(false);
        btnSignIn.setSelected(true);
        btnSignIn.setTextColor(Color.WHITE);
        btnSignUP.setTextColor(Color.BLACK);
        edtEmail.setVisibility(View.GONE);
        edtConfirmPassword.setVisibility(View.GONE);

        edtUsername.setText("");
        edtPassword.setText("");

        btnAction.setText(HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.sign_in));

        final RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The top margin is 240 dp here against 340 in loadSignUpData, where two more fields are
        // visible.
        lparams.setMargins(0,getMarginValue(240),0,0);

        lnrAction.setLayoutParams(lparams);
    }

    /**
     * Mirror of loadSignInData for the sign-up form: shows the email and confirm fields and clears
     * all four inputs.
     */
    void loadSignUpData(){

        HomeScreenActivity.HOME_SCREEN_ACTIVITY.setTitle(HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.sign_up).toUpperCase());
        type=0;
        btnSignIn.setSelected(false);
        btnSignUP.setSelected(true);
        btnSignIn.setTextColor(Color.BLACK);
        btnSignUP.setTextColor(Color.WHITE);
        edtEmail.setVisibility(View.VISIBLE);
        edtConfirmPassword.setVisibility(View.VISIBLE);

        edtUsername.setText("");
        edtPassword.setText("");
        edtConfirmPassword.setText("");
        edtEmail.setText("");

        final RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        lparams.setMargins(0,getMarginValue(340),0,0);

        lnrAction.setLayoutParams(lparams);

        btnAction.setText(HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.sign_up));
    }

    /**
     * Converts dp to pixels by screen density and truncates, e.g. 340 at density 1.5 gives 510 px
     * and 240 at 2.75 gives 660.
     */
    int getMarginValue(int margin){
        float d = HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getDisplayMetrics().density;
        int dou = (int)(margin * d);
        return dou;
    }



    /**
     * Sends the sign-up details off the main thread and reports the server's JSON reply on the
     * main thread.
     */
    class SignUp extends AsyncTask<String,String,String> {

        String[] dataItems;
        @Override
        protected String doInBackground(String... params) {

            dataItems=new String[params.length];
            // Keeps the inputs so onPostExecute can store username and email after the reply
            // arrives.
            dataItems=params;

            SouqBookSystem souqBookSystem=new SouqBookSystem();
            String response=souqBookSystem.signUp(params[0],params[1],params[2]);

            Log.i("SignUP","SignUp response "+response);

            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            progressData.setVisibility(View.GONE);

            // A null reply shows nothing; only the progress bar is hidden.
            if (result != null) {

                try {
                    JSONObject data = new JSONObject(result);
                    // "msg" is shown whatever the status; only "success" stores details. A missing
                    // "msg" or "status", or text that is not JSON, jumps to the catch.
                    String response=data.getString("msg");
                    Toast.makeText(HomeScreenActivity.HOME_SCREEN_ACTIVITY, response, Toast.LENGTH_SHORT).show();

                    String statusValue=data.getString("status");
                    if(statusValue.equals("success")){

                        //Store username,email to Shared Preferences; the password is not kept on the device.

                        SharedPreference.storeSharedPreferenceValue(HomeScreenActivity.HOME_SCREEN_ACTIVITY,"UserName",dataItems[0]);
                        SharedPreference.storeSharedPreferenceValue(HomeScreenActivity.HOME_SCREEN_ACTIVITY,"Email",dataItems[2]);
                        loadSignInData();

                    }


                } catch (Exception e) {

                    // Parse failures are reported as a connection problem when the device is
                    // offline; otherwise the raw reply text is shown as it came.
                    if(!NetworkManager.hasConnection(HomeScreenActivity.HOME_SCREEN_ACTIVITY)){
                        Toast.makeText(HomeScreenActivity.HOME_SCREEN_ACTIVITY, HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.connection_failed), Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(HomeScreenActivity.HOME_SCREEN_ACTIVITY, result, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Sends username and password off the main thread and handles the JSON reply like SignUp, with
     * an extra "data" object on success.
     */
    class SignIn extends AsyncTask<String,String,String> {

        @Override
        protected String doInBackground(String... params) {

            SouqBookSystem souqBookSystem=new SouqBookSystem();
            String response=souqBookSystem.signIn(params[0],params[1]);

            Log.i("SignIN","SignIn response "+response);

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            progressData.setVisibility(View.GONE);

            if (result != null) {

                try {
                    JSONObject data = new JSONObject(result);
                    String response=data.getString("msg");
                    String status=data.getString("status");

                    try{


                        // A missing "data" object throws into the inner catch, which shows "msg"
                        // even when the status says success.
                        JSONObject dataResponse=data.getJSONObject("data");

                        if (status.equals("success")){

                            // Successfully signed in - store user ID to the shared preferences for further use.

                            String user_id=dataResponse.getString("user_id");
                            // This stored ID is what SettingFragment reads to choose between its
                            // sign-in and sign-out entries.
                            SharedPreference.storeSharedPreferenceValue(HomeScreenActivity.HOME_SCREEN_ACTIVITY,"UserID",user_id);


                            //openSettings Screen, unless the user has already left this one
                            if(isAdded()){
                                HomeScreenActivity.HOME_SCREEN_ACTIVITY.setFragmentCode(HomeScreenActivity.IFragmentCode.SETTINGS);

                                FragmentManager fragmentManager = getFragmentManager();
                                // commitAllowingStateLoss lets the swap go through even if the
                                // activity has already saved its state, as when the reply arrives
                                // after the app went to the background.
                                fragmentManager.beginTransaction()
                                        .replace(R.id.lnrMainFragment, new SettingFragment())
                                        .commitAllowingStateLoss();
                            }

                            // The toast uses the activity, not the fragment, so it still shows
                            // after the fragment is gone.
                            Toast.makeText(HomeScreenActivity.HOME_SCREEN_ACTIVITY, HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.signin_sucess), Toast.LENGTH_SHORT).show();

                        }else{
                            Toast.makeText(HomeScreenActivity.HOME_SCREEN_ACTIVITY, response, Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        Toast.makeText(HomeScreenActivity.HOME_SCREEN_ACTIVITY, response, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                } catch (Exception e) {

                    // Same fallback as sign-up: offline gives the connection message, otherwise
                    // the unparsed reply is shown.
                    if(!NetworkManager.hasConnection(HomeScreenActivity.HOME_SCREEN_ACTIVITY)){
                        Toast.makeText(HomeScreenActivity.HOME_SCREEN_ACTIVITY, HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.connection_failed), Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(HomeScreenActivity.HOME_SCREEN_ACTIVITY, result, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            super.onPostExecute(result);
        }
    }




}
