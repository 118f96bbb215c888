/*
 * Abstract card holding a circular image loaded with Glide, plus a separate touch surface that
 * receives all click handling. Subclasses supply the layout, which must contain views with the
 * touchSurface and centeredImageView ids, and the placeholder drawable. initViews inflates that
 * layout during construction. Each load method starts from a shared Glide request that centers,
 * circle-crops and cross-fades the image and shows the placeholder while loading, on error and for
 * a null source, then changes one or two options.
 */
package com.quarinex.scanner.gui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.quarinex.scanner.R;

public abstract class ImageCardView extends ConstraintLayout {
    private View touchSurface;
    private ImageView centeredImageView;

    public ImageCardView(Context context) {
        super(context);
        // initViews runs before any subclass constructor body, so the abstract getLayoutResource
        // must not depend on subclass fields.
        initViews(context);
    }

    public ImageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * The drawable itself replaces the default placeholder and animation is turned off; the casts
     * restore the raw RequestBuilder type after the option calls.
     */
    protected void loadDrawableWithPlaceholder(Drawable drawable) {
        ((RequestBuilder) ((RequestBuilder) getGlideRequestBuilder()
                .dontAnimate())
                .load(drawable)
                .placeholder(drawable))
                .into(getCenteredImageView());
    }

    protected void loadUri(Uri uri) {
        getGlideRequestBuilder()
                .load(uri)
                .into(getCenteredImageView());
    }

    protected void loadUrl(String imageUrl) {
        getGlideRequestBuilder()
                .load(imageUrl)
                .into(getCenteredImageView());
    }

    @Override
    public boolean callOnClick() {
        // Clicks, listener checks and listener assignment are all redirected to the touch surface,
        // so the card itself never holds the listener.
        return getTouchSurface().callOnClick();
    }

    @NonNull
    protected ImageView getCenteredImageView() {
        return centeredImageView;
    }

    /**
     * Sets up the Glide builder with parameters that all usages have in common.
     */
    protected RequestBuilder getGlideRequestBuilder() {
        // A new builder is created on each call, so option changes made by one load method never
        // carry over to another.
        DrawableCrossFadeFactory factory =
                new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();
        RequestBuilder builder =
                Glide.with(this)
                        .asDrawable()
                        .centerInside()
                        .apply(RequestOptions.circleCropTransform())
                        .transition(DrawableTransitionOptions.withCrossFade(factory))
                        .placeholder(getPlaceholderResource());
        // Error and fallback also use the placeholder, so a failed load or a null model shows it
        // too.
        builder = (RequestBuilder) builder.error(getPlaceholderResource());
        builder = (RequestBuilder) builder.fallback(getPlaceholderResource());
        return builder;
    }

    @LayoutRes
    protected abstract int getLayoutResource();

    @DrawableRes
    protected abstract int getPlaceholderResource();

    @NonNull
    protected View getTouchSurface() {
        return touchSurface;
    }

    @Override
    public boolean hasOnClickListeners() {
        return getTouchSurface().hasOnClickListeners();
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        // Passing null makes the touch surface non-clickable as well as removing the listener.
        getTouchSurface().setClickable(listener != null);
        getTouchSurface().setOnClickListener(listener);
    }

    /**
     * Removes the image from this ImageView using Glide.
     */
    protected void clearImage() {
        Glide.with(this).clear(getCenteredImageView());
    }

    protected void initViews(Context context) {
        inflate(context, getLayoutResource(), this);
        touchSurface = findViewById(R.id.touchSurface);
        centeredImageView = findViewById(R.id.centeredImageView);
    }

    protected void loadDrawable(Drawable drawable) {
        getGlideRequestBuilder()
                .load(drawable)
                .into(getCenteredImageView());
    }

    /**
     * Differs from loadDrawable only in setting the placeholder to null; the error and fallback
     * drawables keep the placeholder resource.
     */
    protected void loadDrawableUncached(Drawable drawable) {
        ((RequestBuilder) getGlideRequestBuilder()
                .placeholder(null))
                .load(drawable)
                .into(getCenteredImageView());
    }
}
