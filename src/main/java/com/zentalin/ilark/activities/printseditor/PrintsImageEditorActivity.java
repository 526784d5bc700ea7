/*
 * Lets the user edit the print options of each photo in a print order, one page at a time: fitting
 * (paper fill or image fill), border, retouch, date print, copy count and print size. The order
 * comes from GlobalConfig, and each page index visited through load gets a PrintOptionState in
 * printOptions and a cached PrintImageView in printViews. Button clicks update both that state and
 * the view's renderer. Confirm writes every visited state, including trim geometry taken from the
 * renderer, back into its PrintSpec and returns RESULT_OK. Back restores each visited spec from
 * its backup on a background task before leaving.
 */
package com.zentalin.ilark.activities.printseditor;

import android.content.res.Configuration;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.activities.display.PrintConfigHelper;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.bean.PrintOrder;
import com.zentalin.ilark.bean.PrintSettings;
import com.zentalin.ilark.bean.PrintSpec;
import com.zentalin.ilark.bean.PrintSpecItem;
import com.zentalin.ilark.sbook2.activity.imageadd.ToolbarResizer;
import com.zentalin.ilark.views.printseditor.PrintImageView;
import com.zentalin.ilark.views.printseditor.PrintRenderView;

import app.config.xml.ConfigXmlParser;
import app.constants.EditorTypes;
import app.print.model.ResourceSpec;
import app.preview.PrintPreviewRenderer;
import app.print.PrintSpecFlags;
import app.ui.dialog.DefaultDialog;
import app.book.edit.TaskListener;
import app.util.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The activity is the click listener for all option and count buttons, so every such click funnels
 * into changeOption, which switches on the view id.
 */
