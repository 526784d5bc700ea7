/*
 * Declares the operations a book editing screen exposes to its collaborators: showing and hiding
 * the base, image, icon, design, text and detail-edit control containers, switching object control
 * and edit modes, moving and removing objects, refreshing the preview and renderer, opening the
 * follow-up editing screens, and handing out single toolbar buttons as views. It holds no state;
 * implementers own the views and modes behind each call.
 */
package com.zentalin.ilark.sbook2.activity;

import android.view.View;
import android.view.ViewGroup;

import com.zentalin.ilark.sbook2.activity.imageadd.BottomMenuController;
import com.zentalin.ilark.sbook2.activity.imageadd.EditToolbarController;

import app.book.edit.BookEditor;

public interface BookEditorView {

    ViewGroup getBottomMenuParent();

    void invalidatePreview();

    void changeEditMode();

    void showBaseControlContainer(boolean show);

    void showImageControlContainer(boolean show);

    void unshowImageControlContainer();

    void showIconControlContainer();

    void unshowIconControlContainer();

    void refreshUI();

    void moveObject(BookEditor.ZOrder zOrder);

    void showDesignControlContainer();

    void unShowDesignControlContainer();

    void showTextControlContainer(boolean show);

    void unshowTextControlContainer();

    boolean isObjectControlMode();

    void setObjectControlMode(boolean isObjectControlMode);

    void setPerMode(boolean isPerMode);

    void showEditBottom(BottomMenuController.EditMode bottomMode);

    boolean isDetailEditMode();

    void detailEditAction(EditToolbarController.ToolAction toolId);

    boolean showDetailEditControlContainer(BottomMenuController.EditMode bottomMode);

    boolean isMPOD20Mode();

    /**
     * The getters from here to getBtnDetailTextEdit_portrait return plain View objects, so callers
     * can reach single buttons without depending on the implementer's layout types.
     */
    View getBtnFront_portrait();

    View getBtnRear_portrait();

    View getBtnOriginal_portrait();

    View getBtnMoveAndTransform_portrait();

    View getBtnOpacity_portrait();

    View getmImgFilterButton_portrait();

    View getBtnDeleteFrame_portrait();

    View getBtnInputImage_portrait();

    View getBtnDetailTextEdit_portrait();


    void goInputTextEdit();

    void goObjectTranceformActivity(int mode);

    void goIconSelectActivity();

    void goSkinChangeActivity(boolean skinColor);

    void goEffectActivity();

    void goRotateCropActivity();

    void goOpacityActivity();

    void goBackgroundActivity();

    void refreshRenderer();

    void addFrameDialog( app.book.edit.BookEditor.AddType type);

    void setCurrentEditMode(Sbook2EditActivity.EditMode mode);

    void unShowDetailEditControlContainer();

    void removeElement();

    void setVisibilityOpacityBar(int visibility);

    void restoreOriginalSkin();
}
