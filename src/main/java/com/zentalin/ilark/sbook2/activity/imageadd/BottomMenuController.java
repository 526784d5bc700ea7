/*
 * Routes taps on the book editor's bottom-menu buttons to the editor view, the book model and the
 * edit helper, and decides which control container the bottom area shows. The constructor stores
 * the passed buttons, fetches the portrait buttons from the editor view and attaches one of two
 * click listeners to each non-null view; the listeners match the tapped view by identity against
 * the fields. Image removal and container switching go through an EditStrategy chosen once from
 * the application's GlobalConfig, and showEditBottom records the mode in a static field. After
 * destroy() drops every reference, the null-guarded methods do nothing.
 */
package com.zentalin.ilark.sbook2.activity.imageadd;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.book.edit.BookEditHelper;
import app.book.edit.BookEditor;
import app.book.edit.BookEditor.ZOrder;
import com.zentalin.ccfoto.R;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.sbook2.activity.BookEditorView;

public class BottomMenuController {

    /**
     * Static, so one value is shared by every controller instance; the strategies' showEditBottom
     * writes it and getCurrentMode reads it.
     */
    public static EditMode 		currentMode     	= EditMode.DEFAULT;
    /**
     * OC_IMAGE and OC_TEXT pass true to the editor view's show calls where IMAGE and TEXT pass
     * false; the double-tap modes match no case in either strategy, so showEditBottom only hides
     * containers for them.
     */
    public enum EditMode { DEFAULT, IMAGE, OC_IMAGE, TEXT, OC_TEXT, ICON, OC_ICON, BACKGROUND,
        IMAGE_EDIT_DOUBLE_TAB, TEXT_EDIT_DOUBLE_TAB, IMAGE_FRAME_DOUBLE_TAB, TEXT_FRAME_DOUBLE_TAB, ICON_DOUBLE_TAB }

    /**
     * Set once in the constructor by getActionImple and cleared by destroy; removeImage and
     * showEditBottom do nothing while it is null.
     */
    EditStrategy actionImpl;

    private ViewGroup 			bottomMenuParent;
    private BookEditor objectModel;
    private BookEditorView 	activity;
    private BookEditHelper editListener;

    private View 				changeImageButton, removeImageButton, imgFilterButton, cropButton, moveTransformButton, removeTextButton;
    private View 				frontButton, rearButton, deleteFrameButton, inputTextButton, inputImageButton;
    private View 				detailTextEditButton, transformButton, opacityButton, originalSkinButton;

    private View                removeIconView;

