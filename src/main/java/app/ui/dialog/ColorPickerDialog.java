/*
 * Colour picker that shows a fixed palette of 45 hex colours in a grid five columns wide. Tapping
 * a swatch moves the check mark to it, records its index and calls selectColor, which sends the
 * colour's RGB parts to the listener and dismisses the dialog. setSelectColor can mark an initial
 * colour by matching its hex string against the palette. selectedIndex and selectedHolder are
 * shared between binding and clicks.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ColorUtils;
import com.zentalin.ccfoto.R;

/**
 * 컬러 선택 다이얼로그
 */
public class ColorPickerDialog extends Dialog{

    private RecyclerView colorList;

    /**
     * Nine hue groups of five shades each. With a span of five, each group fills one grid row, and
     * a colour's position here is the index used for selection.
     */
    private String[] colorHexValues = {
            //레드
            "#f6c5be"		//옅은빨강 (연한살색)
            ,"#E66550"		//빨강
            ,"#CC3A21"		//진한빨강
            ,"#AC2B16"		//코코아레드
            ,"#822111"		//적포도주

            //오렌지
            ,"#ffe6c7"		//아이보리
            ,"#FFBC6B"		//오렌지
            ,"#EAA041"		//밝은 갈색
            ,"#CF8933"		//갈색
            ,"#A46A21"		//진한 갈색

            //옐로우
            ,"#fef1d1"		//옅은 옐로옐로
            ,"#FCDA82"		//밝은 노랑
            ,"#F2C960"		//노랑
            ,"#D5AE49"		//갈색 빛노랑
            ,"#AA8831"		//노랑 갈색

            //민트
            ,"#b9e4d0"		//그린
            ,"#44B984"		//그린
            ,"#149260"		//그린
            ,"#0B804B"		//그린
            ,"#076239"		//그린

            //그린
            ,"#c6f3de"		//옅은 그린-그린
            ,"#68DFA9"		//부드러운그린
            ,"#3DC789"		//부드러운그린
            ,"#2A9C68"		//부드러운그린
            ,"#1A764D"		//부드러운그린

            //블루
            ,"#C9DAF8"		//옅은 파랑
            ,"#6D9EEB"		//파랑
            ,"#3C78D8"		//파랑
            ,"#285BAC"		//파랑
            ,"#1C4587"		//진한 파랑

            //보라
            ,"#E4D7F5"		//연보라
            ,"#B694E8"		//옅은 보라
            ,"#8E63CE"		//보라
            ,"#653E98"		//밝은 보라
            ,"#41236E"		//진한 보라

            //핑크
            ,"#fcdee8"		//연핑크
            ,"#F7A7C0"		//핑크
            ,"#E07798"		//핑크
            ,"#B65775"		//핑크
            ,"#83334C"		//마로 핑크

            //블랙-화이트
            ,"#FFFFFF"		//화이트
            ,"#CCCCCC"		//옅은회색
            ,"#999999"		//회색
            ,"#434343"		//진한회색
            ,"#000000"		//블랙
    };

    /**
     * The value -1 means nothing is selected. Any other value is an index into colorHexValues.
     */
    int selectedIndex = -1;
    private View noButton;
    private ColorSelectListener colorSelectListener;

    public ColorPickerDialog(Context context) {
        super(context, android.R.style.Theme_Material_Dialog_NoActionBar);
    }

    private void bindViews() {
        noButton = findViewById(R.id.no);
        colorList = (RecyclerView) findViewById(R.id.colorGridView);
        // The span of 5 matches the five shades per hue group.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
        colorList.setLayoutManager(layoutManager);
        ColorAdapter colorAdapter = new ColorAdapter();
        colorList.setAdapter(colorAdapter);
        // Cancelling only dismisses the dialog; the listener is not called.
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.8f;
        getWindow().setAttributes(params);
        setContentView(R.layout.colorpickdialog);
        getWindow().getAttributes().windowAnimations = R.style.CustomDialogAnimation;

        bindViews();
    }