public class PrintsImageEditorActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private Spinner specSpinner;

    /**
     * The order being edited, taken from GlobalConfig in onCreate; its child editor structures
     * list is what currentIndex, printOptions keys and printViews keys all index into.
     */
    private PrintOrder printEditorControl;
    private TextView paperfullButton;
    private TextView imageFullButton;
    private TextView noneBorderButton;
    private TextView borderButton;
    private TextView noneRetouchButton;
    private TextView retouchButton;
    private TextView datePrintButton;
    private TextView noneDateView;
    private ImageButton addCountButton;
    private ImageButton removeCountButton;
    private TextView printCountView;

    private ImageButton prevButton;
    private ImageButton nextButton;

    private TextView currentPageLabel;
    private TextView maxPageLabel;

    /**
     * Recomputed in onCreate and on each configuration change, and used only to decide whether the
     * toolbar is resized for landscape.
     */
    private boolean portraitMode;
    /**
     * Position in the order's child structure list; it starts from the "editDataIdx" intent extra
     * (or -1), and prevImage/nextImage clamp it into the list's range.
     */
    private int currentIndex;

    /**
     * These four flags are filled by loadPrintOptionConfig; while one is true, the matching
     * buttons in changeOption only show a toast and leave state and renderer unchanged.
     */
    private boolean fittingDisabled;
    private boolean borderDisabled;
    private boolean retouchDisabled;
    private boolean datePrintDisabled;
    /**
     * Checked in loadInitData and after each fitting click, where applyBorderOption forces the
     * border on and hides the row whenever the page's fitting is imagefull.
     */
    private boolean imageFullBorderLock; // 이미지 풀 맞춤이면 액자 옵션을 고정하고 숨김

    /**
     * Working option state per page index; an entry appears only after load has visited that page,
     * and its key set is what both the confirm button and restorePrintSpecData iterate.
     */
    private HashMap<Integer, PrintOptionState> printOptions = new HashMap<>();
    /**
     * Preview views cached per page index, so returning to a page reuses the same view and
     * renderer, including any trim rectangle the user set there.
     */
    private HashMap<Integer, PrintImageView> printViews = new HashMap<>();


    /**
     * Created on the first low-quality warning and then reused; its button listeners are re-bound
     * on every show so they act on the current page and spec.
     */
    private DefaultDialog confirmDialog = null;
    /**
     * Spinner backing list from the order; positions here match spinner positions because the
     * adapter labels are built from this list in the same order.
     */
    private ArrayList<PrintSpecItem> printSpecItems =null;
    private ArrayList<String> printSpecLabels =null;

    private LinearLayout datePrintContainer;
    private LinearLayout fittingContainer;
    private LinearLayout borderContainer;
    private LinearLayout retouchContainer;
    private LinearLayout imageViewContainer;

    /**
     * Drawable ids assigned in onCreate: the fill drawable marks the selected button of a pair and
     * the stroke drawable marks the unselected one.
     */
    private int imageFullStrokeBg;
    private int paperfullStrokeBg;
    private int paperfullFillBg;
    private int imageFullFillBg;

    // 액자
    private int borderOnStrokeBg;
    private int borderOffStrokeBg;
    private int borderOffFillBg;
    private int borderOnFillBg;

    // 보정
    private int retouchOnStrokeBg;
    private int retouchOffStrokeBg;
    private int retouchOffFillBg;
    private int retouchOnFillBg;

    private int datePrintOffStrokeBg;
    private int datePrintOnStrokeBg;
    private int datePrintOnFillBg;
    private int datePrintOffFillBg;

    /**
     * Text colors read in onCreate; the selected button of each pair gets selectedTextColor and
     * the other gets textColor.
     */
    int selectedTextColor;

    int textColor;

    /**
     * One instance serves as both touch and item-selected listener of the spinner, so a selection
     * counts only when a touch came before it.
     */
    private SpinnerListener spinnerListener;

    /**
     * Linear, case-insensitive scan of printSpecItems for the given type; the result is a spinner
     * position. It returns -1 for a null type, a null list or no match. Null items are skipped but
     * still advance i, so positions stay aligned with the adapter.
     */
    private int findPrintSpecIndex(String type){
        if(type == null) return -1;
        if(printSpecItems!= null){
            int i=0;
            for(PrintSpecItem item : printSpecItems){
                if(item!=null && item.getType().equalsIgnoreCase(type)) return i;
                i++;
            }
        }
        return -1;
    }
    /**
     * Lets the PrintSpec switch itself to the new size, passing the page's option state (null if
     * the page has no state). Only when that call reports success are the stored type and the
     * cached preview updated, so a refused change leaves the page as it was.
     */
    private void applyPrintSpecChange(int index, ResourceSpec printSpecObj,PrintSpec printSpec){
        if(printSpecObj != null) {
            if(printSpec.changePrintSpec(printSpecObj,getApplicationContext(),printOptions.get(index))) {
                if(printOptions.containsKey(index)){
                    printOptions.get(index).setType(printSpecObj.getType());
                    PrintRenderView pview = printViews.get(index);
                    if(pview!=null) pview.chagePrintSpecData();
                }
            }
        }
    }

    /**
     * Moves the spinner back to the page's current type, for example after the warning is
     * cancelled; this selection has no preceding touch, so SpinnerListener ignores it and no
     * change is applied.
     */
    private void selectCurrentSpec(PrintSpec printSpec){
        if(printSpec != null) {
            int index = findPrintSpecIndex(printSpec.getType());
            if(index >-1) specSpinner.setSelection(index);
        }
    }
    /**
     * ToolbarResizer takes the opposite flag, so it is told true in landscape and false in
     * portrait.
     */
    private void updateToolbarVisibility(boolean isPortraitMode){
        if(toolbar != null){
            ToolbarResizer.resizeToolbar(this, toolbar, !isPortraitMode);
        }
    }
    /**
     * A true flag means imagefull under the border lock: the border is forced on and the border
     * row is hidden. A false flag shows the row again but keeps whatever border value the state
     * already had. In both cases the buttons are repainted through the PrintOptionState overload
     * of setBorder.
     */
    private void applyBorderOption(boolean borderDiableFlag, PrintOptionState option){

        if(borderDiableFlag){
            option.setmBorder(true);
            borderContainer.setVisibility(View.INVISIBLE);
        }else{
            borderContainer.setVisibility(View.VISIBLE);
        }
        setBorder(option,option.ismBorder());
    }

    /**
     * Needs the option containers already looked up, because disabled options are hidden here, and
     * must run before load, because loadInitData reads imageFullBorderLock. Rows are hidden with
     * INVISIBLE, so they keep their layout space.
     */
    private void loadPrintOptionConfig() {
        GlobalConfig globalConfig = (GlobalConfig) getApplicationContext();
        PrintSettings printsPropertyOption = globalConfig.getConfigXMLPrintsPropertyOptionObj();
        // If GlobalConfig holds no parsed settings, they are parsed again from its config XML
        // object; if both give null, every flag keeps its default of false.
        if (printsPropertyOption == null) { //혹시라도 없으면 강제로다시 읽어본다.(뜨면안됨)
            printsPropertyOption = ConfigXmlParser.parsePrintsPropertyOption(globalConfig.getConfigXML30Obj());
        }
        if (printsPropertyOption != null) {
            fittingDisabled = printsPropertyOption.isFittingDisable();
            borderDisabled = printsPropertyOption.isBorderDisable();
            printsPropertyOption.isGlossDisable();
            retouchDisabled = printsPropertyOption.isRetouchDisable();
            datePrintDisabled = printsPropertyOption.isDatePrintDisable();
            imageFullBorderLock = printsPropertyOption.isImagefullBorderLock();

            if (fittingDisabled) fittingContainer.setVisibility(View.INVISIBLE);
            if (borderDisabled) borderContainer.setVisibility(View.INVISIBLE);
            if (retouchDisabled) retouchContainer.setVisibility(View.INVISIBLE);
            if (datePrintDisabled) datePrintContainer.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Copies the edited state of one page into its PrintSpec. setBackup(false) means a later
     * loadInitData on this spec would take a fresh backup. The crop starts as the whole source
     * image, and only a paperfull page whose renderer has a trim rectangle gets a smaller crop.
     * The same crop is also written to the center-trim fields.
     */
    private void applyStructureOptions(int index){
        if(printOptions.containsKey(index)  && printViews.containsKey(index)){
            PrintPreviewRenderer renderer = printViews.get(index).getPrintsRenderer();
            PrintOptionState option = printOptions.get(index);
            PrintSpec printSpec = getCopiesPrintEditorStructure(index);
            printSpec.setBackup(false);
            printSpec.setFitting(option.fitting);
            printSpec.setBorder(option.border);
            printSpec.setCount(option.count);
            printSpec.setRetouch(option.retouch);
            printSpec.setDatePrint(option.datePrint);
            // Untrimmed default, e.g. a 4000x3000 source gives x=0, y=0, w=4000, h=3000 for both
            // the crop fields and the center-trim fields.
            int printX=0;
            int printY=0;
            int printW;
            int printH;
            printW = printSpec.getPrintsEditorStructure().getSource_width();
            printH = printSpec.getPrintsEditorStructure().getSource_height();
            boolean trim=false;
            if(option.fitting.equalsIgnoreCase("paperfull")){
                trim = renderer.ismTrim();
                printSpec.setTrim(trim);
                if(trim){
                        RectF imgRect = renderer.getmDrawBitmapRect();
                        RectF trimRect = renderer.getmTrimRect();

                        // Only one factor is computed, from the source width against the drawn
                        // bitmap width, and it is applied to left, top, width and height alike.
                        // This maps the trim rectangle from view coordinates to source pixels, and
                        // the results are then rounded to whole pixels.
                        float wRatio = PrintConfigHelper.calcScalePercent(printSpec.getPrintsEditorStructure().getSource_width(),imgRect.width());
                        float x = PrintConfigHelper.scale(trimRect.left,wRatio);
                        float y = PrintConfigHelper.scale(trimRect.top,wRatio);
                        float w = PrintConfigHelper.scale(trimRect.width(),wRatio);
                        float h = PrintConfigHelper.scale(trimRect.height(),wRatio);
                        printX = Math.round(x);
                        printY = Math.round(y);
                        printW = Math.round(w);
                        printH = Math.round(h);
                }
            }else{ //imageFull
                printSpec.setTrim(false);
            }
            printSpec.setX(printX);
            printSpec.setY(printY);
            printSpec.setWidth(printW);
            printSpec.setHeight(printH);
            printSpec.setCenterTrim_X(printX);
            printSpec.setCenterTrim_Y(printY);
            printSpec.setCenterTrim_Width(printW);
            printSpec.setCenterTrim_Height(printH);
        }
    }
    /**
     * Dispatches option clicks for the current page. It does nothing if that page has no cached
     * view or the view has no renderer. Each toggle first updates the stored state and button
     * styles, then the renderer, and the view is invalidated at the end so the preview redraws.
     */
    public void changeOption(View view) {
        if(printViews.containsKey(currentIndex) == false) return;
        PrintPreviewRenderer renderer = printViews.get(currentIndex).getPrintsRenderer();

        PrintImageView currentView = printViews.get(currentIndex);

        if(renderer == null) return;
        switch (view.getId()) {
            case R.id.btn_paperfull:
                if(fittingDisabled) {
                    notChangeOptionAlert();
                    return;
                }
                // setFitting runs before the lock check, so the check sees the new value: choosing
                // paperfull passes false (row shown, border kept) and choosing imagefull passes
                // true (border forced on).
                setFitting(currentIndex,"paperfull");
                renderer.setPaperfull(true);
                if(imageFullBorderLock && printOptions.containsKey(currentIndex)){
                    PrintOptionState option = printOptions.get(currentIndex);
                    try{
                        applyBorderOption(option.getmFitting().equalsIgnoreCase("imagefull"), option);
                    }catch (NullPointerException e){
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.btn_imagefull:
                if (fittingDisabled) {
                    notChangeOptionAlert();
                    return;
                }
                setFitting(currentIndex,"imagefull");
                renderer.setPaperfull(false);
                if(imageFullBorderLock && printOptions.containsKey(currentIndex)){
                    PrintOptionState option = printOptions.get(currentIndex);
                    try{
                        applyBorderOption(option.getmFitting().equalsIgnoreCase("imagefull"), option);
                    }catch (NullPointerException e){
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.btn_noneborder:
                if (borderDisabled) {
                    notChangeOptionAlert();
                    return;
                }
                setBorder(currentIndex,false);
                renderer.setmBoader(false);
                break;
            case R.id.btn_border:
                if (borderDisabled) {
                    notChangeOptionAlert();
                    return;
                }
                setBorder(currentIndex,true);
                renderer.setmBoader(true);
                break;
            case R.id.btn_none_retouch:
                if (retouchDisabled) {
                    notChangeOptionAlert();
                    return;
                }
                setRetouch(currentIndex,false);
                renderer.setmRetouch(false);
                break;
            case R.id.btn_retouch:
                if (retouchDisabled) {
                    notChangeOptionAlert();
                    return;
                }
                setRetouch(currentIndex,true);
                renderer.setmRetouch(true);
                break;
            case R.id.btn_print_date:
                if (datePrintDisabled) {
                    notChangeOptionAlert();
                    return;
                }
                setPrintDate(currentIndex,true);
                renderer.setmDatePrint(true);
                break;
            case R.id.btn_none_date:
                if (datePrintDisabled) {
                    notChangeOptionAlert();
                    return;
                }
                setPrintDate(currentIndex,false);
                renderer.setmDatePrint(false);
                break;
            case R.id.btn_add_print_count: {
                // The count is read back from the displayed text, which setCount keeps in step
                // with the state. Count clicks return before the invalidate at the end, since the
                // count is not part of the preview.
                int value = Integer.parseInt(printCountView.getText().toString());
                value++;
                setCount(currentIndex,value);
                return;
            }
            case R.id.btn_remove_print_count: {
                int value = Integer.parseInt(printCountView.getText().toString());
                value--;
                // The count never goes below one: at 1 a decrement gives 0, which is raised back
                // to 1.
                if (value < 1) value = 1;
                setCount(currentIndex,value);
                return;
            }
            default:
                break;
        }
        if(currentView!= null) currentView.invalidate();
    }
    /**
     * Returns null for any index outside the list, including the -1 used when the intent has no
     * index, so load and applyStructureOptions then do nothing for it.
     */
    public PrintSpec getCopiesPrintEditorStructure(int index) {
        if (index > -1 && index < printEditorControl.getChildEditorStructures().size())
            return printEditorControl.getChildEditorStructures().get(index);
        return null;
    }
    /**
     * The container holds one preview at a time, so any previous page's view is detached first. A
     * page seen before reuses its cached view. A new view is initialised from the page's spec and
     * the editor size in the dimension resources, then cached.
     */
    public void initImageRender(int index){
        PrintSpec printSpec = getCopiesPrintEditorStructure(index);
        if(imageViewContainer.getChildCount()>0) imageViewContainer.removeAllViews();
        PrintImageView printImageView;
        if(printViews.containsKey(index)){
             printImageView = printViews.get(index);
        }else {
             printImageView = new PrintImageView(this);
            printImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            printImageView.init(printSpec, getResources().getDimensionPixelSize(R.dimen.prints_imageeditor_view_w), getResources().getDimension(R.dimen.prints_imageeditor_view_h),false);
            printViews.put(index, printImageView);
        }
        imageViewContainer.addView(printImageView);

    }

    /**
     * Returns at once without an order. Otherwise it fills the spinner with one label per print
     * spec item and attaches the touch-gated listener. The initial selection for the current page
     * is made in code, so it does not count as a user change.
     */
    public void initSpiner() {
        if(printEditorControl == null) return;

        printSpecItems = printEditorControl.allPrintSpectListItemObj();
        ArrayList<String> specItems = new ArrayList<String>();
        for(PrintSpecItem item : printSpecItems){
            specItems.add(item.toLabel());
        }
        printSpecLabels = specItems;

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, specItems);
        specSpinner.setAdapter(adapter);

        spinnerListener = new SpinnerListener();
        specSpinner.setOnTouchListener(spinnerListener);
        specSpinner.setOnItemSelectedListener(spinnerListener);

        PrintSpec printSpec = getCopiesPrintEditorStructure(currentIndex);
        if(printSpec != null){
            int index = findPrintSpecIndex(printSpec.getType());
            if(index >-1) specSpinner.setSelection(index);
        }
    }

    /**
     * Confirm applies the state of every visited page to its spec and returns the launching intent
     * with RESULT_OK. The toolbar's back button goes through onBackPressed, so it takes the same
     * restore path as the system back key.
     */
    public void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_printsImageEdit);

        ImageButton prevButton = (ImageButton) toolbar.findViewById(R.id.actionPrev);
        TextView confirmButton = (TextView) toolbar.findViewById(R.id.actionConfirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for(Integer index : printOptions.keySet()) applyStructureOptions(index);
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrintsImageEditorActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Gives false for a page with no option state yet; otherwise it compares the stored fitting
     * with "imagefull", ignoring case.
     */
    public boolean isImageFull(int index){
        if(printOptions.containsKey(index)){
            PrintOptionState option = printOptions.get(index);
            return option.getmFitting().equalsIgnoreCase("imagefull");
        }
        return false;
    }

    /**
     * Order matters: loadInitData creates the page state, uiUpdate paints the buttons from it, and
     * initImageRender swaps in the preview. Each of the later steps relies on what the step before
     * it made. An index with no spec leaves the screen unchanged.
     */
    public void load(int index) {
        PrintSpec printSpec = getCopiesPrintEditorStructure(index);
        if(printSpec != null) {
            loadInitData(index, printSpec);
            uiUpdate(index);
            initImageRender(index);
        }
    }

    /**
     * Runs its body only on the first visit to a page. It backs up the spec if it is not already
     * backed up, so back can undo edits, and it seeds the state from the spec. Later visits keep
     * the edited state rather than re-reading the spec.
     */
    public void loadInitData(int index,PrintSpec printSpec) {
        if (printSpec == null) return;
        if(!printOptions.containsKey(index)) {
            PrintOptionState printOptionState = new PrintOptionState();
            printOptions.put(index, printOptionState);

            if(!printSpec.isBackup()) printSpec.backupPrintSpect();
            printOptionState.fitting = printSpec.getFitting();
            printOptionState.border = printSpec.isBorder();
            printOptionState.retouch = printSpec.isRetouch();
            printOptionState.datePrint = printSpec.isDatePrint();
            printOptionState.count = printSpec.getCount();
            printOptionState.setType(printSpec.getType());

            if(imageFullBorderLock) {
                applyBorderOption(printOptionState.fitting.equalsIgnoreCase("imagefull"), printOptionState);
            }
        }
    }

    /**
     * prev holds the old index because of the post-increment. With 3 pages at index 2, the index
     * becomes 3, is clamped back to 2, equals prev, and nothing reloads. An empty list clamps to
     * -1 and then to 0.
     */
    public void nextImage() {
        int prev = currentIndex++;
        if (currentIndex >= printEditorControl.getChildEditorStructures().size()) {
            currentIndex = printEditorControl.getChildEditorStructures().size() - 1;
        }

        if (currentIndex < 0) currentIndex = 0;
        if (prev == currentIndex) return;
        PrintSpec printSpec = getCopiesPrintEditorStructure(currentIndex);
        load(currentIndex);
    }

    /**
     * Shown whenever a click targets an option that the loaded print settings disabled.
     */
    public void notChangeOptionAlert(){
        Toast.makeText(this,getString(R.string.not_change_option),Toast.LENGTH_SHORT).show();

    }
    /**
     * The system back action is delayed until every visited spec has been restored, so the
     * activity closes only after the restore task completes on the main thread.
     */
    @Override
    public void onBackPressed() {
        restorePrintSpecData(new TaskListener() {
            @Override
            public void onTaskStart() {

            }

            @Override
            public void onTaskComplete(Object result) {
                PrintsImageEditorActivity.super.onBackPressed();
            }

            @Override
            public void onProgressUpdate(int progress, int total, Object object) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        changeOption(view);
    }

    /**
     * Re-reads the orientation and resizes the toolbar to match, without rebuilding the editor.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("dev","ConfigurationChanged");
        portraitMode = DisplayUtils.isDisplayPortraitMode(this);
        updateToolbarVisibility(portraitMode);
    }

    /**
     * Looks up the views and wires the listeners, assigns the drawables and colors, and builds the
     * toolbar and spinner. Then it reads the option config and loads the page given by the intent.
     * Config loading must precede load because loadInitData depends on the border lock.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prints_image_editor);
        GlobalConfig globalConfig = (GlobalConfig) getApplicationContext();

        datePrintContainer = (LinearLayout) findViewById(R.id.printDateContainer);
        fittingContainer = (LinearLayout) findViewById(R.id.fittingContainer);
        borderContainer = (LinearLayout) findViewById(R.id.borderContainer);
        retouchContainer = (LinearLayout) findViewById(R.id.retouchContainer);

        // The date print row is switched to visible only for the prints editor type; for any other
        // type it keeps the visibility set in the layout.
        if(globalConfig.getEditorNum().equalsIgnoreCase(EditorTypes.PRINTS_EDITOR)) {
            datePrintContainer.setVisibility(View.VISIBLE);
        }


        specSpinner = (Spinner) findViewById(R.id.spinner);
        printEditorControl = globalConfig.getPrintEditorControl();
        paperfullButton = (TextView) findViewById(R.id.btn_paperfull);
        imageFullButton = (TextView) findViewById(R.id.btn_imagefull);
        noneBorderButton = (TextView) findViewById(R.id.btn_noneborder);
        borderButton = (TextView) findViewById(R.id.btn_border);
        noneRetouchButton = (TextView) findViewById(R.id.btn_none_retouch);
        retouchButton = (TextView) findViewById(R.id.btn_retouch);
        datePrintButton = (TextView) findViewById(R.id.btn_print_date);
        noneDateView = (TextView) findViewById(R.id.btn_none_date);
        addCountButton = (ImageButton) findViewById(R.id.btn_add_print_count);
        removeCountButton = (ImageButton) findViewById(R.id.btn_remove_print_count);
        printCountView = (TextView) findViewById(R.id.tv_print_count_output_box);
        prevButton = (ImageButton) findViewById(R.id.btn_prev);
        nextButton = (ImageButton) findViewById(R.id.btn_next);


        imageViewContainer = (LinearLayout) findViewById(R.id.imageviewContainer);

        currentPageLabel = (TextView) findViewById(R.id.currentPageLabel);
        maxPageLabel = (TextView) findViewById(R.id.maxPageLabel);


        paperfullButton.setOnClickListener(this);

        imageFullButton.setOnClickListener(this);
        noneBorderButton.setOnClickListener(PrintsImageEditorActivity.this);
        borderButton.setOnClickListener(PrintsImageEditorActivity.this);
        noneRetouchButton.setOnClickListener(PrintsImageEditorActivity.this);
        retouchButton.setOnClickListener(PrintsImageEditorActivity.this);
        datePrintButton.setOnClickListener(PrintsImageEditorActivity.this);
        noneDateView.setOnClickListener(PrintsImageEditorActivity.this);

        addCountButton.setOnClickListener(PrintsImageEditorActivity.this);
        removeCountButton.setOnClickListener(PrintsImageEditorActivity.this);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prevImage();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextImage();
            }
        });


        imageFullStrokeBg = R.drawable.strokebox;
        paperfullStrokeBg = R.drawable.strokebox;
        paperfullFillBg = R.drawable.fillbox;
        imageFullFillBg = R.drawable.fillbox;

    // 액자
    borderOnStrokeBg=R.drawable.strokebox;
    borderOffStrokeBg=R.drawable.strokebox;
    borderOffFillBg=R.drawable.fillbox;
    borderOnFillBg = R.drawable.fillbox;

    // 보정
    retouchOnStrokeBg=R.drawable.strokebox;
    retouchOffStrokeBg=R.drawable.strokebox;
    retouchOffFillBg=R.drawable.fillbox;
    retouchOnFillBg=R.drawable.fillbox;

        datePrintOffStrokeBg=R.drawable.strokebox;
        datePrintOnStrokeBg=R.drawable.strokebox;
        datePrintOnFillBg=R.drawable.fillbox;
        datePrintOffFillBg=R.drawable.fillbox;

        selectedTextColor = getResources().getColor(R.color.print_option_text_color_selected);
        textColor = getResources().getColor(R.color.print_option_text_color);

        // When PrintSpecFlags reports that size changes are disabled, the whole size selector is
        // hidden, so the spinner cannot be touched.
        if(PrintSpecFlags.disableChangePrintSpec(this)){
            findViewById(R.id.printSpecificationsContainer).setVisibility(View.INVISIBLE);
        }

        initToolbar();
        // A missing extra gives -1, for which no spec exists and load shows nothing.
        currentIndex = getIntent().getIntExtra("editDataIdx", -1);
        PrintSpec printSpec = getCopiesPrintEditorStructure(currentIndex);
        initSpiner();

        loadPrintOptionConfig();
        load(currentIndex);

        portraitMode = DisplayUtils.isDisplayPortraitMode(this);
        // At startup only landscape needs a resize; portrait keeps the toolbar as inflated.
        if(portraitMode==false)  updateToolbarVisibility(portraitMode);


    }


    /**
     * Clamps at 0, so pressing prev on the first page leaves the index unchanged and reloads
     * nothing.
     */
    public void prevImage() {
        int prev = currentIndex--;
        if (currentIndex < 0) currentIndex = 0;
        if (prev == currentIndex) return;

        PrintSpec printSpec = getCopiesPrintEditorStructure(currentIndex);
        load(currentIndex);
    }

    /**
     * onTaskStart is called synchronously. Each visited page's spec is then restored from its
     * backup on a background thread, and onTaskComplete runs on the main thread after all are
     * done. Pages never visited are not touched, since they have no key in printOptions.
     */
    public void restorePrintSpecData(TaskListener taskListener){
        Iterator<Integer> iterator = printOptions.keySet().iterator();

        taskListener.onTaskStart();
        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... voids) {
                while(iterator.hasNext()){
                    int index = iterator.next();
                    PrintSpec printSpec =  getCopiesPrintEditorStructure(index);
                    if(printSpec != null) printSpec.restorePrintSpect();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                taskListener.onTaskComplete(null);
            }
        } .execute();
    }
    /**
     * Stores the border value for a page that already has state, then paints the pair. The chosen
     * button gets the fill drawable and selected color, and the other gets the stroke drawable and
     * normal color. An index without state is ignored.
     */
    public void setBorder(int index,boolean flag){
        if(printOptions.containsKey(index)) {
            printOptions.get(index).border = flag;

            TextView fillButton;
            TextView strokeButton;

            int fillBg = -1;
            int strokeBg = -1;

            if (flag) {
                fillBg = borderOnFillBg;
                strokeBg = borderOnStrokeBg;
                fillButton = borderButton;
                strokeButton = noneBorderButton;
            } else {
                fillBg = borderOffFillBg;
                strokeBg = borderOffStrokeBg;
                fillButton = noneBorderButton;
                strokeButton = borderButton;

            }

            if (fillBg != -1) {
                fillButton.setBackgroundResource(fillBg);
                fillButton.setTextColor(selectedTextColor);
            }
            if (strokeBg != -1 && strokeButton != null) {
                strokeButton.setBackgroundResource(strokeBg);
                strokeButton.setTextColor(textColor);
            }
        }
    }
    /**
     * Works on a state object directly, which is how applyBorderOption reaches it; it changes only
     * the button backgrounds and leaves their text colors as they are.
     */
    public void setBorder(PrintOptionState printOptionState,boolean flag){
        if(printOptionState == null) return;
        printOptionState.border = flag;
            TextView fillButton;
            TextView strokeButton;

            int fillBg = -1;
            int strokeBg = -1;

            if (flag) {
                fillBg = borderOnFillBg;
                strokeBg = borderOnStrokeBg;
                fillButton = borderButton;
                strokeButton = noneBorderButton;
            } else {
                fillBg = borderOffFillBg;
                strokeBg = borderOffStrokeBg;
                fillButton = noneBorderButton;
                strokeButton = borderButton;

            }

            if (fillBg != -1) fillButton.setBackgroundResource(fillBg);

            if (strokeBg != -1 && strokeButton != null) strokeButton.setBackgroundResource(strokeBg);

    }
    /**
     * Updates both the stored count and the displayed text; the displayed text is what the count
     * buttons parse on their next click.
     */
    public void setCount(int index,int count){
        if(printOptions.containsKey(index)) {
            printOptions.get(index).count = count;
            printCountView.setText(String.valueOf(count));
        }
    }
    /**
     * Any fitting other than "paperfull" (case-insensitive) paints the imagefull button as
     * selected. A null fitting is still stored, but the method then returns without repainting.
     */
    public void setFitting(int index, String fitting){
        if(printOptions.containsKey(index)){
            PrintOptionState option = printOptions.get(index);
            option.fitting = fitting;
            if(option.fitting == null) return;

            int fillBg = -1;
            int strokeBg = -1;
            TextView fillButton;
            TextView strokeButton;

            if(fitting.equalsIgnoreCase("paperfull")){
                fillBg = paperfullFillBg;
                strokeBg = paperfullStrokeBg;
                fillButton=paperfullButton;
                strokeButton=imageFullButton;
            }else{
                fillBg = imageFullFillBg;
                strokeBg = imageFullStrokeBg;
                strokeButton=paperfullButton;
                fillButton=imageFullButton;
            }
            if (fillBg != -1) {
                fillButton.setBackgroundResource(fillBg);
                fillButton.setTextColor(selectedTextColor);
            }
            if (strokeBg != -1 && strokeButton != null) {
                strokeButton.setBackgroundResource(strokeBg);
                strokeButton.setTextColor(textColor);
            }
            option.fitting = fitting;
        }
    }
    /**
     * Same pattern as setBorder: store the date flag for a page with state, then mark the chosen
     * button with fill and selected color, and the other with stroke and normal color.
     */
    public void setPrintDate(int index, boolean flag){
        if(printOptions.containsKey(index)) {
            printOptions.get(index).datePrint = flag;

            TextView fillButton;
            TextView strokeButton;

            int fillBg = -1;
            int strokeBg = -1;

            if(flag){
                fillBg = datePrintOnFillBg;
                strokeBg = datePrintOnStrokeBg;
                fillButton=datePrintButton;
                strokeButton=noneDateView;
            }else{
                fillBg = datePrintOffFillBg;
                strokeBg = datePrintOffStrokeBg;
                fillButton=noneDateView;
                strokeButton=datePrintButton;
            }

            if (fillBg != -1) {
                fillButton.setBackgroundResource(fillBg);
                fillButton.setTextColor(selectedTextColor);
            }
            if (strokeBg != -1 && strokeButton != null) {
                strokeButton.setBackgroundResource(strokeBg);
                strokeButton.setTextColor(textColor);
            }
        }
    }
    /**
     * Same pattern for retouch; nothing happens for an index without option state.
     */
    public void setRetouch(int index, boolean flag){
        if(printOptions.containsKey(index)) {
            printOptions.get(index).retouch = flag;
            TextView fillButton;
            TextView strokeButton;

            int fillBg = -1;
            int strokeBg = -1;

            if(flag){
                fillBg = retouchOnFillBg;
                strokeBg = retouchOnStrokeBg;
                fillButton=retouchButton;
                strokeButton=noneRetouchButton;
            }else{
                fillBg = retouchOffFillBg;
                strokeBg = retouchOffStrokeBg;
                fillButton=noneRetouchButton;
                strokeButton=retouchButton;
            }

            if (fillBg != -1) {
                fillButton.setBackgroundResource(fillBg);
                fillButton.setTextColor(selectedTextColor);
            }
            if (strokeBg != -1 && strokeButton != null) {
                strokeButton.setBackgroundResource(strokeBg);
                strokeButton.setTextColor(textColor);
            }
        }
    }


    /**
     * Both buttons dismiss the dialog. Cancel resets the spinner to the page's current size, and
     * confirm applies the change to the page index captured when the selection was made.
     */
    public void showQualotyLowDialog(int index, ResourceSpec printSpecObj,PrintSpec printSpec) {
        // 품질 저하 경고 팝업
        if(confirmDialog == null){
            confirmDialog = new DefaultDialog(PrintsImageEditorActivity.this);
            confirmDialog.setTitle("알림");
            confirmDialog.setContent("인화 사이즈 변경으로 인해 인쇄시 품질이 저하됩니다. 계속하시겠습니까?");
        }

        confirmDialog.setLeftButtonClickListener(
                getString(R.string.cancel),new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        selectCurrentSpec(printSpec);
                    }
                }
        );
        confirmDialog.setRightButtonClickListener(
                getString(R.string.confirm),new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        applyPrintSpecChange(index,printSpecObj,printSpec);
                    }
                }
        );
        confirmDialog.show();
    }

    /**
     * Replays the stored state through the setters so the buttons match the page, then sets the
     * spinner from the type of the spec at currentIndex and refreshes the page labels. Nothing
     * happens for a page without state.
     */
    public void uiUpdate(int index) {
        if(printOptions.containsKey(index)){
            PrintOptionState option = printOptions.get(index);

            setFitting(index,option.fitting);
            setBorder(index,option.border);
            setRetouch(index,option.retouch);
            setPrintDate(index,option.datePrint);
            setCount(index,option.count);

            String type = option.getType();
            if(type!= null){
                PrintSpec printSpec = getCopiesPrintEditorStructure(currentIndex);
                if(printSpec != null){
                    int i = printEditorControl.printSpecItemIndex(printSpec.getType());
                    if(i>-1) specSpinner.setSelection(i);
                }

            }
            updatePageIndexLabel();
        }
    }
    /**
     * The current page label is 1-based (index 0 shows 1), and the maximum comes from the order's
     * child data count.
     */
    public void updatePageIndexLabel(){
        if(currentPageLabel != null) currentPageLabel.setText(String.valueOf(currentIndex+1));
        if(maxPageLabel != null) maxPageLabel.setText(String.valueOf(printEditorControl.getChildEditDataCount()));

    }
    /**
     * Separates user selections from ones made in code: a touch arms userTouched, and
     * onItemSelected acts only while it is armed and disarms it at once, so one touch allows one
     * change.
     */
    class SpinnerListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
        boolean userTouched = false;

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            if(!userTouched) return;
            if(userTouched) userTouched = false;

            PrintSpec printSpec = getCopiesPrintEditorStructure(currentIndex);
            Log.d("dev","change print spec.");
            String itemType = null;
            // If the position is past the item list, itemType stays null and is passed to the
            // lookup as is.
            if(printSpecItems.size()>i){
                PrintSpecItem item = printSpecItems.get(i);
                if(item == null) return;
                itemType = item.getType();
             if(itemType == null) return;
            }
            ResourceSpec printSpecObj = printEditorControl.getPrintSpecItem(itemType);


            // Nothing happens when the page already has the chosen type. Otherwise the order rates
            // the current crop size and fit mode against the new size: a result below 1 shows the
            // warning, and any other result applies the change directly.
            if (printSpecObj != null) {
                int temp = currentIndex;
                if (printSpec == null) return;
                if (printSpec.getType().equalsIgnoreCase(printSpecObj.getType()))
                    return;

                if(printEditorControl.checkImageQuality(printSpec.getWidth(),printSpec.getHeight()
                ,printSpec.isImageFull(),printSpecObj) < 1) {
                    // 팝업을 띄워줌
                    showQualotyLowDialog(temp, printSpecObj,printSpec);

                }else{
                    applyPrintSpecChange(temp, printSpecObj,printSpec);
                }

            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returning false lets the spinner still handle the touch and open its dropdown.
            userTouched = true;
            return false;
        }
    }

    /**
     * The per-page working copy of the options. The activity also reads and writes its fields
     * directly as well as through the accessors. The defaults (paperfull, date print on) apply
     * only until loadInitData overwrites them from the spec.
     */
    public class PrintOptionState{
        private String type= null;
        private String fitting="paperfull";

        private boolean border;
        private boolean datePrint=true;
        private int count;
        private boolean retouch;
        public PrintOptionState(){

        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getmCount() {
            return count;
        }

        public String getmFitting() {
            return fitting;
        }

        public boolean ismBorder() {
            return border;
        }

        public boolean ismPrintDate() {
            return datePrint;
        }

        public boolean ismRetouching() {
            return retouch;
        }

        public void setmBorder(boolean border) {
            this.border = border;
        }

        public void setmCount(int count) {
            this.count = count;
        }

        public void setmFitting(String fitting) {
            this.fitting = fitting;
        }

        public void setmPrintDate(boolean datePrint) {
            this.datePrint = datePrint;
        }

        public void setmRetouching(boolean retouch) {
            this.retouch = retouch;
        }
    }
}