    /**
     * activity is assigned before getActionImple runs because that method casts it to Context to
     * reach the application object; calling it earlier would throw NullPointerException.
     */
    public BottomMenuController(
        BookEditorView activity, BookEditor book,
        BookEditHelper editor,
        View changeImageButton, View removeImageButton, View cropButton,
        View inputTextButton, View removeTextButton,
        View transformButton, boolean isMPOD20Mode) {

        this.editListener = editor;
        this.changeImageButton = changeImageButton;
        this.removeImageButton = removeImageButton;
        this.objectModel = book;
        this.inputTextButton = inputTextButton;
        this.removeTextButton = removeTextButton;
        this.activity = activity;
        this.cropButton = cropButton;
        this.transformButton = transformButton;

        actionImpl = getActionImple();
        bottomMenuParent               = activity.getBottomMenuParent();

        // These portrait buttons come from the editor view rather than the arguments and are wired
        // to bottomMenuClickListener below; a getter returning null leaves that button unwired.
        imgFilterButton				= activity.getmImgFilterButton_portrait();
        inputImageButton			= activity.getBtnInputImage_portrait();
        moveTransformButton			= activity.getBtnMoveAndTransform_portrait();
        frontButton					= activity.getBtnFront_portrait();
        rearButton					= activity.getBtnRear_portrait();
        deleteFrameButton			= activity.getBtnDeleteFrame_portrait();
        detailTextEditButton		= activity.getBtnDetailTextEdit_portrait();
        opacityButton				= activity.getBtnOpacity_portrait();
        originalSkinButton          = activity.getBtnOriginal_portrait();

        Resources resources = ((Activity)activity).getResources();
        float portrait_height = resources.getDimension(R.dimen.sbook2_bottom_menu_portrait_height);

        // The listener fields are initialized before the constructor body runs, so they are
        // already non-null here.
        if (inputImageButton != null) {
            inputImageButton.setOnClickListener(bottomMenuClickListener);
        }

        if (moveTransformButton != null) {
            moveTransformButton.setOnClickListener(bottomMenuClickListener);
        }

        if (frontButton != null) {
            frontButton.setOnClickListener(bottomMenuClickListener);
        }

        if (rearButton != null) {
            rearButton.setOnClickListener(bottomMenuClickListener);
        }

        if (deleteFrameButton != null) {
            deleteFrameButton.setOnClickListener(bottomMenuClickListener);
        }

        if (detailTextEditButton != null) {
            detailTextEditButton.setOnClickListener(bottomMenuClickListener);
        }

        if (opacityButton != null) {
            opacityButton.setOnClickListener(bottomMenuClickListener);
        }

        if (originalSkinButton != null) {
            originalSkinButton.setOnClickListener(bottomMenuClickListener);
        }


        // The buttons passed in, plus the filter button, share mainClickListener, which resets the
        // menu to DEFAULT after some of its actions.
        if (changeImageButton != null) {
            changeImageButton.setOnClickListener(mainClickListener);
        }

        if (removeImageButton != null) {
            removeImageButton.setOnClickListener(mainClickListener);
        }

        if (inputTextButton != null) {
            inputTextButton.setOnClickListener(mainClickListener);
        }

        if (removeTextButton != null) {
            removeTextButton.setOnClickListener(mainClickListener);
        }

        if (cropButton != null) {
            cropButton.setOnClickListener(mainClickListener);
        }

        if (transformButton != null) {
            transformButton.setOnClickListener(mainClickListener);
        }

        if (imgFilterButton != null) {
            imgFilterButton.setOnClickListener(mainClickListener);
        }
    }

    /**
     * A null view is stored but not wired; tapping a wired view removes the element through the
     * editor view and then shows the DEFAULT menu.
     */
    public void                 setmRemoveIcon(View iconView) {

        removeIconView = iconView;

        if (removeIconView != null)
            removeIconView.setOnClickListener(mainClickListener);
    }

    private void goEffect () {
        if (activity != null) {

                    activity.goEffectActivity();

        }
    }

    public void 				changeImage        	 		  () {
        //물어보기...
        if (editListener != null) {
            editListener.changeImageEvent();
        }
    }

    /**
     * Afterwards the null-guarded methods become no-ops, while goCripActivity, goTextEdit,
     * removeText and selectOpacity dereference their fields directly and must only be called
     * before this.
     */
    public void                 destroy() {
        objectModel      = null;
        editListener         = null;
        bottomMenuParent     = null;
        changeImageButton        = null;
        removeImageButton        = null;
        imgFilterButton = null;
        cropButton       = null;
        activity         = null;
        removeTextButton        = null;
        moveTransformButton        = null;
        frontButton        = null;
        rearButton        = null;
        deleteFrameButton        = null;
        detailTextEditButton        = null;
        inputImageButton				= null;
        transformButton				= null;
        opacityButton           = null;
        originalSkinButton      = null;
        actionImpl              = null;
        removeIconView          = null;
    }

    public void goCripActivity () {
        activity.goRotateCropActivity();
    }

    /**
     * The application object must be a GlobalConfig or the cast throws ClassCastException;
     * multi-fancy is tested first, so if both flags are set the multi-fancy strategy wins, and
     * with neither set the default strategy is used.
     */
    public EditStrategy getActionImple () {
        GlobalConfig gConf = (GlobalConfig)((Context) activity).getApplicationContext();

        if (gConf.isMultiFancyEditor()) {
                            return new MultiFancyEditStrategy();

        } else if (gConf.isIDPhotoEditor()) {
                            return new IdPhotoEditStrategy();
        } else {
                            return new DefaultEditStrategy();
        }
    }

    public ViewGroup            getBottomMenuContainer() {
        return bottomMenuParent;
    }

    public EditMode             getCurrentMode() {
        return currentMode;
    }

    public void                 goOpacityActivity() {
        if (activity != null) {
            activity.goOpacityActivity();
        }
    }

    /**
     * Same call as goTextInputActivity but without the null check on activity.
     */
    public void                 goTextEdit(){
                                    activity.goInputTextEdit();
                                }

