/*
 * Runs the equip screen shown before a level. It builds the list of pickable tower ids from the
 * game's unlocked flags and mirrors the shared six-entry loadoutSlots array into per-cell slot
 * states. The player then moves ids between the pick grid and the loadout. Commands built in
 * createCommands are attached to views in createViews and come back through handleMessage by
 * message code. Confirming copies the loadout into equippedTowers before the game bar and
 * countdown open, and a shop purchase unlocks an id and rebuilds both lists.
 */
package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.AudioManager;
import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.Config;
import cn.zx.android.client.engine.Element;
import cn.zx.android.client.engine.GameUtils;
import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.touch.TouchDispatcher;
import cn.zx.android.client.engine.ui2.BasePanel;
import cn.zx.android.client.engine.ui2.SpriteFrameRenderer;
import cn.zx.android.client.engine.ui2.MatrixPanel;
import cn.zx.android.client.engine.ui2.Panel;
import cn.zx.android.client.engine.ui2.SpriteAnimationRenderer;
import cn.zx.project.tdzombie.GameConstants;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.save.ShopCallback;
import cn.zx.project.tdzombie.play.PlayScene;
import cn.zx.project.tdzombie.play.SceneState;

import java.util.Iterator;
import java.util.Vector;

/**
 * Equip screen. loadoutSlots holds six entries, where -1 is an empty slot and -2 a slot beyond
 * maxEquipped. Ids placed there are those chosen from availableIds.
 */
public final class EquipmentPanel extends PageBase implements ShopCallback {
    /**
     * Length of availableIds rounded up to a multiple of 6, so the pick grid always shows whole
     * pages of six; it is also the length of slotStates.
     */
    public int slotCount = 0;
    /**
     * One entry per pick-grid cell, parallel to availableIds: 0 means the id can be equipped, 1
     * means it sits in loadoutSlots, and 2 marks a padding cell past the end of availableIds.
     */
    public int[] slotStates = null;
    /**
     * Caps equippedCount. When a fresh loadout is created, entries at or past this index are set
     * to -2.
     */
    public int maxEquipped = 6;
    /**
     * Number of loadoutSlots entries holding an id. Every equip and unequip path changes it
     * together with slotStates.
     */
    public int equippedCount = 0;
    /**
     * Copied from playScene.teamMonsterIds in the constructor and shown in monsterList.
     */
    public int[] monsterIds = new int[0];
    /**
     * Unlocked ids in ascending order, followed by any of ids 12–17 that are still locked. Those
     * trailing entries open a purchase page when clicked.
     */
    public int[] availableIds = null;
    public boolean[] selectedFlags = new boolean[0];
    /**
     * Count of unlocked ids, which is also the index in availableIds where the locked entries
     * begin.
     */
    int ownedCount = 0;
    /**
     * Total length of availableIds, owned plus purchasable.
     */
    int listedCount = 0;
    Command slotClick = null;
    Command unequipClick = null;
    Command pageUpAction = null;
    Command pageDownAction = null;
    Command pictureAction = null;
    Command levelAction = null;
    Command exitAction = null;
    Command gameBarAction = null;
    Command countdownStateAction = null;
    Command countdownAction = null;
    Command saveLoadoutAction = null;
    Command clickSoundAction = null;
    Command shopAction = null;
    BasePanel backgroundNode = null;
    MatrixPanel slotList = null;
    MatrixPanel equippedList = null;
    MatrixPanel monsterList = null;
    Panel pageUpNode = null;
    Panel pageDownNode = null;
    Panel confirmNode = null;
    Panel shopButtonNode = null;
    BasePanel tutorialNode = null;

    public EquipmentPanel() {
        this.playScene = ZombieGame.getInstance().level;
        if (this.playScene == null) {
            GameUtils.logErrorMessage("Scene is not Initialed !");
        } else {
            this.playScene.loadoutPage = this;
        }
        // buildSlotList must run first, because restoreEquipped writes into slotStates at
        // availableIds positions.
        buildSlotList();
        restoreEquipped();
        this.monsterIds = new int[this.playScene.teamMonsterIds.size()];
        for (int i = 0; i < this.monsterIds.length; i++) {
            this.monsterIds[i] = ((Integer) this.playScene.teamMonsterIds.elementAt(i)).intValue();
        }
        AudioManager.instance.pauseMusic();
        AudioManager.instance.resetMusic();
    }

