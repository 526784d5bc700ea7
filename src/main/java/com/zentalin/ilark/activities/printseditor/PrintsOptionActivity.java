/*
 * Lets the user pick print options (fitting as paper full or image full, gloss or matte paper,
 * border, retouch, date imprint, copy count and print spec) and stores them in the
 * application-wide GlobalConfig. onCreate binds the views. loadPrintOptions then reads the cached
 * or freshly parsed PrintSettings to hide disabled rows and seed the fields, uiUpdate paints them,
 * and initPrintSpec fills the spec spinner. Every toggle goes through changeOption into a setter
 * that writes the field and swaps fill and stroke backgrounds on its button pair. The toolbar's
 * next button runs a NextAction chosen from the launch intent: it either continues to
 * PrintsSelectListActivity or runs a low-quality check and returns to the caller.
 */
package com.zentalin.ilark.activities.printseditor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.zentalin.ilark.activities.WebBrowserActivity;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.bean.PrintOptions;
import com.zentalin.ilark.bean.PrintOrder;
import com.zentalin.ilark.bean.PrintSettings;
import com.zentalin.ilark.bean.PrintSpecItem;

import app.config.xml.ConfigXmlParser;
import app.constants.EditorTypes;
import app.print.model.ResourceSpec;
import app.print.PrintSpecFlags;
import app.ui.dialog.QualityOptionDialog;
import app.book.edit.TaskListener;
import app.util.PrintOptionConverter;

import java.util.ArrayList;