        public void                 goTextInputActivity() {
                                        if (activity != null)
                                            activity.goInputTextEdit();
                                    }
    public void                 removeElement() {
                                        if (activity != null)
                                            activity.removeElement();
                                    }
        public void                 removeImage        			   () {
                                        if (actionImpl != null)
                                            actionImpl.removeImage();
                                    }
        public void                 removeText                () {
                                        editListener.removeText();
                                    }

        public void                 restoreOriginalSkin      () {
                                        if (activity != null)
                                            activity.restoreOriginalSkin();
                                    }
    /**
     * Turns an integer progress into a fraction by multiplying by 0.01, e.g. 75 gives 0.75 and 100
     * gives 1.0, stores it on the model, then asks the editor view to refresh its renderer so the
     * change is drawn.
     */
    public void                 selectOpacity             (int progress) {
                                        float opacity = (float)progress * 0.01f;
                                        Log.d("dev", "progress : " + progress);
                                        Log.d("dev", "opacity : " + opacity);

                                        objectModel.setOpacity(opacity);
                                        activity.refreshRenderer();

                                }
    public void                 setBottomMenuDefaultY      (float value) {
                                    }
       /**
        * Which containers appear for a mode depends on whether the multi-fancy, ID-photo or
        * default strategy was chosen.
        */
       public void                 showEditBottom             (EditMode mode) {
                                        if (actionImpl != null)
                                            actionImpl.showEditBottom(mode);
                                    }

