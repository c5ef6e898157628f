/*
 * Runs the registration screen: it checks the name, email, password, confirmation and phone in
 * that order, and stops at the first failure. It then sends a "user_register" request through
 * RegisterTask and handles the reply in a RegisterCallback. On success it returns to LoginActivity
 * with an empty "from" extra. A code of "-1" opens an error dialog, and other codes show the
 * server message on the email field or as a toast. The sign-in text only finishes this activity.
 */
package lantevik.live.tv.Login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.kauwa.tv.R;

import lantevik.live.tv.utils.AppHelper;
import lantevik.live.tv.utils.CacheHelper;

public class RegisterActivity extends AppCompatActivity {
    Button registerButton;
    TextView signinText;
    EditText nameInput, emailInput, passwordInput, confirmPasswordInput, phoneInput;
    AppHelper appHelper;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        new CacheHelper(this);
        appHelper = new AppHelper(this);
        appHelper.setupWindow(getWindow());

        // The dialog cannot be cancelled. RegisterTask's onStart shows it and onResult dismisses
        // it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.registering));
        progressDialog.setCancelable(false);

        signinText = findViewById(R.id.tv_regis_signin);
        registerButton = findViewById(R.id.register);
        nameInput = findViewById(R.id.et_regis_name);
        emailInput = findViewById(R.id.et_regis_email);
        passwordInput = findViewById(R.id.et_regis_password);
        confirmPasswordInput = findViewById(R.id.et_regis_cpassword);
        phoneInput = findViewById(R.id.et_regis_phone);

        TextView tv = findViewById(R.id.tv);
        tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
        signinText.setTypeface(signinText.getTypeface(), Typeface.BOLD);
        registerButton.setTypeface(registerButton.getTypeface(), Typeface.BOLD);

        // The network request starts only after every field passes validation.
        registerButton.setOnClickListener(v -> {
            if (validateInputs()) {
                performRegister();
            }
        });

        // Finishing returns to the activity below, such as LoginActivity when its sign-up link
        // opened this screen.
        signinText.setOnClickListener(v -> finish());
    }

    private boolean isValidEmail(String email) {
        return email.contains("@") && !email.contains(" ");
    }

    /**
     * Stops at the first failing field, sets its error and moves focus there. Name, email and
     * phone are trimmed, so input made only of spaces counts as empty. The password is not
     * trimmed: "abc " is rejected by the trailing-space check, while " abc" passes.
     */
    private Boolean validateInputs() {
        if (nameInput.getText().toString().trim().isEmpty()) {
            nameInput.setError(getResources().getString(R.string.enter_name));
            nameInput.requestFocus();
            return false;
        }

        if (emailInput.getText().toString().trim().isEmpty()) {
            emailInput.setError(getResources().getString(R.string.enter_email));
            emailInput.requestFocus();
            return false;
        }

        // This uses the untrimmed text, so " a@b" fails because it contains a space.
        if (!isValidEmail(emailInput.getText().toString())) {
            emailInput.setError(getString(R.string.error_invalid_email));
            emailInput.requestFocus();
            return false;
        }

        if (passwordInput.getText().toString().isEmpty()) {
            passwordInput.setError(getResources().getString(R.string.enter_password));
            passwordInput.requestFocus();
            return false;
        }
        if (passwordInput.getText().toString().endsWith(" ")) {
            passwordInput.setError(getResources().getString(R.string.pass_end_space));
            passwordInput.requestFocus();
            return false;
        }

        if (confirmPasswordInput.getText().toString().isEmpty()) {
            confirmPasswordInput.setError(getResources().getString(R.string.enter_cpassword));
            confirmPasswordInput.requestFocus();
            return false;
        }

        // The comparison is exact and case-sensitive. For example, "Pass1" and "pass1" give the
        // mismatch error on the confirmation field.
        if (!passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
            confirmPasswordInput.setError(getResources().getString(R.string.pass_nomatch));
            confirmPasswordInput.requestFocus();
            return false;
        }

        if (phoneInput.getText().toString().trim().isEmpty()) {
            phoneInput.setError(getResources().getString(R.string.enter_phone));
            phoneInput.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Checks the network before starting the task. Email, password, name and phone go in the
     * twelfth to fifteenth arguments of getAPIRequest, read from the fields at call time.
     */
    private void performRegister() {

        if (appHelper.isNetworkAvailable()) {
            new RegisterTask(new RegisterCallback() {
                @Override
                public void onStart() {
                    progressDialog.show();
                }

                @Override
                public void onResult(String result, String success, String msg) {
                    progressDialog.dismiss();

                    if (result.equals("1")) {
                        switch (success) {
                            case "1":
                                Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // An empty "from" never equals "app", so LoginActivity handles the
                                // later login with its other branch.
                                intent.putExtra("from", "");
                                startActivity(intent);
                                finish();
                                break;
                            // "-1" is the server's own code for this case, and the dialog shows
                            // its message.
                            case "-1":
                                appHelper.showErrorDialog(getString(R.string.error_unauth_access), msg);
                                break;
                            default:
                                // The server text is matched by substring. Any message containing
                                // "already" or "Invalid email format" is shown on the email field,
                                // and any other message becomes a toast.
                                if (msg.contains("already") || msg.contains("Invalid email format")) {
                                    emailInput.setError(msg);
                                    emailInput.requestFocus();
                                } else {
                                    Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                    } else {
                        // Any failure to fetch or parse the response gives a generic message.
                        Toast.makeText(RegisterActivity.this, getString(R.string.err_server), Toast.LENGTH_SHORT).show();
                    }
                }
            }, appHelper.getAPIRequest("user_register",0,  "","","", "","", "","","","", emailInput.getText().toString(), passwordInput.getText().toString(), nameInput.getText().toString(), phoneInput.getText().toString(),"","",null)).execute();
        } else {
            Toast.makeText(RegisterActivity.this, getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
        }
    }
}
