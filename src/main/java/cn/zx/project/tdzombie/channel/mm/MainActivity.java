/*
 * Activity variant whose initSdk hook touches the save manager and configures the purchase
 * singleton, printing any exception from that setup.
 */
package cn.zx.project.tdzombie.channel.mm;

import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.channel.GameActivity;

import mm.purchasesdk.Purchase;

public class MainActivity extends GameActivity{
  public static Purchase purchase;

  @Override
  protected final void initSdk(){
    ZombieGame.getSaveManager();
    purchase = Purchase.getInstance();
    try{
      purchase.setAppInfo("YOUR_APP_ID", "YOUR_APP_KEY");
    } catch (Exception e){
      e.printStackTrace();
    }
  }
}
