/*
 * Runs the sign-in screen: it checks the typed email and password on the device, then sends a
 * "user_login" request through LoginTask and handles the reply in a LoginCallback on the main
 * thread. When remember-me is set in CacheHelper, the saved email and password fill the fields in
 * onCreate. On a successful login the user is stored in AppConfig and in the cache, MainActivity
 * opens and this screen finishes. The skip button goes to MainActivity without logging in, and the
 * sign-up text opens RegisterActivity.
 */
package lantevik.live.tv.Login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.kauwa.tv.R;
import com.lantevik.library.CheckBok.SmoothCheckBox;

import lantevik.live.tv.Activity.MainActivity;
import lantevik.live.tv.utils.AppHelper;
import lantevik.live.tv.config.AppConfig;
import lantevik.live.tv.utils.CacheHelper;

public class LoginActivity extends AppCompatActivity {

    LinearLayout checkboxLayout;
    SmoothCheckBox rememberMeCheckBox;
    Button loginButton, skipButton;
    TextView signupText;
    EditText emailInput, passwordInput;
    CacheHelper cacheHelper;
    AppHelper appHelper;
    ProgressDialog progressDialog;
    /**
     * Set in onCreate from the launching intent's "from" extra and compared with "app" after a
     * successful login.
     */
    private String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Intent intent = getIntent();
        from = intent.getStringExtra("from");

        cacheHelper = new CacheHelper(this);
        appHelper = new AppHelper(this);
        appHelper.setupWindow(getWindow());

        // The dialog cannot be cancelled. LoginTask's onStart shows it and onResult dismisses it,
        // so it covers the screen for the whole request.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("loading");
        progressDialog.setCancelable(false);

        checkboxLayout = findViewById(R.id.checkbox);
        rememberMeCheckBox = findViewById(R.id.cb_rememberme);
        emailInput = findViewById(R.id.et_login_email);
        passwordInput = findViewById(R.id.et_login_password);
        loginButton = findViewById(R.id.button_login);
        skipButton = findViewById(R.id.button_skip);
        signupText = findViewById(R.id.tv_login_signup);

        skipButton.setTextColor(getResources().getColor(R.color.colorAccent_Light));

        TextView tv = findViewById(R.id.tv);
        tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
        signupText.setTypeface(signupText.getTypeface(), Typeface.BOLD);
        loginButton.setTypeface(loginButton.getTypeface(), Typeface.BOLD);
        skipButton.setTypeface(skipButton.getTypeface(), Typeface.BOLD);

        // Fills the fields with the stored credentials so the user can log in again by just
        // tapping the button.
        if (cacheHelper.isRememberMe()) {
            emailInput.setText(cacheHelper.getEmail());
            passwordInput.setText(cacheHelper.getPassword());
            rememberMeCheckBox.setChecked(true);
        }

        // A tap anywhere in the row flips the checkbox, not only a tap on the box itself.
        checkboxLayout.setOnClickListener(v -> rememberMeCheckBox.setChecked(!rememberMeCheckBox.isChecked()));

        skipButton.setOnClickListener(v -> goToMain());

        signupText.setOnClickListener(v -> {
            Intent registerIntent = new Intent(LoginActivity.this, RegisterActivity.class);
            registerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(registerIntent);
        });

        loginButton.setOnClickListener(v -> attemptLogin());
    }

    /**
     * Clears old errors, then runs every check instead of stopping at the first one. The email
     * checks come last, so when both fields fail the focus ends on the email field. For example,
     * an empty password and the email "a b@c" show both errors, with focus on the email. The login
     * request is sent only when no check failed.
     */
    private void attemptLogin() {
        emailInput.setError(null);
        passwordInput.setError(null);

        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();

        boolean cancel = false;
        View focusView = null;

        if (!isValidPassword(password)) {
            passwordInput.setError(getString(R.string.error_password_sort));
            focusView = passwordInput;
            cancel = true;
        }
        // Only a trailing space is rejected here; a leading space passes. An empty password cannot
        // end in a space, so this message never replaces the empty-password one.
        if (passwordInput.getText().toString().endsWith(" ")) {
            passwordInput.setError(getString(R.string.pass_end_space));
            focusView = passwordInput;
            cancel = true;
        }
        if (TextUtils.isEmpty(email)) {
            emailInput.setError(getString(R.string.cannot_empty));
            focusView = emailInput;
            cancel = true;
        } else if (!isValidEmail(email)) {
            emailInput.setError(getString(R.string.error_invalid_email));
            focusView = emailInput;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            performLogin();
        }
    }
    private boolean isValidEmail(String email) {
        return email.contains("@") && !email.contains(" ");
    }

    /**
     * A password of one space passes this check, but the trailing-space check then catches it.
     */
    private boolean isValidPassword(String password) {
        return password.length() > 0;
    }

    /**
     * Checks the network before starting the task. The request body is built from the field text
     * at the moment of the call, with the email and password in the twelfth and thirteenth
     * arguments of getAPIRequest.
     */
    private void performLogin() {

        if (appHelper.isNetworkAvailable()) {
            new LoginTask(new LoginCallback() {
                @Override
                public void onStart() {
                    progressDialog.show();
                }

                @Override
                public void onResult(String result, String success, String msg, String userId, String userName) {
                    progressDialog.dismiss();

                    // A result of "1" only means the response was read and parsed. success "1"
                    // means the server accepted the credentials, and otherwise msg carries the
                    // server's reason.
                    if (result.equals("1")) {
                        if (success.equals("1")) {
                            // The email comes from the field, not the server reply. userId and
                            // userName keep their empty defaults only if the server omitted them.
                            AppConfig.loginUser = new LoginUser(userId, userName, emailInput.getText().toString(), "");

                            // With remember-me off, only the flag is cleared, so the fields are
                            // not filled on the next launch.
                            if (rememberMeCheckBox.isChecked()) {
                                cacheHelper.setLoginDetails(AppConfig.loginUser, rememberMeCheckBox.isChecked(), passwordInput.getText().toString());
                            } else {
                                cacheHelper.setRememberMe(false);
                            }

                            cacheHelper.setLoggedIn(true);
                            AppConfig.isLoggedIn = true;

                            Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                            if(from.equals("app")) {
                                Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
                                // CLEAR_TOP together with SINGLE_TOP reuses an existing
                                // MainActivity in the task and removes the activities above it,
                                // and finish() then removes this screen.
                                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(mainIntent);
                                finish();
                            }else {
                                Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
                                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(mainIntent);
                                finish();
                            }
                        } else {
                            Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Any failure to fetch or parse the response ends here with a generic
                        // message, whatever msg holds.
                        Toast.makeText(LoginActivity.this, getString(R.string.err_server), Toast.LENGTH_SHORT).show();
                    }
                }
            }, appHelper.getAPIRequest("user_login",0, "","","", "","", "","","","", emailInput.getText().toString(), passwordInput.getText().toString(),  "","","","",null)).execute();
        } else {
            Toast.makeText(LoginActivity.this, getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Leaves the login state in AppConfig and the cache untouched. It only opens MainActivity with
     * CLEAR_TOP and closes this screen.
     */
    private void goToMain() {
        Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
        finish();
    }
}
