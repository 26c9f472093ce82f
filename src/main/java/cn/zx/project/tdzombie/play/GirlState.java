package cn.zx.project.tdzombie.play;

/**
 * 小女孩状态枚举
 */
public enum GirlState {
    /**
     * Every constant needs a case in Girl.setState, which starts that state's animation.
     */
    GIRL_IDLE,
    GIRL_HURT,
    GIRL_RUN,
    GIRL_DEAD,
    GIRL_SING
}
