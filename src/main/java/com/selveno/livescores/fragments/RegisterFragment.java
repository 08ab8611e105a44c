/*
 * Collects a username, phone and email, checks them on the device, then posts them to the
 * registration API. The submit button's listener runs validateInputs first and calls
 * submitRegistration only if every check passes. submitRegistration shows a progress dialog, sends
 * the three trimmed values asynchronously, and the callback hides the progress and reports the
 * outcome with a message.
 */
package com.selveno.livescores.fragments;

import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.selveno.R;
import com.selveno.utility.CricColor;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterFragment extends BaseFragment {

    private EditText usernameInput, phoneInput, emailInput;

    /**
     * Validation runs before any request, so an invalid form never reaches the network.
     */
    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (validateInputs()) {
                submitRegistration();
            }
        }
    };

    private void setupViews(View view) {
        usernameInput = (EditText) view.findViewById(R.id.edt_username_reg);
        phoneInput = (EditText) view.findViewById(R.id.edt_phone_reg);
        emailInput = (EditText) view.findViewById(R.id.edt_email_reg);
        View btnSubmit = view.findViewById(R.id.btn_submit_reg);
        btnSubmit.setOnClickListener(submitListener);
    }

    /**
     * Checks the fields in order username, phone, email and stops at the first failure, showing a
     * toast and moving focus to that field; returns true only if all three pass.
     */
    private boolean validateInputs() {
        final String USERNAME_PATTERN = "[^a-z0-9]";
        Pattern.compile(USERNAME_PATTERN, Pattern.CASE_INSENSITIVE);

        View focusView;

        // Only emptiness is checked for the username; any non-blank text passes.
        if (usernameInput.getText().toString().trim().isEmpty()) {
            Toast.makeText(getActivity(), "Please enter valid Username", Toast.LENGTH_SHORT).show();
            focusView = usernameInput;
            focusView.requestFocus();
            return false;
        } else if (phoneInput.getText().toString().trim().isEmpty() || (phoneInput.getText().toString().trim().length() < 10)) {
            Toast.makeText(getActivity(), "Please enter valid Phone", Toast.LENGTH_SHORT).show();
            focusView = phoneInput;
            focusView.requestFocus();
            return false;
        } else if (emailInput.getText().toString().trim().isEmpty() || !(Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString().trim()).matches())) {
            Toast.makeText(getActivity(), "Please  enter valid Email", Toast.LENGTH_SHORT).show();
            focusView = emailInput;
            focusView.requestFocus();
            return false;
        }
        return true;
    }

    private void submitRegistration() {
        if (isNetworkAvailable()) {
            try {
                showProgress("Please wait..");
                Map<String, String> map = new HashMap<>();
                // The server reads the fields under the keys Name, Phone and useremail.
                map.put("Name", "" + usernameInput.getText().toString().trim().trim());
                map.put("Phone", "" + phoneInput.getText().toString().trim());
                map.put("useremail", "" + emailInput.getText().toString().trim());

                // Registration uses its own base URL, baseURLReg, not the one used by the match
                // fragments.
                Call<Object> call = createApi(baseURLReg()).registerUser(map);

                call.enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        // Any 2xx status counts as success and clears all three fields; every
                        // other status is reported as a taken username.
                        if (response.isSuccessful()) {
                            usernameInput.setText("");
                            phoneInput.setText("");
                            emailInput.setText("");
                            showMessage("Registered Successfully !");
                        } else {
                            showMessage("Username Already Exist !");
                        }
                        hideProgress();
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        Log.e(" HomeActivity error ", t.toString());
                        hideProgress();
                        // A transport error hides the progress and shows the same no-internet
                        // message as the offline branch.
                        showMessage(getString(R.string.no_internet));
                    }
                });
            } catch (Exception e) {
            }
        } else {
            showMessage(getString(R.string.no_internet));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.register_fragment, container, false);
        // The shared color setup runs before the views are wired.
        CricColor.getInstance().applyColors();
        setupViews(view);
        return view;
    }
}