    /**
     * Branches are tried in order; change image, remove image and remove icon fall through to
     * reset the menu to DEFAULT, the other branches return early and keep the current menu, and an
     * unknown view returns without doing anything.
     */
    View.OnClickListener mainClickListener          = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == changeImageButton) {
                changeImage();                // 이미지 변경.
            } else if (v == removeImageButton) {
                removeImage();                // 이미지 삭제.
            } else if (v == cropButton) {
                goCripActivity();
                return;

            } else if (v == inputTextButton) {
                goTextInputActivity();
                return;

            } else if (v == removeTextButton) {
                removeText();
                // After removing the text, object control mode is turned off if it was on; this
                // branch returns before showEditBottom, so the menu mode itself is unchanged.
                if (activity.isObjectControlMode()) {
                    activity.setObjectControlMode(false);
                }
                return;
            } else if (v == imgFilterButton) {
                goEffect();
                return;

            } else if (v == transformButton) {
                activity.goObjectTranceformActivity(0);
                return;

            } else if (v == removeIconView) {
                removeElement();              // 아이콘 삭제.

            } else return ;

            showEditBottom(EditMode.DEFAULT);
        }
    };

    /**
     * Same identity matching for the portrait buttons; only the delete-frame branch resets the
     * menu to DEFAULT, and an unmatched view does nothing.
     */
    View.OnClickListener bottomMenuClickListener    = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if        (moveTransformButton == v) {
                activity.goObjectTranceformActivity(0);

            } else if (inputImageButton == v) {
                changeImage();

            } else if (frontButton == v) {
                activity.moveObject(ZOrder.FRONT);

            } else if (rearButton == v) {
                activity.moveObject(ZOrder.REAR);

            } else if (deleteFrameButton == v) {
                removeElement();
                showEditBottom(EditMode.DEFAULT);
            } else if (detailTextEditButton == v) {
                goTextEdit();

            } else if (opacityButton == v) {
                goOpacityActivity();

            } else if (originalSkinButton == v) {
                restoreOriginalSkin();
            }

        }
    };

    // IDPhoto strategy ================================= //


    class IdPhotoEditStrategy extends MultiFancyEditStrategy {



        /**
         * The ID-photo strategy keeps the multi-fancy menu layout and only overrides removal: it
         * removes the group image from the book model, then invalidates the view so the removal is
         * drawn; it checks neither field for null, so it must run before destroy().
         */
        public void 				removeImage        			() {
            objectModel.removeGroupImage();		// 리스트에 이미지 제거..
            editListener.invalidateView();



        }
    }



    // Multi Fancy ================================= //
    class MultiFancyEditStrategy implements EditStrategy {
        @Override
        public void 				removeImage        			() {
            if (editListener != null) {
                editListener.removeImageMultipleEvent();
            }
        }


        /**
         * Hides the base, detail, image, text, icon and design containers first, then shows only
         * what the mode needs; DEFAULT, ICON and BACKGROUND all end by showing the design
         * container.
         */
        public void 				showEditBottom             (EditMode mode) {
            if (activity == null)
                return;

            // Recorded before any view work, so getCurrentMode reports the mode even when no case
            // below handles it.
            currentMode = mode;

            activity.showBaseControlContainer(false);
            activity.unShowDetailEditControlContainer();
            activity.unshowImageControlContainer();
            activity.unshowTextControlContainer();
            activity.unshowIconControlContainer();
            activity.unShowDesignControlContainer();

            switch (mode) {
                case DEFAULT:
                    activity.unshowImageControlContainer();
                    activity.unshowTextControlContainer();
                    activity.unShowDetailEditControlContainer();
                    activity.unshowIconControlContainer();
                    activity.showDesignControlContainer();
                    break;

                case IMAGE:
                    activity.showImageControlContainer(false);
                    break;

                case OC_IMAGE:
                    activity.showImageControlContainer(true);
                    break;

                case TEXT:
                    activity.showTextControlContainer(false);
                    break;

                case OC_TEXT:
                    activity.showTextControlContainer(true);
                    break;

                case ICON:
                    activity.unshowImageControlContainer();
                    activity.unshowTextControlContainer();
                    activity.unShowDetailEditControlContainer();
                    activity.unshowIconControlContainer();
                    activity.showDesignControlContainer();
                    break;

                case OC_ICON:
                    activity.showIconControlContainer();
                    break;

                case BACKGROUND:
                    activity.unshowImageControlContainer();
                    activity.unshowTextControlContainer();
                    activity.unShowDetailEditControlContainer();
                    activity.unshowIconControlContainer();
                    activity.showDesignControlContainer();
                    break;
            }

            // Only DEFAULT leaves object control mode; other modes keep whatever the editor view
            // had.
            if (mode == EditMode.DEFAULT && activity.isObjectControlMode()) {
                activity.setObjectControlMode(false);
            }
        }
    }

    // default...  ================================= //

    class DefaultEditStrategy implements EditStrategy {
        @Override
        public void 				removeImage        			() {
            if (editListener != null) {
                editListener.removeImageMultipleEvent();
            }
        }

        /**
         * Same hide-then-show order as the multi-fancy strategy, but DEFAULT, BACKGROUND and ICON
         * end by showing the base container with true rather than the design container.
         */
        @Override
        public void                 showEditBottom             (EditMode mode) {
            if (activity == null)
                return;

            currentMode = mode;

            activity.showBaseControlContainer(false);
            activity.unShowDetailEditControlContainer();
            activity.unshowImageControlContainer();
            activity.unshowTextControlContainer();
            activity.unshowIconControlContainer();
            activity.unShowDesignControlContainer();

            switch (mode) {
                // DEFAULT has no break, so it continues into BACKGROUND and also calls
                // showBaseControlContainer(true).
                case DEFAULT:
                    activity.unshowImageControlContainer();
                    activity.unshowTextControlContainer();
                    activity.unShowDetailEditControlContainer();
                    activity.unshowIconControlContainer();

                case BACKGROUND:
                    activity.showBaseControlContainer(true);
                    break;

                case IMAGE:
                    activity.showImageControlContainer(false);
                    break;

                case OC_IMAGE:
                    activity.showImageControlContainer(true);
                    break;

                case TEXT:
                    activity.showTextControlContainer(false);
                    break;

                case OC_TEXT:
                    activity.showTextControlContainer(true);
                    break;

                case ICON:
                    activity.unshowImageControlContainer();
                    activity.unshowTextControlContainer();
                    activity.unShowDetailEditControlContainer();
                    activity.unshowIconControlContainer();
                    activity.showBaseControlContainer(true);
                    break;

                case OC_ICON:
                    activity.showIconControlContainer();
                    break;

            }

            if (mode == EditMode.DEFAULT && activity.isObjectControlMode()) {
                activity.setObjectControlMode(false);
            }
        }
    }

    // Action Strategy  ================================= //

    interface EditStrategy {

        /**
         * Each strategy decides how an image is removed and which controls the bottom menu shows
         * for a mode; the controller only forwards to it.
         */
        void 				    				removeImage        			();
        void                					showEditBottom             (EditMode mode);
    }

}
