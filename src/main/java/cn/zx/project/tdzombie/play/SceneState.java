/*
 * The states of the play scene, from tower setup and countdown through play, pause, win, loss and
 * scene end.
 */
package cn.zx.project.tdzombie.play;

public enum SceneState
{

    SS_TOWERCONFIG,
    SS_COUNTDOWN,
    SS_PREVPLAY,
    SS_PLAY,
    SS_LOSEGAME,
    SS_WINGAME,
    SS_GAMEOVER,
    SS_RESTART,
    SS_PAUSE,
    SS_INTERRUPT,
    SS_FROZENMONSTER,
    SS_CLEARMONSTER,
    SS_GIRLSHOWPIC,
    SS_GIRLRUSH,
    SS_SCENEOVER,
    SS_GUIDE;

    private SceneState()
    {
    }
}
