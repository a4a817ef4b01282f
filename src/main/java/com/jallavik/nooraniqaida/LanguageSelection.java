/*
 * Lets the user pick Urdu or English and then opens StartActivity. Tapping a language image stores
 * its code ("ur" or "en") in PurchasePrefs at once, swaps the three images to show the choice and
 * enables the continue button, which stays disabled until then. Continue only navigates, because
 * the choice is already saved. Skip stores "ur" and navigates the same way.
 */
package com.jallavik.nooraniqaida;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class LanguageSelection extends AppCompatActivity{

    TextView skipButton, continueButton;
    ImageView selectLangImage, urduLangImage, engLangImage;
    PurchasePrefs preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.language);
        preferences = new PurchasePrefs(this);

        preferences.getLanguage();

        skipButton=findViewById(R.id.btn_skip);
        continueButton=findViewById(R.id.btn_continue);
        selectLangImage = findViewById(R.id.selectlang);
        urduLangImage = findViewById(R.id.urdulang);
        engLangImage = findViewById(R.id.englang);


        // Continue stays disabled until a language image is tapped, so it can't be pressed before
        // a language is stored.
        continueButton.setEnabled(false);
        urduLangImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferences.setLanguage("ur");
                selectLangImage.setImageResource(R.drawable.btn_urdulang_selection);
                urduLangImage.setImageResource(R.drawable.btn_urdulang_sel);
                engLangImage.setImageResource(R.drawable.btn_englang);
                continueButton.setEnabled(true);
                // Green text marks the button as enabled; both language handlers set the same
                // color.
                continueButton.setTextColor(Color.parseColor("#3f9b0e"));
            }
        });
        engLangImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferences.setLanguage("en");
                selectLangImage.setImageResource(R.drawable.btn_englishlang_selection);
                urduLangImage.setImageResource(R.drawable.btn_urdulang);
                engLangImage.setImageResource(R.drawable.btn_englang_sel);
                continueButton.setEnabled(true);
                continueButton.setTextColor(Color.parseColor("#3f9b0e"));
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(LanguageSelection.this,StartActivity.class);
                startActivity(intent);
                // Finishing removes this screen, so pressing back from StartActivity does not
                // return to the language choice.
                LanguageSelection.this.finish();
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Skipping stores Urdu, overwriting any choice tapped before.
                preferences.setLanguage("ur");
                Intent intent=new Intent(LanguageSelection.this,StartActivity.class);
                startActivity(intent);
                LanguageSelection.this.finish();
            }
        });

    }

}
