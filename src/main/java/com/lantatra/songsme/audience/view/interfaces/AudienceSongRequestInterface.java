/*
 * Callback that passes the musician whose song-request send action was pressed.
 */
package com.lantatra.songsme.audience.view.interfaces;

import com.lantatra.songsme.model.bean.Musicians;

public interface AudienceSongRequestInterface {
    void onSongRequestSendPressed(Musicians.MusicianDetail musicianDetail);
}
