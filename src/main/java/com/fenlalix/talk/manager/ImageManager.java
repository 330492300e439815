package com.fenlalix.talk.manager;

import android.content.Context;
import android.widget.ImageView;

import com.fenlalix.library.image.transform.CircleTransform;
import com.fenlalix.library.manager.CPicassoManager;
import com.fenlalix.talk.R;
import com.squareup.picasso.Picasso;

/**
 *
 * 프로젝트에 맞는 이미지 기본설정을 설정한다.
 */
public class ImageManager extends CPicassoManager {

    /**
     * Created on the first getInstance call; every later call returns the same instance.
     */
    private static ImageManager mPicassoManager;

    /**
     * Returns the shared instance, creating it on first use
     * @return ImageManager
     */
    public static ImageManager getInstance()
    {
        if(mPicassoManager == null)
        {
            mPicassoManager = new ImageManager();
        }
        return mPicassoManager;
    }

    /**
     * Set a error imageview as a default circular image
     * @param context Context
     * @param imgUrl String
     * @param imageView ImageView
     */
    @Override
    public void setErrorImageView(Context context, String imgUrl, ImageView imageView) {
        // imgUrl is ignored. This always loads the bundled placeholder drawable, cropped to a
        // circle.
        Picasso.with(context)
                .load(R.drawable.img_empty_picture_v2)
                .transform(new CircleTransform())
                .into(imageView);
    }


}
