/*
 * Handles taps on a floating action menu's five buttons (image frame, input text, icon, background
 * and skin) and dims its backing container while the menu is open. Every tap first closes the
 * menu, then maps the tapped button by identity either to a Sbook2EditActivity.EditMode, set on
 * the editor view before changeEditMode is called, or, when the editor view reports MPOD20 mode,
 * to an EditToolbarController.ToolAction passed to detailEditAction. Which of the two listeners
 * the buttons get is decided once in the constructor.
 */
package com.zentalin.ilark.sbook2.activity.imageadd;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.util.DisplayUtils;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.zentalin.ilark.sbook2.activity.BookEditorView;
import com.zentalin.ilark.sbook2.activity.Sbook2EditActivity;

/**
 * 테스크 FloatingMenuController :
 *    floating Action 메뉴의 버튼(이미지 프레임, 텍스트, 아이콘, 배경, 스킨) 클릭을 처리.
 */
public class FloatingMenuController {

    private FloatingActionMenu          actionMenu;
    protected ViewGroup                 container;
    private BookEditorView   activity;
    /**
     * ARGB black with alpha 0xB2, that is 178 of 255 or about 70% opaque, used while the menu is
     * open.
     */
    int                                 containerColor = 0xB2000000;

    private FloatingActionButton        imageFrameButton, inputTextButton, iconButton, backgroundButton, skinButton;


    /**
     * changeEditMode takes no argument, so the mode has to be stored with setCurrentEditMode
     * first; a tap on any other view still collapses the menu but changes nothing.
     */
    View.OnClickListener    detailEditListener  = new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        Log.d("dev", "floatBtnOnClick..");
                                                        collapse();

                                                        Sbook2EditActivity.EditMode mode = null;
                                                        if (view == imageFrameButton) {
                                                            mode = Sbook2EditActivity.EditMode.DETAIL_IMAGEFRAME;
                                                        } else if (view == inputTextButton) {
                                                            mode = Sbook2EditActivity.EditMode.DETAIL_INPUTTEXT;
                                                        } else if (view == iconButton) {
                                                            mode = Sbook2EditActivity.EditMode.DETAIL_ICON;
                                                        } else if (view == backgroundButton) {
                                                            mode = Sbook2EditActivity.EditMode.DETAIL_BACKGROUND;
                                                        } else if (view == skinButton) {
                                                            mode = Sbook2EditActivity.EditMode.DETAIL_SKIN;
                                                        } else return;

                                                        activity.setCurrentEditMode(mode);
                                                        activity.changeEditMode();

                                                    }
                                                };

    /**
     * MPOD20 counterpart of detailEditListener: the same five buttons map to toolbar actions
     * handed to detailEditAction, with skin mapping to SKINCHANGE.
     */
    View.OnClickListener    detailActionListener= new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        Log.d("dev", "floatBtnOnClick..");
                                                        collapse();

                                                        EditToolbarController.ToolAction action = null;

                                                        if (view == imageFrameButton) {
                                                            action = EditToolbarController.ToolAction.IMAGEFRAME;
                                                        } else if (view == inputTextButton) {
                                                            action = EditToolbarController.ToolAction.INPUTTEXT;
                                                        } else if (view == iconButton) {
                                                            action = EditToolbarController.ToolAction.ICON;
                                                        } else if (view == backgroundButton) {
                                                            action = EditToolbarController.ToolAction.BACKGROUND;
                                                        } else if (view == skinButton) {
                                                            action = EditToolbarController.ToolAction.SKINCHANGE;
                                                        } else return;

                                                        if (action != null)
                                                            activity.detailEditAction(action);
                                                    }
                                                };


    public FloatingMenuController(BookEditorView overlay, Context context, ViewGroup bgContainer, FloatingActionMenu menu, FloatingActionButton imgFrame, FloatingActionButton inputText, FloatingActionButton icon, FloatingActionButton bk, FloatingActionButton skin) {
        /* 메뉴 축소 */
        new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapse();
            }
        };

        activity            = overlay;
        actionMenu           = menu;
        container          = bgContainer;
        this.imageFrameButton   = imgFrame;
        this.inputTextButton    = inputText;
        this.iconButton         = icon;
        this.backgroundButton   = bk;
        this.skinButton         = skin;

        if (DisplayUtils.checkHardwareAccelerationOff()) {
            DisplayUtils.hardwareAccelerationOff(actionMenu);
        }

        // isMPOD20Mode is read only here, so a later change of that mode doesn't switch the
        // buttons' listener.
        View.OnClickListener listener = detailEditListener;

        if (overlay.isMPOD20Mode()) {
            listener = detailActionListener;
        }

        // A touch outside the open menu closes it; each button below is wired only if non-null.
        if (actionMenu != null) {
            actionMenu.setClosedOnTouchOutside(true);
        }
        if (imageFrameButton != null) {
            imageFrameButton.setOnClickListener(listener);
        }
        if (inputTextButton != null) {
            inputTextButton.setOnClickListener(listener);
        }
        if (iconButton != null) {
            iconButton.setOnClickListener(listener);
        }
        if (backgroundButton != null) {
            backgroundButton.setOnClickListener(listener);
        }
        if (skinButton != null) {
            skinButton.setOnClickListener(listener);
        }

    }

    /**
     * The true argument asks for an animated close; actionMenu isn't null-checked here, so every
     * button tap needs the constructor to have received a menu.
     */
    public void                 collapse    () {
                                    actionMenu.close(true);
                                }

    public void                 init        () {
                                }

    /**
     * Uses containerColor when opened and fully transparent 0x00000000 when closed; container must
     * be non-null.
     */
    public void                 setContainerBackground (boolean isOpened) {
                                    int color = isOpened == true ? containerColor : 0x00000000;
                                    container.setBackgroundColor(color);
                                }
}
