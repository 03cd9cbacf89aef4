package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.exit_adds;

/**
 * Callbacks from AdsSyncThread when the main, share and exit ads lists have been synced.
 */
public interface AdEventListener
{
    void onMainAdsSynced();
    void onShareAdsSynced();
    void onExitAdsSynced();


}
