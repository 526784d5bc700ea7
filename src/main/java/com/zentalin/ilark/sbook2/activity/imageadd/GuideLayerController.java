/*
 * Shows a dismissible overlay of guide images in a ViewPager, with one page indicator per image
 * and a "do not show again" checkbox. The constructor wires the page-change and close listeners,
 * then reads a boolean from shared preferences and either hides the overlay at once or makes it
 * visible. setAdapter must be called next: it builds the indicator views before giving the adapter
 * to the pager, because the first instantiated page and every later page selection index into that
 * indicator list. Closing saves the checkbox state, so a later construction can skip the overlay.
 */
package com.zentalin.ilark.sbook2.activity.imageadd;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zentalin.ccfoto.R;

import java.util.ArrayList;

public class GuideLayerController {
    private Context context;
    private ViewGroup guideLayer;
    private ViewPager viewPager;
    private View closeButton;
    private CheckBox doNotShowCheckBox;

    private ArrayList<ViewGroup> pageIndicators = new ArrayList<ViewGroup>();
    private ViewGroup indicatorContainer;
    private int currentPage;
    private int previousPage;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;


    public GuideLayerController(Context context, ViewGroup guideLayer, ViewPager viewPager, View closeButton, CheckBox doNotShowCheckBox, ViewGroup indicatorContainer) {
        this.context = context;
        this.closeButton = closeButton;
        this.viewPager = viewPager;
        this.indicatorContainer = indicatorContainer;
        this.guideLayer = guideLayer;
        this.doNotShowCheckBox = doNotShowCheckBox;

        // The "doNotReShow" flag lives in the "guidLayer" preference file; the editor is created
        // once here and reused by every save.
        prefs = context.getSharedPreferences("guidLayer", Context.MODE_MULTI_PROCESS);
        prefsEditor = prefs.edit();

        // 이벤트 설정
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) { }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
            // Each selection swaps indicator images, so pageIndicators must already hold an entry
            // for every position the pager can select.
            @Override
            public void onPageSelected(int position) { updatePageIndicator(position); }
        });

        // The checkbox is read only at close time; toggling it without pressing close stores
        // nothing.
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCheckState();
                exitGuideLayer();
            }
        });

        if(isDoNotReShow()){
            exitGuideLayer();
        }else{
            showLayer();
        }

    }

    private void showLayer(){
        guideLayer.setVisibility(View.VISIBLE);
    }
    /**
     * Removes the indicators from an earlier setAdapter call before inflating one per page, so
     * repeated calls replace the row instead of growing it. Resetting currentPage makes the next
     * update treat page 0 as the previous page.
     */
    private void createPageIndicators(int count) {
        for (ViewGroup oldIndicator : pageIndicators) {
            indicatorContainer.removeView(oldIndicator);
        }
        pageIndicators.clear();
        currentPage = 0;
        for (int i=0; i<count; i++) {
            LayoutInflater inflater =(LayoutInflater)this.context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout flipper =(RelativeLayout) inflater.inflate(R.layout.guidlalyer_pagenation, null);
            indicatorContainer.addView(flipper);
            pageIndicators.add(flipper);
        }
    }


    private void saveDoNotReShow(boolean value){
        prefsEditor.putBoolean("doNotReShow",value);
        prefsEditor.commit();
    }

    /**
     * Shows the "select" image and hides "unselect" on the new page, then does the reverse on the
     * old page. Example: moving from page 0 to page 2 selects indicator 2 and restores indicator
     * 0; when the position equals the current page, as on the first call after a reset, only the
     * current indicator is set.
     */
    private void updatePageIndicator(int position) {
        previousPage = currentPage;
        currentPage = position;
        ViewGroup currentViewGroup = pageIndicators.get(currentPage);
        ViewGroup prevViewGroup    = pageIndicators.get(previousPage);

        ImageView currentSelect   = currentViewGroup.findViewById(R.id.select);
        ImageView currentUnSelect = currentViewGroup.findViewById(R.id.unselect);
        ImageView prevSelect      = prevViewGroup.findViewById(R.id.select);
        ImageView prevUnselect    = prevViewGroup.findViewById(R.id.unselect);

        currentUnSelect.setVisibility(View.INVISIBLE);
        currentSelect.setVisibility(View.VISIBLE);
        if (currentPage != previousPage) {
            prevSelect.setVisibility(View.INVISIBLE);
            prevUnselect.setVisibility(View.VISIBLE);
        }
    }
    private boolean isDoNotReShow(){
        return prefs.getBoolean("doNotReShow",false);
    }


    private void saveCheckState(){
        saveDoNotReShow(doNotShowCheckBox.isChecked());
    }

    public void exitGuideLayer(){
        guideLayer.setVisibility(View.GONE);
    }

    /**
     * True only for VISIBLE; both GONE (after closing) and INVISIBLE count as disabled.
     */
    public boolean isEnableGuidelayer(){
        if(this.guideLayer.getVisibility() == View.VISIBLE){
            return true;
        }else{
            return false;
        }
    }

    public void setAdapter(ArrayList<Integer> resourceIds){
        if(resourceIds ==null) return;
        GuidePagerAdapter adapter = new GuidePagerAdapter(this.context, resourceIds);
        // Indicators are created before the adapter is attached, since attaching instantiates
        // pages and the first one calls updatePageIndicator(0), which reads the indicator list. A
        // null list is ignored and leaves the pager without an adapter.
        createPageIndicators(adapter.getCount());
        viewPager.setAdapter(adapter);
    }

    public class GuidePagerAdapter extends PagerAdapter {
        private ArrayList<Integer> resourceIds;
        private Context context;
        /**
         * Counts pages ever instantiated by this adapter; it is never decremented, so re-created
         * pages do not repeat the initial indicator update.
         */
        int instantiatedCount;
        public GuidePagerAdapter(Context context, ArrayList<Integer> resourceIds) {
            this.context = context;
            this.resourceIds = resourceIds;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return resourceIds == null ? 0 : resourceIds.size();
        }

        /**
         * POSITION_NONE makes the pager drop and re-create every page whenever the adapter reports
         * a data change.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int resourceId = this.resourceIds.get(position);
            LinearLayout guidLayer =(LinearLayout)((LayoutInflater) this.context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.guidelayercolumn, null);

            ImageView picture = guidLayer.findViewById(R.id.guidView);
            picture.setImageDrawable(context.getResources().getDrawable(resourceId));
            container.addView(guidLayer);

            // 최초에 한번만 등록 해야하기 때문에 0번째가 왔을때.
            if(instantiatedCount==0){
                // Marks indicator 0 as selected once, for the pager's initial page, whichever
                // position is instantiated first.
                updatePageIndicator(0);
            }

            instantiatedCount++;
            return guidLayer;

        }
        /**
         * instantiateItem returns the inflated page view itself, so an identity check matches a
         * page to its view.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
