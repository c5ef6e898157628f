/*
 * Callback that AppHelper.showInterAd makes with the clicked position and type once any
 * interstitial is done.
 */
package lantevik.live.tv.listeners;

public interface InterAdListener {
    void onClick(int position, String type);
}