    /**
     * Either creates the shared six-entry loadout or re-marks slotStates from an existing one.
     */
    private void restoreEquipped() {
        if (ZombieGame.getInstance().loadoutSlots == null) {
            ZombieGame.getInstance().loadoutSlots = new int[6];
            int[] queue = ZombieGame.getInstance().loadoutSlots;
            for (int i = 0; i < queue.length; i++) {
                queue[i] = -1;
                // With the default maxEquipped of 6 no entry becomes -2. A cap of 4 would leave
                // entries 4 and 5 at -2, and the equip path only fills -1 entries.
                if (i >= this.maxEquipped) {
                    queue[i] = -2;
                }
            }
            if (6 < this.maxEquipped) {
                this.maxEquipped = 6;
            }
            this.equippedCount = 0;
            return;
        }
        // An existing loadout is used only if it still has six entries. Each id in it is matched
        // to its position in availableIds and that state set to 1, and it counts toward
        // equippedCount even if no position matches.
        if (ZombieGame.getInstance().loadoutSlots.length == 6) {
            int[] queue = ZombieGame.getInstance().loadoutSlots;
            this.equippedCount = 0;
            for (int i = 0; i < queue.length; i++) {
                if (queue[i] != -1 && queue[i] != -2) {
                    this.equippedCount++;
                    int id = queue[i];
                    if (id >= 0) {
                        for (int j = 0; j < this.availableIds.length; j++) {
                            if (this.availableIds[j] == id) {
                                this.slotStates[j] = 1;
                            }
                        }
                    }
                }
            }
            return;
        }
        // For any other length the error is only logged, and equippedCount and slotStates keep
        // their current values.
        GameUtils.logErrorMessage("存储了错误的列表");
    }

    private void buildSlotList() {
        boolean[] flags = ZombieGame.getInstance().unlockedFlags;
        int count = 0;
        for (int i = 0; i < flags.length; i++) {
            if (flags[i]) {
                count++;
            }
        }
        this.ownedCount = count;
        // The flags array must have at least 18 entries. Example: with ids 0–3 and 12 unlocked,
        // ownedCount is 5, locked ids 13–17 add five more, and availableIds becomes
        // [0,1,2,3,12,13,14,15,16,17] with listedCount 10.
        for (int i = 12; i <= 17; i++) {
            if (!flags[i]) {
                count++;
            }
        }
        this.listedCount = count;
        int[] list = new int[count];
        int k = 0;
        for (int i = 0; i < flags.length; i++) {
            if (flags[i]) {
                list[k] = i;
                k++;
            }
        }
        for (int i = 12; i <= 17; i++) {
            if (!flags[i]) {
                list[k] = i;
                k++;
            }
        }
        this.availableIds = list;
        this.slotCount = this.availableIds.length;
        // Rounds up to whole pages of six. For example, 10 ids give slotCount 12, and cells 10 and
        // 11 get state 2.
        if (this.slotCount % 6 != 0) {
            this.slotCount = ((this.slotCount / 6) * 6) + 6;
        }
        this.slotStates = new int[this.slotCount];
        for (int i = 0; i < this.slotStates.length; i++) {
            if (i >= this.availableIds.length) {
                this.slotStates[i] = 2;
            } else {
                this.slotStates[i] = 0;
            }
        }
    }

