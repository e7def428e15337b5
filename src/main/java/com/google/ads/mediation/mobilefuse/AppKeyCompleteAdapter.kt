/*
 * Adapts a SequentialSdkInitializer to a Boolean function type, forwarding each initialization
 * result to it unchanged through appKeyCompleteAction.
 */
package com.google.ads.mediation.mobilefuse

internal class AppKeyCompleteAdapter(
    private val initializer: SequentialSdkInitializer
) : (Boolean) -> Unit {
    fun appKeyCompleteAction(initSuccess: Boolean) {
        initializer.invoke(initSuccess)
    }

    override fun invoke(initSuccess: Boolean) {
        appKeyCompleteAction(initSuccess)
    }
}
