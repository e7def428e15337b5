/*
 * Abstract base that implements AdEventListener and adds no members.
 */
package com.adsdk.core;

public abstract class AdEventListenerBase implements AdEventListener {
}
