/*
 * Initializes the MobileFuse SDK with several keys one after another. Each result counts a
 * finished attempt, records any success, and then either starts the next key with this object as
 * the callback or calls onComplete. The counter, success flag and current key live in Ref holders
 * shared with the caller. Nothing here starts the first key; the chain advances only when a result
 * arrives.
 */
package com.google.ads.mediation.mobilefuse

import android.content.Context
import kotlin.jvm.internal.Ref

internal class SequentialSdkInitializer(
    private val count: Ref.IntRef,
    private val succeeded: Ref.BooleanRef,
    private val keys: Set<String>,
    private val iterator: Iterator<String>,
    private val currentKey: Ref.ObjectRef<String>,
    private val context: Context,
    private val onComplete: (initSuccess: Boolean) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(initSuccess: Boolean) {
        count.element += 1

        if (initSuccess) {
            // Success is sticky, so later failures never clear it and onComplete gets true if any
            // key succeeded.
            succeeded.element = true
        }
        // Finishes once results have arrived for as many attempts as there are keys, or when the
        // iterator is exhausted; with 3 keys, the third result calls onComplete.
        if (count.element >= keys.size || !iterator.hasNext()) {
            onComplete(
                succeeded.element
            )
        } else {
            val nextKey = iterator.next()
            // The shared holder is updated before initialization starts, so it names the key
            // currently being tried.
            currentKey.element = nextKey
            MobileFuseHelper.initSdk(
                context,
                nextKey,
                this
            )
        }
    }
}
