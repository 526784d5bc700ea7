/*
 * Builds and drives an image-editing control panel. A row of mode buttons switches between the
 * crop/rotate, effect, retouch and opacity workspaces. A horizontal list of effect thumbnails
 * picks a filter, and four seek bars set brightness, contrast, saturation and opacity. The
 * constructor takes its views from the hosting EditControlsView, renders a filtered thumbnail per
 * effect, inflates the columns and syncs the seek bars and selection from the ImageElement2
 * settings. User input goes back through the select methods, which turn seek bar positions into
 * stored values and pass them to the weakly held host; resetUI re-reads the settings and destroy
 * drops the references.
 */
package com.zentalin.ilark.sbook2.activity.imageadd;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.zentalin.ccfoto.R;

import app.effect.EffectProcessor;
import app.print.model.ImageElement2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class EffectPanel {
	
	/**
	 * Chooses which bottom workspace is shown; AUTO_RETOUCH runs an action instead of opening a
	 * workspace, see effectMode.
	 */
	public enum EffectMode {		
		CROP_ROTATE,
		EFFECT,		
		RETOUCH,
		AUTO_RETOUCH,
		OPACITY
	};
	
	/**
	 * Seek bar ranges. Brightness and contrast are stored as signed values and shifted by the
	 * MINUS offsets below, while saturation and opacity map straight onto progress.
	 */
	public static final int BRIGHTNESS_SEEKBAR_MAX = 200;
	public static final int CONTRAST_SEEKBAR_MAX = 150;
	public static final int SATURATION_SEEKBAR_MAX = 100;
	public static final int OPACITY_SEEKBAR_MAX = 255;
	
	/**
	 * The offset is 100, so brightness progress 0..200 maps to -100..100, and a stored value of 25
	 * shows as progress 125.
	 */
	public static final int BRIGHTNESS_SEEKBAR_MINUS = BRIGHTNESS_SEEKBAR_MAX / 2;
	/**
	 * The offset is 150/3 = 50, so contrast progress 0..150 maps to -50..100, a range that is not
	 * symmetric.
	 */
	public static final int CONTRAST_SEEKBAR_MINUS = CONTRAST_SEEKBAR_MAX / 3;
	
	
	/**
	 * Text colours for the highlighted mode button and for the others, read from resources once in
	 * the constructor.
	 */
	private int normalTextColor;
	private int selectedTextColor;
	
	private ImageElement2 editSettings;
		
	/**
	 * Held weakly so the panel does not keep the host alive; once it is gone, getActivity returns
	 * null and the select methods do nothing.
	 */
	private WeakReference<EditControlsView> activityRef;
	
	private TextView cropRotateButton;
	private TextView effectButton;
	private TextView retouchButton;
	private TextView autoRetouchButton;
	private TextView opacityButton;
	
	private LinearLayout effectColumnContainer;
	private LinearLayout retouchColumnContainer;	
	private LinearLayout opacityColumnContainer;
	private LinearLayout cropRotateColumnContainer;
	
	/**
	 * Holds one entry per inflated column, in column order. Because effect 1 gets no column, list
	 * index 0 is effect 0 and list index i is effect i+1 for any i of at least 1.
	 */
	private ArrayList<TextView> outerLabels = new ArrayList<TextView>();
	private ArrayList<TextView> innerLabels = new ArrayList<TextView>();
	
	private SeekBar brightnessSeekBar;
	private SeekBar contrastSeekBar;
	private SeekBar saturationSeekBar;
	private SeekBar opacitySeekBar;
	
	private LinearLayout effectColumnList;	
		
	/**
	 * Its length sets how many effects get a thumbnail; the labels shown come from
	 * EffectProcessor.EFFECT_NAMES at the same index instead.
	 */
	private String[] effectNames =  {  		
			"NONE", "NOT_USED", "AQUA", "CONCORDE", "GRAY", "INDIGLOW", 
			"LEGUNA", "SEPIA", "STRATOR", "VIVID",
			"BLUISH","BRIGHT", "CREAMY", "GREENY",
			"REDDISH", "YELLOWISH", "UNSHARP"
	};	
	
	private Bitmap thumbnailBitmap = null;	
		
	private ArrayList<EffectColumn> columnItems = new ArrayList<EffectColumn>();
	/**
	 * Maps a column's view id, which is its effect id, to that column's selection overlay;
	 * selectBox is the overlay currently visible.
	 */
	private HashMap<Integer,View> selectBoxes = new HashMap<Integer,View>();
	private ImageView selectBox;
	
	
	/**
	 * Data for one effect: its own filtered thumbnail, its label and an effect id equal to its
	 * index in columnItems.
	 */
	class EffectColumn {
		Bitmap thumbnail;
		String label;
		int effectId;
	}
	
	
	/**
	 * The order of steps matters. Max values are set before the listeners are attached, and the
	 * listeners before the final initRetouchProgress and initOpacityProgress, so any progress
	 * those change is sent through the listeners to the host. The argument must be both an
	 * EditControlsView and a Context.
	 */
	public EffectPanel(EditControlsView activity, ImageElement2 editSettings) {
		this.editSettings = editSettings;
		this.activityRef = new WeakReference<EditControlsView>(activity);		
		
		cropRotateButton = activity.getCropRotateView();
		effectButton = activity.getEffectView();
		retouchButton = activity.getRetouchView();		
		autoRetouchButton = activity.getAutoRetouchView();
		opacityButton = activity.getOpacityView();
		brightnessSeekBar = activity.getBrightnessSeekBar();
		contrastSeekBar = activity.getContrastSeekBar();
		saturationSeekBar = activity.getSaturationSeekBar();
		opacitySeekBar = activity.getOpacitySeekBar();
		
		brightnessSeekBar.setMax(BRIGHTNESS_SEEKBAR_MAX);
		contrastSeekBar.setMax(CONTRAST_SEEKBAR_MAX);
		saturationSeekBar.setMax(SATURATION_SEEKBAR_MAX);
		opacitySeekBar.setMax(OPACITY_SEEKBAR_MAX);
		
		Resources resources = ((Context)activity).getResources();
		
		this.normalTextColor = resources.getColor(R.color.sbook2_imgeffect_bottom_menu_group_botton_text_color);
		this.selectedTextColor = resources.getColor(R.color.sbook2_imgeffect_bottom_menu_group_botton_text_color_clicked);

		
		// Crop/rotate is optional: the host may return null for its button and container, and
		// effectMode checks for that. The other four buttons are used without a null check.
		if(cropRotateButton != null) {
			cropRotateButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {					
					effectMode(EffectMode.CROP_ROTATE);
				}
			});
		}
		
		
		effectButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				effectMode(EffectMode.EFFECT);
			}
		});
		
		retouchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				effectMode(EffectMode.RETOUCH);
			}
		});

		autoRetouchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				effectMode(EffectMode.AUTO_RETOUCH);
			}
		});
		
		opacityButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				effectMode(EffectMode.OPACITY);
			}
		});
		
		effectColumnContainer = activity.getEffectColumnContainer();
		retouchColumnContainer = activity.getRetouchColumnContainer();
		opacityColumnContainer = activity.getOpacityColumnContainer();
		cropRotateColumnContainer = activity.getCropRotateColumnContainer();
		effectColumnList = activity.getEffectColumns();

		int effectColumnSize = resources.getDimensionPixelSize(R.dimen.sbook2_effect_column_size);
		
		// One small square bitmap at the column size is decoded once and then copied for each
		// effect.
		thumbnailBitmap = editSettings.getBitmapImage((Context)activity, effectColumnSize, effectColumnSize, true);
		int selectedEffect = editSettings.getEffect();


		brightnessSeekBar.setOnSeekBarChangeListener(brightnessListener);
		contrastSeekBar.setOnSeekBarChangeListener(contrastListener);
		saturationSeekBar.setOnSeekBarChangeListener(saturationListener);
		
		opacitySeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar bar, int value, boolean fromTouch) {
				selectOpacity(value);
			}
		});
		
		
		for(int i = 0; i < effectNames.length; i++) {			

			Bitmap thumbnail = null;			
			if(thumbnailBitmap != null) {
				// Each effect needs its own mutable copy because the filter works on the bitmap
				// passed in; sharing one bitmap would stack every filter onto the same pixels.
				thumbnail = thumbnailBitmap.copy(Bitmap.Config.ARGB_8888, true);
			}
			
			String label = EffectProcessor.EFFECT_NAMES[i];
			
			EffectColumn item = new EffectColumn();
			item.label = label;
			item.thumbnail = thumbnail;

			item.effectId = i;
			
			columnItems.add(item);			
			
			EffectProcessor processor = new EffectProcessor();
			processor.setEffectFilter(i);
			// The return value is not kept, and the column shows this same bitmap object. When
			// thumbnailBitmap is null, a null thumbnail is passed here.
			processor.bitmap2EffectColor(thumbnail);
		}
		
		LayoutInflater inflater = (LayoutInflater)((Context)activity).getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		
		for(int i = 0; i < columnItems.size(); i++) {
			if( i == 1 ) {
				// skip "NOT_USED" effect
				continue;
			}
			// The row's view id is set to the effect id below; clicks and the selectBoxes lookups
			// use that id to find the effect.
			RelativeLayout rowLayout = (RelativeLayout) inflater.inflate(R.layout.effectcolumn, null);
			ImageView thumbnailView = (ImageView) rowLayout.findViewById(R.id.thumbnailView);			
			TextView labelView = (TextView) rowLayout.findViewById(R.id.outterLabel);
			TextView innerLabelView = (TextView) rowLayout.findViewById(R.id.innerLabel);
			labelView.setText(columnItems.get(i).label);
			innerLabelView.setText(columnItems.get(i).label);
			thumbnailView.setScaleType(ScaleType.CENTER_CROP);
			thumbnailView.setImageBitmap(columnItems.get(i).thumbnail);
			rowLayout.setId(columnItems.get(i).effectId);
			effectColumnList.addView(rowLayout);
			
			rowLayout.setOnClickListener(columnClickListener);
			View box = rowLayout.findViewById(R.id.selectBox);			
			selectBoxes.put(rowLayout.getId(), box);
			
			outerLabels.add(labelView);
			innerLabels.add(innerLabelView);

			// -1 means no effect is chosen. Only the row whose id matches shows its box, so a
			// stored effect of 1, which has no row, shows no selection.
			if(selectedEffect != -1) {
				if (rowLayout.getId() == selectedEffect) {
					initEffectColumnUI(selectedEffect);
				}
			}
		}
		
		initRetouchProgress();
		initOpacityProgress();
	}
	
	/**
	 * The index points into innerLabels, not to an effect id. An index out of range is ignored,
	 * and this also covers calls made before any column exists.
	 */
	private void setInnerLabelVisible(int index, boolean visible) {
		int visibility = View.GONE;
		if(visible) {
			visibility = View.VISIBLE;
		}
		
		if ( innerLabels.size() <= index) {
			return;
		}
		
		innerLabels.get(index).setVisibility(visibility);
	}
	
	private void setOuterLabelsVisible(boolean visible) {
		int visibility = View.GONE;
		if(visible) {
			visibility = View.VISIBLE;
		}
		
		for ( TextView label : outerLabels ) {
			label.setVisibility(visibility);
		}
	}
	
	/**
	 * Releases the lists and view references. Methods that read these fields, such as effectMode,
	 * resetUI and initRetouchProgress, expect them to be set, so the panel must not be used after
	 * this call. Listeners already attached to the views still refer to this panel.
	 */
	public void destroy() {
		outerLabels.clear();
		selectBoxes.clear();
		columnItems.clear();
		innerLabels.clear();
		
		selectBox = null;
		editSettings = null;
		brightnessSeekBar = null;
		contrastSeekBar = null;
		saturationSeekBar = null;
		opacitySeekBar = null;
			
		cropRotateButton = null;
		effectButton = null;
		retouchButton = null;
		autoRetouchButton = null;
		opacityButton = null;		
		effectColumnContainer = null;
		retouchColumnContainer = null;
		opacityColumnContainer = null;
		cropRotateColumnContainer = null;
		effectColumnList = null;
	}
	
    /**
     * Gives the mode's button the selected colour and shows its workspace. The other buttons get
     * the normal colour and the other workspaces are hidden with INVISIBLE, so they keep their
     * layout space and the visible workspace does not shift.
     */
    public void effectMode(EffectMode mode) {
    	TextView effectModeButton = null;
    	
    	ArrayList<TextView> deselectMenuItems = new ArrayList<TextView>();
    	ArrayList<LinearLayout> hideWorkspaces = new ArrayList<LinearLayout>();
       	
    	LinearLayout showWorkspace = null;


    	switch(mode) {
    		case CROP_ROTATE:    			
    			effectModeButton = cropRotateButton;    			
    			
    			// Without the crop/rotate views the call does nothing, and the current mode stays
    			// as it was.
    			if(cropRotateButton == null || cropRotateColumnContainer == null) {
    				return;
    			}
    			
    			deselectMenuItems.add(retouchButton);
    			deselectMenuItems.add(autoRetouchButton);
    			deselectMenuItems.add(opacityButton);
    			deselectMenuItems.add(effectButton);
			    			
    			
    			showWorkspace = cropRotateColumnContainer;
    			
    			hideWorkspaces.add(retouchColumnContainer);
    			hideWorkspaces.add(opacityColumnContainer);
    			hideWorkspaces.add(effectColumnContainer);
    			
    			break;
    		case EFFECT:
    			effectModeButton = effectButton;
    			
    			if(cropRotateButton != null) {
    				deselectMenuItems.add(cropRotateButton);
    			}
    			    			
    			deselectMenuItems.add(retouchButton);
    			deselectMenuItems.add(autoRetouchButton);
    			deselectMenuItems.add(opacityButton);
    			
    			showWorkspace = effectColumnContainer;
    			
    			hideWorkspaces.add(retouchColumnContainer);
    			hideWorkspaces.add(opacityColumnContainer);
    			
    			if(cropRotateColumnContainer != null) {
    				hideWorkspaces.add(cropRotateColumnContainer);
    			}
    			
    			break;
    		case RETOUCH:
    			effectModeButton = retouchButton;    			
    			
    			deselectMenuItems.add(effectButton);
    			deselectMenuItems.add(autoRetouchButton);
    			deselectMenuItems.add(opacityButton);    			
    			
    			if(cropRotateButton != null) {
    				deselectMenuItems.add(cropRotateButton);
    			}

    			showWorkspace = retouchColumnContainer;
    			
    			hideWorkspaces.add(effectColumnContainer);
    			hideWorkspaces.add(opacityColumnContainer);
    			
    			if(cropRotateColumnContainer != null) {
    				hideWorkspaces.add(cropRotateColumnContainer);
    			}
    			
    			break;
    		case AUTO_RETOUCH:
    			// Auto retouch is a one-shot action and leaves the button colours and the visible
    			// workspace unchanged.
    			selectAutoRetouch();
    			return;
    		case OPACITY:
    			effectModeButton = opacityButton;
    			
    			deselectMenuItems.add(effectButton);
    			deselectMenuItems.add(retouchButton);
    			deselectMenuItems.add(autoRetouchButton);	
    			if(cropRotateButton != null) {
    				deselectMenuItems.add(cropRotateButton);
    			}
    			
    			showWorkspace = opacityColumnContainer;
    			
    			hideWorkspaces.add(effectColumnContainer);
    			hideWorkspaces.add(retouchColumnContainer);
      			if(cropRotateColumnContainer != null) {
    				hideWorkspaces.add(cropRotateColumnContainer);
    			}
    			
    			break;
    		// None of the five current modes reaches this branch; it deselects every button and
    		// hides every workspace without showing one.
    		default:    			
    			deselectMenuItems.add(effectButton);
    			deselectMenuItems.add(retouchButton);
    			deselectMenuItems.add(autoRetouchButton);
    			deselectMenuItems.add(opacityButton);
    			if(cropRotateButton != null) {
    				deselectMenuItems.add(cropRotateButton);
    			}
    			
    			hideWorkspaces.add(effectColumnContainer);
    			hideWorkspaces.add(retouchColumnContainer);
    			hideWorkspaces.add(opacityColumnContainer);
    			if( cropRotateColumnContainer != null ) {
    				hideWorkspaces.add(cropRotateColumnContainer);
    			}
    			break;
    	}    	
    	
    	if(effectModeButton != null) {
    		effectModeButton.setTextColor(selectedTextColor);
    	}
    	
    	for(TextView menuItem:deselectMenuItems) {
			menuItem.setTextColor(normalTextColor);
		}
    	
    	if(showWorkspace != null) {
    		showWorkspace.setVisibility(View.VISIBLE);
    	}
    	
    	
    	for(LinearLayout container:hideWorkspaces) {
			container.setVisibility(View.INVISIBLE);
		}	
    }
    
    /**
     * Simple mode hides all outer labels and shows only the inner label of the first column, which
     * is effect 0; normal mode reverses that. The inner labels of the other columns are not
     * changed.
     */
    public void enableSimpleEffectLabelMode(boolean simpleMode) {
    	if(simpleMode) {
    		setOuterLabelsVisible(false);
    		setInnerLabelVisible(0, true);
    	}
    	else {
    		setInnerLabelVisible(0, false);
    		setOuterLabelsVisible(true);    		
    	}    	
    }  
    
    public EditControlsView getActivity() {    	
    	if(activityRef != null) {
    		return activityRef.get();
    	}    	
    	return null;    	
    }

    /**
     * Looks up the overlay by effect id. An id with no column, such as -1 or the skipped 1, leaves
     * the current overlay as it is.
     */
    public void initEffectColumnUI(int effect) {
    	View selectBoxUI = selectBoxes.get(effect);
    	
       	if(selectBoxUI != null) {
    		if (selectBox != null) {
    			selectBox.setVisibility(View.INVISIBLE);
    		}
    		selectBox = (ImageView) selectBoxUI;
    		selectBox.setVisibility(View.VISIBLE);
    	}    	
    }
    
    public void initOpacityProgress() {
    	float opacity = editSettings.getEditOpacity();    	
    	// Converts the stored opacity to an alpha of 0..255; if this changes the progress, the
    	// opacity listener sends the value back to the host through selectOpacity.
    	opacitySeekBar.setProgress(ImageElement2.opacityToAlpha(opacity));
    }
    
    public void initRetouchProgress() {
    	// Indexes 3, 4 and 5 hold brightness, contrast and saturation, so the array must have at
    	// least six entries.
    	int[] editPresetsVariable = editSettings.getEditPresetsVariable();
    	int brightness = editPresetsVariable[3];
    	int contrast = editPresetsVariable[4];
    	int saturation = editPresetsVariable[5];

		brightnessSeekBar.setProgress(brightness + BRIGHTNESS_SEEKBAR_MINUS);
    	contrastSeekBar.setProgress(contrast + CONTRAST_SEEKBAR_MINUS);
    	saturationSeekBar.setProgress(saturation);
    }
    
    public void resetUI() {
    	initEffectColumnUI(editSettings.getEffect());
    	initRetouchProgress();
		initOpacityProgress();
    }
    
    /**
     * The new settings are stored even when they are null, but the UI is refreshed only for
     * settings that are not null.
     */
    public void resetUI(ImageElement2 editSettings) {
    	this.editSettings = editSettings;
    	
    	if(editSettings == null) {
    		return;
    	}    	
    	
    	resetUI();
    }
    
    public void selectAutoRetouch() {
    	EditControlsView activity = getActivity();	    	
    	if(activity == null) {
    		return;
    	}
    	
    	activity.setAutoRetouch();
    }
    
    public void selectBrightness(int progress) {	    	
    	EditControlsView activity = getActivity();	    	
    	if(activity == null) {
    		return;
    	}

		// Reverses the offset applied in initRetouchProgress, so progress 125 becomes brightness
		// 25.
		activity.setBrightness(progress - BRIGHTNESS_SEEKBAR_MINUS);
    }
    
    public void selectContrast(int progress) {
    	EditControlsView activity = getActivity();	    	
    	if(activity == null) {
    		return;
    	}

		// Reverses the contrast offset, so progress 20 becomes contrast -30.
		activity.setContrast(progress - CONTRAST_SEEKBAR_MINUS);
    }
    
    /**
     * Expects a column row whose id is the effect id. It sends that effect to the host and moves
     * the highlight from the previous overlay to this row's overlay.
     */
    public void selectEffectColumn(View view) {
    	EditControlsView activity = getActivity();	    	
    	if(activity == null) {
    		return;
    	}
    	
    	if(view == null) {
    		return;
    	}
    	
    	if (view instanceof ViewGroup ) {

    		if (selectBox != null) {
    			selectBox.setVisibility(View.INVISIBLE);
    		}
    		ViewGroup layout = (ViewGroup) view;
    		activity.setEffectFilter(view.getId());
    		selectBox = (ImageView) view.findViewById(R.id.selectBox);
    		selectBox.setVisibility(View.VISIBLE);
    	}		
    }



	public void selectOpacity(int alpha) {
    	EditControlsView activity = getActivity();	    	
    	if(activity == null) {
    		return;
    	}
    	
		// Maps the 0..255 alpha back to the stored opacity form, the inverse of the opacityToAlpha
		// call in initOpacityProgress.
		float opacity = ImageElement2.alphaToOpacity(alpha);
		Log.d("dev", "alpha : " + alpha);
		Log.d("dev", "opacity : " + opacity);
		activity.setOpacity(opacity);
    }
    
    public void setSaturation(int progress) {
    	EditControlsView activity = getActivity();	    	
    	if(activity == null) {
    		return;
    	}
    	
		// Passes the progress through unchanged, in the range 0..100.
		activity.setSaturation(progress);    	
    }    
    
    /**
     * One listener is shared by every effect column row.
     */
    private OnClickListener columnClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			selectEffectColumn(view);
		}
	};

	/**
	 * These listeners react to every progress change, including ones made by code and not only by
	 * touch; the start and stop callbacks do nothing.
	 */
	private OnSeekBarChangeListener brightnessListener = new OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar bar, int value, boolean fromTouch) {
			selectBrightness(value);
		}

		@Override
		public void onStartTrackingTouch(SeekBar bar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
		}
	};

	private OnSeekBarChangeListener contrastListener = new OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar bar, int value, boolean fromTouch) {
			selectContrast(value);
		}

		@Override
		public void onStartTrackingTouch(SeekBar bar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
		}
	};

	private OnSeekBarChangeListener saturationListener = new OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar bar, int value, boolean fromTouch) {
			setSaturation(value);	
		}

		@Override
		public void onStartTrackingTouch(SeekBar bar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
		}
	};

}
