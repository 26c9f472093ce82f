/*
 * PageBase is the common base for the game's full-screen pages. The static create method maps a
 * PageId and an argument array to a concrete page, and open or openPage hands it to the game
 * through addPages. Pages react to numbered messages: 10005 closes this page and opens another,
 * 10006 opens one on top, 10007 inserts one below the level's loadout page, and 10008 starts an
 * animation. Each activation rebuilds an entry animation and an exit animation in the inherited
 * timers list, which onUpdate steps every frame. Subclasses supply commands, views, layout and
 * release through the abstract hooks that activate and close call.
 */
package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.GameThread;
import cn.zx.android.client.engine.GameUtils;
import cn.zx.android.client.engine.Sprite;
import cn.zx.android.client.engine.action.TimedAction;
import cn.zx.android.client.engine.geom.Point;
import cn.zx.android.client.engine.ui.TouchContainer;
import cn.zx.android.client.engine.ui2.DraggablePanel;
import cn.zx.android.client.engine.ui2.SpriteFrameRenderer;
import cn.zx.android.client.engine.ui2.Panel;
import cn.zx.android.client.engine.ui2.UiComponent;
import cn.zx.android.client.engine.widget.animation.Animation;
import cn.zx.android.client.engine.widget.animation.DecayAnimation;
import cn.zx.android.client.engine.widget.animation.SwingAnimation;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.play.PlayScene;
import cn.zx.project.tdzombie.play.Tower;
import cn.zx.project.tdzombie.ui.UiConstants;
import cn.zx.project.tdzombie.ui.panel.ClickMonsterGuidePanel;
import cn.zx.project.tdzombie.ui.panel.PayTowerShowGuidePanel;
import cn.zx.project.tdzombie.ui.panel.GirlRushGuidePanel;
import cn.zx.project.tdzombie.ui.panel.StartGameGuidePanel;
import cn.zx.project.tdzombie.ui.panel.ClickTowerGuidePanel;
import cn.zx.project.tdzombie.ui.panel.ClickUpgradeGuidePanel;
import cn.zx.project.tdzombie.ui.panel.TowerUpgradeGuidePanel;
import cn.zx.project.tdzombie.ui.panel.ClickFieldGuidePanel;
import cn.zx.project.tdzombie.ui.panel.TowerBuildGuidePanel;
import cn.zx.project.tdzombie.ui.panel.ShowMonsterGuidePanel;
import cn.zx.project.tdzombie.ui.panel.ShowGuidePanel;

import java.util.Iterator;

/**
 * Lifecycle: activate runs createCommands, createAnimations, creates the side buttons, then createViews
 * and layoutViews. close runs releaseViews before the container closes.
 */
public abstract class PageBase extends TouchContainer implements UiConstants {
    /**
     * Null until activate copies ZombieGame's current level here, and it is refreshed on every
     * activation.
     */
    protected PlayScene playScene;
    /**
     * Starts as PAGE_MAIN. open replaces it with the requested id, but openPage leaves it
     * unchanged.
     */
    private PageId pageId;
    /**
     * Null before the first activate. createAnimations replaces both animations on each
     * activation.
     */
    public DecayAnimation entryAnimation;
    public SwingAnimation exitAnimation;
    /**
     * Built in activate from frames 0 and 1 of the CLOSE_KEY sprite. They are placed only when a
     * subclass calls layoutButtons.
     */
    Panel leftButton;
    Panel rightButton;
    DraggablePanel background;

    public PageBase() {
        this.playScene = null;
        this.pageId = PageId.PAGE_MAIN;
        this.entryAnimation = null;
        this.exitAnimation = null;
        this.leftButton = null;
        this.rightButton = null;
        this.background = null;
    }

