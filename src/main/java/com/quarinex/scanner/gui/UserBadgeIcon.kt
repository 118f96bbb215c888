package com.quarinex.scanner.gui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import app.settings.BuildSettings
import com.quarinex.scanner.R
import com.quarinex.scanner.persisting.database.DownloadResourceNotFound
import com.quarinex.scanner.persisting.database.entities.SocialUser
import com.quarinex.scanner.persisting.database.resolvable.Resolvable
import com.quarinex.scanner.utils.ErrorLogger
import com.quarinex.scanner.utils.Logger
import com.quarinex.scanner.utils.UriOrResolved
import extensions.remove
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * A badge icon view that loads user profile images and adapts to showing bitmaps or URIs.
 *
 * Example layout usage:
 * {@code
 *   <com.quarinex.scanner.gui.UserBadgeIcon
 *       android:id="@+id/my_badge"
 *       android:layout_width="36dp"
 *       android:layout_height="36dp" />
 * }
 */
class UserBadgeIcon(
        context: Context?, attrs: AttributeSet?
) : ImageCardView(context, attrs) {

    override fun getLayoutResource(): Int = R.layout.view_badge_icon

    override fun getPlaceholderResource(): Int = R.drawable.ic_badge_placeholder

    /**
     * All asynchronous jobs that were scheduled with [loadImage], so that they can be cancelled
     * before rescheduling or resetting.
     */
    private val pendingJobs = mutableListOf<Job>()

    /**
     * Cancels all pending jobs that were scheduled with [loadImage]. Any job which already ended is ignored.
     */
    fun cancelPendingJobs() {
        pendingJobs.forEach { it.cancel() }
        // Cancelling a job that already ended has no effect. Clearing afterwards keeps the list
        // from holding finished jobs.
        pendingJobs.clear()
    }

    /**
     * Cancels all pending jobs that were scheduled with [loadImage] and then resets this view by clearing the image
     * and showing the placeholder.
     */
    fun reset() {
        // Cancel before clearing so that a load finishing late cannot overwrite the placeholder
        // set below.
        cancelPendingJobs()
        clearImage()
        centeredImageView.setImageResource(placeholderResource)
    }

    fun hideCenteredImage() {
        centeredImageView.remove()
    }

    /**
     * Loads an image from the given [Resolvable] into this view asynchronously, in the coroutine scope of the
     * given lifecycle.
     *
     * Example usage:
     * {@code
     *   myBadge.loadImage(myResolvable, lifecycleOwner.lifecycle)
     * }
     *
     * @param imageResolver The [Resolvable] to provide the image.
     * @param lifecycle The lifecycle whose coroutine scope the loading runs in.
     */
    fun loadImage(imageResolver: Resolvable<out Bitmap?>, lifecycle: Lifecycle) {
        loadImageInScope(imageResolver, lifecycle.coroutineScope)
    }

    /**
     * Similar to [loadImage] but launches in the provided scope.
     */
    fun loadImageInScope(imageResolver: Resolvable<out Bitmap?>, scope: CoroutineScope) {
        // Clear first so the previous image is not shown while the new one resolves. Earlier jobs
        // keep running unless cancelled.
        clearImage()
        pendingJobs += scope.launch {
            try {
                // A timeout throws TimeoutCancellationException, which the catch below does not
                // match. The launched job then ends as cancelled without a crash.
                withTimeout(BuildSettings.MAX_DOWNLOAD_TIME_IN_MS.toLong()) {
                    // A BitmapResult with a null value shows nothing and leaves the image cleared.
                    when (val resolveResult = imageResolver.toUriOrResolve()) {
                        is UriOrResolved.UriResult -> showUri(resolveResult.value)
                        is UriOrResolved.BitmapResult -> resolveResult.value?.let { showBitmap(it) }
                    }
                }
            } catch (e: DownloadResourceNotFound) {
                // Only a missing resource is logged. Any other exception goes to the scope's
                // handler.
                Logger.logException(ErrorLogger.logTag(this@UserBadgeIcon), e)
            }
        }
    }

    /**
     * Convenience method to load a user image directly.
     * Returns null if the user has no image.
     */
    fun loadUserImage(socialUser: SocialUser, lifecycle: Lifecycle): Unit? {
        // Returns null without touching the view when the user has no image, otherwise Unit once
        // loading is scheduled.
        val image = (socialUser.getImage(context) ?: return null)
        return loadImage(image, lifecycle)
    }

    /**
     * Displays a bitmap.
     */
    fun showBitmap(bitmap: Bitmap) {
        loadDrawableWithPlaceholder(BitmapDrawable(context.resources, bitmap))
    }

    /**
     * Displays a resolved URI.
     */
    fun showUri(bitmapURI: Uri) {
        loadUri(bitmapURI)
    }

    override fun initViews(context: Context) {
        super.initViews(context)
        // Set the correct medal into the background.
        findViewById<ImageView>(R.id.backgroundImage)!!
            .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_badge))

        // Use the correct center-image padding.
        val badgeLayout = findViewById<ConstraintLayout>(R.id.layout)

        // The dimen is read as a raw float used as a bias, so it should lie between 0 and 1. A
        // value of 0.5 centers the image, and lower values move it toward the top and start.
        val paddingPercentageTypedValue = TypedValue()
        val centerImagePaddingPercentage = resources.getValue(R.dimen.badge_icon_percent_padding,
                paddingPercentageTypedValue, true).let { paddingPercentageTypedValue.float }

        // Cloning keeps all existing constraints, so only the two biases change when the set is
        // applied again.
        ConstraintSet().apply {
            clone(badgeLayout) // Copy the current constraints
            setVerticalBias(R.id.centeredImageView, centerImagePaddingPercentage)
            setHorizontalBias(R.id.centeredImageView, centerImagePaddingPercentage)
            applyTo(badgeLayout) // Apply the updated constraints
        }
    }
}
