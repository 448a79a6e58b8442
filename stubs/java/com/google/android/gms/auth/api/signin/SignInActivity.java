// Stand-in for Google sign-in (com.google.android.gms.auth.api.signin, a sign-in service not
// available here): the account chooser screen. The person types an email and a name and presses
// "Sign in": RESULT_OK with extras EXTRA_EMAIL and EXTRA_NAME, which
// GoogleSignIn.getSignedInAccountFromIntent turns into the account; back gives RESULT_CANCELED.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class SignInActivity extends Activity {

    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_NAME = "name";

    private EditText email;
    private EditText name;
    private Button signIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        LinearLayout.LayoutParams wide = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        email = new EditText(this);
        email.setHint("Email");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        root.addView(email, wide);

        name = new EditText(this);
        name.setHint("Name");
        name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        root.addView(name, new LinearLayout.LayoutParams(wide));

        signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        root.addView(signIn, new LinearLayout.LayoutParams(wide));
        setContentView(root);
    }

    public EditText getEmailField() {
        return email;
    }

    public EditText getNameField() {
        return name;
    }

    public Button getSignInButton() {
        return signIn;
    }

    private void submit() {
        String typedEmail = email.getText().toString().trim();
        String typedName = name.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(typedEmail).matches()) {
            email.setError("Enter your email");
            return;
        }
        if (typedName.isEmpty()) {
            name.setError("Enter your name");
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_EMAIL, typedEmail).putExtra(EXTRA_NAME, typedName));
        finish();
    }
}
