/*
 * First registration step: the user picks a company type and fills in name, description, email,
 * mobile, password and confirmation, and Next moves to Communication_Details only when all of them
 * pass. The radio group writes the type to the session on every change, so the choice is saved
 * even if Next is never pressed. The text fields are saved as one block through createBasicSession
 * only after validation passes. The system back key is blocked, so the only way out without
 * finishing is the login link, which blanks the saved registration data before opening Login.
 */
package com.example.nxtmal_deliveryboy.Register_Screen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.nxtmal_deliveryboy.Login;
import com.example.nxtmal_deliveryboy.R;
import com.example.nxtmal_deliveryboy.Session_NxtMal_D;

public class Register_Trading_Company extends AppCompatActivity {
    EditText shop_name_et,shop_desc_et,shop_email_et,shop_mobile_et,shop_password_et,shop_confirm_password_et;
    RadioGroup company_type_rg;
    RadioButton type_delivery_rb,type_trading_rb;
    Button next_one;
    TextView login_back;
    Session_NxtMal_D session_nxtMal_d;
    /**
     * Fields rather than locals because the anonymous click listener assigns them, and a local
     * captured by an inner class cannot be reassigned.
     */
    String st_name,st_desc,st_email,st_mobile,st_password,st_confirm_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_trading_company);
        // Built before the radio buttons are set, since the preset type is read from it.
        session_nxtMal_d = new Session_NxtMal_D(getApplicationContext());

        shop_name_et = findViewById(R.id.shop_name_et);
        shop_desc_et = findViewById(R.id.shop_desc_et);
        shop_email_et = findViewById(R.id.shop_email_et);
        shop_mobile_et = findViewById(R.id.shop_mobile_et);
        shop_password_et = findViewById(R.id.shop_password_et);
        shop_confirm_password_et = findViewById(R.id.shop_confirm_password_et);
        company_type_rg = findViewById(R.id.company_type_rg);
        type_delivery_rb = findViewById(R.id.type_delivery_rb);
        type_trading_rb = findViewById(R.id.type_trading_rb);
        next_one = findViewById(R.id.next_one);
        login_back = findViewById(R.id.login_back);

        // The type preset by Login (or chosen before) is shown checked. Additonal_Details tests it
        // for "Trading"; anything else counts as Delivery.
        if ("Trading".equals(session_nxtMal_d.getRegisterType())) {
            // The listener is only attached below, so this programmatic check does not fire it and
            // does not write the type back to the session.
            type_trading_rb.setChecked(true);
        } else {
            type_delivery_rb.setChecked(true);
        }

        company_type_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id, including -1 if the group were cleared, is saved as "Delivery".
                if (checkedId == R.id.type_trading_rb) {
                    session_nxtMal_d.CheckRegister_Type("Trading");
                } else {
                    session_nxtMal_d.CheckRegister_Type("Delivery");
                }
            }
        });

        next_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read fresh on each click and not trimmed, so a field holding only spaces passes
                // the empty checks below.
                st_name = shop_name_et.getText().toString();
                st_desc = shop_desc_et.getText().toString();
                st_email = shop_email_et.getText().toString();
                st_mobile = shop_mobile_et.getText().toString();
                st_password = shop_password_et.getText().toString();
                st_confirm_password = shop_confirm_password_et.getText().toString();

                // The checks run in this order and only the first failure is shown; with both name
                // and email empty, only " Enter Company Name " appears.
                if (st_name.equals("")) {
                    Toast.makeText(getApplicationContext(), " Enter Company Name ", Toast.LENGTH_SHORT).show();
                } else if (st_desc.equals("")) {
                    Toast.makeText(getApplicationContext(), " Enter Description ", Toast.LENGTH_SHORT).show();
                } else if (st_email.equals("")) {
                    Toast.makeText(getApplicationContext(), " Enter your EmailId ", Toast.LENGTH_SHORT).show();
                } else if (st_mobile.equals("")) {
                    Toast.makeText(getApplicationContext(), " Enter Mobile Number ", Toast.LENGTH_SHORT).show();
                } else if (st_password.equals("")) {
                    Toast.makeText(getApplicationContext(), " Enter your Password ", Toast.LENGTH_SHORT).show();
                } else if (st_confirm_password.equals("")) {
                    Toast.makeText(getApplicationContext(), " Enter Confirm Password ", Toast.LENGTH_SHORT).show();
                } else if (!st_password.equals(st_confirm_password)) {
                    Toast.makeText(getApplicationContext(), " Password and Confirm Password do not match ", Toast.LENGTH_SHORT).show();
                } else {
                    // Confirmation is stored alongside the password; at this point the two are
                    // equal.
                    session_nxtMal_d.createBasicSession(st_name, st_desc, st_email, st_mobile, st_password, st_confirm_password);
                    Intent intent = new Intent(Register_Trading_Company.this, Communication_Details.class);
                    // finish() removes this screen, so it does not remain in the back stack under
                    // Communication_Details.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });

        login_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Register_Trading_Company.this, Login.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Blanks the basic-session fields and the referral, as the next two screens do.
                session_nxtMal_d.createBasicSession("","","","","","");
                session_nxtMal_d.createReferralSession("");
                // The session is blanked before Login starts, so Login never sees the half-entered
                // data.
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes this screen.
        Toast.makeText(getApplicationContext(),"you can't go back to previous page..! you may go back to login page by pressing ' Back to login '",Toast.LENGTH_LONG).show();
    }
}