    public class ColorAdapter extends RecyclerView.Adapter{

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mpod3_colorpicker_column, viewGroup, false);
            ColorViewHolder vh = new ColorViewHolder(row);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ColorViewHolder viewHolder = ((ColorViewHolder) holder);
            viewHolder.setColor(colorHexValues[position]);

            // Each bind sets the check mark explicitly, so a recycled holder does not keep a stale
            // mark. The selected holder is remembered so the next tap can clear it.
            boolean selected = position == selectedIndex;
            viewHolder.showSelectCheck(selected);
            if (selected) {
                selectedHolder = viewHolder;
            }

            // The position is captured at bind time. The handler clears the previous check mark,
            // marks this swatch, stores the index and then reports the colour.
            viewHolder.getColorView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedHolder != null) {
                        selectedHolder.showSelectCheck(false);
                        selectedHolder = null;
                    }
                    viewHolder.select();
                    selectedHolder = viewHolder;
                    selectedIndex = position;
                    selectColor();
                }
            });
        }

        @Override
        public int getItemCount() {
            return colorHexValues.length;
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            int position = holder.getAdapterPosition();
        }
    }

    /**
     * Reports only when a listener is set and an index has been chosen. The listener receives the
     * first three ints that ColorUtils.stringToRGB returns. The dialog is dismissed in every case.
     */
    public void selectColor() {
        if (colorSelectListener != null) {
            int[] rgb;
            if(selectedIndex>-1){
                rgb = ColorUtils.stringToRGB(colorHexValues[selectedIndex]);
                colorSelectListener.onSelectColor(rgb[0], rgb[1], rgb[2]);
            }
        }
        dismiss();
    }

    public static final class ColorViewHolder extends RecyclerView.ViewHolder {

        private ImageView colorView;
        private ImageView selectCheck;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = (ImageView) itemView.findViewById(R.id.colorView);
            selectCheck = (ImageView) itemView.findViewById(R.id.selectCheck);
        }

        public ImageView getColorView() {
            return colorView;
        }

        public ImageView getSelectCheck() {
            return selectCheck;
        }

        public void select() {
            showSelectCheck(true);
        }

        /**
         * The first three values from stringToRGB become an opaque background colour, because
         * Color.rgb fixes alpha at 255.
         */
        public void setColor(String color) {
            int[] stringToRGB = ColorUtils.stringToRGB(color);
            int r = stringToRGB[0];
            int g = stringToRGB[1];
            int b = stringToRGB[2];
            colorView.setBackgroundColor(Color.rgb(r, g, b));
        }

        public void showSelectCheck(boolean state) {
            selectCheck.setVisibility(state ? View.VISIBLE : View.GONE);
        }
    }

    public void setColorSelectListener(ColorSelectListener colorSelectListener) {
        this.colorSelectListener = colorSelectListener;
    }

    /**
     * Null arrays and arrays with fewer than three entries are ignored. Otherwise the array is
     * turned into text by ColorUtils.toString and matched like a hex string, so it selects only if
     * that text equals a palette entry.
     */
    public void setSelectColor(int[] rgb) {
        if(rgb!=null){
            if(rgb.length>2){
                String rgbValue = ColorUtils.toString(rgb);
                setSelectColor(rgbValue);
            }
        }
    }

    /**
     * Linear search with a case-insensitive compare, so "#e66550" selects index 1. With no match,
     * the previous selectedIndex is kept. The grid is not refreshed here, so the mark appears only
     * when items are next bound, for example on first show.
     */
    public void setSelectColor(String rgbValue) {
        if(rgbValue==null){
            return;
        }
        int index=0;
        for (String str1 : colorHexValues) {
            if(str1.equalsIgnoreCase(rgbValue)){
                selectedIndex = index;
                break;
            }
            index++;
        }
    }

    /**
     * Holder that currently shows the check mark, or null when none does.
     */
    ColorViewHolder selectedHolder = null;

}