    @Override
    public final void handleMessage(int msg, Object[] args) {
        int count = 0;
        // The base handler runs first, so codes this switch does not list, such as 10005, 10006, 3
        // and 5, are handled only there.
        super.handleMessage(msg, args);
        switch (msg) {
            // Monster-grid click. The absolute index is the selected cell plus the scroll offset,
            // and padding cells return silently. Otherwise the monster id is stored in args[1] and
            // control breaks to the open call at the end, which opens args[0].
            case 10010:
                int monsterIndex = this.monsterList.getSelIndex() + this.monsterList.scrollOffset;
                if (monsterIndex < this.monsterIds.length) {
                    AudioManager.getInstance().playSound(45);
                    args[1] = Integer.valueOf(this.monsterIds[monsterIndex]);
                    break;
                }
                return;
            // Pick-grid click. For an unlocked id, state 0 fills the first -1 loadout entry while
            // under maxEquipped, and state 1 clears the entry holding that id. Sound 45 follows a
            // change and sound 7 a refusal.
            case 10011:
                int slot = this.slotList.getSelIndex() + this.slotList.scrollOffset;
                if (slot < this.availableIds.length) {
                    if (ZombieGame.getInstance().unlockedFlags[this.availableIds[slot]]) {
                        switch (this.slotStates[slot]) {
                            case 0:
                                if (this.equippedCount < this.maxEquipped) {
                                    int[] queue = ZombieGame.getInstance().loadoutSlots;
                                    for (int k = 0; k < queue.length; k++) {
                                        if (queue[k] == -1) {
                                            queue[k] = this.availableIds[slot];
                                            this.equippedCount++;
                                            this.slotStates[slot] = 1;
                                            break;
                                        }
                                    }
                                    AudioManager.getInstance().playSound(45);
                                    return;
                                }
                                AudioManager.getInstance().playSound(7);
                                return;
                            case 1:
                                if (this.equippedCount > 0) {
                                    int[] queue = ZombieGame.getInstance().loadoutSlots;
                                    for (int k = 0; k < queue.length; k++) {
                                        if (queue[k] == this.availableIds[slot]) {
                                            queue[k] = -1;
                                            this.equippedCount--;
                                            this.slotStates[slot] = 0;
                                            break;
                                        }
                                    }
                                }
                                AudioManager.getInstance().playSound(45);
                                return;
                            case 2:
                                AudioManager.getInstance().playSound(7);
                                return;
                            default:
                                return;
                        }
                    }
                    // A locked id between ownedCount and listedCount opens the page numbered id
                    // minus 12 through openPageReplacing, so id 14 opens page 2.
                    if (slot >= this.ownedCount && slot < this.listedCount) {
                        ZombieGame.getInstance().openPageReplacing(this.availableIds[slot] + 0 - 12, this, true);
                    }
                    return;
                }
                // Index past availableIds, meaning a padding cell.
                AudioManager.getInstance().playSound(7);
                return;
            // Loadout-cell click. The index maps straight onto loadoutSlots because equippedList
            // always has six cells. An id is cleared only if its availableIds position is marked
            // 1, and -1 or -2 entries play sound 7.
            case 10012:
                int index = this.equippedList.scrollOffset + this.equippedList.getSelIndex();
                int[] queue = ZombieGame.getInstance().loadoutSlots;
                int id = queue[index];
                if (id < 0) {
                    AudioManager.getInstance().playSound(7);
                    return;
                }
                for (int k = 0; k < this.availableIds.length; k++) {
                    if (this.availableIds[k] == id) {
                        if (this.slotStates[k] == 1) {
                            this.slotStates[k] = 0;
                            this.equippedCount--;
                            queue[index] = -1;
                            AudioManager.getInstance().playSound(45);
                        } else {
                            AudioManager.getInstance().playSound(7);
                        }
                    }
                }
                return;
            case 10013:
                // The page-up and page-down buttons scroll the pick grid, not the monster grid.
                this.slotList.scrollPrev();
                return;
            case 10014:
                this.slotList.scrollNext();
                return;
            case 10015:
                // args[0] is the playScene passed in createCommands.
                PlayScene scene = (PlayScene) args[0];
                // Detaches the scene from touch input and clears the game's level and loadoutPanel
                // references before removing every page. The main background and level pages are
                // then reopened with the same args.
                TouchDispatcher.getInstance().removeListener(scene);
                setTouchable(false);
                this.running = false;
                ZombieGame.getInstance().level = null;
                ZombieGame.getInstance().loadoutPanel = null;
                Config.frameTime = 25;
                close();
                ZombieGame.getInstance().removeAll();
                open(PageId.PAGE_MAIN_UI_BG, args);
                open(PageId.PAGE_LEVEL, args);
                return;
            case 10016:
                // Keeps queue order and skips empty and unavailable entries. With nothing
                // equipped, stopDispatch is set and equippedTowers is left as it was. This command runs
                // first in the confirm button's chain.
                Vector<Integer> vector = new Vector<>();
                int[] equipped = ZombieGame.getInstance().loadoutSlots;
                for (int i = 0; i < equipped.length; i++) {
                    if (equipped[i] >= 0) {
                        vector.add(Integer.valueOf(equipped[i]));
                    }
                }
                if (vector.size() == 0) {
                    this.stopDispatch = true;
                    return;
                } else {
                    // The Vector lets the array be sized exactly. For example, loadout
                    // [3,-1,12,-1,-1,0] gives equippedTowers [3,12,0].
                    ZombieGame.getInstance().equippedTowers = new int[vector.size()];
                    Iterator<Integer> it = vector.iterator();
                    while (it.hasNext()) {
                        int intValue = it.next().intValue();
                        ZombieGame.getInstance().equippedTowers[count] = intValue;
                        count++;
                    }
                    return;
                }
            case 10017:
                // Clicking the shop removes the tutorial pointer, then breaks out so that args[0],
                // the shop page, is opened.
                if (this.tutorialNode != null) {
                    pendingRemoval.add(this.tutorialNode);
                }
                break;
            default:
                return;
        }
        // Only codes 10010 and 10017 reach this call, and both carry a PageId in args[0].
        open((PageId) args[0], args);
    }