    /**
     * Every PageId has a case, so null is returned only for a constant added without one. A null
     * pageId throws NullPointerException. Index 0 of args holds the page id itself, because
     * handleMessage forwards its whole array. Constructor arguments start at index 1. (int) casts
     * need Integer values, and a null element throws on unboxing.
     */
    public static PageBase create(final PageId pageId, final Object[] args) {
        // Stays null if no case below matches.
        PageBase base = null;
        switch (pageId) {
            case PAGE_MAIN: {
                base = new MainMenuPage();
                break;
            }
            case PAGE_ABOUT: {
                base = new AboutPage();
                break;
            }
            case PAGE_SETTING: {
                base = new OptionsPage();
                break;
            }
            case PAGE_TOWER_PICTURE_LIST: {
                base = new TowerHandbookPage();
                break;
            }
            case PAGE_MONSTER_PICTURE_LIST: {
                base = new MonsterHandbookPage();
                break;
            }
            case PAGE_TOWER_PICTURE_SHOW: {
                // args[1] must be an Integer. Unboxing a null throws NullPointerException, and any
                // other type throws ClassCastException.
                base = new TowerCardPage((int) args[1]);
                break;
            }
            case PAGE_MONSTER_PICTURE_SHOW: {
                base = new MonsterCardPage((int) args[1]);
                break;
            }
            case PAGE_SCENE: {
                base = new LevelSelectPage();
                break;
            }
            case PAGE_LEVEL: {
                base = new LevelGridPage();
                break;
            }
            case PAGE_TOWER_CONFIG: {
                base = new EquipmentPanel();
                break;
            }
            case PAGE_COUNTDOWN: {
                base = new SequencePage((int) args[1]);
                break;
            }
            case PAGE_GAME_BAR: {
                base = new GameHudPage();
                break;
            }
            case PAGE_BLOCK_CLEAR: {
                base = new BlockClearPage();
                break;
            }
            case PAGE_GAME_INTERRUPT: {
                base = new PauseMenuPage();
                break;
            }
            case PAGE_LAST_WAVE: {
                base = new LastWavePage();
                break;
            }
            case PAGE_UNLOCK_TOWER: {
                base = new UnlockTowerPage((int) args[1]);
                break;
            }
            case PAGE_PAY_TOWER: {
                // PAGE_PAY_TOWER builds a WinPage from the int in args[1].
                base = new WinPage((int) args[1]);
                break;
            }
            case PAGE_WIN_GAME: {
                base = new WinGamePage();
                break;
            }
            case PAGE_LOSE_GAME: {
                base = new LevelFailedPage();
                break;
            }
            case PAGE_TOWER_UPGRADE: {
                // Needs four constructor arguments after the id: two Integers, a Point and a
                // Tower, at indices 1 to 4. A shorter array throws ArrayIndexOutOfBoundsException.
                base = new TowerUpgradePage((int) args[1], (int) args[2], (Point) args[3], (Tower) args[4]);
                break;
            }
            case PAGE_TOWER_BUILD: {
                // Same layout as the upgrade case, except that index 4 must be an int array.
                base = new TowerBuildPage((int) args[1], (int) args[2], (Point) args[3], (int[]) args[4]);
                break;
            }
            case PAGE_HELP: {
                base = new HelpPage((PageId) args[1]);
                break;
            }
            case PAGE_MAIN_UI_BG: {
                base = new MenuBackgroundPage();
                break;
            }
            case PAGE_GAME_SETTING: {
                base = new GameSettingPage();
                break;
            }
            case PAGE_GLASS: {
                base = new BlankPage();
                break;
            }
            case PAGE_GIRLRUSH_SHOWPIC: {
                base = new GirlRushPage();
                break;
            }
            case PAGE_SHOP: {
                base = new ShopPage((PageId) args[1]);
                break;
            }
            case PAGE_GUIDE_SHOW: {
                base = new ShowGuidePanel((PageBase) args[1]);
                break;
            }
            case PAGE_CONFIRM: {
                // Only reference casts happen here, so null Commands or a null String pass
                // straight to ChoicePage without throwing.
                base = new ChoicePage((Command) args[1], (Command) args[2], (String) args[3]);
                break;
            }
            case PAGE_CLICK_GIRLRUSH: {
                // The page passed in args[1] must be a GameHudPage, because ClickGirlRushPage
                // casts it to one.
                base = new ClickGirlRushPage((PageBase) args[1]);
                break;
            }
            case PAGE_GUIDE_CLICKMONSTER: {
                base = new ClickMonsterGuidePanel((PageBase) args[1]);
                break;
            }
            case PAGE_GUIDE_SHOWMONSTER: {
                base = new ShowMonsterGuidePanel((PageBase) args[1]);
                break;
            }
            case PAGE_GUIDE_CLICKTOWER: {
                base = new ClickTowerGuidePanel((PageBase) args[1]);
                break;
            }
            case PAGE_GUIDE_STARTGAME: {
                base = new StartGameGuidePanel((PageBase) args[1]);
                break;
            }
            case PAGE_GUIDE_CLICKFIELD: {
                base = new ClickFieldGuidePanel((PageBase) args[1]);
                break;
            }
            case PAGE_GUIDE_TOWERBUILD: {
                base = new TowerBuildGuidePanel((PageBase) args[1]);
                break;
            }
            case PAGE_GUIDE_CLICKUPGRADE: {
                base = new ClickUpgradeGuidePanel((PageBase) args[1]);
                break;
            }
            case PAGE_GUIDE_TOWERUPGRADE: {
                base = new TowerUpgradeGuidePanel((PageBase) args[1]);
                break;
            }
            case PAGE_GUIDE_GIRLRUSH: {
                base = new GirlRushGuidePanel((PageBase) args[1]);
                break;
            }
            case PAGE_GUIDE_PAYTOWERSHOW: {
                base = new PayTowerShowGuidePanel((PageBase) args[1]);
                break;
            }
            case PAGE_WELCOME: {
                base = new WelcomePage();
                break;
            }
            case PAGE_WELCOMEVIP: {
                base = new WelcomeVipPage();
                break;
            }
            case PAGE_LOSE_OPENVIP: {
                base = new LoseVipOfferPage();
                break;
            }
        }
        // Null reaches callers only through an unmatched id. open and openPage then log an error
        // instead of throwing.
        return base;
    }

