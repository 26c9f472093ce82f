/*
 * An About page. createCommands builds the back command, and createViews builds one panel whose
 * text is string 111 with the installed versionName filled in. layoutViews places the panel and
 * sets the back command as the click handler.
 */
package cn.zx.project.tdzombie.ui.page;

import android.content.pm.PackageManager;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.ui2.BasePanel;
import cn.zx.android.client.engine.ui2.TextLabel;
import cn.zx.project.tdzombie.MainActivity;
import cn.zx.project.tdzombie.ZombieGame;

public final class AboutPage extends PageBase {
    BasePanel versionPanel = null;
    Command backCommand = null;

    @Override
    public final void createCommands() {
        // Built once here and used as the click handler in layoutViews, so it must exist before
        // layoutViews runs.
        this.backCommand = Command.create(this, 10005, new Object[]{PageId.PAGE_MAIN});
    }

    @Override
    public final void createViews() {
        // The width is the screen width minus 40, so placing it at x 20 in layoutViews leaves 20
        // pixels on each side; for example, 760 wide on an 800-wide screen.
        this.versionPanel = new BasePanel(ZombieGame.getInstance().screenSize.width - 40, 400);

        // String 111 holds a %version placeholder, which is replaced by the installed versionName.
        // If the package lookup fails, the text is shown with the placeholder left in.
        String version = ZombieGame.getString(111);
        try {
            version = version.replaceAll("%version", MainActivity.getInstance().getPackageManager().getPackageInfo(MainActivity.getInstance().getApplication().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // Only the stack trace is printed, and the page still opens.
            e.printStackTrace();
        }
        this.versionPanel.renderer = new TextLabel(this.versionPanel, version, 6, 0, null);
    }

    @Override
    public final void layoutViews() {
        placeAt(this.versionPanel, 20, 100);
        layoutButtons(true, false);
        // The back command goes in the first handler slot, and the second is left null.
        setClickHandlers(this.backCommand, null);
    }

    @Override
    public final void releaseViews() {
    }
}
