/*
 * Activity variant that only delegates onResume to the base activity, so its landscape handling is
 * unchanged.
 */
package cn.zx.project.tdzombie.channel.oppo.nearme.gamecenter;

import cn.zx.project.tdzombie.channel.GameActivity;

public class MainActivity extends GameActivity{
  @Override
  protected void onResume(){
    super.onResume();
  }
}