    /**
     * Adds a page that is already built and never calls setPageId, so getPageId returns whatever
     * id the page already holds.
     */
    public static void openPage(final PageBase pageBase) {
        if (pageBase != null) {
            ZombieGame.getInstance().addPages(new TouchContainer[]{pageBase});
        } else {
            GameUtils.logErrorMessage("Page is not created !");
        }
    }

    /**
     * For example, open(PAGE_HELP, {PAGE_HELP, PAGE_MAIN}) builds HelpPage(PAGE_MAIN), tags it
     * PAGE_HELP and adds it. args[0] is not read here.
     */
    public static void open(final PageId pageId, final Object[] args) {
        final PageBase page = create(pageId, args);
        if (page != null) {
            page.setPageId(pageId);
            ZombieGame.getInstance().addPages(new TouchContainer[]{page});
        } else {
            GameUtils.logErrorMessage("Page is not created !");
        }
    }

    /**
     * Order matters. playScene, the animations from createAnimations and the side buttons must exist
     * before createViews and layoutViews use them.
     */
    @Override
    public void activate() {
        // The container's own activation runs before any subclass hook sees the page.
        super.activate();
        this.playScene = ZombieGame.getInstance().level;
        this.createCommands();
        this.createAnimations();
        (this.leftButton = new Panel()).renderer = new SpriteFrameRenderer(this.leftButton, (Sprite) ZombieGame.getInstance().spriteFactory.getResource(CLOSE_KEY), 71, 85, 34, 46, 0);
        (this.rightButton = new Panel()).renderer = new SpriteFrameRenderer(this.rightButton, (Sprite) ZombieGame.getInstance().spriteFactory.getResource(CLOSE_KEY), 71, 85, 34, 46, 1);
        this.createViews();
        this.layoutViews();
    }

