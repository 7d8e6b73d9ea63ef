// Stand-in for the Letv cloud SDK's LetvPlayerControllerImp (not served by any registry): links a skin to its player and play context.
package com.letv.controller.imp;

import com.letv.controller.PlayContext;
import com.letv.controller.interfacev1.ILetvPlayerController;
import com.letv.universal.iplay.ISplayer;

public class LetvPlayerControllerImp implements ILetvPlayerController {
    private PlayContext playContext;
    private ISplayer player;

    @Override
    public void setPlayContext(PlayContext playContext) {
        this.playContext = playContext;
    }

    @Override
    public void setPlayer(ISplayer player) {
        this.player = player;
    }
}
