// Stand-in for the Letv cloud SDK's ILetvPlayerController (not served by any registry).
package com.letv.controller.interfacev1;

import com.letv.controller.PlayContext;
import com.letv.universal.iplay.ISplayer;

public interface ILetvPlayerController {
    void setPlayContext(PlayContext playContext);

    void setPlayer(ISplayer player);
}