    @Override
    public final void onDraw(GraphicsCanvas g) {
        int alpha = g.getAlpha();
        // Dims whatever is behind this page by clearing with colour 0 at alpha 159, then restores
        // the caller's alpha so later drawing is unaffected.
        g.setAlphaValue(159);
        g.clearWithColor(0);
        g.setAlphaValue(alpha);
    }

    @Override
    public final void createCommands() {
        this.slotClick = Command.create(this, 10011, null);
        this.unequipClick = Command.create(this, 10012, null);
        this.pictureAction = Command.create(this, 10010, new Object[]{PageId.PAGE_MONSTER_PICTURE_SHOW, 0});
        this.pageUpAction = Command.create(this, 10013, null);
        this.pageDownAction = Command.create(this, 10014, null);
        this.levelAction = Command.create(this, 10005, new Object[]{PageId.PAGE_LEVEL});
        this.exitAction = Command.create(this, 10015, new Object[]{this.playScene});
        this.gameBarAction = Command.create(this, 10005, new Object[]{PageId.PAGE_GAME_BAR});
        this.countdownAction = Command.create(this, 10006, new Object[]{PageId.PAGE_COUNTDOWN, 0});
        // Sent to the scene rather than to this page, carrying the countdown scene state.
        this.countdownStateAction = Command.create(this.playScene, 10005, new Object[]{SceneState.SS_COUNTDOWN});
        this.saveLoadoutAction = Command.create(this, 10016, null);
        this.clickSoundAction = Command.create(this, 5, new Object[]{45});
        this.shopAction = Command.create(this, 10017, new Object[]{PageId.PAGE_SHOP, PageId.PAGE_TOWER_CONFIG});
    }

    @Override
    public final void createViews() {
        int width = ZombieGame.getInstance().screenSize.width;
        int height = ZombieGame.getInstance().screenSize.height;
        this.backgroundNode = new BasePanel();
        this.backgroundNode.renderer = new SpriteFrameRenderer(this.backgroundNode, LOADOUT_KEY, width, height, width >> 1, height >> 1, 0);
        this.slotList = new MatrixPanel();
        // One row of six cells holding slotCount items, paged with the page-up and page-down
        // buttons.
        this.slotList.setGrid(1, 6);
        this.slotList.setLayout(0, 0, 95, 109);
        this.slotList.setItemCount(this.slotCount);
        this.slotList.renderer = new TowerPickGrid(this, this.slotList);
        this.slotList.getProperties().put("CLICK", this.slotClick);
        this.equippedList = new MatrixPanel();
        this.equippedList.setGrid(1, 6);
        this.equippedList.setLayout(15, 0, 90, 109);
        // Six cells, one for each loadoutSlots entry.
        this.equippedList.setItemCount(6);
        this.equippedList.renderer = new LoadoutSlotGrid(this, this.equippedList);
        this.equippedList.getProperties().put("CLICK", this.unequipClick);
        this.monsterList = new MatrixPanel();
        // Rows are rounded up: 12 monster ids give 3 rows of 5, with a content height of 3*150 =
        // 450.
        int rows = this.monsterIds.length / 5;
        if (this.monsterIds.length % 5 != 0) {
            rows++;
        }
        this.monsterList.setGrid(rows, 5);
        this.monsterList.setLayout(0, 0, 120, 150);
        this.monsterList.setItemCount(this.monsterIds.length);
        this.monsterList.renderer = new LevelMonsterGrid(this, this.monsterList, rows * 150);
        this.monsterList.getProperties().put("CLICK", this.pictureAction);
        this.pageUpNode = new Panel();
        this.pageUpNode.renderer = null;
        this.pageUpNode.getProperties().put("CLICK", this.pageUpAction);
        this.pageDownNode = new Panel();
        this.pageDownNode.renderer = null;
        this.pageDownNode.getProperties().put("CLICK", this.pageDownAction);
        this.confirmNode = new Panel();
        this.confirmNode.renderer = null;
        // Command 3 carries these four commands in order: save the loadout, open the game bar,
        // open the countdown page, and switch the scene to its countdown state.
        this.confirmNode.getProperties().put("CLICK", Command.create(this, 3, new Command[]{this.saveLoadoutAction, this.gameBarAction, this.countdownAction, this.countdownStateAction}));
        this.shopButtonNode = new Panel();
        this.shopButtonNode.renderer = new SpriteAnimationRenderer(this.shopButtonNode, GameConstants.abinFiles[32], 90, 90, 45, 45, 0);
        this.shopButtonNode.setClickListener(this.shopAction);
        // The tutorial pointer exists only when the shop has not been visited and no tutorial is
        // active. layoutViews tests the same condition before placing it.
        if (!ZombieGame.shopVisited && !ZombieGame.tutorialActive) {
            this.tutorialNode = new BasePanel();
            this.tutorialNode.renderer = new SpriteAnimationRenderer(this.tutorialNode, GameConstants.abinFiles[22], 0, 0, 0, 0, 0);
        }
    }

