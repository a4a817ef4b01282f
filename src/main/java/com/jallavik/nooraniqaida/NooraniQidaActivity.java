/*
 * Shows a list of seventeen lesson images in the stored language and opens MainActivity for the
 * lesson that is tapped. onCreate reads the language from PurchasePrefs and picks the Urdu or
 * English image set. It gives that set to ImageGridAdapter and sets the list to right-to-left
 * layout. A tap sends the lesson number and the matching lessonExtras entry to MainActivity.
 * onResume asks the adapter to redraw.
 */
package com.jallavik.nooraniqaida;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.view.ViewCompat;

public class NooraniQidaActivity extends Activity {

    private ListView menuList;
    ImageGridAdapter adapter;
    String language;
    ImageView titleImage;
    PurchasePrefs prefs;
    private int[] lessonImages;
    /**
     * Indexed by list position, so it must keep one entry per lesson image in the same order:
     * seventeen entries for seventeen images. Each value is sent as a String extra.
     */
    private String []lessonExtras={"30","126","14","84","84","54","33","140","101","48","148","69","56","23","10","11","36"};

    @Override
    public void onBackPressed() {
        // Only finishes this screen and skips the default handling.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_nooraniqida);

        prefs = new PurchasePrefs(this);

        titleImage = findViewById(R.id.img_title);
        language = prefs.getLanguage();
        // Any language string containing "ur" selects the Urdu title and images. Every other
        // value, including an empty one, falls through to English.
        if (language.contains("ur")) {
            titleImage.setImageResource(R.drawable.ic_btn_noorani_qaida_ur);

            lessonImages = new int[]{R.drawable.ic_lesson_1_ur,
                    R.drawable.ic_lesson_2_ur,
                    R.drawable.ic_lesson_3_ur,
                    R.drawable.ic_lesson_4_ur,
                    R.drawable.ic_lesson_5_ur,
                    R.drawable.ic_lesson_6_ur,
                    R.drawable.ic_lesson_7_ur,
                    R.drawable.ic_lesson_8_ur,
                    R.drawable.ic_lesson_9_ur,
                    R.drawable.ic_lesson_10_ur,
                    R.drawable.ic_lesson_11_ur,
                    R.drawable.ic_lesson_12_ur,
                    R.drawable.ic_lesson_13_ur,
                    R.drawable.ic_lesson_14_ur,
                    R.drawable.ic_lesson_15_ur,
                    R.drawable.ic_lesson_16_ur,
                    R.drawable.ic_lesson_17_ur
            };
        } else {
            titleImage.setImageResource(R.drawable.ic_btn_noorani_qaida_en);

            lessonImages = new int[]{R.drawable.ic_lesson_1_en,
                    R.drawable.ic_lesson_2_en,
                    R.drawable.ic_lesson_3_en,
                    R.drawable.ic_lesson_4_en,
                    R.drawable.ic_lesson_5_en,
                    R.drawable.ic_lesson_6_en,
                    R.drawable.ic_lesson_7_en,
                    R.drawable.ic_lesson_8_en,
                    R.drawable.ic_lesson_9_en,
                    R.drawable.ic_lesson_10_en,
                    R.drawable.ic_lesson_11_en,
                    R.drawable.ic_lesson_12_en,
                    R.drawable.ic_lesson_13_en,
                    R.drawable.ic_lesson_14_en,
                    R.drawable.ic_lesson_15_en,
                    R.drawable.ic_lesson_16_en,
                    R.drawable.ic_lesson_17_en
            };
        }
        menuList = findViewById(R.id.grid_view_menu);
        adapter = new ImageGridAdapter(this, lessonImages);
        // The call is made before setAdapter, so it acts on the list before the list is populated.
        ViewCompat.setLayoutDirection(menuList, ViewCompat.LAYOUT_DIRECTION_RTL);
        menuList.setAdapter(adapter);


        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(NooraniQidaActivity.this, MainActivity.class);
                // The list position is 0-based but the lesson number sent is 1-based. Tapping the
                // first row sends "Position" 1 and "Ex_items" "30".
                intent.putExtra("Position", position+1);
                intent.putExtra("Ex_items",lessonExtras[position]);
                startActivity(intent);
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate always runs before onResume, so adapter is set here. This redraws the rows when
        // the user returns, for example from MainActivity.
        adapter.notifyDataSetChanged();

    }
}
