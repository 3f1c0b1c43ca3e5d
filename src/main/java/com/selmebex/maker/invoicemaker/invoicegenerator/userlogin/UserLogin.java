/*
 * Only local work happens here: signIn checks that the trimmed email is non-empty, overwrites the
 * stored user record through DBNewUser and sets a preference flag. The id, name, currency and
 * subscription are read from the existing record and written back unchanged. The sign-in button,
 * the back button and the system back key all end in backToSettings.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.userlogin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.SettingSection;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.StaticVariables;
import com.selmebex.maker.invoicemaker.invoicegenerator.user.DBNewUser;
import com.selmebex.maker.invoicemaker.invoicegenerator.user.UserPOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.Utils;

/**
 * Sign in for the online backup, which keeps backups under the user's email. The email and
 * password go into user row 0 (its currency and subscription are kept) and prefs "UserInfo" mark
 * the user as logged in. Settings finished itself to come here, so both ways out go back to it.
 */
public class UserLogin extends AppCompatActivity {
    private EditText et_userEmail, et_userPassword;
    private Button btn_signIn, btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        et_userEmail = findViewById(R.id.et_userEmail);
        et_userPassword = findViewById(R.id.et_userPassword);
        btn_signIn = findViewById(R.id.btn_signIn);
        btnBack = findViewById(R.id.btnBack);

        btn_signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backToSettings();
            }
        });
    }

    private void signIn() {
        // The email is trimmed, so spaces alone count as empty; the password below is stored as
        // typed, spaces included.
        String userEmail = et_userEmail.getText().toString().trim();
        if (TextUtils.isEmpty(userEmail)) {
            et_userEmail.setError("Email cannot be empty, enter your email");
            return;
        }
        DBNewUser dbNewUser = new DBNewUser(this);
        // Relies on a record already stored under StaticVariables.USER_ID; its fields are copied
        // into a new object because only currency and subscription have setters.
        UserPOJO usersPOJO = dbNewUser.getItemByid(StaticVariables.USER_ID);
        dbNewUser.updateItem(new UserPOJO(usersPOJO.getUserID(), userEmail, et_userPassword.getText().toString(),
                usersPOJO.getUserName(), usersPOJO.getUserCurrency(), usersPOJO.getUserSubcription()));
        // apply writes the flag in the background, so the Settings screen started right after may
        // run before it reaches disk, though the in-memory preferences already hold it.
        getSharedPreferences("UserInfo", MODE_PRIVATE).edit().putString("prefStatus", "loggedin").apply();
        Utils.FancySuccessToastMessage(this, "You are logged in");
        backToSettings();
    }

    /**
     * overridePendingTransition(0, 0) after finish removes the switch animation, so opening a new
     * Settings screen looks like a return to it.
     */
    private void backToSettings() {
        startActivity(new Intent(UserLogin.this, SettingSection.class));
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Routed like the back button, so the key opens Settings rather than just closing this screen.
     */
    @Override
    public void onBackPressed() {
        backToSettings();
    }
}