    @Override
    public final void layoutViews() {
        placeAt(this.backgroundNode, 0, 0);
        placeAt(this.slotList, 141, 410);
        placeAt(this.equippedList, 96, 0);
        placeAt(this.monsterList, 20, 120);
        placeWithSize(this.pageUpNode, 90, 410, 50, 110);
        placeWithSize(this.pageDownNode, 710, 410, 50, 110);
        placeWithSize(this.confirmNode, 638, 262, 130, 121);
        // The shop button sits 10 px from the left and bottom edges, using the height from its own
        // bounds. The tutorial pointer is placed on the button's vertical centre, offset right by
        // half its width plus 10.
        placeAt(this.shopButtonNode, 10, (ZombieGame.getInstance().screenSize.height - this.shopButtonNode.bounds.size.height) - 10);
        if (!ZombieGame.shopVisited && !ZombieGame.tutorialActive) {
            placeAt(this.tutorialNode, (this.shopButtonNode.bounds.size.width / 2) + 10, (ZombieGame.getInstance().screenSize.height - (this.shopButtonNode.bounds.size.height / 2)) - 10);
        }
        layoutButtons(true, false);
        // Sets exitAction as the page's first click handler.
        setClickHandlers(this.exitAction, null);
    }

    @Override
    public final void onUpdate() {
        // Opens this page automatically during guide steps 0-5, except step 2, when no guide
        // is showing.
        if (!ZombieGame.guideShowing && ZombieGame.tutorialActive && ZombieGame.guideIndex <= 5 && ZombieGame.guideIndex != 2) {
            ZombieGame.getInstance();
            ZombieGame.showGuide(this);
        }
        super.onUpdate();
    }

    @Override
    public final void releaseViews() {
        this.slotClick = null;
        this.unequipClick = null;
        this.pictureAction = null;
        this.pageUpAction = null;
        this.pageDownAction = null;
        this.backgroundNode = null;
        this.slotList = null;
        this.equippedList = null;
        this.monsterList = null;
        this.pageUpNode = null;
        this.pageDownNode = null;
        this.shopButtonNode = null;
        this.tutorialNode = null;
        this.shopAction = null;
    }

    @Override
    public final void onPurchaseResult(int item) {
        // Items 0–5 map to tower ids 12–17, so buying item 3 sets unlockedFlags[15]. Every
        // EquipmentPanel among the game's children is rebuilt, and this page is rebuilt once more
        // whatever the item.
        if (item <= 5) {
            ZombieGame.getInstance().unlockedFlags[item + 12] = true;
            for (int k = 0; k < ZombieGame.getInstance().children.size(); k++) {
                Element element = (Element) ZombieGame.getInstance().children.elementAt(k);
                if (element instanceof EquipmentPanel) {
                    ((EquipmentPanel) element).refreshSlots();
                }
            }
        }
        refreshSlots();
    }

    /**
     * Rebuilds ids and states from the current flags, re-marks equipped ids from the loadout, and
     * refreshes the pick grid's renderer. slotList must be set, so this runs only between
     * createViews and releaseViews.
     */
    public final void refreshSlots() {
        buildSlotList();
        restoreEquipped();
        ((TowerPickGrid) this.slotList.renderer).refresh();
    }

    public final Command getPictureAction() {
        return this.pictureAction;
    }

    public final Command getSlotClickAction() {
        return this.slotClick;
    }

    public final MatrixPanel getMonsterList() {
        return this.monsterList;
    }

    public final MatrixPanel getSlotList() {
        return this.slotList;
    }

    public final Panel getConfirmNode() {
        return this.confirmNode;
    }

    @Override
    public final void onDismiss() {}
}