public class PrintsOptionActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Intent extra key read in onCreate; true selects RunOptionNextAction and plain back
	 * navigation instead of the confirm dialog.
	 */
	public static String INTENTFLAG__RUN_OPTION = "allOptionBtnEvent";

	private Spinner printSpecSpinner;

	/**
	 * Parallel lists: index i of printSpecLabels is the label of index i of printSpecItems, and
	 * both indexes match spinner positions, which PrintSpecSelectListener relies on.
	 */
	private ArrayList<String> printSpecLabels = null;
	private ArrayList<PrintSpecItem> printSpecItems = null;
	/**
	 * Type and item id of the spec last picked in the spinner; while null, the next step leaves
	 * the current spec as it is.
	 */
	private String selectedPrintSpec, selectedPrintSpecId;
	/**
	 * Drawable resource ids for each option button pair, all assigned in onCreate: the FillBg ones
	 * mark the chosen button and the StrokeBg ones mark the other.
	 */
	private int paperFittingStrokeBg, imageFittingStrokeBg;
	private int paperFittingFillBg, imageFittingFillBg;
	private int noneBorderStrokeBg, borderStrokeBg;
	private int noneBorderFillBg, borderFillBg;
	private int noneRetouchStrokeBg, retouchStrokeBg;
	private int noneRetouchFillBg, retouchFillBg;
	private int matteStrokeBg, matteFillBg;
	private int glossStrokeBg, glossFillBg;
	private int printDateStrokeBg, noneDateStrokeBg;
	private int printDateFillBg, noneDateFillBg;

	private GlobalConfig globalConfig;
	/**
	 * Shared print order from GlobalConfig; it supplies the spec items and the default spec, and
	 * it receives the chosen spec and runs the quality check.
	 */
	private PrintOrder printEditorControl;

	//handler control variable
	private String fitting = "paperfull"; //paperfull, imagefull
	private boolean gloss;
	private boolean border;
	private int count;
	private boolean retouch;
	private boolean printDate = true;
	/**
	 * Set from INTENTFLAG__RUN_OPTION in onCreate; it controls back handling and which NextAction
	 * runs.
	 */
	private boolean runOption = false;

	/**
	 * Text colors resolved in onCreate; each setter gives selectTextColor to the chosen button and
	 * unSelectTextColor to the other.
	 */
	public int selectTextColor, unSelectTextColor;

	private LinearLayout printDateContainer, paperOptionContainer, fittingContainer, borderContainer, retouchContainer;
	private TextView paperFullButton, imageFullButton, glossButton, matteButton, printCountView, borderButton, noneBorderButton,
			noneRetouchButton, retouchButton, printDateButton, noneDateButton;
	private ImageButton addCountButton, removeCountButton, fittingHelpButton, paperTypeHelpButton, borderHelpButton,
			retouchHelpButton, dateHelpButton;

	private PrintSettings printPropertyOption;

	/**
	 * Option object being edited; it is taken from GlobalConfig or built in loadConfigProperty,
	 * and savePrintOption writes it.
	 */
	private PrintOptions printOption;

	/**
	 * When true, image full fitting forces a border and hides the border row; see changeOption and
	 * loadInitData.
	 */
	private boolean imageFullBorderLock;
	//ui disable control variable
	private boolean fittingDisabled;
	private boolean glossDisabled;
	private boolean borderDisabled;
	private boolean retouchDisabled;
	private boolean printDateDisabled;

	/**
	 * Copies every handler field into the given object, then stores this.printOption back into
	 * GlobalConfig; both callers pass the field itself, so the object saved is the one just
	 * filled.
	 */
	private void savePrintOption(PrintOptions printOption) {
		printOption.setFitting(fitting);
		printOption.setGloss(gloss);
		printOption.setBorder(border);
		printOption.setCount(count);
		printOption.setRetouch(retouch);
		printOption.setPrintDate(printDate);
		printOption.setPrintSpec(selectedPrintSpec);
		printOption.setPrintSpecId(selectedPrintSpecId);
		globalConfig.setAllPrintOption(this.printOption);
	}

	/**
	 * When the border is forced on, it is set true and the choice is hidden. Otherwise the row is
	 * shown again, unless the border is disabled, and the current border value is kept. Either way
	 * the buttons are repainted.
	 */
	private void updateBorderContainer(boolean useBorder) {
		if (useBorder) {
			border = true;
			borderContainer.setVisibility(View.GONE);
		} else if (!borderDisabled) {
			borderContainer.setVisibility(View.VISIBLE);
		}
		setmBorder(border);
	}

	/**
	 * The parsed settings are cached in GlobalConfig, so later openings skip parsing the XML.
	 * Order matters: loadConfigProperty sets printOption and the disable and lock flags that
	 * loadInitData reads, and uiUpdate must come last to paint the loaded values.
	 */
	private void loadPrintOptions() {
		printPropertyOption = globalConfig.getConfigXMLPrintsPropertyOptionObj();
		if (printPropertyOption == null) {
			printPropertyOption = ConfigXmlParser.parsePrintsPropertyOption(globalConfig.getConfigXML30Obj());
			globalConfig.setConfigXMLPrintsPropertyOptionObj(printPropertyOption);
		}
		loadConfigProperty(printPropertyOption);
		loadInitData(printOption);
		uiUpdate();
	}

	private ProgressDialog progressDialog;
	private QualityOptionDialog qualityLowDialog = null;

	/**
	 * Shown on back when not in run-option mode. Confirm either finishes (when isNewwork is true)
	 * or calls init() on the shared config and opens the browser on the cart with
	 * FLAG_ACTIVITY_CLEAR_TOP; the negative button only closes the dialog.
	 */
	private void showCloseConfirmDialog() {

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

		dialogBuilder.setMessage(getString(R.string.close_edit_message));

		//네 버튼 세팅
		dialogBuilder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (globalConfig.isNewwork()) {
					finish();
				} else {
					Intent intent = new Intent(PrintsOptionActivity.this, WebBrowserActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra(WebBrowserActivity.INTENT_KEY, WebBrowserActivity.INTENT_VALUE_CART);

					globalConfig.init();
					startActivity(intent);
				}
			}
		});

		// 아니오 버튼 세팅
		dialogBuilder.setNegativeButton("취소", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {}

		});

		dialogBuilder.show();
	}

	/**
	 * Shared by all three buttons of the low-quality dialog. The pressed id picks the ChangeOption
	 * stored on printOption (yes gives CHAGE, no gives NOT_CHANGE, all or any other id gives
	 * ALL_CHANGE), then the activity finishes with RESULT_OK.
	 */
	View.OnClickListener qualityDialogClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (qualityLowDialog != null)
				qualityLowDialog.dismiss();

			PrintOptions.ChangeOption changeOption = PrintOptions.ChangeOption.ALL_CHANGE;

			switch (v.getId()) {
				case R.id.yes:
					changeOption = PrintOptions.ChangeOption.CHAGE;
					break;
				case R.id.no:
					changeOption = PrintOptions.ChangeOption.NOT_CHANGE;
					break;
				case R.id.all:
					changeOption = PrintOptions.ChangeOption.ALL_CHANGE;
					break;
			}

			if (printOption != null) {
				printOption.setChangePrintSpecOption(changeOption);
			}
			finish();
		}
	};

	/**
	 * Dispatches every option click. A disabled option shows a toast and returns with state
	 * unchanged. The help buttons also route here but fall to default with no effect.
	 */
	public void changeOption(View btn) {

		switch (btn.getId()) {

			case R.id.btn_paperfull:
				if (fittingDisabled) {
					notChangeOptionAlert();
					return;
				} else
					setmFitting("paperfull");
				// With imageFullBorderLock set, the border row follows the fitting: picking paper
				// full passes false, so the row reappears unless borders are disabled, and the
				// border value is kept.
				if (!imageFullBorderLock || this.fitting == null)
					break;
				updateBorderContainer(fitting.equalsIgnoreCase("imagefull"));
				break;
			case R.id.btn_imagefull:
				if (fittingDisabled) {
					notChangeOptionAlert();
					return;
				} else
					setmFitting("imagefull");

				// Example: with the lock on, tapping image full sets fitting to "imagefull", and
				// updateBorderContainer(true) sets border true, hides the row and highlights the
				// border button.
				if (!imageFullBorderLock || this.fitting == null)
					break;
				updateBorderContainer(fitting.equalsIgnoreCase("imagefull"));
				break;
			case R.id.btn_glosspaper:
				if (glossDisabled) {
					notChangeOptionAlert();
					return;
				} else
					setmGloss(true);
				break;
			case R.id.btn_mattepaper:
				if (glossDisabled) {
					notChangeOptionAlert();
					return;
				} else
					setmGloss(false);
				break;

			case R.id.btn_noneborder:
				if (borderDisabled) {
					notChangeOptionAlert();
					return;
				} else
					setmBorder(false);
				break;
			case R.id.btn_border:
				if (borderDisabled) {
					notChangeOptionAlert();
					return;
				} else
					setmBorder(true);

				break;
			case R.id.btn_none_date:
				if (printDateDisabled) {
					notChangeOptionAlert();
					return;
				} else
					setmPrintDate(false);
				break;
			case R.id.btn_print_date:
				if (printDateDisabled) {
					notChangeOptionAlert();
					return;
				} else
					setmPrintDate(true);
				break;
			case R.id.btn_none_retouch:
				if (retouchDisabled) {
					notChangeOptionAlert();
					return;
				} else
					setMRetouch(false);
				break;
			case R.id.btn_retouch:
				if (retouchDisabled) {
					notChangeOptionAlert();
					return;
				} else
					setMRetouch(true);
				break;
			case R.id.btn_add_print_count:
				// The count is read back from the displayed text rather than from the field;
				// setmCount then updates both.
				setmCount(Integer.parseInt(printCountView.getText().toString()) + 1);
				break;
			case R.id.btn_remove_print_count:
				// Clamped to at least 1: text "1" gives 0 and text "0" gives -1, and both are
				// raised to 1.
				int i = Integer.parseInt(printCountView.getText().toString()) - 1;
				if (i < 1)
					i = 1;
				setmCount(i);
				break;

			default:
				break;
		}

	}

	/**
	 * Keeps selectedPrintSpec and selectedPrintSpecId in step with the spinner, ignoring positions
	 * past the end of printSpecItems and null entries. onTouch returns false, so it never consumes
	 * a touch.
	 */
	class PrintSpecSelectListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			if (printSpecItems.size() <= position)
				return;
			PrintSpecItem value = printSpecItems.get(position);
			if (value == null)
				return;

			selectedPrintSpec = value.getType();
			selectedPrintSpecId = value.getItemId();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			return false;
		}
	}

	private PrintSpecSelectListener printSpecItemSelectListener;

	@Override
	public void finish() {
		setResult(RESULT_OK, getIntent());
		super.finish();
	}

	/**
	 * Returns without touching the spinner when no print order is available. Labels come from each
	 * item's toLabel in list order, which keeps spinner positions aligned with printSpecItems.
	 */
	public void initPrintSpec() {
		if (printEditorControl == null)
			return;

		printSpecItems = printEditorControl.allPrintSpectListItemObj();
		ArrayList<String> rslt = new ArrayList<String>();

		for (PrintSpecItem item : printSpecItems) {
			String label = item.toLabel();
			rslt.add(label);
		}

		printSpecLabels = rslt;

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
				printSpecLabels);
		printSpecSpinner.setAdapter(adapter);

		ResourceSpec defaultSpec = printEditorControl.getDefaultItem();
		if (defaultSpec != null) {
			String defaultSpecName = defaultSpec.getType();
			int idx = printEditorControl.printSpecItemIndex(defaultSpecName);
			// printSpecItemIndex yields -1 when the default name is not in the list, and the
			// spinner then keeps its initial selection.
			if (idx > -1) {
				printSpecSpinner.setSelection(idx);
			}
			// The listener is attached only inside this branch, so with no default spec, spinner
			// changes never update selectedPrintSpec and the next step keeps the current spec.
			if (printSpecItemSelectListener == null) {
				printSpecItemSelectListener = new PrintSpecSelectListener();
			}
			printSpecSpinner.setOnItemSelectedListener(printSpecItemSelectListener);
		}

	}

	public void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar_all_prints_option);
		TextView actionNext = (TextView) toolbar.findViewById(R.id.actionNext);
		ImageButton actionPrev = (ImageButton) toolbar.findViewById(R.id.actionPrev);
		actionNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nextActivity();
			}
		});
		actionPrev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	/**
	 * When GlobalConfig holds no options yet, they are built from the settings (or left empty)
	 * with the spec cleared, so a fresh session starts without a chosen spec. Each disable flag
	 * then hides its row, while the lock flag is only stored here.
	 */
	public void loadConfigProperty(PrintSettings property) {
		// set option
		printOption = globalConfig.getAllPrintOption();
		if (printOption == null) {
			if (property != null) {
				printOption = PrintOptionConverter.toPrintsOption(property);
			} else {
				printOption = new PrintOptions();
			}
			printOption.setPrintSpec(null);
			printOption.setPrintSpecId(null);
		}

		// disable
		fittingDisabled = property.isFittingDisable();
		borderDisabled = property.isBorderDisable();
		glossDisabled = property.isGlossDisable();
		retouchDisabled = property.isRetouchDisable();
		printDateDisabled = property.isDatePrintDisable();
		imageFullBorderLock = property.isImagefullBorderLock();

		if (glossDisabled)
			paperOptionContainer.setVisibility(View.GONE);

		if (fittingDisabled)
			fittingContainer.setVisibility(View.GONE);

		if (borderDisabled)
			borderContainer.setVisibility(View.GONE);

		if (retouchDisabled)
			retouchContainer.setVisibility(View.GONE);

		if (printDateDisabled)
			printDateContainer.setVisibility(View.GONE);

	}

	/**
	 * A null argument leaves the field defaults in place (paper full, date printed, other flags
	 * false, count 0). With the border lock set, the border row state is applied here, before
	 * uiUpdate repaints everything.
	 */
	public void loadInitData(PrintOptions printOption) {

		if (printOption == null)
			return;

		this.fitting = printOption.getFitting();
		this.gloss = printOption.isGloss();
		this.retouch = printOption.isRetouch();
		this.printDate = printOption.isPrintDate();
		this.count = printOption.getCount();
		this.border = printOption.isBorder();
		if (imageFullBorderLock) {
			updateBorderContainer(fitting.equalsIgnoreCase("imagefull"));
		}
	}

	/**
	 * Strategy for the toolbar's next button; onCreate picks one implementation from runOption.
	 */
	interface NextAction {
		void nextActivity();
	}

	/**
	 * Used when not in run-option mode: every path ends on PrintsSelectListActivity and closes
	 * this screen.
	 */
	class DefaultNextAction implements NextAction {
		private void goToPrintsSelectList() {
			Intent intent = new Intent(PrintsOptionActivity.this, PrintsSelectListActivity.class);
			startActivity(intent);
			finish();
		}

		@Override
		public void nextActivity() {

			// Options are saved first, so they persist even when the spec lookup fails. A known
			// spec is applied as both the default item id and the selected tag; an unknown spec
			// name shows an error toast but still goes on to the list.
			savePrintOption(printOption);
			if (selectedPrintSpec != null) {
				String specName = selectedPrintSpec;
				ResourceSpec printSpecItem = printEditorControl.getPrintSpecItem(specName);
				if (printSpecItem != null) {
					printEditorControl.setPrintDefaultItemId(printSpecItem.getId());
					printEditorControl.setmSelectedItemTag(printSpecItem);
				} else {
					Toast.makeText(PrintsOptionActivity.this,
							"[오류] 인화 규격 변경 실패 : " + specName + "의 규격 config가 존재 하지 않음. ",
							Toast.LENGTH_LONG).show();
					goToPrintsSelectList();
					return;
				}
			}

			// activity change
			goToPrintsSelectList();
		}
	}

	class RunOptionNextAction implements NextAction {
		@Override
		public void nextActivity() {

			// Saves first on every path. With no chosen spec it finishes at once. An unknown spec
			// dismisses the progress dialog, shows the error toast and finishes. A known spec
			// starts the asynchronous quality check.
			savePrintOption(printOption);
			if (selectedPrintSpec != null) {
				String specName = selectedPrintSpec;
				ResourceSpec printSpecItem = printEditorControl.getPrintSpecItem(specName);

				// Created once and reused on later presses.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(PrintsOptionActivity.this);
					progressDialog.setMessage("잠시만 기다려 주세요.");
				}

				progressDialog.show();
				if (printSpecItem != null) {
					printEditorControl.checkLowQualityImage(new TaskListener() {

						@Override
						public void onTaskStart() {}

						@Override
						public void onProgressUpdate(int textId, int progress, Object tag) {}

						@Override
						public void onTaskComplete(Object lowq) {

							if (progressDialog != null) {
								progressDialog.dismiss();
							}

							// The check's result is cast to Boolean: true opens the quality
							// dialog, whose buttons then finish, and false finishes directly.
							if ((Boolean) lowq) {
								showQualotyLowDialog();
							} else {
								setResult(RESULT_OK, getIntent());
								finish();
							}

						}
					}, printSpecItem);
					// the result is handled once the quality check completes
					return;

				} else {
					progressDialog.dismiss();
					Toast.makeText(PrintsOptionActivity.this,
							"[오류] 인화 규격 변경 실패 : " + specName + "의 규격 config가 존재 하지 않음. ",
							Toast.LENGTH_LONG).show();
				}
			}
			setResult(RESULT_OK, getIntent());
			finish();
		}
	}

	private NextAction nextAction;

	/**
	 * Called by the toolbar; nextAction is set in onCreate, and the guard only covers calls made
	 * before that.
	 */
	public void nextActivity() {
		if (nextAction != null) {
			nextAction.nextActivity();
		}
	}

	public void notChangeOptionAlert() {
		Toast toast = Toast.makeText(this, getString(R.string.not_change_option), Toast.LENGTH_SHORT);
		toast.show();
	}

	@Override
	public void onBackPressed() {
		if (runOption) {
			super.onBackPressed();
		} else {
			showCloseConfirmDialog();
		}

	}

	@Override
	public void onClick(View view) {
		changeOption(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prints_option);

		// The application object is the shared GlobalConfig that holds settings, options and the
		// print order across screens.
		globalConfig = (GlobalConfig) getApplicationContext();

		printEditorControl = globalConfig.getPrintEditorControl();

		printDateContainer = (LinearLayout) findViewById(R.id.printDateContainer);
		paperOptionContainer = (LinearLayout) findViewById(R.id.paperOptionContainer);
		fittingContainer = (LinearLayout) findViewById(R.id.fittingContainer);
		borderContainer = (LinearLayout) findViewById(R.id.borderContainer);
		retouchContainer = (LinearLayout) findViewById(R.id.retouchContainer);

		// Only the prints editor shows the date row here. loadConfigProperty runs later and hides
		// it again when date printing is disabled, so the disable flag wins.
		if (globalConfig.getEditorNum().equalsIgnoreCase(EditorTypes.PRINTS_EDITOR)) {
			printDateContainer.setVisibility(View.VISIBLE);
		}

		TextView paperOptioLabel = (TextView) findViewById(R.id.paperOptionLabel);

		paperFullButton = (TextView) findViewById(R.id.btn_paperfull);
		imageFullButton = (TextView) findViewById(R.id.btn_imagefull);
		fittingHelpButton = (ImageButton) findViewById(R.id.btn_helf_fitting);
		glossButton = (TextView) findViewById(R.id.btn_glosspaper);
		matteButton = (TextView) findViewById(R.id.btn_mattepaper);
		paperTypeHelpButton = (ImageButton) findViewById(R.id.btn_helf_paper_type);
		noneBorderButton = (TextView) findViewById(R.id.btn_noneborder);
		borderButton = (TextView) findViewById(R.id.btn_border);
		borderHelpButton = (ImageButton) findViewById(R.id.btn_helf_border);
		noneRetouchButton = (TextView) findViewById(R.id.btn_none_retouch);
		retouchButton = (TextView) findViewById(R.id.btn_retouch);
		retouchHelpButton = (ImageButton) findViewById(R.id.btn_help_retouch);
		printDateButton = (TextView) findViewById(R.id.btn_print_date);
		noneDateButton = (TextView) findViewById(R.id.btn_none_date);
		dateHelpButton = (ImageButton) findViewById(R.id.btn_helf_showdate);
		addCountButton = (ImageButton) findViewById(R.id.btn_add_print_count);
		removeCountButton = (ImageButton) findViewById(R.id.btn_remove_print_count);
		printCountView = (TextView) findViewById(R.id.tv_print_count_output_box);
		printSpecSpinner = (Spinner) findViewById(R.id.printspecSpiner);

		paperFullButton.setOnClickListener(this);
		imageFullButton.setOnClickListener(this);
		fittingHelpButton.setOnClickListener(this);
		glossButton.setOnClickListener(this);
		matteButton.setOnClickListener(this);
		paperTypeHelpButton.setOnClickListener(this);
		noneBorderButton.setOnClickListener(this);
		borderButton.setOnClickListener(this);
		borderHelpButton.setOnClickListener(this);
		noneRetouchButton.setOnClickListener(this);
		retouchButton.setOnClickListener(this);
		retouchHelpButton.setOnClickListener(this);
		printDateButton.setOnClickListener(this);
		noneDateButton.setOnClickListener(this);
		dateHelpButton.setOnClickListener(this);
		addCountButton.setOnClickListener(this);
		removeCountButton.setOnClickListener(this);

		// Hides the whole spec picker; initPrintSpec still fills the spinner.
		if (PrintSpecFlags.disableChangePrintSpec(this)) {
			findViewById(R.id.printSpecContainer).setVisibility(View.GONE);
		}

		//config setting

		paperFittingStrokeBg = imageFittingStrokeBg = R.drawable.strokebox;
		paperFittingFillBg = imageFittingFillBg = R.drawable.fillbox;

		noneBorderStrokeBg = borderStrokeBg = R.drawable.strokebox;
		noneBorderFillBg = borderFillBg = R.drawable.fillbox;

		noneRetouchStrokeBg = retouchStrokeBg = R.drawable.strokebox;
		noneRetouchFillBg = retouchFillBg = R.drawable.fillbox;

		matteStrokeBg = glossStrokeBg = R.drawable.strokebox;
		matteFillBg = glossFillBg = R.drawable.fillbox;

		printDateStrokeBg = noneDateStrokeBg = R.drawable.strokebox;
		printDateFillBg = noneDateFillBg = R.drawable.fillbox;

		selectTextColor = getResources().getColor(R.color.print_option_text_color_selected);
		unSelectTextColor = getResources().getColor(R.color.print_option_text_color);

		initToolbar();

		// Read before loadPrintOptions and before any click can arrive, so nextAction is set once
		// onCreate finishes.
		runOption = getIntent().getBooleanExtra(INTENTFLAG__RUN_OPTION, false);
		if (runOption) {
			nextAction = new RunOptionNextAction();

		} else {
			nextAction = new DefaultNextAction();
		}

		// Must follow the findViewById calls, because loadConfigProperty hides containers and the
		// setters paint the buttons; initPrintSpec follows so the spinner is filled after the
		// options load.
		loadPrintOptions();
		initPrintSpec();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Naming runs backwards here and in the other toggle setters: riginButton is the chosen button
	 * and gets the fill drawable and selected color, while selectButton is the other and gets the
	 * stroke. Example: retouch true fills retouchButton and strokes noneRetouchButton. The -1
	 * values only mark backgrounds not yet chosen, and both branches assign them.
	 */
	public void setMRetouch(boolean retouch) {
		this.retouch = retouch;

		int selectBG = -1;
		int riginBG = -1;
		TextView selectButton = null;
		TextView riginButton = null;

		if (retouch) {
			selectBG = retouchFillBg;
			riginBG = noneRetouchStrokeBg;
			selectButton = this.noneRetouchButton;
			riginButton = this.retouchButton;
		} else {
			selectBG = noneRetouchFillBg;
			riginBG = retouchStrokeBg;
			selectButton = this.retouchButton;
			riginButton = this.noneRetouchButton;
		}

		if (selectBG != -1) {
			riginButton.setBackgroundResource(selectBG);
			riginButton.setTextColor(selectTextColor);
		}
		if (riginBG != -1 && selectButton != null) {
			selectButton.setBackgroundResource(riginBG);
			selectButton.setTextColor(unSelectTextColor);
		}
	}

	/**
	 * Same pattern as setMRetouch: border true fills borderButton and strokes noneBorderButton;
	 * false does the reverse.
	 */
	public void setmBorder(boolean border) {
		this.border = border;

		int selectBG = -1;
		int riginBG = -1;
		TextView selectButton = null;
		TextView riginButton = null;

		if (border) {
			selectBG = borderFillBg;
			riginBG = noneBorderStrokeBg;
			selectButton = this.noneBorderButton;
			riginButton = this.borderButton;
		} else {
			selectBG = noneBorderFillBg;
			riginBG = borderStrokeBg;
			selectButton = this.borderButton;
			riginButton = this.noneBorderButton;
		}

		if (selectBG != -1) {
			riginButton.setBackgroundResource(selectBG);
			riginButton.setTextColor(selectTextColor);
		}

		if (riginBG != -1 && selectButton != null) {
			selectButton.setBackgroundResource(riginBG);
			selectButton.setTextColor(unSelectTextColor);
		}
	}

	/**
	 * Writes the field and the displayed text together; changeOption reads the text back on the
	 * next tap.
	 */
	public void setmCount(int count) {
		this.count = count;
		String countStr = String.valueOf(count);
		printCountView.setText(countStr);
	}

	/**
	 * A null fitting is stored but leaves both buttons unpainted. Only "paperfull", ignoring case,
	 * counts as paper full; any other string paints image full as chosen.
	 */
	public void setmFitting(String fitting) {

		this.fitting = fitting;

		if (fitting == null)
			return;

		int selectBG = -1;
		int riginBG = -1;
		TextView selectButton = null;
		TextView riginButton = null;

		if (fitting.equalsIgnoreCase("paperfull")) {
			selectBG = paperFittingFillBg;
			riginBG = imageFittingStrokeBg;
			selectButton = this.imageFullButton;
			riginButton = this.paperFullButton;
		} else {
			selectBG = imageFittingFillBg;
			riginBG = paperFittingStrokeBg;
			selectButton = this.paperFullButton;
			riginButton = this.imageFullButton;
		}

		if (selectBG != -1) {
			riginButton.setBackgroundResource(selectBG);
			riginButton.setTextColor(selectTextColor);
		}

		if (riginBG != -1 && selectButton != null) {
			selectButton.setBackgroundResource(riginBG);
			selectButton.setTextColor(unSelectTextColor);
		}

		this.fitting = fitting;
	}

	/**
	 * gloss true fills glossButton and strokes matteButton; false does the reverse.
	 */
	public void setmGloss(boolean gloss) {
		this.gloss = gloss;
		int selectBG = -1;
		int riginBG = -1;

		TextView selectButton = null;
		TextView riginButton = null;

		if (gloss) {
			selectBG = glossFillBg;
			riginBG = matteStrokeBg;
			selectButton = this.matteButton;
			riginButton = this.glossButton;
		} else {
			selectBG = matteFillBg;
			riginBG = glossStrokeBg;
			selectButton = this.glossButton;
			riginButton = this.matteButton;
		}

		if (selectBG != -1) {
			riginButton.setBackgroundResource(selectBG);
			riginButton.setTextColor(selectTextColor);
		}

		if (riginBG != -1 && selectButton != null) {
			selectButton.setBackgroundResource(riginBG);
			selectButton.setTextColor(unSelectTextColor);
		}
	}

	/**
	 * printDate true fills printDateButton and strokes noneDateButton; false does the reverse.
	 */
	public void setmPrintDate(boolean printDate) {
		this.printDate = printDate;

		int selectBG = -1;
		int riginBG = -1;
		TextView selectButton = null;
		TextView riginButton = null;

		if (printDate) {
			selectBG = printDateFillBg;
			riginBG = noneDateStrokeBg;
			selectButton = this.noneDateButton;
			riginButton = this.printDateButton;
		} else {
			selectBG = noneDateFillBg;
			riginBG = printDateStrokeBg;
			selectButton = this.printDateButton;
			riginButton = this.noneDateButton;
		}

		if (selectBG != -1) {
			riginButton.setBackgroundResource(selectBG);
			riginButton.setTextColor(selectTextColor);
		}
		if (riginBG != -1 && selectButton != null) {
			selectButton.setBackgroundResource(riginBG);
			selectButton.setTextColor(unSelectTextColor);
		}

	}

	/**
	 * The dialog is built once with the same listener on all three buttons and reused on later
	 * low-quality results.
	 */
	public void showQualotyLowDialog() {
		if (qualityLowDialog == null) {
			qualityLowDialog = new QualityOptionDialog(this);
			qualityLowDialog.setClickListener(qualityDialogClickListener, qualityDialogClickListener,
					qualityDialogClickListener);
		}
		qualityLowDialog.show();
	}

	/**
	 * Repaints every option from the fields and shows the count; it must run after loadInitData so
	 * the loaded values are the ones painted.
	 */
	public void uiUpdate() {
		setmFitting(fitting);
		setmGloss(gloss);
		setmBorder(border);
		setMRetouch(retouch);
		setmPrintDate(printDate);
		setmCount(count);
	}
}
