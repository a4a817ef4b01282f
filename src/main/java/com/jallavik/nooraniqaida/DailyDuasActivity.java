/*
 * Shows a grid of eight daily dua images in the language stored in PurchasePrefs, and opens
 * DailyDuasDetailActivity for the tapped image. onCreate reads the language and picks the Urdu or
 * English image array for ImageGridAdapter, along with the matching title image. It then wires
 * item clicks. A click writes the item's index, 0 to 7, as a string extra on one reused Intent,
 * and the detail screen parses that string back into an int.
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
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

public class DailyDuasActivity extends Activity {

    //Daily Duas Variables
    private ListView menuList;
    ImageGridAdapter adapter;
    private int selectedIndex;
    private Intent detailIntent;

    String language;
    ImageView titleImage;

    /**
     * Both image arrays hold eight entries in the same order. Grid position n is therefore dua n
     * in either language, and it matches the 0 to 7 range that the click handler and the detail
     * screen accept.
     */
    private final int urduImageIds[] = {
            R.drawable.ic_daily_use_dua_1_ur, R.drawable.ic_daily_use_dua_2_ur,
            R.drawable.ic_daily_use_dua_3_ur, R.drawable.ic_daily_use_dua_4_ur,
            R.drawable.ic_daily_use_dua_5_ur, R.drawable.ic_daily_use_dua_6_ur,
            R.drawable.ic_daily_use_dua_7_ur, R.drawable.ic_daily_use_dua_8_ur
    };

    private final int englishImageIds[] = {
            R.drawable.ic_daily_use_dua_1_en, R.drawable.ic_daily_use_dua_2_en,
            R.drawable.ic_daily_use_dua_3_en, R.drawable.ic_daily_use_dua_4_en,
            R.drawable.ic_daily_use_dua_5_en, R.drawable.ic_daily_use_dua_6_en,
            R.drawable.ic_daily_use_dua_7_en, R.drawable.ic_daily_use_dua_8_en
    };

    //Ads Variables
    RelativeLayout adsContainer;
    PurchasePrefs prefs;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these two window calls have
        // to stay above it.
        this.requestWindowFeature(Window.FEATURE_ACTION_BAR);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_dailyduas);


        prefs = new PurchasePrefs(DailyDuasActivity.this);

        adsContainer = findViewById(R.id.adscontainer);
        language = prefs.getLanguage();

        //Daily Duas Initialization
        titleImage = findViewById(R.id.img_title);
        detailIntent = new Intent(getApplicationContext(), DailyDuasDetailActivity.class);
        menuList = findViewById(R.id.grid_view_menu);
        // Any language value containing "ur" picks the Urdu artwork and title. Every other value,
        // such as "en", falls to the English ones.
        if (language.contains("ur")) {
            titleImage.setImageResource(R.drawable.ic_btn_dailyprayers_ur);
            adapter = new ImageGridAdapter(DailyDuasActivity.this, urduImageIds);
        } else {
            titleImage.setImageResource(R.drawable.ic_btn_dailyprayers_en);
            adapter = new ImageGridAdapter(DailyDuasActivity.this, englishImageIds);
        }
        // Called on the list before the adapter is attached.
        ViewCompat.setLayoutDirection(menuList, ViewCompat.LAYOUT_DIRECTION_RTL);
        menuList.setAdapter(adapter);

        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Positions 0 to 7 pass through unchanged. Any other position returns without
                // starting the detail screen.
                switch (position) {
                    case 0:
                        selectedIndex = 0;
                        break;
                    case 1:
                        selectedIndex = 1;
                        break;
                    case 2:
                        selectedIndex = 2;
                        break;
                    case 3:
                        selectedIndex = 3;
                        break;
                    case 4:
                        selectedIndex = 4;
                        break;
                    case 5:
                        selectedIndex = 5;
                        break;
                    case 6:
                        selectedIndex = 6;
                        break;
                    case 7:
                        selectedIndex = 7;
                        break;
                    default:
                        return;
                }
                // The index travels as a string: tapping the third tile sends "2".
                // DailyDuasDetailActivity reads it with Integer.valueOf under this same key, so
                // the key spelling must match in both places. Because detailIntent is reused, each
                // click overwrites the previous value.
                detailIntent.putExtra("duasSeletction", String.valueOf(selectedIndex));
                startActivity(detailIntent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the grid to redraw its tiles each time the screen returns to the foreground.
        adapter.notifyDataSetChanged();
    }


}
