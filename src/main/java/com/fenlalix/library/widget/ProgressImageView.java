/*
 * A frame that stacks an image view under a progress bar and loads remote images into it with
 * Picasso. The spinner shows while a URL loads and is hidden when the load succeeds or fails. A
 * null or empty URL falls back to the frame_required drawable, shown at once.
 */
package com.fenlalix.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fenlalix.library.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ProgressImageView extends FrameLayout
{
    private FrameLayout mFrameLayout;
    private ProgressBar mProgressBar;
    private ImageView mImageView;
    private Context mContext;
    private FrameLayout.LayoutParams mLayoutParams;

    public static final int SIZE_300 = 300;
    public static final int SIZE_130 = 130;

    public ProgressImageView(Context context)
    {
        super(context);
        init(context);
    }

    public ProgressImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public ProgressImageView(Context context, AttributeSet attrs, int defSty)
    {
        super(context, attrs, defSty);
        init(context);
    }

    /**
     * Inflates with attachToRoot true, so the returned view is this frame and the lookups search
     * its new children.
     */
    public void init(Context context)
    {
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.w_imageview_with_progress, this, true);

        mFrameLayout = (FrameLayout)view.findViewById(R.id.w_ivp_framelayout);
        mImageView = (ImageView)view.findViewById(R.id.w_ivp_imageview);
        mProgressBar = (ProgressBar)view.findViewById(R.id.w_ivp_progress);
        // Keeps the image's layout params from the inflated layout until setSize replaces them.
        mLayoutParams = (FrameLayout.LayoutParams)mImageView.getLayoutParams();
    }

    /**
     * Makes the image an n by n pixel square; e.g. setSize(SIZE_300) gives 300 by 300.
     */
    public void setSize(int n)
    {
        mLayoutParams = new FrameLayout.LayoutParams(n, n);
        mImageView.setLayoutParams(mLayoutParams);
    }

    public void setDefaultBackground(int imgRes)
    {
        mImageView.setBackgroundResource(imgRes);
    }

    public void setImageUrl(String url)
    {
        if (url == null || url.isEmpty())
            setImageUrl(R.drawable.frame_required);
        else {
            mProgressBar.setVisibility(VISIBLE);
            // The callback hides the spinner on both success and error, so a failed load never
            // leaves it spinning.
            Picasso.with(mContext).load(url).into(mImageView, new Callback() {
                @Override
                public void onSuccess() {
                    mProgressBar.setVisibility(GONE);
                }

                @Override
                public void onError() {
                    mProgressBar.setVisibility(GONE);
                }
            });
        }
    }

    /**
     * The same flow as setImageUrl, but Picasso scales the image to size by size pixels and crops
     * it to the centre; the size must be positive.
     */
    public void setResizeImageUrl(String url, int size)
    {
        if (url == null || url.isEmpty())
            setImageUrl(R.drawable.frame_required);
        else {
            mProgressBar.setVisibility(VISIBLE);
            Picasso.with(mContext).load(url).resize(size, size).centerCrop().into(mImageView, new Callback() {
                @Override
                public void onSuccess() {
                    mProgressBar.setVisibility(GONE);
                }

                @Override
                public void onError() {
                    mProgressBar.setVisibility(GONE);
                }
            });
        }
    }

    /**
     * Shows a bundled drawable synchronously, so the spinner is hidden right away.
     */
    public void setImageUrl(int resId)
    {
        mImageView.setImageResource(resId);
        mProgressBar.setVisibility(GONE);
    }
}
