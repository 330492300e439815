/*
 * Builds a list dialog of photo actions for one slot and routes the user's choice. The camera and
 * gallery items call addImage and then hand the Fragment or Activity target to CameraHelpper. The
 * main-pick and delete items only call the listener. Item texts are loaded once in the
 * constructor, and the click handler matches against those same strings. Each action branch calls
 * the listener, so setOnSelectPhotoListener has to run before a choice is made.
 */
package com.fenlalix.library.common.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.fenlalix.library.R;
import com.fenlalix.library.constants.CAppConstants;

import java.util.ArrayList;

public class cSelectPhotoDialog {
    private Context mContext;
    private String camera;
    private String gallery;
    private String main_pick;
    private String delete;

    private OnSelectPhotoListener mOnSelectPhotoListener;

    private final ArrayList<String> mSelectItems = new ArrayList<String>();

    public void setOnSelectPhotoListener(OnSelectPhotoListener listener) {
        mOnSelectPhotoListener = listener;
    }

    /**
     * This form always includes the delete item.
     */
    public cSelectPhotoDialog(Context context, boolean hasMoveMainSlot) {
        this(context, hasMoveMainSlot, true);
    }

    public cSelectPhotoDialog(Context context, boolean hasMoveMainSlot, boolean hasDeleteSelect) {
        mContext = context;

        camera = mContext.getString(R.string.c_text_camera);
        gallery = mContext.getString(R.string.c_text_gallery);
        main_pick = mContext.getString(R.string.common_text_select_main);
        delete = mContext.getString(R.string.c_text_delete);

        // Camera and gallery always sit at indexes 0 and 1. The optional items follow in order, so
        // when hasMoveMainSlot is false, delete is at index 2.
        mSelectItems.add(camera);
        mSelectItems.add(gallery);

        if(hasMoveMainSlot)
            mSelectItems.add(main_pick);

        if(hasDeleteSelect)
            mSelectItems.add(delete);
    }

    public void show(final Object target, final int mSelectPosition) {
        ArrayAdapter selectAdapter = new ArrayAdapter<String>(mContext, android.R.layout.select_dialog_item, mSelectItems);
        AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
        ab.setTitle(R.string.c_text_select); // 제목 부분

        ab.setAdapter(selectAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The clicked index is turned back into its text and compared as a string. If two
                // resources share the same text, the earlier branch wins.
                String select = mSelectItems.get(which);

                if (select.equals(camera)) {
                    mOnSelectPhotoListener.addImage(mSelectPosition);
                    // Fragment is tested before Activity. For any other target, addImage still
                    // runs but nothing is launched.
                    if (target instanceof Fragment)
                        CameraHelpper.selectCamera((Fragment) target, CAppConstants.Intent_ADD_PICTURE, String.valueOf(mSelectPosition));
                    else if (target instanceof Activity)
                        CameraHelpper.selectCamera((Activity) target, CAppConstants.Intent_ADD_PICTURE, String.valueOf(mSelectPosition));
                } else if (select.equals(gallery)) {
                    mOnSelectPhotoListener.addImage(mSelectPosition);
                    if (target instanceof Fragment)
                        CameraHelpper.selectGallery((Fragment) target, CAppConstants.Intent_ADD_PICTURE, String.valueOf(mSelectPosition));
                    else if (target instanceof Activity)
                        CameraHelpper.selectGallery((Activity) target, CAppConstants.Intent_ADD_PICTURE, String.valueOf(mSelectPosition));
                } else if (select.equals(main_pick)) {
                    mOnSelectPhotoListener.setMainImage(mSelectPosition);
                } else if (select.equals(delete)) {
                    mOnSelectPhotoListener.delImage(mSelectPosition);
                } else {
                    Log.e("SelectPhotoDialog", "dialog select error");
                }
            }
        });

        AlertDialog abDialog = ab.create();
        abDialog.setCanceledOnTouchOutside(true);//바깥부분 누르면 닫기
        // Cancelling by the back key or by an outside touch dismisses the dialog without calling
        // the listener.
        abDialog.setCancelable(true);
        abDialog.show();
    }
}
