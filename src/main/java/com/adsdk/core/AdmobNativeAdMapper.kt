/*
 * Copies the fields of a loaded NativeAd into a UnifiedNativeAdMapper so the mediation layer can
 * render it. The init block copies each text field and the star rating only when it is non-null,
 * so missing fields keep the mapper's defaults. It then builds plain views from the stored context
 * for the first main image and for the AdChoices content. Click handling and impression recording
 * are not overridden by the mapper.
 */
package com.adsdk.core

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView

import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper
import com.google.android.gms.ads.nativead.NativeAd

class AdmobNativeAdMapper(nativeAd: NativeAd, private val context: Context) : UnifiedNativeAdMapper() {

    /**
     * Extras are copied without a null check, unlike every other field below.
     */
    init {
        val extras = nativeAd.extras
        setExtras(extras)

        val headline = nativeAd.headline
        if (headline != null) {
            setHeadline(headline)
        }

        val body = nativeAd.body
        if (body != null) {
            setBody(body)
        }

        val callToAction = nativeAd.callToAction
        if (callToAction != null) {
            setCallToAction(callToAction)
        }

        val icon = nativeAd.icon
        if (icon != null) {
            // The icon is mapped only when both its drawable and its uri exist; an icon missing
            // either one is dropped entirely rather than partly set.
            val iconDrawable = icon.drawable
            val iconUri = icon.uri
            if (iconDrawable != null && iconUri != null) {
                setIcon(NativeAdImage(iconDrawable, iconUri, icon.scale))
            }
        }

        val starRating = nativeAd.starRating
        if (starRating != null) {
            setStarRating(starRating)
        }

        val advertiser = nativeAd.advertiser
        if (advertiser != null) {
            setAdvertiser(advertiser)
        }

        val price = nativeAd.price
        if (price != null) {
            setPrice(price)
        }

        val store = nativeAd.store
        if (store != null) {
            setStore(store)
        }

        // These run last in init and rely on the context property, which the primary constructor
        // has already assigned.
        mapMediaView(nativeAd)
        mapAdChoices(nativeAd)

        setOverrideClickHandling(false)
        setOverrideImpressionRecording(false)
    }

    /**
     * An AdChoices image takes precedence over text. When the image list is non-empty, only its
     * first entry is used, and if that entry has no drawable nothing is set, with no fallback to
     * the text.
     */
    private fun mapAdChoices(ad: NativeAd) {
        val text: CharSequence? = ad.adChoicesInfo?.text
        val adChoicesImages: List<NativeAd.Image>? = ad.adChoicesInfo?.images
        if (adChoicesImages != null && !adChoicesImages.isEmpty()) {
            val adChoicesImage = adChoicesImages[0]
            val imageView = ImageView(context)
            val imageDrawable = adChoicesImage.drawable
            if (imageDrawable != null) {
                imageView.setImageDrawable(imageDrawable)
                adChoicesContent = imageView
            }
        } else if (!text.isNullOrEmpty()) {
            val textView = TextView(context)
            textView.text = text
            adChoicesContent = textView
        }
    }

    /**
     * Only the first entry of ad.images becomes the media view, and nothing is set if it has no
     * drawable. The aspect ratio is intrinsic width over intrinsic height as a float; for example,
     * a 1200 by 600 drawable gives 2.0.
     */
    private fun mapMediaView(ad: NativeAd) {
        val nativeAdImages = ad.images
        if (nativeAdImages.isEmpty()) {
            return
        } else {
            val nativeAdImage = nativeAdImages[0]
            val imageView = ImageView(context)
            val imageDrawable = nativeAdImage.drawable
            if (imageDrawable != null) {
                imageView.setImageDrawable(imageDrawable)
                mediaView = imageView
                mediaContentAspectRatio = imageDrawable.intrinsicWidth.toFloat() / imageDrawable.intrinsicHeight
            }
        }
    }

    /**
     * Adapts a drawable, uri and scale to the formats NativeAd.Image type that setIcon accepts
     * here; each getter returns its constructor value unchanged.
     */
    private class NativeAdImage(
        private val drawable: Drawable,
        private val imageUri: Uri,
        private val scale: Double
    ) : com.google.android.gms.ads.formats.NativeAd.Image() {

        override fun getDrawable(): Drawable? {
            return drawable
        }

        override fun getScale(): Double {
            return scale
        }

        override fun getUri(): Uri? {
            return imageUri
        }
    }
}
