// Stand-in for the Letv cloud SDK's ISplayer (not served by any registry): the player interface the screens drive.
package com.letv.universal.iplay;

import android.os.Bundle;

public interface ISplayer {
    void start();

    void stop();

    void reset();

    void release();

    void pause();

    void prepareAsync();

    void setDataSource(String path);

    void seekTo(long position);

    long getCurrentPosition();

    int getVideoWidth();

    int getVideoHeight();

    void setVolume(float left, float right);

    Object getPlayContext();

    int getPlayerId();

    void setParameter(int playerId, Bundle params);
}