    /**
     * The superclass handles every message first, and then this switch handles the page-level ids.
     */
    @Override
    public void handleMessage(final int msg, final Object[] args) {
        super.handleMessage(msg, args);
        switch (msg) {
            // close runs releaseViews before the next page is created. args[0] must be a PageId,
            // and the whole array is forwarded. For example, {PAGE_TOWER_PICTURE_SHOW, 3} opens
            // TowerCardPage(3).
            case 10005: {
                this.close();
                open((PageId) args[0], args);
                break;
            }
            // Same as 10005, but this page stays open.
            case 10006: {
                open((PageId) args[0], args);
                break;
            }
            case 10007: {
                // Insert the new page just below the scene's loadout page
                final PageId pageId = (PageId) args[0];
                final PageBase page = create(pageId, args);
                if (page != null) {
                    page.setPageId(pageId);
                    // If the loadout page is not among the children, the created page is dropped
                    // without a log entry.
                    final int index = ZombieGame.getInstance().children.indexOf(ZombieGame.getInstance().level.loadoutPage);
                    // indexOf returns -1 when the loadout page is absent. addPageAt then puts the
                    // new page at the loadout page's former index.
                    if (index >= 0) {
                        ZombieGame.getInstance().addPageAt(page, index);
                        break;
                    }
                    break;
                } else {
                    GameUtils.logErrorMessage("Page is not created !");
                    break;
                }
            }
            case 10008: {
                // Optionally retarget the animation to the given components, then run it
                final Animation animation = (Animation) args[0];
                // With only the animation in args, its current targets are kept. ClickGirlRushPage
                // relies on this: its tap area passes just exitAnimation, which already targets
                // rushPanel.
                if (args.length > 1) {
                    animation.clearTargets();
                    for (int i = 1; i < args.length; ++i) {
                        animation.addTargets((UiComponent) args[i]);
                    }
                }
                // Starting only arms the animation. onUpdate advances it, because createAnimations
                // put it in timers.
                animation.start();
                break;
            }
        }
    }

    /**
     * Both buttons exist only after activate, so calling this earlier throws NullPointerException.
     * A null command leaves that button's existing CLICK entry as it is.
     */
    public final void setClickHandlers(final Command leftCommand, final Command rightCommand) {
        if (leftCommand != null) {
            this.leftButton.getProperties().put("CLICK", leftCommand);
        }
        if (rightCommand != null) {
            this.rightButton.getProperties().put("CLICK", rightCommand);
        }
    }

    public final void setPageId(final PageId pageId) {
        // Logs even when the id is unchanged. A null pageId throws here on toString.
        GameUtils.logDebug("setPageID : " + pageId.toString());
        if (this.pageId != pageId) {
            this.pageId = pageId;
        }
    }

    /**
     * Offsets come from the top-left corner. The right button sits 5 px in from the right edge:
     * with a width of 800 and a button width of 46, x = 800 - 5 - 46 = 749.
     */
    public final void layoutButtons(final boolean showLeft, final boolean showRight) {
        if (showLeft) {
            this.placeAt(this.leftButton, 5, 0);
        }
        if (showRight) {
            this.placeAt(this.rightButton, GameThread.getInstance().screenSize.width - 5 - this.rightButton.bounds.size.width, 0);
        }
    }

    /**
     * Views are released before the container closes. ClickGirlRushPage depends on this order: it
     * closes and then reads hudPage, a field that releaseViews does not clear.
     */
    @Override
    public final void close() {
        this.releaseViews();
        super.close();
    }

    /**
     * Runs before createAnimations. On a first activation, entryAnimation and exitAnimation are
     * still null here, so commands that need them belong in createViews.
     */
    public abstract void createCommands();

    /**
     * Runs after createAnimations and after the side buttons are built, so a view can target
     * either animation.
     */
    public abstract void createViews();

    /**
     * Runs last in activate, after every view exists.
     */
    public abstract void layoutViews();

    /**
     * Steps each timer once per frame after the container's own update. Null entries are skipped.
     */
    @Override
    public void onUpdate() {
        super.onUpdate();
        final Iterator<TimedAction> iterator = timers.iterator();
        while (iterator.hasNext()) {
            final TimedAction obj = iterator.next();
            if (obj != null) {
                obj.update();
            }
        }
    }

    /**
     * Called from close before the container closes. Subclasses null their view fields here, and
     * the fields are rebuilt on the next activate.
     */
    public abstract void releaseViews();

    public final PageId getPageId() {
        return this.pageId;
    }

    /**
     * Clearing first stops a reactivated page from stepping the same animations twice. A subclass
     * that overrides this without calling super leaves entryAnimation and exitAnimation null.
     */
    protected void createAnimations() {
        this.timers.clear();
        this.entryAnimation = new DecayAnimation();
        this.exitAnimation = new SwingAnimation();
        // onUpdate advances only what is in timers, so both animations are registered here to run
        // once started.
        this.timers.add(this.entryAnimation);
        this.timers.add(this.exitAnimation);
    }
}
