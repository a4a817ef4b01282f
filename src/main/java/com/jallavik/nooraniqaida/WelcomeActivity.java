/*
 * Shows nine instructional slide images in a swipeable ViewPager, using the Urdu or English image
 * set chosen by the saved language. A row of dot indicators is rebuilt each time a page is
 * selected. Both arrays list images from _9 down to _1, and the pager opens on the last index, so
 * the first page shown is _1; moving toward index 0 then shows _2 through _9.
 */
package com.jallavik.nooraniqaida;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class WelcomeActivity extends Activity {
    ImageView imageView;
    PurchasePrefs prefs;
    String language;
    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private SlidePagerAdapter adapter;
    private TextView[] dotViews;
    int[] imageIdsUrdu;
    int[] imageIdsEnglish;

    /**
     * Rebuilds all dots on each call, one per Urdu image, and colors them from the color arrays at
     * index position. For example, position 8 reads index 8 of both arrays, so each array needs at
     * least nine entries.
     */
    private void updateDots(int position) {
        dotViews = new TextView[imageIdsUrdu.length];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();


        for (int i = 0; i < dotViews.length; i++) {
            dotViews[i] = new TextView(this);
            dotViews[i].setText(Html.fromHtml("&#8226;"));
            dotViews[i].setTextSize(35);
            dotViews[i].setTextColor(colorsInactive[position]);
            dotsLayout.addView(dotViews[i]);
        }

        // Guards the active-dot lookup when there are no images.
        if (dotViews.length > 0) {
            dotViews[position].setTextColor(colorsActive[position]);
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageSelected(int position) {
            updateDots(position);
        }
    };

    /**
     * On Lollipop and later, the status bar color only takes effect with
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, so the flag is added before the color is set to
     * transparent.
     */
    private void makeStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = this.getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the layout extend under the status bar, which makeStatusBarTransparent
        // then clears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setContentView(R.layout.activity_welcome);
        prefs = new PurchasePrefs(this);
        language = prefs.getLanguage();

        imageView = findViewById(R.id.imageView);
        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);

        imageIdsUrdu = new int[]
                {R.drawable.ic_qawaid_sefat_9,
                        R.drawable.ic_qawaid_sefat_8,
                        R.drawable.ic_qawaid_sefat_7,
                        R.drawable.ic_qawaid_sefat_6,
                        R.drawable.ic_qawaid_sefat_5,
                        R.drawable.ic_qawaid_sefat_4,
                        R.drawable.ic_qawaid_sefat_3,
                        R.drawable.ic_qawaid_sefat_2,
                        R.drawable.ic_qawaid_sefat_1};

        imageIdsEnglish = new int[]{
                R.drawable.ic_qawaid_sefat_9_en,
                R.drawable.ic_qawaid_sefat_8_en,
                R.drawable.ic_qawaid_sefat_7_en,
                R.drawable.ic_qawaid_sefat_6_en,
                R.drawable.ic_qawaid_sefat_5_en,
                R.drawable.ic_qawaid_sefat_4_en,
                R.drawable.ic_qawaid_sefat_3_en,
                R.drawable.ic_qawaid_sefat_2_en,
                R.drawable.ic_qawaid_sefat_1_en
        };

        updateDots(0);

        makeStatusBarTransparent();
        adapter = new SlidePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Opens on index 8 of the nine pages, the _1 image.
        viewPager.setCurrentItem(imageIdsUrdu.length-1);
    }

    /**
     * Page count comes from the Urdu array, so the English array must be at least as long. Each
     * page's inflated view is its own key, which is why isViewFromObject compares identity and
     * destroyItem removes that view.
     */
    public class SlidePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        @Override
        public int getCount() {
            return imageIdsUrdu.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.welcome_slide, container, false);
            ImageView slideImage = view.findViewById(R.id.slide_imageview);
            // Uses the language read once in onCreate; a change made elsewhere shows only after
            // this activity is created again.
            if (language.contains("ur")) {
                slideImage.setImageResource(imageIdsUrdu[position]);
            } else {
                slideImage.setImageResource(imageIdsEnglish[position]);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
