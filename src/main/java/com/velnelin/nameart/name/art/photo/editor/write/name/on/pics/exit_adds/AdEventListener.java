package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.exit_adds;

/**
 * Callbacks for the ad lifecycle: shown, dismissed and clicked.
 */
public interface AdEventListener
{
    void onAdShown();
    void onAdDismissed();
    void onAdClicked();


}
