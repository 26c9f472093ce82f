/*
 * States a tower cycles through: idle, turning toward its target, firing, and waiting between
 * attacks.
 */
package cn.zx.project.tdzombie.play;

public enum TowerState{
  TT_IDLE,
  TT_PREATTACK,
  TT_ATTACK,
  TT_INTERVALATTACK;
}
