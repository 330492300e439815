/*
 * Supplies ready-made touch listeners that give press feedback: on ACTION_DOWN they tint or pad
 * the view, and on ACTION_UP or ACTION_CANCEL they restore it. Each casts the view to one type
 * (ImageView, Button or LinearLayout), so it must be attached only to views of that type.
 * getAction is compared unmasked, so moves and multi-touch pointer actions match no branch and
 * leave the view as it is. The first two listeners are static; the rest are instance fields and
 * need an onTouchUtils object. All except disallowTouchListener return false, so the view's own
 * handling, such as clicks, still runs.
 */
package com.fenlalix.library.common.component.utils;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 버튼 터치시 이벤트를 통일하는 플래그
 * btnTouchListener - 빈 이미지, 텍스트에 탭상태 변경할때 쓰는 터치 리스너
 */
public class onTouchUtils {
    /**
     * Down adds 4 px of left and right padding and lays a black filter with alpha 0x33 (about 20%)
     * over the image; up and cancel restore zero padding and a fully transparent filter.
     */
    public static View.OnTouchListener btnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event){
            // A listener attached to a non-ImageView throws ClassCastException on the first touch.
            ImageView view = (ImageView) v;
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                //눌린 상태를 타 버튼과 차이나게 보여준다
                view.setPadding(4, 0, 4, 0);
                view.setColorFilter(Color.parseColor("#33000000"), PorterDuff.Mode.SRC_OVER);

            }else if(event.getAction() == MotionEvent.ACTION_UP){
                view.setPadding(0, 0, 0, 0);
                view.setColorFilter(Color.parseColor("#00000000"), PorterDuff.Mode.SRC_OVER);
            }else if(event.getAction() == MotionEvent.ACTION_CANCEL){
                view.setPadding(0, 0, 0, 0);
                view.setColorFilter(Color.parseColor("#00000000"), PorterDuff.Mode.SRC_OVER);
            }
            return false;
        }
    };

    /**
     * Padding stays zero in every state, so only the 0x33 black overlay marks the press.
     */
    public static View.OnTouchListener btnTouchListenerForZeroPadding = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event){
            ImageView view = (ImageView) v;
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                view.setPadding(0, 0, 0, 0);
                view.setColorFilter(Color.parseColor("#33000000"), PorterDuff.Mode.SRC_OVER);
            }else if(event.getAction() == MotionEvent.ACTION_UP){
                view.setPadding(0, 0, 0, 0);
                view.setColorFilter(Color.parseColor("#00000000"), PorterDuff.Mode.SRC_OVER);
            }else if(event.getAction() == MotionEvent.ACTION_CANCEL){
                view.setPadding(0, 0, 0, 0);
                view.setColorFilter(Color.parseColor("#00000000"), PorterDuff.Mode.SRC_OVER);
            }
            return false;
        }
    };

    /**
     * Every branch sets zero padding, so the only effect is clearing any padding the Button had.
     */
    public View.OnTouchListener btnTouchButton = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event){
            Button view = (Button) v;
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                view.setPadding(0,0,0,0);
            }else if(event.getAction() == MotionEvent.ACTION_UP){
                view.setPadding(0,0,0,0);
            }else if(event.getAction() == MotionEvent.ACTION_CANCEL){
                view.setPadding(0,0,0,0);
            }
            return false;
        }
    };


    /**
     * Down fills the layout with the light blue at alpha 0x70, more opaque than the 0x50 used
     * below; up and cancel set it transparent, which replaces any background the layout had.
     */
    public View.OnTouchListener btnTabListener_LinearLayout = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event){
            LinearLayout view = (LinearLayout) v;
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                view.setBackgroundColor(Color.parseColor("#70b2d0e1"));

            }else if(event.getAction() == MotionEvent.ACTION_UP){
                view.setBackgroundColor(Color.parseColor("#00000000"));
            }else if(event.getAction() == MotionEvent.ACTION_CANCEL){
                view.setBackgroundColor(Color.parseColor("#00000000"));
            }
            return false;
        }
    };

    /**
     * The same as the tab listener but with the lighter 0x50 alpha on press.
     */
    public View.OnTouchListener btnTouchListener_LinearLayout = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event){
            LinearLayout view = (LinearLayout) v;
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                view.setBackgroundColor(Color.parseColor("#50b2d0e1"));

            }else if(event.getAction() == MotionEvent.ACTION_UP){
                view.setBackgroundColor(Color.parseColor("#00000000"));
            }else if(event.getAction() == MotionEvent.ACTION_CANCEL){
                view.setBackgroundColor(Color.parseColor("#00000000"));
            }
            return false;
        }
    };

    /**
     * 터치하는 동안 부모 View가 터치를 가로채지 못하게 하는 리스너
    */
    public View.OnTouchListener disallowTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {

                case MotionEvent.ACTION_UP:

                    v.getParent().requestDisallowInterceptTouchEvent(false);

                    break;

                case MotionEvent.ACTION_DOWN:

                    // On down, the parent and its ancestors are asked not to intercept the
                    // gesture, so a scrolling container cannot take it over; up releases that
                    // request.
                    v.getParent().requestDisallowInterceptTouchEvent(true);

                    break;

            }

            // The view handles the event here, so it is reported as consumed and not handled twice.
            v.onTouchEvent(event);

            return true;

        }

    };
}
