/*
 * Wraps Picasso loads into ImageViews, building requests from a URL or a drawable resource with
 * optional resize, placeholder and error drawables, circle transform or completion Callback. In
 * the variants without placeholder arguments, a null or empty URL never reaches Picasso and is
 * handed to the subclass's setErrorImageView instead. The placeholder variants load the error
 * drawable directly. clean cancels any pending request bound to the view.
 */
package com.fenlalix.library.manager;

import android.content.Context;
import android.widget.ImageView;

import com.fenlalix.library.image.transform.CircleTransform;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public abstract class CPicassoManager {

    /**
     * Cancelling stops a pending load from later writing into this view, which matters when the
     * view is reused for another item.
     */
    public void clean(Context context, ImageView iv) {
        Picasso.with(context).cancelRequest(iv);
    }

    /**
     * resize with centerInside scales the image to fit a size by size box and keeps its aspect
     * ratio, so size 200 on a 400x100 image gives 200x50.
     */
    public void setResizeImageUrl(Context c, ImageView iv, String imgUrl, int size) {
        if (imgUrl == null || imgUrl.isEmpty()) {
            setErrorImageView(c, imgUrl, iv);
        } else {
            Picasso.with(c)
                    .load(imgUrl)
                    .resize(size, size)
                    .centerInside()
                    .into(iv);
        }
    }

    public void setImageUrl(Context c, ImageView iv, String imgUrl) {
        if (imgUrl == null || imgUrl.isEmpty()) {
            setErrorImageView(c, imgUrl, iv);
        } else
            Picasso.with(c)
                    .load(imgUrl)
                    .into(iv);
    }

    /**
     * With no URL the error drawable is loaded as the image itself, so the view ends up showing
     * resError rather than the placeholder.
     */
    public void setImageUrl(Context c, ImageView iv, String imgUrl, int resPlaceHolder, int resError) {
        if (imgUrl == null || imgUrl.isEmpty()) {
            Picasso.with(c)
                    .load(resError)
                    .error(resError)
                    .placeholder(resPlaceHolder)
                    .into(iv);
        } else {
            Picasso.with(c)
                    .load(imgUrl)
                    .placeholder(resPlaceHolder)
                    .error(resError)
                    .into(iv);
        }
    }

    public void setImageView(Context c, ImageView iv, String imgUrl, Callback callback) {
        if (imgUrl == null || imgUrl.isEmpty()) {
            setErrorImageView(c, imgUrl, iv);
        } else
            Picasso.with(c)
                    .load(imgUrl)
                    .into(iv, callback);
    }

    /**
     * The empty-URL branch calls into(iv) without the callback, so callback is not notified in
     * that case.
     */
    public void setImageUrl(Context c, ImageView iv, String imgUrl, int resPlaceHolder, int resError, Callback callback) {
        if (imgUrl == null || imgUrl.isEmpty()) {
            Picasso.with(c)
                    .load(resError)
                    .error(resError)
                    .placeholder(resPlaceHolder)
                    .into(iv);
        } else {
            Picasso.with(c)
                    .load(imgUrl)
                    .placeholder(resPlaceHolder)
                    .error(resError)
                    .into(iv, callback);
        }
    }

    /**
     * Takes the URL before the view, unlike the other methods, and only delegates to setImageUrl.
     */
    public void setImageView(Context c, String imgUrl, ImageView iv) {
        setImageUrl(c, iv, imgUrl);
    }

    public void setCircleImageUrl(Context c, ImageView iv, String imgUrl) {
        if (imgUrl == null || imgUrl.isEmpty()) {
            setErrorImageView(c, imgUrl, iv);
        } else {
            Picasso.with(c)
                    .load(imgUrl)
                    .transform(new CircleTransform())
                    .into(iv);
        }
    }

    /**
     * This also applies CircleTransform, so it behaves the same as setCircleImageUrl with a
     * resource id.
     */
    public void setImageUrl(Context c, ImageView iv, int imgRes) {
        Picasso.with(c)
                .load(imgRes)
                .transform(new CircleTransform())
                .into(iv);
    }

    public void setCircleImageUrl(Context c, ImageView iv, int imgRes) {
        Picasso.with(c)
                .load(imgRes)
                .transform(new CircleTransform())
                .into(iv);
    }

    /**
     * Subclasses decide what a missing URL shows; imgUrl is passed through unchanged, so it may be
     * null or empty.
     */
    public abstract void setErrorImageView(Context c, String imgUrl, ImageView iv);
}
